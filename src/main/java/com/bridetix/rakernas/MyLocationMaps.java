/*
 * Lets the user pick a location on a map and save it to the server. The starting point comes from
 * the Mapslocation extra as a "lat,lng" text, or from default coordinates, and the map type comes
 * from the MapsType extra. The user sets a point by tapping the map or by searching for text; both
 * routes store the coordinates in mLat and mLng and reverse-geocode them into an address line plus
 * province, city and district fields. save_address posts these fields with the user's NIK, and
 * processFinish returns to MyLocation when the server reports success.
 */
package com.bridetix.rakernas;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.MyLocationModel;
import com.bridetix.rakernas.models.ProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationMaps extends AppCompatActivity implements
        OnMapReadyCallback, AsyncResponse {
    /**
     * Assigned only in onMapReady; the map click listener and search_address both draw on it.
     */
    private GoogleMap mMap;
    ArrayList<MyLocationModel> listLocations;
    private EditText txtketerangan, txtsearch;
    private ImageView imgsearch;
    private Button btnclickmaps;
    DataUser ds;

    private MyLocationMaps activity;
    ProgressDialog Dialog;
    CheckConnection checkConnection;
    /**
     * vActionForm tags the outgoing request, and processFinish reads it to decide how to handle
     * the reply.
     */
    private String vActionForm, ActioForm, mLoad;
    /**
     * Coordinates are kept as strings and parsed back to doubles in onMapReady; kota, provinsi and
     * kecamatan stay null until a reverse geocode succeeds.
     */
    private String mLat, mLng, mkota, mprovinsi, mkecamatan, mmaptype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylocationmaps);

        Dialog = new ProgressDialog(activity);
        checkConnection = new CheckConnection();
        ds = new DataUser(this);

        //initiate defaul location surabaya
        mLat = "-7.2575";
        mLng = "112.7521";
        mmaptype = "1";

        Intent intent = getIntent();
        // Replaces the "1" set above, and is sent as type in the save request.
        mmaptype = intent.getStringExtra("MapsType");
        txtketerangan = findViewById(R.id.namelocation);

        //check if maps location is empty
        if (!intent.getStringExtra("Mapslocation").equals("") &&
                !intent.getStringExtra("Mapslocation").equals("null")) {

            // The extra holds "lat,lng"; for example "-6.2,106.8" gives mLat "-6.2" and mLng
            // "106.8". They are reverse-geocoded right away, so the name field shows an address
            // before the map appears.
            String[] latlong = intent.getStringExtra("Mapslocation").split(",");
            mLat = latlong[0];
            mLng = latlong[1];

            ActioForm = "getlocationdefault";
            getFromLatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
        }

        listLocations = new ArrayList<MyLocationModel>();
        //intit maps
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later, by which time mLat and mLng hold either the extra's values or
        // the defaults.
        mapFragment.getMapAsync(this);

        btnclickmaps = findViewById(R.id.sbutton);
        txtsearch = findViewById(R.id.namesearch);
        imgsearch = findViewById(R.id.mapspermanent);

        imgsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_address();
            }
        });

        btnclickmaps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save_address();
            }
        });
    }

    /**
     * Forward-geocodes the search text and asks for one result inside the box from latitude -11.5
     * to 6.5 and longitude 94.5 to 141.5. On a match it replaces any marker, stores the
     * coordinates and reverse-geocodes them to fill the address fields. No match leaves the map
     * unchanged, and an IOException is only printed.
     */
    public void search_address() {

        String search = txtsearch.getText().toString();
        ActioForm = "searchaddress";
        Geocoder gc = new Geocoder(this, Locale.ENGLISH);
        try {
            List<Address> listAddresses = gc.getFromLocationName(search, 1, -11.5, 94.5, 6.5, 141.5);

            Log.d("Address", String.valueOf(listAddresses));


            if (listAddresses != null && listAddresses.size() > 0) {
                mMap.clear();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_person);
                LatLng latLng = new LatLng(listAddresses.get(0).getLatitude(), listAddresses.get(0).getLongitude());
                mLat = String.valueOf(latLng.latitude);
                mLng = String.valueOf(latLng.longitude);
                mMap.addMarker(new MarkerOptions().position(latLng).title("Your location").icon(icon));

                getFromLatLng(listAddresses.get(0).getLatitude(), listAddresses.get(0).getLongitude());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a connection and a non-empty name field, which a map tap or a successful reverse
     * geocode fills. vActionForm is set before the request so processFinish recognises the reply;
     * latlong is sent as "lat,lng" from the stored strings.
     */
    public void save_address() {

        if (checkConnection.isConnected(activity)) {
            vActionForm = "SaveLocationData";
            if (!txtketerangan.getText().toString().equals("")) {

                String bodyString = "{'action':'SaveLatLong','nik':'" + ds.getNIK() +
                        "','type':'" + mmaptype +
                        "','latlong':'" + mLat + "," + mLng +
                        "','provinsi':'" + mprovinsi +
                        "','kota':'" + mkota +
                        "','kecamatan':'" + mkecamatan + "'}";
                GetResponseFromOkHTTP oExecute = new GetResponseFromOkHTTP(this, "Loading data...", "json",
                        "/api/MyLocationProcess", bodyString, "YOUR_API_TOKEN_1", "YOUR_API_TOKEN_2");
                oExecute.execute();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Alert");
                builder.setMessage("Fill in all data !");
                builder.create().show();
            }
        } else {
            Toast.makeText(activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Centres the map on the stored coordinates. The zoomTo(13) call, animated over 1 ms, replaces
     * the zoomIn animation started just before it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        LatLng mLatLng = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(mLatLng));
        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13), 1, null);

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                // Clearing first keeps a single pin on the map.
                mMap.clear();
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_person);
                LatLng latLng = new LatLng(point.latitude, point.longitude);
                mMap.addMarker(new MarkerOptions().position(latLng).title("Your location").icon(icon));

                // Raw coordinates are shown first as a fallback; getFromLatLng overwrites them
                // with the address line if geocoding succeeds.
                txtketerangan.setText(point.latitude + " , " + point.longitude);

                mLat = String.valueOf(point.latitude);
                mLng = String.valueOf(point.longitude);

                Log.d("LocData", "onMapClick: " + mLat + "," + mLng);
                //get address using geocoder
                ActioForm = "getlocationmaps";
                getFromLatLng(point.latitude, point.longitude);
            }

        });
    }

    /**
     * Reverse-geocodes to at most one address. The address line goes to the name field,
     * SubAdminArea to mkota, AdminArea to mprovinsi and Locality to mkecamatan. When there is no
     * result or an IOException, a toast is shown and the earlier values are left unchanged.
     */
    private void getFromLatLng(Double lat, Double lng) {

        Geocoder gc = new Geocoder(this, Locale.ENGLISH);
        try {
            List<Address> ListAddress = gc.getFromLocation(lat, lng, 1);
            if (ListAddress == null || ListAddress.isEmpty()) {
                Toast.makeText(this, "Cannot find address! Try again. ", Toast.LENGTH_SHORT).show();
                return;
            }
            String alamat = ListAddress.get(0).getAddressLine(0);

            mkota = ListAddress.get(0).getSubAdminArea();
            mprovinsi = ListAddress.get(0).getAdminArea();
            mkecamatan = ListAddress.get(0).getLocality();

            txtketerangan.setText(alamat);

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Cannot find address! Try again. ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processStart(String message) {

        // Not cancelable, so the dialog stays until the reply or failure callback dismisses it.
        Dialog.setCancelable(false);
        Dialog.show();
        Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Dialog.setTextLoading("Loading ...");
    }

    /**
     * Only the save reply is handled; it must contain msg and isSuccess, both read as strings. msg
     * is always toasted. An isSuccess of "1" reopens MyLocation with CLEAR_TOP, which drops any
     * activities above an existing MyLocation, and this screen finishes; any other value leaves
     * the user here to try again.
     */
    @Override
    public void processFinish(String status, String jsonStr) {

        if (vActionForm.equals("SaveLocationData")) {
            Dialog.dismiss();

            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                Toast.makeText(this, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                Log.d("saveloctstatus", jsonObject.getString("isSuccess"));

                if (jsonObject.getString("isSuccess").equals("1")) {
                    Intent intent = new Intent(this, MyLocation.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void processFailure(String message) {
        // Closes the progress dialog and shows the request's failure message as a long toast.
        Dialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private void parseResultData(String jsonStr) {
    }
}
