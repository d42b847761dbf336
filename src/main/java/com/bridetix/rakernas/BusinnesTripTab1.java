/*
 * Loads rows from the "/api/businesstrip" endpoint with the action "historybusinesstrip" and shows
 * them as BusinessTripModels in a RecyclerView, with textEmpty when there are none. A load starts
 * in onCreateView and again on every swipe-to-refresh, and both check connectivity first. Both
 * pass this fragment to GetResponseFromOkHTTP as its AsyncResponse. processStart and
 * processFailure manage the progress dialog and spinner. processFinish sends the body to
 * parseResultData, which refills ListBusinessTrip.
 */
package com.bridetix.rakernas;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.BusinessTripAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.BusinessTripModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinnesTripTab1 extends Fragment implements AsyncResponse {

    private BusinessTrip activity;
    CheckConnection checkConnection;
    DataUser dataUser;
    SwipeRefreshLayout slBTH;
    /**
     * This fragment creates the list once and refills it in place on each successful parse, and
     * every new adapter gets this same instance.
     */
    ArrayList<BusinessTripModels> ListBusinessTrip;
    RecyclerView gvBTH;
    ProgressDialog progressDialog;
    BusinessTripAdapter MBusinessTripAdapter;
    private TextView textEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_businnes_trip_tab1, container, false);

        // getActivity() is cast to BusinessTrip, so any other host activity throws
        // ClassCastException here.
        activity = (BusinessTrip) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();

        slBTH = view.findViewById(R.id.slBusinesTripHist);
        gvBTH = view.findViewById(R.id.gvBTH);
        textEmpty = view.findViewById(R.id.textEmpty);

        dataUser = new DataUser(activity);
        ListBusinessTrip = new ArrayList<>();

        if (checkConnection.isConnected(activity)) {
            // For a NIK of 12345 the body is
            // {'action':'historybusinesstrip','nik':'12345','nomorsurat':'-'}.
            String BTHistory = "{'action':'historybusinesstrip','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
            GetResponseFromOkHTTP GetBTHistory = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/businesstrip", BTHistory, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
            GetBTHistory.execute();
        } else {
            // Offline, no request is sent and the list keeps what it already shows.
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        slBTH.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {
                    String BTHistory = "{'action':'historybusinesstrip','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
                    // BusinnesTripTab1.this is passed because a plain this here would be the
                    // OnRefreshListener.
                    GetResponseFromOkHTTP GetBTHistory = new GetResponseFromOkHTTP(BusinnesTripTab1.this, "Loading data...", "json", "/api/businesstrip", BTHistory, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
                    GetBTHistory.execute();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Reads the first element of data and then its surattugas array. A JSONException is caught and
     * printed before clear() runs, so a bad body leaves the previous rows on screen.
     */
    private void parseResultData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data;
            JSONArray response;
            data = jsonObject.getJSONArray("data").getJSONObject(0);

            response = data.getJSONArray("surattugas");

            // Clearing first makes each reload replace the rows instead of appending to them.
            ListBusinessTrip.clear();
            if (response.length() > 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject apiData = response.optJSONObject(i);

                    // optString turns any missing key into "", so incomplete rows still build a
                    // model.
                    String nomorSurat = apiData.optString("nomorsurat");
                    String tglAwal = apiData.optString("tglawal");
                    String tglAkhir = apiData.optString("tglakhir");
                    String tglSurat = apiData.optString("tglsurat");
                    String kota = apiData.optString("kota");
                    String keperluan = apiData.optString("keperluan");

                    // Each row keeps six positional strings, in the order of the
                    // BusinessTripModels constructor.
                    BusinessTripModels trip = new BusinessTripModels(nomorSurat, tglAwal, tglAkhir, tglSurat, kota, keperluan);
                    ListBusinessTrip.add(trip);

                }

                textEmpty.setVisibility(View.GONE);
                gvBTH.setVisibility(View.VISIBLE);

                // Every non-empty load creates a new adapter and layout manager. This adapter gets
                // no fragment reference, unlike the ones in the other tabs.
                MBusinessTripAdapter = new BusinessTripAdapter(ListBusinessTrip, activity);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                gvBTH.setLayoutManager(layoutManager);
                gvBTH.setAdapter(MBusinessTripAdapter);
                MBusinessTripAdapter.notifyDataSetChanged();

            } else {
                // An empty surattugas array shows textEmpty and hides the list.
                textEmpty.setVisibility(View.VISIBLE);
                gvBTH.setVisibility(View.GONE);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    @Override
    public void processStart(String message) {
        // Made non-cancelable so the dialog stays until processFinish or processFailure dismisses
        // it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String result) {
        // The dialog closes before parsing, and afterwards the swipe spinner is stopped so a
        // pull-to-refresh load ends its animation.
        progressDialog.dismiss();
        parseResultData(result);
        // memberhentikan animasi refresh
        slBTH.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // Failure stops both indicators and shows the supplied message unchanged.
        progressDialog.dismiss();
        slBTH.setRefreshing(false);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
