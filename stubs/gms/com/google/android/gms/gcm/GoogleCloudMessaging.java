// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// register returns an id made on this device: a random UUID kept in the app's own
// SharedPreferences, so one install always gets the same id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class GoogleCloudMessaging {

    private static final String PREFERENCES = "com.google.android.gms.gcm";
    private static final String PROPERTY_ID = "registration_id";

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * senderIds is ignored, whereas the library registers the device for those senders.
     */
    public String register(String... senderIds) throws IOException {
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
            String id = prefs.getString(PROPERTY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString(PROPERTY_ID, id).commit();
            }
            return id;
        }
    }
}
