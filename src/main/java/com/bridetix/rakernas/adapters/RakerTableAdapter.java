/*
 * Lists RakerTable entries, each a meja and a nama, in a RecyclerView. Every layout_raker_table
 * item holds two sections, linearName and linearTable, and binding shows one and hides the other
 * depending on the sortby mode fixed at construction. Both sections show the same two values.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.RakerTable;

import java.util.List;

public class RakerTableAdapter extends RecyclerView.Adapter<RakerTableAdapter.RakerTableListHolder> {

    public class RakerTableListHolder extends RecyclerView.ViewHolder {
        public TextView textTableName1;
        public TextView textEmployeeName1;

        public TextView textTableName2;
        public TextView textEmployeeName2;

        public LinearLayout linearName;
        public LinearLayout linearTable;

        public RakerTableListHolder(View itemView) {
            super(itemView);
            textTableName1 = itemView.findViewById(R.id.textTableName1);
            textEmployeeName1 = itemView.findViewById(R.id.textEmployeeName1);

            textTableName2 = itemView.findViewById(R.id.textTableName2);
            textEmployeeName2 = itemView.findViewById(R.id.textEmployeeName2);

            linearName = itemView.findViewById(R.id.linearName);
            linearTable = itemView.findViewById(R.id.linearTable);
        }
    }

    private List<RakerTable> rakerTableList;
    private Context context;
    public DataUser ds;
    /**
     * Only the exact, case-sensitive value "name" selects the linearName section; any other
     * non-null value selects linearTable.
     */
    private String sortby;

    public RakerTableAdapter(List<RakerTable> rakerTableList, Context context, String sortby) {


        this.rakerTableList = rakerTableList;
        this.context = context;
        this.ds = new DataUser(context); //aksesotorisasidata
        this.sortby = sortby;

    }

    @Override
    public RakerTableListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.layout_raker_table, parent, false);
        return new RakerTableListHolder(v);
    }

    @Override
    public void onBindViewHolder(RakerTableListHolder holder, int position) {
        RakerTable rakerTable = rakerTableList.get(position);
        // Both visibilities are set on every bind, so a recycled holder always shows exactly one
        // section.
        if(sortby.equals("name")) {
            holder.linearTable.setVisibility(View.GONE);
            holder.linearName.setVisibility(View.VISIBLE);
            // The name mode fills the "1" views and the table mode fills the "2" views, each with
            // the same meja and nama.
            holder.textTableName1.setText(rakerTable.getMeja());
            holder.textEmployeeName1.setText(rakerTable.getNama());
        }
        else {
            holder.linearTable.setVisibility(View.VISIBLE);
            holder.linearName.setVisibility(View.GONE);
            holder.textTableName2.setText(rakerTable.getMeja());
            holder.textEmployeeName2.setText(rakerTable.getNama());
        }
    }

    @Override
    public int getItemCount() {
        return rakerTableList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
