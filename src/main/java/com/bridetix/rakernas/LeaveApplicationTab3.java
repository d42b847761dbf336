/*
 * Fetches the leave requests that wait for the signed-in user's approval from /api/Leave and shows
 * them in a list that can be refreshed by swiping. A request is sent when the view is created, on
 * each swipe, and when RefreshData is called. GetResponseFromOkHTTP calls back into processStart,
 * which shows a blocking dialog, and then into processFinish or processFailure, which dismiss it
 * and stop the spinner. processFinish passes the JSON to parseResultData, which fills
 * LeaveNeedApproveModel items and binds a new adapter.
 */
package com.bridetix.rakernas;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.LeaveNeedApproveAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveNeedApproveModel;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveApplicationTab3 extends Fragment implements AsyncResponse {

    /**
     * Cast from getActivity() in onCreateView, so the host must be a LeaveApplication.
     */
    private LeaveApplication activity;
    DataUser ds;
    ProgressDialog progressDialog;
    CheckConnection checkConnection;

    SwipeRefreshLayout SWL;

    RecyclerView RV;
    /**
     * Shared with the adapter; cleared and refilled in place on each successful reply.
     */
    ArrayList<LeaveNeedApproveModel> leaveNeedApproveModelsArrayList;
    LeaveNeedApproveAdapter leaveNeedApproveAdapter;
    private TextView textEmpty;
    private LinearLayout btn_approve;
    private LinearLayout btn_reject;

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_leave_application_tab3, container, false);
        activity = (LeaveApplication) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        SWL = view.findViewById(R.id.SWRLRequestCuti);

        RV = view.findViewById(R.id.RCVRequestCuti);
        textEmpty = view.findViewById(R.id.textEmpty);
        ds = new DataUser(activity);

        // Must exist before the first reply arrives, since parsing clears it.
        leaveNeedApproveModelsArrayList = new ArrayList<>();
        if (checkConnection.isConnected(activity)) {
            // Same endpoint as the user's own requests, but with action leaveneedyourapprove; the
            // NIK comes from DataUser and nomorsurat is always '-'.
            String rdata = "{'action':'leaveneedyourapprove','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
            // This fragment is the callback, so results come back to its own processFinish or
            // processFailure.
            new GetResponseFromOkHTTP(LeaveApplicationTab3.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        } else {
            // Offline, nothing is sent and the current list stays as it is.
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        // A swipe repeats the initial request, and the spinner stops in processFinish or
        // processFailure.
        SWL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(activity)) {
                    String rdata = "{'action':'leaveneedyourapprove','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
                    new GetResponseFromOkHTTP(LeaveApplicationTab3.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
                } else {
                    Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    /**
     * Reads only the first element of data and its Leave array. If data or Leave is missing, or
     * data is empty, a JSONException is thrown before clear(), so it is printed and the previous
     * list remains.
     */
    private void parseResultData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray dataJsonArray       = obj.getJSONArray("data");
            JSONObject leaveReqOBJ        = dataJsonArray.getJSONObject(0);
            JSONArray leaveReqJsonArray   = leaveReqOBJ.getJSONArray("Leave");

            leaveNeedApproveModelsArrayList.clear();

            // "Leave":[] shows the textEmpty message and hides the RecyclerView.
            if (leaveReqJsonArray.length() > 0) {
                for (int i = 0; i < leaveReqJsonArray.length(); i++) {
                    LeaveNeedApproveModel leaveNeedApproveModel = null;

                    JSONObject item = leaveReqJsonArray.optJSONObject(i);

                    // Absent keys give empty strings through optString rather than stopping the
                    // parse.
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
                    String ket_pengajuan = item.optString("ket_pengajuan");
                    String tglbuat = item.optString("tglbuat");
                    String sisacuti = item.optString("sisacuti");
                    String cutiterakhir = item.optString("cutiterakhir");
                    String is_outstanding = item.optString("is_outstanding");
                    String hse_riskpoint = item.optString("hse_riskpoint");
                    String hse_riskket = item.optString("hse_riskket");

                    // The constructor takes sixteen String arguments in a fixed order, and a
                    // swapped pair would still compile.
                    leaveNeedApproveModel = new LeaveNeedApproveModel(nosurat, tglsampai, keterangan, ket_approve1,
                            ket_approve2, jumlah_hari, approve1_on, tglmulai, namaketerangancuti, approve2_on, tujuan,
                            ket_pengajuan, tglbuat, is_outstanding, hse_riskpoint, hse_riskket);
                    // cutiterakhir and sisacuti are not constructor arguments, so they are set
                    // after construction.
                    leaveNeedApproveModel.setCutiterakhir(cutiterakhir);
                    leaveNeedApproveModel.setSisacuti(sisacuti);
                    leaveNeedApproveModelsArrayList.add(leaveNeedApproveModel);
                }

                textEmpty.setVisibility(View.GONE);
                RV.setVisibility(View.VISIBLE);

                // A new adapter and layout manager are created on each reply, so the list scrolls
                // back to its top; the adapter also gets this fragment.
                leaveNeedApproveAdapter = new LeaveNeedApproveAdapter(
                        leaveNeedApproveModelsArrayList, activity, LeaveApplicationTab3.this);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);

                RV.setLayoutManager(mLayoutManager);
                RV.setAdapter(leaveNeedApproveAdapter);
                leaveNeedApproveAdapter.notifyDataSetChanged();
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
        // Non-cancelable, so only the callbacks close it.
        progressDialog.setCancelable(false); // set cancelable to false
        progressDialog.show(); // show progress dialog

        //style
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {
        // The status argument is ignored. The refresh spinner is stopped only after the list is
        // rebuilt.
        progressDialog.dismiss();
        parseResultData(output);
        SWL.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // On failure the list keeps its last contents; only the dialog and spinner are cleared and
        // the message is shown.
        progressDialog.dismiss();
        SWL.setRefreshing(false);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Public so code holding this fragment can reload the approval list after an action, with the
     * same connection check as a swipe.
     */
    public void RefreshData() {
        if (checkConnection.isConnected(activity)) {
            String rdata = "{'action':'leaveneedyourapprove','nik':'" + ds.getNIK() + "','nomorsurat':'-'}";
            new GetResponseFromOkHTTP(LeaveApplicationTab3.this, "Loading data...", "json", "/api/Leave", rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

}
