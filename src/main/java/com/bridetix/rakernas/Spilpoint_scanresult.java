/*
 * Shows the item behind a scanned code and submits a buy or a top-up for it. onCreate posts
 * getItemDetail with the scanned IDITEM, and ACTION_ON makes processFinish pass the reply to
 * AmbilDataItem, which fills the fields and sets PRICE_ORI. A cash price of 0 unlocks the price
 * field as a user-entered top-up amount. Save asks for confirmation in a dialog, then ProcessSave
 * posts saveSPILPOINT; when that reply comes back, processFinish toasts its "msg" and returns to
 * Spilpoint. Cancel returns to Spilpoint directly. ACTION_ON is the shared state that decides how
 * each server reply is handled.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spilpoint_scanresult extends AppCompatActivity implements
        AsyncResponse {
    private DataUser ds;
    private EditText txtitemname,txtitemprice,txtitempoint;
    private Button btnsave,btncancel;
    Activity activity;
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    Intent intent;
    /**
     * Groups thousands and keeps up to two decimals. For example, 1500000 formats as "1,500,000"
     * where the default locale groups with commas.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    /**
     * The raw scanned text, sent unchanged as the item id in both requests.
     */
    private String RESULT_ITEMID = "-";
    /**
     * Names the request in flight; processFinish acts only on "LOAD_DATA_ITEM" and
     * "SAVESPILPOINT".
     */
    private String ACTION_ON = "-";
    /**
     * The item's cash price as an integer string; "0" marks a top-up item whose amount the user
     * types.
     */
    private String PRICE_ORI = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Starts as a top-up, so the empty-amount check applies until item details arrive.
        PRICE_ORI = "0";
        activity = this;
        // Created before any request because processStart and processFailure use it.
        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spilpoint_scanresult);

        ds = new DataUser(this);

        Intent mIntent = getIntent();

        RESULT_ITEMID = mIntent.getStringExtra("IDITEM");

        txtitemname = findViewById(R.id.txt_itemname);
        txtitemprice = findViewById(R.id.txt_itemprice);
        txtitempoint = findViewById(R.id.txt_pointget);

        btnsave = findViewById(R.id.btn_SpilPointSave);
        btncancel = findViewById(R.id.btn_SpilPointCancel);

        txtitemname.setText("");
        txtitempoint.setText("");
        txtitemprice.setText("");

        if (checkConnection.isConnected(activity)) {

            // Set before the request starts so the reply is routed to AmbilDataItem.
            ACTION_ON = "LOAD_DATA_ITEM";

            String url = "/api/SPILPoint";
            // The scanned text is inserted verbatim; for "SPILPOINT_000020" the body is
            // {'action':'getItemDetail','iditem':'SPILPOINT_000020'}.
            String postData = "'action':'getItemDetail','iditem':'"+RESULT_ITEMID+"'";
            String json = "{"+postData+"}";

            // Runs asynchronously and reports back through processStart, processFinish or
            // processFailure.
            new GetResponseFromOkHTTP(Spilpoint_scanresult.this, "Loading data...", "json", url, json, "YOUR_API_USER", "YOUR_API_PASSWORD").execute();

        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        btnsave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ProcessData("SAVESPILPOINT");

            }
        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ProcessData("CANCELSPILPOINT");
            }
        });

        txtitemprice.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                Log.d("Log","Text Berubah : "+txtitemprice.getText());
                if (cs.length() != 0) {

                    // Both commas and dots are stripped before parsing, so "1,500" becomes 1500
                    // and is shown as "1,500", and "12.5" becomes 125.
                    String str = cs.toString().replace(",","").replace(".","");
                    double myNumber = Double.parseDouble(str);
                    String formattedString = formatter.format(myNumber);
                    // Detach while rewriting the text so the change does not re-trigger this watcher
                    txtitemprice.removeTextChangedListener(this);
                    // The points field mirrors the formatted price on every edit.
                    txtitempoint.setText(formattedString);
                    txtitemprice.setText(formattedString);
                    txtitemprice.setSelection(formattedString.length());
                    txtitemprice.addTextChangedListener(this);

                }
                else{
                    // Clearing the price resets the points to "0".
                    txtitempoint.setText("0");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void processStart(String message) {
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Dialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String output) {
        Dialog.dismiss();

        // Each branch matches one ACTION_ON value, so a reply that arrives while ACTION_ON holds
        // any other value is ignored after the dialog closes.
        if (ACTION_ON.equals("LOAD_DATA_ITEM")) {

            AmbilDataItem(output);
        }

        if (ACTION_ON.equals("SAVESPILPOINT")) {

            try {
                JSONObject jObject = new JSONObject(output);
                String msg = jObject.getString("msg");
                Toast.makeText(Spilpoint_scanresult.this, msg, Toast.LENGTH_LONG).show();

                // NEW_TASK together with CLEAR_TOP removes any activities above an existing
                // Spilpoint instance, and finishing drops this screen.
                Intent intent = new Intent(this, Spilpoint.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the action first so the later save reply is recognised in processFinish.
     */
    private void ProcessData(String action) {

        ACTION_ON = action;

        if(action.equals("SAVESPILPOINT")){

            // The amount is checked only for top-up items; fixed-price items have a disabled,
            // prefilled price field.
            if(PRICE_ORI.equals("0")){
                if(txtitemprice.getText().toString().equals("0") || txtitemprice.getText().toString().equals("")){
                    AlertDialog.Builder builder = new AlertDialog.Builder(Spilpoint_scanresult.this);
                    builder.setTitle("Alert");
                    builder.setMessage("Insert nominal top-up !");
                    builder.create().show();
                    return;
                }
            }

            View view = View.inflate(Spilpoint_scanresult.this, R.layout.layout_dialog_title, null);
            TextView title = view.findViewById(R.id.tvTitle);
            title.setText("Buy / Top-up");
            AlertDialog.Builder builder = new AlertDialog.Builder(Spilpoint_scanresult.this);

            String isi_dialog = "";

            if(PRICE_ORI.equals("0")) {
                isi_dialog = "Are you sure to top-up ?";
            }else{
                isi_dialog = "Are you sure to buy this product?";
            }

            builder.setCustomTitle(view);
            builder.setMessage(isi_dialog);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Dialog is the progress dialog, not this confirmation; the AlertDialog closes
                    // itself when a button is pressed.
                    Dialog.dismiss();
                    ProcessSave();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Dialog.dismiss();
                }
            });

            builder.create().show();
            return;
        }

        if(action.equals("CANCELSPILPOINT")){

            Intent intent = new Intent(this, Spilpoint.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }
    }

    /**
     * Sends the user's NIK from DataUser, the scanned item id and the price with its separators
     * removed, so "1,500" is sent as '1500'.
     */
    private void ProcessSave() {

        String url = "/api/SPILPointProcess";
        String postData = "'action':'saveSPILPOINT','nik':'"+ds.getNIK()+"','itemid':'"+RESULT_ITEMID+"','price':'"+txtitemprice.getText().toString().replace(",","").replace(".","")+"'";
        String json = "{"+postData+"}";

        new GetResponseFromOkHTTP(Spilpoint_scanresult.this, "Process Data...", "json", url, json, "YOUR_API_USER", "YOUR_API_PASSWORD").execute();

    }

    /**
     * Expects {"data":[{"SPILPoint":[...]}]} and reads only the first element of "data". Each
     * SPILPoint entry overwrites the fields and PRICE_ORI, so the last entry wins.
     */
    private void AmbilDataItem(String response){

        try {
            JSONObject jObject = new JSONObject(response);
            JSONArray jArray = jObject.getJSONArray("data");

            JSONObject oneObject = jArray.getJSONObject(0);

            // Pulling items from the array
            JSONArray jArray2 = oneObject.getJSONArray("SPILPoint");

            if (jArray2.length() > 0)
            {
                for (int i = 0; i < jArray2.length(); i++)
                {
                    JSONObject oneObject2 = jArray2.optJSONObject(i);

                    String item_name = oneObject2.optString("namaoutlet");
                    String item_name2 = oneObject2.optString("namaproduct");
                    String item_price1 = oneObject2.optInt("point_get")+"" ;
                    // optInt yields 0 when "cash_price" is missing, so such an item is treated as
                    // a top-up.
                    String item_price2 = oneObject2.optInt("cash_price")+"" ;
                    String item_pointget = formatter.format(oneObject2.optDouble("point_get")) ;
                    String item_price = formatter.format(oneObject2.optDouble("cash_price"));

                    txtitemname.setText(item_name2.toString());
                    // Setting the price fires the text watcher, which copies the price into the
                    // points field. The next line runs afterwards so the real points value
                    // replaces that copy.
                    txtitemprice.setText(item_price);
                    txtitempoint.setText(item_pointget);

                    // PRICE_ORI also picks the confirmation wording and whether the empty-amount
                    // check runs in ProcessData.
                    PRICE_ORI = item_price2.toString();

                    TextInputLayout outputLayout_p = findViewById(R.id.txt_itemprice_layout);
                    TextInputLayout outputLayout_q = findViewById(R.id.txt_pointget_layout);

                    // A cash price of 0 means a free top-up amount entered by the user
                    if(item_price2.toString().equals("0")){

                        txtitemprice.setEnabled(true);
                        outputLayout_p.setHint("Top-Up");
                        outputLayout_q.setHint("brideTix Point");

                    }
                    else {
                        txtitemprice.setEnabled(false);
                        outputLayout_p.setHint("Product Price");
                        outputLayout_q.setHint("CashBack To brideTix Point");
                    }

                }
            }
            else
            {
                // An empty list clears the fields. Clearing the price last fires the watcher,
                // which leaves the points field at "0".
                txtitemname.setText("");
                txtitempoint.setText("");
                txtitemprice.setText("");
            }

        } catch (JSONException e) {
            // On malformed JSON the fields keep whatever they held before.
            e.printStackTrace();
        }

    }

}
