// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataBuffer;

import java.util.List;

public final class PlaceBuffer extends DataBuffer<Place> {

    private final Status mStatus;

    PlaceBuffer(Status status, List<Place> places) {
        super(places);
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
