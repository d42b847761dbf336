/*
 * Loads rows from the "/api/businesstrip" endpoint with the action "businesstrippengajuan", shows
 * them as BusinessTripReqModels in a RecyclerView, and shows textEmpty when there are none. A load
 * can start in four places: onCreateView, swipe-to-refresh, onActivityResult when a result is
 * RESULT_OK, and the public RefreshData. Each one builds the same request body and passes this
 * fragment to GetResponseFromOkHTTP as its AsyncResponse. The processStart, processFinish and
 * processFailure callbacks open and close the progress dialog and stop the refresh spinner.
 * processFinish hands the body to parseResultData, which refills the shared ListBusinessReqTrip
 * and picks between the list and the empty text.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.Intent;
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

import com.bridetix.rakernas.adapters.BusinessTripReqAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.BusinessTripReqModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessTripTab2 extends Fragment implements AsyncResponse {

    /**
     * Host activity, cast once in onCreateView and then used as the Context for the dialog, the
     * toasts, DataUser and the adapter.
     */
    private BusinessTrip activity;
    CheckConnection checkConnection;
    DataUser dataUser;
    SwipeRefreshLayout slBTH;
    /**
     * This fragment creates the list once and refills it in place on each successful parse, and
     * every new adapter gets this same instance.
     */
    ArrayList<BusinessTripReqModels> ListBusinessReqTrip;
    RecyclerView gvBTH;
    ProgressDialog progressDialog;
    BusinessTripReqAdapter MBusinessTripAdapter;
    private TextView textEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_business_trip_tab2, container, false);

        // getActivity() is cast to BusinessTrip, so hosting this fragment in any other activity
        // throws ClassCastException here.
        activity = (BusinessTrip) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();

        slBTH = view.findViewById(R.id.slBusinesTripReqHist);
        gvBTH = view.findViewById(R.id.gvBTRequest);
        textEmpty = view.findViewById(R.id.textEmpty);

        // Every request reads its NIK from this field, so RefreshData and onActivityResult need
        // onCreateView to have run first.
        dataUser = new DataUser(activity);
        ListBusinessReqTrip = new ArrayList<>();

        if (checkConnection.isConnected(activity)) {
            // The NIK is concatenated into a single-quoted JSON-like string. For a NIK of 12345
            // the body is {'action':'businesstrippengajuan','nik':'12345','nomorsurat':'-'}.
            String BTRequests = "{'action':'businesstrippengajuan','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
            GetResponseFromOkHTTP GetBTRequests = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/businesstrip", BTRequests, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
            GetBTRequests.execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        slBTH.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {
                    String BTRequests = "{'action':'businesstrippengajuan','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
                    // BusinessTripTab2.this is needed here because a plain this would refer to the
                    // OnRefreshListener, not the AsyncResponse.
                    GetResponseFromOkHTTP GetBTRequests = new GetResponseFromOkHTTP(BusinessTripTab2.this, "Loading data...", "json", "/api/businesstrip", BTRequests, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
                    GetBTRequests.execute();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reloads, whatever the requestCode, and any other result leaves the list
        // as it is.
        if (resultCode==Activity.RESULT_OK){
            String BTRequests = "{'action':'businesstrippengajuan','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
            GetResponseFromOkHTTP GetBTRequests = new GetResponseFromOkHTTP(BusinessTripTab2.this, "Loading data...", "json", "/api/businesstrip", BTRequests, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
            GetBTRequests.execute();
        }


    }

    /**
     * Expects a body shaped like {"data":[{"surattugas":[...]}]} and reads only the first element
     * of data. A JSONException from malformed text, an empty data array or a missing surattugas
     * key is caught and printed. Because that happens before clear(), the previous rows and
     * visibility stay on screen.
     */
    private void parseResultData(String result){
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data;
            JSONArray response;
            data = jsonObject.getJSONArray("data").getJSONObject(0);

            response = data.getJSONArray("surattugas");

            // Clearing before the refill makes a reload replace the rows instead of appending to
            // them.
            ListBusinessReqTrip.clear();
            if (response.length() > 0) {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject apiData = response.optJSONObject(i);

                    // optString gives "" for a key that is absent, so a row without approveon
                    // still builds a model, just with an empty value there.
                    String nopengajuan = apiData.optString("nosuratpengajuan");
                    String nomorsurat = apiData.optString("nomorsurat");
                    String tglawal = apiData.optString("tglawal");
                    String tglakhir = apiData.optString("tglakhir");
                    String keperluan = apiData.optString("keperluan");
                    String aproveon = apiData.optString("approveon");
                    String aproveby = apiData.optString("approveby");
                    String tanggalawal = apiData.optString("tanggalawl");
                    String jamawal = apiData.optString("jamawl");
                    String tanggalakhir = apiData.optString("tanggalakhr");
                    String jamakhir = apiData.optString("jamakhr");
                    String tujuan = apiData.optString("tujuan");
                    String tujuanname = apiData.optString("tujuan_name");
                    String isTemporary = apiData.optString("is_temporary");
                    String idapprove = apiData.optString("idapprove");
                    String approvebyname = apiData.optString("namaapprove");
                    String tanggalBuat = apiData.optString("tanggal_buat");
                    String tempatBuat = apiData.optString("tempat_buat");
                    String tujuanLain = apiData.optString("tujuan_lain");
                    String tujuanName2 = apiData.optString("tujuan_name2");

                    // The twenty arguments are positional, so their order has to match the
                    // BusinessTripReqModels constructor.
                    BusinessTripReqModels trip = new BusinessTripReqModels(
                            nopengajuan, nomorsurat, tglawal, tglakhir, keperluan, aproveon, aproveby, tanggalawal, jamawal, tanggalakhir,
                            jamakhir, tujuan, tujuanname, isTemporary, idapprove, approvebyname, tanggalBuat, tempatBuat, tujuanLain, tujuanName2);
                    ListBusinessReqTrip.add(trip);

                }

                textEmpty.setVisibility(View.GONE);
                gvBTH.setVisibility(View.VISIBLE);

                // Every non-empty load creates a new adapter and layout manager, and the adapter
                // also receives this fragment.
                MBusinessTripAdapter = new BusinessTripReqAdapter(ListBusinessReqTrip, activity, this);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                gvBTH.setLayoutManager(layoutManager);
                gvBTH.setAdapter(MBusinessTripAdapter);
                MBusinessTripAdapter.notifyDataSetChanged();

            } else {
                // An empty array, for example {"data":[{"surattugas":[]}]}, leaves the list
                // cleared, hides it and shows textEmpty.
                textEmpty.setVisibility(View.VISIBLE);
                gvBTH.setVisibility(View.GONE);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    @Override
    public void processStart(String message) {
        // The dialog is made non-cancelable so it stays up until processFinish or processFailure
        // dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String result) {
        // The dialog closes before parsing, and afterwards the swipe spinner is stopped, which
        // matters when onRefresh started the load.
        progressDialog.dismiss();
        parseResultData(result);
        // memberhentikan animasi refresh
        slBTH.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // Failure stops both the dialog and the spinner and shows the supplied message unchanged,
        // so the blocking dialog does not stay on screen.
        progressDialog.dismiss();
        slBTH.setRefreshing(false);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Public way to reload from outside the fragment. It needs onCreateView to have run, because
     * dataUser is null until then.
     */
    public void RefreshData() {
        String BTRequests = "{'action':'businesstrippengajuan','nik':'"+dataUser.getNIK()+"','nomorsurat':'-'}";
        GetResponseFromOkHTTP GetBTRequests = new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/businesstrip", BTRequests, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
        GetBTRequests.execute();
    }
}
