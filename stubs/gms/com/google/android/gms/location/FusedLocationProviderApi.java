// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// getLastLocation asks the platform LocationManager (GPS, then network) and never throws: a provider
// that is missing or not permitted counts as having no fix. The client need not be connected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null)
                    return location;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
