/*
 * Holds a flight's number, cities, status and incident text as DataFactory attributes, and every
 * one of them starts as an empty string. The JSON constructor calls initialize only after super
 * has taken the resources. The caption id is 0 and the user and summary hooks do nothing.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;

import org.json.JSONObject;

/**
 * The state of one flight, as text. It is not a stored record, so it has no Id. IncidentMessage
 * starts as "", because the main screen appends it to a TextView.
 */
public class FlightStatus extends DataFactory {
    @DataAttribute public String FlightNumber = "";
    @DataAttribute public String DepatureCityCode = "";
    @DataAttribute public String DepatureCity = "";
    @DataAttribute public String ArrivalCityCode = "";
    @DataAttribute public String Status = "";
    @DataAttribute public String IncidentMessage = "";

    public FlightStatus(Resources resources) {
        super(resources);
    }

    public FlightStatus(Resources resources, JSONObject json) {
        super(resources);
        initialize(json);
    }

    @Override
    public Integer getId() {
        return null;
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
