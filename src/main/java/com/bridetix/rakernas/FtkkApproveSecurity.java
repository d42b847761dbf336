/*
 * Shows one travel request's details, passed in by Intent extras, and lets a user approve it,
 * optionally with a revised transport, transport owner, licence plate and note. On start it loads
 * the transport list, then the owner list, through GetResponseFromOkHTTP, and the results come
 * back through the AsyncResponse callbacks. The field vActionForm is shared by every request and
 * tells processStart and processFinish which response is arriving. The revision checkbox stays
 * disabled until the owner list has been handled. Saving posts an approval, and a successful
 * answer returns to Ftkk and clears the activities above it.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtkkApproveSecurity extends AppCompatActivity implements AsyncResponse {

    private FtkkApproveSecurity activity;
    public  DataUser ds;
    /**
     * Names the request in flight. It moves through "DataTransportation", then
     * "DataTransportationOwner", and finally "ApproveSecurity" or "ApproveSecurityWithNoted". Each
     * callback branches on its current value.
     */
    private String vActionForm;
    ProgressDialog Dialog;

    private TextView txt_periode,txt_tujuan,txt_teammember,txt_transport,txt_platnumber,txt_purpose;
    private CheckBox chk_box;
    private Button btn_save,btn_cancel;
    private Spinner Spn_transport,Spn_transport_owner;
    private EditText Et_Licenseplat,Et_Noted;
    CheckConnection checkConnection;
    private TextView txt_Nosurat;

    /**
     * Always empty; owner_null binds it to the owner spinner so no owner can be chosen.
     */
    private ArrayList<String> arrnull = new ArrayList<String>();
    /**
     * Paired lists: the name and id lists share each index, so a spinner position i maps to the id
     * at i.
     */
    private ArrayList<String> arrtransport = new ArrayList<String>();
    private ArrayList<String> arrtransportid = new ArrayList<String>();
    private ArrayList<String> arrtransportowner = new ArrayList<String>();
    private ArrayList<String> arrtransportownerid = new ArrayList<String>();

    /**
     * Spinner positions to preselect once the lists are loaded; both stay 0 when no row matches.
     */
    int transby = 0;
    int transid = 0;
    /**
     * 1 while the revision checkbox is ticked; prosesData uses it to choose between the two
     * approval actions.
     */
    int isrevision = 0;
    String Transport_revision,Transport_Owner;
    String Nosurat,Periode,Destination,Team,Purpose,Transport,Lisense;

    int hour=0,minute=0;
    String jam_="00",menit_="00";
    String IsTemporaryPlacement="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftkk_approvesecurity);

        Dialog=new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        ds = new DataUser(activity);
        vActionForm = "";

        txt_periode         = findViewById(R.id.txt_periode);
        txt_tujuan          = findViewById(R.id.txt_tujuan);
        txt_teammember      = findViewById(R.id.txt_teammember);
        txt_transport       = findViewById(R.id.txt_transport);
        txt_platnumber      = findViewById(R.id.txt_platnumber);
        txt_purpose         = findViewById(R.id.txt_purpose);
        txt_Nosurat         = findViewById(R.id.txt_Nosurat);
        Spn_transport       = findViewById(R.id.spiner_transport_rev);
        Spn_transport_owner = findViewById(R.id.spiner_transport_by);
        Et_Licenseplat      = findViewById(R.id.txt_licenceplat_revision);
        Et_Noted            = findViewById(R.id.txt_noted);

        chk_box             = findViewById(R.id.chk_revision);

        btn_save            = findViewById(R.id.BTN_SAVE);
        btn_cancel          = findViewById(R.id.BTN_CANCEL);

        // A missing extra gives null, and the matching TextView then shows no text.
        Intent receiveViaIntent = getIntent();
        Nosurat             = receiveViaIntent.getStringExtra("Nosurat");
        Periode             = receiveViaIntent.getStringExtra("Periode");
        Destination         = receiveViaIntent.getStringExtra("Destination");
        Team                = receiveViaIntent.getStringExtra("Team");
        Purpose             = receiveViaIntent.getStringExtra("Purpose");
        Transport           = receiveViaIntent.getStringExtra("Transport");
        Lisense             = receiveViaIntent.getStringExtra("Lisense");


        txt_periode.setText(Periode);
        txt_tujuan.setText(Destination);
        txt_teammember.setText(Team);
        txt_transport.setText(Transport);
        txt_platnumber.setText(Lisense);
        txt_purpose.setText(Purpose);
        txt_Nosurat.setText(Nosurat);

        // The revision plate starts as the current plate, so an unchanged plate passes the
        // non-empty check in prosesData.
        Et_Licenseplat.setText(Lisense);
        Et_Noted.setText("");

        // Kept disabled until parseResultData finishes the owner response, so a revision can't
        // start before both lists are loaded.
        chk_box.setEnabled(false);

        // Only the first of the two list requests is started here; the owner request is chained
        // from parseResultData.
        if (checkConnection.isConnected(activity)) {
            vActionForm = "DataTransportation";
            String params = jsonParams("action", vActionForm, "nik", ds.getNIK());
            GetResponseFromOkHTTP async = new GetResponseFromOkHTTP(this,"Loading data...","json","/api/FtkkData",params,"YOUR_API_TOKEN","YOUR_ENCRYPT_TOKEN");
            async.execute();
        }else{
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        // Ticking enables the revision inputs. Unticking disables them, restores the original
        // plate and clears the note, so no revision state is left for prosesData.
        chk_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    Spn_transport.setEnabled(true);
                    Spn_transport.setClickable(true);

                    Spn_transport_owner.setEnabled(true);
                    Spn_transport_owner.setClickable(true);

                    Et_Licenseplat.setEnabled(true);
                    Et_Noted.setEnabled(true);
                    isrevision=1;
                }else{
                    Et_Licenseplat.setText(Lisense);
                    Et_Noted.setText("");

                    Spn_transport.setEnabled(false);
                    Spn_transport.setClickable(false);

                    Spn_transport_owner.setEnabled(false);
                    Spn_transport_owner.setClickable(false);

                    Et_Licenseplat.setEnabled(false);
                    Et_Noted.setEnabled(false);

                    isrevision=0;
                }
            }
        });

        // Each new selection, including the one made by setSelection after loading, replaces the
        // owner adapter and sets Transport_Owner back to null. It stays null until an owner item
        // is selected.
        Spn_transport.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Transport_revision  = arrtransportid.get(i).toString();
                Transport_Owner     = null;

                // Only transport ids "2" and "3" take an owner. For these the plate is reset to
                // the original; for any other id the plate is blanked and the owner list is
                // emptied.
                if(Transport_revision.equals("2") || Transport_revision.equals("3")){
                    Spn_transport_owner.setEnabled(true);
                    Spn_transport_owner.setClickable(true);

                    owner_not_null();

                    Et_Licenseplat.setText(Lisense);
                }else{
                    Spn_transport_owner.setEnabled(false);
                    Spn_transport_owner.setClickable(false);

                    Et_Licenseplat.setText("");

                    owner_null();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        Spn_transport_owner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes arrtransportownerid, which is filled in the same order as
                // the displayed names.
                Transport_Owner  = arrtransportownerid.get(i).toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prosesData();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with NEW_TASK brings back an existing Ftkk and drops this screen and
                // any above it; finish() removes this one as well.
                Intent removePage = new Intent(FtkkApproveSecurity.this, Ftkk.class);
                removePage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(removePage);
                finish();
            }
        });
    }

    /**
     * Binding an empty list leaves the owner spinner with nothing to select, so its listener
     * doesn't set Transport_Owner.
     */
    private void owner_null(){
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrnull);
        Spn_transport_owner.setAdapter(adapter);
    }

    private void owner_not_null(){
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrtransportowner);
        Spn_transport_owner.setAdapter(adapter);
    }

    /**
     * With a revision, the note and the plate must both be non-empty; otherwise an alert is shown
     * and nothing is sent. Without a revision, only the letter number and the approver's NIK are
     * sent, and the other fields are empty strings.
     */
    private void prosesData(){
        if(isrevision==1){
            // matches("") is true only for an empty string, so text made of spaces passes this
            // check.
            if(!Et_Noted.getText().toString().matches("") && !Et_Licenseplat.getText().toString().matches("")){
                vActionForm = "ApproveSecurityWithNoted";
                // Transport_revision and Transport_Owner come from the spinner listeners. A null
                // value reaches jsonParams and is sent as the text "null".
                String params = jsonParams("action", vActionForm,
                        "nik", ds.getNIK(),
                        "session", "",
                        "tgl1", "",
                        "tgl2", "",
                        "purpose", "",
                        "transportid", Transport_revision,
                        "transportby", Transport_Owner,
                        "nopol", Et_Licenseplat.getText().toString(),
                        "approveby", ds.getNIK(),
                        "ftkknumber", txt_Nosurat.getText().toString(),
                        "member", "",
                        "destinaton", "",
                        "reason", "",
                        "note", Et_Noted.getText().toString());
                GetResponseFromOkHTTP async = new GetResponseFromOkHTTP(this,"Loading data...","json","/api/FtkkProses",params,"YOUR_API_TOKEN","YOUR_ENCRYPT_TOKEN");
                async.execute();
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Alert");
                builder.setMessage("Fill in all data !");
                builder.create().show();
            }
        }else{
            vActionForm = "ApproveSecurity";
            String params = jsonParams("action", vActionForm,
                    "nik", ds.getNIK(),
                    "session", "",
                    "tgl1", "",
                    "tgl2", "",
                    "purpose", "",
                    "transportid", "",
                    "transportby", "",
                    "nopol", "",
                    "approveby", ds.getNIK(),
                    "ftkknumber", txt_Nosurat.getText().toString(),
                    "member", "",
                    "destinaton", "",
                    "reason", "",
                    "note", "");
            GetResponseFromOkHTTP async = new GetResponseFromOkHTTP(this,"Loading data...","json","/api/FtkkProses",params,"YOUR_API_TOKEN","YOUR_ENCRYPT_TOKEN");
            async.execute();
        }
    }

    /**
     * Builds a JSON object from alternating key and value arguments and turns both into strings
     * with String.valueOf. For example, ("action","X","nik",null) gives
     * {"action":"X","nik":"null"}. With an odd count, the last key has no value and is skipped.
     */
    private static String jsonParams(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // The i + 1 bound stops before an unpaired final key; with three arguments, only i = 0
            // runs.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put(String.valueOf(pairs[i]), String.valueOf(pairs[i + 1]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public void processStart(String message) {
        // The blocking dialog is shown only for approvals. The list loads run without it.
        if (vActionForm.equals("ApproveSecurity") || vActionForm.equals("ApproveSecurityWithNoted") ) {
            Dialog.setCancelable(false);
            Dialog.show();
            // The window background is set after show(), when getWindow() already returns the
            // dialog's window.
            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Dialog.setTextLoading("Loading ...");
        }
    }

    @Override
    public void processFinish(String status,String output) {
        // Both list responses go to parseResultData, which checks vActionForm again to pick the
        // branch.
        if (vActionForm.equals("DataTransportation") || vActionForm.equals("DataTransportationOwner")) {
            parseResultData(output);
        }
        else if (vActionForm.equals("ApproveSecurity") || vActionForm.equals("ApproveSecurityWithNoted")) {
            // The dialog is dismissed before parsing, so a malformed response still releases the
            // screen; the JSONException is only logged.
            Dialog.dismiss();
            try {
                JSONObject jo = new JSONObject(output);
                Toast.makeText(FtkkApproveSecurity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                // "1" and "ok" both count as success. Any other value leaves the user on this
                // screen with the server message shown.
                if (jo.getString("isSuccess").equals("1") || jo.getString("isSuccess").equals("ok")) {
                    Intent removePage = new Intent(FtkkApproveSecurity.this, Ftkk.class);
                    removePage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(removePage);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both list responses share the shape data[0].dataFtkk, an array of rows. A transport response
     * fills the transport spinner and chains the owner request. An owner response fills the owner
     * spinner and then locks the revision inputs.
     */
    private void parseResultData(String output){
        JSONObject jObj = null;
        JSONArray ja = null;
        JSONObject jo = null;
        try {
            Log.d(vActionForm, " DATA " + output);
            jObj = new JSONObject(output);
            ja = jObj.getJSONArray("data");
            // Only the first element of "data" is read; an empty "data" array throws and ends up
            // in the catch.
            jo = ja.getJSONObject(0);
            ja = jo.getJSONArray("dataFtkk");

            if(vActionForm.equals("DataTransportation")){
                if (ja.length() > 0) {
                    for (int i=0; i<ja.length(); i++) {
                        JSONObject jtransport = ja.optJSONObject(i);

                        arrtransport.add(jtransport.optString("transport_name"));
                        arrtransportid.add(jtransport.optString("idtransport"));

                        // Preselects the row whose name matches the transport from the Intent. If
                        // several rows match, the last one wins.
                        if(jtransport.optString("transport_name").equals(Transport)){
                            transid = i;
                        }
                    }

                    ArrayAdapter ListPemakaian = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrtransport);
                    Spn_transport.setAdapter(ListPemakaian);
                    // When the selection listener runs, it may replace the owner adapter and set
                    // Transport_Owner back to null.
                    Spn_transport.setSelection(transid);

                    //Start load data Transport by Nik
                    vActionForm = "DataTransportationOwner";
                    // vActionForm has already been switched, so this response takes the owner
                    // branch. The letter number is sent under the "nik" key.
                    String params = jsonParams("action", vActionForm,
                            "nik", Nosurat);
                    GetResponseFromOkHTTP async = new GetResponseFromOkHTTP(this, "Loading data...", "json","/api/FtkkData", params, "YOUR_API_TOKEN", "YOUR_ENCRYPT_TOKEN");
                    async.execute();
                    //END Start load data Transport by Nik

                }
            }else if(vActionForm.equals("DataTransportationOwner")){
                if (ja.length() > 0) {
                    for (int i=0; i<ja.length(); i++) {
                        JSONObject jtransport = ja.optJSONObject(i);

                        arrtransportowner.add(jtransport.optString("nama"));
                        arrtransportownerid.add(jtransport.optString("idkaryawan"));

                        // A row is preselected when its own transby field equals its idkaryawan.
                        // The last such row wins, and with none the selection stays at 0.
                        if(jtransport.optString("transby").toString().equals(jtransport.optString("idkaryawan").toString())){
                            transby = i;
                        }
                    }

                    ArrayAdapter ownerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, arrtransportowner);
                    Spn_transport_owner.setAdapter(ownerAdapter);
                    Spn_transport_owner.setSelection(transby);
                }

                // These lock steps run even when the owner array is empty, so the checkbox is
                // still enabled afterwards.
                Spn_transport.setEnabled(false);
                Spn_transport.setClickable(false);

                Spn_transport_owner.setEnabled(false);
                Spn_transport_owner.setClickable(false);

                Et_Licenseplat.setEnabled(false);
                Et_Noted.setEnabled(false);

                chk_box.setEnabled(true);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the dialog for every failed request, including list loads that never showed it,
     * and shows the failure message.
     */
    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(FtkkApproveSecurity.this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
