/*
 * Shows people to choose as approver, with name, position and unit per row. Tapping a row ends the
 * picker: the chosen model goes back to the calling screen as extra "datakaryawan" with
 * `RESULT_OK`, and the hosting activity finishes. The adapter never changes its list.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ListApproveModels;

import java.util.List;

public class ListApproveAdapter extends RecyclerView.Adapter<ListApproveAdapter.ListApproveHolder>{
    private List<ListApproveModels> ListApprove;
    private Activity activity;
    public DataUser ds;
    /**
     * Set by every holder that is created. It therefore points at the layout of the most recently
     * inflated row, not at any particular item.
     */
    public LinearLayout LLListApprove;

    public ListApproveAdapter(List<ListApproveModels> listApprove,Activity activity){
        this.ListApprove = listApprove;
        this.activity = activity;
        ds = new DataUser(activity);

    }

    @NonNull
    @Override
    public ListApproveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate layout item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listapprove,parent,false);
        return new ListApproveHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListApproveHolder holder, final int position) {
        // The model is final so that the click listener below can capture it. Each bind replaces
        // the listener, so a recycled row returns the item it now shows.
        final ListApproveModels DataKaryawan = ListApprove.get(position);
        holder.Namakaryawan.setText(DataKaryawan.getNama());
        // OR-ing the underline flag into the existing paint flags keeps the other flags. Repeating
        // it on a recycled row changes nothing.
        holder.Namakaryawan.setPaintFlags(holder.Namakaryawan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        holder.NamaJabatan.setText(DataKaryawan.getNamajabatan());
        holder.NamaDepartment.setText(DataKaryawan.getNamaunit());

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The model is put into the result intent, which requires `ListApproveModels` to
                // be `Serializable` or `Parcelable`. `setResult` must come before `finish` for the
                // caller to receive it.
                intent.putExtra("datakaryawan", DataKaryawan);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }


        });
    }

    @Override
    public int getItemCount() {
        return ListApprove.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ListApproveHolder extends RecyclerView.ViewHolder{
        public TextView Namakaryawan;
        public TextView NamaJabatan;
        public TextView NamaDepartment;
        public LinearLayout itemLayout;

        public ListApproveHolder(@NonNull View itemView) {
            super(itemView);

            Namakaryawan = itemView.findViewById(R.id.txtNamaKaryawan);
            NamaJabatan = itemView.findViewById(R.id.txtNamaJabatan);
            NamaDepartment = itemView.findViewById(R.id.txtNamaDepartment);
            // The looked-up layout is stored on the adapter field first and then copied to this
            // holder's `itemLayout`, which `onBindViewHolder` uses for clicks.
            LLListApprove = itemView.findViewById(R.id.LLListApprove);
            itemLayout = LLListApprove;

        }
    }
}
