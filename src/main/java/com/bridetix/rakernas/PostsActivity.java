/*
 * Shows the user's own photos in a GridView, loaded from /api/photos with the action showmine and
 * the user's NIK. The request is sent on creation and on each swipe-to-refresh when
 * CheckConnection reports a connection, and a toast is shown otherwise. Results come back through
 * the AsyncResponse methods: processStart shows the platform ProgressDialog, processFinish parses
 * the reply into Photo objects for a PostAdapter, and processFailure reports the message. An empty
 * photos array swaps the grid for the textEmpty view.
 */
package com.bridetix.rakernas;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bridetix.rakernas.adapters.PostAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsActivity extends AppCompatActivity implements AsyncResponse {
    ArrayList<Photo> listPhotos;
    PostAdapter postAdapter;

    /**
     * Platform ProgressDialog, shown for the whole length of each request.
     */
    ProgressDialog Dialog;
    CheckConnection checkConnection;

    SwipeRefreshLayout slPost;
    GridView gvPost;
    DataUser ds;

    /**
     * Visible only when the last reply held no photos; it alternates with the grid.
     */
    private TextView textEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts);
        Dialog = new ProgressDialog(PostsActivity.this);
        checkConnection = new CheckConnection();

        slPost = findViewById(R.id.slPost);
        gvPost = findViewById(R.id.gvPost);
        textEmpty = findViewById(R.id.textEmpty);
        ds = new DataUser(this);

        listPhotos = new ArrayList<>();

        slPost.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(PostsActivity.this)) {
                    // The body asks only for the photos uploaded under this user's NIK.
                    String data = "{'action':'showmine','nik':'" + ds.getNIK() + "'}";
                    new GetResponseFromOkHTTP(PostsActivity.this, "Loading data...", "json", "/api/photos",
                            data, "YOUR_PUBLIC_KEY", "YOUR_SECRET_KEY").execute();
                } else {
                    Toast.makeText(PostsActivity.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Initial load, the same request that a refresh sends.
        if (checkConnection.isConnected(PostsActivity.this)) {
            String data = "{'action':'showmine','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(PostsActivity.this, "Loading data...", "json", "/api/photos",
                    data, "YOUR_PUBLIC_KEY", "YOUR_SECRET_KEY").execute();
        } else {
            Toast.makeText(PostsActivity.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Expects the same data[0].photos layout as the full photo list; a reply that lacks it is
     * printed and leaves the view unchanged.
     */
    private void parseResultData(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("data");
            JSONObject dataObj = jArray.getJSONObject(0);
            JSONArray dataPhoto = dataObj.getJSONArray("photos");
            listPhotos.clear();
            // For an empty array the grid is only hidden and its adapter is left in place, so
            // earlier items come back into view once a later reply has photos.
            if (dataPhoto.length() > 0) {
                textEmpty.setVisibility(View.GONE);
                gvPost.setVisibility(View.VISIBLE);
                for (int i = 0; i < dataPhoto.length(); i++) {
                    JSONObject jsonPhoto = dataPhoto.optJSONObject(i);
                    String idPhoto = jsonPhoto.optString("idphoto");
                    String nik = jsonPhoto.optString("nik");
                    String createdOn = jsonPhoto.optString("createdon_char");
                    String photoPath = jsonPhoto.optString("photopath");
                    String uploadBy = jsonPhoto.optString("uploadby");
                    String caption = jsonPhoto.optString("caption");
                    String namaLokasi = jsonPhoto.optString("namalokasi");

                    // Comment and like counts and the like flag are passed as "0", elapsed time
                    // and profile picture as empty strings, since this list does not read those
                    // fields.
                    Photo photo = new Photo(idPhoto, nik, uploadBy, caption, photoPath, "0", "0",
                            "0", createdOn, "", "", namaLokasi, null);
                    listPhotos.add(photo);
                }

                // A new adapter is created for each non-empty reply.
                postAdapter = new PostAdapter(PostsActivity.this, listPhotos);
                gvPost.setAdapter(postAdapter);
                postAdapter.notifyDataSetChanged();
                Log.d("Success", "wow");
            } else {
                textEmpty.setVisibility(View.VISIBLE);
                gvPost.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        // message serves as the platform ProgressDialog's message.
        Dialog.setMessage(message);
        Dialog.show();
    }

    @Override
    public void processFinish(String status, String result) {
        Dialog.dismiss();
        // status is not checked, so any finished reply goes to the parser.
        parseResultData(result);
        slPost.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // Dismissing the dialog and stopping the refresh come first, so the screen is usable again
        // while the toast shows.
        Dialog.dismiss();
        slPost.setRefreshing(false);
        Toast.makeText(PostsActivity.this, message, Toast.LENGTH_LONG).show();
    }
}
