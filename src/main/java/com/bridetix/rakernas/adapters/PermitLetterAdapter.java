/*
 * Binds permit letter models to rows of permitletter_tab1layout, showing each letter's number,
 * date range, type and reason, remarks and status name, with edit, delete and scan buttons that
 * appear according to the letter's status. Edit and scan start other activities for a result
 * through the hosting activity. Delete asks for confirmation, then sends a JSON request through
 * GetResponseFromOkHTTP with this adapter as the callback. Before sending, the adapter stores the
 * action name in vActionForm, and processFinish reads it back to decide whether to show the server
 * message and ask tab1 to reload.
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
import com.bridetix.rakernas.PermitLetterAddEdit;
import com.bridetix.rakernas.PermitLetter_tab1;
import com.bridetix.rakernas.PermitScan;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.PermitLetterEditModels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PermitLetterAdapter  extends RecyclerView.Adapter<PermitLetterAdapter.PermitLetterHolder> implements AsyncResponse {
    private Context context;
    /**
     * The constructor stores the caller's list itself, and getItemCount and onBindViewHolder read
     * that same list.
     */
    private List<PermitLetterEditModels> PermitLetterlist;
    private Activity activity;
    /**
     * Request code used when starting the edit screen, so the hosting activity can tell this
     * result apart from the scan result (122).
     */
    private int RESULT_ID_EDIT=100;
    public DataUser ds;
    public PermitLetter_tab1 tab1;
    /**
     * Holds the name of the request in flight; it is set in the delete dialog just before sending
     * and checked in processFinish.
     */
    private String vActionForm;

    public PermitLetterAdapter(ArrayList<PermitLetterEditModels> list, PermitLetter activity,
                              PermitLetter_tab1 tab1) {
        PermitLetterlist = list;
        this.activity = activity;
        // Supplies the NIK that goes into every request this adapter sends.
        ds=new DataUser(activity);
        this.tab1=tab1;
    }


    /**
     * The reply must hold a "msg" string, or the JSONException is logged and nothing is shown or
     * refreshed.
     */
    @Override
    public void processFinish(String status, String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            String message = jsonObj.getString("msg");
            // Only a reply to a delete request shows the message and reloads; a reply for any
            // other action is parsed and then dropped.
            if (vActionForm.equals("deletePermitLetter")) {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                // Reloading through the tab makes the deleted letter leave the list once the
                // server has processed the delete.
                tab1.RefreshData();
            }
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
    public PermitLetterHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.permitletter_tab1layout, parent, false);
        return new PermitLetterHolder(view);
    }

    @Override
    public void onBindViewHolder(PermitLetterHolder holder, int position) {
        final PermitLetterEditModels letter = PermitLetterlist.get(position);

        holder.norequest.setText(letter.getRequestnumber());
        holder.datepermit.setText(letter.getTglawal() + " - " + letter.getTglakhir());
        holder.detail.setText(letter.getNamatype()+" / "+letter.getNamareason());
        holder.remarks.setText(letter.getRemarks());
        holder.sts.setText(letter.getStatusname());
        // Rows are recycled, so all three buttons are hidden first; without this a row could keep
        // the buttons of the letter it showed before.
        holder.btnscan.setVisibility(View.GONE);
        holder.btnedit.setVisibility(View.GONE);
        holder.btndelete.setVisibility(View.GONE);
        // Status "1" shows edit and delete, status "3" shows only scan, and any other status shows
        // no buttons.
        if(letter.getStatus().toString().equals("1")){
            holder.btnedit.setVisibility(View.VISIBLE);
            holder.btndelete.setVisibility(View.VISIBLE);
        }

        if(letter.getStatus().toString().equals("3")){
            //QR Code Here
            holder.btnscan.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on every bind so each one captures the letter now shown in this
        // row.
        holder.btnedit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, PermitLetterAddEdit.class);
                intent.putExtra("ACTION", "EDIT");
                intent.putExtra("NOMOR", letter.getRequestnumber());
                activity.startActivityForResult(intent, RESULT_ID_EDIT);
            }
        });

        holder.btnscan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, PermitScan.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing PermitScan in the task is reused and
                // the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("ACTIONFROM","SCANPERMITLETTER");
                intent.putExtra("SECURITYCODE", letter.getSecuritycode());
                intent.putExtra("NOSURAT", letter.getRequestnumber());
                // Request code 122 marks a scan result, as opposed to 100 for edit.
                activity.startActivityForResult(intent,122);
            }
        });


        holder.btndelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Current Permit Letter")
                        .setMessage("Do you want to delete this data?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String JsonRequest = "";
                                // Set before the request so the reply is recognised in
                                // processFinish as a delete.
                                vActionForm = "deletePermitLetter";
                                // The body uses single-quoted keys; only action, nik and nomer
                                // carry values and the other fields are sent empty.
                                JsonRequest = "{'action':'deletePermitLetter','nik':'"+ds.getNIK()+"','tgl1':" +
                                        "'','tgl2':'','type':'','reason':'','remark':'','apr1':'','apr2':''," +
                                        "'nomer':'"+letter.getRequestnumber()+"'}";
                                // The reply arrives asynchronously in this adapter's
                                // processFinish, since the adapter is passed as the AsyncResponse.
                                new GetResponseFromOkHTTP(PermitLetterAdapter.this, "Loading data...", "json",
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
     * Looks up each row's views once when the row is inflated, so binding only sets text,
     * visibility and listeners.
     */
    public class PermitLetterHolder extends RecyclerView.ViewHolder{
        public TextView norequest;
        public TextView datepermit;
        public TextView detail;
        public TextView remarks;
        public TextView sts;
        public Button btnedit;
        public Button btndelete;
        public Button btnscan;

        public PermitLetterHolder(View itemView) {
            super(itemView);
            norequest = itemView.findViewById(R.id.tv_nomorrequest);
            datepermit = itemView.findViewById(R.id.tv_date);
            detail = itemView.findViewById(R.id.tv_detail);
            remarks = itemView.findViewById(R.id.tv_remark);
            sts = itemView.findViewById(R.id.tv_sts);
            btnedit = itemView.findViewById(R.id.Btn_Edit);
            btndelete = itemView.findViewById(R.id.Btn_Delete);
            btnscan = itemView.findViewById(R.id.Btn_scan);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only defers to the base class.
        super.onAttachedToRecyclerView(recyclerView);
    }
}
