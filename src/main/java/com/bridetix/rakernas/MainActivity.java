/*
 * Runs the app's main screen: it swaps full-screen fragments under a bottom navigation bar, shows
 * a banner while offline, and loads two server replies at start-up. onCreate sets up the image
 * loader, picks the first tab from the launch intent, asks for permissions, starts the FCM token
 * refresh and posts a GPS-status request. Both requests report back through the same processFinish
 * callback, and the nowProcess tag decides whether a reply is treated as the token reply or parsed
 * as GPS status. A static instance lets NetworkChangeReceiver reach the live activity to toggle
 * the offline banner, while createGeofences fills the list that getGeofencingRequest wraps.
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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

/**
 * Acts as the AsyncResponse callback for its own GetResponseFromOkHTTP requests, so every reply it
 * starts comes back to processFinish.
 */
public class MainActivity extends AppCompatActivity implements AsyncResponse {
    /**
     * Permission request codes; onRequestPermissionsResult matches the literal values 4 and 5,
     * which equal READ_EXST and CAMERA.
     */
    static final Integer LOCATION = 0x1;
    static final Integer CALL = 0x2;
    static final Integer WRITE_EXST = 0x3;
    static final Integer READ_EXST = 0x4;
    static final Integer CAMERA = 0x5;
    static final Integer ACCOUNTS = 0x6;
    static final Integer GPS_SETTINGS = 0x7;

    private BottomNavigationView bvBottomMenu;

    /**
     * Tag naming the request whose reply is expected next; processFinish treats "_REFRESH_TOKEN"
     * as the token reply and resets it to an empty string.
     */
    private String nowProcess;

    /**
     * Set in onCreate and read by NetworkChangeReceiver; it stays null until the first onCreate
     * and then holds the most recently created activity.
     */
    private static MainActivity instance;
    private CheckConnection checkConn;
    private MainActivity activity;
    private DataUser dataUser;

    /**
     * Connection checker used by RefreshToken both before fetching the token and again before
     * posting it.
     */
    public CheckConnection checkConnection;
    /**
     * Last FCM token received, kept so it can be logged and sent in the refresh payload.
     */
    private String tokenfcm;

    private Intent mServiceIntent;
    private GPSDataService mGPSService;

    // Provides access to the Geofencing API.
    private GeofencingClient mGeofencingClient;

    // The list of geofences.
    private List<Geofence> mGeofenceList = new ArrayList<>();

    /**
     * Cached PendingIntent; getGeofencePendingIntent returns it unchanged whenever it is non-null.
     */
    private PendingIntent mGeofencePendingIntent;

    /**
     * True for the three seconds after a first Back press; onBackPressed only exits while it is
     * set.
     */
    private boolean doubleBackToExitPressedOnce = false;
    private BroadcastReceiver receiverNetwork;

    /**
     * Maps menu ids to changeFragment indexes; users whose NIK contains "OT" get a toast instead
     * of the photos and rakernas tabs, yet true is still returned, so the tapped item is shown as
     * selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    changeFragment(0);
                    return true;
                case R.id.navigation_photos:
                    if (dataUser.getNIK().contains("OT")) {
                        Toast.makeText(MainActivity.this, "Need access to open this fiture !", Toast.LENGTH_LONG).show();
                    } else {
                        changeFragment(1);
                    }
                    return true;
                case R.id.navigation_rakernas:
                    if (dataUser.getNIK().contains("OT")) {
                        Toast.makeText(MainActivity.this, "Need access to open this fiture !", Toast.LENGTH_LONG).show();
                    } else {
                        changeFragment(3);
                    }
                    return true;
                case R.id.navigation_settings:
                    changeFragment(2);
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The offline banner starts hidden and is shown only once updateStatus reports no
        // connection.
        LinearLayout frameConnection = findViewById(R.id.frameConnection);
        frameConnection.setVisibility(View.GONE);

        bvBottomMenu = findViewById(R.id.navigation);

        ((BottomNavigationView) findViewById(R.id.navigation)).setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        GlobalVariable.public_popupKe = "1";


        // Published before any network work so the receiver can reach this activity.
        instance= this;

        checkConnection = new CheckConnection();
        checkConn = new CheckConnection();

        dataUser = new DataUser(this);

        // The loader is set up here, before the first fragment transaction, so fragments can use
        // ImageLoader.getInstance() when they load images.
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

        Intent intent = getIntent();
        // Copies the "wajibbko" extra into a global; it is null when the launcher sent no such
        // extra.
        GlobalVariable.need_bko = intent.getStringExtra("wajibbko");

        // Picks the first tab: the extra "photos" with value "yes" opens Photos (index 1); a
        // missing extra or any other value opens Home (index 0).
        if (!getIntent().hasExtra("photos")) {
            changeFragment(0);
        } else {
            if (getIntent() != null && getIntent().getStringExtra("photos").equals("yes")) {
                changeFragment(1);
            } else {
                changeFragment(0);
            }
        }

        // Only write storage is checked, but when it is missing askForPermission requests the
        // whole permission set.
        askForPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, WRITE_EXST);

        // Starts the token refresh; its network request is sent later, from the token callback.
        RefreshToken();

        // Single-quoted JSON-like body; with NIK "A1" it reads {'nik':'A1'}, and the reply reaches
        // parseResultData through processFinish.
        String pPayload = "{'nik':'" + dataUser.getNIK() + "'}";
        final GetResponseFromOkHTTP getResponse = new GetResponseFromOkHTTP(this
                , "Loading data..."
                , "json"
                , "/api/gpsservicestatus"
                , pPayload
                , "YOUR_USERPASS"
                , "YOUR_USERKEY"
        );
        getResponse.execute();
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * Each call builds a new fragment and replaces whatever is in fragmentContainer; index 0 gives
     * HomeOs for NIKs containing "OT" and Home otherwise, and callers in this class pass only 0 to
     * 3.
     */
    private void changeFragment(int index) {
        Fragment fragmentToShow = null;
        if (index == 0) {
            if (dataUser.getNIK().contains("OT")) {
                fragmentToShow = new HomeOs();
            } else {
                fragmentToShow = new Home();
            }
        } else if (index == 1) {
            fragmentToShow = new Photos();
        } else if (index == 2) {
            fragmentToShow = new Settings();
        } else if (index == 3) {
            fragmentToShow = new SACcheck();
        }

        // commit() is asynchronous, so the new fragment is not yet attached when this returns;
        // parseResultData relies on that when it flushes pending transactions.
        getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragmentToShow).commit();
    }

    /**
     * Clears the list first so it holds exactly one fence, with a fresh random request id on each
     * call, firing on both entry and exit and never expiring; the radius is in metres, as the
     * Geofence API defines it.
     */
    public void createGeofences(double iLat, double iLong, float iRadius) {
        mGeofenceList.clear();

        String requestId = UUID.randomUUID().toString();
        Geofence geofence = new Geofence.Builder()
                // Set the request ID of the geofence. This is a string to identify this
                // geofence.
                .setRequestId(requestId)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setCircularRegion(
                        iLat,
                        iLong,
                        iRadius
                )
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
        mGeofenceList.add(geofence);
    }

    /**
     * INITIAL_TRIGGER_ENTER makes the fence fire an entry right away if the device is already
     * inside it when it is added; createGeofences must be called first so the list holds a fence.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
        builder.addGeofences(mGeofenceList);
        return builder.build();
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses any matching PendingIntent for
     * GeofenceTransitionsIntentService and updates its extras instead of creating a second one.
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
     * Expects {"data":[{"gps_status":[{...}, ...]}]} and reads only the first element of data; an
     * empty data array or a missing key throws JSONException, which is printed and also skips the
     * Home refresh.
     */
    private void parseResultData(String payload) {
        JSONArray jArrayData;
        try {
            JSONObject object = new JSONObject(payload);
            jArrayData = object.getJSONArray("data");

            JSONArray jArrayitem = jArrayData.getJSONObject(0).getJSONArray("gps_status");

            // Of the fields read here only adminuser leaves the loop, through GlobalVariable, so
            // with several entries the last one's value remains; a missing key yields "" from
            // optString.
            for (int i = 0; i < jArrayitem.length(); i++) {
                JSONObject jobject = jArrayitem.optJSONObject(i);
                String mGPSServiceCek = jobject.optString("gps_service_action");
                String mLatGeofence = jobject.optString("latitude_geofence");
                String mLongGeofence = jobject.optString("longitude_geofence");
                String mRaduisGeofence = jobject.optString("radius");
                String mInterval = jobject.optString("interval");
                GlobalVariable.mAdminUser = jobject.optString("adminuser");
            }
            // Home reads mAdminUser when it is built, so it is shown again once the flag is known
            // (unless a tab tapped meanwhile is still pending).
            getFragmentManager().executePendingTransactions();
            // HomeOs is not a Home, so users whose NIK contains "OT" keep their current screen.
            if (getFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof Home) {
                changeFragment(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processFinish(String status, String pResponse) {

        // Routing depends only on the tag, not on which endpoint answered; any reply arriving
        // while the tag is unset goes to parseResultData.
        if(nowProcess == "_REFRESH_TOKEN"){
            nowProcess = "";

            Log.d("Refresh Token","Refresh Token DOne : "+pResponse);

        }else{
        parseResultData(pResponse);
        }
    }

    /**
     * No progress UI is driven from here.
     */
    @Override
    public void processStart(String message) {
    }

    /**
     * Failures are ignored, so a failed request leaves the current screen and globals unchanged.
     */
    @Override
    public void processFailure(String message) {
    }

    /**
     * May return null before the first onCreate; callers must check, as onReceive does.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    /**
     * Static nested receiver, so it needs no activity instance to be created; it reports through
     * getInstance().
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        public static int TYPE_WIFI = 1;
        public static int TYPE_MOBILE = 2;
        public static int TYPE_NOT_CONNECTED = 0;

        @Override
        public void onReceive(final Context context, final Intent intent) {

            String status=null;

            // With no activity created yet the broadcast is dropped and no status is computed.
            if(MainActivity.getInstance()!=null) {

                status = NetworkChangeReceiver.getConnectivityStatusString(context);

                MainActivity.getInstance().updateStatus(status);
            }

        }

            /**
             * Only the active network counts: Wi-Fi gives TYPE_WIFI, mobile gives TYPE_MOBILE, and
             * no network or any other type such as Ethernet gives TYPE_NOT_CONNECTED.
             */
            public static int getConnectivityStatus(Context context) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (null != activeNetwork) {
                    if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                        return TYPE_WIFI;
                    if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                        return TYPE_MOBILE;
                }
                return TYPE_NOT_CONNECTED;
            }

            /**
             * Turns the numeric code into the strings updateStatus compares, e.g. a mobile
             * connection gives 2 and then "MobileDataEnable".
             */
            public static String getConnectivityStatusString(Context context) {
                int conn = NetworkChangeReceiver.getConnectivityStatus(context);
                String status = null;
                if (conn == NetworkChangeReceiver.TYPE_WIFI) {
                    status = "WifiEnable";
                } else if (conn == NetworkChangeReceiver.TYPE_MOBILE) {
                    status = "MobileDataEnable";
                } else if (conn == NetworkChangeReceiver.TYPE_NOT_CONNECTED) {
                    status = "NotConnectedToInternet";
                }
                Log.d("STATUSNETWORK", status);
                return status;
            }
        }




    /**
     * View changes must run on the UI thread; runOnUiThread runs the block at once when already
     * there and otherwise posts it.
     */
    public void updateStatus(final String status) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                LinearLayout frameConnection = findViewById(R.id.frameConnection);

                // Only "NotConnectedToInternet" shows the banner; both connected strings hide it.
                if (status.equals("NotConnectedToInternet")) {
                    frameConnection.setVisibility(View.VISIBLE);
                }else{

                    frameConnection.setVisibility(View.GONE);

                }
            }
        });
    }


    /**
     * A second press within 3000 ms exits: pressing at 0 s and again at 2 s calls super, while
     * pressing again at 4 s just shows the toast again, because the flag was cleared at 3 s.
     */
    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 3000);
    }

    /**
     * Both rationale branches make the same call, so the user sees the same request either way;
     * ACCESS_NETWORK_STATE and INTERNET are normal permissions that Android grants at install
     * without a prompt.
     */
    private void askForPermission(String permission, Integer requestCode) {
        String[] arrayPengizinan = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA
                , Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_NETWORK_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION
                , Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.INTERNET
        };

        // Only the permission passed in is checked; if it is already granted, nothing is
        // requested, even when other entries in the array are still missing.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, arrayPengizinan, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, arrayPengizinan, requestCode);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which for the array above is WRITE_EXTERNAL_STORAGE.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, permissions[0])
                == PackageManager.PERMISSION_GRANTED) {
            // granted
            switch (requestCode) {

                case 5:
                    // The camera intent is only checked for a resolving activity, with no further
                    // step taken.
                    Intent intentPictureCamera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    if (intentPictureCamera.resolveActivity(getPackageManager()) != null) {
                    }
                    break;

                case 4:
                    // Opens the gallery picker with request code 11 for onActivityResult.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
                    break;
            }
        }
    }

    /**
     * Subscribes to the "rakernas" topic and fetches the FCM token asynchronously; when offline it
     * shows a toast and makes no later retry.
     */
    private void RefreshToken() {
        if (checkConnection.isConnected(MainActivity.this)) {
            // subscribe to the topic and fetch the FCM token
            FirebaseMessaging.getInstance().subscribeToTopic("rakernas");
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            tokenfcm = task.getResult();
                            Log.d("Token", tokenfcm);
                            // Connectivity is checked again because the token arrives later and
                            // the network may have dropped meanwhile.
                            if (checkConnection.isConnected(MainActivity.this)) {

                                // Set before execute so processFinish routes this reply to the
                                // token branch rather than parseResultData.
                                nowProcess = "_REFRESH_TOKEN";

                                Log.d("Refresh Token", "/api/RefreshToken" + " : " + "{'nik':'" + dataUser.getNIK() + "'" + ","
                                        + "'token':'" + tokenfcm + "',"
                                        + "'platform':'android'}");

                                // With NIK "A1" and token "t" the body is
                                // {'nik':'A1','token':'t','platform':'android'}.
                                String pPayload = "{'nik':'" + dataUser.getNIK() + "'" + ","
                                        + "'token':'" + tokenfcm + "',"
                                        + "'platform':'android'}";

                                final GetResponseFromOkHTTP getResponse = new GetResponseFromOkHTTP(MainActivity.this,
                                        "Please wait...",
                                        "json",
                                        "/api/RefreshToken",
                                        pPayload,
                                        "YOUR_USERPASS",
                                        "YOUR_USERKEY");
                                getResponse.execute();
                            } else {
                                Toast.makeText(MainActivity.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Log.d("Get Token Error", "RefreshToken: Failed to fetch token");
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // Fetch failures are only logged; the token stays unset and nothing is
                            // posted.
                            Log.d("Firebase Error : ", e.getMessage());
                        }
                    });
        } else {
            Toast.makeText(MainActivity.this, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }

    }

    private void logUser() {
    }

}
