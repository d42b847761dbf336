// Plain stand-in for com.google.android.gms.location.GeofencingClient (Play-services location).
// MainActivity and MainActivityPersol only declare a field of this type and call nothing on it.
package com.google.android.gms.location;

public class GeofencingClient {
}
