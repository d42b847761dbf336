package com.bridetix.rakernas;

import android.app.IntentService;
import android.content.Intent;

/**
 * Target of the main screens' geofence PendingIntent; no geofence is added.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
