// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// Shows a plain view that draws the map's visible markers (GoogleMap.draw).
// getMapAsync always posts onMapReady to the main looper, never calling it inline.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap mMap = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                mMap.draw(canvas, getResources(), getWidth(), getHeight());
            }
        };
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mMap);
            }
        });
    }
}
