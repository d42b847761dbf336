/*
 * Lists the user's FTKK requests in a RecyclerView, binding the same fields as the approval list
 * into ftkk_tab1layout. The edit, delete and check-in buttons start hidden, and only rows with
 * status id "3" show check-in. Tapping check-in opens FtkkCheckIn with the row's details for a
 * result. As an AsyncResponse, the adapter toasts a reply's "msg" and then calls RefreshData on
 * the Ftkk_tab1 fragment.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.Ftkk;
import com.bridetix.rakernas.FtkkCheckIn;
import com.bridetix.rakernas.Ftkk_tab1;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.FtkkHistoryModels;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FtkkHistoryAdapter extends RecyclerView.Adapter<FtkkHistoryAdapter.FtkkLetterHolder> implements AsyncResponse {
    /**
     * Kept by reference from the constructor, so rows reflect the caller's list.
     */
    private ArrayList<FtkkHistoryModels> Ftkklist;
    private Activity activity;
    private Context context;
    public DataUser ds;
    /**
     * Fragment reloaded through RefreshData after a reply parses with a "msg" key.
     */
    public Ftkk_tab1 tab1;
    private String vActionForm;
    /**
     * Request code for FtkkCheckIn; the host activity gets it back in onActivityResult.
     */
    private int RESULT_ID_EDIT = 100;

    /**
     * The activity is typed Ftkk but stored as an Activity for dialogs, toasts and intents.
     */
    public FtkkHistoryAdapter(ArrayList<FtkkHistoryModels> Ftkklist, Ftkk activity, Ftkk_tab1 fragment1) {
        this.Ftkklist = Ftkklist;
        this.activity = activity;
        ds = new DataUser(activity);
        this.tab1 = fragment1;

    }

    public class FtkkLetterHolder extends RecyclerView.ViewHolder {

        public TextView tv_nomorrequest, tv_Requesyby,tv_date, tv_remark, tv_detaillocation,tv_detail,tv_transportation,tv_status;
        public Button btnedit,btndelete,btncheckin;

        public FtkkLetterHolder(View view) {
            super(view);
            tv_nomorrequest = view.findViewById(R.id.tv_nomorrequest);
            tv_Requesyby = view.findViewById(R.id.tv_Requesyby);
            tv_date = view.findViewById(R.id.tv_date);
            tv_remark = view.findViewById(R.id.tv_remark);
            tv_detaillocation = view.findViewById(R.id.tv_detaillocation);
            tv_detail = view.findViewById(R.id.tv_detail);
            tv_transportation = view.findViewById(R.id.tv_transportation);
            tv_status = view.findViewById(R.id.tv_status);
            btnedit = view.findViewById(R.id.Btn_Edit);
            btndelete = view.findViewById(R.id.Btn_Delete);
            btncheckin = view.findViewById(R.id.Btn_Chekon);
            // All three buttons start hidden in each new holder; onBindViewHolder only turns
            // check-in on, per row.
            btnedit.setVisibility(View.GONE);
            btndelete.setVisibility(View.GONE);
            btncheckin.setVisibility(View.GONE);

        }

    }

    @Override
    public void processFinish(String status, String response) {

        // Malformed JSON or a missing "msg" key is only logged, so neither the toast nor the
        // refresh happens.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String Msg = jsonObject.getString("msg");

            Toast.makeText(activity, Msg ,Toast.LENGTH_LONG).show();
            tab1.RefreshData();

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
    public FtkkLetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses ftkk_tab1layout, whose row holds the edit, delete and check-in buttons looked up
        // above.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ftkk_tab1layout, parent, false);

        return new FtkkLetterHolder(v);
    }

    @Override
    public void onBindViewHolder(FtkkLetterHolder holder, final int position) {
        final FtkkHistoryModels ftkk = Ftkklist.get(position);
        holder.tv_nomorrequest.setText(ftkk.getFtkknumber());
        holder.tv_Requesyby.setText(ftkk.getAddby());
        // Shows the period as start " - " finish.
        holder.tv_date.setText(ftkk.getTglstart() + " - "+ ftkk.getTglfinish());
        holder.tv_remark.setText(ftkk.getPurpose());
        holder.tv_detaillocation.setText(ftkk.getDestination());
        holder.tv_detail.setText(ftkk.getParticipant());
        holder.tv_status.setText(ftkk.getStatus());
        holder.tv_transportation.setText(ftkk.getTransportname() + " ( " + ftkk.getNopol()+" / " +  ftkk.getTransportby() +" ) ");

      // Both branches are needed: a recycled holder may still show check-in from a status "3" row,
      // so other rows must hide it again. A null status id throws here.
      if (ftkk.getStatusid().equals("3")){
          holder.btncheckin.setVisibility(View.VISIBLE);
        }else {
          holder.btncheckin.setVisibility(View.GONE);
      }

        holder.btnedit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Set on every row even while hidden; a GONE button receives no clicks.
        holder.btncheckin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                    Intent intent = new Intent(activity, FtkkCheckIn.class);
                    intent.putExtra("Nosurat", ftkk.getFtkknumber());
                    // Periode joins start and finish with one space, not the " - " shown in the
                    // row.
                    intent.putExtra("Periode", ftkk.getTglstart() + " "+ ftkk.getTglfinish());
                    intent.putExtra("Destination", ftkk.getDestination());
                    intent.putExtra("Team", ftkk.getParticipant());
                    intent.putExtra("Purpose", ftkk.getPurpose());
                    intent.putExtra("Transport", ftkk.getTransportname());
                    intent.putExtra("Lisense", ftkk.getNopol());
                    // The result goes to the host activity's onActivityResult under
                    // RESULT_ID_EDIT.
                    activity.startActivityForResult(intent, RESULT_ID_EDIT);
            }
        });

        holder.btndelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
