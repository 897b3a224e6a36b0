/*
 * Turns search text into SearchResult entries limited to the area HKLocation defines. Geocoder is
 * asked for up to five matches inside the box from HKLocation.HKlowerLeft to HKupperRight. Each
 * match is filtered, labelled with its district and given a short name. A geocoder I/O failure
 * propagates to the caller.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class HKAddress {
    public static List<SearchResult> getSearchResult(Resources res, Geocoder geocoder, String searchName) throws Exception {
        // Null or empty input returns null, while a device without a Geocoder backend gets an
        // empty list, so callers must handle both.
        if (searchName == null || searchName.equals(""))
            return null;

        List<Address> addressList = null;
        if (Geocoder.isPresent())
            addressList = geocoder.getFromLocationName(searchName, 5, HKLocation.HKlowerLeft.latitude, HKLocation.HKlowerLeft.longitude, HKLocation.HKupperRight.latitude, HKLocation.HKupperRight.longitude);
        List<HKAddress.SearchResult> results = new ArrayList<>();

        if (addressList != null)
            for (Address address : addressList) {
                if (!address.hasLatitude() || !address.hasLongitude())
                    continue;
                // A null country code is kept; only a different non-null code is dropped, and the
                // point must still pass HKLocation.isHongKong.
                if (address.getCountryCode() != null && !address.getCountryCode().equals("HK"))
                    continue;
                LatLng latLong = new LatLng(address.getLatitude(), address.getLongitude());
                if (!HKLocation.isHongKong(latLong))
                    continue;
                String addr = HKLocation.getAddressName(address);

                String prefix = "";
                HKDistrict distr = HKDistrict.getDistrict(latLong);
                if (distr != null)
                    prefix = String.format("[%s] ", res.getString(distr.NameRes));

                String choiceName = prefix + addr;
                // ShortName is the feature name when present, else the thoroughfare, which may
                // itself be null.
                String shortName = address.getThoroughfare();
                if (address.getFeatureName() != null)
                    shortName = address.getFeatureName();

                HKAddress.SearchResult result = new HKAddress.SearchResult();
                result.Keyword = searchName;
                result.ChoiceName = choiceName;
                result.AddressName = addr;
                result.ShortName = shortName;
                result.Location = latLong;

                results.add(result);
            }
        return results;
    }

    public static class SearchResult {
        public String Keyword;
        public String ChoiceName;
        public String AddressName;
        public String ShortName;
        public LatLng Location;
    }
}
