/*
 * Shows FTKK requests awaiting approval in a RecyclerView and lets the user approve or reject each
 * one. Each row binds model fields to text views. The approve and reject buttons open confirmation
 * dialogs. These either post a single-quoted JSON-like request string to "/api/FtkkProses" through
 * GetResponseFromOkHTTP, or, when approving a row whose status id is not "1", open
 * FtkkApproveSecurity for a result. The adapter itself is the request callback: processFinish
 * toasts the server's "msg" and calls RefreshData on the Ftkk_tab2 fragment.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.Ftkk;
import com.bridetix.rakernas.FtkkApproveSecurity;
import com.bridetix.rakernas.Ftkk_tab2;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.FtkkApproveModels;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AsyncResponse so every request started from any row's dialog reports back to this one
 * instance; a reply is not tied to the row that sent it.
 */
public class FtkkApproveAdapter extends RecyclerView.Adapter<FtkkApproveAdapter.FtkkLetterHolder>  implements AsyncResponse  {
    /**
     * Holds the caller's list by reference, since the constructor does not copy it, so the
     * caller's changes show here once RecyclerView is notified.
     */
    private List<FtkkApproveModels> Ftkklist;
    private Activity activity;
    private Context context;
    /**
     * Local user data; its NIK is sent in every approve and reject request.
     */
    public DataUser ds;
    /**
     * Fragment whose RefreshData runs after each reply that parses with a "msg" key.
     */
    public Ftkk_tab2 tab2;
    private String vActionForm;
    /**
     * Request code for startActivityForResult when FtkkApproveSecurity opens; the host activity,
     * not this adapter, receives it in onActivityResult.
     */
    private int RESULT_ID_EDIT = 100;


    /**
     * The activity is typed Ftkk but stored as a plain Activity; it is the context for DataUser,
     * dialogs, toasts and intents.
     */
    public FtkkApproveAdapter(ArrayList<FtkkApproveModels> Ftkklist, Ftkk activity, Ftkk_tab2 fragment2) {
        this.Ftkklist = Ftkklist;
        this.activity = activity;
        ds = new DataUser(activity);
        this.tab2 = fragment2;

    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text and listeners.
     */
    public class FtkkLetterHolder extends RecyclerView.ViewHolder {

        public TextView tv_nomorrequest, tv_Requesyby,tv_date, tv_remark, tv_detaillocation,tv_detail,tv_transportation,tv_status;
        public Button btnapprove,btnreject;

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
            btnapprove = view.findViewById(R.id.Btn_Approve);
            btnreject = view.findViewById(R.id.Btn_Reject);

        }

    }

    /**
     * The status argument is ignored. If the body is not JSON or lacks "msg", the JSONException is
     * only logged, so neither the toast nor the refresh happens.
     */
    @Override
    public void processFinish(String status, String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            String Msg = jsonObject.getString("msg");

            Toast.makeText(activity, Msg ,Toast.LENGTH_LONG).show();
            tab2.RefreshData();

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
    /**
     * Inflates ftkk_tab2layout without attaching it to the parent; RecyclerView attaches the row
     * itself.
     */
    @Override
    public FtkkLetterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ftkk_tab2layout, parent, false);

        return new FtkkLetterHolder(v);
    }

    @Override
    public void onBindViewHolder(FtkkLetterHolder holder, final int position) {
        // ftkk is final because the click listeners below capture it and act on this row's
        // data when clicked.
        final  FtkkApproveModels ftkk = Ftkklist.get(position);
        holder.tv_nomorrequest.setText(ftkk.getFtkknumber());
        holder.tv_Requesyby.setText(ftkk.getAddby());
        // Start and finish are joined with " - ", e.g. "01-05" and "03-05" show as "01-05 -
        // 03-05".
        holder.tv_date.setText(ftkk.getTglstart() + " - "+ ftkk.getTglfinish());
        holder.tv_remark.setText(ftkk.getPurpose());
        holder.tv_detaillocation.setText(ftkk.getDestination());
        holder.tv_detail.setText(ftkk.getParticipant());
        holder.tv_status.setText(ftkk.getStatus());
        // Renders as name ( plate / by ), e.g. "Car ( AB123 / Office ) "; a null getter value
        // prints as "null" through string concatenation.
        holder.tv_transportation.setText(ftkk.getTransportname() + " ( " + ftkk.getNopol()+" / " +  ftkk.getTransportby() +" ) ");

        // Listeners are replaced on every bind, so a recycled holder always acts on the row it
        // currently shows.
        holder.btnapprove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(activity)
                        .setTitle("Current FTKK")
                        .setMessage("Do you want to approve this data?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Status id "1" is approved directly on the server; any other
                                // status opens FtkkApproveSecurity with the row's details instead
                                // of sending a request. A null status id makes equals throw here.
                                if (ftkk.getStatusid().equals("1")){
                                    vActionForm = "ApproveFTKK";
                                    // Only action, nik and ftkknumber carry values; every other
                                    // key is sent as an empty string.
                                    String strReq  = "{'action':'ApproveFTKK','nik':'"+ds.getNIK()+"','session':'','tgl1':'','tgl2':'','purpose':'','transportid':'','transportby':'','nopol':'','approveby':'','ftkknumber':'"+ftkk.getFtkknumber()+"','member':'','destinaton':'', 'reason':'', 'note':''}";
                                    // Passing this adapter as the callback routes the reply to
                                    // processFinish.
                                    GetResponseFromOkHTTP asyncTask = new GetResponseFromOkHTTP(FtkkApproveAdapter.this, "Loading data...", "json", "/api/FtkkProses", strReq,
                                            "YOUR_API_KEY", "YOUR_API_SECRET");
                                    asyncTask.execute();
                                }else {
                                    Intent intent = new Intent(activity, FtkkApproveSecurity.class);
                                    intent.putExtra("Nosurat", ftkk.getFtkknumber());
                                    // Periode joins start and finish with a single space, unlike
                                    // the " - " used in the row text.
                                    intent.putExtra("Periode", ftkk.getTglstart() + " "+ ftkk.getTglfinish());
                                    intent.putExtra("Destination", ftkk.getDestination());
                                    intent.putExtra("Team", ftkk.getParticipant());
                                    intent.putExtra("Purpose", ftkk.getPurpose());
                                    intent.putExtra("Transport", ftkk.getTransportname());
                                    intent.putExtra("Lisense", ftkk.getNopol());
                                    // Started from the host activity, so the result returns to
                                    // that activity's onActivityResult with RESULT_ID_EDIT.
                                    activity.startActivityForResult(intent, RESULT_ID_EDIT);
                                }
                            }})
                        .setNegativeButton(android.R.string.no, null)
                        .show();
            }
        });
        // The reject dialog embeds an EditText so the reason is entered in the dialog itself.
        holder.btnreject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final EditText taskEditText = new EditText(activity);
                TextView textviewreason = new TextView(activity);
                textviewreason.setText("Reject Reason :");

                final AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("Current FTKK")
                        .setMessage("Do you want to reject this data?")
                        .setView(taskEditText)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               // An empty reason sends nothing and only shows a toast; the dialog
                               // still closes, because AlertDialog buttons dismiss it by default.
                               if (!taskEditText.getText().toString().equals("")){
                                   // escape the reason so it cannot break out of the quoted request value
                                   String reason = taskEditText.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
                                   // Status id "1" sends action 'reject' and any other status
                                   // sends 'rejectsecurity'; both carry the escaped reason and the
                                   // same ftkknumber and nik.
                                   if (ftkk.getStatusid().equals("1")){
                                       vActionForm = "RejectFTKK";
                                       String strReq  = "{'action':'reject','nik':'"+ds.getNIK()+"','session':'','tgl1':'','tgl2':'','purpose':'','transportid':'','transportby':'','nopol':'','approveby':'','ftkknumber':'"+ftkk.getFtkknumber()+"','member':'','destinaton':'', 'reason':'"+reason+"', 'note':''}";
                                       GetResponseFromOkHTTP asyncTask = new GetResponseFromOkHTTP(FtkkApproveAdapter.this, "Loading data...", "json", "/api/FtkkProses", strReq,
                                               "YOUR_API_KEY", "YOUR_API_SECRET");
                                       asyncTask.execute();
                                   }else {
                                       vActionForm = "RejectFTKK";
                                       String strReq  = "{'action':'rejectsecurity','nik':'"+ds.getNIK()+"','session':'','tgl1':'','tgl2':'','purpose':'','transportid':'','transportby':'','nopol':'','approveby':'','ftkknumber':'"+ftkk.getFtkknumber()+"','member':'','destinaton':'', 'reason':'"+reason+"', 'note':''}";
                                       GetResponseFromOkHTTP asyncTask = new GetResponseFromOkHTTP(FtkkApproveAdapter.this, "Loading data...", "json", "/api/FtkkProses", strReq,
                                               "YOUR_API_KEY", "YOUR_API_SECRET");
                                       asyncTask.execute();
                                   }
                               }else {
                                   Toast.makeText(activity, "Fill in a reject reason. " ,Toast.LENGTH_LONG).show();
                               }
                            }
                        })
                        .setNegativeButton("Cancel", null)
                        .create();
                dialog.show();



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
