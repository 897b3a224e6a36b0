// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
