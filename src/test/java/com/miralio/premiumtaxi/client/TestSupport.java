/*
 * Test helpers that run the app against the local replacement servers. server() starts them,
 * newMember and newOrder create rows through post over HTTP, and logIn or SavedMemberApp put a
 * member into the app's default preferences. waitUntil pumps the Robolectric main looper while
 * background requests finish, and settle uses it to drain AsyncTask's shared pool between tests.
 * The static phone counter is shared by every caller in the JVM, so each newMember gets its own
 * phone number. assertSnackbarLeavesClear finds the showing Snackbar layout in the view tree and
 * checks its screen rectangle against the given views.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

import com.miralio.premiumtaxi.server.ApiServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the replacement servers, waiting for the app's requests, and fresh members. */
final class TestSupport {
    /**
     * Seeded from System.nanoTime modulo 1,000,000, so a new JVM most likely starts from a
     * different number than the last run; incrementAndGet keeps every call distinct within the
     * JVM, even across threads.
     */
    private static final AtomicInteger sPhone = new AtomicInteger((int) (System.nanoTime() % 1000000));

    private TestSupport() {
    }

    /** Starts both replacement servers once per JVM and returns the API server. */
    static ApiServer server() {
        ApiServer.startAll();
        return ApiServer.getInstance();
    }

    /** Runs the main looper until the condition holds, while the app's background requests complete. */
    static void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds; the condition is checked right after each idle, so one that
        // already holds returns without any sleep.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the main-thread work queued so far, including results that finished background
            // tasks have posted, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("Timed out waiting for " + what);
            try {
                // The short sleep gives background threads time to finish and post back; an
                // interrupt is turned into a test failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's requests still under way come back, so that no reply lands in the next test's start. */
    static void settle() {
        // THREAD_POOL_EXECUTOR is declared only as an Executor; the cast exposes the active count
        // and the queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Both checks are needed: a task that is queued but not yet picked up leaves the active
        // count at 0.
        waitUntil("the app's requests", () -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** The app after an earlier login: a new member is saved under PREF_MEMBER before MainApplication starts. */
    public static class SavedMemberApp extends MainApplication {
        @Override
        public void onCreate() {
            // commit writes synchronously, so the member is stored before super.onCreate runs.
            try {
                PreferenceManager.getDefaultSharedPreferences(this).edit()
                        .putString(PREF_MEMBER, newMember("secret1").toString()).commit();
            } catch (Exception e) {
                // newMember declares Exception because it posts to the API server, and onCreate
                // cannot throw checked exceptions, so any failure is wrapped.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    /** Logs the member in as LoginActivity does: the member JSON saved under PREF_MEMBER, then onMemberLogin. */
    static void logIn(MainApplication app, JSONObject member) {
        // commit rather than apply, so the member is stored before onMemberLogin runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MainApplication.PREF_MEMBER, member.toString()).commit();
        app.onMemberLogin(member);
    }

    /** Registers a new member on the server, with a phone number no other test uses, and returns it. */
    static JSONObject newMember(String password) throws Exception {
        // Makes sure the servers are running, because a test may call this before anything else.
        server();
        // For example, a counter of 12,345,678 gives 90,000,000 + 2,345,678 = 92345678. The same
        // number also forms the name and the email, so all three differ between members.
        String phone = String.valueOf(90000000 + sPhone.incrementAndGet() % 10000000);
        JSONObject member = new JSONObject().put("Name", "Test " + phone).put("Country", 852)
                .put("Phone", phone).put("Email", phone + "@example.com").put("Password", password);
        return post("Member", member);
    }

    /** Books an order for the member on the server, from Mong Kok to Central, due in the given minutes. */
    static JSONObject newOrder(int member, int minutes) throws Exception {
        Calendar due = Calendar.getInstance();
        due.add(Calendar.MINUTE, minutes);
        // ServiceDate is written in the JVM's default time zone with no offset; with minutes = 30
        // at 09:00 local it reads "...T09:30:00", and a negative value gives an order that is
        // already due.
        JSONObject order = new JSONObject().put("Member", member).put("CarType", 6)
                .put("ServiceDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(due.getTime()))
                .put("PickUp", "Mong Kok MTR Station Exit E2").put("PickUpGeoLAT", 22.3193).put("PickUpGeoLNG", 114.1694)
                .put("Destination", "IFC Mall, Central").put("DestinationGeoLAT", 22.285).put("DestinationGeoLNG", 114.1585);
        return post("Order", order);
    }

    /** Once the snackbar on show has slid in, it covers none of the views, so a tap on them reaches them. */
    static void assertSnackbarLeavesClear(Activity activity, View... views) {
        // Each check advances the looper clock by 500 ms so the slide-in animation can run; a
        // height above zero means the bar has been laid out.
        waitUntil("a snackbar on show", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            View shown = snackbar(activity.getWindow().getDecorView());
            return shown != null && shown.getHeight() > 0;
        });
        // Looked up again because the lambda's local variable isn't visible here.
        View bar = snackbar(activity.getWindow().getDecorView());
        Rect barRect = onScreen(bar);
        for (View view : views) {
            // Rect.intersects uses strict comparisons, so a bar whose top is at y=1800 does not
            // cover a button whose bottom is at 1800.
            assertFalse("snackbar " + barRect + " covers " + onScreen(view), Rect.intersects(barRect, onScreen(view)));
        }
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // right and bottom are exclusive, as Rect expects.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Depth-first search that returns null when nothing matches. A shown SnackbarLayout is
     * returned without looking inside it, and when several children hold one, the last one found
     * wins because found is overwritten.
     */
    private static View snackbar(View view) {
        if (view instanceof Snackbar.SnackbarLayout && view.isShown()) return view;
        View found = null;
        // The instanceof test in the loop condition gives a leaf view zero iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = snackbar(((ViewGroup) view).getChildAt(i));
            if (child != null) found = child;
        }
        return found;
    }

    /** The driver of the first free vehicle takes the order; returns the vehicle. */
    static int assign(int order) throws Exception {
        // Tries vehicles 1, 2, 3 and so on in order: with 1 and 2 busy (409) it returns 3. Any
        // other error is rethrown, and there is no upper bound.
        for (int vehicle = 1; ; vehicle++) {
            try {
                server().assign(order, vehicle);
                return vehicle;
            } catch (ApiServer.ApiError e) {
                if (e.status != 409) throw e;
            }
        }
    }

    /** Posts a new row of the resource to the API server, as the app does, and returns the stored row. */
    static JSONObject post(String resource, JSONObject row) throws Exception {
        // The URL ends in a slash after the resource, for example /api/Member/.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ApiServer.PORT + "/api/" + resource + "/").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // HTTP Basic credentials: the Base64 of user:password, as that header form requires.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "client:premiumtaxi".getBytes(StandardCharsets.UTF_8)));
        // try-with-resources closes the body stream before getResponseCode sends the request and
        // reads the reply.
        try (OutputStream os = c.getOutputStream()) {
            os.write(row.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Only 201 counts as success; fail throws, so the body is read only after a row was
        // created.
        if (c.getResponseCode() != 201) fail(resource + " not created: " + c.getResponseCode());
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
