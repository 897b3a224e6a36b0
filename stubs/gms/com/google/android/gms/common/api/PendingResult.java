// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// The result is ready when the call returns: await hands it back at once, and a callback is
// posted to the main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class PendingResult<R> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    /**
     * Ignores time and units and, unlike the library, does not throw on the main thread.
     */
    public R await(long time, TimeUnit units) {
        return mResult;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(mResult);
            }
        });
    }
}
