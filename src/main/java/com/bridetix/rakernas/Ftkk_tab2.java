/*
 * Lists the FTKKs awaiting the user's approval. onCreateView copies the host Ftkk's date range,
 * and RefreshData sends action ListApprove with the NIK and that range to /api/FtkkData. The reply
 * comes to processFinish, which parses data[0].dataFtkk into FtkkApproveModels shown through a
 * fresh FtkkApproveAdapter. When there are none, it shows the empty label and a toast instead. A
 * pull to refresh resends with the copied range; a new range reaches this tab only when the host
 * makes onCreateView run again.
 */
package com.bridetix.rakernas;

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

import com.bridetix.rakernas.adapters.FtkkApproveAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.FtkkApproveModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FTKKs waiting for the user's approval, in the host's date range.
 */
public class Ftkk_tab2 extends Fragment implements AsyncResponse {

    SwipeRefreshLayout srl_permitletter;
    RecyclerView Rv_permitletter;
    ArrayList<FtkkApproveModels> ALFtkk;
    FtkkApproveAdapter MFtkkAdapter;
    CheckConnection checkConnection;
    private TextView textEmpty;
    /**
     * The host cast to Ftkk in onCreateView; any other host fails that cast.
     */
    private Ftkk activity;
    DataUser ds;
    /**
     * Range copied from the host when the view is created, not read again on a pull.
     */
    private String mDateFrom = "", mDateTo = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ftkk_tab2, container, false);
        this.activity = (Ftkk) getActivity();
        checkConnection = new CheckConnection();
        srl_permitletter = view.findViewById(R.id.slPermitLetterHist);
        Rv_permitletter = view.findViewById(R.id.gvBTH);
        textEmpty = view.findViewById(R.id.textEmpty);
        ds = new DataUser(this.activity);
        ALFtkk = new ArrayList<>();
        this.mDateFrom = this.activity.getDateStart();
        this.mDateTo = this.activity.getDateFinish();
        // The first load starts as soon as the view is built.
        RefreshData();
        srl_permitletter.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        RefreshData();
                    }
                }
        );
        return view;
    }

    private void parseResultData(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray data = response.getJSONArray("data");
            JSONObject c = data.getJSONObject(0);
            JSONArray vdata = c.getJSONArray("dataFtkk");
            // Cleared before the rows are read, so a reply replaces the list rather than adding to
            // it.
            ALFtkk.clear();
            if (vdata.length() > 0) {
                for (int a = 0; a < vdata.length(); a++) {
                    JSONObject yn = vdata.optJSONObject(a);
                    // optString gives an empty string for any field a row lacks; both ftkk_sts_
                    // and ftkk_sts are passed on.
                    FtkkApproveModels msl = new FtkkApproveModels(yn.optString("ftkknumber"), yn.optString("ftkk_start"),
                            yn.optString("ftkk_finish"), yn.optString("add_on"), yn.optString("purpose"),
                            yn.optString("transport_name"), yn.optString("nopol"), yn.optString("creator_name"),
                            yn.optString("ftkk_sts_"), yn.optString("transportby_name"), yn.optString("security_note"),
                            yn.optString("member_list"), yn.optString("destination_list"), yn.optString("ftkk_sts"));
                    this.ALFtkk.add(msl);
                }
                textEmpty.setVisibility(View.GONE);
                Rv_permitletter.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are set on each non-empty reply.
                MFtkkAdapter = new FtkkApproveAdapter(ALFtkk, this.activity, this);
                Rv_permitletter.setLayoutManager(new LinearLayoutManager(this.activity));
                Rv_permitletter.setAdapter(MFtkkAdapter);
            } else {
                // An empty list hides the recycler, shows textEmpty and raises a toast.
                Toast.makeText(this.activity, "No Data Found", Toast.LENGTH_LONG).show();
                textEmpty.setVisibility(View.VISIBLE);
                Rv_permitletter.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // A reply without data, its first element or dataFtkk leaves the previous list on
            // screen.
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(final String message) {
    }

    @Override
    public void processFinish(final String status, String result) {
        // The pull spinner stops only after the reply is parsed.
        parseResultData(result);
        srl_permitletter.setRefreshing(false);
    }

    public void processFailure(String message) {
    }

    public void RefreshData() {
        if (checkConnection.isConnected(activity)) {
            // The range goes in as the host's labels show it, in dd-MM-yyyy.
            String JSon = "{'action':'ListApprove','nik':'" + ds.getNIK() + "','start':'" + mDateFrom + "','finish':'" + mDateTo + "'}";
            new GetResponseFromOkHTTP(this, "Process Data...", "json", "/api/FtkkData", JSon, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        } else {
            // Offline nothing is requested, so the list stays as it was.
            Toast.makeText(this.activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }
}
