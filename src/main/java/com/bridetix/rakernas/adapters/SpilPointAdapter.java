/*
 * Shows a history of point transactions, one row per SPILPointModels item, with date, type,
 * status, remarks and a formatted point amount. The type shows green when it is exactly "IN" and
 * crimson otherwise. The status shows crimson for "Reject", steel blue for "On Process" and green
 * for any other value. The amount arrives as a string and is parsed to a double before it is
 * formatted.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.SpilPoint_tab2;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.SPILPointModels;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class SpilPointAdapter extends RecyclerView.Adapter<SpilPointAdapter.BrideTixPointlistHolder> {

    private Context context;
    private Activity activity;
    private List<SPILPointModels> BrideTixPointlist;
    SpilPoint_tab2 SpilPoint_tab2;
    public DataUser ds;
    /**
     * Groups thousands and keeps up to two decimals, dropping trailing zeros.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    /**
     * Shared by every bind and overwritten with each row's amount before it is shown.
     */
    String nominal_ = "0";

    public SpilPointAdapter(List<SPILPointModels> BrideTixPointModels, Activity ctx, SpilPoint_tab2 _spilpointTab) {
        BrideTixPointlist = BrideTixPointModels;
        activity = ctx;
        ds = new DataUser(activity);
        SpilPoint_tab2 = _spilpointTab;
    }

    @NonNull
    @Override
    public BrideTixPointlistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_spilpoint_history, parent, false);
        return new BrideTixPointlistHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull BrideTixPointlistHolder holder, int position) {
        final SPILPointModels spilPointModels = BrideTixPointlist.get(position);

        nominal_ = "0";
        // For "1500.5" this gives 1500.5, shown as "1,500.5" with comma grouping; a non-numeric
        // string makes parseDouble throw NumberFormatException, which is not caught here.
        nominal_ = formatter.format(Double.parseDouble(spilPointModels.getTrans_pointto()));

        // Only the exact string "IN" counts as incoming; "in" or any other value gets the crimson
        // colour.
        if(spilPointModels.getTrans_trans().equals("IN")){
            holder.txttype.setTextColor(Color.parseColor("#0f7b3f"));
        }else{
            holder.txttype.setTextColor(Color.parseColor("#DC143C"));
        }

        // Checked in this order, and anything other than the two named statuses falls through to
        // green.
        if(spilPointModels.getTrans_sts().equals("Reject")){
            holder.txtsts.setTextColor(Color.parseColor("#DC143C"));
        }else if(spilPointModels.getTrans_sts().equals("On Process")){
            holder.txtsts.setTextColor(Color.parseColor("#4682B4"));
        }else{
            holder.txtsts.setTextColor(Color.parseColor("#0f7b3f"));
        }

        // Colours are set above on every bind, so a recycled row never keeps an earlier row's
        // colour.
        holder.txttype.setText(spilPointModels.getTrans_trans());
        holder.txtdate.setText(spilPointModels.getTrans_on());
        holder.txtsts.setText(spilPointModels.getTrans_sts());
        holder.txtremarks.setText(spilPointModels.getTrans_remarks());
        holder.txtpoint.setText(nominal_);

    }

    @Override
    public int getItemCount() {
        // Reads the size of the list the constructor received, without a copy.
        return BrideTixPointlist.size();
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Only calls the superclass and adds no behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class BrideTixPointlistHolder extends RecyclerView.ViewHolder {
        public TextView txtdate,txttype,txtsts,txtremarks,txtpoint;

        public BrideTixPointlistHolder(@NonNull View itemView) {
            super(itemView);
            txtdate = itemView.findViewById(R.id.txtdate);
            txttype = itemView.findViewById(R.id.txttype);
            txtsts = itemView.findViewById(R.id.txtsts);
            txtremarks = itemView.findViewById(R.id.txtremarks);
            // The point field is bound to the view with id txtmypoint, not one named txtpoint.
            txtpoint = itemView.findViewById(R.id.txtmypoint);
        }
    }
}
