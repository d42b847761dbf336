/*
 * Fragment of the Ftkk activity that lists the user's history entries for the activity's date
 * range. onCreateView sends a History request, and swipe-to-refresh and RefreshData resend the
 * same body. Each reply reaches processFinish, which parses it into FtkkHistoryModels and rebuilds
 * the list, or shows an empty-state text. The date range is read from the activity once, when the
 * view is created, and reused for every later refresh.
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

import com.bridetix.rakernas.adapters.FtkkHistoryAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.FtkkHistoryModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ftkk_tab1 extends Fragment implements AsyncResponse{
    
    ProgressDialog progressDialog;
    SwipeRefreshLayout srl_permitletter;
    RecyclerView Rv_permitletter;
    ArrayList<FtkkHistoryModels> ALFtkk;
    FtkkHistoryAdapter MFtkkAdapter;
    CheckConnection checkConnection;
    private TextView textEmpty;
    private Ftkk activity;
    // var
    DataUser ds;
    /**
     * acces_ names the request; processStart shows its dialog only while it is empty. mDateFrom
     * and mDateTo hold the range read in onCreateView.
     */
    private String acces_ = "",mDateFrom = "",mDateTo = "";
    
    /**
     * The host must be Ftkk, because getActivity is cast to it and its date getters are read here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ftkk_tab1, container, false);
        this.activity = (Ftkk) getActivity();
        // initiate var
        progressDialog = new ProgressDialog(this.activity);
        checkConnection = new CheckConnection();
        srl_permitletter = view.findViewById(R.id.slPermitLetterHist);
        Rv_permitletter = view.findViewById(R.id.gvBTH);
        textEmpty = view.findViewById(R.id.textEmpty);
        ds = new DataUser(this.activity);
        ALFtkk = new ArrayList<>();
        // Read once; the swipe refresh and RefreshData reuse these values.
        this.mDateFrom = this.activity.getDateStart().toString();
        this.mDateTo = this.activity.getDateFinish().toString();
        if (checkConnection.isConnected(activity)) {
            acces_ = "History";
            String vNIK = ds.getNIK();
            String JSon = "{'action':'" + acces_ + "','nik':'" + vNIK + "','start':'" + mDateFrom + "','finish':'" + mDateTo + "'}";
            new GetResponseFromOkHTTP(this, "Process Data...", "json", "/api/FtkkData", JSon, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        } else {
            Toast.makeText(this.activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
        // Resends the same History request; processFinish or processFailure then stops the
        // spinner.
        srl_permitletter.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (checkConnection.isConnected(activity)) {
                            acces_ = "History";
                            String vNIK = ds.getNIK();
                            String JSon = "{'action':'" + acces_ + "','nik':'" + vNIK + "','start':'" + mDateFrom + "','finish':'" + mDateTo + "'}";
                            new GetResponseFromOkHTTP(Ftkk_tab1.this, "Process Data...", "json", "/api/FtkkData", JSon, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
                        } else {
                            Toast.makeText(Ftkk_tab1.this.activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        return view;
    }

    /**
     * Same reply shape as the check-in screen: the first element of data, then its dataFtkk array,
     * with one FtkkHistoryModels per entry and missing keys read as empty strings.
     */
    private void parseResultData(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray data = response.getJSONArray("data");
            //get data
            JSONObject c = data.getJSONObject(0);
            JSONArray vdata = c.getJSONArray("dataFtkk");
            ALFtkk.clear();
            if(vdata.length() >0 ) {
                for (int a = 0; a < vdata.length(); a++) {
                    JSONObject yn = vdata.optJSONObject(a);
                    String vNumber = yn.optString("ftkknumber");
                    String vStart = yn.optString("ftkk_start");
                    String vFinish = yn.optString("ftkk_finish");
                    String vDate = yn.optString("add_on");
                    String vPurpose = yn.optString("purpose");
                    String vTransport = yn.optString("transport_name");
                    String vPlatnumber = yn.optString("nopol");
                    String vCreatedby = yn.optString("creator_name");
                    String vStatus = yn.optString("ftkk_sts_");
                    String vTransportby = yn.optString("transportby_name");
                    String vNote = yn.optString("security_note");
                    String vTeamlist = yn.optString("member_list");
                    String vDestination = yn.optString("destination_list");
                    String vSts = yn.optString("ftkk_sts");
                    String vIsCanEdit = yn.optString("canedit");

                    FtkkHistoryModels msl = new FtkkHistoryModels(vNumber,vStart, vFinish, vDate, vPurpose,vTransport,vPlatnumber,vCreatedby,vStatus,vTransportby,vNote,vTeamlist,vDestination,vSts,vIsCanEdit);
                    this.ALFtkk.add(msl);
                }
                textEmpty.setVisibility(View.GONE);
                Rv_permitletter.setVisibility(View.VISIBLE);
                MFtkkAdapter = new FtkkHistoryAdapter(ALFtkk,this.activity,this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
                Rv_permitletter.setLayoutManager(layoutManager);
                Rv_permitletter.setAdapter(MFtkkAdapter);
                MFtkkAdapter.notifyDataSetChanged();
            }else {
                Toast.makeText(this.activity,"No Data Found",Toast.LENGTH_LONG).show();
                textEmpty.setVisibility(View.VISIBLE);
                Rv_permitletter.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Shows the dialog only while acces_ is empty. Every request in this class sets it to
     * "History" first, so for those requests the dialog stays hidden.
     */
    @Override
    public void processStart(final String message) {
        if (this.acces_.matches("")) {
            progressDialog.setCancelable(false);
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.setTextLoading("Loading ...");
        }
    }
    /**
     * For every reply, whatever its status, dismisses the dialog, parses the reply and stops the
     * swipe spinner.
     */
    @Override
    public void processFinish(final String status, String result) {
        progressDialog.dismiss();
        parseResultData(result);
        srl_permitletter.setRefreshing(false);
    }

    /**
     * On failure, clears both progress indicators and shows the message as a toast.
     */
    public void processFailure(String message) {
        progressDialog.dismiss();
        srl_permitletter.setRefreshing(false);
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Public entry point to reload with the stored range, using the same body as onCreateView.
     */
    public void RefreshData() {
        if (checkConnection.isConnected(activity)) {
            acces_ = "History";
            String vNIK = ds.getNIK();
            String JSon = "{'action':'" + acces_ + "','nik':'" + vNIK + "','start':'" + mDateFrom + "','finish':'" + mDateTo + "'}";
            new GetResponseFromOkHTTP(Ftkk_tab1.this, "Process Data...", "json", "/api/FtkkData", JSon, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        } else {
            Toast.makeText(this.activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

}
