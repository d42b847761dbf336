/*
 * Shows the logged-in user's leave history as a list inside the LeaveApplication activity. After
 * the view is built, the history is requested from /api/Leave with action historyleave. The
 * request is sent once on creation and again on each swipe to refresh, and only when
 * CheckConnection reports a network. The reply reaches processFinish, which passes it to
 * parseResultData to rebuild the list or show the empty text, and then stops the refresh spinner.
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

import com.bridetix.rakernas.adapters.LeaveApplicationsHistAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveHistoryModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplicationTab1 extends Fragment implements AsyncResponse {
    RecyclerView RV;
    SwipeRefreshLayout SWL;
    CheckConnection checkConnection;
    LeaveApplicationsHistAdapter leaveApplicationsHistAdapter;
    ArrayList<LeaveHistoryModels> leaveHistoryModelsArrayList;
    ProgressDialog progressDialog;
    DataUser ds;

    private LeaveApplication activity;
    private TextView textEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_leave_application_tab1,container,false);
        // The host activity must be a LeaveApplication, or this cast throws.
        activity = (LeaveApplication) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        SWL = view.findViewById(R.id.SRLeaveList);
        RV = view.findViewById(R.id.RWLeaveList);
        textEmpty = view.findViewById(R.id.textEmpty);
        ds = new DataUser(activity);
        leaveHistoryModelsArrayList = new ArrayList<>();

        // With no network, no request is sent and only a toast is shown.
        if (checkConnection.isConnected(activity)) {
            String json = "{" +
                    "'action':'historyleave'," +
                    "'nik':'" + ds.getNIK() + "'," +
                    "'nomorsurat':'-'}";

            GetResponseFromOkHTTP task = new GetResponseFromOkHTTP(LeaveApplicationTab1.this, "Loading data...", "json", "/api/Leave", json,
                    "YOUR_API_KEY", "YOUR_API_SECRET");
            task.execute();
        } else
        {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        // Refresh sends the same request as on creation. The spinner is stopped in processFinish
        // or processFailure.
        SWL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {
                    String json = "{" +
                            "'action':'historyleave'," +
                            "'nik':'" + ds.getNIK() + "'," +
                            "'nomorsurat':'-'}";
                    GetResponseFromOkHTTP task = new GetResponseFromOkHTTP(LeaveApplicationTab1.this, "Loading data...", "json", "/api/Leave", json,
                            "YOUR_API_KEY", "YOUR_API_SECRET");
                    task.execute();
                }
                else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
        return view;
    }

    private void parseResultData(String result) {
        try {
            JSONObject hasil = new JSONObject(result);
            JSONArray dataArray = hasil.getJSONArray("data");
            // Only the first entry of data is read, and its Leave array holds the history rows. A
            // missing or empty data array throws; the error is only logged and the list is left
            // unchanged.
            JSONObject firstData = dataArray.getJSONObject(0);
            JSONArray Leave = firstData.getJSONArray("Leave");

            // The list is cleared before it is refilled, so a refresh replaces the rows instead of
            // adding to them.
            leaveHistoryModelsArrayList.clear();
            if (Leave.length()>0) {
                for (int j = 0; j < Leave.length(); j++) {
                    JSONObject data = Leave.optJSONObject(j);

                    // optString gives "" for a missing key, so a row with missing fields still
                    // shows.
                    LeaveHistoryModels leaveHistoryModels = new LeaveHistoryModels(

                            data.optString("nomorsurat"),
                            data.optString("tglmulai"),
                            data.optString("tglsampai"),
                            data.optString("jumlahhari"),
                            data.optString("ptgcuti"),
                            data.optString("keterangan"),
                            data.optString("namaketerangancuti")
                    );
                    leaveHistoryModelsArrayList.add(leaveHistoryModels);
                }
                textEmpty.setVisibility(View.GONE);
                RV.setVisibility(View.VISIBLE);
                // Each successful load sets up a new adapter and layout manager.
                leaveApplicationsHistAdapter = new LeaveApplicationsHistAdapter(leaveHistoryModelsArrayList, activity);
                LinearLayoutManager MyLayoutManager = new LinearLayoutManager(activity);
                RV.setLayoutManager(MyLayoutManager);
                RV.setAdapter(leaveApplicationsHistAdapter);
                leaveApplicationsHistAdapter.notifyDataSetChanged();
            } else
            {
                // An empty Leave array shows the empty text in place of the list.
                textEmpty.setVisibility(View.VISIBLE);
                RV.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {

        progressDialog.dismiss();

        parseResultData(output);

        // The spinner stops after parsing even when parsing fails, since parseResultData catches
        // its own errors.
        SWL.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        SWL.setRefreshing(false);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
