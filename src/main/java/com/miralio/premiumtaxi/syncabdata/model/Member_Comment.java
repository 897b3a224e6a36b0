/*
 * Holds one comment by a member on an order as DataFactory attributes, filled from JSON by
 * initialize or set field by field. Every field starts non-null: the ids and CancelReason at 0 and
 * Comment as an empty string. The caption id is 0 and the user and summary hooks do nothing.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;

import org.json.JSONObject;

/**
 * A member's comment on an order, posted with the reason when the member cancels it.
 * CancelReason holds a CancelReason code.
 */
public class Member_Comment extends DataFactory {
    @DataAttribute public Integer Id = 0;
    @DataAttribute public Integer Member = 0;
    @DataAttribute public Integer Order = 0;
    @DataAttribute public String Comment = "";
    @DataAttribute public Integer CancelReason = 0;

    public Member_Comment(Resources resources) {
        super(resources);
    }

    public Member_Comment(Resources resources, JSONObject json) {
        super(resources);
        initialize(json);
    }

    @Override
    public Integer getId() {
        return Id;
    }

    @Override
    public int getCaptionResId() {
        return 0;
    }

    @Override
    public void setCreatedUser(Integer user) {
    }

    @Override
    public void setModifiedUser(Integer user) {
    }

    @Override
    public void setSummary(Geocoder geocoder) {
    }
}
