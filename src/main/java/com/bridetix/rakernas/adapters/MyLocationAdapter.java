/*
 * Lists the user's location history as rows showing a date and a location. A range text joining
 * the permanent and temporary ranges is filled in but kept hidden. The adapter also implements the
 * AsyncResponse callbacks. processFinish parses the reply as JSON and reads its "msg" field, and
 * processStart and processFailure do nothing.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.MyLocationList;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.MyLocationModels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationAdapter extends RecyclerView.Adapter<MyLocationAdapter.MyLocationHolder> implements AsyncResponse{
    private List<MyLocationModels> MyLocationlist;
    public DataUser ds;
    public MyLocationList screen;
    private Activity activity;
    private Context context;
    private int RESULT_ID_EDIT=100;
    private String vActionForm;


    /**
     * The same MyLocationList screen is passed as both the activity, which DataUser uses as its
     * Context, and the public screen field.
     */
    public MyLocationAdapter(ArrayList<MyLocationModels> myLocationlist, MyLocationList activity, MyLocationList screen) {
        MyLocationlist = myLocationlist;
        this.activity = activity;
        ds = new DataUser(activity);
        this.screen = screen;
    }

    @Override
    public MyLocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_mylocation_history, parent, false);
        return new MyLocationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyLocationHolder holder, int position) {
        final MyLocationModels models = MyLocationlist.get(position);
        holder.tgl.setText(models.getMyLocationDate());
        holder.location.setText(models.getMyLocation());
        // The range text holds the permanent range and the temporary range on separate lines. GONE
        // then removes it, so each row shows only date and location.
        holder.range.setText(models.getMyLocationRangePermanent()+"\n"+models.getMyLocationRangeTemporary());
        holder.range.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return MyLocationlist.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {

        try{
            JSONObject responseObject = new JSONObject(output);
            // getString throws JSONException when "msg" is absent or the output is not a JSON
            // object. That case is caught and only printed.
            String msg = responseObject.getString("msg");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }

    /**
     * tgl shows the entry date, location the place text and range the hidden range text.
     */
    public class MyLocationHolder extends RecyclerView.ViewHolder {
        public TextView tgl,range, location;

        public MyLocationHolder(View view) {
            super(view);
            tgl = view.findViewById(R.id.txtdate);
            location = view.findViewById(R.id.txtlocation);
            range = view.findViewById(R.id.txtrange);
        }
    }

}
