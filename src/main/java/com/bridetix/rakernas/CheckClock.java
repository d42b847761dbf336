/*
 * Keeps check-clock records in two places: the back-end's history for the picked dates, and logs
 * saved on the device by the floating button. On open it fetches the user's allowed locations and
 * stores them through DataUser. That reply chains into ambil_data_hist, which lists the device
 * logs for the chosen days and then requests the history. Both requests go to
 * /api/ChecklogOnlineProcess and return through processFinish, which tells them apart only by
 * vActionForm, set just before each call. A check in or out is saved on the device only, never
 * sent from here.
 */
package com.bridetix.rakernas;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.adapters.CheckClockAdapter;
import com.bridetix.rakernas.adapters.CheckClockAdapter2;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.CheckClockModels;
import com.bridetix.rakernas.models.CheckClockModels2;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Check-clock history between two picked dates, the check-clock logs kept on the device (each
 * with its SYNC button), and a button that clocks in or out at an allowed location.
 */
public class CheckClock extends AppCompatActivity implements AsyncResponse {

    private Toolbar toolbar;

    private TextView TVstart, TVfinish, TVempety;
    private SwipeRefreshLayout SRcc;
    private RecyclerView RVcc, RVlog;
    /**
     * Back-end history behind MCheckClockAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same list.
     */
    ArrayList<CheckClockModels> ALCheckClock;
    /**
     * Device logs behind MCheckClockAdapter2, refilled from DataUser on every ambil_data_hist.
     */
    ArrayList<CheckClockModels2> ALCheckLog;
    CheckClockAdapter MCheckClockAdapter;
    CheckClockAdapter2 MCheckClockAdapter2;
    DataUser ds;
    /**
     * dd-MM-yyyy, shared by both labels, both pickers and tanggalid's parsing, so the labels
     * always hold text it can parse back.
     */
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog dtPicker_Finish, dtPicker_Start;
    private FloatingActionButton FABcheckclock;

    private CheckClock activity;
    /**
     * Progress dialog shown in processStart and dismissed when a reply or a failure arrives.
     */
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    /**
     * Names the last request sent, LokasiCheckLog or HistoryCheckLog; processFinish parses every
     * reply by this value, so a reply is read correctly only if it arrives before the next request
     * is sent.
     */
    private String vActionForm = "";
    private String devicename_sqllite = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkclock);

        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        ds = new DataUser(this);

        toolbar = findViewById(R.id.toolbar);
        SRcc = findViewById(R.id.SRCheckClock);
        RVcc = findViewById(R.id.RVCheckClock);
        RVlog = findViewById(R.id.RVCheckClockLog);
        TVstart = findViewById(R.id.TV_StartOn);
        TVfinish = findViewById(R.id.TV_FinishOn);
        TVempety = findViewById(R.id.textEmpty);
        FABcheckclock = findViewById(R.id.fab_checkclock);

        toolbar.setTitle("SPILOrganizer - Check Clock");

        ALCheckClock = new ArrayList<>();
        ALCheckLog = new ArrayList<>();
        MCheckClockAdapter = new CheckClockAdapter(ALCheckClock, activity, this);
        RVcc.setLayoutManager(new LinearLayoutManager(activity));
        RVcc.setAdapter(MCheckClockAdapter);
        MCheckClockAdapter2 = new CheckClockAdapter2(ALCheckLog, activity, this);
        RVlog.setLayoutManager(new LinearLayoutManager(activity));
        RVlog.setAdapter(MCheckClockAdapter2);

        // Both dates start at today, in the format sent as tgl1 and tgl2.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        TVstart.setText(dateFormatter.format(new Date()));
        TVfinish.setText(dateFormatter.format(new Date()));
        // Builds the two date pickers that the labels open; it has to run here because the labels'
        // listeners call show on those pickers.
        setEvent();

        // The device name as FtkkCheckIn builds it.
        devicename_sqllite = Build.MANUFACTURER + "-" + Build.MODEL + "~" + ds.getdataImei() + "~" + Build.VERSION.RELEASE;

        FABcheckclock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two buttons act: CHECK IN passes MASUK and CHECK OUT passes PULANG to
                // simpan_checkclock; dismissing the dialog does nothing.
                new AlertDialog.Builder(activity)
                        .setTitle("Check Clock")
                        .setMessage("Check in or check out ?")
                        .setPositiveButton("CHECK IN", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                simpan_checkclock("MASUK");
                            }
                        })
                        .setNegativeButton("CHECK OUT", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                simpan_checkclock("PULANG");
                            }
                        }).show();
            }
        });

        // A pull reloads both lists; the spinner stops in processFinish, or at once when offline.
        SRcc.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ambil_data_hist();
            }
        });

        // The allowed locations are loaded first; their reply then loads the history.
        if (checkConnection.isConnected(activity)) {
            // Set before execute so that processFinish reads the reply as the location list.
            vActionForm = "LokasiCheckLog";
            String bodyString = "{'action':'LokasiCheckLog','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(this, "Loading data...", "json",
                    "/api/ChecklogOnlineProcess", bodyString, "YOUR_API_TOKEN_1", "YOUR_API_TOKEN_2").execute();
        } else {
            // Offline, the stored locations stay as they were and ambil_data_hist shows only the
            // device logs, with a network toast.
            ambil_data_hist();
        }
    }

    /**
     * Wires the two labels to their pickers and builds those pickers, both opening on today's
     * date.
     */
    private void setEvent() {

        TVstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dtPicker_Start.show();
            }
        });

        TVfinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dtPicker_Finish.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        dtPicker_Start = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are zero-based, matching monthOfYear as the picker reports it;
                // the time of day stays the current one, but the format drops it.
                newDate.set(year, monthOfYear, dayOfMonth);
                TVstart.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        // Only a finish date triggers a reload.
        dtPicker_Finish = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                TVfinish.setText(dateFormatter.format(newDate.getTime()));
                ambil_data_hist();
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Shows the logs kept on the device between the two dates, then asks the back-end for the
     * history of the same days.
     */
    public void ambil_data_hist() {

        // The device list is refilled first, so it shows even when the back-end cannot be reached.
        ALCheckLog.clear();
        // Device logs are looked up by their yyyyMMdd day, so both labels go through tanggalid
        // first.
        ALCheckLog.addAll(ds.getDataLog(tanggalid(TVstart), tanggalid(TVfinish)));
        MCheckClockAdapter2.notifyDataSetChanged();

        if (checkConnection.isConnected(activity)) {
            vActionForm = "HistoryCheckLog";
            // The back-end gets the dates as the labels show them, in dd-MM-yyyy.
            String bodyString = "{'action':'HistoryCheckLog','nik':'" + ds.getNIK() +
                    "','tgl1':'" + TVstart.getText().toString() +
                    "','tgl2':'" + TVfinish.getText().toString() + "'}";
            new GetResponseFromOkHTTP(this, "Loading data...", "json",
                    "/api/ChecklogOnlineProcess", bodyString, "YOUR_API_TOKEN_1", "YOUR_API_TOKEN_2").execute();
        } else {
            // No reply will come to stop the pull spinner, so it is stopped here.
            SRcc.setRefreshing(false);
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The label's dd-MM-yyyy date as the yyyyMMdd day kept in data_checkclock.tanggalid.
     */
    private String tanggalid(TextView label) {
        try {
            // Parses dd-MM-yyyy with the shared formatter and writes the same day as yyyyMMdd;
            // only the order of day, month and year changes.
            return new SimpleDateFormat("yyyyMMdd", Locale.US).format(dateFormatter.parse(label.getText().toString()));
        } catch (ParseException e) {
            // Text the labels hold never lands here, as only dateFormatter writes them.
            return "0";
        }
    }

    /**
     * Keeps a log on the device when the position lies within the range (metres) of an allowed
     * location; otherwise the check clock is refused.
     */
    private void simpan_checkclock(final String typeaction) {
        // Without fine-location permission, the permission dialog is shown and this press saves
        // nothing; a later press runs the check.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        // The last known position is used without asking for a fresh fix, and the check runs in
        // the success callback.
        LocationServices.getFusedLocationProviderClient(this).getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location == null) {
                            Toast.makeText(activity, "Tidak dapat mendeteksi lokasi, Check layanan GPS !", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Each entry is read as [0] id, [1] name, [2] "lat,lng" and [3] range in
                        // metres, the order in which processFinish passes them to
                        // insertDataLokasi.
                        for (String[] lokasi : ds.getDataLokasi()) {
                            String[] koordinat = lokasi[2].split(",");
                            Location tempat = new Location("");
                            tempat.setLatitude(Double.parseDouble(koordinat[0]));
                            tempat.setLongitude(Double.parseDouble(koordinat[1]));
                            // distanceTo gives metres: with range 100, a point 85 m away is saved,
                            // while one 120 m away moves on to the next location.
                            if (location.distanceTo(tempat) <= Double.parseDouble(lokasi[3])) {
                                Date now = new Date();
                                // The first value is the yyyyMMdd day that ambil_data_hist filters
                                // on through tanggalid. Then come the full time, the type, the
                                // location's name and id, the device name, the position as lat,lng
                                // and two dashes.
                                ds.insertDataLog(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now),
                                        new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(now),
                                        typeaction, lokasi[1], lokasi[0], devicename_sqllite,
                                        location.getLatitude() + "," + location.getLongitude(), "-", "-");
                                Toast.makeText(activity, "Saved at " + lokasi[1] + ". Sync it to send.", Toast.LENGTH_LONG).show();
                                ambil_data_hist();
                                // The first location in range wins; the rest are not checked.
                                return;
                            }
                        }
                        // Also reached when no locations are stored, as when the location request
                        // has never succeeded.
                        Toast.makeText(activity, "Out of range of every check clock location.", Toast.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public void processStart(String message) {
        // The dialog blocks the screen until processFinish or processFailure dismisses it.
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Dialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String jsonStr) {
        // Both kinds of reply close the dialog and stop the pull spinner before parsing.
        Dialog.dismiss();
        SRcc.setRefreshing(false);
        try {
            // Both replies share the shape data[0], with the list under a key that depends on the
            // request; a malformed reply throws and is only logged.
            JSONObject objData = new JSONObject(jsonStr).getJSONArray("data").getJSONObject(0);
            if (vActionForm.equals("LokasiCheckLog")) {
                // The stored locations are replaced by the back-end's list.
                JSONArray dataArray = objData.getJSONArray("lokasichecklog");
                // The old locations are removed only after the lokasichecklog array has been
                // found, so a reply without it leaves them in place.
                ds.DeleteDataLokasi();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dobj = dataArray.optJSONObject(i);
                    ds.insertDataLokasi(dobj.optString("idlokasi"), dobj.optString("namalokasi"),
                            dobj.optString("koordinat"), dobj.optString("range"));
                }
                // Chains the history load, which sets vActionForm to HistoryCheckLog for the next
                // reply.
                ambil_data_hist();
            } else if (vActionForm.equals("HistoryCheckLog")) {
                JSONArray dataArray = objData.getJSONArray("checklog");
                ALCheckClock.clear();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dobj = dataArray.optJSONObject(i);
                    ALCheckClock.add(new CheckClockModels(dobj.optString("tgl"), dobj.optString("type"), dobj.optString("devicename")));
                }
                MCheckClockAdapter.notifyDataSetChanged();
                // The empty label shows exactly when the back-end returned no rows for the days.
                TVempety.setVisibility(ALCheckClock.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
