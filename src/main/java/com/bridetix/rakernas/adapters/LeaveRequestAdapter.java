/*
 * Lists the current user's own leave requests, with Edit and Delete per row. Edit opens
 * `LeaveApplicationAddEdit` for a result, passing the row's model and ACTION "EDIT". It is shown
 * only while the request has no first approval. Delete asks for confirmation, then sends a
 * "deleteleave" action through `GetResponseFromOkHTTP` with this adapter as the callback.
 * `processFinish` shows the server message and calls `LeaveApplicationTab2.RefreshData` to reload
 * the list.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.LeaveApplicationAddEdit;
import com.bridetix.rakernas.LeaveApplicationTab2;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveRequestModels;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveRequestAdapter extends RecyclerView.Adapter<LeaveRequestAdapter.LeaveRequestHolder> implements AsyncResponse {
    private ArrayList<LeaveRequestModels> leaveRequestModelsList;
    private Activity activity;
    public DataUser ds;
    /**
     * Request code 103 is passed to `startActivityForResult`. The activity gets it back in its
     * result callback to recognise the editor's return.
     */
    private Integer RESULT_ID = 103;
    ProgressDialog Dialog;
    LeaveApplicationTab2 leaveApplicationTab2;

    @Override
    public void processStart(String message) {

    }

    /**
     * Every response is treated as a delete result. It must be JSON with "msg". On a parse error
     * the exception is printed and the list is reloaded, so it shows whether the row is gone.
     */
    @Override
    public void processFinish(String status, String response) {
        try {
            JSONObject json = new JSONObject(response);
            String Msg = json.getString("msg");
            Toast.makeText(activity, Msg, Toast.LENGTH_LONG).show();
            leaveApplicationTab2.RefreshData();
        } catch (JSONException e) {
            e.printStackTrace();
            leaveApplicationTab2.RefreshData();
        }
    }

    @Override
    public void processFailure(String message) {

    }

    /**
     * Keeps the caller's `ArrayList` by reference. `leaveApplicationTab2` must be non-null because
     * `processFinish` calls it in both of its paths.
     */
    public LeaveRequestAdapter(ArrayList<LeaveRequestModels> leaveRequestModels, Activity activity, LeaveApplicationTab2 leaveApplicationTab2){
        this.leaveRequestModelsList = leaveRequestModels;
        this.activity = activity;
        this.leaveApplicationTab2 = leaveApplicationTab2;
        ds = new DataUser(activity);
    }

    @NonNull
    @Override
    public LeaveRequestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_leaveapplication_tab2,parent,false);
        return new LeaveRequestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeaveRequestHolder holder, final int position) {
        final LeaveRequestModels leave = leaveRequestModelsList.get(position);

        holder.nomorpengajuan.setText(leave.getNosurat());
        holder.masacuti.setText(leave.getTglmulai() + " - " +  leave.getTglsampai());
        holder.tujuancuti.setText(leave.getNamaketerangancuti() + " - " + leave.getTujuan() );
        holder.keterangancuti.setText(leave.getKeterangan());
        // The risk point and its note are converted with `toString`, so both must be non-null for
        // every row.
        holder.hsepoint.setText(leave.getHse_riskpoint().toString() + " ( " +  leave.getHse_riskket().toString() + " ) ");

        // A ket_approve2 of "-" means there is no second approval. The second field is set to a
        // space, so recycled rows do not keep old text. Otherwise the first approval is shown with
        // its date on a new line.
        if(leave.getKet_approve2().equals("-")){
            holder.directapprove.setText(leave.getKet_approve1());
            holder.hrapprove.setText(" ");
        }
        else
        {
            holder.directapprove.setText(leave.getKet_approve1() + " \n on : " + leave.getApprove1_on());
            holder.hrapprove.setText(leave.getKet_approve2());
        }

        // Editing is only allowed before the first approval
        if(!leave.getApprove1_on().toString().equals("-")){
            holder.BtnEdit.setVisibility(View.INVISIBLE);
        }else
            {
                holder.BtnEdit.setVisibility(View.VISIBLE);
            }

        holder.BtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LeaveApplicationAddEdit.class);
                // The whole model is handed to the editor as an extra, which requires
                // `LeaveRequestModels` to be `Serializable` or `Parcelable`. ACTION "EDIT" tells
                // the editor it is changing an existing request.
                intent.putExtra("leaveRequestModelsList",leave);
                intent.putExtra("ACTION","EDIT");
                activity.startActivityForResult(intent, RESULT_ID);
            }
        });

        holder.BtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(activity)
                        .setTitle("Current Leave")
                        .setMessage("Do you want to delete this leave?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                // Only nik and nomorsurat carry data. The other keys are filled
                                // with '-', '0' or an empty session so the request has the full
                                // field set. The action "deleteleave" is posted to
                                // `/api/LeaveGetTotalDay`, and its reply is handled by
                                // `processFinish`.
                                String Param = "{'action':'deleteleave','nik':'" + ds.getNIK() + "','tanggalawal':'-','tanggalakhir':'-','idketerangancuti':'-','tujuan':'-','catatan':'-','idapprove':'-'," +
                                        "'nomorsurat' : '"+ leave.getNosurat() +"','totalhari' : '0','session':'', 'riskpoint':'0'}";
                                GetResponseFromOkHTTP process = new GetResponseFromOkHTTP(LeaveRequestAdapter.this, "Loading data...", "json", "/api/LeaveGetTotalDay", Param, "YOUR_API_KEY", "YOUR_API_SECRET");
                                process.execute();

                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return leaveRequestModelsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class LeaveRequestHolder extends RecyclerView.ViewHolder {
        public TextView nomorpengajuan;
        public TextView masacuti;
        public TextView tujuancuti;
        public TextView keterangancuti;
        public TextView directapprove;
        public TextView hrapprove;
        /**
         * These buttons are private, yet the enclosing adapter may still read them because Java
         * grants access to nested classes.
         */
        private Button BtnEdit, BtnDelete;
        public TextView hsepoint;

        /**
         * The parameter is named Holderitem, but the lookups use the inherited `itemView`. That
         * field is set by `super(Holderitem)`, so the `super` call must stay first.
         */
        public LeaveRequestHolder(@NonNull View Holderitem) {
            super(Holderitem);

            nomorpengajuan =itemView.findViewById(R.id.nomor_pengajuan);
            masacuti =itemView.findViewById(R.id.masa_cuti);
            tujuancuti =itemView.findViewById(R.id.tujuan_cuti);
            keterangancuti =itemView.findViewById(R.id.keterangan_cuti);
            directapprove =itemView.findViewById(R.id.directapprove);
            hrapprove =itemView.findViewById(R.id.hrapprove);
            BtnEdit = itemView.findViewById(R.id.BtnEdit);
            BtnDelete = itemView.findViewById(R.id.BtnDelete);
            hsepoint=itemView.findViewById(R.id.hsepoint);
        }
    }
}
