/*
 * Shows approved business trips in a RecyclerView, one row per model. Each row is inflated from
 * layout_businesstrip_tab1, and its holder looks up five TextViews once. onBindViewHolder then
 * only sets their text from the model at that position. The adapter keeps the list reference it
 * was given rather than a copy, so whoever changes that list must also call the adapter's notify
 * methods. Rows have no click handling.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.models.BusinessTripModels;

import java.util.ArrayList;

/**
 * Read-only history of approved business trips, one row per BusinessTripModels.
 */
public class BusinessTripAdapter extends RecyclerView.Adapter<BusinessTripAdapter.BusinessTripHolder> {
    /**
     * Read live by getItemCount and onBindViewHolder, so it must not be null and must not change
     * size without a notify call.
     */
    private ArrayList<BusinessTripModels> businessTripModelsList;
    private Context context;

    public BusinessTripAdapter(ArrayList<BusinessTripModels> businessTripModelsList, Context context){
        this.businessTripModelsList = businessTripModelsList;
        this.context = context;
    }

    @NonNull
    @Override
    public BusinessTripHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the row gets the parent's layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_businesstrip_tab1,parent,false);
        return new BusinessTripHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final BusinessTripHolder holder, final int position) {
        // position comes from RecyclerView and is within 0..size-1 only while the list and the
        // adapter's last notify agree.
        final BusinessTripModels trip = businessTripModelsList.get(position);
        holder.nomorsurat.setText(trip.getnomorsurat());
        holder.masatugas.setText(trip.getMasatugas());
        holder.tglsurat.setText(trip.gettglsurat());
        holder.kota.setText(trip.gettglkota());
        holder.keperluan.setText(trip.getkeperluan());
    }

    @Override
    public int getItemCount() {
        return businessTripModelsList.size();
    }

    public class BusinessTripHolder extends RecyclerView.ViewHolder {
        public TextView nomorsurat;
        public TextView masatugas;
        public TextView tglsurat;
        public TextView kota;
        public TextView keperluan;

        /**
         * Runs once per holder, so a recycled row costs only the five setText calls; if an id is
         * missing from the layout its field stays null and binding throws.
         */
        public BusinessTripHolder(@NonNull View itemView) {
            super(itemView);
            nomorsurat =itemView.findViewById(R.id.nomor_surat);
            masatugas =itemView.findViewById(R.id.masa_tugas);
            tglsurat =itemView.findViewById(R.id.tgl_surat);
            kota =itemView.findViewById(R.id.kota_tugas);
            keperluan =itemView.findViewById(R.id.keperluan_tugas);
        }
    }
}
