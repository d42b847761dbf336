/*
 * Shows a points-redemption form for one item, filled from the launching intent and then from an
 * item-detail reply fetched from /api/SPILPoint. Editing the quantity recomputes the total as
 * (point price − cashback) × quantity. Save checks that total against the user's balance, asks for
 * confirmation and posts a redeem request; cancel, or a save reply that carries a message, returns
 * to Spilpoint. Both requests report back through the AsyncResponse callbacks. The shared
 * ACTION_ON field tells processFinish which request a reply belongs to, so it must be set before
 * each request starts.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spilpoint_scanresult_buy extends AppCompatActivity implements AsyncResponse {

    private EditText txtitemname,txtpointprice,txtcashback,txtqty,txtall,txtremarks,txttglpesan,txtyourpoint;

    private Button btnsave,btncancel;

    Intent intent;

    /**
     * ACTION_ON routes each reply in processFinish. YOURPOINT is the balance passed in by the
     * caller, compared on save against the total once separators are stripped.
     */
    private String RESULT_ITEMID = "-", ACTION_ON="-", PRICE_ORI="0",YOURPOINT="0",TGLPESAN="";
    /**
     * Groups thousands and keeps up to two decimals, so 1200 shows as "1,200" in an English
     * locale; every read-back strips both "," and "." before parsing.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    private DataUser ds;

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        PRICE_ORI="0";
        activity = this;
        // The progress dialog is created before any request, because processStart and every reply
        // handler use it.
        Dialog = new ProgressDialog(activity);
        checkConnection= new CheckConnection();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spilpoint_scanresult2);
        ds = new DataUser(this);

        Intent intent = getIntent();
        // If IDITEM is absent this is null, and escapeValue then sends the text "null" as the id.
        RESULT_ITEMID = intent.getStringExtra("IDITEM");
        YOURPOINT = intent.getStringExtra("YOURPOINT");

        // A caller-supplied TGL date wins; otherwise today's date is shown as day/month/year.
        if (intent.getStringExtra("TGL")!=null) {
            TGLPESAN = intent.getStringExtra("TGL");
        }else{
            Date c = Calendar.getInstance().getTime();
            System.out.println("Current time => " + c);

            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            TGLPESAN = df.format(c);
        }

        txtitemname = findViewById(R.id.txt_itemname);
        txtyourpoint = findViewById(R.id.txt_yourpoint);
        txtpointprice = findViewById(R.id.txt_pointprice);
        txtcashback = findViewById(R.id.txt_cashbackpoint);
        txtqty = findViewById(R.id.txt_qtyProduct);
        txtall = findViewById(R.id.txt_PriceTotal);
        txtremarks = findViewById(R.id.txt_remark);
        txttglpesan = findViewById(R.id.txt_tglpesan);

        btnsave= findViewById(R.id.btn_SpilPointSave);
        btncancel= findViewById(R.id.btn_SpilPointCancel);

        // Placeholder values until the item reply arrives; they are set before the quantity
        // watcher is attached below, so they do not trigger a recompute.
        txtitemname.setText("");
        txtpointprice.setText("0");
        txtyourpoint.setText("0");
        txtcashback.setText("0");
        txtqty.setText("1");
        txtall.setText("0");
        txtremarks.setText("");
        txttglpesan.setText(TGLPESAN);

        // When offline no request is sent, ACTION_ON stays "-" and the form keeps its
        // placeholders.
        if (checkConnection.isConnected(activity)) {
            ACTION_ON = "LOAD_DATA_ITEM";
            // Single-quoted JSON-like payload; the id goes through escapeValue so a quote inside
            // it cannot end the value early.
            String JSONdata ="{'action':'getItemDetail','iditem':'" + escapeValue(RESULT_ITEMID) + "'}";
            GetResponseFromOkHTTP task0=new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/SPILPoint", JSONdata, "API_KEY_PLACEHOLDER", "API_VALUE_PLACEHOLDER");
            task0.execute();

        }else
        {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        btnsave.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ProcessData("SAVESPILPOINT");
            }
        });

        btncancel.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                ProcessData("CANCELSPILPOINT");
            }
        });

        txtqty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With price 500, cashback 100 and quantity "3", the total is (500 − 100) × 3 =
                // 1200, shown as "1,200".
                String all = "0";
                String qty = "0";

                if (s.length() != 0){
                    qty=formatter.format(Double.parseDouble(s.toString().replace(",","").replace(".","")));
                    // The listener is detached around setText so that reformatting the quantity
                    // does not re-enter this method.
                    txtqty.removeTextChangedListener(this);

                    double priceOri = Double.parseDouble(txtpointprice.getText().toString().replace(",","").replace(".",""));
                    double priceDis = Double.parseDouble(txtcashback.getText().toString().replace(",","").replace(".",""));
                    all=formatter.format((priceOri - priceDis) *  Double.parseDouble(s.toString().replace(",", "").replace(".", "")));

                    txtqty.setText(qty);
                    txtqty.setSelection(qty.length());

                    txtqty.addTextChangedListener(this);
                }else{
                    // Writing "0" while the listener is still attached re-enters this method with
                    // "0", which yields a zero total.
                    Double priceOri = Double.parseDouble("0");
                    qty=formatter.format(priceOri);
                    txtqty.setText(qty);
                }
                txtall.setText(all);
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
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        Dialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String response) {
        Dialog.dismiss();

        if (ACTION_ON.equals("LOAD_DATA_ITEM")) {
            AmbilDataItem(response);
        }

        // On a save reply, the "msg" text is toasted and Spilpoint is reopened with CLEAR_TOP
        // before this screen finishes. If the reply is not JSON or lacks "msg", the exception is
        // printed and the user stays here.
        if (ACTION_ON.equals("SAVESPILPOINT")) {
            try {
                JSONObject jsonRESULTS = new JSONObject(response);
                String sMSG = jsonRESULTS.getString("msg");
                Toast.makeText(this, sMSG, Toast.LENGTH_LONG).show();

                Intent intent = new Intent(Spilpoint_scanresult_buy.this, Spilpoint.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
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

    private void ProcessData(String MyAction){
        // ACTION_ON is set even for cancel; for save it is what later routes the redeem reply to
        // the save branch.
        ACTION_ON=MyAction;

        if (MyAction.equals("SAVESPILPOINT")){

            // Balance and total are both stripped of separators, then parsed as int, so "1,200"
            // becomes 1200.
            String pointList=YOURPOINT;
            String pointList2=pointList.replace(",","");
            pointList2=pointList2.replace(".","");

            String txtpoint=txtall.getText().toString();
            txtpoint=txtpoint.replace(",","");
            txtpoint=txtpoint.replace(".","");


            // A zero total raises one alert and a total above the balance raises another; only
            // otherwise is confirmation asked.
            if (Integer.parseInt(txtpoint)<=0){
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Alert");
                dialog.setMessage("Insert All Data !");
                AlertDialog alerts = dialog.create();
                alerts.show();
            }
            else if (Integer.parseInt(txtpoint)>Integer.parseInt(pointList2))
            {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Alert");
                dialog.setMessage("Not enough point !");
                AlertDialog alerts = dialog.create();
                alerts.show();
            }
            else
            {
                View view = View.inflate(this, R.layout.layout_dialog_title, null);
                TextView tvTittle = view.findViewById(R.id.tvTitle);
                tvTittle.setText("Redeem Points");

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCustomTitle(view);
                builder.setMessage("Are you sure to redeem your points?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The alert closes itself when a button is pressed; this dismisses the
                        // progress dialog and then starts the request.
                        Dialog.dismiss();
                        ProcessSave();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }

        }
        else if (MyAction.equals("CANCELSPILPOINT")){

            Intent intent = new Intent(Spilpoint_scanresult_buy.this, Spilpoint.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void ProcessSave(){
        // Numeric fields are sent without separators, so a total of "1,200" goes as '1200'. The
        // type id '7' and autoapprove '1' are fixed, while remarks, item id and date are escaped.
        String URL_ACTION="/api/SPILPointProcessReedem";
        // Escape backslashes and single quotes so free-text values cannot break the payload
        String remarks = escapeValue(txtremarks.getText().toString());
        String JSONdata ="{'action':'REEDEMSPILPOINT','nik':'" + ds.getNIK() + "','itemid':'" + escapeValue(RESULT_ITEMID) + "','typeid':'7','pointreedem':'" + txtall.getText().toString().replace(",","").replace(".","")  + "','numberto':'-','desc':'-','autoapprove':'1','priceori':'" + txtpointprice.getText().toString().replace(",","").replace(".","")  + "','qty':'" + txtqty.getText().toString().replace(",","").replace(".","")  + "','pointback':'" + txtcashback.getText().toString().replace(",","").replace(".","")  + "','remarks':'" + remarks  + "','tgl':'" + escapeValue(txttglpesan.getText().toString())  + "'}";
        GetResponseFromOkHTTP task0=new GetResponseFromOkHTTP(this, "Process Data...", "json", URL_ACTION, JSONdata, "API_KEY_PLACEHOLDER", "API_VALUE_PLACEHOLDER");
        task0.execute();

    }

    private static String escapeValue(String value) {
        // Backslashes are doubled before quotes are escaped; the reverse order would double the
        // backslash just added to each quote. For example, it's becomes it\'s.
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
    }

    private void AmbilDataItem(String response){
        // The reply is expected as {"data":[{"SPILPoint":[...]}]}, and only the first data element
        // is read. A parse failure is printed and the placeholders stay.
        JSONObject jsonRESULTS = null;
        try {
            Dialog.dismiss();
            jsonRESULTS = new JSONObject(response);
            JSONArray jsonArray = jsonRESULTS.getJSONArray("data");
            JSONObject rootObject = jsonArray.getJSONObject(0);
            JSONArray jresult = rootObject.getJSONArray("SPILPoint");

            if (jresult.length()> 0) {
                // Each entry overwrites the same fields, so the last entry is the one shown.
                for (int i = 0; i < jresult.length(); i++) {

                    JSONObject jB = jresult.optJSONObject(i);

                    String namaoutlet=jB.optString("namaoutlet");
                    String namaproduct=jB.optString("namaproduct");
                    Integer point_get=jB.optInt("point_get");
                    Integer point_price=jB.optInt("point_price");

                    String pointprice=formatter.format(jB.optDouble("point_price"));
                    String pointget=formatter.format(jB.optDouble("point_get"));
                    // The starting total for quantity 1 is price − cashback; 500 and 100 give
                    // "400".
                    String yourpoint=formatter.format(jB.optDouble("point_price")-jB.optDouble("point_get"));

                    // Disabled so the balance stays display-only.
                    this.txtyourpoint.setEnabled(false);
                    txtitemname.setText(namaproduct.toString());
                    txtyourpoint.setText(this.YOURPOINT);
                    txtpointprice.setText(pointprice);
                    txtcashback.setText(pointget);
                    // Price and cashback are set first because setting "1" here fires the quantity
                    // watcher, which reads them to recompute the total.
                    txtqty.setText("1");
                    txtall.setText(yourpoint);

                    PRICE_ORI=point_price.toString();
                }
            }else{
                // Clears name, price and balance only; cashback and total keep their values.
                txtitemname.setText("");
                txtpointprice.setText("0");
                txtyourpoint.setText("0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
