/*
 * Lists Saturday dates with a status, one row per SaturdayModels item, each inflated from
 * layout_attendance_tab3. Binding writes the date and the status and colours the status green when
 * it is exactly "On" and red for any other value.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.SaturdayModels;

import java.util.List;

/**
 * The holder type is fixed by the generic parameter, so onBindViewHolder receives a
 * SaturdayOffHolder without a cast.
 */
public class SaturdayOffAdapter extends RecyclerView.Adapter<SaturdayOffAdapter.SaturdayOffHolder> {

    private Context context;
    private List<SaturdayModels> saturdayModelsList;
    public DataUser ds;

    @NonNull
    @Override
    public SaturdayOffHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_attendance_tab3, parent, false);
        return new SaturdayOffHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SaturdayOffHolder holder, int position) {
        SaturdayModels saturdayModels = saturdayModelsList.get(position);
        holder.SaturdayDate.setText(saturdayModels.getSaturdayDate());
        // The comparison is case-sensitive, so "on" or "ON" is shown in red like any status other
        // than "On".
        if (saturdayModels.getSaturdayStatus().equals("On")) {
            holder.SaturdayStatus.setTextColor(Color.parseColor("#329118"));
        } else {
            //Merah
            holder.SaturdayStatus.setTextColor(Color.RED);
        }
        // The text is set after the colour, and the colour is set on every bind, so a recycled row
        // never keeps the colour of an earlier item.
        holder.SaturdayStatus.setText(saturdayModels.getSaturdayStatus());
    }
    @Override
    public int getItemCount() {
        // Reads the size of the list passed to the constructor, so changes to that list show once
        // the adapter is notified.
        return saturdayModelsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only calls the superclass and adds no behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public SaturdayOffAdapter(Context context, List<SaturdayModels> saturdayModelsList) {
        this.context = this.context;
        this.ds = ds;
        // The caller's list is stored as it is, without a copy, and every bind reads from it.
        this.saturdayModelsList = saturdayModelsList;
    }
    /**
     * Finds the date and status TextViews by id once per inflated row.
     */
    public class SaturdayOffHolder extends RecyclerView.ViewHolder {
        public TextView SaturdayDate, SaturdayStatus;

        public SaturdayOffHolder(@NonNull View itemView) {
            super(itemView);

            SaturdayDate = itemView.findViewById(R.id.tvDate);
            SaturdayStatus = itemView.findViewById(R.id.tvStatus);
        }
    }
}
