/*
 * Shows who liked a photo. The photo id arrives as the "idphoto" Intent extra and is sent to
 * "/api/photolikes" with action "show", and the reply's "photo_likes" array becomes Like models
 * for a RecyclerView. The request goes out only when CheckConnection reports a network; otherwise
 * a toast is shown and the list stays empty. processFinish is the only callback with a body, so
 * this screen shows no loading indicator and no error message.
 */
package com.bridetix.rakernas;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.ListLikesAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.models.Like;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListLikesActivity extends AppCompatActivity implements AsyncResponse {
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    private RecyclerView resultLikes;
    ArrayList<Like> listLikes;
    private ListLikesAdapter mAdapterListLikes;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView textEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_likes);
        Dialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();
        listLikes = new ArrayList<>();
        resultLikes = findViewById(R.id.rvLikes);

        // get data from previous activity (intent)
        Intent intent = getIntent();
        // The only input to the request; it is placed into params below.
        String idphoto = intent.getStringExtra("idphoto");

        if ( !checkConnection.isConnected(ListLikesActivity.this) ) {
            Toast toast = Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG);
            toast.show();
        } else {
            // With an idphoto of 42 the body is {'idphoto':'42','action':'show'}.
            String params = "{\'idphoto\':\'" + idphoto + "\',\'action\':\'show\'}";
            new GetResponseFromOkHTTP(
                ListLikesActivity.this,
                "Loading data...",
                "json",
                "/api/photolikes",
                params,
                "YOUR_API_KEY",
                "YOUR_API_SECRET"
            ).execute();
        }
    }

    /**
     * Left empty, so no progress UI is shown while the likes load.
     */
    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        parseResultData(output);
    }

    /**
     * Left empty, so after a failed request the screen stays as it was and shows no message.
     */
    @Override
    public void processFailure(String message) {

    }

    /**
     * Expects {"data":[{"photo_likes":[...]}]} and reads only the first "data" element. Missing
     * keys or malformed text throw JSONException before clear(), so the list is left untouched and
     * only a stack trace is printed.
     */
    private void parseResultData(String result) {
        try {
            JSONObject JObject = new JSONObject(result);
            JSONArray JArray = JObject.getJSONArray("data");

            JSONObject JObj = JArray.getJSONObject(0);
            JSONArray PhotoLikes = JObj.getJSONArray("photo_likes");

            listLikes.clear();

            for (int i = 0; i < PhotoLikes.length(); i++) {
                JSONObject obj = PhotoLikes.optJSONObject(i);
                // Each field falls back to "" through optString when its key is absent.
                String idphoto = obj.optString("idphoto");
                String nik = obj.optString("nik");
                String likebyname = obj.optString("likebyname");
                String likebynickname = obj.optString("likebynickname");
                String createdon_char = obj.optString("createdon_char");
                String elapsed = obj.optString("elapsed");
                String profilepicpath = obj.optString("profilepicpath");

                Like like = new Like(
                        idphoto,
                        nik,
                        likebyname,
                        likebynickname,
                        createdon_char,
                        elapsed,
                        profilepicpath
                );
                listLikes.add(like);
            }

            // A new adapter is built on each parse, over the refilled list.
            mAdapterListLikes = new ListLikesAdapter(
                    ListLikesActivity.this,
                    listLikes,
                    this
            );
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);

            resultLikes.setLayoutManager(mLayoutManager);
            resultLikes.setHasFixedSize(true);
            resultLikes.setAdapter(mAdapterListLikes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
