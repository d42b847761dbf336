// Plain stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Play-services maps): the
// marker icon, kept as the drawable resource id it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
