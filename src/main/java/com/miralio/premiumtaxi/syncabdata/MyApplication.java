/*
 * Serves as the app's shared Application base: at startup it installs a crash handler, picks the
 * UI locale, measures the screen, asks the server for the newest released version and loads the
 * push registration id. Subclasses supply the endpoints, auth, push helper and apk handling
 * through abstract hooks. The version check and the apk download run as background tasks with this
 * object as listener, so results come back through onTaskPostExecute and onFileTaskPostExecute. A
 * downloaded apk is handed to setApkFile only after its package name and signatures match the
 * installed app. Dialog, toast, keyboard, animation and file-cache helpers are shared by the app's
 * screens.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.location.Geocoder;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Concrete subclasses must supply the server, version and apk URLs, the API auth string, the push
 * sender id and helper, and the apk download switch and handler.
 */
public abstract class MyApplication extends Application implements APITaskListener, APIFileTaskListener {
    public static String COLOR_BLUE = "#3369E8";
    public static String COLOR_GREEN = "#009925";
    public static String COLOR_PURPLE = "#7E2FB5";
    public static String COLOR_RED = "#D50F25";
    public static String COLOR_YELLOW = "#EEB211";

    /**
     * An empty string means the last check found no problem; otherwise it holds the text that was
     * toasted.
     */
    public String NetworkStatus = "";

    public Geocoder mGeoCoder;
    /**
     * Stays Traditional Chinese unless the lib_language resource selects English in onCreate.
     */
    public Locale userLocale = Locale.TRADITIONAL_CHINESE;
    public boolean apkUpdated = true;
    /**
     * These three values are placeholders until onCreate reads the real display metrics.
     */
    public int displayWidth = 320;
    public int displayHeight = 640;
    public int displayPadding = 160;
    /**
     * Holds 0 until the installed package info is read; the update check compares against it.
     */
    protected int versionCode = 0;

    /**
     * Kept so a later call can stop the same ringtone instance that an earlier call started.
     */
    private Ringtone mCallRingtone;
    public MyExceptionHandler mExceptionHandler;

    /**
     * Empty means no id has been fetched yet; getGCM_Id retries the lookup while it stays empty.
     */
    private String _GCM_Id = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // The instanceof test avoids replacing a handler of this type that is already installed,
        // so handlers are not stacked on top of each other.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof MyExceptionHandler)) {
            File dir = new File(getCacheDir() + File.separator + getPackageName());
            mExceptionHandler = new MyExceptionHandler(this, dir.getAbsolutePath(), getApiUrl() + "AppLog");
            Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
        }
        // Any lib_language value other than English keeps the Traditional Chinese default.
        if (getResources().getInteger(R.integer.lib_language) == MyEnumeration.Language.English) {
            userLocale = Locale.ENGLISH;
        }
        mGeoCoder = new Geocoder(this);
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        displayHeight = getResources().getDisplayMetrics().heightPixels;
        // Padding starts at a quarter of the height; for example, 1080x1920 gives 480, which
        // leaves 120 px of width and is kept. 720x1280 gives 320, which leaves only 80 px, so
        // padding becomes 360.
        displayPadding = displayHeight / 4;
        if (displayWidth - displayPadding * 2 < 100) {
            displayPadding = displayWidth / 2;
        }
        // Starts the asynchronous version check; its reply arrives later in onTaskPostExecute.
        checkUpdate();
        if (mGCM() != null) {
            _GCM_Id = mGCM().getRegistrationId();
        }
    }

    public void setGCM_Id(String gcm_id) {
        _GCM_Id = gcm_id;
    }

    public String getGCM_Id() {
        // Asks the push helper again only while no id is cached, so the stored id is not
        // overwritten once it is set.
        if (mGCM() != null && _GCM_Id.equals("")) {
            MyApplication.this.setGCM_Id(mGCM().getRegistrationId());
        }
        return _GCM_Id;
    }

    public String GetCountryZipCode() {
        String CountryID = "";
        String CountryZipCode = "";

        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM ISO code is upper-cased so it can be compared with the second field of each
        // CountryCodes entry.
        CountryID= manager.getSimCountryIso().toUpperCase();
        String[] countryCodes= this.getResources().getStringArray(R.array.CountryCodes);
        for(String countryCode:countryCodes){
            // Each entry reads "dialCode,ISO"; the first entry whose ISO field matches gives the
            // returned code.
            String[] fields= countryCode.split(",");
            if(fields[1].trim().equals(CountryID.trim())){
                CountryZipCode=fields[0];
                break;
            }
        }
        // Returns an empty string when no entry matches the SIM country.
        return CountryZipCode;
    }

    public String getLine1Country() {
        TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCountryIso();
    }

    protected abstract String apiHostUrl();

    protected abstract String apkVersionUrl();

    protected abstract String apkUrl();

    public abstract String getApiUrl();

    public abstract String getApiAuth();

    protected abstract String gcmSenderId();

    protected abstract GCMUtils mGCM();

    protected abstract void setApkFile(File apkFile);

    protected abstract boolean downloadApkFile();

    protected String alertNoConnection() {
        return getString(R.string.lib_alert_no_connection);
    }

    protected String alertNoNetwork() {
        return getString(R.string.lib_alert_no_network);
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This only checks that an active network exists; whether it reaches the server is tested
        // by isInternetAvailable.
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    protected boolean isInternetAvailable() {
        if (isNetworkConnected()) {
            try {
                // This opens a real HTTP connection to apiHostUrl, so it has to run off the main
                // thread, as CheckNetworkTask does.
                HttpURLConnection urlc = (HttpURLConnection) (new URL(apiHostUrl()).openConnection());
                urlc.setRequestProperty("User-Agent", "Test");
                urlc.setRequestProperty("Connection", "close");
                // The 1.5 second connect timeout keeps the probe short when the host cannot be
                // reached.
                urlc.setConnectTimeout(1500);
                urlc.connect();
                try {
                    // Only an HTTP 200 counts as reachable; the finally block disconnects on every
                    // path.
                    return (urlc.getResponseCode() == HttpURLConnection.HTTP_OK);
                } finally {
                    urlc.disconnect();
                }
            } catch (IOException e) {
                Log.e("isInternetAvailable", "Error checking internet connection", e);
            }
        } else {
            Log.d("isInternetAvailable", "No network available!");
        }
        return false;
    }

    /**
     * Sets the shared NetworkStatus field in the background: the no-network text, the
     * no-connection text, or empty when both checks pass.
     */
    private class CheckNetworkTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            NetworkStatus = "";
            if (!isNetworkConnected()) {
                NetworkStatus = alertNoNetwork();
            } else if (!isInternetAvailable()) {
                NetworkStatus = alertNoConnection();
            }
            return NetworkStatus;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty result means the network is fine, so no toast is shown.
            if (!result.equals("")) {
                Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void checkUpdate() {
        try {
            // Reads the installed versionCode first so it is known before the server's reply
            // arrives.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The task name "check_update" is the key that onTaskPostExecute matches on to handle this
        // reply.
        new APIManager.GetJSONTask(this, apkVersionUrl(), null, "check_update").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void playNotifyRingtone() {
        RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).play();
    }

    public void playPhoneRingtone(boolean isPlay) {
        // The ringtone is created lazily on the first call and reused on every later call.
        if (mCallRingtone == null) {
            mCallRingtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        // Playing only when not already playing, and stopping only when playing, makes repeated
        // calls with the same flag do nothing.
        if (isPlay && !mCallRingtone.isPlaying()) {
            mCallRingtone.play();
        } else if (!isPlay && mCallRingtone.isPlaying()) {
            mCallRingtone.stop();
        }
    }

    public void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            View focusView = activity.getCurrentFocus();      //Only the focused view holds the soft input
            if (focusView != null) {
                InputMethodManager input = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
                input.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // Clearing focus after hiding the keyboard stops the focused field from bringing
                // the keyboard back.
                focusView.clearFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showAlert(Activity activity, String title, String message) {
        // A missing or finishing activity cannot host a dialog, so a long toast carries the title
        // and message instead.
        if (activity == null || activity.isFinishing()) {
            Toast.makeText(this, String.format("** %s **\r\n%s", title, message), Toast.LENGTH_LONG).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.lib_action_ok, null).show();
        }
    }

    public void showAlert(Fragment fragment, String title, String message) {
        // An invisible fragment gets the toast fallback; a visible fragment whose activity is gone
        // or finishing shows nothing.
        if (fragment == null || !fragment.isVisible()) {
            Toast.makeText(this, String.format("** %s **\r\n%s", title, message), Toast.LENGTH_LONG).show();
        } else {
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                //No toast is shown for this alert
            } else {
                new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(R.string.lib_action_ok, null).show();
            }
        }
    }

    public void showError(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            Toast.makeText(this, String.format("** %s **\r\n\r\n%s", getString(R.string.lib_title_error), message), Toast.LENGTH_SHORT).show();
        } else {
            new AlertDialog.Builder(activity).setTitle(getString(R.string.lib_title_error)).setMessage(message).setPositiveButton(R.string.lib_action_ok, null).show();
        }
    }

    public void showError(Fragment fragment, String message) {
        if (fragment == null || !fragment.isVisible()) {
            Toast.makeText(this, String.format("** %s **\r\n\r\n%s", getString(R.string.lib_title_error), message), Toast.LENGTH_SHORT).show();
        } else {
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                Toast.makeText(this, String.format("** %s **\r\n\r\n%s", getString(R.string.lib_title_error), message), Toast.LENGTH_SHORT).show();
            } else {
                new AlertDialog.Builder(activity).setTitle(getString(R.string.lib_title_error)).setMessage(message).setPositiveButton(R.string.lib_action_ok, null).show();
            }
        }
    }

    /**
     * With show true, the data view fades out and the progress view fades in; with show false, the
     * reverse. A null view is skipped.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public void showProgress(final boolean show, final View dataView, final View progressView) {
        //Decide to use old or new method for progress display on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
            // for very easy animations. If available, use these APIs to fade-in
            // the progress spinner.
            int mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

            if (dataView != null) {
                // Visibility is set before the fade and set again in onAnimationEnd, so each view
                // ends in the right state even when the fade is cut short.
                dataView.setVisibility(show ? View.GONE : View.VISIBLE);
                dataView.animate().setDuration(mShortAnimationDuration).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        dataView.setVisibility(show ? View.GONE : View.VISIBLE);
                    }
                });
            }

            if (progressView != null) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                progressView.animate().setDuration(mShortAnimationDuration).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            }
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            if (dataView != null) {
                dataView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
            if (progressView != null) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showToast(int stringId, int toast_length) {
        Toast toast = Toast.makeText(this, stringId, toast_length);
        // Both toast overloads centre the message on screen instead of using the default bottom
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void showToast(String msg, int toast_length) {
        Toast toast = Toast.makeText(this, msg, toast_length);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public void slideInView(final View view) {
        Animation mAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        mAnimation.setDuration(1000);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(mAnimation);
    }

    public void slideOutView(final View view) {
        Animation mAnimation = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        // The slide-out lasts 1000 ms and leaves the view's visibility unchanged, so the view has
        // to be hidden separately.
        mAnimation.setDuration(1000);
        view.startAnimation(mAnimation);
        // The handler posts to the calling thread's looper, so this must be called from a thread
        // with a Looper, such as the UI thread. It sets GONE once the animation's duration has
        // passed.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    view.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, mAnimation.getDuration());

    }


    /**
     * Reads a private app file holding a JSON array of {"Key": int, "Value": string} objects into
     * a SparseArray. A missing or unparsable file yields an empty array.
     */
    protected SparseArray<String> tryReadCached(String cachedFile) {
        SparseArray<String> cached = new SparseArray<>();
        JSONArray cachedJson = null;

        try {
            InputStream inputStream = openFileInput(cachedFile);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                // Lines are joined without their line breaks, which does not change how the JSON
                // parses.
                for (String receiveString; (receiveString = bufferedReader.readLine()) != null; ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                cachedJson = new JSONArray(stringBuilder.toString());
            }
        } catch (FileNotFoundException e) {
            Log.e("MyApplication", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("MyApplication", "Can not read file: " + e.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (cachedJson != null) {
            for (int i = 0; i < cachedJson.length(); i++) {
                try {
                    JSONObject k_v = cachedJson.getJSONObject(i);
                    // An entry that lacks Key or Value, or has the wrong type, is logged and
                    // skipped while the rest still load.
                    cached.append(k_v.getInt("Key"), k_v.getString("Value"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return cached;
    }

    /**
     * Writes the cache in the same {"Key","Value"} array format that tryReadCached parses. A null
     * cache writes nothing.
     */
    protected void tryWriteCached(String cachedFile, SparseArray<String> cached) {
        if (cached == null) {
            return;
        }
        if (cached.size() > 4000) {
            for (int i = 0; i < 999; i++) {
                cached.removeAt(i);
            }
            Log.i("Cached Cleaned Up", cachedFile);
        }
        Log.i("tryWriteCached", cachedFile);
        try {
            //Write to new cached
            JSONArray cachedJson = new JSONArray();
            // A SparseArray iterates in ascending key order, so the file is written sorted, which
            // suits the append calls on the read side.
            for (int i = 0; i < cached.size(); i++) {
                JSONObject k_v = new JSONObject();
                k_v.put("Key", cached.keyAt(i));
                k_v.put("Value", cached.valueAt(i));
                cachedJson.put(k_v);
            }
            // MODE_PRIVATE replaces the whole file with the current contents.
            OutputStreamWriter outputStream = new OutputStreamWriter(openFileOutput(cachedFile, Context.MODE_PRIVATE));
            outputStream.write(cachedJson.toString());
            outputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("MainApplication", "File not found: " + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.e("MainApplication", "Can not write file: " + e.toString());
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs HKLocation.getPrediction on a background thread for the query in params[0] and reports
     * the list and any error to the listener on the UI thread.
     */
    public static class AddressCoderTask extends AsyncTask<String, Integer, List<HKLocation.Prediction>> {

        private MyApplication mApp;
        private AddressCoderListener mListener;
        private String mError;

        public interface AddressCoderListener {
            void AddressCoderPreExecute();

            void AddressCoderPostExecute(List<HKLocation.Prediction> result, String strError);
        }

        public AddressCoderTask(MyApplication app, AddressCoderListener listener) {
            mApp = app;
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) mListener.AddressCoderPreExecute();
        }

        @Override
        protected List<HKLocation.Prediction> doInBackground(String... params) {
            List<HKLocation.Prediction> mPrediction = null;
            try {
                mPrediction = HKLocation.getPrediction(mApp.getResources(), mApp.mGeoCoder, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the result stays null and the listener gets the geocoder-failure text
                // as its error.
                mError = mApp.getString(R.string.lib_alert_geocoder_fail);
            }
            return mPrediction;
        }

        @Override
        protected void onPostExecute(List<HKLocation.Prediction> result) {
            if (mListener != null) mListener.AddressCoderPostExecute(result, mError);
        }
    }

    /**
     * Turns the LatLng in params[0] into an address name in the background and hands the name and
     * any error to the listener.
     */
    public static class LocationCoderTask extends AsyncTask<LatLng, Integer, String> {

        private MyApplication mApp;
        private LocationCoderListener mListener;
        private String mError;

        public interface LocationCoderListener {
            void onLocationCoderPreExecute();

            void onLocationCoderPostExecute(String result, String strError);
        }

        public LocationCoderTask(MyApplication app, LocationCoderListener listener) {
            mApp = app;
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            if (mListener != null) mListener.onLocationCoderPreExecute();
        }

        @Override
        protected String doInBackground(LatLng... params) {
            String strResult = null;
            try {
                strResult = HKLocation.getAddressName(mApp.getResources(), mApp.mGeoCoder, params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                mError = mApp.getString(R.string.lib_alert_map_unavailable);
                // When geocoding fails, the district that contains the point is used as a
                // fallback, in brackets, for example "[Central]". If no district matches, the
                // result stays null.
                HKDistrict mDistrict = HKDistrict.getDistrict(params[0]);
                if (mDistrict != null) {
                    strResult = String.format("[%s]", mApp.getResources().getString(mDistrict.NameRes));
                }
            }
            return strResult;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mListener != null) mListener.onLocationCoderPostExecute(result, mError);
        }
    }

    @Override
    public void onTaskPreExecute(String taskName) {

    }

    /**
     * Only an error-free "check_update" reply is handled; other task names and failed calls are
     * ignored.
     */
    @Override
    public void onTaskPostExecute(String taskName, String errorMsg, JSONArray jsonArray, JSONObject jsonObject) {
        if (errorMsg == null) {
            if (taskName.equals("check_update")) {
                Integer newestVersion = 0;
                try {
                    // If "Released" is missing, newestVersion stays 0, so no download starts and
                    // any stored apk is deleted.
                    newestVersion = jsonObject.getInt("Released");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // If the package lookup below fails, this large value makes the installed build
                // count as newer than any release.
                versionCode = 1000000;
                Log.i("CheckUpdateTask", getPackageName());
                try {
                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                apkUpdated = (newestVersion < versionCode);
                // The subclass decides whether apk files are managed here at all; when it returns
                // false, only apkUpdated changes.
                if (downloadApkFile()) {
                    // For example, released 42 against installed 41 starts a download of
                    // <package>.apk into the external download folder, and the result comes back
                    // in onFileTaskPostExecute.
                    if (newestVersion > versionCode) {//installed app is outdated, try to download and update the app.
                        Log.i("CheckUpdateTask", "New version found!");
                        String filename = getPackageName() + ".apk";
                        File path = new File(Environment.getExternalStorageDirectory() + "/download/");
                        new APIManager.GetFileTask(MyApplication.this, apkUrl(), null, filename, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {//installed app is up to date, remove any downloaded apk file.
                        // This is the same path the download writes to, so a file left from an
                        // earlier update is removed.
                        File apkDir = new File(Environment.getExternalStorageDirectory() + "/download/");
                        File apkFile = new File(apkDir, getPackageName() + ".apk");
                        if (apkFile.exists()) {
                            boolean deleted = apkFile.delete();
                            if (deleted) Log.i("CheckUpdateTask", "apk file deleted!");
                            else Log.i("CheckUpdateTask", "Fail to delete the apk file!");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFileTaskPreExecute(String filename) {
    }

    @Override
    public void onFileTaskProgressUpdate(int progress) {
    }

    @Override
    public void onFileTaskPostExecute(String filename, File result, String errorMsg) {
        // The file reaches setApkFile only after the download succeeded and the signature check
        // passed; each other case is only logged.
        if (errorMsg != null) {
            Log.i("onFileTask.Error", errorMsg);
        } else if (!isSignedLikeInstalledApp(result)) {
            Log.i("onFileTask.Error", "Downloaded apk does not match the installed app signature");
        } else setApkFile(result);
    }

    /**
     * Compares the downloaded archive with the installed package: the package names must match,
     * and the signature sets must be equal and non-empty.
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        if (apkFile == null || !apkFile.isFile()) return false;
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !getPackageName().equals(archive.packageName) || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            Signature[] installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // HashSet comparison ignores the order of the signatures but requires exactly the same
            // set on both sides.
            return installed != null && installed.length > 0
                    && new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
