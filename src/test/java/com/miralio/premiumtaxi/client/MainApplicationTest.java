/*
 * Checks that MainApplication, started with a member already stored in the default
 * SharedPreferences, restores that member at start, drops it on logout, keeps its pending orders
 * sorted with the home badge in step, and reloads favorites after a failed startup load. Every
 * test reads the same application object, and one ApiServer from TestSupport answers the requests.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.miralio.premiumtaxi.server.ApiServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Issue 6: MainApplication as it starts with a member saved by an earlier login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestSupport.SavedMemberApp.class)
public class MainApplicationTest {
    /**
     * Starts the server once for the class; the favorites test calls TestSupport.server() again to
     * reach the server and change its credentials.
     */
    @BeforeClass
    public static void servers() {
        TestSupport.server();
    }

    private static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void savedMemberIsRestoredAtStartAndLoggedOut() throws Exception {
        MainApplication app = app();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The Id parsed from the stored JSON must equal the in-memory member's Id, which shows the
        // member was rebuilt from PREF_MEMBER at start.
        assertEquals(new JSONObject(prefs.getString(MainApplication.PREF_MEMBER, null)).getInt("Id"), (int) app.member.Id);
        // The draft booking's contact phone is filled from the restored member.
        assertEquals(app.member.Phone, app.newBooking.ContactPhone);
        app.onMemberLogout();
        assertNull(app.member);
        // Logout must remove the stored key as well as the field, or the member would come back at
        // the next start.
        assertFalse(prefs.contains(MainApplication.PREF_MEMBER));
        assertEquals("", app.newBooking.ContactPhone);
    }

    @Test
    public void pendingOrdersLoadSoonestFirstAndTheBadgeFollows() throws Exception {
        MainApplication app = app();
        TestSupport.newOrder(app.member.Id, 300);
        // The second order created is the one expected at index 0, so a list kept in creation
        // order would fail.
        int sooner = TestSupport.newOrder(app.member.Id, 60).getInt("Id");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = controller.get().findViewById(R.id.text_pending);
        // The badge shows the pending count and is filled asynchronously, so the test polls it.
        TestSupport.waitUntil("two pending orders", () -> "2".contentEquals(badge.getText()));
        assertEquals(sooner, (int) app.pending.get(0).Id);
        assertTrue(app.pending.get(0).ServiceDate.before(app.pending.get(1).ServiceDate));
        // Back on the home screen after a third booking.
        TestSupport.newOrder(app.member.Id, 120);
        // Pausing and resuming the home screen reloads the pending orders, which is how the badge
        // reaches 3.
        controller.pause().resume();
        TestSupport.waitUntil("three pending orders", () -> "3".contentEquals(badge.getText()));
    }

    @Test
    public void favoritesLoadAndTheCallbackRunsOnAServerError() throws Exception {
        MainApplication app = app();
        ApiServer server = TestSupport.server();
        // Wrong credentials make the splash screen's startup load fail; the finally block puts
        // back the credentials the app uses.
        server.auth = "nobody:wrong";
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The splash screen still starts the next activity after the failure, so the load's
            // callback ran.
            TestSupport.waitUntil("the splash screen to go on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        } finally {
            server.auth = "client:premiumtaxi";
        }
        assertTrue(app.favorites.isEmpty());

        TestSupport.post("Member_Favorite", new JSONObject().put("Member", app.member.Id).put("Name", "Home")
                .put("LocationLAT", 22.3193).put("LocationLNG", 114.1694));
        // A one-element array, so the lambda can set the flag.
        boolean[] updated = new boolean[1];
        app.updateFavorites(() -> updated[0] = true, true);
        TestSupport.waitUntil("the favorites", () -> updated[0]);
        assertEquals("Home", app.mFavoriteAdapter.getItem(0).Name);
        // The favorite has to reach both the adapter and the prediction list.
        assertEquals("Home", app.favoritesPrediction.get(0).PrimaryText);
    }
}
