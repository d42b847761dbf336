/*
 * Lists leave requests for an approver. Open items get Approve and Reject buttons, and items that
 * are already handled are shown as history. Each button asks for confirmation, then sends an
 * action to `/api/LeaveUpdStatus` through `GetResponseFromOkHTTP`, with this adapter as the
 * callback. `ProcessFlag` is set just before each request so that `processFinish` knows the result
 * belongs to an approve or reject. On such a result the server's "msg" is shown and
 * `LeaveApplicationTab3` is asked to reload the list. The progress dialog is built in
 * `onCreateViewHolder`, so at least one row must have been created before any request callback
 * runs.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.LeaveApplicationTab3;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveNeedApproveModel;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveNeedApproveAdapter extends RecyclerView.Adapter<LeaveNeedApproveAdapter.LeaveNeedApproveHolder> implements AsyncResponse {
    private List<LeaveNeedApproveModel> leaveNeedApproveModelList;
    private Activity activity;
    public DataUser ds;
    /**
     * Holds "LeaveApprove" or "LeaveReject" for the request most recently started by
     * `ApproveLeave` or `RejectLeave`. It stays null until one of them runs.
     */
    private String ProcessFlag;
    /**
     * Replaced each time `onCreateViewHolder` runs. All callbacks therefore use the most recently
     * created dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Owner screen whose `RefreshData` is called after an approve or reject result, so the list
     * reflects the server's new state.
     */
    LeaveApplicationTab3 leaveApplicationTab3;

    /**
     * Shows the loading dialog. `setCancelable(false)` keeps the back key from closing it while
     * the request is running. The message argument is not shown; the text is always "Loading ...".
     */
    @Override
    public void processStart(String message) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progressDialog.setTextLoading("Loading ...");
    }

    /**
     * The dialog is dismissed first, whatever the outcome. Only approve and reject results are
     * handled further. The response must be a JSON object with a "msg" string. On a
     * `JSONException` the trace is printed, no toast appears and the list is not refreshed.
     */
    @Override
    public void processFinish(String status, String response) {
        progressDialog.dismiss();

        if(ProcessFlag == "LeaveApprove" || ProcessFlag == "LeaveReject")
        {
            try {
                JSONObject json = new JSONObject(response);
                String Msg = json.getString("msg");
                Toast.makeText(activity, Msg, Toast.LENGTH_LONG).show();
                leaveApplicationTab3.RefreshData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the dialog and shows the failure text as a long toast. There is no refresh, so rows
     * keep their previous state.
     */
    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public LeaveNeedApproveAdapter(List<LeaveNeedApproveModel> leaveNeedApproveModel, Activity activity, LeaveApplicationTab3 leaveApplicationTab3){
        this.leaveNeedApproveModelList = leaveNeedApproveModel;
        this.activity = activity;
        ds = new DataUser(activity);
        this.leaveApplicationTab3 = leaveApplicationTab3;
    }

    @NonNull
    @Override
    public LeaveNeedApproveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_leaveapplication_tab3,parent,false);
        LeaveNeedApproveHolder holder = new LeaveNeedApproveHolder(view);
        // Built here because the activity context is available. `processStart` and `processFinish`
        // depend on this having run at least once.
        progressDialog = new ProgressDialog(activity);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final LeaveNeedApproveHolder holder, final int position) {
        final LeaveNeedApproveModel leave = leaveNeedApproveModelList.get(position);
        String Days = leave.getJumlah_hari().toString().equals("1") ? "day" : "days";

        holder.pengajuan.setText(leave.getKetpengajuan());
        holder.masacuti.setText(leave.getTglmulai() + " - " + leave.getTglsampai() + " ( " + leave.getJumlah_hari() + " "+ Days + " ) " );
        holder.tujuancuti.setText(leave.getNamaketerangancuti() + " - " + leave.getTujuan());
        holder.keterangancuti.setText(leave.getKeterangan());
        holder.tvSisacuti.setText(leave.getSisacuti());
        holder.tvCutiterakhir.setText(leave.getCutiterakhir());
        // Reads the risk point and its note as fields rather than getters. Both are converted with
        // `toString`, so neither may be null.
        holder.hsepointrisk.setText(leave.hseriskpoint.toString() + " ( " +  leave.hse_riskket.toString() + " )");

        // An isoutstanding value of "0" marks a request that is already decided. It hides both
        // buttons and the four detail layouts, and prefixes the number with " ( HISTORY ) ". Both
        // branches set every view's visibility. This matters because holders are recycled: without
        // the else branch, a reused row could keep a previous history row's hidden buttons.
        if(leave.getIsoutstanding().toString().equals("0"))
        {
            holder.IVApprove.setVisibility(View.GONE);
            holder.IVReject.setVisibility(View.GONE);
            holder.lay1.setVisibility(View.GONE);
            holder.lay2.setVisibility(View.GONE);
            holder.lay3.setVisibility(View.GONE);
            holder.lay4.setVisibility(View.GONE);
            holder.nomorpengajuan.setText(" ( HISTORY ) " + leave.getNosurat());
        } else
                {
                    holder.IVApprove.setVisibility(View.VISIBLE);
                    holder.IVReject.setVisibility(View.VISIBLE);
                    holder.lay1.setVisibility(View.VISIBLE);
                    holder.lay2.setVisibility(View.VISIBLE);
                    holder.lay3.setVisibility(View.VISIBLE);
                    holder.lay4.setVisibility(View.VISIBLE);
                    holder.nomorpengajuan.setText(leave.getNosurat());
                }

        // The listener is set again on each bind so that it captures this row's `leave`. A
        // recycled button therefore acts on the row it now shows. "No" has a null listener, which
        // only closes the dialog.
        holder.IVApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Approve Leave")
                        .setMessage("Do you want to approve this leave?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ApproveLeave(leave.getNosurat());
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        // Same confirmation pattern as approve, but the positive button calls `RejectLeave` with
        // this row's nosurat.
        holder.IVReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Reject Leave")
                        .setMessage("Do you want to reject this leave?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                RejectLeave(leave.getNosurat());
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        // A ket_approve2 of "-" means there is no second-stage result yet. The first approval text
        // is shown alone and the second field gets a single space, so a recycled row does not show
        // stale text. Otherwise the first approval gets its date on a new line.
        if(leave.getKet_approve2().equals("-")){
            holder.directapprove.setText(leave.getKet_approve1());
            holder.hrapprove.setText(" ");
        }
        else
        {
            holder.directapprove.setText(leave.getKet_approve1() + " \n on : " + leave.getApprove1_on());
            holder.hrapprove.setText(leave.getKet_approve2());
        }
    }

    @Override
    public int getItemCount() {
        return leaveNeedApproveModelList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up every view of the row once. The four `LinearLayout`s are the detail blocks that are
     * toggled together with the buttons in `onBindViewHolder`.
     */
    public class LeaveNeedApproveHolder extends RecyclerView.ViewHolder {
        public TextView nomorpengajuan;
        public TextView masacuti;
        public TextView tujuancuti;
        public TextView keterangancuti;
        public TextView directapprove;
        public TextView hrapprove;

        public TextView pengajuan;
        public LinearLayout lay1;
        public LinearLayout lay2;
        public LinearLayout lay3;
        public LinearLayout lay4;

        public Button IVApprove;
        public Button IVReject;

        public TextView tvSisacuti, tvCutiterakhir, hsepointrisk;

        public LeaveNeedApproveHolder(@NonNull View itemView) {
            super(itemView);
            nomorpengajuan =itemView.findViewById(R.id.nomor_pengajuan);
            masacuti =itemView.findViewById(R.id.masa_cuti);
            tujuancuti =itemView.findViewById(R.id.tujuan_cuti);
            keterangancuti =itemView.findViewById(R.id.keterangan_cuti);
            directapprove =itemView.findViewById(R.id.directapprove);
            hrapprove =itemView.findViewById(R.id.hrapprove);
            pengajuan =itemView.findViewById(R.id.yangmengajukancuti);
            IVApprove=itemView.findViewById(R.id.IVApprove);
            IVReject=itemView.findViewById(R.id.IVReject);

            tvSisacuti=itemView.findViewById(R.id.tvSisacuti);
            tvCutiterakhir=itemView.findViewById(R.id.tvCutiterakhir);
            hsepointrisk=itemView.findViewById(R.id.hse_riskpoint);
            lay1 = itemView.findViewById(R.id.linlay_1);
            lay2 = itemView.findViewById(R.id.linlay_2);
            lay3 = itemView.findViewById(R.id.linlay_3);
            lay4 = itemView.findViewById(R.id.linlay_4);
        }
    }

    /**
     * Builds a single-quoted object text. For example, nik 123 and nosurat A1 give
     * {'action':'APPROVE','nik':'123','nosurat':'A1'}. The flag is set before `execute` so that
     * `processFinish` sees "LeaveApprove" when the response arrives.
     */
    void ApproveLeave(String nosurat)
    {
        String Param = "{'action':'APPROVE','nik':'" + ds.getNIK() + "','nosurat':'"+ nosurat +"'}";
        ProcessFlag = "LeaveApprove";
        GetResponseFromOkHTTP process = new GetResponseFromOkHTTP(LeaveNeedApproveAdapter.this, "Loading data...", "json", "/api/LeaveUpdStatus", Param, "YOUR_API_KEY", "YOUR_API_SECRET");
        process.execute();
    }

    /**
     * Mirrors `ApproveLeave` with action REJECT and flag "LeaveReject". Both send to the same
     * endpoint, and the server tells them apart only by the action value.
     */
    void RejectLeave(String nosurat)
    {
        String Param = "{'action':'REJECT','nik':'" + ds.getNIK() + "','nosurat':'"+ nosurat +"'}";
        ProcessFlag = "LeaveReject";
        GetResponseFromOkHTTP process = new GetResponseFromOkHTTP(LeaveNeedApproveAdapter.this, "Loading data...", "json", "/api/LeaveUpdStatus", Param, "YOUR_API_KEY", "YOUR_API_SECRET");
        process.execute();
    }
}
