/*
 * Loads a list of employees from an approval endpoint chosen by the "Type" intent extra and shows
 * them in a list that can be refreshed by swiping. onCreate picks the endpoint and sends the first
 * request, and a swipe sends it again to the same endpoint. GetResponseFromOkHTTP calls
 * processStart to show a blocking dialog, then processFinish or processFailure to close it.
 * processFinish parses the JSON into ListApproveModels and binds a new adapter.
 */
package com.bridetix.rakernas;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.ListApproveAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ListApproveModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListApproveActivity extends AppCompatActivity implements AsyncResponse{

    private ListApproveAdapter mAdapterApprove;
    private RecyclerView.LayoutManager mLayoutManager;
    DataUser ds;
    ProgressDialog progressDialog;
    CheckConnection checkConnection;

    private RecyclerView RVListApprove;
    /**
     * Filled by parseResultData and handed to the adapter; it is cleared on each successful reply.
     */
    ArrayList<ListApproveModels> listAprrove;

    /**
     * Kept as a field so the swipe listener reuses the endpoint chosen in onCreate.
     */
    private String url_ = "";
    SwipeRefreshLayout slBTH;

    private TextView textEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_approve);
        ds = new DataUser(this);
        progressDialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();
        listAprrove = new ArrayList<>();
        RVListApprove = findViewById(R.id.RVListApprove);
        slBTH = findViewById(R.id.SRLeaveList);

        // Any value other than "leave" keeps the default /api/ListApproval endpoint; only "leave"
        // switches to /api/ListApprovalleave.
        String type = getIntent().getStringExtra("Type");
        url_ = "/api/ListApproval";

        if (type.equals("leave")) {
            url_ = "/api/ListApprovalleave";
        }

        if (checkConnection.isConnected(this)) {
            // The body carries action 'show' and the NIK from DataUser, using single-quoted JSON.
            String rdata = "{'action':'show','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(ListApproveActivity.this, "Loading data...", "json", url_, rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
        } else {
            // Offline, no request is made and the list stays empty until a successful swipe.
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        slBTH.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(ListApproveActivity.this)) {
                    String rdata = "{'action':'show','nik':'" + ds.getNIK() + "'}";
                    new GetResponseFromOkHTTP(ListApproveActivity.this, "Loading data...", "json", url_, rdata, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();
                } else {
                    Toast.makeText(ListApproveActivity.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Expects {"data":[{"listapprove":[...]}]} and reads only the first element of data. A missing
     * key or an empty data array throws JSONException before clear(), so the exception is printed
     * and the current list remains.
     */
    private void parseResultData(String result) {
        try {
            JSONObject obj                = new JSONObject(result);
            JSONArray dataJsonArray       = obj.getJSONArray("data");
            JSONObject listapproveOBJ     = dataJsonArray.getJSONObject(0);
            JSONArray listapproveJsonArray       = listapproveOBJ.getJSONArray("listapprove");

            listAprrove.clear();

            for (int i = 0; i < listapproveJsonArray.length(); i++) {
                ListApproveModels approveModel = null;

                JSONObject item = listapproveJsonArray.optJSONObject(i);

                // optString fills absent fields with empty strings.
                String idkaryawan = item.optString("idkaryawan");
                String nama = item.optString("nama");
                String namajabatan = item.optString("namajabatan");
                String namalokasi = item.optString("namalokasi");
                String namadivisi = item.optString("namadivisi");
                String namaunit = item.optString("namaunit");

                approveModel = new ListApproveModels(idkaryawan, nama, namajabatan, namalokasi, namadivisi, namaunit);

                listAprrove.add(approveModel);
            }

            // A new adapter and layout manager are created on every reply, even when the array is
            // empty, so an empty reply shows an empty list.
            mAdapterApprove = new ListApproveAdapter(listAprrove, this);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);

            RVListApprove.setLayoutManager(mLayoutManager);
            RVListApprove.setHasFixedSize(true);
            RVListApprove.setAdapter(mAdapterApprove);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        // Non-cancelable, so the dialog stays until a callback dismisses it.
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
        slBTH.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // On failure the list keeps what it showed before; the dialog and spinner are cleared and
        // the message is shown.
        progressDialog.dismiss();
        slBTH.setRefreshing(false);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
