// Plain stand-in for com.google.android.gms.location.LocationResult (Play-services location):
// the locations FusedLocationProviderClient hands to a LocationCallback, oldest first.
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public class LocationResult {

    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public Location getLastLocation() {
        return locations.get(locations.size() - 1);
    }
}
