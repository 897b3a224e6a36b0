/*
 * Drives MainActivity with Robolectric against the local ApiServer, which is started once per
 * class, to check the favorites tab's spinner, map and floating-button menu, the news tab, and the
 * order news shown while booking. Each test first seeds a new member and their favorites over the
 * API and logs in. start() then walks from the splash screen to MainActivity, and openFavorites()
 * selects the favorites tab and waits for both the map and the list. These helpers fill the
 * activity, controller, map and spinner fields, so they must run before menu(), ok() or any
 * spinner check. Results are checked on screen and also by reading the member's rows back from the
 * server with get().
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.miralio.premiumtaxi.server.ApiServer;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.model.ClientNews;
import com.miralio.premiumtaxi.syncabdata.model.Member_Favorite;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/** Issue 12: FavoriteFragment's spinner and menu, NewsFragment, and BookingFragment4's order news. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteNewsJobsTest {
    /**
     * Robolectric's application for this test; the assertions read its newBooking, orderNews and
     * member state directly.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GoogleMap map;
    private Spinner spinner;
    /**
     * Set by login() and used by serverFavorites() to filter rows, so login() must run before any
     * server check.
     */
    private int memberId;

    @BeforeClass
    public static void servers() {
        // Runs once before any test in the class, and every test depends on the API it serves.
        TestSupport.server();
    }

    @Test
    public void spinnerShowsTheNamesAndTheMapGoesToThePickedFavorite() throws Exception {
        login("Home", 22.3193, 114.1694, "Office", 22.283, 114.1588);
        openFavorites();
        // Two seeded favorites give a count of 2, and the first one, Home, is selected by default.
        assertEquals(2, spinner.getCount());
        assertEquals("Home", ((TextView) spinner.getSelectedView()).getText().toString());
        spinner.setSelection(1);
        // Lets the selection listener run and the camera move; the delta of 0 requires the camera
        // to land exactly on Office's stored coordinates.
        idle();
        assertEquals(22.283, map.getCameraPosition().target.latitude, 0);
        assertEquals(114.1588, map.getCameraPosition().target.longitude, 0);
    }

    @Test
    public void pickupAndDestinationStartABooking() throws Exception {
        login("Home", 22.3193, 114.1694, "Office", 22.283, 114.1588);
        openFavorites();
        menu(R.id.nav_favorite_pickup);
        // Confirms the dialog that the pickup item opens; BookingActivity must start with
        // newBooking's pickup latitude equal to Home's 22.3193.
        ok();
        assertEquals(BookingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(22.3193, app.newBooking.PickUpGeoLAT, 0);
        assertFalse(app.newBooking.PickUp.isEmpty());
        // Office is selected before the destination is picked, so the latitude 22.283 proves the
        // selected favorite is used rather than the first one.
        spinner.setSelection(1);
        idle();
        menu(R.id.nav_favorite_destination);
        ok();
        assertEquals(BookingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(22.283, app.newBooking.DestinationGeoLAT, 0);
    }

    @Test
    public void createdFavoriteIsStoredAtTheMapCentre() throws Exception {
        login();
        openFavorites();
        // The camera is moved away from any favorite, so the stored 22.3, 114.17 can only come
        // from the map centre.
        HKLocation.moveMap(map, new LatLng(22.3, 114.17), HKLocation.ZOOM_LEVEL_IN);
        idle();
        menu(R.id.nav_favorite_create);
        name("Gym");
        ok();
        // The upload and reload run asynchronously; a count of 1 is expected because the member
        // started with no favorites.
        TestSupport.waitUntil("the list reloaded", () -> spinner.getCount() == 1);
        // The confirming snackbar must not cover the floating button.
        TestSupport.assertSnackbarLeavesClear(activity, activity.findViewById(R.id.fab));
        JSONObject stored = serverFavorites().getJSONObject(0);
        assertEquals("Gym", stored.getString("Name"));
        assertEquals(22.3, stored.getDouble("LocationLAT"), 0);
        assertEquals(114.17, stored.getDouble("LocationLNG"), 0);
        // The selected spinner entry must be the new row, matched by the Id the server assigned.
        assertEquals(stored.getInt("Id"), ((Member_Favorite) spinner.getSelectedItem()).Id.intValue());
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        login();
        openFavorites();
        menu(R.id.nav_favorite_create);
        name("");
        // An empty name produces an error dialog instead of an upload, and the server still holds
        // zero rows.
        assertEquals(app.getString(R.string.lib_title_error), shadowOf(dialog()).getTitle().toString());
        assertEquals(0, serverFavorites().length());
    }

    @Test
    public void movedFavoriteIsSaved() throws Exception {
        login("Home", 22.3193, 114.1694);
        openFavorites();
        HKLocation.moveMap(map, new LatLng(22.31, 114.18), HKLocation.ZOOM_LEVEL_IN);
        idle();
        menu(R.id.nav_favorite_save);
        // The save dialog is prefilled with the selected favorite's name; the first ok accepts it
        // and the second answers the dialog that follows.
        assertEquals("Home", ((EditText) shadowOf(dialog()).getView()).getText().toString());
        ok();
        ok();
        // The app moves its own copy before the upload, so the server's row is waited for too.
        int favorite = ((Member_Favorite) spinner.getSelectedItem()).Id;
        TestSupport.waitUntil("saved on server", () -> ApiServer.getInstance().row("Member_Favorite", favorite).optDouble("LocationLAT") == 22.31);
        TestSupport.waitUntil("the list reloaded", () -> ((Member_Favorite) spinner.getSelectedItem()).LocationLAT == 22.31);
        JSONArray stored = serverFavorites();
        assertEquals(1, stored.length());
        assertEquals(22.31, stored.getJSONObject(0).getDouble("LocationLAT"), 0);
        assertEquals(114.18, stored.getJSONObject(0).getDouble("LocationLNG"), 0);
    }

    @Test
    public void favoriteIsDeletedAfterConfirming() throws Exception {
        login("Home", 22.3193, 114.1694, "Office", 22.283, 114.1588);
        openFavorites();
        // Office is selected so that the delete removes Office, and only Home should remain on the
        // server.
        spinner.setSelection(1);
        idle();
        menu(R.id.nav_favorite_delete);
        ok();
        TestSupport.waitUntil("the list reloaded", () -> spinner.getCount() == 1);
        JSONArray stored = serverFavorites();
        assertEquals(1, stored.length());
        assertEquals("Home", stored.getJSONObject(0).getString("Name"));
    }

    @Test
    public void guestIsAskedToLogIn() {
        // With location allowed, MainFragment puts no location snackbar over the prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // No login() call here, so the app runs as a guest.
        start();
        tab(2);
        // For a guest, the favorite fragment is never added and the tabs fall back to position 0.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("favorite"));
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        TestSupport.assertSnackbarLeavesClear(activity, activity.findViewById(R.id.button_book), activity.findViewById(R.id.tabs));
        assertEquals(app.getString(R.string.lib_alert_login_required),
                ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        // Tapping the snackbar's action must start LoginActivity.
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberWhoLogsOutOnAnotherScreenLeavesTheFavorites() throws Exception {
        login();
        openFavorites();
        // The logout happens while the activity is paused, so the resume is what must notice it,
        // return to tab 0 and hide the still-attached favorite fragment.
        controller.pause();
        app.onMemberLogout();
        controller.resume();
        idle();
        assertEquals(0, ((TabLayout) activity.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("favorite").isVisible());
    }

    @Test
    public void newsListShowsTheTitlesAndATapShowsTheText() throws Exception {
        login();
        start();
        tab(3);
        final ListView list = activity.getSupportFragmentManager().findFragmentByTag("news").getView().findViewById(R.id.item_list);
        TestSupport.waitUntil("the news", () -> list.getCount() > 0);
        ClientNews news = (ClientNews) list.getItemAtPosition(0);
        // The text the adapter builds for row 0 must match the seeded news string.
        assertEquals("歡迎使用", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // A null view is passed; the resulting dialog must show the item's Title and Description.
        list.performItemClick(null, 0, 0);
        assertEquals(news.Title, shadowOf(dialog()).getTitle().toString());
        assertEquals(news.Description, shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void bookingShowsTheFirstOrderNewsOnceAndRemovesIt() throws Exception {
        login();
        // orderNews stays null until the app's asynchronous load after login finishes.
        TestSupport.waitUntil("the news", () -> app.orderNews != null);
        ClientNews first = app.orderNews.get(0);
        BookingActivity booking = Robolectric.buildActivity(BookingActivity.class).setup().get();
        // Three taps on next, each followed by idle(), advance through the first booking pages to
        // the one that shows order news.
        for (int i = 0; i < 3; i++) {
            booking.findViewById(R.id.btn_next).performClick();
            idle();
        }
        TestSupport.assertSnackbarLeavesClear(booking, booking.findViewById(R.id.btn_prev), booking.findViewById(R.id.button_submit));
        assertEquals(first.Title, ((TextView) booking.findViewById(R.id.snackbar_text)).getText().toString());
        // The action opens the news text in a dialog and removes that item from orderNews.
        booking.findViewById(R.id.snackbar_action).performClick();
        assertEquals(first.Description, shadowOf(dialog()).getMessage().toString());
        assertFalse(app.orderNews.contains(first));
        // Going back and forward again returns to the same page, and no snackbar may appear a
        // second time.
        booking.findViewById(R.id.btn_prev).performClick();
        idle();
        booking.findViewById(R.id.btn_next).performClick();
        idle();
        assertNull(booking.findViewById(R.id.snackbar_text));
    }

    /** Logs a fresh member in as LoginActivity does; favorites are given as name, latitude, longitude. */
    private void login(Object... favorites) throws Exception {
        JSONObject member = TestSupport.newMember("secret");
        memberId = member.getInt("Id");
        // Arguments are read in triples of name, latitude and longitude; a length that is not a
        // multiple of 3 throws an index error.
        for (int i = 0; i < favorites.length; i += 3) {
            TestSupport.post("Member_Favorite", new JSONObject().put("Member", memberId).put("Name", favorites[i])
                    .put("LocationLAT", favorites[i + 1]).put("LocationLNG", favorites[i + 2]));
        }
        // The favorites are posted first, so the server already holds them when the app is logged
        // in.
        TestSupport.logIn(app, member);
    }

    /** From the splash screen to MainActivity, as the app starts. */
    private void start() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.image_background).performClick();
        // The splash screen starts MainActivity asynchronously, so the test waits for the intent
        // to be queued.
        TestSupport.waitUntil("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so later checks of started
        // activities see only newer starts.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    private void openFavorites() {
        start();
        tab(2);
        final FavoriteFragment fragment = (FavoriteFragment) activity.getSupportFragmentManager().findFragmentByTag("favorite");
        ((SupportMapFragment) fragment.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        spinner = fragment.getView().findViewById(R.id.spinner_favorite);
        final View progress = fragment.getView().findViewById(R.id.progress_top);
        // The top progress bar is hidden once the favorites list has loaded.
        TestSupport.waitUntil("the favorites", () -> map != null && progress.getVisibility() == View.GONE);
        idle();
    }

    private void tab(int position) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(position).select();
        idle();
    }

    /** Opens the menu of the floating button and taps the item. */
    private void menu(int id) {
        // The floating button opens a popup whose content is a ListView of menu items.
        activity.findViewById(R.id.fab).performClick();
        idle();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by menu id rather than by position, and the id is also passed as
            // the row id.
            if (((MenuItem) list.getItemAtPosition(i)).getItemId() == id) {
                list.performItemClick(null, i, id);
            }
        }
        idle();
    }

    /** Types the name into MyInputDialog and taps save. */
    private void name(String name) {
        ((EditText) shadowOf(dialog()).getView()).setText(name);
        ok();
    }

    private AlertDialog dialog() {
        // Idling first lets a newly requested dialog be shown before the latest one is fetched.
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms, running posts that are due within that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private JSONArray serverFavorites() throws Exception {
        // The response body is a JSON array of this member's favorite rows.
        return new JSONArray(get("Member_Favorite?member=" + memberId));
    }

    private static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + ApiServer.PORT + "/api/" + path).openConnection();
        // Requests use HTTP Basic authentication built from a fixed user and password pair.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                "client:premiumtaxi".getBytes(StandardCharsets.UTF_8)));
        // Reads the whole body; for an error status, getInputStream throws an IOException, which
        // fails the test.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
