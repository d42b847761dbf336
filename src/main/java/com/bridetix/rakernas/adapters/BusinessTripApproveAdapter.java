/*
 * Lists pending business trip requests for the signed-in approver, each with Approve and Reject
 * buttons. Binding fills five TextViews and wires both buttons to a yes/no AlertDialog; only "yes"
 * calls UpdateStatus with the action name and the request number. UpdateStatus builds a JSON body
 * that adds the user's NIK from DataUser and starts GetResponseFromOkHTTP with this adapter as its
 * AsyncResponse. When the reply arrives, processFinish reads "msg", toasts it and calls
 * BusinessTripTab3.RefreshData, so the list is fetched again after every decision.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.BusinessTripTab3;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.BusinessTripNeedApproveModels;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Business trip requests waiting for this user's decision. Approve and Reject post to
 * /api/btaction, toast the response's "msg" and ask BusinessTripTab3 to reload.
 */
public class BusinessTripApproveAdapter extends RecyclerView.Adapter<BusinessTripApproveAdapter.BusinessTripApproveHolder> implements AsyncResponse {
    /**
     * Shared with the caller, not copied; each bind and count reads it directly.
     */
    private ArrayList<BusinessTripNeedApproveModels> businessTripNeedApproveModelsList;
    private Activity activity;
    /**
     * Built once in the constructor; UpdateStatus reads the NIK from it at click time rather than
     * at bind time.
     */
    public DataUser ds;
    /**
     * The owning tab; processFinish calls it after every parsed reply, so it must not be null.
     */
    BusinessTripTab3 businessTripTab3;

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String response) {
        // A body that is not JSON or has no "msg" key ends in the catch, so nothing is toasted and
        // the list is not refreshed.
        try {
            JSONObject json = new JSONObject(response);
            String Msg = json.getString("msg");
            Toast.makeText(activity, Msg, Toast.LENGTH_LONG).show();
            // The reply status is not checked: any parsed reply, whether the server accepted the
            // action or refused it, shows the server's message and reloads the list.
            businessTripTab3.RefreshData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }

    /**
     * Needs an Activity, not just a Context, because the confirm dialogs are built on it and its
     * toasts are shown on it.
     */
    public BusinessTripApproveAdapter(ArrayList<BusinessTripNeedApproveModels> businessTripNeedApproveModels, Activity activity, BusinessTripTab3 businessTripTab3){
        this.businessTripNeedApproveModelsList = businessTripNeedApproveModels;
        this.activity = activity;
        ds = new DataUser(activity);
        this.businessTripTab3 = businessTripTab3;
    }

    @NonNull
    @Override
    public BusinessTripApproveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_businesstrip_tab3,parent,false);
        return new BusinessTripApproveHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BusinessTripApproveHolder holder, final int position) {
        // Captured as final for the listeners below; every bind replaces both listeners, so a
        // recycled holder never acts on the request it showed before.
        final BusinessTripNeedApproveModels trip = businessTripNeedApproveModelsList.get(position);

        holder.nomorpengajuan.setText(trip.getNosuratpengajuan());
        // Requester and request date share one TextView, with the date in parentheses after the
        // name.
        holder.pengajuan.setText(trip.getRequestby() + " ( " + trip.getTglrequest() + " )");
        holder.masatugas.setText(trip.getMasatugas());
        holder.tujuan.setText(trip.getTujuan());
        holder.keperluan.setText(trip.getkeperluan());

        // Dismissing the dialog or pressing "no" sends nothing; only the positive button reaches
        // UpdateStatus.
        holder.IVApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Approve Business Trip")
                        .setMessage("Do you want to approve this business trip?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The same request number shown in the row is sent as "nomor", and
                                // the server matches the request by it.
                                UpdateStatus("approvebusinesstrip", trip.getNosuratpengajuan());
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });

        holder.IVReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Reject Business Trip")
                        .setMessage("Do you want to reject this business trip?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same call as approve; the server tells the two apart only by the
                                // "action" value.
                                UpdateStatus("rejectbusinesstrip", trip.getNosuratpengajuan());
                            }})
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return businessTripNeedApproveModelsList.size();
    }

    public class BusinessTripApproveHolder extends RecyclerView.ViewHolder {
        public TextView nomorpengajuan;
        public TextView pengajuan;
        public TextView masatugas;
        public TextView tujuan;
        public TextView keperluan;
        public Button IVApprove;
        public Button IVReject;

        /**
         * The ids must exist in layout_businesstrip_tab3, or a field stays null and binding or
         * wiring throws.
         */
        public BusinessTripApproveHolder(@NonNull View itemView) {
            super(itemView);
            nomorpengajuan =itemView.findViewById(R.id.nomor_pengajuan);
            pengajuan =itemView.findViewById(R.id.yangmengajukan);
            masatugas =itemView.findViewById(R.id.masa_tugas);
            tujuan =itemView.findViewById(R.id.tujuan_tugas);
            keperluan =itemView.findViewById(R.id.keperluan_tugas);
            IVApprove=itemView.findViewById(R.id.IVApprove);
            IVReject=itemView.findViewById(R.id.IVReject);
        }
    }

    /**
     * Posts the action (approvebusinesstrip or rejectbusinesstrip) for one request, in the JSON
     * form /api/btaction takes.
     */
    void UpdateStatus(String action, String nomor)
    {
        // Worked example: action "approvebusinesstrip", NIK 1002 and nomor PST/2024/0002 give
        // {"action":"approvebusinesstrip","nik":"1002","nomor":"PST/2024/0002"}.
        String Param = "{\"action\":\"" + action + "\",\"nik\":\"" + ds.getNIK() + "\",\"nomor\":\"" + nomor + "\"}";
        // This adapter is passed as the callback, so the reply comes back to processFinish; a new
        // task object is created for each click.
        GetResponseFromOkHTTP process = new GetResponseFromOkHTTP(BusinessTripApproveAdapter.this, "Loading data...", "json", "/api/btaction", Param, "YOUR_API_KEY", "YOUR_API_SECRET");
        // Runs asynchronously; the row stays on screen until the refresh in processFinish reloads
        // the list.
        process.execute();
    }
}
