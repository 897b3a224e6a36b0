// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// A push message arrives as a started intent: its extras, less "from", go to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String from = extras.getString("from");
            extras.remove("from");
            // Runs on the service's main thread, whereas the library calls onMessageReceived on a
            // background thread.
            onMessageReceived(from, extras);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(String from, Bundle data) {
    }
}
