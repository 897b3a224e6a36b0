/*
 * Manages a Google Cloud Messaging registration id. getRegistrationId returns the id cached in
 * private preferences named after the package, but only while the stored versionCode matches the
 * installed one. Otherwise it returns "" and, when a listener was given, starts RegisterGCMTask on
 * the thread pool. The task calls the blocking register with the sender id off the main thread.
 * Back on the main thread it stores the id with the current versionCode and reports success or the
 * error text to the listener.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GCMUtils {
    public static final int MESSAGE_BLACKSITE = 30;
    public static final int MESSAGE_NEWS = 20;
    public static final int MESSAGE_NOTICES = 21;
    public static final int MESSAGE_FLIGHT_STATUS = 50;
    public static final int MESSAGE_VOICE_MESSAGE = 40;
    public static final int MESSAGE_ORDER_CREATED = 1;
    public static final int MESSAGE_ORDER_ASSIGNED = 2;
    public static final int MESSAGE_ORDER_CANCELLED = 3;
    public static final int MESSAGE_ORDER_CLIENTPICKEDUP = 4;
    public static final int MESSAGE_ORDER_PICKEDUP = 5;
    public static final int MESSAGE_ORDER_COMPELTED = 6;
    public static final int MESSAGE_ORDER_INVITE = 7;
    public static final int MESSAGE_ORDER_ALERT = 8;
    public static final int MESSAGE_ORDER_DRIVER_ACCEPTED = 9;
    public static final int MESSAGE_ORDER_MESSAGE = 10;
    public static final int MESSAGE_BOOKING_CREATED = 11;
    public static final int MESSAGE_SYSTEM_INVITE = 12;
    public static final int MESSAGE_ADVERTISE_ON = 101;
    public static final int MESSAGE_ADVERTISE_OFF = 102;
    public static final int MESSAGE_AUDIO_ON = 103;
    public static final int MESSAGE_AUDIO_OFF = 104;
    public static final int MESSAGE_START_LOCATION_SERVICE = 100;
    private static final String EXTRA_MESSAGE = "message";
    /**
     * Preference keys for the cached id and the versionCode it was obtained under.
     */
    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private Context mContext;
    private GoogleCloudMessaging mGCM;
    private GCMRegistrationListener mListener;
    private String SENDER_ID = "";

    public GCMUtils(Context context, String senderId, GCMRegistrationListener listener) {
        mContext = context;
        mListener = listener;
        mGCM = GoogleCloudMessaging.getInstance(mContext);
        SENDER_ID = senderId;
    }

    /**
     * An empty id or a version mismatch forces a new registration; the default Integer.MIN_VALUE
     * marks a version never saved. The caller gets "" even when registration starts and must wait
     * for onRegistered; with a null listener no registration happens.
     */
    public String getRegistrationId() {
        final SharedPreferences prefs = getGCMPreferences(mContext);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(mContext);
        if (registrationId.isEmpty() || registeredVersion != currentVersion) {
            Log.i("getRegistrationId", String.format("Stored Id: %s, version: %d, current: version: %d", registrationId, registeredVersion, currentVersion));
            if (mListener != null) {
                mListener.onRegistering();
                registerInBackground();
            }
            return "";
        }
        Log.i("registrationId", registrationId);
        return registrationId;
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.i("checkPlayServices", "This device is not supported.");
            if (mListener != null)
                mListener.onRegisterFail("GCM Register fail!\r\n\r\nGooglePlayServices is not Available!");
            return false;
        }
        return true;
    }

    private SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * versionCode of the installed package; not finding its own package becomes an unchecked
     * RuntimeException.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Saving the current versionCode with the id is what makes getRegistrationId discard the id
     * after an app update.
     */
    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i("storeRegistrationId", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.apply();
    }

    /**
     * THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in the
     * default serial queue.
     */
    private void registerInBackground() {
        RegisterGCMTask task = new RegisterGCMTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * error is written in doInBackground and read later in onPostExecute, as AsyncTask orders
     * them; an empty error means success.
     */
    public class RegisterGCMTask extends AsyncTask<Void, Void, String> {
        private String error;

        @Override
        protected String doInBackground(Void... params) {
            error = "";
            String regId = "";
            try {
                if (mGCM == null)
                    mGCM = GoogleCloudMessaging.getInstance(mContext);
                regId = mGCM.register(SENDER_ID);
            } catch (IOException ex) {
                // An IOException leaves regId as "" and records the exception text, which
                // onPostExecute passes to onRegisterFail.
                error = ex.toString();
            }
            return regId;
        }

        @Override
        protected void onPostExecute(String regId) {
            if (error == null || error.equals("")) {
                storeRegistrationId(mContext, regId);
                if (mListener != null)
                    mListener.onRegistered(regId);
            } else if (mListener != null)
                mListener.onRegisterFail(error);
        }

    }

    /**
     * For a registration started by getRegistrationId, onRegistering comes first, then one of
     * onRegistered or onRegisterFail on the main thread.
     */
    public interface GCMRegistrationListener {
        void onRegistered(String regId);

        void onRegisterFail(String err_msg);

        void onRegistering();
    }

}
