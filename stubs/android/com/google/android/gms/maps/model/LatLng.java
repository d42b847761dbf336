// Plain stand-in for com.google.android.gms.maps.model.LatLng (Play-services maps): a point as
// its callers (MyLocationMaps, MapActivity) build and read it.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
