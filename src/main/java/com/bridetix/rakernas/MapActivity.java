/*
 * Shows map markers for one of two modes chosen by the "load" intent extra. The value "location"
 * fetches /api/locations and draws places; any other value fetches /api/gpsdata with action
 * show_position and draws people. onCreate sends the request at once and starts loading the map,
 * and onMapReady sends the same request again. Replies pass through processFinish to
 * parseResultData, which ignores them while mMap is null and otherwise rebuilds both the list and
 * the markers, so the last reply that arrives after the map is ready decides what is shown.
 * Failures are shown as a toast.
 */
package com.bridetix.rakernas;

import android.os.Bundle;
import android.widget.Toast;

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
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.models.Location;
import com.bridetix.rakernas.models.UserLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, AsyncResponse {

    /**
     * Null until onMapReady runs; parseResultData uses it to decide whether a reply can be drawn
     * yet.
     */
    private GoogleMap mMap;
    private String mLat;
    private String mLng;
    /**
     * Comes from the "load" extra and must be present, because onCreate, onMapReady and
     * parseResultData all call mLoad.equals on it.
     */
    private String mLoad;

    /**
     * Hold the rows of the latest parsed reply; each is cleared before its mode's reply is parsed
     * again.
     */
    ArrayList<Location> listLocations;
    ArrayList<UserLocation> listUserLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        mLoad = getIntent().getStringExtra("load");
        listLocations = new ArrayList<>();
        listUserLocations = new ArrayList<>();

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // getMapAsync returns at once and calls onMapReady later, so the request sent below may be
        // answered before the map exists.
        mapFragment.getMapAsync(this);
        if (mLoad.equals("location")) {
            String url = "/api/locations";
            String paramDetail = "";

            GetResponseFromOkHTTP myAsync = new GetResponseFromOkHTTP
                    (
                            MapActivity.this, //this activity
                            "load data", // loading downloading
                            "json",
                            url,
                            paramDetail,
                            "YOUR_X_API_KEY",
                            "YOUR_APP_ID"
                    );

            myAsync.execute(new String[]{});
        } else {
            String url = "/api/gpsdata";
            // The gpsdata body asks for show_position with the nik given as '-'.
            String paramDetail = "{'action':'show_position','nik':'-'}";

            GetResponseFromOkHTTP myAsync = new GetResponseFromOkHTTP
                    (
                            MapActivity.this, //this activity
                            "load data", // loading downloading
                            "json",
                            url,
                            paramDetail,
                            "YOUR_X_API_KEY",
                            "YOUR_APP_ID"
                    );

            myAsync.execute(new String[]{});
        }
    }

    /**
     * Once the map exists, the mode's request is sent again. Its reply goes through
     * parseResultData and is parsed according to mLoad like any other.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Picks the same url and body as onCreate, so both requests for a mode are identical.
        String url = mLoad.equals("location") ? "/api/locations" : "/api/gpsdata";
        String paramDetail = mLoad.equals("location") ? "" : "{'action':'show_position','nik':'-'}";

        GetResponseFromOkHTTP myAsync = new GetResponseFromOkHTTP
                (
                        MapActivity.this, //this activity
                        "load data", // loading downloading
                        "json",
                        url,
                        paramDetail,
                        "YOUR_X_API_KEY",
                        "YOUR_APP_ID"
                );

        myAsync.execute(new String[] {});

        // The camera is centred on the fixed point held in surabaya, then animated to zoom level
        // 13 with a 1 ms duration.
        LatLng surabaya = new LatLng(-7.257500, 112.752100);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(surabaya));

        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13),1,null);
    }

    private void parseResultData(String result) {
        // A reply that comes before the map is ready is dropped; onMapReady asks again.
        if (mMap == null) {
            return;
        }
        try {
            int i;
            JSONObject object;
            // Location mode expects {"data":[{"locations":[...]}]} and reads only the first
            // element of data.
            if (mLoad.equals("location")) {
                JSONObject json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("data");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                JSONArray jsonArrayData = jsonObject.getJSONArray("locations");

                // The list and the map's markers are rebuilt for each reply, so the second reply
                // does not add the markers again.
                listLocations.clear();
                mMap.clear();
                for (i = 0; i < jsonArrayData.length(); i++) {
                    object = jsonArrayData.optJSONObject(i);

                    String menu = object.optString("menuutama");
                    String name = object.optString("nama");
                    String description = object.optString("keterangan");
                    String lat = object.optString("latitude");
                    String lng = object.optString("longitude");
                    String idlokasikuliner = object.optString("idlokasikuliner");

                    Location loc = new Location(name,menu,description,lat,lng,idlokasikuliner);
                    listLocations.add(loc);
                }

                // The marker icon follows idlokasikuliner: "0" gives ic_business, "-1" gives
                // ic_hotel, and any other value, such as "7", gives ic_restaurant.
                for (i = 0; i < listLocations.size(); i++) {
                    mLat = listLocations.get(i).getLatitude();
                    mLng = listLocations.get(i).getLongitude();
                    BitmapDescriptor icon;
                    if (listLocations.get(i).getIdlokasikuliner().equals("0")) {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_business);
                    } else if (listLocations.get(i).getIdlokasikuliner().equals("-1")) {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_hotel);
                    } else {
                        icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_restaurant);
                    }

                    // Latitude and longitude come as strings; an empty or non-numeric value makes
                    // Double.parseDouble throw a NumberFormatException, which the JSONException
                    // handler below does not catch.
                    LatLng latLng = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
                    mMap.addMarker(new MarkerOptions().position(latLng).title(listLocations.get(i).getNamelocation()).icon(icon));
                }
            } else {
                // Position mode expects {"data":[{"gps_data_loc":[...]}]}; each row becomes an
                // ic_person marker titled with its nama.
                JSONObject json = new JSONObject(result);
                JSONArray jsonArray = json.getJSONArray("data");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                JSONArray jsonArrayData = jsonObject.getJSONArray("gps_data_loc");

                listUserLocations.clear();
                mMap.clear();
                for (i = 0; i < jsonArrayData.length(); i++) {
                    object = jsonArrayData.optJSONObject(i);

                    String nik = object.optString("nik");
                    String name = object.optString("nama");
                    String lat = object.optString("latitude");
                    String lng = object.optString("longitude");

                    UserLocation locs = new UserLocation(nik,name,lat,lng);
                    listUserLocations.add(locs);
                }
                for (i = 0; i < listUserLocations.size(); i++) {
                    mLat = listUserLocations.get(i).getLatitude();
                    mLng = listUserLocations.get(i).getLongitude();
                    BitmapDescriptor icon;
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_person);

                    LatLng latLng = new LatLng(Double.parseDouble(mLat), Double.parseDouble(mLng));
                    mMap.addMarker(new MarkerOptions().position(latLng).title(listUserLocations.get(i).getNama()).icon(icon));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processStart(String message) {

    }

    @Override
    public void processFinish(String status, String output) {
        // Every reply is parsed whatever its status value is, and parseResultData branches on
        // mLoad.
        parseResultData(output);
    }

    @Override
    public void processFailure(String message) {
        // The failure message is shown as a long toast; no retry is made.
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
