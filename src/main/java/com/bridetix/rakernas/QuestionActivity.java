/*
 * Lets the user write a question and send it to one or more divisions. onCreate fetches the
 * division list from /api/division and shows it through a DivisionAdapter built on the shared
 * listDivision. uploadQuestion then reads the selected flags back from that same list and posts
 * the question to /api/questions. Both requests answer through the same AsyncResponse callbacks,
 * so the action field records which request is in flight, and parseResultData branches on it. A
 * successful upload shows a thank-you toast and returns to MainActivity.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.DivisionAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Division;
import com.bridetix.rakernas.models.ProgressDialog;
import com.bridetix.rakernas.models.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionActivity extends AppCompatActivity implements AsyncResponse {

    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView resultDivision;
    /**
     * The adapter receives this same list, and uploadQuestion reads each item's selected flag from
     * it. The list therefore has to remain the one the adapter holds.
     */
    ArrayList<Division> listDivision;

    private Button btnUpload;
    private EditText edtQuestion;

    private DataUser dataUser;
    private DivisionAdapter mAdapterDivision;

    /**
     * Names the request whose response is expected next, either "load_division" or
     * "post_question". It is set just before each request starts, and the local variables named
     * action in this class are separate request values that shadow it.
     */
    private String action;
    public ProgressDialog progressDialog;
    public CheckConnection checkConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        progressDialog = new ProgressDialog(this);
        checkConnection           = new CheckConnection();
        resultDivision = findViewById(R.id.resultDivision);

        btnUpload = findViewById(R.id.btnUpload);
        edtQuestion = findViewById(R.id.edtQuestion);

        dataUser = new DataUser(this);

        // Created up front so a click on upload before the divisions arrive finds an empty list
        // and shows the validation prompt.
        listDivision = new ArrayList<>();

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadQuestion();
            }
        });

        if (checkConnection.isConnected(this)){
            String action        = "getDivision";
            String requestBody   = "{'action':'" + action + "','nik':'" + dataUser.getNIK() + "'}";
            // Must be set before execute so that parseResultData takes the division branch when
            // the response comes back.
            this.action   = "load_division";
            GetResponseFromOkHTTP getResponseFromOkHTTP = new GetResponseFromOkHTTP(this, "Loading data...", "json","/api/division",
                    requestBody, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
            getResponseFromOkHTTP.execute();
        } else {
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void processStart(String message) {
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The message passed by the request is ignored here; this screen always shows "Loading
        // ...".
        progressDialog.setTextLoading("Loading ...");
    }

    @Override
    public void processFinish(String status, String output) {
        // The dialog is dismissed before parsing, so it closes even when parsing throws.
        progressDialog.dismiss();
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Both responses share the {"data":[{...}]} wrapper, and only the first element is read. If
     * action holds neither expected value, the body is parsed but nothing else happens.
     */
    private void parseResultData(String resp) {
        try{
            JSONObject jsonRootObject = new JSONObject(resp);

            JSONArray jsonArray = jsonRootObject.getJSONArray("data");
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            if (action.equals("load_division")) {
                JSONArray division = jsonObject.getJSONArray("division");
                // Cleared first so that loading again replaces the entries instead of appending
                // duplicates.
                listDivision.clear();
                for (int i = 0; i < division.length(); i++) {
                    final JSONObject mObject = division.optJSONObject(i);
                    String iddivision = mObject.optString("iddivisi");
                    String division_name = mObject.optString("namadivisi");
                    String initials = mObject.optString("kode");

                    // Every division starts out unselected ("NO"); uploadQuestion sends only the
                    // items marked "YES".
                    Division item = new Division(iddivision, division_name, initials, "NO");
                    listDivision.add(item);
                }

                // A fresh layout manager and adapter are attached each time the division list
                // loads.
                mLayoutManager = new LinearLayoutManager(this);
                resultDivision.setLayoutManager(mLayoutManager);

                mAdapterDivision = new DivisionAdapter(listDivision, this);
                resultDivision.setHasFixedSize(true);
                resultDivision.setAdapter(mAdapterDivision);
            } else if (action.equals("post_question")) {
                // If the response has no "question" array, this throws into the catch block, so
                // neither the toast nor the navigation below happens.
                JSONArray question = jsonObject.getJSONArray("question");
                for (int i = 0; i < question.length(); i++) {
                    final JSONObject mObject = question.optJSONObject(i);
                    String id = mObject.optString("idquestion");
                    String subject = mObject.optString("question");
                    String nik = mObject.optString("nik");
                    String uploadby = mObject.optString("uploadby");
                    String divisionid = mObject.optString("iddivision");
                    String createdon = mObject.optString("createdon_char");
                    String elapsed = mObject.optString("elapsed");
                    String profilepic = mObject.optString("profilepicpath");
                    String adminuser = mObject.optString("adminuser");
                    String divisioncode = mObject.optString("divisioncode");

                    Question item = new Question(id, subject, createdon, nik, uploadby, divisionid, elapsed, profilepic, adminuser, divisioncode, "", "", "");
                }
                Toast.makeText(this, "Thank you. Your question has been successfully submitted.", Toast.LENGTH_LONG).show();

                // Return to the main page
                Intent mainPage=new Intent(this, MainActivity.class);
                // MainActivity receives the extra "photos" with the value "no".
                mainPage.putExtra("photos", "no");
                // CLEAR_TOP reuses an existing MainActivity and finishes the activities above it;
                // finish() then closes this screen as well.
                mainPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainPage);
                finish();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the ids of the selected divisions, each followed by a comma, so selecting ids 3 and 7
     * gives "3,7,". No selection leaves the string empty, and the empty string is what the
     * validation below checks for.
     */
    public void uploadQuestion() {
        String selected_division = "";
        for (int i = 0; i < listDivision.size(); i++) {
            if (listDivision.get(i).getSelected().equals("YES")) {
                selected_division = selected_division + listDivision.get(i).getIddivisi() + ",";
            }
        }

        // Connectivity is checked before the input, so an offline user gets the network message
        // even when the fields are empty.
        if (checkConnection.isConnected(this)){
            if (selected_division.equals("") || edtQuestion.getText().toString().equals("")) {
                Toast.makeText(this, "Please fill in the question first or select at least one division.", Toast.LENGTH_LONG).show();
            } else {
                String action        = "upload";
                // Escape backslashes and quotes so the text cannot break out of the request string
                String questionText  = edtQuestion.getText().toString().replace("\\", "\\\\").replace("'", "\\'");
                String requestBody   = "{'action':'" + action + "','nik':'" + dataUser.getNIK()+ "','division':'" + selected_division + "','question':'" + questionText + "'}";
                // Set before execute so that the response is parsed by the question branch, which
                // navigates back to MainActivity.
                this.action   = "post_question";
                GetResponseFromOkHTTP getResponseFromOkHTTP = new GetResponseFromOkHTTP(this, "Please wait...", "json","/api/questions",
                        requestBody, "API_KEY_PLACEHOLDER", "API_SECRET_PLACEHOLDER");
                getResponseFromOkHTTP.execute();
            }
        } else {
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }
}
