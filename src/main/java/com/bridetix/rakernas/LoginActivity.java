/*
 * At launch, skips sign-in when DataUser already reports a NIK. Otherwise it checks both fields
 * and the connection, then posts a login request through GetResponseFromOkHTTP. The answer arrives
 * through the AsyncResponse callbacks: processFinish stores the first returned user and routes by
 * its login type, and processFailure shows the message. openMain finishes this activity, so going
 * back does not return to the form.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launcher. A stored user goes straight to the main screen of its login type; otherwise the user
 * signs in against /api/Login and is stored with DataUser.insertDataUser.
 */
public class LoginActivity extends AppCompatActivity implements AsyncResponse {
    private DataUser dataUser;
    private CheckConnection checkConnection;
    private EditText edtUser;
    private EditText edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataUser = new DataUser(this);
        // A NIK of "-" counts as no stored user. Any other value opens the main screen, and the
        // return keeps the form from being built.
        if (!dataUser.getNIK().equals("-")) {
            openMain(dataUser.getLoginType());
            return;
        }
        setContentView(R.layout.activity_login);
        checkConnection = new CheckConnection();
        edtUser = findViewById(R.id.edtUser);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed.
        String user = edtUser.getText().toString().trim();
        String password = edtPassword.getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "User and password are required !", Toast.LENGTH_LONG).show();
        } else if (!checkConnection.isConnected(this)) {
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        } else {
            // Backslashes are escaped before quotes, so the quote escapes added next are not
            // doubled. For example, a'b becomes a\'b, and a trailing \ becomes \\ instead of
            // closing the quoted value.
            String params = "{'action':'login','username':'" + user.replace("\\", "\\\\").replace("'", "\\'")
                    + "','password':'" + password.replace("\\", "\\\\").replace("'", "\\'") + "'}";
            new GetResponseFromOkHTTP(this, "Please wait...", "json", "/api/Login", params,
                    "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        }
    }

    private void openMain(String loginType) {
        // Only exactly "organik" opens MainActivity; every other type, including "", opens
        // MainActivityPersol.
        Intent intent = new Intent(this, loginType.equals("organik") ? MainActivity.class : MainActivityPersol.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void processStart(String message) {
    }

    @Override
    public void processFinish(String status, String output) {
        try {
            JSONObject object = new JSONObject(output);
            // A missing data, data[0] or login key throws JSONException, which ends in the generic
            // failure toast.
            JSONArray login = object.getJSONArray("data").getJSONObject(0).getJSONArray("login");
            // An empty login array means no user came back: the server's msg is shown and nothing
            // is stored.
            if (login.length() == 0) {
                Toast.makeText(this, object.getString("msg"), Toast.LENGTH_LONG).show();
                return;
            }
            JSONObject user = login.getJSONObject(0);
            // optString gives "" for a missing field, so a partial user is still stored. Reading
            // the type back from DataUser routes the same way as a stored user at launch.
            dataUser.insertDataUser(user.optString("nik"), user.optString("nama"), user.optString("namalokasi"),
                    user.optString("token"), user.optString("logintype"));
            openMain(dataUser.getLoginType());
        } catch (JSONException e) {
            Toast.makeText(this, "Sign in failed, please try again.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
