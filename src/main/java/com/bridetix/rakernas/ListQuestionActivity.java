/*
 * Lists questions for the stored user's NIK. onCreate sends the request to "/api/questions"
 * through GetResponseFromOkHTTP, with the activity as its AsyncResponse receiver. processFinish
 * passes the reply to parseResultData, which fills Question models and switches between the
 * RecyclerView and the textEmpty view. There is no connectivity check and no refresh, so the
 * request runs once per onCreate, and processFailure only shows the error message as a toast.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.ListQuestionAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Question;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListQuestionActivity extends AppCompatActivity implements AsyncResponse {
    private DataUser ds;
    private RecyclerView resultQuestion;
    ArrayList<Question> listQuestion;
    private ListQuestionAdapter mAdapterListQuestion;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView textEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_question);
        resultQuestion = findViewById(R.id.rvQuestion);
        // Looked up here because parseResultData switches between it and the list on every
        // outcome.
        textEmpty = findViewById(R.id.textEmpty);
        ds = new DataUser(this);
        listQuestion = new ArrayList<>();

        // For a NIK of 123 the body reads {'action':'show','nik':'123'}.
        String params = "{\'action\':\'show\',\'nik\':\'" + ds.getNIK() + "\'}";
        // Sent on every onCreate with no connectivity check; this screen has no way to retry the
        // request.
        new GetResponseFromOkHTTP(
                this,
                "load data",
                "json",
                "/api/questions",
                params,
                "YOUR_API_KEY",
                "YOUR_API_SECRET"
        ).execute();

    }

    /**
     * Left empty, so no loading indicator is shown while the questions load.
     */
    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        // The message comes from the failing request; the list area is left as it was.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Expects {"data":[{"question":[...]}]} and reads only the first "data" element. On a
     * JSONException textEmpty is shown instead of the list.
     */
    private void parseResultData(String result) {
        try {
            JSONObject JObject = new JSONObject(result);
            JSONArray JArray = JObject.getJSONArray("data");

            JSONObject JObj = JArray.getJSONObject(0);
            JSONArray question = JObj.getJSONArray("question");
            // Cleared only after both arrays are read, so a JSONException before this point keeps
            // the old items, although the catch hides the list anyway.
            listQuestion.clear();
            // An empty array is a valid reply: it shows textEmpty and hides the list without
            // touching the adapter.
            if (question.length() > 0) {
                textEmpty.setVisibility(View.GONE);
                resultQuestion.setVisibility(View.VISIBLE);

                for (int i = 0; i < question.length(); i++) {
                    JSONObject obj = question.optJSONObject(i);
                    String idquestion = obj.optString("idquestion");
                    // Named question_name because the local variable question already holds the
                    // array.
                    String question_name = obj.optString("question");
                    String nik = obj.optString("nik");

                    String uploadby = obj.optString("uploadby");
                    String iddivision = obj.optString("iddivision");
                    String createdon_char = obj.optString("createdon_char");
                    String elapsed = obj.optString("elapsed");
                    String profilepicpath = obj.optString("profilepicpath");

                    String adminuser = obj.optString("adminuser");
                    String divisioncode = obj.optString("divisioncode");

                    // The hidden* fields default to "" when the reply omits them.
                    String hiddenby = obj.optString("hiddenby");
                    String hiddenon_char = obj.optString("hiddenon_char");
                    String elapsed_hidden = obj.optString("elapsed_hidden");

                    // Arguments follow the constructor's order, not the order read above:
                    // createdon_char comes third, and hiddenon_char, elapsed_hidden and hiddenby
                    // come last.
                    Question questions = new Question(
                            idquestion,
                            question_name,
                            createdon_char,
                            nik,
                            uploadby,
                            iddivision,
                            elapsed,
                            profilepicpath,
                            adminuser,
                            divisioncode,
                            hiddenon_char,
                            elapsed_hidden,
                            hiddenby
                    );
                    listQuestion.add(questions);
                }

                // Each non-empty reply gets a new adapter over the refilled list, which replaces
                // any earlier one.
                mAdapterListQuestion = new ListQuestionAdapter(
                        listQuestion,
                        ListQuestionActivity.this
                );
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ListQuestionActivity.this);

                resultQuestion.setLayoutManager(mLayoutManager);
                resultQuestion.setHasFixedSize(true);
                resultQuestion.setAdapter(mAdapterListQuestion);
            } else {
                textEmpty.setVisibility(View.VISIBLE);
                resultQuestion.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            textEmpty.setVisibility(View.VISIBLE);
            resultQuestion.setVisibility(View.GONE);
        }
    }
}
