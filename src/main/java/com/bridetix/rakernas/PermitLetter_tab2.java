/*
 * Lists the permit letters that a ListApprove query returns for the user's NIK and for the date
 * range taken from the host PermitLetter activity. The request goes to /api/IjinOnlineData when
 * the view is created, and again through RefreshData on a swipe or a direct call. Results come
 * back through this fragment's AsyncResponse methods. parseResultData turns the dataSuratIjin
 * array of the first data element into PermitLetterApproveModels rows under a new
 * PermitLetterApproveAdapter, or shows the empty message when that array is empty.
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

import com.bridetix.rakernas.adapters.PermitLetterApproveAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.PermitLetterApproveModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the view and the listener for its own requests, so the callbacks act on its
 * widgets directly.
 */
public class PermitLetter_tab2 extends Fragment implements AsyncResponse {
    private TextView textEmpty;
    ProgressDialog progressDialog;
    ArrayList<PermitLetterApproveModels> ALPermitLetter;
    /**
     * Read only in processFinish, where an empty value takes the path that dismisses the dialog
     * and stops the swipe spinner.
     */
    private String acces_ = "";
    private PermitLetter activity;
    /**
     * Copied from the activity once in onCreateView and reused by every later RefreshData call.
     */
    private String mDateFrom = "";
    private String mDateTo = "";
    DataUser ds;
    SwipeRefreshLayout srl_permitletter;
    CheckConnection checkConnection;
    RecyclerView Rv_permitletter;
    PermitLetterApproveAdapter MPermitLetterAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.permitletter_tab2, container, false);

        // Throws ClassCastException unless the host is a PermitLetter; the result is used both as
        // the Context and as the source of the dates.
        activity = (PermitLetter) getActivity();
        progressDialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();

        srl_permitletter = view.findViewById(R.id.slPermitLetterHist);
        Rv_permitletter     = view.findViewById(R.id.gvBTH);
        textEmpty = view.findViewById(R.id.textEmpty);
        ds = new DataUser(activity);
        ALPermitLetter = new ArrayList<PermitLetterApproveModels>();

        mDateFrom = activity.getDateStart();
        mDateTo = activity.getDateFinish();

        // Both views start hidden until a response decides which one to show.
        Rv_permitletter.setAdapter(null);
        textEmpty.setVisibility(View.GONE);
        Rv_permitletter.setVisibility(View.GONE);
        if (checkConnection.isConnected(activity)) {
            // For example, NIK 123 with dates A and B gives
            // {'action':'ListApprove','nik':'123','start':'A','finish':'B'}.
            String mData    = "{'action':'ListApprove','nik':'"+ds.getNIK()+"','start':'"+mDateFrom+"','finish':'"+mDateTo+"'}";
            new GetResponseFromOkHTTP(this, "Loading data...","json", "/api/IjinOnlineData",mData, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        }
        else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        srl_permitletter.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe goes through RefreshData, so the swipe and the public refresh send
                // exactly the same body.
                RefreshData();
            }
        });

        return view;
    }

    private void parseResultData(String result) {
        // The list is hidden up front, so only a successful non-empty parse makes it visible.
        Rv_permitletter.setVisibility(View.GONE);
        ALPermitLetter.clear();
        Rv_permitletter.setAdapter(null);
        try {
            JSONObject Jobject = new JSONObject(result);
            // An empty data array, or a missing data or dataSuratIjin key, throws JSONException;
            // the catch only logs it, so both views stay hidden and no message appears.
            JSONObject surat_ = Jobject.getJSONArray("data").getJSONObject(0);
            JSONArray dataa = surat_.getJSONArray("dataSuratIjin");
            if (dataa.length()>0) {
                for (int i = 0; i < dataa.length(); i++) {
                    JSONObject json_data = dataa.optJSONObject(i);
                    String requestNumber = json_data.optString("requestnumber");
                    String tanggalMulai = json_data.optString("tglmulai");
                    String tanggalSelesai = json_data.optString("tglselesai");
                    String tglrequest = json_data.optString("tglrequest");
                    String reasonid = json_data.optString("reasonid");
                    String typeid = json_data.optString("typeid");
                    String remarks = json_data.optString("remarks");
                    String approve1 = json_data.optString("approve1");
                    String approve2 = json_data.optString("approve2");
                    String reasonname = json_data.optString("reasonname");
                    String typename = json_data.optString("typename");
                    String status = json_data.optString("status");
                    String status_nama = json_data.optString("status_nama");
                    // Each row carries ket_ as its last field; any missing key becomes an empty
                    // string through optString.
                    String ket_ = json_data.optString("ket_");

                    PermitLetterApproveModels itemData = new PermitLetterApproveModels(requestNumber, tanggalMulai, tanggalSelesai, tglrequest, reasonid, typeid, remarks, approve1, approve2, reasonname, typename, status, status_nama, ket_);
                    ALPermitLetter.add(itemData);
                }
                textEmpty.setVisibility(View.GONE);
                Rv_permitletter.setVisibility(View.VISIBLE);
                // A new adapter and a new layout manager are installed on each parse, with the
                // fragment passed in beside the activity.
                MPermitLetterAdapter  = new PermitLetterApproveAdapter(ALPermitLetter,activity,PermitLetter_tab2.this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                Rv_permitletter.setLayoutManager(layoutManager);
                Rv_permitletter.setAdapter(MPermitLetterAdapter);
                MPermitLetterAdapter.notifyDataSetChanged();

            } else {

                // Only an empty array reaches this branch; a toast and the empty message replace
                // the list.
                Toast.makeText(activity, "No Data Found", Toast.LENGTH_LONG).show();
                textEmpty.setVisibility(View.VISIBLE);
                Rv_permitletter.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void processStart(String message) {
        textEmpty.setVisibility(View.GONE);
        Rv_permitletter.setVisibility(View.GONE);
        // Unlike the history tab, this tab shows the blocking dialog for every request, including
        // one started by a swipe.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading("Loading ...");

    }

    @Override
    public void processFinish(String status, String output) {
        // On the empty-acces_ path the dialog is dismissed and the spinner is stopped; the other
        // path only parses.
        if (acces_.matches("")) {
            progressDialog.dismiss();
            parseResultData(output);
            srl_permitletter.setRefreshing(false);
        } else {
            parseResultData(output);
        }
    }

    @Override
    public void processFailure(String message) {
        // On failure both views stay hidden, the dialog and the spinner are cleared, and the
        // server's message is shown.
        textEmpty.setVisibility(View.GONE);
        Rv_permitletter.setVisibility(View.GONE);
        progressDialog.dismiss();
        srl_permitletter.setRefreshing(false);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Sends the ListApprove request again with the stored NIK and dates. Without a connection it
     * only shows a toast and sends nothing.
     */
    public void RefreshData() {
        if (checkConnection.isConnected(activity)) {
            String data = "{'action':'ListApprove','nik':'" + ds.getNIK() + "','start':'" + mDateFrom + "','finish':'" + mDateTo + "'}";


            new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/IjinOnlineData", data, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }
}
