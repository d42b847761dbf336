/*
 * Multi-select list of destinations. Each tap flips a selected flag kept on the model object
 * itself, then recolours that row. `getListDestination` walks the same list and returns the
 * selected ids and names as two ';'-terminated strings. Because the state lives on the models, it
 * survives row recycling and is read back without asking the views.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.R;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.DestinationModels;

import java.util.ArrayList;

public class ListDestinationAdapter extends RecyclerView.Adapter<ListDestinationAdapter.ListDestinationHolder> {
    private DataUser ds;
    private ArrayList<DestinationModels> ListDestinationModels;
    private Activity activity;


    public ListDestinationAdapter(ArrayList<DestinationModels> listDestinationModels,Activity ListActivity) {
        this.ListDestinationModels = listDestinationModels;
        this.activity = ListActivity;
        ds = new DataUser(ListActivity);
    }

    @NonNull
    @Override
    public ListDestinationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate layout item
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_destination,parent,false);
        return new ListDestinationHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ListDestinationHolder holder, final int position) {
        // The old listener is dropped before rebinding; the new one set below captures this
        // position's model.
        holder.LL_DESTINATION.setOnClickListener(null);

        final DestinationModels DataDestinationModels = ListDestinationModels.get(position);
        holder.TV_Destination.setText(DataDestinationModels.GetNamaDestination());
        // Colour is derived from the model's flag on every bind. A recycled row therefore shows
        // its new item's state, not the previous item's tint.
        holder.itemView.setBackgroundColor(DataDestinationModels.getSelected() ? Color.parseColor("#9cceb7") : Color.WHITE);

        holder.LL_DESTINATION.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and repaints only this holder directly, without notifying the
                // adapter. The next bind of this row computes the same colour from the flag.
                DataDestinationModels.setSelected(!DataDestinationModels.getSelected());
                holder.itemView.setBackgroundColor(DataDestinationModels.getSelected() ? Color.parseColor("#9cceb7") : Color.WHITE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListDestinationModels.size();
    }


    public class ListDestinationHolder extends RecyclerView.ViewHolder{
        public TextView TV_Destination;
        public LinearLayout LL_DESTINATION;

        public ListDestinationHolder(@NonNull View itemView) {
            super(itemView);
            TV_Destination = itemView.findViewById(R.id.TV_Destination);
            LL_DESTINATION=itemView.findViewById(R.id.LL_Destination);

        }
    }


    // Returns the selected ids and names, each joined with ';'
    public ArrayList<String> getListDestination() {
        // Index 0 holds the ids and index 1 the names. Every selected item adds a trailing ';'.
        // For example, selecting ids 2 and 5 named A and B gives "2;5;" and "A;B;". With nothing
        // selected, both entries are empty strings.
        ArrayList<String> result = new ArrayList<>();
        String listIDDestination = "", listNamaDestination = "";

            for(int i = 0; i < ListDestinationModels.size(); i++){
                final DestinationModels DataDestinationModels = ListDestinationModels.get(i);
                if(DataDestinationModels.getSelected()){
                    listIDDestination = listIDDestination + DataDestinationModels.GetIdDestination() + ";";
                    listNamaDestination = listNamaDestination + DataDestinationModels.GetNamaDestination() + ";";
                }
            }

            result.add(listIDDestination);
            result.add(listNamaDestination);
            return result;
        }
    }
