/*
 * Builds the home menu as a column of buttons, one per screen, each starting that screen when
 * tapped. The two static addEntry helpers are shared with other tabs (SACcheck, Settings). The
 * Class overload wraps the screen in an explicit Intent and hands it to the Intent overload, which
 * makes and adds the button. The map entry is added only for admin users.
 */
package com.bridetix.rakernas;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Home tab: a menu of the employee's screens.
 */
public class Home extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout menu = view.findViewById(R.id.homeMenu);
        addEntry(menu, "Check Clock", CheckClock.class);
        addEntry(menu, "Business Trip", BusinessTrip.class);
        addEntry(menu, "Leave Application", LeaveApplication.class);
        addEntry(menu, "E-learning", Elearning.class);
        addEntry(menu, "FTKK", Ftkk.class);
        addEntry(menu, "My Location", MyLocationList.class);
        addEntry(menu, "Permit Letter", PermitLetter.class);
        addEntry(menu, "Points", Spilpoint.class);
        // Only an mAdminUser of exactly "1" adds the map entry; with the literal first, a null
        // flag just hides it.
        if ("1".equals(GlobalVariable.mAdminUser)) {
            addEntry(menu, "Users Map", new Intent(getActivity(), MapActivity.class).putExtra("load", "gps"));
        }
        return view;
    }

    static void addEntry(LinearLayout menu, String title, Class<?> screen) {
        addEntry(menu, title, new Intent(menu.getContext(), screen));
    }

    static void addEntry(LinearLayout menu, String title, Intent intent) {
        Button button = new Button(menu.getContext());
        button.setText(title);
        // The one Intent built here is reused on every tap, so extras such as "load" stay as they
        // were set.
        button.setOnClickListener(v -> v.getContext().startActivity(intent));
        menu.addView(button);
    }
}
