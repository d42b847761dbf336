/*
 * Shows the user's saved location history for a chosen date range as a list. Two date pickers
 * write start and finish dates into text views, and the screen opening, picking a finish date and
 * swiping to refresh each lead to a GetHistoryMyLocation request built from the user's NIK and
 * those two texts. The request reports back through the AsyncResponse callbacks: processStart
 * shows a blocking progress dialog, and processFinish hides it and passes the JSON to
 * parseResultData, which rebuilds the list and its adapter. vActionForm records which request was
 * sent so the callback knows how to read the reply.
 */
package com.bridetix.rakernas;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.adapters.MyLocationAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.MyLocationModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationList extends AppCompatActivity implements AsyncResponse {

    private Toolbar toolbar;

    private TextView TVstart, TVfinish, TVempety;
    private SwipeRefreshLayout SRcc;
    private RecyclerView RVcc;
    /**
     * Backing list for the adapter, shared with parseResultData, which empties and refills it on
     * every parsed reply.
     */
    ArrayList<MyLocationModels> ALMyLocation;
    MyLocationAdapter MMylocationAdapter;
    DataUser ds;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog dtPicker_Finish, dtPicker_Start;
    private SimpleDateFormat timeFormatter;
    private FloatingActionButton FABcheckclock;

    /**
     * Kept so anonymous listeners can pass the activity as a Context, where this would mean the
     * listener.
     */
    private MyLocationList activity;
    /**
     * One progress dialog is reused: processStart shows it, and processFinish or processFailure
     * dismisses it.
     */
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    /**
     * Starts empty rather than null, so the equals checks in the callbacks are safe even before
     * any request is sent.
     */
    private String vActionForm = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylocationlist);

        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        ds = new DataUser(this);

        toolbar = findViewById(R.id.toolbar);
        SRcc = findViewById(R.id.SRCheckClock);
        RVcc = findViewById(R.id.RVCheckClock);
        TVstart = findViewById(R.id.TV_StartOn);
        TVfinish = findViewById(R.id.TV_FinishOn);
        TVempety = findViewById(R.id.textEmpty);
        FABcheckclock = findViewById(R.id.fab_checkclock);

        ALMyLocation = new ArrayList<>();

        toolbar.setTitle("SPILOrganizer - My Location");

        // Locale.US keeps the digits ASCII whatever the device locale; the fifth day of the third
        // month is written 05-03 followed by the four-digit year, and this text is sent as tgl1
        // and tgl2.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        timeFormatter = new SimpleDateFormat("HH:mm", Locale.US);
        // Must run after the text views are bound, because it attaches click listeners to them.
        setEvent();

        // Opens the MyLocation screen on top of this list.
        FABcheckclock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyLocationList.this, MyLocation.class);
                startActivity(intent);
            }
        });

        /** Mengaktifkan swipe refresh */
        SRcc.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh only reaches ambil_data_hist when online, so its date check still
                // applies.
                if (checkConnection.isConnected(activity)) {
                    ambil_data_hist();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The first load sends the date texts as they stand when the screen opens, before either
        // picker has been used.
        if (checkConnection.isConnected(activity)) {
            vActionForm = "GetHistoryMyLocation";
            // Same single-quoted payload that ambil_data_hist builds; keep the two in step when
            // the API changes.
            String bodyString = "{'action':'GetHistoryMyLocation','nik':'" + ds.getNIK() +
                    "','tgl1':'" + TVstart.getText().toString() +
                    "','tgl2':'" + TVfinish.getText().toString() + "'}";
            // Passing this lets the request report back through processStart, processFinish and
            // processFailure below.
            GetResponseFromOkHTTP oExecute = new GetResponseFromOkHTTP(this, "Loading data...", "json",
                    "/api/MyLocationHistory", bodyString, "YOUR_API_TOKEN_1", "YOUR_API_TOKEN_2");
            oExecute.execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The click listeners refer to dtPicker_Start and dtPicker_Finish, which are only built
     * further down; this works because the fields are read when a click happens, after this method
     * has returned.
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

        // Both pickers open on the date read once here.
        Calendar newCalendar = Calendar.getInstance();
        dtPicker_Start = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, as Calendar.set expects, so it passes straight
                // through; the time-of-day fields keep the current time, which the date-only
                // format drops.
                newDate.set(year, monthOfYear, dayOfMonth);
                TVstart.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
                newCalendar.get(Calendar.DAY_OF_MONTH));

        // Unlike the start picker, this one reloads the list after writing its text, so the usual
        // flow is to pick the start date first and then the finish date.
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
     * Sends the request only when both date texts pass the check, and hides the empty-state text
     * first, so that text shows again only if the reply has no rows.
     */
    private void ambil_data_hist() {

        if (!TVstart.getText().equals("") &&
                !TVfinish.getText().equals("")) {
            TVempety.setVisibility(View.GONE);
            vActionForm = "GetHistoryMyLocation";
            String bodyString = "{'action':'GetHistoryMyLocation','nik':'" + ds.getNIK() +
                    "','tgl1':'" + TVstart.getText().toString() +
                    "','tgl2':'" + TVfinish.getText().toString() + "'}";
            GetResponseFromOkHTTP oExecute = new GetResponseFromOkHTTP(this, "Loading data...", "json",
                    "/api/MyLocationHistory", bodyString, "YOUR_API_TOKEN_1", "YOUR_API_TOKEN_2");
            oExecute.execute();
        }
    }

    @Override
    public void processStart(String message) {
        // Not cancelable, so the dialog stays until processFinish or processFailure dismisses it.
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Dialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String jsonStr) {
        // The dialog and the swipe spinner are both stopped before parsing, so they are cleared
        // even when the reply cannot be parsed.
        Dialog.dismiss();
        SRcc.setRefreshing(false);
        if (vActionForm.equals("GetHistoryMyLocation")) {
            parseResultData(jsonStr);
        }
    }

    /**
     * Expects an object whose data array holds, at index 0, an object with a MylocationHist array;
     * only that first element is read. optString gives an empty string for a missing key. Any
     * JSONException, such as bad JSON, a missing key or an empty data array, is only printed, and
     * the list stays as it was.
     */
    private void parseResultData(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray getArray = jsonObject.getJSONArray("data");
            JSONObject objData = getArray.getJSONObject(0);
            JSONArray dataArray = objData.getJSONArray("MylocationHist");

            String tgl = "", myloct = "", permanentrange = "", temporaryrange = "";
            if (vActionForm.equals("GetHistoryMyLocation")) {
                // Cleared before refilling so that rows from an earlier date range do not remain.
                ALMyLocation.clear();
                if (dataArray.length() > 0) {
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject dobj = dataArray.optJSONObject(i);
                        tgl = dobj.optString("tgl");
                        myloct = dobj.optString("myloct");
                        permanentrange = dobj.optString("permanent_range");
                        temporaryrange = dobj.optString("temporary_range");

                        // Each row's tgl, myloct, permanent_range and temporary_range fields
                        // become one model, in the order the server sent them.
                        MyLocationModels oM = new MyLocationModels(tgl, myloct, permanentrange, temporaryrange);
                        ALMyLocation.add(oM);
                    }

                    TVempety.setVisibility(View.GONE);
                    RVcc.setVisibility(View.VISIBLE);

                    // A new adapter and layout manager are attached on each non-empty reply.
                    MMylocationAdapter = new MyLocationAdapter(ALMyLocation, activity, this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
                    RVcc.setLayoutManager(mLayoutManager);

                    RVcc.setAdapter(MMylocationAdapter);
                    MMylocationAdapter.notifyDataSetChanged();
                } else {

                    // No rows: the list is hidden and the empty-state text is shown with a toast.
                    Toast.makeText(activity, "No Data Found", Toast.LENGTH_LONG).show();
                    TVempety.setVisibility(View.VISIBLE);
                    RVcc.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        // Closes the progress dialog and shows the failure message from the request as a long
        // toast.
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
