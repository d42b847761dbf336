/*
 * Shows the header fields of one record passed in by intent, lists its destinations, and checks
 * the user in at a destination by GPS. onCreate sends a DataDestination request. The AsyncResponse
 * callbacks then branch on vActionForm, which is set just before each request, so the same
 * processFinish either fills the list through parseResultData or handles a SubmitLocation reply.
 * getLocation needs the location, phone-state and network permissions and reads the last known
 * position. It submits the check-in only when the destination has no coordinate or lies within 100
 * meters of that position, and a successful submit reloads the destination list.
 */
package com.bridetix.rakernas;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.bridetix.rakernas.adapters.FtkkLocationAdapter;
import com.bridetix.rakernas.api.AsyncResponse;
import com.bridetix.rakernas.api.CheckConnection;
import com.bridetix.rakernas.api.GetResponseFromOkHTTP;
import com.bridetix.rakernas.localdata.DataUser;
import com.bridetix.rakernas.models.FtkkLocationModels;
import com.bridetix.rakernas.models.ProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FtkkCheckIn extends AppCompatActivity implements AsyncResponse{
    private TextView txt_periode, txt_teammember, txt_transport, txt_platnumber,txt_purpose,txt_Nosurat;
    /**
     * location_ holds the device position as "lat,lng" once a last known location arrives.
     * location_destination holds the destination coordinate passed to getLocation, or "-" when the
     * destination has none.
     */
    String location_ = "", location_destination = "", vmanufacturer = "", vmodel  = "";
    /**
     * devicename_sqllite is composed once in onCreate and appended to every check-in submit.
     */
    String Nosurat, Periode, Destination, Team, Purpose, Transport, Lisense,devicename_sqllite = "",deviceId = "";
    RecyclerView Rv_location;
    /**
     * Backing list for the destination adapter, cleared and refilled on each parsed
     * DataDestination reply.
     */
    ArrayList<FtkkLocationModels> ALFtkk;
    /**
     * Names the request in flight. processFinish reads it to decide how to treat the reply, so it
     * must be set before each request is started.
     */
    String vActionForm = "";
    private FtkkCheckIn activity;
    public DataUser ds;
    /**
     * Custom progress dialog shared by the list load and the location refresh.
     */
    ProgressDialog Dialog;
    FtkkLocationAdapter MFtkkAdapter;
    CheckConnection checkConnection;
    SwipeRefreshLayout srl_location;
    public Ftkk_tab1 ftkktab1;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Kept so the previous update request can be removed before a new one is made, and again on
     * destroy.
     */
    private LocationCallback locationCallback;
    String version_Android;
    // define
    static final Integer AC_WRITE_EXTERNAL_STORAGE = 0x1;
    static final Integer AC_READ_EXTERNAL_STORAGE = 0x2;
    static final Integer AC_CAMERA = 0x3;
    static final Integer AC_ACCESS_FINE_LOCATION= 0x4;
    static final Integer AC_ACCESS_NETWORK_STATE = 0x5;
    static final Integer AC_ACCESS_COARSE_LOCATION = 0x6;
    static final Integer AC_READ_PHONE_STATE= 0x7;
    static final Integer AC_INTERNET= 0x8;
    static final Integer AC_VIBRATE= 0x9;
    static final Integer AC_WIFI_STATE= AC_VIBRATE;
    private CheckBox chk_box;
    /**
     * Reads the header strings from the intent extras and shows them, composes the device string,
     * then loads the destinations when the network is up. Without a connection only a toast
     * appears and the list stays empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftkk_checkin);
        this.Dialog = new ProgressDialog(this.activity);
        this.checkConnection = new CheckConnection();
        this.ds = new DataUser(this.activity);
        ALFtkk = new ArrayList<>();
        vActionForm = "";

        txt_periode = findViewById(R.id.txt_periode);
        txt_teammember = findViewById(R.id.txt_teammember);
        txt_transport = findViewById(R.id.txt_transport);
        txt_platnumber = findViewById(R.id.txt_platnumber);
        txt_purpose = findViewById(R.id.txt_purpose);
        txt_Nosurat = findViewById(R.id.txt_Nosurat);

        Intent Mn_intent = getIntent();
        Nosurat = Mn_intent.getStringExtra("Nosurat");
        Periode = Mn_intent.getStringExtra("Periode");
        Destination = Mn_intent.getStringExtra("Destination");
        Team = Mn_intent.getStringExtra("Team");
        Purpose = Mn_intent.getStringExtra("Purpose");
        Transport = Mn_intent.getStringExtra("Transport");
        Lisense = Mn_intent.getStringExtra("Lisense");
        Rv_location = findViewById(R.id.gvBTH);
        txt_periode.setText(Periode);
        txt_teammember.setText(Team);
        txt_transport.setText(Transport);
        txt_platnumber.setText(Lisense);
        txt_purpose.setText(Purpose);
        txt_Nosurat.setText(Nosurat);
        // informasi device
        this.vmanufacturer = Build.MANUFACTURER;
        this.vmodel = Build.MODEL;
        this.deviceId = this.ds.getdataImei();
        version_Android = Build.VERSION.RELEASE ;
        // For example, manufacturer "M", model "X", id "42" and release "11" give "M-X~42~11".
        devicename_sqllite = this.vmanufacturer+"-"+this.vmodel+"~"+this.deviceId+"~"+this.version_Android;
        // end device
        if (this.checkConnection.isConnected(this.activity)) {
            // Set before execute so that processFinish routes the reply to parseResultData.
            this.vActionForm = "DataDestination";
            String  JSon="{'action':'"+this.vActionForm+"','nik':'"+this.ds.getNIK()+"','nosurat':'"+Nosurat+"'}";
            new GetResponseFromOkHTTP(this,"Loading data...",
                    "json","/api/FtkkData",JSon,"YOUR_API_KEY","YOUR_API_SECRET").execute();
        } else {
            Toast.makeText(this.activity, "Network problem. Please check your internet connection.", Toast.LENGTH_LONG).show();
        }


    }
    
    /**
     * AsyncResponse start callback. It shows the non-cancelable dialog with a transparent window
     * background, and the label is fixed, so the message argument is not shown.
     */
    public void processStart(String message) {
        this.Dialog.setCancelable(false);
        this.Dialog.show();
        this.Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.Dialog.setTextLoading("Loading / Process Data");
    }
    /**
     * Branches on vActionForm; a reply arriving under any other value is ignored.
     */
    public void processFinish(String status, String result) {
        if (this.vActionForm.equals("DataDestination")){
            // The dialog is dismissed before parsing because the list load shares the Dialog shown
            // by processStart.
            this.Dialog.dismiss();
            this.parseResultData(result);
        }else if(this.vActionForm.equals("SubmitLocation")){
            try {
                JSONObject js = new JSONObject(result);
                // getString throws when msg is absent, which lands in the catch below before any
                // dialog is shown.
                final String vMsg = js.getString("msg");
                // Alert
                View alertLayout = View.inflate(this, R.layout.layout_dialog_title, null);
                TextView tv = alertLayout.findViewById(R.id.tvTitle);
                tv.setText("Pesan :");
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setCustomTitle(alertLayout);
                alert.setMessage(vMsg);
                // Closing the message returns to Ftkk with the activities above it cleared, then
                // finishes this screen.
                alert.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent dashboard = new Intent(FtkkCheckIn.this, Ftkk.class);
                        dashboard.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dashboard);
                        finish();
                    }
                });
                AlertDialog dialog = alert.create();
                dialog.show();


                // Success is reported as "1" or "ok", and only then is the list reloaded behind
                // the message. vActionForm is reset first so that the reload reply is parsed as a
                // list.
                if (js.getString("isSuccess").equals("1") || js.getString("isSuccess").equals("ok")) {
                    vActionForm = "DataDestination";
                    String vNIK = ds.getNIK();
                    String JSon = "{'action':'" + vActionForm + "','nik':'" + vNIK + "','nosurat':'" + Nosurat + "'}";
                    new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/FtkkData", JSon, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
                }
            }catch (JSONException e) {
                Toast.makeText(this,"Terdapat Kendala , ulangi proses !",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }

    /**
     * Called on request failure: closes the dialog and shows the message as a toast.
     */
    public void processFailure(String message)
    {
        this.Dialog.dismiss();
        Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
    }
    /**
     * Expects {"data":[{"dataFtkk":[...]}]} and reads only the first element of data. Each entry
     * becomes a FtkkLocationModels, and optString turns missing keys into empty strings.
     */
    private void parseResultData(String result) {
        try {
            JSONObject response = new JSONObject(result);
            JSONArray data = response.getJSONArray("data");
            //get data
            JSONObject c = data.getJSONObject(0);
            JSONArray vdata = c.getJSONArray("dataFtkk");
            ALFtkk.clear();
            // When the array is empty, only a toast is shown.
            if(vdata.length() >0 ) {
                for (int a = 0; a < vdata.length(); a++) {
                    JSONObject json_data = vdata.optJSONObject(a);
                    String vNumber = json_data.optString("ftkknumber");
                    String vLokasi = json_data.optString("idlokasi");
                    String vNama = json_data.optString("namalokasi");
                    String vDate = json_data.optString("chk_on");
                    String vChk_by = json_data.optString("chk_by");
                    String vMaps = json_data.optString("maps_coordinate");
                    String vDestorder = json_data.optString("dest_order");

                    FtkkLocationModels msl = new FtkkLocationModels(vNumber,vLokasi, vNama, vDate, vChk_by,vMaps,vDestorder);
                    this.ALFtkk.add(msl);
                }
                Rv_location.setVisibility(View.VISIBLE);
                // A fresh adapter is built on each load, and it receives this activity both as the
                // context and as its third argument.
                MFtkkAdapter = new FtkkLocationAdapter(ALFtkk,this.activity,this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
                Rv_location.setLayoutManager(layoutManager);
                Rv_location.setAdapter(MFtkkAdapter);
                MFtkkAdapter.notifyDataSetChanged();
            }else {
                Toast.makeText(this.activity,"No Data Found",Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // GetLocation
    public void getLocation(String vLocationFTKK,String vDestorder, String vNumber) {
        // Cleared so that a position from an earlier call cannot be reused. location_destination
        // becomes the destination's "lat,lng", or "-" for none.
        this.location_ = "";
        this.location_destination = vLocationFTKK;
        // Permissions are checked in a fixed order: coarse location, fine location, phone state,
        // network state. At the first missing one an alert is shown, the dialog is closed, the
        // permission is requested and the method returns, so the user has to trigger the check-in
        // again once it is granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alert_akses_location_coarse = new AlertDialog.Builder(this.activity);
            alert_akses_location_coarse.setTitle("Peringatan");
            alert_akses_location_coarse.setMessage("Membutuhkan Ijin Akses GPS !");
            AlertDialog _alert = alert_akses_location_coarse.create();
            _alert.show();
            this.Dialog.dismiss();
            this.askForPermission(Manifest.permission.ACCESS_COARSE_LOCATION, AC_ACCESS_COARSE_LOCATION);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alert_akses_location_finger = new AlertDialog.Builder(this.activity);
            alert_akses_location_finger.setTitle("Peringatan");
            alert_akses_location_finger.setMessage("Membutuhkan Ijin Akses GPS !");
            AlertDialog _alert = alert_akses_location_finger.create();
            _alert.show();
            this.Dialog.dismiss();
            this.askForPermission(Manifest.permission.ACCESS_FINE_LOCATION, AC_ACCESS_FINE_LOCATION);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alert_akses_phonestate = new AlertDialog.Builder(this.activity);
            alert_akses_phonestate.setTitle("Peringatan");
            alert_akses_phonestate.setMessage("Membutuhkan Ijin Akses Telpon !");
            AlertDialog _alert = alert_akses_phonestate.create();
            _alert.show();
            this.Dialog.dismiss();
            this.askForPermission(Manifest.permission.READ_PHONE_STATE, AC_READ_PHONE_STATE);
            return;
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alert_akses_phonestate = new AlertDialog.Builder(this.activity);
            alert_akses_phonestate.setTitle("Peringatan");
            alert_akses_phonestate.setMessage("Membutuhkan Ijin Akses Telpon !");
            AlertDialog _alert = alert_akses_phonestate.create();
            _alert.show();
            this.Dialog.dismiss();
            this.askForPermission(Manifest.permission.ACCESS_NETWORK_STATE, AC_ACCESS_NETWORK_STATE);
            return;
        }


        // Past this point every checked permission is granted.
        this.Dialog.setCancelable(false);
        this.Dialog.show();
        this.Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.Dialog.setTextLoading("Refresh Location ...");
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Asks for high-accuracy updates every 30 s, at most every 5 s. The callback only calls
        // super, so these results are never read here; the position comes from getLastLocation
        // below.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30*1000)
                .setFastestInterval(5*1000);
        // Removes the earlier callback before replacing it, so repeated calls do not stack update
        // requests.
        if (locationCallback != null) fusedLocationClient.removeLocationUpdates(locationCallback);
        locationCallback = new LocationCallback() {

            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
            }
        };

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        // This guard and the next one return only when both fine and coarse location are missing,
        // before the calls that need location permission.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat
                .checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;

        }

        // Fills location_ when a last location exists. The listener is posted to the main thread,
        // so it fires only after this method has returned.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            FtkkCheckIn.this.location_ = Double.toString(location.getLatitude()) + "," + Double.toString(location.getLongitude());
                        } else {
                            Log.d("gpslocation-get", " failed ");
                        }
                    }
                });

        // A destination of "-" has no coordinate, so the check-in is submitted at once without a
        // distance check.
        if (this.location_destination.equals("-")){
            this.vActionForm = "SubmitLocation";
            String vNIK = ds.getNIK();
            // destorder carries the destination order and the device string joined by "~~".
            // JSONObject.quote escapes them so the body stays valid JSON.
            String JSon = "{'action':'" + vActionForm + "','nik':'" + vNIK + "','ftkknumber':'" + vNumber + "','destorder':" + JSONObject.quote(vDestorder+"~~"+this.devicename_sqllite) + "}";
            new GetResponseFromOkHTTP(this, "Loading data...", "json", "/api/FtkkProsesLocation", JSon, "YOUR_API_KEY", "YOUR_API_SECRET").execute();
        }else{
            // This second listener does the distance check and the submit.
            fusedLocationClient =  LocationServices.getFusedLocationProviderClient(getApplicationContext());
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {


                                double d_lat = location.getLatitude();
                                String v_lat = Double.toString(d_lat);
                                double d_lng = location.getLongitude();
                                String v_lang = Double.toString(d_lng);
                                FtkkCheckIn.this.location_ = v_lat+","+v_lang;
                                if (!FtkkCheckIn.this.location_.equals("") && !FtkkCheckIn.this.location_destination.equals("")){
                                    // Both "lat,lng" strings are split on the comma, and each part
                                    // is parsed as degrees.
                                    String[] slatlng = FtkkCheckIn.this.location_.toString().split(",");
                                    String[] slatlngDestination = FtkkCheckIn.this.location_destination.toString().split(",");
                                    Location destination = new Location("");
                                    destination.setLatitude(Double.parseDouble(slatlngDestination[0].toString()));
                                    destination.setLongitude(Double.parseDouble(slatlngDestination[1].toString()));
                                    Location current = new Location("");
                                    current.setLatitude(Double.parseDouble(slatlng[0].toString()));
                                    current.setLongitude(Double.parseDouble(slatlng[1].toString()));
                                    // distanceTo returns meters, which are rounded for the check.
                                    // For example, 100.4 m rounds to 100 and is submitted, while
                                    // 100.6 m rounds to 101 and gives the alert " Out off range (
                                    // 101.0 )".
                                    float d_location = destination.distanceTo(current);
                                    int in_location = Math.round(d_location);
                                    double round_location = Math.round(d_location);
                                    if (in_location <= 100) {
                                        FtkkCheckIn.this.vActionForm = "SubmitLocation";
                                        String vNIK = ds.getNIK();
                                        String JSon = "{'action':'"+ FtkkCheckIn.this.vActionForm+"','nik':'"+vNIK+"','ftkknumber':'"+vNumber+"','destorder':"+JSONObject.quote(vDestorder+"~~"+ FtkkCheckIn.this.devicename_sqllite)+"}";
                                        new GetResponseFromOkHTTP(FtkkCheckIn.this,"Loading data...",
                                                "json","/api/FtkkProsesLocation",JSon,"YOUR_API_KEY","YOUR_API_SECRET").execute();


                                    } else {
                                        AlertDialog.Builder alert_location = new AlertDialog.Builder(FtkkCheckIn.this.activity);
                                        alert_location.setTitle("Peringatan");
                                        alert_location.setMessage(" Out off range ( "+round_location+" ).");
                                        AlertDialog _alert = alert_location.create();
                                        _alert.show();
                                        FtkkCheckIn.this.Dialog.dismiss();
                                    }
                                }
                            }else{
                                // With no last location, the GPS alert appears only if the first
                                // listener left location_ empty as well.
                                if(FtkkCheckIn.this.location_.equals("")){
                                    AlertDialog.Builder alert_location = new AlertDialog.Builder(FtkkCheckIn.this.activity);
                                    alert_location.setTitle("Peringatan");
                                    alert_location.setMessage("Tidak dapat mendeteksi lokasi, Check layanan GPS !");
                                    AlertDialog _alert = alert_location.create();
                                    _alert.show();
                                    FtkkCheckIn.this.Dialog.dismiss();

                                }
                            }

                        }
                    });

        }

        // This runs before either listener fires, so the refresh dialog closes as soon as the
        // location requests are queued.
        this.Dialog.dismiss();


    }

    /**
     * Requests all ten listed permissions together, whichever one was missing, and tags the
     * request with requestCode. Nothing is requested when the given permission is already granted.
     */
    private void askForPermission( String permission,Integer requestCode) {
        String[] permissions = new String[10];
               permissions[0] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
               permissions[1] = Manifest.permission.READ_EXTERNAL_STORAGE;
               permissions[2] = Manifest.permission.CAMERA;
               permissions[3] = Manifest.permission.ACCESS_FINE_LOCATION;
               permissions[4] = Manifest.permission.ACCESS_NETWORK_STATE;
               permissions[5] = Manifest.permission.ACCESS_COARSE_LOCATION;
               permissions[6] = Manifest.permission.READ_PHONE_STATE;
               permissions[7] = Manifest.permission.INTERNET;
               permissions[8] = Manifest.permission.VIBRATE;
               permissions[9] = Manifest.permission.ACCESS_WIFI_STATE;

        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // Both branches make the same request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                //And finally ask for the permission
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // fusedLocationClient is always assigned before locationCallback in getLocation, so it is
        // set here whenever the callback is. Removing the updates stops delivery to a destroyed
        // activity.
        if (locationCallback != null) fusedLocationClient.removeLocationUpdates(locationCallback);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}
