/*
 * Requests the user's saved locations from /api/MyLocationHistory once, in onCreate, and shows
 * each one as a name above its coordinates. The two buttons pass a type code and the last loaded
 * coordinates to MyLocationMaps; before a response arrives they pass "". The shared ProgressDialog
 * is shown by processStart and dismissed by processFinish or processFailure.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's permanent and temporary locations, each with a button that opens MyLocationMaps to
 * set it. MyLocationMaps comes back here with CLEAR_TOP after a save, so they load again.
 */
public class MyLocation extends AppCompatActivity implements AsyncResponse {

    private Toolbar toolbar;
    private TextView TVpermanent, TVtemporary;
    private Button btnpermanent, btntemporary;
    DataUser ds;

    private MyLocation activity;
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    // "lat,lng" of the current locations, "" while none is saved.
    private String mPermanent = "", mTemporary = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate. It is the same object as this and serves as the Context
        // for the dialog, the toasts and the connection check.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mylocation);

        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        ds = new DataUser(this);

        toolbar = findViewById(R.id.toolbar);
        TVpermanent = findViewById(R.id.TV_Permanent);
        TVtemporary = findViewById(R.id.TV_Temporary);
        btnpermanent = findViewById(R.id.btnPermanent);
        btntemporary = findViewById(R.id.btnTemporary);

        toolbar.setTitle("SPILOrganizer - My Location");

        btnpermanent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "1" goes with mPermanent, the same code processFinish reads for permanent
                // rows.
                set_location("1", mPermanent);
            }
        });

        btntemporary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "2" goes with mTemporary; processFinish treats every row not of type "1" as
                // this one.
                set_location("2", mTemporary);
            }
        });

        // Without a connection no request is sent, so both texts and both coordinate fields stay
        // empty until the screen is opened again.
        if (checkConnection.isConnected(activity)) {
            String bodyString = "{'action':'GetMyLocation','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(this, "Loading data...", "json",
                    "/api/MyLocationHistory", bodyString, "YOUR_API_TOKEN_1", "YOUR_API_TOKEN_2").execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * MapsType is sent as the type of SaveLatLong; Mapslocation centres the map ("" for none).
     */
    private void set_location(String type, String location) {
        Intent intent = new Intent(MyLocation.this, MyLocationMaps.class);
        intent.putExtra("MapsType", type);
        intent.putExtra("Mapslocation", location);
        startActivity(intent);
    }

    @Override
    public void processStart(String message) {
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The text is fixed here; the message passed in is not used.
        Dialog.setTextLoading("Loading ...");
    }

    /**
     * Expects {"data":[{"MyLocation":[...]}]}, one row per saved type: type ("1" permanent, "2"
     * temporary), latlong and myloct.
     */
    @Override
    public void processFinish(String status, String jsonStr) {
        // Dismissed before parsing, so a malformed response still closes the dialog.
        Dialog.dismiss();
        try {
            JSONArray dataArray = new JSONObject(jsonStr).getJSONArray("data").getJSONObject(0).getJSONArray("MyLocation");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dobj = dataArray.optJSONObject(i);
                // For example, myloct "Office" with latlong "-6.2,106.8" shows as Office on one
                // line and the coordinates on the next.
                String text = dobj.optString("myloct") + "\n" + dobj.optString("latlong");
                // Any type other than "1", including a missing one, fills the temporary slot. If
                // two rows share a slot, the later row wins.
                if (dobj.optString("type").equals("1")) {
                    mPermanent = dobj.optString("latlong");
                    TVpermanent.setText(text);
                } else {
                    mTemporary = dobj.optString("latlong");
                    TVtemporary.setText(text);
                }
            }
        } catch (JSONException e) {
            // On a parse error, rows already applied stay on screen and the rest are skipped.
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        // The dialog must be closed here too, or it stays up with no way to cancel it.
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
