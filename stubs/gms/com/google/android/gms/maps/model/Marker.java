// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// A marker holds its values; the stand-in's map view draws the visible ones.
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private boolean mVisible;
    private String mTitle;
    private String mSnippet;

    public Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mIcon = options.mIcon;
        mVisible = options.mVisible;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isVisible() {
        return mVisible;
    }

    // Stand-in only, for the map view: the icon's drawable resource, or 0 without an icon.
    public int getIconResource() {
        return mIcon == null ? 0 : mIcon.mResourceId;
    }

    public void setIcon(BitmapDescriptor iconDescriptor) {
        mIcon = iconDescriptor;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void setPosition(LatLng latlng) {
        mPosition = latlng;
    }
}
