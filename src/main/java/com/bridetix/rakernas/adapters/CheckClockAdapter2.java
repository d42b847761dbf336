/*
 * Lists check-clock records held on the device and lets the user send one to the server. Binding
 * fills each row from its CheckClockModels2 item and wires a SYNC button. A tap builds a request
 * body from that row's own model and asks for confirmation; on yes it runs GetResponseFromOkHTTP
 * against /api/ChecklogOnlineProcess, with this adapter as its AsyncResponse callback. When the
 * reply arrives, processFinish shows the server's msg and asks the owning CheckClock screen to
 * reload its history through ambil_data_hist. The param field carries the body from the button tap
 * to the dialog's yes handler.
 */
package com.bridetix.rakernas.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.CheckClock;
import com.bridetix.rakernas.R;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.CheckClockModels2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckClockAdapter2 extends RecyclerView.Adapter<CheckClockAdapter2.CheckClocklistHolder> implements AsyncResponse {
    private List<CheckClockModels2> CheckClocklist2;
    private Activity activity;
    private Context context;
    public DataUser ds;
    private CheckClock checkclock;
    public Integer arrayselected;
    public Integer vvtanggalid;
    public String param;
    public String vvtanggalaction;
    public String vvtypeaction;
    public String vvreseultaction;
    public String vvidlokasichecklog;
    public String vvdevicename;
    public String vvlocationmaps;
    public String vvlocationbts;
    public String vvremarks;

    /**
     * processFinish later calls back into this CheckClock instance to refresh the history, so it
     * should be the screen that hosts this adapter.
     */
    public CheckClockAdapter2(List<CheckClockModels2> CheckClocklist2, Activity activity, CheckClock checkClock) {
        this.CheckClocklist2 = CheckClocklist2;
        this.activity = activity;
        ds = new DataUser(activity);
        this.checkclock = checkClock;
    }

    @Override
    public CheckClocklistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_checkclock_history2, parent, false);
        return new CheckClocklistHolder(v);
    }

    @Override
    public void onBindViewHolder(final CheckClocklistHolder holder, int position) {
        // arrayselected and the vv fields are overwritten on every bind, so they hold the last row
        // bound, not the row clicked. The click handler reads the captured model instead.
        arrayselected = position;
        final CheckClockModels2 model = CheckClocklist2.get(position);

        if (model.getCheckClockType().equals("PULANG")) {
            holder.txttype.setTextColor(Color.parseColor("#DC143C"));
        } else {
            holder.txttype.setTextColor(Color.parseColor("#0f7b3f"));
        }

        holder.txttype.setText(model.getCheckClockType());
        holder.txtdate.setText(model.getCheckClockDate());
        // The third text view shows the stored result of the action, not a device name as in the
        // plain history adapter.
        holder.txtdevice.setText(model.getreseultaction());
        holder.btnsinkron.setText("   SYNC   ");
        vvtanggalaction = model.getCheckClockDate();
        vvtypeaction = model.getCheckClockType();
        vvreseultaction = model.getreseultaction();
        vvidlokasichecklog = model.getidlokasichecklog();
        vvdevicename = model.getdevicename();
        vvlocationmaps = model.getlocationmaps();
        vvlocationbts = model.getlocationbts();
        vvremarks = model.getremarks();

        holder.btnsinkron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server gets CHECK IN only for type MASUK; any other type, PULANG or not, is
                // sent as CHECK OUT. So an unknown type such as X is colored like a check-in above
                // but synced as a check-out.
                if (model.getCheckClockType().equals("MASUK")) {
                    vvtypeaction = "CHECK IN";
                } else {
                    vvtypeaction = "CHECK OUT";
                }
                // Each value goes through JSONObject.quote, which wraps it in double quotes and
                // escapes quotes and backslashes, so a remark a"b is sent as "a\"b" inside one
                // string. The keys and the check type are fixed text written with single quotes.
                // The body is stored in the shared param field and read later by the dialog's yes
                // handler.
                param = "{'action':'SinkronisasiCheckLog','nik':" + JSONObject.quote(ds.getNIK()) + ",'tgl':" + JSONObject.quote(model.getCheckClockDate()) + ",'jenischecklog':'" + vvtypeaction + "','idlokasichecklog':" + JSONObject.quote(model.getidlokasichecklog()) + ",'devicename':" + JSONObject.quote(model.getdevicename()) + ",'locationmaps':" + JSONObject.quote(model.getlocationmaps()) + ",'locationbts':" + JSONObject.quote(model.getlocationbts()) + ",'remarks':" + JSONObject.quote(model.getremarks()) + "}";
                new AlertDialog.Builder(activity)
                        .setTitle("Konfirmasi :")
                        .setMessage("Data ( " + model.getCheckClockDate() + " ) akan di sinkronisasi kan ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The request starts only after the user confirms; tapping no or
                                // dismissing the dialog sends nothing. Because param is an adapter
                                // field, pressing yes sends whatever the most recent SYNC tap
                                // built.
                                new GetResponseFromOkHTTP(CheckClockAdapter2.this, "Loading data...", "json", "/api/ChecklogOnlineProcess", param, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }

        });

    }

    @Override
    public int getItemCount() {
        return CheckClocklist2.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class CheckClocklistHolder extends RecyclerView.ViewHolder {
        public TextView txtdate;
        public TextView txttype;
        public TextView txtdevice;
        public Button btnsinkron;

        /**
         * Caches the row views, including the IVSinkron button, which onBindViewHolder gives a
         * fresh click listener on every bind.
         */
        public CheckClocklistHolder(View v) {
            super(v);
            txtdate = v.findViewById(R.id.txtdate);
            txttype = v.findViewById(R.id.txttype);
            txtdevice = v.findViewById(R.id.txtdivice);
            btnsinkron = v.findViewById(R.id.IVSinkron);
        }


    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        // output is parsed as the JSON reply and must carry a "msg" key. If parsing fails or
        // the key is absent, the JSONException is caught and neither the toast nor the reload
        // happens.
        try {
            JSONObject json = new JSONObject(output);
            String msg = json.getString("msg");
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            // The toast is shown first, then the CheckClock screen passed to the constructor
            // reloads its history.
            this.checkclock.ambil_data_hist();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {

    }

}
