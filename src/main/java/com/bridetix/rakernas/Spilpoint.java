/*
 * Shows the point balance from /api/SPILPoint (action getMyPoint) and embeds SpilPoint_tab2 as the
 * history. Four buttons open the points screens. The redeem and GoPay screens receive the balance
 * text as YOURPOINT, which stays "0" until processFinish reads a row. processStart shows the
 * progress dialog with the request's message, and processFinish or processFailure closes it.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

/**
 * Points home: the user's balance and history (SpilPoint_tab2), and the ways to top up, redeem,
 * cash out to GoPay and buy by virtual account.
 * Every points screen comes back here with CLEAR_TOP, which reloads both.
 */
public class Spilpoint extends AppCompatActivity implements AsyncResponse {
    private TextView txtmypoint;
    /**
     * Held as formatted text, because it is both displayed and passed on in extras; "0" until a
     * balance arrives.
     */
    private String YOURPOINT = "0";
    /**
     * Groups thousands and keeps up to two decimals, using the default locale's separators. For
     * example, 1234567.5 becomes "1,234,567.5" and 2500 becomes "2,500" with comma grouping.
     */
    NumberFormat formatter = new DecimalFormat("#,###.##");
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    DataUser ds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spilpoint);
        Dialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();
        ds = new DataUser(this);

        txtmypoint = findViewById(R.id.txt_mypoint);
        txtmypoint.setText(YOURPOINT);

        findViewById(R.id.btn_topup).setOnClickListener(v -> {
            Intent i = new Intent(Spilpoint.this, Spilpoint_scan1.class);
            // Top-up goes through the scan screen with ACTIONFROM "BUY".
            i.putExtra("ACTIONFROM", "BUY");
            startActivity(i);
        });
        findViewById(R.id.btn_redeem).setOnClickListener(v -> {
            Intent i = new Intent(Spilpoint.this, Spilpoint_RedeemProduct.class);
            i.putExtra("ACTIONFROM", "REEDEM");
            // A tap before the balance loads passes "0".
            i.putExtra("YOURPOINT", YOURPOINT);
            startActivity(i);
        });
        findViewById(R.id.btn_gopay).setOnClickListener(v -> {
            Intent i = new Intent(Spilpoint.this, Spilpoint_gopay.class);
            i.putExtra("YOURPOINT", YOURPOINT);
            startActivity(i);
        });
        findViewById(R.id.btn_vabuy).setOnClickListener(v -> startActivity(new Intent(Spilpoint.this, Spilpoint_va_buy.class)));

        // Only on a first creation; after re-creation, the fragment manager's restored history
        // fragment is kept instead of being replaced by a new one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.spilpoint_history, new SpilPoint_tab2()).commit();
        }

        // Without a connection the balance stays "0", while the history fragment checks the
        // connection on its own.
        if (checkConnection.isConnected(this)) {
            String json = "{'action':'getMyPoint','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(Spilpoint.this, "Loading data...", "json", "/api/SPILPoint", json,
                    "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        } else {
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processStart(String message) {
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Dialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String output) {
        Dialog.dismiss();
        try {
            JSONArray rows = new JSONObject(output).getJSONArray("data").getJSONObject(0).getJSONArray("SPILPoint");
            // An empty array keeps the previous balance, which is "0" on the first load.
            if (rows.length() > 0) {
                // optDouble gives NaN for a missing or non-numeric mypoint, which DecimalFormat
                // prints as its NaN symbol instead of a number.
                YOURPOINT = formatter.format(rows.getJSONObject(0).optDouble("mypoint"));
                txtmypoint.setText(YOURPOINT);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFailure(String message) {
        // The dialog is closed on failure too, so the screen does not stay blocked.
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
