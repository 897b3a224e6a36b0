/*
 * The start of the app, run by Robolectric as the app's host (there is no device here): `mvn -B test -Dtest=AppStart`.
 * It starts the replacement servers (stubs/server), has Robolectric launch the manifest's launcher activity
 * (SplashActivity) through the real MainApplication, follows it to MainActivity, waits until the app's requests have
 * come back (the map then shows the vehicles the location server reports) and draws the screen to a PNG:
 * target/start-guest.png for a guest, target/start-member.png for a member saved by an earlier login, who waits on the
 * splash screen for the favorites and then sees the badge of a pending order booked for them first.
 * Its name does not end in Test, so `mvn test` leaves it out.
 */
package com.miralio.premiumtaxi.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.miralio.premiumtaxi.server.ApiServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The seed's member with favorites (stubs/server/seed.json). */
    private static final int MEMBER = 1;

    /** The app after an earlier login: the member the server gave then is saved under PREF_MEMBER. */
    public static class SavedMemberApplication extends MainApplication {
        @Override
        public void onCreate() {
            try {
                JSONObject member = new JSONObject(ApiServer.getInstance().row("Member", MEMBER).toString());
                member.remove("Password");
                PreferenceManager.getDefaultSharedPreferences(this).edit().putString(PREF_MEMBER, member.toString()).commit();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @BeforeClass
    public static void servers() {
        ApiServer.startAll();
    }

    @Test
    public void guest() throws Exception {
        start("target/start-guest.png");
    }

    @Test
    @Config(application = SavedMemberApplication.class)
    public void member() throws Exception {
        TestSupport.newOrder(MEMBER, 120);
        Activity main = start("target/start-member.png");
        System.out.println("[AppStart] pending badge: " + ((TextView) main.findViewById(R.id.text_pending)).getText());
    }

    private static Activity start(String png) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        final Activity splash = launch(launch);
        System.out.println("[AppStart] " + splash.getClass().getSimpleName() + (splash.findViewById(R.id.progressBar1)
                .getVisibility() == View.VISIBLE ? ", waiting for the favorites" : ", 2 s"));
        // The splash's two seconds pass; a saved member waits for the favorites instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestSupport.waitUntil("the splash screen to open the next one", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Activity main = launch(shadowOf(splash).getNextStartedActivity());
        final ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestSupport.waitUntil("the app's requests", () -> requests.getActiveCount() == 0 && requests.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
        // Lets the snackbar and the tab indicator finish their animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(main, png);
        System.out.println("[AppStart] " + main.getClass().getSimpleName() + " -> " + png);
        return main;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void screenshot(Activity activity, String png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        decor.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
