// Plain stand-in for com.google.android.gms.location.LocationCallback (Play-services location),
// written from its caller (FtkkCheckIn), which overrides onLocationResult and calls super.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public void onLocationResult(LocationResult locationResult) {
    }
}
