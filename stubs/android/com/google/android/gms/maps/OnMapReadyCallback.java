// Plain stand-in for com.google.android.gms.maps.OnMapReadyCallback (Play-services maps),
// written from its callers (MyLocationMaps, MapActivity).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
