/*
 * Tests the app's background work under Robolectric against one in-process ApiServer shared by the
 * class. Push messages go through PushNotificationService and either reach a resumed MainActivity
 * as a broadcast or become a notification. GCM registration is kept in SharedPreferences named
 * after the package and redone when the versionCode changes. The update check downloads a release,
 * compares its signature with the installed app's and hands it to the package installer. An
 * uncaught exception is written to the cache directory and posted as an AppLog row. Every test
 * first waits for the start's own update check, so no download is still running when the test
 * changes server or package state.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.widget.TextView;

import com.miralio.premiumtaxi.server.ApiServer;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.model.Order;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Issue 13: push messages, GCM registration, the update check and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
    /**
     * Static because it is set once in servers() and read from the static appLog, which runs on
     * the crashing thread.
     */
    private static ApiServer server;
    private MainApplication app;

    @BeforeClass
    public static void servers() {
        // Started before any application exists, so the registration and update check run by the
        // app's start have a server to answer them.
        server = TestSupport.server();
    }

    @Before
    public void setUp() {
        // Robolectric builds a new application for each test, so this field is read again in every
        // setUp.
        app = (MainApplication) RuntimeEnvironment.getApplication();
        // The start's own update check (Released 1 = versionCode 1) has answered.
        TestSupport.waitUntil("start update check", () -> !app.apkUpdated);
    }

    //==================================== Push messages ====================================//
    private void push(String... keyValues) {
        // The "from" extra is always present; the keys the service acts on come from keyValues.
        Intent intent = new Intent(app, PushNotificationService.class).putExtra("from", "000000000000");
        // keyValues is read in pairs, key then value: push("Message", "2", "Order", "7") adds the
        // extras Message=2 and Order=7.
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        // create() followed by startCommand() delivers the intent the way a started service
        // receives it, with no flags and start id 1.
        Robolectric.buildService(PushNotificationService.class, intent).create().startCommand(0, 1);
    }

    private Notification waitNotification(String text) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one active notification with this content text is required, so a leftover
        // notification or a second one keeps the wait going.
        TestSupport.waitUntil("notification " + text, () -> manager.getActiveNotifications().length == 1
                && text.equals(shadowOf(manager.getActiveNotifications()[0].getNotification()).getContentText()));
        // The list is read again after the wait instead of reusing the array the condition saw.
        return manager.getActiveNotifications()[0].getNotification();
    }

    /**
     * Creates a new member and logs the app in as that member. The JSON is returned so callers can
     * read its Id.
     */
    private JSONObject logIn() throws Exception {
        JSONObject member = TestSupport.newMember("secret");
        TestSupport.logIn(app, member);
        return member;
    }

    /**
     * Posts the order directly to the server, not through the app, so the app learns of it only
     * from the push.
     */
    private static JSONObject postOrder(int member, int carType) throws Exception {
        return TestSupport.post("Order", new JSONObject().put("Member", member).put("CarType", carType)
                .put("ServiceDate", "2030-01-02T10:00:00").put("PickUp", "Mong Kok").put("Destination", "Central"));
    }

    /** The followed order is assigned: the push opens its menu with the status the reload brought. */
    @Test
    public void pushWhileMainActivityIsInFrontIsBroadcastToIt() throws Exception {
        JSONObject member = logIn();
        int order = TestSupport.newOrder(member.getInt("Id"), 20).getInt("Id");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView pending = main.get().findViewById(R.id.text_pending);
        // The badge must show 1 before the order is assigned, so the app holds the order in its
        // earlier state.
        TestSupport.waitUntil("pending count", () -> pending.isShown() && "1".equals(pending.getText().toString()));
        TestSupport.assign(order);
        push("Message", "2", "Order", String.valueOf(order));
        // With MainActivity in front, the service broadcasts the push with action syncab_gcm
        // instead of posting a notification.
        assertEquals("syncab_gcm", shadowOf(app).getBroadcastIntents().get(0).getAction());
        // The order menu is the second fragment after the activity's own, so a count of 2 means it
        // has opened.
        TestSupport.waitUntil("order menu", () -> main.get().getSupportFragmentManager().getFragments().size() == 2);
        OrderMenuDialog menu = (OrderMenuDialog) main.get().getSupportFragmentManager().getFragments().get(1);
        Order assigned = new Order(app.getResources());
        assigned.Status = MyEnumeration.OrderStatus.Assigned;
        // The expected text comes from the app's formatter for an Assigned order, so the test
        // passes only if the reload fetched the new status.
        assertEquals(app.getOrderStatus(assigned), ((TextView) menu.getView().findViewById(R.id.status_text)).getText().toString());
        main.pause();
        // No notification was posted while the activity was in front.
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        // Takes the order through pickup to completion on the shared server, which outlives this
        // test.
        server.pickup(order);
        server.complete(order);
    }

    @Test
    public void pushedOrderIsNotifiedWithItsStatusAndCarTypeIconAndOpensMainActivity() throws Exception {
        JSONObject order = postOrder(1, MyEnumeration.Car_Type.SYNCAB_NT);
        push("Message", "2", "Order", order.getString("Id"));
        // The expected text is produced by the app's own formatter from the order JSON the server
        // returned.
        String text = app.getOrderStatusDetail(new Order(app.getResources(), order));
        Notification n = waitNotification(text);
        assertEquals("syncab_notification", n.getChannelId());
        assertEquals(app.getString(R.string.title_order_progress), shadowOf(n).getContentTitle());
        // The notification copies and scales the decoded icon down; each copy keeps its source.
        int icon = 0;
        for (Bitmap b = n.getLargeIcon().getBitmap(); b != null; b = shadowOf(b).getCreatedFromBitmap()) {
            icon = Math.max(icon, shadowOf(b).getCreatedFromResId());
        }
        assertEquals(R.drawable.ic_cartype2, icon);
        // Sending the notification's content intent starts MainActivity.
        n.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushedMessageIsNotifiedWithItsTextOrTheDriverMessageName() throws Exception {
        // A driver message that has text is notified with that text.
        push("OrderMessage", server.driverMessage(1, 0, "At gate 3").getString("Id"));
        waitNotification("At gate 3");
        // With no text, the notification falls back to the DriverMessage display name for code 2.
        push("OrderMessage", server.driverMessage(1, 2, null).getString("Id"));
        Notification n = waitNotification(new MyEnumeration.DriverMessage(app.getResources()).getDisplayName(2));
        assertEquals(app.getString(R.string.title_order_message), shadowOf(n).getContentTitle());
    }

    @Test
    public void pushWithoutTheKeysDoesNothing() {
        // The push carries none of Message, Order or OrderMessage, so neither the broadcast path
        // nor the notification path should run.
        push("collapse_key", "x");
        TestSupport.waitUntil("idle", () -> true);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }

    //==================================== GCM registration ====================================//
    private SharedPreferences gcmPrefs() {
        // Registration data lives in preferences named after the package, not in the default
        // preferences.
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
    }

    @Test
    public void startRegistersAndStoresTheIdWithTheVersionCode() {
        TestSupport.waitUntil("registration", () -> !gcmPrefs().getString("registration_id", "").isEmpty());
        // The id is stored together with the versionCode it was obtained under, here 1.
        assertEquals(1, gcmPrefs().getInt("appVersion", 0));
        assertEquals(gcmPrefs().getString("registration_id", ""), app.getGCM_Id());
    }

    @Test
    public void anAppUpdateRegistersAgain() {
        TestSupport.waitUntil("registration", () -> gcmPrefs().getInt("appVersion", 0) == 1);
        // Changes the installed versionCode through the shadow package manager without
        // reinstalling anything.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // The stored version is now 1 against an installed 2, so the stored id counts as stale and
        // reads as empty.
        assertEquals("", app.mGCM().getRegistrationId());
        TestSupport.waitUntil("registration under version 2", () -> gcmPrefs().getInt("appVersion", 0) == 2);
        assertEquals(gcmPrefs().getString("registration_id", ""), app.mGCM().getRegistrationId());
    }

    @Test
    public void theIdGoesOutWithAnOrderAndFindsTheDeviceLogin() throws Exception {
        // Waits for registration first, so the order goes out with a real id and not an empty one.
        TestSupport.waitUntil("registration", () -> !gcmPrefs().getString("registration_id", "").isEmpty());
        logIn();
        app.newBooking.PickUp = "Mong Kok";
        app.newBooking.PickUpGeoLAT = 22.3193;
        app.newBooking.PickUpGeoLNG = 114.1694;
        app.newBooking.Destination = "Central";
        app.newBooking.DestinationGeoLAT = 22.2830;
        app.newBooking.DestinationGeoLNG = 114.1588;
        InstantActivity instant = Robolectric.buildActivity(InstantActivity.class).setup().get();
        instant.findViewById(R.id.button_submit).performClick();
        TestSupport.waitUntil("confirm dialog", () -> instant.getSupportFragmentManager().getFragments().size() > 0);
        ((BookingConfirmDialog) instant.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.button_agree).performClick();
        TestSupport.waitUntil("order posted", instant::isFinishing);
        // Clearing pending makes the wait below pass only once updatePending has loaded the list
        // again from the server.
        app.pending = null;
        app.updatePending(null);
        TestSupport.waitUntil("pending order", () -> app.pending != null && app.pending.size() == 1);
        // The posted order carries the device's GCM id.
        assertEquals(app.getGCM_Id(), app.pending.get(0).GCM_Id);

        app.onMemberLogout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After logout, the login screen offers the device button, which this test links to the id
        // sent with the order.
        TestSupport.waitUntil("device login", () -> login.findViewById(R.id.button_device).isShown());
    }

    //==================================== Update check ====================================//
    private File downloaded() {
        // The path where checkUpdate saves the downloaded apk: the download folder on external
        // storage, file named after the package.
        return new File(Environment.getExternalStorageDirectory() + "/download/", app.getPackageName() + ".apk");
    }

    private void releaseApk(String signature) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // Gives the installed package a known signature so the archive below can match it or not.
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("30820101")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[] {new Signature(signature)};
        // Registers archive info for the download path, so the signature check of the downloaded
        // file reads this signature.
        pm.setPackageArchiveInfo(downloaded().getAbsolutePath(), archive);
        File apk = File.createTempFile("release", ".apk");
        Files.write(apk.toPath(), "apk v2".getBytes(StandardCharsets.UTF_8));
        server.apkFile = apk;
        // Any released version above the installed versionCode 1 starts a download.
        server.released = 2;
        try {
            app.checkUpdate();
            // Either log tag ends the wait, so the accepted case and the refused case share this
            // helper.
            TestSupport.waitUntil("download", () -> ShadowLog.getLogsForTag("onFileTask.Error").size()
                    + ShadowLog.getLogsForTag("setApkFile").size() > 0);
        } finally {
            // Reset in finally, so a failed wait does not leave later tests seeing a newer
            // release.
            server.released = 1;
        }
        // The file is written before the signature is compared, so it holds the server's bytes in
        // both outcomes.
        assertEquals("apk v2", new String(Files.readAllBytes(downloaded().toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aNewerReleaseIsDownloadedAndOfferedToThePackageInstaller() throws Exception {
        // Same signature as the installed app, so the apk is accepted.
        releaseApk("30820101");
        assertEquals(downloaded().getAbsolutePath(), ShadowLog.getLogsForTag("setApkFile").get(0).msg);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data is a content URI; querying it returns the file's display name
        // and size.
        try (Cursor apk = app.getContentResolver().query(install.getData(), null, null, null, null)) {
            assertTrue(apk.moveToFirst());
            assertEquals(downloaded().getName(), apk.getString(apk.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(downloaded().length(), apk.getLong(apk.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void aReleaseSignedByAnotherKeyIsRefused() throws Exception {
        // A signature different from the installed one.
        releaseApk("30820202");
        assertTrue(ShadowLog.getLogsForTag("setApkFile").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Downloaded apk does not match the installed app signature", ShadowLog.getLogsForTag("onFileTask.Error").get(0).msg);
    }

    @Test
    public void anEqualReleaseDeletesADownloadedApk() throws Exception {
        // A leftover apk where downloads go, written before an update check that finds release 1
        // equal to versionCode 1.
        downloaded().getParentFile().mkdirs();
        Files.write(downloaded().toPath(), new byte[] {1});
        app.checkUpdate();
        TestSupport.waitUntil("apk deleted", () -> !downloaded().exists());
    }

    //==================================== Crash log ====================================//
    /** A new process: no handler left installed by an earlier test's app, and the platform's own default. */
    public static class FreshProcessApplication extends MainApplication {
        /** Whether the report was on the server when the platform's handler, which ends the process, got the crash. */
        static volatile boolean postedBeforeHandedOn;

        @Override
        public void onCreate() {
            // Installed before super.onCreate, so the app finds this handler as the default to
            // hand crashes on to. The flag is true only if the AppLog row already exists when this
            // handler runs.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> postedBeforeHandedOn = appLog(e.getMessage()) != null);
            super.onCreate();
        }
    }

    @Test
    @Config(application = FreshProcessApplication.class)
    public void anUncaughtExceptionIsWrittenAndPostedToAppLog() throws Exception {
        // Waits for registration so the log row has a GCM id to compare against.
        TestSupport.waitUntil("registration", () -> !gcmPrefs().getString("registration_id", "").isEmpty());
        // nanoTime makes the message unique among the AppLog rows gathered on the shared server
        // across tests.
        String message = "crash " + System.nanoTime();
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        // The handler runs on the crashing thread before it dies, so after join the flag has been
        // set.
        thread.join();
        assertTrue(FreshProcessApplication.postedBeforeHandedOn);
        // A one-element array lets the lambda hand the found row back to the test.
        JSONObject[] log = new JSONObject[1];
        TestSupport.waitUntil("AppLog", () -> (log[0] = appLog(message)) != null);
        assertEquals(app.getPackageName(), log[0].getString("Package"));
        assertEquals(Build.MANUFACTURER + "-" + Build.MODEL + " (v.1)", log[0].getString("Device"));
        assertTrue(log[0].getString("StackTrace").contains("IllegalStateException: " + message));
        assertEquals(app.getGCM_Id(), log[0].getString("GCM_Id"));
        // Crash files go into a cache subfolder named after the package; only the first listed
        // file is read.
        File[] written = new File(app.getCacheDir(), app.getPackageName()).listFiles();
        assertTrue(new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8).contains(message));
    }

    /**
     * Scans AppLog rows by id from 1 upward and returns the first row whose Message matches. The
     * ApiError raised past the last id ends the scan, and null then means no row matched.
     */
    private static JSONObject appLog(String message) {
        try {
            for (int id = 1; ; id++) {
                if (message.equals(server.row("AppLog", id).optString("Message"))) return server.row("AppLog", id);
            }
        } catch (ApiServer.ApiError e) {
            return null;
        }
    }

}
