/*
 * Lists permit letters for the user to act on, in rows of permitletter_tab2layout showing number,
 * requester, date range, type and reason, remarks and status. Each row has approve and reject
 * buttons, and each one asks for confirmation first. Confirming reject, or confirming approve on a
 * letter whose status is not "3", sends a JSON request through GetResponseFromOkHTTP with this
 * adapter as the callback. Confirming approve on a status "3" letter opens QRPermitLetter instead
 * and sends nothing. processFinish toasts the "msg" of each reply it can parse and asks tab2 to
 * reload, whatever the action was.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.PermitLetter;
import com.bridetix.rakernas.PermitLetter_tab2;
import com.bridetix.rakernas.QRPermitLetter;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.PermitLetterApproveModels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PermitLetterApproveAdapter extends RecyclerView.Adapter<PermitLetterApproveAdapter.PermitLetterHolder> implements AsyncResponse {
    private Context context;
    private List<PermitLetterApproveModels> PermitLetterlist;
    private Activity activity;
    private int RESULT_ID_EDIT=100;
    public DataUser ds;
    public PermitLetter_tab2 tab2;
    /**
     * Set to the name of each action just before its request is sent.
     */
    private String vActionForm;
    public PermitLetterApproveAdapter(ArrayList<PermitLetterApproveModels> list, PermitLetter activity,
                                      PermitLetter_tab2 tab2) {
        // The caller's list is stored as given and read directly by binding and counting.
        PermitLetterlist = list;
        this.activity = activity;
        // Provides the NIK placed in the approve and reject requests.
        ds=new DataUser(activity);
        this.tab2=tab2;
    }

    @Override
    public void processFinish(String status, String response) {
        // A reply without a "msg" string throws JSONException, which is printed, so no toast is
        // shown and no reload happens.
        try {
            JSONObject jsonObj = new JSONObject(response);
            String message = jsonObj.getString("msg");
            // Unlike PermitLetterAdapter, no action check is made here, so approve and reject
            // replies both lead to a toast and a reload.
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            // Reloading the tab brings the rows back in line with the server after an approve or
            // reject.
            tab2.RefreshData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFailure(String message) {

    }

    @Override
    public PermitLetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.permitletter_tab2layout, parent, false);
        return new PermitLetterHolder(view);
    }

    @Override
    public void onBindViewHolder(PermitLetterHolder holder, int position) {
        final PermitLetterApproveModels letter = PermitLetterlist.get(position);

        holder.norequest.setText(letter.getRequestnumber());
        // The requester column is filled from getKet_.
        holder.requestby.setText(letter.getKet_());
        holder.datepermit.setText(letter.getTglawal() + " - " + letter.getTglakhir());
        holder.detail.setText(letter.getNamatype()+" / "+letter.getNamareason());
        holder.remarks.setText(letter.getRemarks());
        holder.sts.setText(letter.getStatusname());

        // Both buttons stay visible for every row; listeners are set again on each bind so they
        // capture the letter now shown.
        holder.btnapprove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Current Permit Letter")
                        .setMessage("Do you want to approve this data?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Worked case: a letter with status "2" sends ApprovePermitLetter,
                                // while one with status "3" opens QRPermitLetter with request code
                                // 100 and no extras.
                                if(letter.getStatus().equals("3")){
                                    Intent intent = new Intent(activity, QRPermitLetter.class);
                                    activity.startActivityForResult(intent, RESULT_ID_EDIT);
                                }else {
                                    String JsonRequest = "";
                                    vActionForm = "ApprovePermitLetter";
                                    // Same field layout as the reject request; only the action
                                    // value differs, and nomer names the letter.
                                    JsonRequest = "{'action':'ApprovePermitLetter','nik':'" + ds.getNIK() + "','tgl1':" +
                                            "'','tgl2':'','type':'','reason':'','remark':'','apr1':'','apr2':''," +
                                            "'nomer':'" + letter.getRequestnumber() + "'}";
                                    // The reply comes back asynchronously to processFinish of this
                                    // adapter.
                                    new GetResponseFromOkHTTP(PermitLetterApproveAdapter.this, "Loading data...", "json",
                                            "/api/IjinOnlineProses", JsonRequest, "YOUR_API_SECRET",
                                            "YOUR_USER_TOKEN").execute();
                                }
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        holder.btnreject.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Current Permit Letter")
                        .setMessage("Do you want to reject this data?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String JsonRequest = "";
                                // Reject sends its request whatever the letter's status is, unlike
                                // approve.
                                vActionForm = "RejectPermitLetter";
                                JsonRequest = "{'action':'RejectPermitLetter','nik':'"+ds.getNIK()+"','tgl1':" +
                                        "'','tgl2':'','type':'','reason':'','remark':'','apr1':'','apr2':''," +
                                        "'nomer':'"+letter.getRequestnumber()+"'}";
                                // As with approve, the server reply is handled in processFinish,
                                // which shows the message and reloads tab2.
                                new GetResponseFromOkHTTP(PermitLetterApproveAdapter.this, "Loading data...", "json",
                                        "/api/IjinOnlineProses", JsonRequest, "YOUR_API_SECRET",
                                        "YOUR_USER_TOKEN").execute();
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return PermitLetterlist.size();
    }

    /**
     * Caches the row's views once at inflation so onBindViewHolder only sets text and listeners.
     */
    public class PermitLetterHolder extends RecyclerView.ViewHolder{

        public TextView norequest;
        public TextView datepermit;
        public TextView detail;
        public TextView remarks;
        public TextView sts;
        public TextView requestby;
        public Button btnapprove;
        public Button btnreject;

        public PermitLetterHolder(View itemView) {
            super(itemView);
            norequest = itemView.findViewById(R.id.tv_nomorrequest);
            datepermit = itemView.findViewById(R.id.tv_date);
            detail = itemView.findViewById(R.id.tv_detail);
            remarks = itemView.findViewById(R.id.tv_remark);
            // The status view id here is tv_status, while the tab1 row layout uses tv_sts.
            sts = itemView.findViewById(R.id.tv_status);
            requestby = itemView.findViewById(R.id.tv_Requesyby);
            btnapprove = itemView.findViewById(R.id.Btn_Approve);
            btnreject = itemView.findViewById(R.id.Btn_Reject);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only defers to the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }
}
