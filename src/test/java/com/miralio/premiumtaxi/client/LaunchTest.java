/*
 * Checks app start-up with Robolectric against the ApiServer, which is started once per class. It
 * covers the splash screen's route to MainActivity for a guest and for a saved member, the About
 * dialog, and the pending-orders list and badge. Tests configured with TestSupport.SavedMemberApp
 * run with an application that already holds a member. memberHome() books one order for that
 * member and waits until the badge reads 1, so later counts start from a known value.
 */
package com.miralio.premiumtaxi.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miralio.premiumtaxi.syncabdata.MyAboutDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @BeforeClass
    public static void servers() {
        TestSupport.server();
    }

    @Test
    public void guestReachesMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.image_background).performClick();
        // No permissions are granted in this test, so location is not yet allowed.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Location is not allowed yet: once the vehicles are drawn, the home screen asks for it above its
        // book button and the tabs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The prompt appears only after the vehicles are drawn, so the test polls for the
        // snackbar.
        TestSupport.waitUntil("the vehicles, then the location prompt", () -> main.findViewById(R.id.snackbar_text) != null);
        TestSupport.assertSnackbarLeavesClear(main, main.findViewById(R.id.button_book), main.findViewById(R.id.tabs));
        assertEquals(main.getString(R.string.permission_location), ((TextView) main.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionUnderItsTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_about);
        shadowOf(Looper.getMainLooper()).idle();
        // The About dialog is expected to be the second fragment in the manager's list.
        MyAboutDialog about = (MyAboutDialog) main.getSupportFragmentManager().getFragments().get(1);
        TextView title = about.getDialog().findViewById(android.R.id.title);
        assertTrue(title.isShown());
        assertEquals(main.getString(R.string.lib_title_about_short), title.getText().toString());
        // Expects the version label, a colon and a space, and then 1.0.
        assertEquals(main.getString(R.string.lib_title_version) + ": 1.0",
                ((TextView) about.getView().findViewById(R.id.text_version)).getText().toString());
    }

    @Test
    @Config(application = TestSupport.SavedMemberApp.class)
    public void memberWaitsForFavoritesThenReachesMainActivity() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The progress bar shows while the saved member's favorites load; MainActivity starts only
        // after favorites is set.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar1).getVisibility());
        TestSupport.waitUntil("the favorites", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(((MainApplication) RuntimeEnvironment.getApplication()).favorites);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(application = TestSupport.SavedMemberApp.class)
    public void pickingPendingOrderOpensItsMenu() throws Exception {
        MainActivity main = memberHome();
        // Tapping the badge shows the pending list, which should hold one row for the order booked
        // by memberHome().
        main.findViewById(R.id.text_pending).performClick();
        RecyclerView list = main.findViewById(R.id.list_pending);
        TestSupport.waitUntil("the pending list", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        TestSupport.waitUntil("the order menu", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof OrderMenuDialog));
    }

    @Test
    @Config(application = TestSupport.SavedMemberApp.class)
    public void pushBroadcastRefreshesPendingOrders() throws Exception {
        MainActivity main = memberHome();
        String order = TestSupport.newOrder(((MainApplication) RuntimeEnvironment.getApplication()).member.Id, 180).getString("Id");
        // The service is created and started with start id 1 and an intent carrying a message and
        // the new order's Id, as a push would deliver.
        Robolectric.buildService(PushNotificationService.class, new Intent().putExtra("Message", "1").putExtra("Order", order))
                .create().startCommand(0, 1);
        TextView badge = main.findViewById(R.id.text_pending);
        // The badge must rise from 1 to 2, counting the order from memberHome() and the new one.
        TestSupport.waitUntil("two pending orders", () -> "2".contentEquals(badge.getText()));
    }

    /** MainActivity of the saved member, once the badge counts the one order booked for them. */
    private static MainActivity memberHome() throws Exception {
        TestSupport.newOrder(((MainApplication) RuntimeEnvironment.getApplication()).member.Id, 120);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = main.findViewById(R.id.text_pending);
        // contentEquals is used because getText returns a CharSequence, not a String.
        TestSupport.waitUntil("the pending badge", () -> "1".contentEquals(badge.getText()));
        return main;
    }
}
