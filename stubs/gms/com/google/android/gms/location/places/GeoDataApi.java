// Stand-in for Google Play services, used here because the real library cannot run under Robolectric.
// Searches a small list of well-known Hong Kong places instead of Google's servers.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

/**
 * Answers both lookups from the fixed PLACES list, and every buffer it returns carries status code
 * 0, which isSuccess reports as success.
 */
public final class GeoDataApi {

    private static final Place[] PLACES = {
            new Place("hkg-airport", "Hong Kong International Airport", "1 Sky Plaza Road, Chek Lap Kok, Lantau Island", 22.308919, 113.914603),
            new Place("mtr-central", "Central Station", "Des Voeux Road Central, Central, Hong Kong Island", 22.281944, 114.158056),
            new Place("mtr-tsim-sha-tsui", "Tsim Sha Tsui Station", "Nathan Road, Tsim Sha Tsui, Kowloon", 22.297500, 114.172222),
            new Place("mtr-kowloon", "Kowloon Station", "1 Austin Road West, West Kowloon, Kowloon", 22.304444, 114.161389),
            new Place("mtr-sha-tin", "Sha Tin Station", "Sha Tin Centre Street, Sha Tin, New Territories", 22.382778, 114.187222),
            new Place("mtr-tung-chung", "Tung Chung Station", "Tat Tung Road, Tung Chung, Lantau Island", 22.289444, 113.941111),
            new Place("hkcec", "Hong Kong Convention and Exhibition Centre", "1 Expo Drive, Wan Chai, Hong Kong Island", 22.283056, 114.173611),
            new Place("peak-tower", "The Peak Tower", "128 Peak Road, The Peak, Hong Kong Island", 22.271111, 114.150000),
            new Place("ocean-park", "Ocean Park", "180 Wong Chuk Hang Road, Aberdeen, Hong Kong Island", 22.246111, 114.175556),
            new Place("disneyland", "Hong Kong Disneyland", "Hong Kong Disneyland Resort, Lantau Island", 22.313056, 114.041389)
    };

    GeoDataApi() {
    }

    // Keeps the places whose name or address contains the query, ignoring case, and that lie inside the bounds.
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client, String query,
                                                                                  LatLngBounds bounds, AutocompleteFilter filter) {
        String text = query.trim().toLowerCase();
        ArrayList<AutocompletePrediction> predictions = new ArrayList<>();
        // Unlike the real API, which only biases results toward the bounds and applies the filter,
        // this drops places outside the bounds and ignores the filter.
        for (Place place : PLACES) {
            if ((place.mName.toLowerCase().contains(text) || place.mAddress.toLowerCase().contains(text))
                    && bounds.contains(place.getLatLng()))
                predictions.add(new AutocompletePrediction(place));
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0), predictions));
    }

    // Unknown ids are left out, so the buffer may be empty.
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        ArrayList<Place> places = new ArrayList<>();
        for (String placeId : placeIds) {
            for (Place place : PLACES) {
                if (place.mId.equals(placeId))
                    places.add(place);
            }
        }
        return new PendingResult<>(new PlaceBuffer(new Status(0), places));
    }
}
