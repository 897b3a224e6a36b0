// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// The texts are plain: the style argument is ignored.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final Place mPlace;

    AutocompletePrediction(Place place) {
        mPlace = place;
    }

    public String getPlaceId() {
        return mPlace.mId;
    }

    public CharSequence getPrimaryText(CharacterStyle matchStyle) {
        return mPlace.mName;
    }

    public CharSequence getSecondaryText(CharacterStyle matchStyle) {
        return mPlace.mAddress;
    }
}
