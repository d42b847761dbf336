/*
 * Loads rows from the "/api/businesstrip" endpoint with the action "needyourapprove" and shows
 * them as BusinessTripNeedApproveModels in a RecyclerView, with textEmpty when there are none. A
 * load can start in three places: onCreateView, swipe-to-refresh and the public RefreshData. Each
 * of these checks connectivity first and passes this fragment to GetResponseFromOkHTTP as its
 * AsyncResponse. The callbacks open and close the progress dialog and stop the refresh spinner.
 * processFinish hands the body to parseResultData, which refills ListBusinessReqTrip and picks
 * between the list and the empty text.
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

import com.bridetix.rakernas.adapters.BusinessTripApproveAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.BusinessTripNeedApproveModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTripTab3 extends Fragment implements AsyncResponse {

    private BusinessTrip activity;
    CheckConnection checkConnection;
    DataUser dataUser;
    SwipeRefreshLayout slBTH;
    /**
     * This fragment owns the list and refills it in place on each successful parse, and every new
     * adapter gets this same instance.
     */
    ArrayList<BusinessTripNeedApproveModels> ListBusinessReqTrip;
    RecyclerView gvBTH;
    ProgressDialog progressDialog;
    BusinessTripApproveAdapter MBusinessTripAdapter;
    private TextView textEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_business_trip_tab3, container, false);

        // getActivity() is cast to BusinessTrip, so any other host activity throws
        // ClassCastException here.
        activity = (BusinessTrip) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();

        slBTH = view.findViewById(R.id.slBusinesTripReqApprove);
        gvBTH = view.findViewById(R.id.gvBTNeedApprove);
        textEmpty = view.findViewById(R.id.textEmpty);

        dataUser = new DataUser(activity);
        ListBusinessReqTrip = new ArrayList<>();

        if (checkConnection.isConnected(activity)) {
            // For a NIK of 12345 the body is
            // {'action':'needyourapprove','nik':'12345','nomorsurat':'-'}, with the NIK
            // concatenated in unchanged.
            String BTNeedApprove = "{'action':'needyourapprove','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
            GetResponseFromOkHTTP GetBTNeedApprove = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/businesstrip", BTNeedApprove, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
            GetBTNeedApprove.execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        slBTH.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {
                    String BTNeedApprove = "{'action':'needyourapprove','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
                    // The outer fragment is named explicitly because a plain this here would refer
                    // to the OnRefreshListener.
                    GetResponseFromOkHTTP GetBTNeedApprove = new GetResponseFromOkHTTP(BusinessTripTab3.this, "Loading data...", "json", "/api/businesstrip", BTNeedApprove, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
                    GetBTNeedApprove.execute();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Reads the first element of data and then its surattugas array. A JSONException from bad
     * text, an empty data array or a missing key is caught and printed before clear(), so the old
     * rows stay visible.
     */
    private void parseResultData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data;
            JSONArray response;
            data = jsonObject.getJSONArray("data").getJSONObject(0);

            response = data.getJSONArray("surattugas");

            // Clearing first makes each reload replace the rows instead of adding to them.
            ListBusinessReqTrip.clear();
            if (response.length() > 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject apiData = response.optJSONObject(i);

                    // Missing keys give "" through optString.
                    String nosuratpengajuan = apiData.optString("nosuratpengajuan");
                    String tglawal = apiData.optString("tglawal");
                    String tglakhir = apiData.optString("tglakhir");
                    String keperluan = apiData.optString("keperluan");
                    String tglRequest = apiData.optString("requeston");
                    String requestBy = apiData.optString("requestby");
                    String tujuan = apiData.optString("tujuan");

                    // The constructor takes six positional strings, in the order shown.
                    BusinessTripNeedApproveModels trip = new BusinessTripNeedApproveModels(nosuratpengajuan, tglawal, tglakhir, keperluan, tglRequest, requestBy);
                    // tujuan is set through a setter after construction, so every row carries it.
                    trip.setTujuan(tujuan);
                    ListBusinessReqTrip.add(trip);
                }

                textEmpty.setVisibility(View.GONE);
                gvBTH.setVisibility(View.VISIBLE);

                // Every non-empty load creates a new adapter and layout manager, and the adapter
                // also receives this fragment.
                MBusinessTripAdapter = new BusinessTripApproveAdapter(ListBusinessReqTrip, activity, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                gvBTH.setLayoutManager(layoutManager);
                gvBTH.setAdapter(MBusinessTripAdapter);
                MBusinessTripAdapter.notifyDataSetChanged();

            } else {
                // An empty surattugas array hides the list and shows textEmpty, leaving
                // ListBusinessReqTrip empty.
                textEmpty.setVisibility(View.VISIBLE);
                gvBTH.setVisibility(View.GONE);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    @Override
    public void processStart(String message) {
        // Made non-cancelable so the dialog stays until one of the finish callbacks dismisses it.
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

    /**
     * Same request as the initial load, including the connectivity check. It needs onCreateView to
     * have run, because checkConnection, activity and dataUser are set there.
     */
    public void RefreshData() {
        if (checkConnection.isConnected(activity)) {
            String BTNeedApprove = "{'action':'needyourapprove','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
            GetResponseFromOkHTTP GetBTNeedApprove = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/businesstrip", BTNeedApprove, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
            GetBTNeedApprove.execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }
}
