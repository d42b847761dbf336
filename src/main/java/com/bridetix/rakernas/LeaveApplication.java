/*
 * Hosts three fragment tabs in a FragmentTabHost, plus a floating button that opens
 * LeaveApplicationAddEdit for result. When a result comes back with request code 103 or 104 and
 * RESULT_OK, the activity finds the Current Request fragment by its tab tag and calls its
 * RefreshData. Any other result is only passed to super.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Hosts the leave tabs History, Current Request and Approval Required. The floating button opens
 * the request form; a saved add (104) or edit (103, started by LeaveRequestAdapter) reloads the
 * Current Request tab.
 */
public class LeaveApplication extends FragmentActivity {
    private FragmentTabHost mTabHost;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    /**
     * Accepted in onActivityResult alongside RESULT_ID_ADD; nothing in this class starts a request
     * with it.
     */
    private Integer RESULT_ID = 103;
    private Integer RESULT_ID_ADD = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.leave_application_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Leave Application");
        fab = findViewById(R.id.fab);

        mTabHost = findViewById(android.R.id.tabhost);
        // setup must come before addTab. It binds the host to this activity's fragment manager and
        // to the tabcontent container that holds the tab fragments.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // The tag given to newTabSpec also becomes the fragment's tag, which is how
        // onActivityResult looks up "Second".
        mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator("History"),
                LeaveApplicationTab1.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator("Current Request"),
                LeaveApplicationTab2.class, null);

        mTabHost.addTab(mTabHost.newTabSpec("Third").setIndicator("Approval Required"),
                LeaveApplicationTab3.class, null);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LeaveApplication.this, LeaveApplicationAddEdit.class);
                intent.putExtra("ACTION", "ADD");
                // Started for result with 104, so a saved request makes the Current Request tab
                // reload.
                startActivityForResult(intent, RESULT_ID_ADD);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tab2 exists only once its tab has been shown; otherwise it loads when first shown.
        LeaveApplicationTab2 tab2 = (LeaveApplicationTab2) getSupportFragmentManager().findFragmentByTag("Second");
        // A cancelled form, or any result other than RESULT_OK, leaves the list as it is.
        if ((requestCode == RESULT_ID || requestCode == RESULT_ID_ADD) && resultCode == RESULT_OK && tab2 != null) {
            tab2.RefreshData();
        }
    }
}
