/*
 * Stores a holiday: a country code, a description and a date, plus created and modified stamps.
 * Description and Date are flagged to show changes. Description is the title field and is capped
 * at 50 characters, and Date uses the day-only yyyy-MM-dd format. Unlike the empty hooks in the
 * simpler records here, the user-stamp hooks write the user ids.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.Date;

import org.json.JSONObject;

public class SystemHoliday extends DataFactory {

    @DataAttribute
    public Integer Id = 0;

    @DataAttribute
    public Integer Country = 852;

    @DataAttribute(showChanged = true, maxLength = 50, titleField = true)
    public String Description = "";

    @DataAttribute(showChanged = true, dateFormat = "yyyy-MM-dd")
    public Date Date;

    @DataAttribute
    public Date Created;
    @DataAttribute
    public Integer CreatedUser = DEFAULT_USER;

    @DataAttribute
    public Date Modified;
    @DataAttribute
    public Integer ModifiedUser = DEFAULT_USER;

    public SystemHoliday(Resources resources) {
        super(resources);
    }

    public SystemHoliday(Resources resources, JSONObject response) {
        super(resources);
        this.initialize(response);
    }

    @Override
    public Integer getId() {
        return this.Id;
    }

    @Override
    public void setSummary(Geocoder GEO) { }

    @Override
    public void setCreatedUser(Integer user) {
        this.CreatedUser = user;
        this.ModifiedUser = user;
    }

    @Override
    public void setModifiedUser(Integer user) {
        this.ModifiedUser = user;
    }

    @Override
    public int getCaptionResId() {
        return R.string.lib_caption_systemholiday;
    }
}
