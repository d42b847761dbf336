/*
 * Shows the stored user's name, adds a posts entry through Home.addEntry, and wires the log-out
 * button to clear the user and restart at the login screen.
 */
package com.bridetix.rakernas;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridetix.rakernas.localdata.DataUser;

/**
 * Settings tab: the signed-in name, the user's own screens and the log-out.
 */
public class Settings extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        DataUser dataUser = new DataUser(getActivity());
        ((TextView) view.findViewById(R.id.tvName)).setText(dataUser.getName());
        LinearLayout menu = view.findViewById(R.id.settingsMenu);
        Home.addEntry(menu, "My posts", PostsActivity.class);
        view.findViewById(R.id.btnLogout).setOnClickListener(v -> {
            // The deletion comes before the restart because LoginActivity goes straight to a main
            // screen whenever DataUser still reports a NIK other than "-".
            dataUser.deleteUser();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // NEW_TASK with CLEAR_TASK removes the task's existing activities, so back from the
            // login form cannot reach the signed-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
        return view;
    }
}
