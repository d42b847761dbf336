/*
 * Shows a refreshable list of destinations loaded from "/api/destination" for the stored user's
 * NIK, and returns the chosen entries to the calling screen. onCreate and each swipe-to-refresh
 * build the same JSON request and start a GetResponseFromOkHTTP with the activity as its
 * AsyncResponse receiver. When CheckConnection reports no network, a toast is shown instead.
 * processStart shows a loading dialog that can't be cancelled. processFinish hands the body to
 * parseResultData, which rebuilds the model list, adapter and layout manager, and processFailure
 * clears the progress UI and shows the message. The submit button reads the adapter's list,
 * returns it with RESULT_OK and closes the screen.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.ListDestinationAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.DestinationModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListDestinationAcivity extends AppCompatActivity implements AsyncResponse {
    DataUser ds;
    CheckConnection checkConnection;
    private RecyclerView RVListDestination;
    /**
     * Passed to each new ListDestinationAdapter; parseResultData clears and refills this one
     * instance rather than allocating a new list, so it must exist before any response is parsed.
     */
    ArrayList<DestinationModels> ListDestinationModels;
    private ListDestinationAdapter mAdapterDestination;
    private RecyclerView.LayoutManager mLayoutManager;
    ProgressDialog progressDialog;
    SwipeRefreshLayout slBTH;
    private TextView textEmpty;
    private Button Btn_Submit;
    /**
     * Filled only when submit is pressed, from the adapter, and sent back as the result extra.
     */
    ArrayList<String> ListDestination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_destination);
        ds = new DataUser(this);
        progressDialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();
        ListDestinationModels = new ArrayList<>();
        RVListDestination = findViewById(R.id.RCV_Destination);
        slBTH =  findViewById(R.id.SWRL_Destination);
        Btn_Submit= findViewById(R.id.Btn_Submit);




        // The onRefresh body repeats this block, so a change to the request here must be made
        // there too, or a refresh would load something different from the first load.
        if (checkConnection.isConnected(ListDestinationAcivity.this)) {
            // Single-quoted JSON body; with getNIK() returning 123 it reads
            // {'action':'getdestination','nik':'123'}.
            String params = "{\'action\':\'getdestination\',\'nik\':\'" + ds.getNIK() + "\'}";
            // The activity goes in as the AsyncResponse, whose processStart, processFinish and
            // processFailure methods below drive the dialog, the list and error display.
            new GetResponseFromOkHTTP(
                    ListDestinationAcivity.this,
                    "Loading data...",
                    "json",
                    "/api/destination",
                    params,
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET"
            ).execute();
        } else {
            // When offline on first load nothing is requested, and the list stays empty until a
            // later refresh succeeds.
            Toast toastError = Toast.makeText(
                    ListDestinationAcivity.this,
                    "Network problem. Please check your internet connection.",
                    Toast.LENGTH_LONG
            );
            toastError.show();
        }

        // Pull-to-refresh repeats the load; the spinner it starts is stopped in processFinish or
        // processFailure.
        slBTH.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(ListDestinationAcivity.this)) {
                    String params = "{\'action\':\'getdestination\',\'nik\':\'" + ds.getNIK() + "\'}";
                    new GetResponseFromOkHTTP(
                            ListDestinationAcivity.this,
                            "Loading data...",
                            "json",
                            "/api/destination",
                            params,
                            "YOUR_API_KEY",
                            "YOUR_API_SECRET"
                    ).execute();
                } else {
                    Toast toastError = Toast.makeText(
                            ListDestinationAcivity.this,
                            "Network problem. Please check your internet connection.",
                            Toast.LENGTH_LONG
                    );
                    toastError.show();
                }
            }
        });

        Btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads from the adapter that parseResultData creates, so it reflects the most
                // recently parsed response. Until a list has arrived there is nothing to return.
                if (mAdapterDestination == null) return;
                ListDestination = mAdapterDestination.getListDestination();

                Intent returnIntent = new Intent();
                // Stored under the key "ListDestination"; the screen that started this one for a
                // result reads it from the returned Intent.
                returnIntent.putExtra("ListDestination", ListDestination);



                // The result is set before finish() so that it is delivered to the caller when
                // this activity closes.
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });

    }


    /**
     * Expects {"data":[{"destination":[{"idlokasi":..,"namalokasi":..},...]}]} and reads only the
     * first "data" element. A missing key, an empty "data" array or malformed text throws
     * JSONException before clear(), so the previous list and adapter stay on screen and only a
     * stack trace is printed.
     */
    private void parseResultData(String result) {
        try {
            JSONObject JObject = new JSONObject(result);
            JSONArray JArray = JObject.getJSONArray("data");

            JSONObject JObj = JArray.getJSONObject(0);
            JSONArray Destination = JObj.getJSONArray("destination");

            // Cleared only after both arrays are found, so a response that fails to parse never
            // empties a list already shown.
            ListDestinationModels.clear();

            for (int i = 0; i < Destination.length(); i++) {
                JSONObject obj = Destination.optJSONObject(i);
                // optString yields "" for a missing key, so an entry without "namalokasi" still
                // appears, with a blank name.
                String idlokasi = obj.optString("idlokasi");
                String namalokasi = obj.optString("namalokasi");

                DestinationModels Destinationmodels = new DestinationModels(idlokasi, namalokasi);
                ListDestinationModels.add(Destinationmodels);
            }

            // A fresh adapter and layout manager are attached on each parse, so a refresh replaces
            // the whole list instead of updating it in place.
            mAdapterDestination = new ListDestinationAdapter(
                    ListDestinationModels,
                    this
            );
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            RVListDestination.setLayoutManager(mLayoutManager);
            // Tells the RecyclerView that adapter changes do not alter its own size, letting it
            // skip relayout.
            RVListDestination.setHasFixedSize(true);
            RVListDestination.setAdapter(mAdapterDestination);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void processStart(String message) {
        // Not cancelable, so the user can't dismiss the dialog while the request is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The window background is made transparent so that only the dialog's own content is
        // drawn.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {
        // Dismissed before parsing so the dialog closes even when parseResultData only logs a JSON
        // error.
        progressDialog.dismiss();
        parseResultData(output);
        // Stops the swipe spinner after both a first load and a refresh; it does nothing when no
        // refresh is running.
        slBTH.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        slBTH.setRefreshing(false);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
