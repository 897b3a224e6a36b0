// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// Names an API for GoogleApiClient.Builder.addApi (LocationServices.API, Places.GEO_DATA_API).
package com.google.android.gms.common.api;

public final class Api {
}
