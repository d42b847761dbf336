/*
 * Confirms a points redemption to a payout account: it shows the amount, fee, account and name
 * from the launching Intent, then drives a chain of requests. Save checks the user's credentials
 * at the app API, sends the redemption to the app API, and asks the payout service to approve the
 * reference number; if that approval fails, a reject request goes to the app API. Cancel asks the
 * payout service to reject the same reference and, on success, sends the rejection to the app API.
 * App API calls go through GetResponseFromOkHTTP with this activity as the listener, and
 * processFinish decides what a reply means from ACTION_ON, which each request sets just before it
 * starts. Payout calls run in the inner postHTTPData task, which reads the JSONBody and apiAction
 * fields set beforehand, and a successful final step returns to the Spilpoint screen with the
 * screens above it cleared.
 */
package com.bridetix.rakernas;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passed as the listener to every GetResponseFromOkHTTP task; processStart, processFinish and
 * processFailure are its AsyncResponse callbacks.
 */
public class Spilpoint_gopay_ver extends AppCompatActivity implements AsyncResponse{

    private EditText txtbeneficiaries, txtreedemto, txtreedempoint,txtvercode,txtbiayacharges,txtusername;
    /**
     * ACTION_ON tags the app API request in flight, and processFinish reads it to pick a branch,
     * so it must be assigned before execute; the initial "-" matches no branch. verifynumb holds
     * the expected code and is set only by a GET_PHONENUMBER reply.
     */
    private String ACTION_ON="-",verifynumb,phonenumber;
    private TextView txt_phonepreview;
    private Button btnsave,btncancel,btnresend;
    CheckConnection checkConnection;
    Activity activity;
    Intent intent;
    /**
     * Remaining code attempts for SAVE_TRANSACTION: each mismatch lowers it, the field is disabled
     * at zero, and GET_PHONENUMBER and CHECK_LOGIN replies reset it to 3.
     */
    private Integer wrong_security=3;
    /**
     * Redemption details copied from the Intent extras in onCreate; the amount, account, alias and
     * reference number are reused in every request body built later.
     */
    private String beneficiariesName,beneficiariesAccount,beneficiariesAlias,beneficiariespointreedem,beneficiariesrefnumber,beneficiariesbiayacharge;
    private String YOURPOINT="0";
    /**
     * Groups thousands and keeps up to two decimals, using the default locale's symbols.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    public GenerateRandomCharacter randomChar;
    ProgressDialog Dialog;
    private DataUser dataUser;
    /**
     * apiAction and JSONBody are shared with postHTTPData: doInBackground posts JSONBody and
     * onPostExecute branches on apiAction, so both must be set before each execute call.
     */
    public String apiAction;
    public String postHTTPAction;
    public String JSONBody;
    public ArrayList<Beneficiaries> BeneficiariesList;

    /**
     * Reads the extras, formats them into the display fields and wires the three buttons to
     * ProcessData; no request is sent until a button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spilpoint_gopay_ver);
        dataUser = new DataUser(this);
        Intent intt = getIntent();

        beneficiariesName=intt.getStringExtra("name");
        beneficiariesAccount=intt.getStringExtra("account");
        beneficiariesAlias=intt.getStringExtra("userid");
        beneficiariespointreedem=intt.getStringExtra("amount");
        beneficiariesrefnumber=intt.getStringExtra("refnumber");
        beneficiariesbiayacharge=intt.getStringExtra("biayacharge");

        txtreedempoint = findViewById(R.id.txt_reedempoint);
        txtreedemto = findViewById(R.id.txt_reedemto);
        txtbeneficiaries = findViewById(R.id.txt_beneficiaries);
        txtvercode = findViewById(R.id.txt_verification);
        txt_phonepreview = findViewById(R.id.txt_notifphone);
        txtbiayacharges=findViewById(R.id.txt_chargeadministration);
        txtusername=findViewById(R.id.txt_userlogin);

        // Both separators are stripped before parsing, so "1.500" and "1,500" each give 1500.0,
        // shown as "1,500" where the locale groups with commas; a decimal part is folded in, so
        // "12.50" gives 1250. A missing or non-numeric extra throws here and the screen does not
        // open.
        String yourpointareedem = formatter.format(Double.parseDouble(beneficiariespointreedem.replace(",","").replace(".","")));
        String chargeadministrationrewem= formatter.format(Double.parseDouble(beneficiariesbiayacharge.replace(",","").replace(".","")));

        txtreedemto.setText(beneficiariesAccount);
        txtreedempoint.setText(yourpointareedem);
        txtbeneficiaries.setText(beneficiariesName);
        txtbiayacharges.setText(chargeadministrationrewem);

        btnsave = findViewById(R.id.btn_SpilPointSave);
        btncancel = findViewById(R.id.btn_SpilPointCancel);
        btnresend = findViewById(R.id.btn_SpilPointResend);
        txtvercode.setText("");
        txtvercode.setEnabled(true);

        // Save and Cancel are made visible only when a connection is found; otherwise the toast is
        // shown and the buttons keep the visibility the layout gives them.
        if(checkConnection.isConnected(activity)){
            btnsave.setVisibility(View.VISIBLE);
            btncancel.setVisibility(View.VISIBLE);

        }else{
            Toast.makeText(activity,"Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding both buttons keeps Save from being pressed again while the request chain
                // runs; processFailure, the No button, empty fields and a failed login show them
                // again.
                btnsave.setVisibility(view.GONE);
                btncancel.setVisibility(view.GONE);
                ProcessData("CHECK_LOGIN");
            }

        });

        btnresend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The employee-record reply supplies the phone number and the expected code.
                ProcessData("RESEND_SECURITYCODE");
            }

        });

        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel leaves the buttons as they are; ProcessData asks for confirmation before
                // any request.
                ProcessData("CANCELSPILPOINT");
            }

        });

        }

    @Override
    public void processFailure(String message) {
        // Ends the busy state after a failed app API request: closes the progress dialog, restores
        // Save and Cancel, and shows the message.
        Dialog.dismiss();
        btnsave.setVisibility(View.VISIBLE);
        btncancel.setVisibility(View.VISIBLE);
        Toast.makeText(Spilpoint_gopay_ver.this,message,Toast.LENGTH_LONG).show();
    }

    @Override
    public void processStart(String message) {
        Dialog.setCancelable(false);
        Dialog.show();
        // The window background is set after show, giving the shared non-cancelable progress
        // dialog a transparent frame.
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void processFinish(String status, String response) {
        // Dismissed before parsing, so it is closed whichever branch runs, including no branch or
        // a JSON error.
        Dialog.dismiss();
        try {
            JSONObject jsonObj = new JSONObject(response);
            // GET_PHONENUMBER and CHECK_LOGIN read data[0].DataKaryawan, while the reject, insert
            // and process branches read top-level msg and isSuccess. A CHECK_LOGIN success chains
            // to PROCESS_INSERTREDEEM, whose success starts the payout approval, so one Save runs
            // up to three requests in turn.
            if (ACTION_ON.equals("GET_PHONENUMBER")) {
                Log.d("Log GET_PHONENUMBER","Get Number : "+ACTION_ON);
                // Expects {"data":[{"DataKaryawan":[...]}]}; a missing key throws JSONException to
                // the catch below.
                JSONArray tableArrayKaryawan = jsonObj.getJSONArray("data").getJSONObject(0).getJSONArray("DataKaryawan");
                wrong_security=3;
                if(tableArrayKaryawan.length()>0){
                    // Each row overwrites phonenumber and verifynumb, so with several rows the
                    // last one wins; the code field is cleared and re-enabled for the new code.
                    for (int iRowKaryawan = 0; iRowKaryawan < tableArrayKaryawan.length(); iRowKaryawan++) {
                        JSONObject object = tableArrayKaryawan.optJSONObject(iRowKaryawan);
                        phonenumber=object.optString("nohp");
                        verifynumb=object.optString("verifynumb");
                        txt_phonepreview.setText("Verification was Send To : "+phonenumber);
                        txtvercode.setText("");
                        txtvercode.setEnabled(true);
                    }
                }else{
                    // An empty list clears phonenumber but leaves verifynumb unchanged.
                    txt_phonepreview.setText("Phone number not found, Check your personal data to get ");
                    phonenumber="";
                }

            }else if (ACTION_ON.equals("CHECK_LOGIN")) {
                Log.d("Log CHECK_LOGIN","Get  : "+ACTION_ON);
                JSONArray tableArrayKaryawan = jsonObj.getJSONArray("data").getJSONObject(0).getJSONArray("DataKaryawan");
                wrong_security=3;
                // Defaults to "0", so an absent login_ok counts as failure; when there are several
                // rows, the last row decides.
                String OK_Login="0";
                if(tableArrayKaryawan.length()>0){
                    for (int iRowKaryawan = 0; iRowKaryawan < tableArrayKaryawan.length(); iRowKaryawan++) {
                        JSONObject object = tableArrayKaryawan.optJSONObject(iRowKaryawan);
                        OK_Login=object.optString("login_ok");
                    }
                    if(OK_Login.equals("1")){
                        // ACTION_ON changes before the new request so its reply lands in the
                        // PROCESS_INSERTREDEEM branch; the amount goes out with separators
                        // stripped, e.g. "1.500" as "1500".
                        ACTION_ON="PROCESS_INSERTREDEEM";
                        String URL = "/api/SPILPointProcessReedemBank";
                        String strJSON = "{" +
                                "'action':'PROCESS_ONSPILPOINT'," +
                                "'nik':'"+dataUser.getNIK()+"'," +
                                "'itemid':'2'," +
                                "'typeid':'6'," +
                                "'pointreedem':'"+beneficiariespointreedem.replace(",","").replace(".","")+"'," +
                                "'numberto':'"+beneficiariesAccount+"'," +
                                "'desc':'"+beneficiariesAlias+"'," +
                                "'autoapprove':'0'," +
                                "'refnumb':'"+beneficiariesrefnumber+"'}";

                        GetResponseFromOkHTTP httpAsync = new GetResponseFromOkHTTP(this, "Process Data...", "json", URL, strJSON,
                                "YOUR_API_KEY","YOUR_API_SECRET");
                        httpAsync.execute();



                    }else{
                        // A refused login restores the buttons; the progress dialog was already
                        // closed at the top.
                        txt_phonepreview.setText("Wrong User or password !");
                        btnsave.setVisibility(View.VISIBLE);
                        btncancel.setVisibility(View.VISIBLE);
                    }
                }else{
                    txt_phonepreview.setText("Wrong User or password !");
                    btnsave.setVisibility(View.VISIBLE);
                    btncancel.setVisibility(View.VISIBLE);
                }

            }else if (ACTION_ON.equals("REJECT_ONSPILPOINT")) {
                // The buttons come back before the reply is checked, so they reappear even when
                // isSuccess is not ok.
                btnsave.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.VISIBLE);
                JSONObject post2player = new JSONObject(response);
                String msg=post2player.getString("msg");
                // Only an isSuccess of exactly "ok" returns to Spilpoint; CLEAR_TOP with NEW_TASK
                // drops screens above an existing Spilpoint, and finish removes this one.
                if (post2player.getString("isSuccess").equals("ok")) {
                    Intent intt = new Intent(Spilpoint_gopay_ver.this, Spilpoint.class);
                    intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intt);
                    Spilpoint_gopay_ver.this.finish();
                }
                else{
                    Toast.makeText(Spilpoint_gopay_ver.this,msg,Toast.LENGTH_LONG).show();
                }

            }else if (ACTION_ON.equals("PROCESS_INSERTREDEEM")) {
                JSONObject post2player = new JSONObject(response);
                String msg=post2player.getString("msg");
                // A recorded redemption moves on to payout approval; the apiAction
                // approve_payoutwithlogin makes onPostExecute send a reject to the app API if
                // approval fails.
                if (post2player.getString("isSuccess").equals("ok")) {
                    apiAction="approve_payoutwithlogin";
                    postHTTPAction="approve_payout";
                    // The body lists the single reference number under reference_nos.
                    JSONBody =  "{\n" +
                            "  \"reference_nos\": [\""+beneficiariesrefnumber+"\"]\n" +
                            "}";
                    String urlURL=GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/payouts/approve";
                    new  Spilpoint_gopay_ver.postHTTPData().execute(urlURL);

                }
                else{
                    Toast.makeText(Spilpoint_gopay_ver.this,msg,Toast.LENGTH_LONG).show();
                }
            }
            else if (ACTION_ON.equals("PROCESS_ONSPILPOINT")) {
                Log.d("Log GET_SAVETOMYPOINT","" + ACTION_ON);
                JSONObject post2player = new JSONObject(response);
                String msg=post2player.getString("msg");

                Toast.makeText(Spilpoint_gopay_ver.this,msg,Toast.LENGTH_LONG).show();
                Intent intent3 = new Intent(Spilpoint_gopay_ver.this, Spilpoint.class);
                intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
                finish();

            }

        } catch (final JSONException e) {
            // A malformed reply or missing key ends here with only a stack trace, and no message
            // reaches the user.
            e.printStackTrace();
        }
    }

    /**
     * Dispatches an action by name: RESEND_SECURITYCODE and PROCESS_ONSPILPOINT send at once,
     * while CHECK_LOGIN, CANCELSPILPOINT and a matching SAVE_TRANSACTION code send only after Yes
     * in a confirmation dialog. An unknown name does nothing.
     */
    private void ProcessData(String StrAction){
        Log.d("LOCAL_ACTION_API",""+ACTION_ON);
        if (StrAction.equals("RESEND_SECURITYCODE")){
            Dialog.setCancelable(false);
            Dialog.show();
            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Set before execute so processFinish parses the reply as an employee record.
            ACTION_ON="GET_PHONENUMBER";
            String URL = "/api/DataKaryawan";
            String strJSON = "{" +
                    "'action':'getDatakaryawan'," +
                    "'nik':'"+dataUser.getNIK()+"'," +
                    "'securitycode':'134YU'}";

            GetResponseFromOkHTTP httpAsync = new GetResponseFromOkHTTP(this, "Loading data...", "json", URL, strJSON,
                    "YOUR_API_KEY", "YOUR_API_SECRET");
            httpAsync.execute();

        }else if (StrAction.equals("CHECK_LOGIN")){
            // The progress dialog is shown before validation and the confirmation appears over it,
            // so each exit that sends nothing must dismiss it.
            Dialog.setCancelable(false);
            Dialog.show();
            Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            txt_phonepreview.setText("");

            // Both fields must be non-empty; txtvercode supplies the password sent as pass.
            if(!txtvercode.getText().toString().equals("") && !txtusername.getText().toString().equals("")){
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(R.layout.layout_dialog_title, null);
                TextView titleTV = promptView.findViewById(R.id.tvTitle);
                titleTV.setText("Redeem Points");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCustomTitle(promptView);
                builder.setMessage("Are you sure to redeem your points?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the Yes path sets CHECK_LOGIN, so ACTION_ON keeps its previous tag
                        // while the dialog is open.
                        ACTION_ON="CHECK_LOGIN";
                        String URL = "/api/RedeemVerification";
                        String strJSON = "{" +
                                "'action':'RedeemVerification'," +
                                "'nik':'"+dataUser.getNIK()+"'," +
                                "'usern':'"+txtusername.getText()+"'," +
                                "'pass':'"+txtvercode.getText()+"'}";

                        GetResponseFromOkHTTP httpAsync = new GetResponseFromOkHTTP(Spilpoint_gopay_ver.this, "Loading data...", "json", URL, strJSON,
                                "YOUR_API_KEY", "YOUR_API_SECRET");
                        httpAsync.execute();

                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // No closes both the confirmation and the progress dialog and restores the
                        // buttons hidden by the Save click.
                        Dialog.dismiss();
                        btnsave.setVisibility(View.VISIBLE);
                        btncancel.setVisibility(View.VISIBLE);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }else{
                Dialog.dismiss();
                btnsave.setVisibility(View.VISIBLE);
                btncancel.setVisibility(View.VISIBLE);
                txt_phonepreview.setText("Fill in Username and Password !");
            }
        }else if (StrAction.equals("CANCELSPILPOINT")){

            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View promptView = layoutInflater.inflate(R.layout.layout_dialog_title, null);
            TextView titleTV = promptView.findViewById(R.id.tvTitle);
            titleTV.setText("Redeem Points");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCustomTitle(promptView);
            builder.setMessage("Are you sure to cancel this transaction?");
            // Cancel rejects at the payout service first; only an ok from there leads
            // reject_onSPILpoint to send the rejection to the app API.
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Dialog.setCancelable(false);
                    Dialog.show();
                    Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The apiAction reject_payout routes the reply to the rejection branch of
                    // onPostExecute.
                    apiAction="reject_payout";
                    postHTTPAction="reject_payout";
                    JSONBody =  "{\n" +
                            "  \"reference_nos\": [\""+beneficiariesrefnumber+"\"],\n" +
                            "  \"reject_reason\": \"Cancel Transaction By User\"\n" +
                            "}";
                    String urlURL=GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/payouts/reject";
                    new  Spilpoint_gopay_ver.postHTTPData().execute(urlURL);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

        }else if (StrAction.equals("SAVE_TRANSACTION")){
            Log.d("alert-cekver",""+wrong_security.toString());
            // Compares the entered code with verifynumb from the last GET_PHONENUMBER reply; from
            // 3, three wrong codes take the counter to 2, 1, then 0, and the third disables the
            // field until a resend resets it.
            if(!verifynumb.equals(txtvercode.getText().toString())){
                wrong_security--;
                if(wrong_security<=0){
                    txtvercode.setText("");
                    txtvercode.setEnabled(false);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Wrong OTP 3 times, check your phone number and Resend a new Security !");
                    alertDialog.create().show();
                }else{
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                    alertDialog.setTitle("Alert");
                    alertDialog.setMessage("Wrong OTP");
                    alertDialog.create().show();
                }
            }else{
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View promptView = layoutInflater.inflate(R.layout.layout_dialog_title, null);
                TextView titleTV = promptView.findViewById(R.id.tvTitle);
                titleTV.setText("Redeem Points");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCustomTitle(promptView);
                builder.setMessage("Are you sure to redeem your points?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The apiAction approve_payout makes an accepted approval continue with
                        // PROCESS_ONSPILPOINT.
                        apiAction="approve_payout";
                        postHTTPAction="approve_payout";
                        JSONBody =  "{\n" +
                                "  \"reference_nos\": [\""+beneficiariesrefnumber+"\"]\n" +
                                "}";
                        String urlURL=GlobalVariable.HTTP_URL_MIDTRANS+"/api/v1/payouts/approve";
                        new  Spilpoint_gopay_ver.postHTTPData().execute(urlURL);
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }





        }else if (StrAction.equals("PROCESS_ONSPILPOINT")){
            // Same body as the CHECK_LOGIN follow-up, but tagged PROCESS_ONSPILPOINT so the reply
            // ends the flow instead of starting an approval.
            ACTION_ON="PROCESS_ONSPILPOINT";
            String URL = "/api/SPILPointProcessReedemBank";
            String strJSON = "{" +
                    "'action':'PROCESS_ONSPILPOINT'," +
                    "'nik':'"+dataUser.getNIK()+"'," +
                    "'itemid':'2'," +
                    "'typeid':'6'," +
                    "'pointreedem':'"+beneficiariespointreedem.replace(",","").replace(".","")+"'," +
                    "'numberto':'"+beneficiariesAccount+"'," +
                    "'desc':'"+beneficiariesAlias+"'," +
                    "'autoapprove':'0'," +
                    "'refnumb':'"+beneficiariesrefnumber+"'}";

            GetResponseFromOkHTTP httpAsync = new GetResponseFromOkHTTP(this, "Process Data...", "json", URL, strJSON,
                    "YOUR_API_KEY","YOUR_API_SECRET");
            httpAsync.execute();
        }

    }

    /**
     * Posts JSONBody to the URL passed as the first argument and hands the reply body to
     * onPostExecute, which branches on apiAction; as a non-static inner class it reads and changes
     * the activity's fields.
     */
    private class postHTTPData extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... data) {
            // Stays empty unless the server answers 202, so another status or an exception reaches
            // onPostExecute as "" and takes the failure branch.
            String result = "";
            Integer status = 0;
            try {
                Log.d("API:", data[0]);
                java.net.URL url = new URL(data[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                // Basic authorization uses an encoded credential held in GlobalVariable.
                connection.setRequestProperty("Authorization", "Basic "+ GlobalVariable.API_KEY_BASE64_APPROVE_PAYOUT);
                // setDoOutput must come before getOutputStream so the POST body can be written.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                OutputStream os = connection.getOutputStream();
                OutputStreamWriter osw = new OutputStreamWriter(os);
                osw.write(JSONBody);
                osw.flush();
                osw.close();
                os.close();  //don't forget to close the OutputStream
                connection.connect();
                int responseCode = connection.getResponseCode();
                Log.d("reddemactivity", String.valueOf(responseCode));
                // Only 202 counts as accepted, and the body is read only in that case.
                if (responseCode == 202) {
                    InputStream in = new BufferedInputStream(connection.getInputStream());
                    result = convertInputStreamToString(in);
                    Log.d("reddemactivity-approve", result);
                    status = 1;
                }
                else status=0;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.d("resulthttp", apiAction+" "+result);
            if(apiAction.equals("approve_payout")) {

                // The success test is a substring match on the compact text {"status":"ok"}, so
                // spaces or other fields inside that object make it count as failure.
                if (result.contains("{\"status\":\"ok\"}")) {
                    Log.d("POTONGSPILPOINT", apiAction+" "+result);
                    ProcessData("PROCESS_ONSPILPOINT");
                }else {
                    Toast.makeText(Spilpoint_gopay_ver.this,"Transaction can't process\n"+result,Toast.LENGTH_LONG).show();
                }
            }else if(apiAction.equals("approve_payoutwithlogin")){
                if (result.contains("{\"status\":\"ok\"}")) {
                    Dialog.dismiss();
                    Toast.makeText(Spilpoint_gopay_ver.this,"Transaction saved ",Toast.LENGTH_LONG).show();
                    btnsave.setVisibility(View.VISIBLE);
                    btncancel.setVisibility(View.VISIBLE);

                    Intent intt = new Intent(Spilpoint_gopay_ver.this, Spilpoint.class);
                    intt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intt);
                    Spilpoint_gopay_ver.this.finish();
                }else {
                    Toast.makeText(Spilpoint_gopay_ver.this,"Transaction can't process\n"+result,Toast.LENGTH_LONG).show();
                    reject_onSPILpoint();
                }

            }else if(apiAction.equals("reject_payout")){
                // A rejected payout is followed by the app API reject, whose reply processFinish
                // handles in its REJECT_ONSPILPOINT branch.
                if (result.contains("{\"status\":\"ok\"}")) {
                    Log.d("CANCCEL TRANSACTION", apiAction+" "+result);
                    Dialog.dismiss();
                    reject_onSPILpoint();

                }else {
                    Dialog.dismiss();
                    Toast.makeText(Spilpoint_gopay_ver.this,"Transaction can't process\n"+result,Toast.LENGTH_LONG).show();
                }
            }

        }

        /**
         * Sends the same fields as the redemption request with action REJECT_ONSPILPOINT, and sets
         * ACTION_ON first so processFinish reads the reply in the reject branch; it runs on the UI
         * thread from onPostExecute.
         */
        private void reject_onSPILpoint(){
            ACTION_ON="REJECT_ONSPILPOINT";
            String URL = "/api/SPILPointProcessReedemBank";
            String strJSON = "{" +
                    "'action':'REJECT_ONSPILPOINT'," +
                    "'nik':'"+dataUser.getNIK()+"'," +
                    "'itemid':'2'," +
                    "'typeid':'6'," +
                    "'pointreedem':'"+beneficiariespointreedem.replace(",","").replace(".","")+"'," +
                    "'numberto':'"+beneficiariesAccount+"'," +
                    "'desc':'"+beneficiariesAlias+"'," +
                    "'autoapprove':'0'," +
                    "'refnumb':'"+beneficiariesrefnumber+"'}";
            GetResponseFromOkHTTP httpAsync = new GetResponseFromOkHTTP(Spilpoint_gopay_ver.this, "Process Data...", "json", URL, strJSON,
                    "YOUR_API_KEY","YOUR_API_SECRET");
            httpAsync.execute();


        }

        /**
         * Reads line by line and joins without line breaks, which keeps JSON content intact, then
         * closes the stream.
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
}
