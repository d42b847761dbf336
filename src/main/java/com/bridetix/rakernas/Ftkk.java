/*
 * Keeps a date range, starting as the current month, above two FTKK tabs that read it through
 * getDateStart and getDateFinish. Picking either date writes its Calendar and its label. Then
 * reloadTab detaches and re-attaches the tab on screen so that it reads the new range. A result
 * for request 100 reloads it the same way.
 */
package com.bridetix.rakernas;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTabHost;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hosts the FTKK tabs "First" (history) and "Second" (approvals) over a date range. The tabs read
 * the range in onCreateView, so a new range re-creates the tab on screen.
 */
public class Ftkk extends FragmentActivity {
    private FragmentTabHost mTabHost;
    private Toolbar toolbar;
    private TextView txtDateStart, txtDateFinish;
    private SimpleDateFormat dateFormatter;
    /**
     * Hold the picked days; each picker opens on its own Calendar and writes back into it.
     */
    private Calendar calStart, calFinish;
    /**
     * Request code that onActivityResult answers with a reload.
     */
    private Integer RESULT_ID_EDIT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftkk_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("SPILOrganizer - FTKK");

        // The range starts as the current month.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        calStart = Calendar.getInstance();
        calStart.set(Calendar.DAY_OF_MONTH, 1);
        calFinish = Calendar.getInstance();
        // getActualMaximum gives this month's last day: 30 in a 30-day month, 29 in a leap-year
        // February.
        calFinish.set(Calendar.DAY_OF_MONTH, calFinish.getActualMaximum(Calendar.DAY_OF_MONTH));
        txtDateStart = findViewById(R.id.txtDateStart);
        txtDateFinish = findViewById(R.id.txtDateFinish);
        txtDateStart.setText(dateFormatter.format(calStart.getTime()));
        txtDateFinish.setText(dateFormatter.format(calFinish.getTime()));
        txtDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(calStart, txtDateStart);
            }
        });
        txtDateFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(calFinish, txtDateFinish);
            }
        });

        mTabHost = findViewById(android.R.id.tabhost);
        // setup has to come before addTab; tab content goes into android.R.id.tabcontent.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        // The tags First and Second also become the fragments' tags, which reloadTab looks up.
        mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator("History"),
                Ftkk_tab1.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator("Approval Required"),
                Ftkk_tab2.class, null);
    }

    /**
     * Label text in dd-MM-yyyy, as the tabs send it to the back-end.
     */
    public String getDateStart() {
        return txtDateStart.getText().toString();
    }

    public String getDateFinish() {
        return txtDateFinish.getText().toString();
    }

    private void pickDate(final Calendar cal, final TextView target) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Changes only year, month and day; the time of day set earlier stays.
                cal.set(year, month, dayOfMonth);
                target.setText(dateFormatter.format(cal.getTime()));
                reloadTab();
            }
        }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Detaching and attaching the tab on screen runs its onCreateView again, which reloads it.
     */
    private void reloadTab() {
        // The current tab's fragment, found by its tab tag; null when none has been added yet.
        Fragment tab = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        if (tab != null) {
            // commitNow runs each step at once, so the detach is complete before the attach
            // re-creates the view.
            getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 100 reloads; the result code is not checked, so a cancelled screen reloads
        // too.
        if (requestCode == RESULT_ID_EDIT) {
            reloadTab();
        }
    }
}
