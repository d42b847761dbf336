/*
 * Shows every photo in a RecyclerView, loaded from the /api/photos endpoint with the action
 * showall and the user's NIK. The request runs when the view is created and again on each
 * swipe-to-refresh, and only when CheckConnection reports a connection; otherwise a toast is
 * shown. GetResponseFromOkHTTP reports back through the AsyncResponse methods: processStart shows
 * the loading dialog, processFinish parses the reply and rebuilds the list, and processFailure
 * shows the error message. Both finish paths also stop the refresh spinner. The floating button
 * opens PhotoSources to take a new photo.
 */
package com.bridetix.rakernas;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bridetix.rakernas.adapters.PhotosAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.Photo;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Photos extends Fragment implements AsyncResponse {
    /**
     * Owned by this fragment and handed to each new PhotosAdapter; parseResultData clears and
     * refills it.
     */
    ArrayList<Photo> listPhotos;
    PhotosAdapter photoAdapter;

    public ProgressDialog progressDialog;
    public CheckConnection checkConnection;
    private String urlLink;

    SwipeRefreshLayout swiperefresh;
    RecyclerView rvPhoto;
    DataUser ds;
    WebView wvGallery;
    FloatingActionButton fabPhoto;

    public Photos() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_photos, container, false);
        // The progress dialog and connection checker must exist before the first request, because
        // processStart uses the dialog right away.
        progressDialog = new ProgressDialog(getActivity());
        checkConnection = new CheckConnection();

        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        rvPhoto = rootView.findViewById(R.id.rvPhoto);
        fabPhoto = rootView.findViewById(R.id.fabPhoto);
        ds = new DataUser(getActivity());
        listPhotos = new ArrayList<>();

        fabPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadPhoto();
            }
        });
        // Reads the NIK stored in DataUser; the same value goes into every request below.
        Log.d("NIK", ds.getNIK());
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (checkConnection.isConnected(getActivity())) {
                    // The body asks for the full list with the NIK inserted between single-quoted
                    // fields.
                    String data = "{'action':'showall','nik':'" + ds.getNIK() + "'}";
                    new GetResponseFromOkHTTP(Photos.this, "Loading data...", "json", "/api/photos",
                            data, "YOUR_PUBLIC_KEY", "YOUR_SECRET_KEY").execute();
                } else {
                    Toast.makeText(getActivity(), "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                }
            }
        });

        // The first load runs as the view is created, with the same body as a refresh.
        if (checkConnection.isConnected(getActivity())) {
            String data = "{'action':'showall','nik':'" + ds.getNIK() + "'}";
            new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/photos",
                    data, "YOUR_PUBLIC_KEY", "YOUR_SECRET_KEY").execute();
        } else {
            Toast.makeText(getActivity(), "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    public void uploadPhoto() {
        Intent i = new Intent(getActivity(), PhotoSources.class);
        startActivity(i);
    }

    /**
     * Reads the first element of the top-level data array and builds one Photo per entry of its
     * photos array. optString gives an empty string for missing keys, so absent fields become ""
     * rather than failing. If data or photos is missing or the text is not JSON, the exception is
     * printed before clear runs, so the list shown stays as it was.
     */
    private void parseResultData(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("data");
            JSONObject dataObj = jArray.getJSONObject(0);
            JSONArray dataPhoto = dataObj.getJSONArray("photos");
            listPhotos.clear();
            for (int i = 0; i < dataPhoto.length(); i++) {
                JSONObject jsonPhoto = dataPhoto.optJSONObject(i);
                String idPhoto = jsonPhoto.optString("idphoto");
                String nik = jsonPhoto.optString("nik");
                String createdOn = jsonPhoto.optString("createdon_char");
                String photoPath = jsonPhoto.optString("photopath");
                String uploadBy = jsonPhoto.optString("uploadby");
                String caption = jsonPhoto.optString("caption");
                String likes = jsonPhoto.optString("likes");
                String likeByMe = jsonPhoto.optString("likebyme");
                String elapsed = jsonPhoto.optString("elapsed");
                String profilePicPath = jsonPhoto.optString("profilepicpath");
                String comments = jsonPhoto.optString("comments");
                String namaLokasi = jsonPhoto.optString("namalokasi");
                Log.d("namalokasi", namaLokasi);

                // The last constructor argument is passed as null for every photo.
                Photo photo = new Photo(idPhoto, nik, uploadBy, caption, photoPath, comments, likes,
                        likeByMe, createdOn, elapsed, profilePicPath, namaLokasi, null);
                listPhotos.add(photo);
            }

            // A new adapter and layout manager are set on every successful parse, so the
            // RecyclerView is rebuilt over the refreshed list.
            photoAdapter = new PhotosAdapter(getActivity(), listPhotos);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            rvPhoto.setLayoutManager(mLayoutManager);
            rvPhoto.setItemAnimator(new DefaultItemAnimator());
            rvPhoto.setAdapter(photoAdapter);
            photoAdapter.notifyDataSetChanged();
            Log.d("Success", "wow");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {
        // Non-cancelable, so the dialog stays until processFinish dismisses it. message is shown
        // as the loading text.
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading(message);
    }

    @Override
    public void processFinish(String status, String result) {
        // status is not read; the result text goes straight to the parser after the dialog closes.
        progressDialog.dismiss();
        parseResultData(result);
        // Stops the swipe spinner whether the load came from a refresh or from the first load.
        swiperefresh.setRefreshing(false);
    }

    @Override
    public void processFailure(String message) {
        // The dialog and the spinner are both cleared before the server's message is shown.
        progressDialog.dismiss();
        swiperefresh.setRefreshing(false);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
