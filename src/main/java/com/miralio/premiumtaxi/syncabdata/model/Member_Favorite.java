/*
 * Holds one saved place as DataFactory attributes and turns it into list text through setSummary.
 * The name becomes the first line. The second line comes from HKLocation.getAddressName for the
 * stored coordinates when a Geocoder is given. Its caption is the lib_caption_member_favorite
 * string.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.R;

import org.json.JSONObject;

/**
 * A place a member saved under a name. Id 0 is an item not yet saved.
 */
public class Member_Favorite extends DataFactory {
    @DataAttribute public Integer Id = 0;
    @DataAttribute public Integer Member = 0;
    @DataAttribute public String Name = "";
    @DataAttribute public Double LocationLAT;
    @DataAttribute public Double LocationLNG;

    public Member_Favorite(Resources resources) {
        super(resources);
    }

    public Member_Favorite(Resources resources, JSONObject json) {
        super(resources);
        initialize(json);
    }

    @Override
    public Integer getId() {
        return Id;
    }

    @Override
    public int getCaptionResId() {
        return R.string.lib_caption_member_favorite;
    }

    @Override
    public void setCreatedUser(Integer user) {
    }

    @Override
    public void setModifiedUser(Integer user) {
    }

    /**
     * PrimaryText is the name. SecondaryText is the geocoded address of the location, or "" when
     * there is no geocoder or no location; FavoriteFragment then takes the address of the map
     * centre instead.
     */
    @Override
    public void setSummary(Geocoder geocoder) {
        PrimaryText = Name;
        // Cleared first so that a second call without a geocoder or a location does not keep an
        // older address.
        SecondaryText = "";
        // A latitude of exactly 0 counts as no location, so the address lookup is skipped.
        if (geocoder != null && LocationLAT != null && LocationLAT != 0) {
            try {
                SecondaryText = HKLocation.getAddressName(mResources, geocoder, new LatLng(LocationLAT, LocationLNG));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
