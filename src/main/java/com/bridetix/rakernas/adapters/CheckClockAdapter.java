/*
 * Shows a read-only history of check-clock records in a RecyclerView. Each CheckClockModels item
 * at a position is bound into a row inflated from layout_checkclock_history, showing its type,
 * date and device. The type text is colored according to its value. The row count is the size of
 * the list passed to the constructor, which the adapter keeps by reference rather than copying.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.CheckClock;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.CheckClockModels;

import java.util.List;

public class CheckClockAdapter extends RecyclerView.Adapter<CheckClockAdapter.CheckClocklistHolder> {
    private List<CheckClockModels> CheckClocklist;
    private Activity activity;
    private Context context;
    public DataUser ds;
    CheckClock CheckClock;

    public CheckClockAdapter(List<CheckClockModels> CheckClocklist, Activity activity, CheckClock checkClock) {
        this.CheckClocklist = CheckClocklist;
        this.activity = activity;
        ds = new DataUser(activity);
        this.CheckClock = checkClock;
    }

    @Override
    public CheckClocklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_checkclock_history, parent, false);
        return new CheckClocklistHolder(v);
    }

    @Override
    public void onBindViewHolder(CheckClocklistHolder holder, int position) {
        final CheckClockModels model = CheckClocklist.get(position);

        // Only the exact, case-sensitive string PULANG gets the first color. Every other type,
        // including pulang in lower case or an empty string, gets the second color.
        if (model.getCheckClockType().equals("PULANG")) {
            holder.txttype.setTextColor(Color.parseColor("#DC143C"));
        } else {
            holder.txttype.setTextColor(Color.parseColor("#0f7b3f"));
        }

        holder.txttype.setText(model.getCheckClockType());
        holder.txtdate.setText(model.getCheckClockDate());
        holder.txtdevice.setText(model.getCheckClockDevice());
    }

    @Override
    public int getItemCount() {
        return CheckClocklist.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class CheckClocklistHolder extends RecyclerView.ViewHolder {
        public TextView txtdate;
        public TextView txttype;
        public TextView txtdevice;

        /**
         * Looks up the three text views once per inflated row so that later binds can reuse them.
         * The device text is found under the txtdivice id.
         */
        public CheckClocklistHolder(View v) {
            super(v);
            txtdate = v.findViewById(R.id.txtdate);
            txttype = v.findViewById(R.id.txttype);
            txtdevice = v.findViewById(R.id.txtdivice);
        }
    }

}
