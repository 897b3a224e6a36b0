// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    final String mId;
    final String mName;
    final String mAddress;
    private final LatLng mLatLng;

    Place(String id, String name, String address, double latitude, double longitude) {
        mId = id;
        mName = name;
        mAddress = address;
        mLatLng = new LatLng(latitude, longitude);
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
