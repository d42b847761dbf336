/*
 * Loads one photo post, chosen by the idphoto extra, and shows it in a vertical list. onCreate
 * checks connectivity and sends a showphotodetail request with the stored NIK through
 * GetResponseFromOkHTTP. This activity receives the callbacks: it shows a progress dialog on start
 * and, on finish, parses the JSON into Photo objects for a PhotosAdapter. Without a connection
 * only a toast appears and the list stays empty.
 */
package com.bridetix.rakernas;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.PhotosAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Photo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailPostActivity extends AppCompatActivity implements AsyncResponse {

    DataUser dataUser;
    RecyclerView rvPhoto;
    ArrayList<Photo> listPhotos;
    String idphoto;
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    PhotosAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_post);

        Dialog = new ProgressDialog(this);
        checkConnection = new CheckConnection();

        rvPhoto = findViewById(R.id.rvPhoto);
        dataUser = new DataUser(this);
        listPhotos = new ArrayList<Photo>();
        // A missing extra gives null, which the string concatenation below sends as the text
        // "null".
        idphoto = getIntent().getStringExtra("idphoto");

        if (checkConnection.isConnected(this)){
            String json="{'action':'showphotodetail','idphoto':'"+idphoto+"','nik':'"+dataUser.getNIK()+"'}";
            GetResponseFromOkHTTP doIt = new GetResponseFromOkHTTP(this,"Loading data...","json","/api/photos",json,"YOUR_API_KEY","YOUR_API_SECRET");
            doIt.execute();
        }else{
            Toast.makeText(this,"Network problem. Please check your internet connection.",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Expects a shape like {"data":[{"photos":[...]}]} and reads only the first element of data. A
     * missing key or an empty data array throws JSONException, which is only printed, and the list
     * then gets no adapter.
     */
    private void parseResultData(String response){
        try {
            JSONObject jsonObjResponse = new JSONObject(response);
            JSONArray jsonArrayResult = jsonObjResponse.getJSONArray("data");
            JSONArray jsonArrayphotos = jsonArrayResult.getJSONObject(0).getJSONArray("photos");
            // Cleared so that a repeated response replaces the entries rather than appending to
            // them.
            listPhotos.clear();
            for (int i = 0; i < jsonArrayphotos.length(); i++) {
                JSONObject jsonObj = jsonArrayphotos.optJSONObject(i);
                // optString yields an empty string for a missing key, so absent fields become
                // empty text rather than errors.
                String idphoto = jsonObj.optString("idphoto");
                String nik = jsonObj.optString("nik");
                String createdon_char = jsonObj.optString("createdon_char");
                String photopath = jsonObj.optString("photopath");
                String uploadby = jsonObj.optString("uploadby");
                String caption = jsonObj.optString("caption");
                String likes = jsonObj.optString("likes");
                String likebyme = jsonObj.optString("likebyme");
                String elapsed = jsonObj.optString("elapsed");
                String profilepicpath = jsonObj.optString("profilepicpath");
                String comments = jsonObj.optString("comments");
                String namalokasi = jsonObj.optString("namalokasi");

                // The arguments follow the constructor's parameter order, not the order the fields
                // were read; the last parameter receives null here.
                Photo photo = new Photo(idphoto, nik, uploadby, caption, photopath, comments,
                        likes, likebyme, createdon_char, elapsed, profilepicpath, namalokasi, null);
                listPhotos.add(photo);
            }

            // The adapter and layout manager are created only after data arrives, so the list has
            // no adapter until a response parses.
            photoAdapter = new PhotosAdapter(this, listPhotos);

            RecyclerView.LayoutManager layoutInManager = new LinearLayoutManager(this);
            // Add line below recyclerview
            rvPhoto.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            rvPhoto.setLayoutManager(layoutInManager);
            rvPhoto.setItemAnimator(new DefaultItemAnimator());
            rvPhoto.setAdapter(photoAdapter);

            photoAdapter.notifyDataSetChanged();
            Log.d("Success","wow");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFinish(String status, String output) {
        Dialog.dismiss();
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void processStart(String message) {
        Dialog.setMessage(message);
        Dialog.show();
    }
}
