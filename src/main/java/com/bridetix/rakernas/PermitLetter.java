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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Hosts the permit letter tabs "First" (my letters) and "Second" (letters to approve) for a date
 * range. The tabs read the range in onCreateView, so a new range shows the current tab anew.
 */
public class PermitLetter extends FragmentActivity {
    private FragmentTabHost mTabHost;
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private TextView TVstart, TVfinish;
    private SimpleDateFormat dateFormatter;
    private Integer RESULT_ID_ADD = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permitletter_activity);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("SPILOrganizer - Permit Letter");
        fab = findViewById(R.id.fab);
        TVstart = findViewById(R.id.TV_StartOn);
        TVfinish = findViewById(R.id.TV_FinishOn);

        // The range opens one month either side of today.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        TVstart.setText(dateFormatter.format(calendar.getTime()));
        calendar.add(Calendar.MONTH, 2);
        TVfinish.setText(dateFormatter.format(calendar.getTime()));
        setDatePicker(TVstart);
        setDatePicker(TVfinish);

        mTabHost = findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        mTabHost.addTab(mTabHost.newTabSpec("First").setIndicator("My Permit Letter"),
                PermitLetter_tab1.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Second").setIndicator("Approval Required"),
                PermitLetter_tab2.class, null);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PermitLetter.this, PermitLetterAddEdit.class);
                intent.putExtra("ACTION", "NEW");
                startActivityForResult(intent, RESULT_ID_ADD);
            }
        });
    }

    private void setDatePicker(final TextView field) {
        final Calendar newCalendar = Calendar.getInstance();
        final DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                field.setText(dateFormatter.format(newDate.getTime()));
                RefreshTabs();
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.show();
            }
        });
    }

    /** Re-creates the view of the tab on screen; the other tab gets a new view when it is shown. */
    private void RefreshTabs() {
        Fragment tab = getSupportFragmentManager().findFragmentByTag(mTabHost.getCurrentTabTag());
        // Two transactions: a detach and attach in one are merged and keep the old view.
        if (tab != null) {
            getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
            getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        }
    }

    public String getDateStart() {
        return TVstart.getText().toString();
    }

    public String getDateFinish() {
        return TVfinish.getText().toString();
    }

    /** 100: the form or the QR screen, 122: the scan. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        RefreshTabs();
    }
}
