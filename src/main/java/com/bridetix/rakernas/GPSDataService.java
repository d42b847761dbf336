package com.bridetix.rakernas;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * GPS tracking service of the main screens; nothing starts it.
 */
public class GPSDataService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
