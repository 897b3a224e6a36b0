// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class AutocompletePredictionBuffer extends DataBuffer<AutocompletePrediction> {

    private final Status mStatus;

    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(predictions);
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
