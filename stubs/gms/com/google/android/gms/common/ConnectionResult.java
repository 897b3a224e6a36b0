// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
