/*
 * Shows a list of Agenda items as RecyclerView rows built from layout_agenda, each with its name,
 * date, notes and uniform text. Each holder looks up its four TextViews once, and onBindViewHolder
 * copies the item at the requested position into them.
 */
package com.bridetix.rakernas.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Agenda;

import java.util.List;

public class AgendaAdapter extends RecyclerView.Adapter<AgendaAdapter.AgendaListHolder>{

    /**
     * Kept as the caller's list, not a copy. Binding and the item count read it directly, so the
     * caller must notify the adapter after changing it.
     */
    private List<Agenda> agendaList;
    private Context context;
    public DataUser ds;

    public class AgendaListHolder extends RecyclerView.ViewHolder {
        public TextView textName;
        public TextView textDate;
        public TextView textNotes;
        public TextView textUniform;

        public AgendaListHolder(View view){
            super(view);
            textName = view.findViewById(R.id.textName);
            textDate = view.findViewById(R.id.textDate);
            textNotes = view.findViewById(R.id.textNotes);
            textUniform = view.findViewById(R.id.textUniform);
        }
    }

    public AgendaAdapter(List<Agenda> agendaList, Context context) {
        this.agendaList = agendaList;
        this.context = context;
        this.ds = new DataUser(context);
    }

    @Override
    public AgendaAdapter.AgendaListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_agenda, parent, false);
        return new AgendaListHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final AgendaAdapter.AgendaListHolder holder, final int position) {
        final Agenda agenda = agendaList.get(position);
        holder.textName.setText(agenda.getNameagenda());
        holder.textDate.setText(agenda.getDateagenda());
        holder.textNotes.setText(agenda.getNotes());
        holder.textUniform.setText(agenda.getUniform());

    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so onBindViewHolder is never called.
        return agendaList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
