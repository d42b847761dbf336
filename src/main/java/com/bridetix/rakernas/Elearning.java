/*
 * Hosts two tabs in a FragmentTabHost: ElearningTab1 under tag First and ElearningTab2 under tag
 * Second. A tab-change listener records the selected tag. The tab labels are restyled once both
 * tabs exist. A result returning for request code 100 passes the recorded tag to changeFragment.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.api.AsyncResponse;

public class Elearning extends FragmentActivity implements AsyncResponse {

    private FragmentTabHost mTabHost;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    /**
     * The request code checked in onActivityResult; results for any other code are ignored.
     */
    private Integer RESULT_ID_ADD = 100;
    /**
     * Starts as First to match the tab selected in onCreate, and the tab listener keeps it current
     * after that.
     */
    private String mTag = "First";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elearning_activity);
        toolbar = findViewById(R.id.toolbar);
        mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before addTab, because it gives the host the fragment manager and the
        // container that the tab fragments go into.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator("MyLearning"),
                ElearningTab1.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator("History"),
                ElearningTab2.class, null);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                mTag = tabId;
            }
        });

        // Loops over the tab views that addTab created, so it must come after both calls. Each
        // label is set to 14sp, centred and not all caps.
        TabWidget tabWidget = mTabHost.findViewById(android.R.id.tabs);
        for(int i = 0; i < tabWidget.getChildCount(); i++) {
            TextView tv = tabWidget.getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(14);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setAllCaps(false);
        }

        toolbar.setTitle("SPILOrganizer - MyLearning");
        mTabHost.setCurrentTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == RESULT_ID_ADD) {
            changeFragment(mTag);
        }
    }

    private void changeFragment(String fragment) {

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
