/*
 * Lets a user pick an outlet, a product at that outlet and a date no earlier than today, then
 * hands the chosen product on to the purchase screen. On start it requests the outlet list, and
 * each outlet choice or accepted date change requests that outlet's items for that date. Both
 * replies return through the same AsyncResponse callbacks, and the vMyaction field records which
 * request was sent last so processFinish can pick the parser. The parsers fill parallel id and
 * name lists whose positions match the spinner entries, and the selection listeners read ids back
 * by position.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spilpoint_RedeemProduct extends AppCompatActivity  implements AsyncResponse{
    private FloatingActionButton fab;
    private Toolbar toolbar;
    private Spinner spn_outlet,spn_item;
    /**
     * Outlet ids and names are parallel lists: index i in one belongs to index i in the other and
     * to spinner position i.
     */
    private ArrayList<String> arrOutletid=new ArrayList<>();
    private ArrayList<String> arrOutletName=new ArrayList<>();
    /**
     * Item ids and display labels are parallel in the same way, and are cleared whenever a new
     * item request starts.
     */
    private ArrayList<String> arrItemId=new ArrayList<>();
    private ArrayList<String> arrItemName=new ArrayList<>();
    /**
     * Nothing in this class adds to this list, so an adapter built on it shows an empty item
     * spinner while items load.
     */
    private ArrayList<String> arrItemClear=new ArrayList<>();
    Activity activity;
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    private DataUser ds;
    /**
     * Groups thousands with commas and keeps at most two decimals, so 1500 formats as "1,500".
     */
    NumberFormat       formatter = new DecimalFormat("#,###.##");
    /**
     * IDITEMSELECTED and IDOUTLETSELECTED hold "" until a spinner entry is chosen; the order and
     * date checks test for that empty value.
     */
    private String ACTIONFROM="",YOURPOINT="",IDITEMSELECTED="",IDOUTLETSELECTED="",vMyaction="";
    private Button btnsave,btncancel;
    private EditText txt_tgl;
    private DatePickerDialog fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    Intent intent;
    private  TimePickerDialog tgl;
    int hour=0, minute=0;
    String jam_="00",menit_="00";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity=Spilpoint_RedeemProduct.this;
        Dialog=new ProgressDialog(activity);
        checkConnection=new CheckConnection();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redeemproduct);
         ds=new DataUser(this);
        Intent intent=getIntent();
        // getStringExtra gives null when the caller set no such extra; these two values are only
        // passed on to later screens.
        ACTIONFROM=intent.getStringExtra("ACTIONFROM");
        YOURPOINT=intent.getStringExtra("YOURPOINT");
        Calendar calendar = Calendar.getInstance();
         hour = calendar.get(Calendar.HOUR_OF_DAY);
         minute = calendar.get(Calendar.MINUTE);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        toolbar = findViewById(R.id.toolbar);
        btnsave = findViewById(R.id.BTN_SAVE);
        btncancel = findViewById(R.id.BTN_CANCEL);
        spn_outlet=findViewById(R.id.spiner_outlet);
        spn_item=findViewById(R.id.spiner_item);
        fab=findViewById(R.id.fab_redeemprod);
        txt_tgl=findViewById(R.id.txt_date);
        toolbar.setTitle("SPILOrganizer - Redeem Product ");
        setDateTimeField();
        if( checkConnection.isConnected(activity)){
            // processFinish routes the response by vMyaction, not by status. A later request
            // overwrites this value, so only the response of the latest request is parsed
            // correctly.
            vMyaction="getOutlet";
            // This activity is the callback, so the reply reaches processFinish or processFailure.
            new GetResponseFromOkHTTP(Spilpoint_RedeemProduct.this,"Loading data...","json","/api/SPILPointMaster","{'action':'getOutlet'}","YOUR_API_KEY","YOUR_API_SECRET").execute();
        }else{
            Toast.makeText(activity,"Network problem. Please check your internet connection.",Toast.LENGTH_LONG).show();
        }
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessData("ORDER");
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessData("CANCELORDER");
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the same ACTIONFROM and YOURPOINT extras to the scan screen, opened
                // with request code 122.
                Intent i = new Intent(activity, Spilpoint_scan1.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("ACTIONFROM",ACTIONFROM);
                i.putExtra("YOURPOINT",YOURPOINT);
                activity.startActivityForResult(i, 122);
            }
        });


        spn_outlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to an id through the parallel list, and each outlet choice
                // reloads that outlet's items for the current date.
                IDOUTLETSELECTED=arrOutletid.get(i).toString();

                ambildataItemPerOutlet(IDOUTLETSELECTED);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spn_item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the item id at the same position as the label shown in the spinner.
                IDITEMSELECTED=arrItemId.get(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Fills the date field with today's date and builds the picker that later replaces it.
     */
    private void setDateTimeField() {
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        // This formatter uses the default locale, while later picks use dateFormatter with
        // Locale.US; both write day/month/year with four-digit years.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(c);
        txt_tgl.setText(formattedDate);

        txt_tgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        Calendar newCalendar = Calendar.getInstance();
        // The picker opens on today's date; monthOfYear is zero-based, matching what Calendar.set
        // expects.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                Calendar today = Calendar.getInstance();
                // tglBooking keeps the current time of day and is created after today, so picking
                // today's date compares a few milliseconds later and passes, while yesterday falls
                // about a day earlier and is rejected.
                Calendar tglBooking = Calendar.getInstance();

                // only dates from now on are accepted
                tglBooking.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                tglBooking.set(Calendar.MONTH, monthOfYear);
                tglBooking.set(Calendar.YEAR, year);
                if (tglBooking.getTimeInMillis() >= today.getTimeInMillis()) {
                    txt_tgl.setText(dateFormatter.format(newDate.getTime()));
                    // Reloads the items for the new date; with no outlet chosen yet this only
                    // clears the item lists.
                    ambildataItemPerOutlet(IDOUTLETSELECTED);
                }else {
                    txt_tgl.setText("");
                    // The item lists, spinner and selected item are emptied so that items for a
                    // rejected date cannot be shown or ordered.
                    arrItemId.clear(); arrItemName.clear(); spn_item.setAdapter(null); IDITEMSELECTED="";
                    Toast.makeText(getApplicationContext(), "Invalid date", Toast.LENGTH_LONG).show();
                }

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }
    @Override
    public void processStart(String message) {
        // The dialog cannot be dismissed by the user; it stays up until processFinish or
        // processFailure dismisses it.
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Dialog.setTextLoading("Loading ...");
    }
    @Override
    public void processFinish(String status, String outputresult) {
        // The loading dialog is dismissed before parsing, so it closes even if the reply cannot be
        // parsed.
        Dialog.dismiss();
        if (vMyaction.equals("getOutlet")) {
            PreviewDataOutlet(outputresult);
        } else if (vMyaction.equals("getItem")) {
            PreviewDataItem(outputresult);

        }

    }

    private void ambildataItemPerOutlet(String idoutlet){
        // The item lists and selected item are cleared up front, so an early return still leaves
        // no item from an earlier outlet.
        arrItemId.clear();
        arrItemName.clear();
        IDITEMSELECTED="";
        // Nothing is requested until both a date and an outlet are set.
        if(txt_tgl.getText().toString().equals("")||IDOUTLETSELECTED.equals("")){ }else {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrItemClear);
            spn_item.setAdapter(spinnerArrayAdapter);
            if (checkConnection.isConnected(activity)) {
                vMyaction = "getItem";
                // Builds the body by concatenation, for example outlet "7" gives
                // {'action':'getItemOnOutlet','idoutlet':'7','tgl':'<date text>'}.
                String data_post = "{'action':'getItemOnOutlet','idoutlet':'" + idoutlet + "','tgl':'" + txt_tgl.getText() + "'}";
                new GetResponseFromOkHTTP(Spilpoint_RedeemProduct.this, "Loading data...", "json", "/api/SPILPointMaster", data_post, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
            }
        }
    }
    /**
     * Expects an object whose "data" array holds, in its first element, a "SPILPoint" array of
     * outlets with idoutlet and namaoutlet.
     */
    private void PreviewDataOutlet(String json){
        try {
            JSONArray jsonArrayMaster = null;
            JSONObject jsonObjectMaster = null;

            jsonObjectMaster = new JSONObject(json);
            jsonArrayMaster = jsonObjectMaster.getJSONArray("data");
            JSONArray jsonArray    = jsonArrayMaster.getJSONObject(0).getJSONArray("SPILPoint");
            // With an empty array the outlet spinner keeps its old adapter, so no outlet is
            // selected and no item request follows.
            if(jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // optString yields "" for a missing key, so an entry without an id still keeps
                    // both lists the same length.
                    arrOutletid.add(jsonObject.optString("idoutlet"));
                    arrOutletName.add(jsonObject.optString("namaoutlet"));
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrOutletName);
                spn_outlet.setAdapter(spinnerArrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }
    /**
     * Reads the same "data"[0]."SPILPoint" shape as the outlet parser, with idproduct, namaproduct
     * and point_price in each entry.
     */
    private void PreviewDataItem(String json){
        try {
            JSONArray jsonArrayMaster = null;
            JSONObject jsonObjectMaster = null;

            jsonObjectMaster = new JSONObject(json);
            jsonArrayMaster = jsonObjectMaster.getJSONArray("data");
            JSONArray jsonArray    = jsonArrayMaster.getJSONObject(0).getJSONArray("SPILPoint");
            if(jsonArray.length()>0){
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Commas and dots are stripped before parsing, so "1.500" becomes 1500 and
                    // then "1,500".
                    String price=(formatter.format(Double.parseDouble(jsonObject.optString("point_price").toString().replace(",","").replace(".",""))));
                    arrItemId.add(jsonObject.optString("idproduct"));
                    // An entry named "Mug" priced "1.500" is labelled "Mug ( Rp 1,500 )".
                    arrItemName.add(jsonObject.optString("namaproduct")+" ( Rp "+price+" )");
                }
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, arrItemName);
                spn_item.setAdapter(spinnerArrayAdapter);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

    /**
     * ORDER needs a chosen item; CANCELORDER returns to the Spilpoint screen; any other value does
     * nothing.
     */
    private void ProcessData(String parameter){
        if(parameter.equals("ORDER")){
            // An item id is only set through the item spinner, so this alert also appears after a
            // rejected date or an outlet change before a new pick.
            if(IDITEMSELECTED.equals("")){ AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Select Item !");
                AlertDialog alertDialog2 = alertDialogBuilder.create();
                alertDialog2.show();}else{
                Intent i = new Intent(Spilpoint_RedeemProduct.this, Spilpoint_scanresult_buy.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The id is prefixed, so item "17" is sent as "SPILPOINT_17", along with the
                // points and the date text.
                i.putExtra("IDITEM","SPILPOINT_"+IDITEMSELECTED);
                i.putExtra("YOURPOINT",YOURPOINT);
                i.putExtra("TGL",txt_tgl.getText().toString());
                startActivity(i);
                // This screen is closed after the purchase screen starts, so going back does not
                // return here.
                finish();
            }
        }else if(parameter.equals("CANCELORDER")){
            Intent i = new Intent(Spilpoint_RedeemProduct.this, Spilpoint.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

    }


    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
