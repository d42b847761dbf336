// Plain stand-in for com.google.android.gms.location.LocationServices (Play-services location),
// written from its caller (FtkkCheckIn): it hands out the fused location client.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
