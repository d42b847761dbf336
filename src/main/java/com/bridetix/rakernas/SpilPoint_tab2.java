/*
 * Lists point transactions from /api/SPILPoint (action getHistory) in a RecyclerView, sending the
 * request each time the view is created, but only with a connection. processFinish maps each row
 * into a SPILPointModels and shows or hides the empty text by row count. It then sets a new
 * SpilPointAdapter, passing this fragment along. Without a connection, or on a failure, the list
 * and the empty text keep their layout state.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.SpilPointAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.SPILPointModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's point transactions, newest first, loaded when the view is created.
 */
public class SpilPoint_tab2 extends Fragment implements AsyncResponse {
    RecyclerView RV;
    CheckConnection checkConnection;
    ArrayList<SPILPointModels> spilPointModelsArrayList;
    DataUser ds;
    private TextView textEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_spilpoint_tab2, container, false);
        checkConnection = new CheckConnection();
        RV = view.findViewById(R.id.rvSpilPointHist);
        textEmpty = view.findViewById(R.id.textEmpty);
        RV.setLayoutManager(new LinearLayoutManager(getActivity()));
        ds = new DataUser(getActivity());
        // A fresh list for each view; processFinish refills this same list.
        spilPointModelsArrayList = new ArrayList<>();

        if (checkConnection.isConnected(getActivity())) {
            // Only the stored NIK and the action go in the body; the server decides which rows and
            // in what order.
            String json = "{'action':'getHistory','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(SpilPoint_tab2.this, "Loading data...", "json", "/api/SPILPoint", json,
                    "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        }
        return view;
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        try {
            JSONArray rows = new JSONObject(output).getJSONArray("data").getJSONObject(0).getJSONArray("SPILPoint");
            // Cleared first, so a second response replaces the rows instead of appending to them.
            spilPointModelsArrayList.clear();
            for (int j = 0; j < rows.length(); j++) {
                JSONObject data = rows.optJSONObject(j);
                // Arguments follow the constructor's order; a missing field becomes "".
                spilPointModelsArrayList.add(new SPILPointModels(
                        data.optString("trans"),
                        data.optString("trans_on"),
                        data.optString("trans_remarks"),
                        data.optString("trans_pointfrom"),
                        data.optString("trans_pointto"),
                        data.optString("trans_sts")));
            }
            // Zero rows shows the empty text and one or more hides it; the adapter is set in both
            // cases, possibly with an empty list.
            textEmpty.setVisibility(rows.length() > 0 ? View.GONE : View.VISIBLE);
            RV.setAdapter(new SpilPointAdapter(spilPointModelsArrayList, getActivity(), this));
        } catch (JSONException e) {
            // A malformed response leaves the earlier adapter and empty-text state in place.
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }
}
