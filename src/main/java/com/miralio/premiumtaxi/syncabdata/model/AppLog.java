/*
 * Carries one crash report as DataFactory attributes, either built empty and filled field by field
 * or filled from JSON by initialize. Id starts at 0 and the text fields start null. The caption id
 * is 0 and the user and summary hooks do nothing, so the record has nothing beyond these six
 * fields.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;

import org.json.JSONObject;

/**
 * A crash report that MyExceptionHandler posts. Message may be null.
 */
public class AppLog extends DataFactory {
    @DataAttribute public Integer Id = 0;
    @DataAttribute public String GCM_Id;
    @DataAttribute public String Device;
    @DataAttribute public String Package;
    @DataAttribute public String Message;
    @DataAttribute public String StackTrace;

    public AppLog(Resources resources) {
        super(resources);
    }

    public AppLog(Resources resources, JSONObject json) {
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
