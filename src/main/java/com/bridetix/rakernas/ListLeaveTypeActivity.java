/*
 * Loads the list of leave types from "/api/Leave" for the stored user's NIK and shows them in a
 * pull-to-refresh RecyclerView. onCreate and each refresh check the network with CheckConnection,
 * then send the same JSON request through GetResponseFromOkHTTP with the activity as its
 * AsyncResponse receiver. processStart shows a loading dialog that can't be cancelled.
 * processFinish dismisses the dialog, parses the "Leave" array into ListLeaveTypeModels and
 * rebuilds the adapter. processFailure shows the error as a toast. processFinish, processFailure
 * and the offline refresh branch each stop the swipe spinner.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.ListLeaveTypeAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ListLeaveTypeModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLeaveTypeActivity extends AppCompatActivity implements AsyncResponse {
    DataUser ds;
    CheckConnection checkConnection;
    private RecyclerView RVListLeaveType;
    /**
     * Handed to each new ListLeaveTypeAdapter and cleared and refilled in place by
     * parseResultData.
     */
    ArrayList<ListLeaveTypeModels> listLeaveType;
    private ListLeaveTypeAdapter mAdapterLeaveType;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressDialog progressDialog;
    SwipeRefreshLayout slBTH;
    private TextView textEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_leavetype);
        ds = new DataUser(this);
        progressDialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();
        listLeaveType = new ArrayList<>();
        RVListLeaveType = findViewById(R.id.RVListLeaveType);
        slBTH =  findViewById(R.id.SRLeaveList);

        // get data from previous activity (intent)
        Intent intent = getIntent();
        String idphoto = intent.getStringExtra("idphoto");


        // The onRefresh body repeats this block, so both must stay the same for a refresh to
        // reload what the first load showed.
        if (checkConnection.isConnected(ListLeaveTypeActivity.this)) {
            // For a NIK of 123 this produces {'action':'leavetype','nik':'123'}.
            String params = "{\'action\':\'leavetype\',\'nik\':\'" + ds.getNIK() + "\'}";
            new GetResponseFromOkHTTP(
                    ListLeaveTypeActivity.this,
                    "Loading data...",
                    "json",
                    "/api/Leave",
                    params,
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET"
            ).execute();
        } else {
            // No spinner is running on first load, so only the toast is needed here.
            Toast toastError = Toast.makeText(
                    ListLeaveTypeActivity.this,
                    "Network problem. Please check your internet connection.",
                    Toast.LENGTH_LONG
            );
            toastError.show();
        }

        slBTH.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(ListLeaveTypeActivity.this)) {
                    String params = "{\'action\':\'leavetype\',\'nik\':\'" + ds.getNIK() + "\'}";
                    new GetResponseFromOkHTTP(
                            ListLeaveTypeActivity.this,
                            "Loading data...",
                            "json",
                            "/api/Leave",
                            params,
                            "YOUR_API_KEY",
                            "YOUR_API_SECRET"
                    ).execute();
                } else {
                    Toast toastError = Toast.makeText(
                            ListLeaveTypeActivity.this,
                            "Network problem. Please check your internet connection.",
                            Toast.LENGTH_LONG
                    );
                    toastError.show();
                    // No request is sent, so no callback will arrive to stop the spinner that the
                    // swipe started; it is stopped here instead.
                    slBTH.setRefreshing(false);
                }
            }
        });

    }


    /**
     * Expects
     * {"data":[{"Leave":[{"idketerangancuti":..,"namaketerangancuti":..,"freeday":..},...]}]} and
     * uses only the first "data" element; the key "Leave" starts with a capital L. Any
     * JSONException is thrown before clear(), so an earlier list stays visible.
     */
    private void parseResultData(String result) {
        try {
            JSONObject JObject = new JSONObject(result);
            JSONArray JArray = JObject.getJSONArray("data");

            JSONObject JObj =JArray.getJSONObject(0);
            JSONArray Leave = JObj.getJSONArray("Leave");

            listLeaveType.clear();

            for (int i = 0; i < Leave.length(); i++) {
                JSONObject obj           = Leave.optJSONObject(i);
                String idketerangancuti   = obj.optString("idketerangancuti");
                String namaketerangancuti = obj.optString("namaketerangancuti");
                // Kept as text: optString turns a numeric "freeday" into its string form and a
                // missing one into "".
                String freeday  = obj.optString("freeday");

                ListLeaveTypeModels listLeaveTypeModels = new ListLeaveTypeModels(
                        idketerangancuti,
                        namaketerangancuti,
                        freeday
                );
                listLeaveType.add(listLeaveTypeModels);
            }

            // Rebuilt on every parse rather than notified of changes, so each refresh swaps in a
            // new adapter over the refilled list.
            mAdapterLeaveType = new ListLeaveTypeAdapter(
                    listLeaveType,
                    this
            );
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            RVListLeaveType.setLayoutManager(mLayoutManager);
            RVListLeaveType.setHasFixedSize(true);
            RVListLeaveType.setAdapter(mAdapterLeaveType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        // Blocks dismissal with the back button while loading.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {
        // The dialog is dismissed first so it closes even if parsing fails and only logs the
        // error.
        progressDialog.dismiss();
        parseResultData(output);
        slBTH.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        slBTH.setRefreshing(false);
        // Shown after both progress indicators are cleared, with the message supplied by the
        // failure callback.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
