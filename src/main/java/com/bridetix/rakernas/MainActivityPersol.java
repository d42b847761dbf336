/*
 * Hosts the main screen: a bottom navigation bar swaps HomePersol and SettingsPersol into
 * R.id.fragmentContainer, and onCreate also sets up the shared image loader, asks for runtime
 * permissions and sends two server requests, an FCM token refresh and a GPS-service status query.
 * Both replies come back through processFinish, which uses nowProcess to tell the token reply
 * apart and hands every other reply to parseResultData. A static instance lets the nested
 * NetworkChangeReceiver reach the activity and show or hide the R.id.frameConnection banner
 * through updateStatus. The geofence helpers keep one fence in mGeofenceList and wrap it in a
 * request aimed at GeofenceTransitionsIntentService.
 */
package com.bridetix.rakernas;

import android.Manifest;
import android.app.Fragment;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityPersol extends AppCompatActivity implements AsyncResponse {
    /**
     * Set to "_REFRESH_TOKEN" by RefreshToken just before its request is sent, and reset to "" in
     * processFinish once that reply is handled; any other value sends a reply to parseResultData.
     */
    private String nowProcess;
    private CheckConnection checkConn;
    /**
     * Built on this activity; its getNIK value goes into the body of both the status request and
     * the token refresh request.
     */
    private DataUser ds;
    /**
     * RefreshToken asks this instance whether the device is online before it contacts Firebase or
     * the server.
     */
    public CheckConnection checkConnection;

    /**
     * Set in onCreate and read through getInstance; each newly created activity replaces it, and
     * the receiver skips its update while it is still null.
     */
    private static MainActivityPersol instance;

    /**
     * These request codes are matched in onRequestPermissionsResult by their raw values 0x1 to
     * 0x6, so changing a value here also means changing the matching case there.
     */
    static final Integer LOCATION = 0x1;
    static final Integer CALL = 0x2;
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA = 0x5;
    static final Integer ACCOUNTS = 0x6;
    static final Integer GPS_SETTINGS = 0x7;

    private MainActivityPersol activity;

    private GPSDataService mGPSService;

    /**
     * Holds at most one geofence, because createGeofences clears the list before adding;
     * getGeofencingRequest wraps whatever it holds at the time.
     */
    private List<Geofence> mGeofenceList = new ArrayList<>();
    private PendingIntent mGeofencePendingIntent;
    private GeofencingClient mGeofencingClient;
    private BottomNavigationView bvBottomMenu;

    private BroadcastReceiver receiverNetwork;
    private Intent mServiceIntent;

    private String tokenfcm;

    /**
     * True for 3000 ms after the first Back press; a second press inside that window performs the
     * normal Back action.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offline banner starts hidden; only updateStatus shows it, and only for the
        // "NotConnectedToInternet" status.
        setContentView(R.layout.activity_main_persol);
        LinearLayout frameConnection = findViewById(R.id.frameConnection);
        frameConnection.setVisibility(View.GONE);

        // bvBottomMenu and navigation are the same view found twice; the selection listener is
        // attached through navigation.
        bvBottomMenu = findViewById(R.id.navigation);
        BottomNavigationView navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        GlobalVariable.public_popupKe = "1";
        // Published before any request or broadcast can need it, so NetworkChangeReceiver can
        // reach this activity.
        instance = this;
        checkConnection = new CheckConnection();
        checkConn = new CheckConnection();
        ds = new DataUser(this);

        // The singleton ImageLoader is configured once here with memory and disk caching, EXIF
        // orientation applied and images scaled exactly to their target size, so later
        // ImageLoader.getInstance() calls get this setup.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .build();
        ImageLoader.getInstance().init(config);

        // The first fragment follows the "photos" extra: the value "yes" opens SettingsPersol
        // (position 1); a missing extra or any other value opens HomePersol (position 0).
        if (getIntent().hasExtra("photos"))
        {
            if (getIntent() != null && getIntent().getStringExtra("photos").equals("yes"))
            {
                changeFragment(1);
            } else {
                changeFragment(0);
            }

        } else
        {
            changeFragment(0);
        }

        // Passes WRITE_EXTERNAL_STORAGE with WRITE_EXST (0x3); askForPermission then requests its
        // whole permission list under that code if this one is not granted.
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);
        RefreshToken();

        String url = "/api/gpsservicestatus";
        // The body is built by string concatenation with single quotes, so a NIK of 12345 gives
        // {'nik':'12345'}.
        String paramDetail = "{'nik':'" + ds.getNIK() + "'}";

        // Passing this activity as the AsyncResponse makes the reply arrive in processFinish,
        // which sends it to parseResultData unless nowProcess marks it as the token refresh.
        GetResponseFromOkHTTP myAsync = new GetResponseFromOkHTTP
                (
                        MainActivityPersol.this, //this activity
                        "Loading data...", // loading downloading
                        "json",
                        url,
                        paramDetail,
                        "YOUR_X_API_KEY",
                        "YOUR_APP_ID"
                );

        myAsync.execute(new String[]{});
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Position 0 builds a new HomePersol and position 1 a new SettingsPersol; the callers in this
     * class pass only these two values.
     */
    private void changeFragment(int position) {
        Fragment fragment = null;
        if (position == 0) {
            fragment = new HomePersol();
        } else if (position == 1) {
            fragment = new SettingsPersol();
        }

        // replace swaps out whatever fragment is in the container, and no back stack entry is
        // added, so Back goes to onBackPressed rather than to the previous tab.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
    }

    /**
     * Returning true lets the bar mark the tapped item as selected; an unknown item id returns
     * false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    changeFragment(0);
                    return true;
                case R.id.navigation_settings:
                    changeFragment(1);
                    return true;
            }
            return false;
        }
    };

    /**
     * Replaces the list with one circular fence around the given centre, with the radius in
     * metres, firing on both entry and exit and never expiring; a fresh random UUID is used as the
     * request id on each call.
     */
    public void createGeofences(double latitude, double longitude, float radius) {
        mGeofenceList.clear();

        String GEOFENCE_REQ_ID = UUID.randomUUID().toString();

        mGeofenceList.add(new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(GEOFENCE_REQ_ID)

                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)

                // Set the circular region of this geofence.
                .setCircularRegion(latitude, longitude, radius)

                // Set the expiration duration of the geofence. This geofence gets automatically
                // removed after this period of time.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)

                // Build the geofence.
                .build());
    }

    /**
     * INITIAL_TRIGGER_ENTER makes a device that is already inside the fence when it is registered
     * get an enter transition at once; the request holds whatever createGeofences last put in the
     * list.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    /**
     * The intent targets GeofenceTransitionsIntentService with request code 0, and
     * FLAG_UPDATE_CURRENT makes repeated calls refer to the same PendingIntent and update its
     * extras.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(this, GeofenceTransitionsIntentService.class);
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Expects a reply shaped as {"data":[{"gps_status":[...]}]} and reads only the first element
     * of data. Each gps_status item overwrites GlobalVariable.mAdminUser, so with several items
     * the last one's adminuser is kept. A missing key or an empty data array throws a
     * JSONException, which is printed and otherwise ignored.
     */
    private void parseResultData(String result) {
        try {
            JSONObject object = new JSONObject(result);

            JSONArray dataArray = object.getJSONArray("data");
            JSONObject dataArrayObject = dataArray.getJSONObject(0);
            JSONArray gpsStatus = dataArrayObject.getJSONArray("gps_status");

            for (int i = 0; i < gpsStatus.length(); i++) {
                JSONObject objItem = gpsStatus.optJSONObject(i);
                String state = objItem.optString("gps_service_action");
                String latitudeg = objItem.optString("latitude_geofence");
                String longitudeg = objItem.optString("longitude_geofence");
                String radiusg = objItem.optString("radius");
                String interval = objItem.optString("interval");
                GlobalVariable.mAdminUser = objItem.optString("adminuser");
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
        // The token refresh reply is only logged; clearing nowProcess sends the next reply to
        // parseResultData.
        if (nowProcess == "_REFRESH_TOKEN") {
            nowProcess = "";
            Log.d("Refresh Token", "Refresh Token DOne : " + output);
        } else {
            parseResultData(output);
        }
    }

    @Override
    public void processFailure(String message) {

    }

    /**
     * Returns null until the first onCreate, and after that the most recently created activity.
     */
    public static MainActivityPersol getInstance() {
        return instance;
    }

    /**
     * Posts the banner change to the UI thread so a broadcast receiver can call it. Any status
     * other than "NotConnectedToInternet", such as "WifiEnable", hides the banner.
     */
    public void updateStatus(String status) {
        runOnUiThread(new Runnable() {
            public void run() {
                LinearLayout layout = findViewById(R.id.frameConnection);
                if (status.equals("NotConnectedToInternet"))
                    layout.setVisibility(View.VISIBLE);
                else
                    layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        // The flag is cleared by a Handler 3000 ms later, so Back pressed twice 2 s apart exits,
        // while presses 4 s apart each show the toast again.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 3000);
    }

    /**
     * Static so it can be created without an activity; it reaches the current screen only through
     * getInstance.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (MainActivityPersol.getInstance() != null)
            {
                String status = getConnectivityStatusString(context);
                MainActivityPersol.getInstance().updateStatus(status);
            }
        }

        public static int TYPE_WIFI = 1;
        public static int TYPE_MOBILE = 2;
        public static int TYPE_NOT_CONNECTED = 0;

        /**
         * Maps the active network to a code: Wi-Fi gives 1 and mobile gives 2, while no active
         * network, or another type such as Ethernet, gives 0.
         */
        public static int getConnectivityStatus(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    return TYPE_WIFI;

                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    return TYPE_MOBILE;
            }
            return TYPE_NOT_CONNECTED;
        }

        /**
         * getConnectivityStatus returns only 0, 1 or 2, and each of these has a branch, so status
         * is never null when it is logged and returned.
         */
        public static String getConnectivityStatusString(Context context) {
            int conn = getConnectivityStatus(context);
            String status = null;
            if (conn == TYPE_WIFI) {
                status = "WifiEnable";
            } else if (conn == TYPE_MOBILE) {
                status = "MobileDataEnable";
            } else if (conn == TYPE_NOT_CONNECTED) {
                status = "NotConnectedToInternet";
            }
            Log.d("STATUSNETWORK", status);
            return status;
        }
    }

    /**
     * Checks only the permission passed in, but when that one is missing it requests all eight
     * listed permissions in one call under requestCode. Both branches make the same request. If
     * the given permission is already granted, nothing is requested, even if others on the list
     * are not.
     */
    private void askForPermission(String permission, Integer requestCode) {
        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.INTERNET
        };

        if (ContextCompat.checkSelfPermission(MainActivityPersol.this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivityPersol.this, permission)) {

                ActivityCompat.requestPermissions(MainActivityPersol.this, permissions, requestCode);

            } else {

                ActivityCompat.requestPermissions(MainActivityPersol.this, permissions, requestCode);
            }
        }
    }

    /**
     * Only the first result is looked at, which is WRITE_EXTERNAL_STORAGE for requests made
     * through askForPermission's list, and it is checked again before switching on the request
     * code. Code 0x4 opens the gallery picker for a result with request code 11.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.checkSelfPermission(MainActivityPersol.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {

                switch (requestCode) {
                    case 0x1:
                        break;
                    case 0x2:
                        break;
                    case 0x3:
                        break;
                    case 0x4:
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 11);
                        break;
                    case 0x5:
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                        }
                        break;
                    case 0x6:
                        break;
                }
            }
        }
    }

    private void logUser() {

    }

    /**
     * When online, this subscribes to the "rakernas" topic and reads the current FCM token. It
     * then sets nowProcess before sending the request so processFinish can recognise the reply.
     * When offline it only shows a long toast.
     */
    private void RefreshToken()
    {
        if (checkConnection.isConnected(this))
        {
            FirebaseMessaging.getInstance().subscribeToTopic("rakernas");
            tokenfcm = FirebaseInstanceId.getInstance().getToken();

            if (checkConnection.isConnected(this))
            {
                nowProcess = "_REFRESH_TOKEN";
                String url = "/api/RefreshToken";
                // The logged body leaves out the token and is not the body that is sent.
                Log.d("Refresh Token", url + " : " + "{'nik':'" + ds.getNIK() + "','platform':'android'}");

                // For NIK 12345 and token T the body is
                // {'nik':'12345','token':'T','platform':'android'}.
                String paramDetail = "{'nik':'" + ds.getNIK() + "','token':'" + tokenfcm + "','platform':'android'}";

                GetResponseFromOkHTTP myAsync = new GetResponseFromOkHTTP
                        (
                                MainActivityPersol.this, //this activity
                                "Please wait...", // loading downloading
                                "json",
                                url,
                                paramDetail,
                                "YOUR_X_API_KEY",
                                "YOUR_APP_ID"
                        );

                myAsync.execute(new String[] {});
            }
            else
            {
                Toast.makeText(MainActivityPersol.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
            }


        } else {
            Toast.makeText(MainActivityPersol.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }
    }
}
