// Plain stand-in for com.google.android.gms.location.FusedLocationProviderClient (Play-services
// location), written from its caller (FtkkCheckIn). It answers from the platform LocationManager
// (GPS, then network), so a run or test sets the position through that service.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    // Updates are kept by callback, so any client of the app can remove them, as in the library.
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Location> getLastLocation() {
        // The task is already complete here, unlike the library, whose task may complete later.
        return Tasks.forResult(lastKnownLocation());
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
                                             Looper looper) {
        if (looper == null) {
            looper = Looper.myLooper();
        }
        final Location last = lastKnownLocation();
        if (last != null) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    callback.onLocationResult(new LocationResult(Collections.singletonList(last)));
                }
            });
        }
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            }
        };
        listeners.put(callback, listener);
        // Only the GPS provider is asked, with the interval as the minimum time. Priority and
        // fastest interval are ignored, unlike the library, which picks and combines sources by
        // priority.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private Location lastKnownLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }
}
