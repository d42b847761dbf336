/*
 * Shows a list of divisions as a checklist whose selection state lives in each Division as the
 * text YES or NO. Binding copies that text into a textSelected view and picks a checked or empty
 * box icon. Tapping the icon flips the model's value and calls notifyDataSetChanged, so every row
 * is rebound from the list. Because the list is held by reference, the code that passed it in sees
 * the updated selections.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Division;

import java.util.List;

public class DivisionAdapter extends RecyclerView.Adapter<DivisionAdapter.DivisionListHolder> {
    private List<Division> divisionList;
    private Context context;
    public DataUser ds;

    public DivisionAdapter(List<Division> divisionList, Context ctx) {
        this.divisionList = divisionList;
        this.context = ctx;
        this.ds = new DataUser(ctx);
    }

    @Override
    public DivisionListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_division, parent, false);
        return new DivisionListHolder(v);
    }

    @Override
    public void onBindViewHolder(final DivisionListHolder holder, final int position) {
        final Division division = divisionList.get(position);
        holder.textNameDivision.setText(division.getNamadivisi());
        holder.textSelected.setText(division.getSelected());
        // Only exactly YES counts as checked; NO, an empty string or any other value shows the
        // empty box.
        if (division.getSelected().equals("YES")) {
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_black_24dp));
        } else {
            holder.imgCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_check_box_outline_blank_black_24dp));
        }

        holder.imgCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current state is read back from the text shown in the row, which the last
                // bind set from the model. So any value other than YES becomes YES on a tap.
                if (holder.textSelected.getText().equals("YES")) {
                    divisionList.get(position).setSelected("NO");
                } else {
                    divisionList.get(position).setSelected("YES");
                }
                // A full rebind, rather than a single-item update, is what redraws this row's icon
                // and text after the change.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return divisionList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class DivisionListHolder extends RecyclerView.ViewHolder {
        public TextView textNameDivision;
        public ImageView imgCheck;
        public TextView textSelected;

        public DivisionListHolder(View v) {
            super(v);
            textNameDivision = v.findViewById(R.id.textNameDivision);
            imgCheck = v.findViewById(R.id.imgCheck);
            textSelected = v.findViewById(R.id.textSelected);
        }
    }
}
