// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// Only the resource id is kept; nothing is decoded, so this never throws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
