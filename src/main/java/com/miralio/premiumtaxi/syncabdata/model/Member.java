/*
 * Holds one customer account as DataFactory attributes, read from JSON through initialize or built
 * empty and filled in. Text fields start as empty strings, Country starts at 852 and Sex at 0,
 * while Birthday and PasswordChanged start null like Password. The caption id is 0 and the user
 * hooks do nothing.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;

import java.util.Date;

import org.json.JSONObject;

/**
 * A customer account. Id 0 is a guest. Sex is 0 for male and 1 for female. Password has no
 * default, so a member read without one sends null back rather than an empty password.
 */
public class Member extends DataFactory {
    @DataAttribute public Integer Id = 0;
    @DataAttribute public String Name = "";
    /**
     * The registration test picks a country in the form and reads 853 back from the stored row, so
     * this field holds the picked country's number.
     */
    @DataAttribute public Integer Country = 852;
    @DataAttribute public String Phone = "";
    @DataAttribute public String Email = "";
    @DataAttribute public String Password;
    @DataAttribute public Integer Sex = 0;
    @DataAttribute public Date Birthday;
    @DataAttribute public Date PasswordChanged;
    @DataAttribute public String VerifiedPhone = "";
    @DataAttribute public String VerifiedEmail = "";

    public Member(Resources resources) {
        super(resources);
    }

    public Member(Resources resources, JSONObject json) {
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

    /**
     * No summary text is built for members.
     */
    @Override
    public void setSummary(Geocoder geocoder) {
    }
}
