// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// connect() connects at once; there are no connection callbacks.
package com.google.android.gms.common.api;

import android.content.Context;

public final class GoogleApiClient {

    private final Context mContext;
    private boolean mConnected;

    private GoogleApiClient(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public void connect() {
        mConnected = true;
    }

    public static final class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * The api is ignored, and build accepts a builder with none added, where the library's
         * build throws.
         */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext);
        }
    }
}
