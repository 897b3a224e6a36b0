/*
 * Describes a country entry with an IDD code, a name, a Name_Chi name and an optional disable
 * date. The JSON constructor fills it through the inherited initialize. Its hooks are empty, and
 * its caption comes from lib_caption_systemCountry.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.Date;

import org.json.JSONObject;

public class SystemCountry extends DataFactory {

    @DataAttribute
    public Integer Id = 0;

    @DataAttribute
    public String IDD_Code = "";

    @DataAttribute
    public String Name = "";

    @DataAttribute
    public String Name_Chi = "";

    /**
     * Disabled has no default, so it stays null unless a value is supplied.
     */
    @DataAttribute
    public Date Disabled;

    public SystemCountry(Resources resources) {
        super(resources);
    }

    public SystemCountry(Resources resources, JSONObject response) {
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
    public void setCreatedUser(Integer user) { }

    @Override
    public void setModifiedUser(Integer user) { }

    @Override
    public int getCaptionResId() {
        return R.string.lib_caption_systemCountry;
    }
}
