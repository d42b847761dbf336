/*
 * Lists the check-in locations of one FTKK inside FtkkCheckIn, showing each location's name, check
 * time and checker. The check-in button appears only on rows whose check time is exactly one
 * space. A click hands the row's coordinate, order and FTKK number to FtkkCheckIn.getLocation.
 * processFinish parses a reply and reads "msg" but shows nothing.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.FtkkCheckIn;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.FtkkLocationModels;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FtkkLocationAdapter extends RecyclerView.Adapter<FtkkLocationAdapter.FtkkLetterHolder> implements AsyncResponse {
    private ArrayList<FtkkLocationModels> Ftkklist;
    private Activity activity;
    private Context context;
    public DataUser ds;
    /**
     * The same FtkkCheckIn is passed twice to the constructor; this field is the target of the
     * check-in clicks.
     */
    public FtkkCheckIn tab1;
    private String vActionForm;
    private int RESULT_ID_EDIT = 100;

    /**
     * Both the activity and the fragment arguments are FtkkCheckIn; the first also builds
     * DataUser.
     */
    public FtkkLocationAdapter(ArrayList<FtkkLocationModels> Ftkklist, FtkkCheckIn activity, FtkkCheckIn fragment1) {
        this.Ftkklist = Ftkklist;
        this.activity = activity;
        ds = new DataUser(activity);
        this.tab1 = fragment1;

    }

    public class FtkkLetterHolder extends RecyclerView.ViewHolder {

        public TextView tv_locationname, tv_Checkby,tv_ChkOn;
        public Button Btn_Chekon;

        public FtkkLetterHolder(View view) {
            super(view);
            tv_locationname = view.findViewById(R.id.tv_locationname);
            tv_ChkOn = view.findViewById(R.id.tv_ChkOn);
            tv_Checkby = view.findViewById(R.id.tv_Checkby);
            Btn_Chekon = view.findViewById(R.id.Btn_Chekon);
        }

    }

    @Override
    public FtkkLetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ftkk_locationlayout, parent, false);

        return new FtkkLetterHolder(v);
    }

    /**
     * Reads "msg" without displaying it; a reply that is not JSON or lacks the key only logs the
     * JSONException.
     */
    @Override
    public void processFinish(String status, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String Msg = jsonObject.getString("msg");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void processFailure(String message) {

    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void onBindViewHolder(FtkkLetterHolder holder, final int position) {
        // Captured as final so the click listener below uses this row's location.
        final FtkkLocationModels location = Ftkklist.get(position);

        holder.tv_locationname.setText(location.getNamalokasi());
        holder.tv_ChkOn.setText(location.getChk_on());
        holder.tv_Checkby.setText(location.getChk_by());

        // Only a check time equal to exactly one space counts as not checked in; any other text
        // hides the button. The else branch resets visibility for recycled holders.
        if (location.getChk_on().equals(" ")){
            holder.Btn_Chekon.setVisibility(View.VISIBLE);
        }else {
            holder.Btn_Chekon.setVisibility(View.GONE);
        }

        holder.Btn_Chekon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               location.getMaps_coordinate();
               // Coordinate, order and FTKK number come from the model bound to this row.
               tab1.getLocation(location.getMaps_coordinate(),location.getDescOrder(), location.getFtkknumber());

                }
        });


    }

    @Override
    public int getItemCount() {
        return Ftkklist.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
