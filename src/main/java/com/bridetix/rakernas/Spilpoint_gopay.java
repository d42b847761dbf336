/*
 * Turns part of a point balance into a payout to a phone-number account. On start it GETs the
 * saved beneficiaries into BeneficiariesList. On save it checks the redeem amount, then posts a
 * payout at once for a known account, or first creates a beneficiary and posts the payout once
 * that response reports it created. The shared fields apiAction and JSONBody carry the request
 * kind and body into postHTTPData, so both must be set before each task is executed. A parsed
 * payout response passes its reference number to Spilpoint_gopay_ver, and cancel returns to
 * Spilpoint.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Beneficiaries;
import com.bridetix.rakernas.models.GenerateRandomCharacter;
import com.bridetix.rakernas.models.ProgressDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncResponse callbacks below reuse the same progress dialog, Dialog, that the HTTP tasks
 * show and dismiss.
 */
public class Spilpoint_gopay extends AppCompatActivity implements AsyncResponse {

    Activity activity;
    private EditText txtreedempoint,txtreedemto,txtbeneficiaries,txtyourpoint;
    private Button btnsave,btncancel;
    /**
     * Filled only by parserHTTPData from the GET response. While it is still empty,
     * CheckBeneficiaries finds no match and returns "insert" for every number.
     */
    public ArrayList<Beneficiaries>BeneficiariesList;
    CheckConnection checkConnection;
    Intent intent;
    ProgressDialog Dialog;
    private DataUser dataUser;
    /**
     * apiAction picks the auth header, HTTP method and response handling in postHTTPData, and
     * JSONBody is the body it writes. Both are read on the background thread, so they are assigned
     * before execute.
     */
    public String JSONBody,apiAction;
    private String ACTION_ON="-";
    public GenerateRandomCharacter randomChar = new GenerateRandomCharacter();
    /**
     * Groups digits with the default locale's separator; for example 12345 becomes "12,345" in an
     * English locale.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    /**
     * Set by CheckBeneficiaries, then read when the beneficiary and payout bodies and the extras
     * for the next screen are built.
     */
    private String beneficiariesName,beneficiariesAccount,beneficiariesAlias;
    /**
     * Replaced in onCreate by the intent extra; ProcessData strips "," and "." from it before
     * comparing it as an integer.
     */
    private String YOURPOINT="0";
    /**
     * Fixed fee taken from the redeemed points, so redeeming 40000 pays out 39000; it is also
     * passed on to the next screen.
     */
    private String Biayacharge="1000";

   @Override
    protected void onCreate(Bundle savedInstanceState) {
       YOURPOINT="0";
       BeneficiariesList =new ArrayList<>();
       activity = this;
       Dialog = new ProgressDialog(activity);
       checkConnection = new CheckConnection();
       super.onCreate(savedInstanceState);
       setContentView(R.layout.activity_spilpoint_gopay);
       dataUser=new DataUser(this);

       YOURPOINT = getIntent().getStringExtra("YOURPOINT");

       txtyourpoint=findViewById(R.id.txt_yourpoint);
       txtreedempoint=findViewById(R.id.txt_reedempoint);
       txtreedemto=findViewById(R.id.txt_reedemto);
       txtbeneficiaries=findViewById(R.id.txt_beneficiaries);

       txtyourpoint.setText(YOURPOINT);
       txtyourpoint.setEnabled(false);

       btnsave=findViewById(R.id.btn_SpilPointSave);
       btncancel=findViewById(R.id.btn_SpilPointCancel);

       // Without a connection no list is requested, so BeneficiariesList stays empty. The dialog
       // cannot be cancelled and stays until parserHTTPData dismisses it.
       if (checkConnection.isConnected(activity) == true) {
           Dialog.setCancelable(false);
           Dialog.show();
           Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

           apiAction="get_list_beneficiaries";
           new getHTTPData().execute(GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/beneficiaries");
       }
       else
       {
           Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
       }

       btnsave.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ProcessData("CEKANDCREATE_USER");
           }
       });

       btncancel.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               ProcessData("CANCELSPILPOINT");
           }
       });

       txtreedempoint.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Strips separators, reparses and reformats on every edit, so typing "5" after
               // "1,234" gives "12345" and then "12,345". A "." is stripped too, so "1.5" becomes
               // 15.
               if(s.length() != 0) {
                   String str = s.toString().replace(",", "").replace(".", "");
                   double mr = Double.parseDouble(str);
                   String tr = formatter.format(mr);
                   // The listener is detached while setText runs; otherwise setText would call
                   // this same watcher again and recurse.
                   txtreedempoint.removeTextChangedListener(this);
                   txtreedempoint.setText(tr);
                   txtreedempoint.setSelection(tr.length());
                   txtreedempoint.addTextChangedListener(this);
               } else {
                   // The listener stays attached here, so setting "0" fires the watcher once more;
                   // "0" is non-empty, formats to "0", and the chain stops.
                   txtreedempoint.setText("0");
               }
           }

           @Override
           public void afterTextChanged(Editable s) {
           }
       });

       txtreedemto.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Mirrors the typed number into txtbeneficiaries, so "081234567890" gives
               // "spl081234567890tx"; CheckBeneficiaries compares that text with the saved alias
               // names.
               txtreedemto.removeTextChangedListener(this);
               txtbeneficiaries.setText("spl" + s.toString() + "tx");
               txtreedemto.addTextChangedListener(this);
           }

           @Override
           public void afterTextChanged(Editable s) {
           }
       });
    }


    /**
     * AsyncResponse callbacks that show or dismiss the shared progress dialog; processFailure also
     * shows the message as a toast.
     */
    public void processStart(String message) {
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void processFinish(String status, String output) {
        Dialog.dismiss();
    }

    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    private void ProcessData(String action) {

        // The checks run in this order, and the first failing one shows an alert and stops: amount
        // empty or zero, phone shorter than 10 characters, amount above balance, below 20000, not
        // a multiple of 20000.
        if (action.equals("CEKANDCREATE_USER")) {

            // Balance with separators removed, so "50.000" becomes 50000 for the integer
            // comparison below.
            String strtot = YOURPOINT.replace(",", "").replace(".", "");

            if (txtreedempoint.getText().toString().equals("") || txtreedempoint.getText().toString().equals("0"))
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Insert reedem point !");
                alertDialog.create().show();
            }
            else if (txtreedemto.getText().toString().equals("")|| txtreedemto.getText().toString().length()<10)
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Check a phone number !");
                alertDialog.create().show();
            }
            else if (Integer.parseInt(txtreedempoint.getText().toString().replace(",","").replace(".","")) > Integer.parseInt(strtot))
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Not enough point !");
                alertDialog.create().show();
            }
            else if (Integer.parseInt(txtreedempoint.getText().toString().replace(",", "").replace(".", "")) < 20000 )
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Minimum Redeem " + "20.000" + " dan kelipatan " + "20.000" + " !");
                alertDialog.create().show();
            }
            else if ((Integer.parseInt(txtreedempoint.getText().toString().replace(",", "").replace(".", "")) % 20000) !=0 )
            {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                alertDialog.setTitle("Alert");
                alertDialog.setMessage("Minimum Redeem " + "20.000" + " dan kelipatan " + "20.000" + " !");
                alertDialog.create().show();
            }
            else
            {
                // The dialog shown here is dismissed later by postHTTPData's result handling or by
                // send_vercode.
                Dialog.setCancelable(false);
                Dialog.show();
                Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // CheckBeneficiaries also fills beneficiariesName, beneficiariesAccount and
                // beneficiariesAlias, which both branches use.
                if (CheckBeneficiaries().equals("insert"))
                {
                    // The new beneficiary takes its name from the txtbeneficiaries text, and its
                    // account and alias from CheckBeneficiaries.
                    JSONBody="{\"name\": \""+txtbeneficiaries.getText()+"\",\"account\": \""+beneficiariesAccount+"\",\"bank\": \"gopay\",\"alias_name\": \""+beneficiariesAlias+"\",\"email\": \"user@company.example\"}";
                    apiAction="create_beneficiaries";
                    Log.d("JSONBody",JSONBody);
                    new postHTTPData().execute(GlobalVariable.HTTP_URL_MIDTRANS + "/api/v1/beneficiaries");
                }
                else
                {
                    // Payout amount is the redeemed points minus Biayacharge: 40000 - 1000 =
                    // 39000, written as "39000" in the body.
                    Integer amontpayment = ((Integer.parseInt(txtreedempoint.getText().toString().replace(",", "").replace(".", ""))) - (Integer.parseInt(Biayacharge.replace(",", "").replace(".", ""))));
                    JSONBody="{\"payouts\":[{\"beneficiary_name\": \""+beneficiariesName+"\",\"beneficiary_account\": \""+beneficiariesAccount+"\",\"beneficiary_bank\": \"gopay\",\"amount\": \""+amontpayment+"\",\"notes\": \"PYO brideTixPoints\"}]}";
                    Log.d("JSONBody",JSONBody);
                    apiAction="create_payout";
                    new postHTTPData().execute(GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/payouts");
                }
            }

        } else if (action.equals("CEKANDCREATE_USER"))
        {
            new getHTTPData().execute(GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/beneficiaries");
        }
        else if (action.equals("CANCELSPILPOINT"))
        {
            Intent i = new Intent(this, Spilpoint.class);
            // CLEAR_TOP brings an existing Spilpoint to the front and drops the activities above
            // it; finish closes this screen as well.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Runs a single authenticated GET and hands the body to parserHTTPData on the UI thread.
     */
    private class getHTTPData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            // Stays "" on a non-200 response or any exception; parserHTTPData then fails to parse
            // it and leaves the list unchanged.
            String result = "";
            Integer responseCode = 0;
            Boolean http_status = false;
            URL url = null;
            try {
                // create url object to point to the API endpoint
                Log.d("API:",urls[0]);
                url = new URL(urls[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Basic authentication with a credential that GlobalVariable already holds in
                // encoded form.
                urlConnection.setRequestProperty("Authorization", "Basic "+GlobalVariable.API_KEY_BASE64_APPROVE_PAYOUT);
                urlConnection.setRequestMethod("GET");

                responseCode = urlConnection.getResponseCode();

                if(responseCode == HttpsURLConnection.HTTP_OK){
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    result = convertInputStreamToString(in);
                    http_status = true;
                }else{
                    http_status = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            parserHTTPData(result);
        }

        /**
         * Joins the lines without newline separators, which leaves JSON content unchanged.
         */
        private String convertInputStreamToString(InputStream inputStream) throws IOException {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null)
                result += line;

            inputStream.close();
            return result;
        }
    }

    /**
     * Sends JSONBody. The auth key, method and what happens next depend on apiAction, so a new
     * task is chained from onPostExecute for the payout step.
     */
    private class postHTTPData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... urls) {

            String result = "";
            Integer responseCode = 0;
            Boolean http_status;

            URL url = null;
            InputStream in;

            try {
                // create url object to point to the API endpoint
                Log.d("API:",urls[0]);
                url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                // Beneficiary creation uses the same key as the GET; payout creation uses a
                // separate key.
                if (apiAction.equals("create_beneficiaries"))
                {
                    urlConnection.setRequestProperty("Authorization", "Basic " + GlobalVariable.API_KEY_BASE64_APPROVE_PAYOUT);
                }
                else if (apiAction.equals("create_payout"))
                {
                    urlConnection.setRequestProperty("Authorization", "Basic " + GlobalVariable.API_KEY_BASE64_CREATE_PAYOUT);
                }

                urlConnection.setDoOutput(true);
                // Any other apiAction value gets PATCH.
                if (apiAction.equals("create_beneficiaries") || apiAction.equals("create_payout"))
                {
                    urlConnection.setRequestMethod("POST");
                }
                else
                {
                    urlConnection.setRequestMethod("PATCH");
                }
                // getOutputStream opens the connection itself, so the later connect() call has no
                // further effect.
                OutputStream os = urlConnection.getOutputStream();

                OutputStreamWriter osw = new OutputStreamWriter(os);

                osw.write(JSONBody);
                osw.flush();
                osw.close();
                os.close();

                urlConnection.connect();

                responseCode = urlConnection.getResponseCode();
                Log.d("resulthttp", String.valueOf(responseCode));
                // Both 200 and 201 count as success; any other code leaves result as "".
                if((responseCode == HttpsURLConnection.HTTP_OK) || (responseCode == HttpsURLConnection.HTTP_CREATED)){
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    result = convertInputStreamToString(in);
                    http_status = true;
                }else{
                    http_status = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.d("resulthttp", result);
            if (apiAction.equals("create_beneficiaries"))
            {
                // Success is detected by a plain substring match on the compact JSON, so the same
                // object with extra spaces would not match.
                if (result.contains("{\"status\":\"created\"}"))
                {
                    Double amontpayment = (Double.parseDouble((txtreedempoint.getText().toString().replace(",", "").replace(".", ""))) - (Double.parseDouble(Biayacharge.replace(",", "").replace(".", ""))));
                    JSONBody="{\"payouts\":[{\"beneficiary_name\": \""+beneficiariesName+"\",\"beneficiary_account\": \""+beneficiariesAccount+"\",\"beneficiary_bank\": \"gopay\",\"amount\": \""+amontpayment+"\",\"notes\": \"PYO brideTixPoints\"}]}";
                    Log.d("JSONBody",JSONBody);
                    // Switches to the payout step before executing, so the new task picks the
                    // payout key and POST.
                    apiAction="create_payout";
                    new postHTTPData().execute(GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/payouts");
                }
                else
                {
                    Dialog.dismiss();
                    Toast.makeText(activity, "Transaction can't process\n"+result, Toast.LENGTH_LONG).show();
                }
            }
            else if (apiAction.equals("create_payout"))
            {
                // Expects an object holding a "payouts" array; a "" result from a failed request
                // throws here and goes to the catch block.
                try {
                    JSONObject jObj = new JSONObject(result);
                    JSONArray jsonArray = jObj.getJSONArray("payouts");
                    // Each array entry calls send_vercode, and each call starts one verification
                    // screen.
                    for (int x = 0;x<jsonArray.length();x++)
                    {
                        JSONObject object = jsonArray.getJSONObject(x);
                        String refnumber = object.getString("reference_no");
                        send_vercode(refnumber);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Dialog.dismiss();
                    Toast.makeText(activity, "Transaction can't process\n"+result, Toast.LENGTH_LONG).show();
                }

            }
        }

        private void send_vercode(String refnumber)
        {
            // Recomputes the amount from the input field; formatter turns 39000 into "39,000" for
            // display on the next screen.
            Double amontpayment = (Double.parseDouble((txtreedempoint.getText().toString().replace(",", "").replace(".", ""))) - (Double.parseDouble(Biayacharge.replace(",", "").replace(".", ""))));
            String ampaystr = formatter.format(amontpayment);
            Dialog.dismiss();
            Intent i = new Intent(activity, Spilpoint_gopay_ver.class);
            i.putExtra("name",beneficiariesName);
            i.putExtra("account", beneficiariesAccount);
            i.putExtra("amount", ampaystr);
            i.putExtra("refnumber", refnumber);
            i.putExtra("userid", beneficiariesAlias);
            i.putExtra("biayacharge", Biayacharge);
            startActivity(i);
        }
        private String convertInputStreamToString(InputStream inputStream) throws IOException {
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            String result = "";
            while ((line = bufferedReader.readLine()) != null)
                result += line;

            inputStream.close();
            return result;
        }
    }

    /**
     * Expects a top-level JSON array of beneficiary objects, each needing name, bank, account,
     * alias_name and email.
     */
    public void parserHTTPData(String data) {

        Log.d("resulthttp", data);
        JSONArray jsonArray = null;
        try {

            jsonArray = new JSONArray(data);
            Log.d("resulthttp",String.valueOf(jsonArray.length()));
            for (int x = 0;x<jsonArray.length();x++)
            {
                JSONObject object = jsonArray.getJSONObject(x);
                String name = object.getString("name");
                String bank = object.getString("bank");
                String account = object.getString("account");
                String alias_name = object.getString("alias_name");
                String email = object.getString("email");

                Beneficiaries beneficiaries=new Beneficiaries(name,bank,account,alias_name,email);
                // Entries are appended and the list is never cleared here.
                BeneficiariesList.add(beneficiaries);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs whether or not parsing succeeded, which releases the dialog opened in onCreate.
        Dialog.dismiss();
    }

    /**
     * Returns "exists" when a saved beneficiary has the typed phone as its account, otherwise
     * "insert". Either way it fills the three beneficiaries fields used by the request bodies.
     */
    public String CheckBeneficiaries()
    {
        String stsAcc="";
        // Reset on each call so that values from an earlier save cannot leak into this one.
        beneficiariesName="";
        beneficiariesAccount="";
        beneficiariesAlias="";

        String phoneno=txtreedemto.getText().toString();

        for(int x = 0; x < BeneficiariesList.size();x++)
        {
            Beneficiaries beneficiaries= BeneficiariesList.get(x);

            // An exact string match, so a number typed with spaces or a different prefix is
            // treated as a different account.
            if (beneficiaries.getAccount().equals(phoneno))
            {
                beneficiariesName=beneficiaries.getName();
                beneficiariesAccount=beneficiaries.getAccount();
                beneficiariesAlias=beneficiaries.getAlias_name();
                stsAcc="exists";
                // Setting x to the size ends the loop after the first match.
                x=BeneficiariesList.size();
            }
        }

        if (stsAcc.equals(""))
        {
            for(int x = 0; x < BeneficiariesList.size();x++)
            {
                Beneficiaries beneficiaries= BeneficiariesList.get(x);

                // Second pass: the "spl...tx" text equals a saved alias while the account differs,
                // so a new beneficiary is needed.
                if (beneficiaries.getAlias_name().equals(txtbeneficiaries.getText().toString()))
                {
                    beneficiariesAccount=txtreedemto.getText().toString();
                    // generateRandomString output is appended to the alias and name so that the
                    // new entry does not repeat the existing alias.
                    beneficiariesAlias=beneficiaries.getAlias_name()+randomChar.generateRandomString();
                    beneficiariesName=txtbeneficiaries.getText().toString()+randomChar.generateRandomString()+"SPL"+randomChar.generateRandomString()+"";
                    x=BeneficiariesList.size();
                    stsAcc="insert";
                }
            }
        }

        // No match on either account or alias: name from txtbeneficiaries, with the phone number
        // used as both account and alias.
        if (stsAcc.equals(""))
        {
            beneficiariesName=txtbeneficiaries.getText().toString();
            beneficiariesAccount=txtreedemto.getText().toString();
            beneficiariesAlias=txtreedemto.getText().toString();
            stsAcc="insert";
        }

        Log.d("resulthttp-stsben : ",stsAcc+"  "+beneficiariesAlias+"  "+beneficiariesName+"  "+beneficiariesAccount+"");
        return stsAcc;
    }
}
