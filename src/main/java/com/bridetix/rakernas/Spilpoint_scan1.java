/*
 * Scans a code with the camera and routes the decoded text by the "ACTIONFROM" extra read at
 * creation. The text is split on underscores, and its first piece must be "SPILPOINT", or a dialog
 * offers a rescan. In "BUY" mode the second piece must be exactly "000020" to open
 * Spilpoint_scanresult with the full text. In "REEDEM" mode any SPILPOINT code opens
 * Spilpoint_scanresult_buy along with the caller's "YOURPOINT" extra. The camera runs between
 * onResume and onPause, and after each dialog lanjut_scan resumes the preview so the next code
 * reaches handleResult.
 */
package com.bridetix.rakernas;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.localdata.DataUser;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONException;
import org.json.JSONObject;

public class Spilpoint_scan1 extends AppCompatActivity implements
        AsyncResponse,
        ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    private int RESULT_ID_ITEM = 111;
    private String ACTION_FROM = "";
    private String YOURPOINT = "";
    DataUser ds;
    CheckConnection checkConnection;
    Intent intent;
    ProgressDialog Dialog;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // Read once here; handleResult only routes "BUY" and "REEDEM", so a valid SPILPOINT code
        // under any other value opens nothing.
        ACTION_FROM = getIntent().getStringExtra("ACTIONFROM");

        // Programmatically initialize the scanner view
        mScannerView = new ZXingScannerView(this);
        // Set the scanner view as the content view
        setContentView(mScannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register ourselves as a handler for scan results.
        mScannerView.setResultHandler(this);
        // Start camera on resume
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stop camera on pause
        mScannerView.stopCamera();
    }

    /**
     * Called with each decoded code. For example, "SPILPOINT_000020_X" splits into
     * ["SPILPOINT","000020","X"] and passes in BUY mode, while "OTHER_1" fails the first check and
     * shows the invalid-code dialog.
     */
    @Override
    public void handleResult(Result rawResult) {
        Log.d("SCAN FROM", "ActionScanForm: "+ACTION_FROM);

        String[] splits = rawResult.getText().split("_");

        if(!splits[0].toString().equals("SPILPOINT")){

            View view = View.inflate(Spilpoint_scan1.this, R.layout.layout_dialog_title, null);
            TextView title = view.findViewById(R.id.tvTitle);
            title.setText("BrideTix POINTS : SCAN");
            AlertDialog.Builder dialog = new AlertDialog.Builder(Spilpoint_scan1.this);
            dialog.setCustomTitle(view);
            dialog.setMessage("Invalid SPIL Code ! Please try another one..");
            dialog.setPositiveButton("SCAN", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    lanjut_scan();
                }
            });
            dialog.create().show();

        }
        else{

            if(ACTION_FROM.equals("BUY")){

                // A code with no underscore gives one piece, so top_up falls back to "" and the
                // invalid top-up dialog is shown.
                String top_up = splits.length > 1 ? splits[1].toString().trim() : "";

                if(top_up.equals("000020")){
                    Intent intent = new Intent(this, Spilpoint_scanresult.class);
                    // NEW_TASK together with CLEAR_TOP removes any activities above an existing
                    // instance of the target before it is shown.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("IDITEM",rawResult.getText());
                    startActivity(intent);
                    // Finishing keeps the scanner out of the back stack, so Back from the result
                    // screen does not reopen it.
                    finish();
                }
                else{
                    View view = View.inflate(Spilpoint_scan1.this, R.layout.layout_dialog_title, null);
                    TextView title = view.findViewById(R.id.tvTitle);
                    title.setText("BrideTix POINTS : SCAN");
                    AlertDialog.Builder dialog = new AlertDialog.Builder(Spilpoint_scan1.this);
                    dialog.setCustomTitle(view);
                    dialog.setMessage("Invalid SPIL TopUp Code ! Please try another one.. "+ACTION_FROM + "  "+top_up);
                    dialog.setPositiveButton("SCAN", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            lanjut_scan();
                        }
                    });
                    dialog.create().show();
                }

            }
            else if(ACTION_FROM.equals("REEDEM")){
                Intent mIntent = getIntent();
                Intent intent = new Intent(this, Spilpoint_scanresult_buy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("IDITEM",rawResult.getText());
                // The point balance is taken from the intent that started this scanner and
                // forwarded as is.
                intent.putExtra("YOURPOINT",mIntent.getStringExtra("YOURPOINT"));
                startActivity(intent);
                finish();

            }

        }
    }

    /**
     * Each dialog's SCAN button calls this so the next decoded code is delivered to handleResult
     * again.
     */
    public void lanjut_scan(){
        mScannerView.resumeCameraPreview(this);
    }

    @Override
    public void processStart(String message) {
        Dialog.setMessage(message);
        Dialog.show();
    }

    /**
     * Shows the server's "msg" and returns RESULT_OK to the caller. If the JSON parse fails, only
     * the stack trace is printed and the activity stays open.
     */
    @Override
    public void processFinish(String status, String output) {
        Dialog.dismiss();
        try {
            JSONObject jObject = new JSONObject(output);
            String msg = jObject.getString("msg");
            Toast.makeText(Spilpoint_scan1.this, msg, Toast.LENGTH_LONG).show();

            Intent intent1 = new Intent();
            setResult(RESULT_OK, intent1);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(Spilpoint_scan1.this, message, Toast.LENGTH_LONG).show();
    }
}
