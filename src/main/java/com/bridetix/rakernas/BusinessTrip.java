/*
 * Shows a three-tab screen of business-trip lists and starts the form for a new request. onCreate
 * binds a FragmentTabHost to the android.R.id.tabcontent container and registers three fragment
 * classes under the tags "First", "Second" and "Thrid". A change listener copies the selected tag
 * into mTag, and the tab titles are restyled once all tabs exist. The floating button opens
 * BusinessTripAddEdit in ADD mode, and the screen opens on the third tab.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.api.AsyncResponse;

public class BusinessTrip extends FragmentActivity implements AsyncResponse {
    private FragmentTabHost mTabHost;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    /**
     * Tracks the tag of the tab last reported by the change listener; it starts as "First" even
     * though onCreate ends by selecting index 2.
     */
    private String mTag = "First";
    /**
     * Request code sent with the ADD intent; onActivityResult here only passes the result on to
     * super, so this code is never compared.
     */
    private Integer RESULT_ID_ADD = 100;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.businesstrip_activity);
        toolbar = findViewById(R.id.toolbar);
        fab = findViewById(R.id.fab);



        mTabHost = findViewById(android.R.id.tabhost);
        // setup has to run before any addTab call: it ties the host to the fragment manager and
        // the container in which each tab's fragment class is created when that tab is selected.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator("History"),
                BusinnesTripTab1.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator("Current Request"),
                BusinessTripTab2.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Thrid").setIndicator("Approval Required"),
                BusinessTripTab3.class, null);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mTag = tabId;

            }
        });

        // The tab indicator views exist only after the three addTab calls above, so this restyling
        // must stay below them.
        TabWidget tabWidget = mTabHost.findViewById(android.R.id.tabs);

        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            TextView tv = tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(12);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(BusinessTrip.this, BusinessTripAddEdit.class);
                // ACTION "ADD" makes the form skip FillData and post "savebusinesstrip" rather
                // than "editbusinesstrip".
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ACTION", "ADD");
                startActivityForResult(intent, RESULT_ID_ADD);

            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("SPILOrganizer - Bussines Trip " );

        // Index 2 is the third tab added, "Approval Required", so the screen opens there and not
        // on History.
        mTabHost.setCurrentTab(2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps a tag to a new fragment instance: "First" gives tab 1, "Second" gives tab 2, and any
     * other tag gives tab 3. It shows the tag in a toast and then replaces whatever is in
     * tabcontent.
     */
    private void changeFragment(String tag) {
        mTag = tag;
        Toast.makeText(this, tag, Toast.LENGTH_LONG).show();

        Fragment fragment;
        if (this.mTag.equals("First")) {
            fragment = new BusinnesTripTab1();
        } else if (this.mTag.equals("Second")){
            fragment = new BusinessTripTab2();
        }else {
            fragment = new BusinessTripTab3();
        }

        getSupportFragmentManager().beginTransaction().replace(android.R.id.tabcontent, fragment).commit();
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {

    }

    @Override
    public void processFailure(String message) {

    }
}
