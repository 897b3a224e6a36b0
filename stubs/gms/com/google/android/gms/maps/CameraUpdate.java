// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// Carries where the camera goes; a null zoom keeps the map's zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng mTarget;
    final Float mZoom;

    CameraUpdate(LatLng target, Float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
