/*
 * Splash screen that forwards to MainActivity. When a member with a positive Id is set but
 * favorites are not loaded, it shows a progress bar and waits for app.updateFavorites to call
 * back. Otherwise it opens main after a fixed delay, or at once when the background image is
 * tapped.
 */
package com.miralio.premiumtaxi.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        final View progressBar = findViewById(R.id.progressBar1);
        MainApplication app = (MainApplication) getApplication();
        // Returning here skips the timer and tap handler, so the favorites callback is the only
        // way on.
        if (app.member != null && app.member.Id > 0 && app.favorites == null) {
            progressBar.setVisibility(View.VISIBLE);
            app.updateFavorites(new MainApplication.FavoriteUpdateCallback() {
                @Override
                public void onFavoriteUpdated() {
                    startMain();
                }
            }, false);
            return;
        } else
            progressBar.setVisibility(View.GONE);

        final Handler handler = new Handler();
        final Runnable openMain = new Runnable() {
            public void run() {
                startMain();
            }
        };

        // Main opens after 2000 ms unless a tap removes this runnable first and opens it directly.
        handler.postDelayed(openMain, 2000);
        View image_background = findViewById(R.id.image_background);
        image_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacks(openMain);
                startMain();
            }
        });
    }

    /**
     * Finishing removes the splash from the back stack. Once the splash is finishing (left with
     * back, or main already started), main is not started again.
     */
    private void startMain() {
        if (isFinishing()) return;
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }
}
