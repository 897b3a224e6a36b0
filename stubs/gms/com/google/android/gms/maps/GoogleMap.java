// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// The map keeps its markers and its camera; its view draws only the visible markers on a plain
// background (see draw). After each camera change,
// onCameraIdle is posted to the main looper, as the real map reports it once the camera stops.
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
    private OnCameraIdleListener mOnCameraIdleListener;

    GoogleMap() {
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        float zoom = update.mZoom != null ? update.mZoom : mCameraPosition.zoom;
        mCameraPosition = new CameraPosition.Builder().target(update.mTarget).zoom(zoom).build();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnCameraIdleListener != null)
                    mOnCameraIdleListener.onCameraIdle();
            }
        });
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    // Stand-in only, for tests: the markers on the map.
    public List<Marker> getMarkers() {
        return mMarkers;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void clear() {
        mMarkers.clear();
    }

    // Each visible marker's icon (or a dot) with its bottom centre at its position, projected around
    // the camera target in Web Mercator at 256 * 2^zoom dp per 360 degrees. No tiles, no roads.
    void draw(Canvas canvas, Resources resources, int width, int height) {
        canvas.drawColor(0xFFF2EFE9);
        Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
        dot.setColor(0xFFD32F2F);
        float density = resources.getDisplayMetrics().density;
        double scale = 256 * Math.pow(2, mCameraPosition.zoom) * density / (2 * Math.PI);
        LatLng target = mCameraPosition.target;
        for (Marker marker : mMarkers) {
            if (!marker.isVisible()) continue;
            LatLng p = marker.getPosition();
            float x = width / 2f + (float) (scale * Math.toRadians(p.longitude - target.longitude));
            float y = height / 2f - (float) (scale * (mercator(p.latitude) - mercator(target.latitude)));
            Bitmap icon = marker.getIconResource() == 0 ? null : BitmapFactory.decodeResource(resources, marker.getIconResource());
            if (icon != null)
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            else
                canvas.drawCircle(x, y, 6 * density, dot);
        }
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }

    // The layer and zoom settings below change only what a real map draws.
    public void setMinZoomPreference(float minZoomPreference) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public boolean setIndoorEnabled(boolean enabled) {
        return true;
    }

    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
