/*
 * Shows the leave types as a list of rows, each with its type name and free-day value, and lets
 * the user pick one. Tapping a row puts that row's model into the result intent under
 * "dataleavetype", sets RESULT_OK and finishes the hosting activity. So the activity passed in
 * must have been started for a result. View lookups happen once per holder, and binding only fills
 * in text and the click listener.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ListLeaveTypeModels;

import java.util.List;

public class ListLeaveTypeAdapter extends RecyclerView.Adapter<ListLeaveTypeAdapter.ListLeaveTypeHolder> {

    public LinearLayout LLListLeaveType;
    public DataUser ds;
    private List<ListLeaveTypeModels> ListLeaveType;
    private Activity activity;

    public ListLeaveTypeAdapter(List<ListLeaveTypeModels> ListLeaveType, Activity activity) {
        this.ListLeaveType = ListLeaveType;
        this.activity = activity;
        // DataUser is built from the activity, which also serves as the Context.
        ds = new DataUser(activity);
    }

    @NonNull
    @Override
    public ListLeaveTypeAdapter.ListLeaveTypeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listleavetype, parent, false);
        return new ListLeaveTypeAdapter.ListLeaveTypeHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ListLeaveTypeAdapter.ListLeaveTypeHolder holder, final int position) {
        // The model object goes into the intent as is, so ListLeaveTypeModels must be Parcelable
        // or Serializable for a putExtra overload to accept it.
        final ListLeaveTypeModels DataLeaveType = ListLeaveType.get(position);
        holder.LeaveType.setText(DataLeaveType.getLeaveType());
        holder.FreeDay.setText(DataLeaveType.getFreeDay());
        // Attach the click to this row's own layout, not the last created one
        holder.itemView.findViewById(R.id.LLListLeaveType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("dataleavetype", DataLeaveType);
                // The result is set before finish() so the caller receives it when this activity
                // closes. Without finish() the picker would stay open.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed in, so changes to that list need a notify call to
        // show up.
        return ListLeaveType.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ListLeaveTypeHolder extends RecyclerView.ViewHolder {
        public TextView LeaveType;
        public TextView FreeDay;

        public ListLeaveTypeHolder(View view){
            super(view);
            LeaveType = view.findViewById(R.id.LeaveType);
            FreeDay = view.findViewById(R.id.FreeDay);
            LLListLeaveType = view.findViewById(R.id.LLListLeaveType);
        }
    }
}
