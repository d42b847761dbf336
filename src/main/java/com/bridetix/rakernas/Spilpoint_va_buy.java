/*
 * Hosts a FragmentTabHost with one "History" tab backed by Spilpoint_va_buy_tab1, plus a floating
 * button that opens Spilpoint_va_buy_cart with ACTIONFORM set to "BUY". The tab listener stores
 * the selected tab id in mTag, which onActivityResult passes to changeFragment for request code
 * 100. changeFragment and the three AsyncResponse callbacks have empty bodies here.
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

public class Spilpoint_va_buy extends FragmentActivity implements AsyncResponse {

    private FragmentTabHost mTabHost;

    /**
     * Starts as "First" and becomes the id of whichever tab the user selects.
     */
    private String mTag = "First";

    private Toolbar toolbar;
    private FloatingActionButton fab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spilpoint_va_buy);
        toolbar = findViewById(R.id.toolbar);

        fab = findViewById(R.id.fab);
        mTabHost = findViewById(android.R.id.tabhost);

        // setup must run before addTab, since it binds the host to the fragment manager and the
        // content container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("History").setIndicator("History"), Spilpoint_va_buy_tab1.class, null);

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            public void onTabChanged(String tabId) {
                mTag = tabId;
            }
        });

        // Restyles each tab title; it runs after addTab so the tabs already exist.
        TabWidget tw = mTabHost.findViewById(android.R.id.tabs);
        for (int i = 0; i < tw.getChildCount(); i++) {
            TextView tv = tw.getChildTabViewAt(i).findViewById(android.R.id.title);
            tv.setTextSize(14);
            tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            tv.setAllCaps(false);
        }

        fab.setOnClickListener(new FloatingActionButton.OnClickListener(){
            public void onClick(View v) {

                Intent intent = new Intent(Spilpoint_va_buy.this, Spilpoint_va_buy_cart.class);
                // Passes ACTIONFORM "BUY" to the cart screen and starts it without requesting a
                // result.
                intent.putExtra("ACTIONFORM","BUY");
                startActivity(intent);
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("SPILOrganizer - brideTix Points");
        mTabHost.setCurrentTab(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 triggers a refresh; other codes are ignored.
        switch (requestCode) {
            case 100: {
                changeFragment(mTag);
                break;
            }
        }
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String response) {

    }

    @Override
    public void processFailure(String message) {

    }

    public void changeFragment(String position) {
    }

}
