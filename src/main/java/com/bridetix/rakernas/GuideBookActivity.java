/*
 * Shows a scrolling guide list built from photo entries fetched from a server, followed by one
 * fixed entry that opens the table screen. onCreate checks connectivity and starts a background
 * request with this activity as its callback target. processStart shows a non-cancelable progress
 * dialog, and processFinish or processFailure dismisses it. On success parseResultData fills the
 * list, attaches the adapter and installs the row click handling. The location button opens the
 * map screen independently of the request.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetix.rakernas.adapters.GuideBookAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.models.PhotoGuide;
import com.bridetix.rakernas.models.ProgressDialog;
import com.bridetix.rakernas.models.RecyclerItemClickListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideBookActivity extends AppCompatActivity implements AsyncResponse{

    private RecyclerView resultGuide;
    private RecyclerView.LayoutManager mLayoutManager;
    private GuideBookAdapter mAdapterGuide;
    /**
     * Created in onCreate before the request starts, so parseResultData only appends to it; the
     * fixed entry always ends up last.
     */
    private ArrayList<PhotoGuide> photoGuidesList;
    private Button btnLocation;

    private ProgressDialog progressDialog;
    private CheckConnection checkConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_book);

        progressDialog = new ProgressDialog(this);

        checkConnection = new CheckConnection();
        resultGuide = findViewById(R.id.resultGuide);

        btnLocation = findViewById(R.id.btnLocation);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoViewMap();
            }
        });

        //panggil data Guide dari server
        photoGuidesList = new ArrayList<>();
        // When offline no request is made, so no adapter is ever attached and the screen shows
        // only the toast.
        if (checkConnection.isConnected(this)) {
            // Passing this activity lets the request call back processStart, processFinish and
            // processFailure.
            GetResponseFromOkHTTP getResp = new GetResponseFromOkHTTP(
                    this,
                    "Loading data...",
                    "json",
                    "/api/PhotosGuide",
                    "{'action':'GETGUIDEBOOK', platform:'android'}",
                    "YOUR_API_KEY",
                    "YOUR_API_SECRET");
            getResp.execute();
        }else{
            Toast.makeText(this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

    }

    public void gotoViewMap(){
        Intent intent = new Intent (this, MapActivity.class);
        intent.putExtra("load", "location");
        startActivity(intent);
    }

    /**
     * Expects an object whose "data" array holds, at index 0, an object with a "photos" array; if
     * any of these is missing, JSONException is caught and printed, leaving the list without an
     * adapter.
     */
    private void parseResultData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            JSONObject dataObj = jsonArray.getJSONObject(0);
            JSONArray results = dataObj.getJSONArray("photos");
            Log.d("PhotosGuide : ", "Finish " + results.length());
            if (results.length() > 0) {
                for (int i = 0; i < results.length(); i++) {
                    JSONObject dataGuide = results.optJSONObject(i);
                    // optString returns an empty string for absent keys, so a photo lacking notes
                    // still becomes an entry.
                    PhotoGuide pg = new PhotoGuide(dataGuide.optString("photopath"), dataGuide.optString("idagenda"), dataGuide.optString("notes"));
                    photoGuidesList.add(pg);
                }
            }

            // Appended after every photo with an empty path and id; with three photos it lands at
            // position 3. Its title must match the text checked in onItemClick.
            PhotoGuide pg = new PhotoGuide("", "", "Pengaturan Meja Perserta");
            photoGuidesList.add(pg);

            mLayoutManager = new LinearLayoutManager(this);
            resultGuide.setLayoutManager(mLayoutManager);
            mAdapterGuide = new GuideBookAdapter(photoGuidesList, this);
            resultGuide.setHasFixedSize(true);
            resultGuide.setAdapter(mAdapterGuide);

            resultGuide.addOnItemTouchListener(new RecyclerItemClickListener(this, resultGuide, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    TextView title = v.findViewById(R.id.textGuide);
                    String titleTxtView = title.getText().toString();

                    // Rows are recognised by their displayed text rather than their position, so
                    // any row whose textGuide reads this title opens the table screen; every other
                    // row does nothing.
                    if (titleTxtView.equals("Pengaturan Meja Perserta")) {
                        Intent intent = new Intent(GuideBookActivity.this, RakerTableActivity.class);
                        startActivity(intent);
                    }
                }

                @Override
                public void onLongClick(View v, int position) {

                }
            }));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {

        // Non-cancelable so the dialog stays up until a callback dismisses it; the message
        // argument is not used and the text is fixed.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The transparent window background leaves only the dialog's own layout visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setTextLoading("Loading ...");

    }

    @Override
    public void processFinish(String status, String output) {
        progressDialog.dismiss();
        // The status string is not checked; every finished response is handed to the parser.
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        progressDialog.dismiss();
        // The list stays unpopulated after a failure; only the error message is shown.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
