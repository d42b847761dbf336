/*
 * Shows a read-only list of past leave records in a RecyclerView. The caller's list is kept by
 * reference and each row is filled from it by position. A small holder class looks up the three
 * text views once per inflated row, and the bind step only sets their text. No clicks or network
 * calls are handled here.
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
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.LeaveHistoryModels;

import java.util.List;

/**
 * Adapter that reads from the list it was given and never changes it; `getItemCount` and
 * `onBindViewHolder` both go through that same list.
 */
public class LeaveApplicationsHistAdapter extends RecyclerView.Adapter<LeaveApplicationsHistAdapter.LeaveApplicationsHistHolder> {
    private List<LeaveHistoryModels> leaveHistoryModelsList;
    private Context context;
    public DataUser ds;

    /**
     * The list is stored by reference, not copied. Later changes by the caller show up only after
     * the caller notifies this adapter.
     */
    public LeaveApplicationsHistAdapter(List<LeaveHistoryModels> leaveHistoryModelsList, Context context){
        this.leaveHistoryModelsList = leaveHistoryModelsList;
        this.context = context;
        ds = new DataUser(context);
    }

    @NonNull
    @Override
    public LeaveApplicationsHistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself. The parent is still
        // used so the layout params of the root view are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_leaveapplication_tab1,parent,false);
        return new LeaveApplicationsHistHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LeaveApplicationsHistHolder holder, final int position) {
        // The position comes from RecyclerView and is always below `getItemCount`, so it indexes
        // the same list whose size is reported there.
        final LeaveHistoryModels LeaveHistory = leaveHistoryModelsList.get(position);
        holder.nomorsurat.setText(LeaveHistory.getNomorsurat());
        holder.masacuti.setText(LeaveHistory.getMasaCuti());
        holder.keterangan.setText(LeaveHistory.getKeteranganCuti());
    }

    @Override
    public int getItemCount() {
        return leaveHistoryModelsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Caches the three text views so rebinding a recycled row does not repeat the `findViewById`
     * lookups.
     */
    public class LeaveApplicationsHistHolder extends RecyclerView.ViewHolder {
        public TextView nomorsurat;
        public TextView masacuti;
        public TextView keterangan;

        public LeaveApplicationsHistHolder(@NonNull View itemView) {
            super(itemView);
            nomorsurat =itemView.findViewById(R.id.nomor_suratcuti);
            masacuti =itemView.findViewById(R.id.txt_massacuti);
            keterangan =itemView.findViewById(R.id.txt_keterangancuti);
        }
    }
}
