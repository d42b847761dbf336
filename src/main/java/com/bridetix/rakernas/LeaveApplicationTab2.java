/*
 * Fetches the signed-in user's own leave requests from the /api/Leave endpoint and shows them in a
 * list that can be refreshed by swiping. The same request is sent when the view is created, on
 * each swipe, when a started activity returns RESULT_OK, and when RefreshData is called.
 * GetResponseFromOkHTTP reports back through the AsyncResponse callbacks. processStart shows a
 * blocking progress dialog, and then either processFinish or processFailure dismisses it and stops
 * the swipe spinner. processFinish hands the JSON reply to parseResultData, which rebuilds the
 * model list and binds a new adapter.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.LeaveRequestAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveRequestModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplicationTab2 extends Fragment implements AsyncResponse {

    /**
     * Set from getActivity() in onCreateView; the cast means this fragment must be hosted by
     * LeaveApplication, or a ClassCastException is thrown there.
     */
    private LeaveApplication activity;
    DataUser ds;
    ProgressDialog progressDialog;
    CheckConnection checkConnection;

    SwipeRefreshLayout SWL;

    private Integer RESULT_ID = 103;
    private Integer RESULT_ID_ADD = 104;

    RecyclerView RV;
    /**
     * Backing list handed to the adapter; parseResultData clears and refills it in place on every
     * successful reply.
     */
    ArrayList<LeaveRequestModels> leaveRequestModelsArrayList;
    LeaveRequestAdapter leaveRequestAdapter;
    private TextView textEmpty;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_leave_application_tab2, container, false);
        activity = (LeaveApplication) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        SWL = view.findViewById(R.id.SWRLRequestCuti);

        RV = view.findViewById(R.id.RCVRequestCuti);
        textEmpty = view.findViewById(R.id.textEmpty);
        ds = new DataUser(activity);

        // Created before any request is sent, because the reply's callback clears and fills this
        // list.
        leaveRequestModelsArrayList = new ArrayList<>();
        if (checkConnection.isConnected(activity)) {
            // The body is built by concatenation with single-quoted keys and values, inserting the
            // NIK stored in DataUser; nomorsurat is always sent as '-'.
            String rdata = "{'action':'leaverequtition','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
            // Passing this fragment as the callback routes the reply to processFinish or
            // processFailure here; "Loading data..." is the text processStart puts in the dialog.
            new GetResponseFromOkHTTP(LeaveApplicationTab2.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        } else {
            // When offline, no request is sent and whatever the list already shows stays on
            // screen.
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        // A swipe repeats the initial load; the spinner that the swipe starts is turned off by
        // processFinish or processFailure.
        SWL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {
                    String rdata = "{'action':'leaverequtition','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
                    new GetResponseFromOkHTTP(LeaveApplicationTab2.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String rdata = "{'action':'leaverequtition','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
            new GetResponseFromOkHTTP(LeaveApplicationTab2.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        }
    }

    /**
     * Expects a reply shaped like {"data":[{"Leave":[...]}]}, and only the first element of data
     * is read. A missing key or an empty data array throws JSONException before clear() runs, so
     * the exception is printed and the old list stays on screen.
     */
    private void parseResultData(String result) {
        try {
            JSONObject obj                = new JSONObject(result);
            JSONArray dataJsonArray       = obj.getJSONArray("data");
            JSONObject leaveReqOBJ        = dataJsonArray.getJSONObject(0);
            JSONArray leaveReqJsonArray   = leaveReqOBJ.getJSONArray("Leave");

            leaveRequestModelsArrayList.clear();

            // An empty array, as in "Leave":[], leaves the cleared list empty and switches to the
            // textEmpty message instead of the RecyclerView.
            if (leaveReqJsonArray.length() > 0) {
                for (int i = 0; i < leaveReqJsonArray.length(); i++) {
                    LeaveRequestModels leaveRequestModels = null;

                    JSONObject item = leaveReqJsonArray.optJSONObject(i);

                    // optString gives an empty string for an absent key, so a field missing from
                    // one item does not stop the parse.
                    String nosurat = item.optString("nosurat");
                    String tglsampai = item.optString("tglsampai");
                    String keterangan = item.optString("keterangan");
                    String ket_approve1 = item.optString("ket_approve1");
                    String ket_approve2 = item.optString("ket_approve2");
                    String jumlah_hari = item.optString("jumlah_hari");
                    String approve1_on = item.optString("approve1_on");
                    String tglmulai = item.optString("tglmulai");
                    String namaketerangancuti = item.optString("namaketerangancuti");
                    String approve2_on = item.optString("approve2_on");
                    String tujuan = item.optString("tujuan");
                    String idapprove = item.optString("idapprove");
                    String idketerangancuti = item.optString("idketerangancuti");
                    String namaapprove = item.optString("namaapprove");
                    // The JSON key is freeday, not free_day.
                    String free_day = item.optString("freeday");
                    String hse_riskpoint = item.optString("hse_riskpoint");
                    String hse_riskket = item.optString("hse_riskket");

                    // All arguments are Strings, so the order here must match the
                    // LeaveRequestModels constructor exactly; a swapped pair would still compile.
                    leaveRequestModels = new LeaveRequestModels(nosurat, tglsampai, keterangan, ket_approve1,
                            ket_approve2, jumlah_hari, approve1_on, tglmulai, namaketerangancuti, approve2_on, tujuan,
                            idapprove, idketerangancuti, namaapprove, free_day, hse_riskpoint, hse_riskket);

                    leaveRequestModelsArrayList.add(leaveRequestModels);
                }

                textEmpty.setVisibility(View.GONE);
                RV.setVisibility(View.VISIBLE);

                // A new adapter and layout manager are built on each reply, which puts the list
                // back at its top; the adapter also receives this fragment.
                leaveRequestAdapter = new LeaveRequestAdapter(
                        leaveRequestModelsArrayList, activity, LeaveApplicationTab2.this);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);

                RV.setLayoutManager(mLayoutManager);
                RV.setAdapter(leaveRequestAdapter);
                leaveRequestAdapter.notifyDataSetChanged();
            } else {
                textEmpty.setVisibility(View.VISIBLE);
                RV.setVisibility(View.GONE);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        // Non-cancelable, so the dialog stays up until a callback dismisses it.
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.show(); // show progress dialog

        //style
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {
        // The status argument is ignored, and every response is parsed as a leave list. The refresh
        // spinner is stopped only after the list is rebuilt.
        progressDialog.dismiss();
        parseResultData(output);
        SWL.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // A failed request leaves the list and its views untouched and only shows the error
        // message.
        progressDialog.dismiss();
        SWL.setRefreshing(false);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Public so code holding this fragment can trigger the same connection-checked reload as a
     * swipe.
     */
    public void RefreshData() {
        if (checkConnection.isConnected(activity)) {
            String rdata = "{'action':'leaverequtition','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
            new GetResponseFromOkHTTP(LeaveApplicationTab2.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

}
