/*
 * Lists the signed-in user's own business trip requests with their approval status and an Edit
 * button in each row. The button shows only while the request's approve date is "-". It opens
 * BusinessTripAddEdit with the request in extra "DataBT" and "ACTION" set to "EDIT". The edit
 * screen is started for a result through the owning BusinessTripTab2 with request code RESULT_ID,
 * so the result reaches that fragment rather than the activity.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.BusinessTripAddEdit;
import com.bridetix.rakernas.BusinessTripTab2;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.BusinessTripReqModels;

import java.util.ArrayList;

/**
 * The user's own business trip requests with their approval state. A request can be edited until
 * it is approved.
 */
public class BusinessTripReqAdapter extends RecyclerView.Adapter<BusinessTripReqAdapter.BusinessTripReqHolder> {
    /**
     * Held by reference; the caller must notify the adapter after changing it.
     */
    private ArrayList<BusinessTripReqModels> businessTripReqModelsList;
    private Activity activity;
    /**
     * The request code for the edit screen; the fragment's result handling receives this same
     * value.
     */
    private Integer RESULT_ID = 103;
    /**
     * Must be set before any Edit click, since the click starts the edit screen through it.
     */
    BusinessTripTab2 businessTripTab2;

    public BusinessTripReqAdapter(ArrayList<BusinessTripReqModels> businessTripReqModels, Activity activity, BusinessTripTab2 businessTripTab2){
        this.businessTripReqModelsList = businessTripReqModels;
        this.activity = activity;
        this.businessTripTab2 = businessTripTab2;
    }

    @NonNull
    @Override
    public BusinessTripReqHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_businesstrip_tab2,parent,false);
        return new BusinessTripReqHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BusinessTripReqHolder holder, final int position) {
        // Captured final so the Edit listener sends the model bound here; each bind replaces the
        // listener, so a recycled holder never edits the previous row's request.
        final BusinessTripReqModels trip = businessTripReqModelsList.get(position);

        holder.nomorpengajuan.setText(trip.getNosuratpengajuan());
        holder.masatugas.setText(trip.getMasatugas());
        holder.keperluan.setText(trip.getkeperluan());
        holder.statusapprove.setText(trip.getStatusApprove());

        // Editing is only allowed while the request is not approved
        if("-".equals(trip.getApproveon())){
            // Both branches set the visibility on every bind because a recycled holder keeps the
            // previous row's state; INVISIBLE still reserves the button's space, so rows keep the
            // same layout.
            holder.BtnEdit.setVisibility(View.VISIBLE);
        }else
            {
                holder.BtnEdit.setVisibility(View.INVISIBLE);
            }

        holder.BtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, BusinessTripAddEdit.class);
                // The model object itself travels as the extra, so BusinessTripReqModels must be
                // Serializable or Parcelable for putExtra to accept it.
                intent.putExtra("DataBT", trip);
                intent.putExtra("ACTION", "EDIT");
                // Started from the fragment, because only BusinessTripTab2.onActivityResult reloads.
                businessTripTab2.startActivityForResult(intent, RESULT_ID);
            }
        });
    }

    @Override
    public int getItemCount() {
        return businessTripReqModelsList.size();
    }

    public class BusinessTripReqHolder extends RecyclerView.ViewHolder {
        public TextView nomorpengajuan;
        public TextView masatugas;
        public TextView keperluan;
        public TextView statusapprove;
        private Button BtnEdit;

        /**
         * Looks up the four texts and the button once per holder; a missing id leaves a null field
         * that throws at bind.
         */
        public BusinessTripReqHolder(@NonNull View itemView) {
            super(itemView);
            nomorpengajuan =itemView.findViewById(R.id.nomor_pengajuan);
            masatugas =itemView.findViewById(R.id.masa_tugas);
            keperluan =itemView.findViewById(R.id.keperluan_tugas);
            statusapprove =itemView.findViewById(R.id.status_approve);
            BtnEdit = itemView.findViewById(R.id.BtnEdit);
        }
    }
}
