/*
 * Scans a code with the camera. When the scanned text equals the security code passed in by the
 * launching intent, sends an ApprovePermitLetter request for letter number NOSURAT to
 * /api/IjinOnlineProses. The ZXingScannerView fills the screen, the camera runs from onResume
 * until onPause, and each decoded code arrives in handleResult. The scanner pauses its preview
 * after delivering a result, so every path that keeps this screen open calls lanjut_scan to resume
 * it. A reply that carries a msg field is shown and leads back to PermitLetter; any other outcome
 * resumes scanning.
 */
package com.bridetix.rakernas;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.ProgressDialog;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same activity handles scan results and request callbacks, so both read the intent extras
 * stored in onCreate.
 */
public class PermitScan extends AppCompatActivity implements AsyncResponse, ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private int RESULT_ID_ITEM = 111;
    Intent intent;
    private String ACTION_FROM = "";
    private String SECURITYCODE = "";
    private String NOSURAT = "";
    private String YOURPOINT = "";
    DataUser ds;
    ProgressDialog progressDialog;
    CheckConnection checkConnection;
    private String vActionForm= "";
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        checkConnection = new CheckConnection();

        ds = new DataUser(PermitScan.this);
        Intent intent = getIntent();
        // Each extra is read once. A missing SECURITYCODE is null, and a scanned string never
        // equals null, so every scan would then be rejected.
        ACTION_FROM = intent.getStringExtra("ACTIONFROM");
        SECURITYCODE = intent.getStringExtra("SECURITYCODE");
        NOSURAT = intent.getStringExtra("NOSURAT");
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        setContentView(mScannerView);                // Set the scanner view as the content view
    }

    @Override
    public void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera();          // Start camera on resume
    }

    @Override
    public void onPause() {
        super.onPause();
        mScannerView.stopCamera();           // Stop camera on pause
    }

    @Override
    public void handleResult(Result rawResult) {
        String result = rawResult.getText();

            // Requires an exact, case-sensitive match; a scanned ab12 does not match AB12.
            if (result.equals(SECURITYCODE)) {

                    if (checkConnection.isConnected(PermitScan.this)) {
                        vActionForm = "ApprovePermitLetter";
                        // Only nik and nomer carry values; the other fields are sent as empty
                        // strings.
                        String data = "{'action':'ApprovePermitLetter','nik':'"+ds.getNIK()+"','tgl1':'','tgl2':'','type':'','reason':'','remark':'','apr1':'','apr2':'','nomer':'"+NOSURAT+"'}";
                        // The preview stays paused while the request runs. It resumes on failure
                        // or on an unparsable reply; on success the screen closes instead.
                        new GetResponseFromOkHTTP(this, "Loading data...","json", "/api/IjinOnlineProses",data, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER").execute();

                    }
                    else {
                        // With no connection the scan is dropped and scanning resumes straight
                        // away, so the user can try again.
                        Toast.makeText(PermitScan.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                        lanjut_scan();
                    }
                } else {
                    // A rejected code opens a dialog with a custom title, and the preview stays
                    // paused behind it.
                    View customTitleView = View.inflate(this, R.layout.layout_dialog_title, null);
                    TextView title = customTitleView.findViewById(R.id.tvTitle);

                    title.setText("PERMITLETTER : SCAN");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCustomTitle(customTitleView);
                    builder.setMessage("Invalid Security Code ! Please try another one.. ");
                    // The SCAN button is the dialog's only button and resumes the paused preview.
                    builder.setPositiveButton("SCAN",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lanjut_scan();
                                }
                            });
                    builder.create().show();
                }
    }
    public void lanjut_scan() {
        mScannerView.resumeCameraPreview(PermitScan.this); // Resume scanning after a code that was not taken
    }

    @Override
    public void processStart(String message) {

    }

    /**
     * Any reply that parses and has a msg string counts as done; the status argument is not read.
     */
    @Override
    public void processFinish(String status, String output) {
        try {
            JSONObject res = new JSONObject(output);


            // getString throws JSONException when msg is absent, which sends control to the catch
            // and resumes scanning.
            Toast.makeText(this, res.getString("msg"), Toast.LENGTH_LONG).show();

            Intent intent = new Intent(this, PermitLetter.class);
            // CLEAR_TOP brings an existing PermitLetter forward and removes the activities above
            // it, and finish() then closes this scanner as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();


        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable reply or one without msg keeps the user on the scanner with the
            // preview resumed.
            Toast.makeText(this, "Something went wrong. Try again later", Toast.LENGTH_LONG).show();
            lanjut_scan();
        }
    }


    @Override
    public void processFailure(String message) {
        // A failed request shows its message and reopens scanning, so the same letter can be
        // scanned again.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        lanjut_scan();
    }
}
