/*
 * Holds a driver account record: contact and login details, a partner-driver link, status and
 * restriction flags, speed settings, rating and audit fields. Each field is tagged with
 * DataAttribute options such as maxLength, showChanged, titleField or dateFormat. The record is
 * built empty with its declared defaults or from JSON through the inherited initialize. It
 * identifies itself by Id and the driver caption resource and leaves the summary text untouched.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.Date;

import org.json.JSONObject;

public class Driver extends DataFactory
{
    @DataAttribute public Integer Id = 0;
    @DataAttribute public Integer Point = 0;
    @DataAttribute(maxLength = 50, showChanged = true) public String Email = "";
    @DataAttribute(maxLength = 20) public String Password = "";
    /**
     * The only field marked as the title field, which sets it apart from the record's other
     * attributes.
     */
    @DataAttribute(maxLength = 50, titleField = true, showChanged = true) public String Name = "";
    @DataAttribute public Integer Country = 852;
    @DataAttribute(maxLength = 20, showChanged = true) public String Phone = "";
    @DataAttribute public String PromotionCode = "";
    @DataAttribute public String Encrypted = "";
    @DataAttribute public Date Created;
    @DataAttribute public Integer CreatedUser = Driver.DEFAULT_USER;
    @DataAttribute public String CreatedUserNAME = "";
    @DataAttribute public Date Modified;
    @DataAttribute public Integer ModifiedUser = Driver.DEFAULT_USER;
    @DataAttribute public String ModifiedUserNAME = "";
    @DataAttribute(showChanged = true) public Integer LS_Customer = 0;
    /**
     * Unlike the other dates, this one carries a day-only format of yyyy-MM-dd.
     */
    @DataAttribute(dateFormat = "yyyy-MM-dd", showChanged = true) public Date Disabled;
    @DataAttribute(showChanged = true) public Boolean AutoUpdatePartner = true;
    /**
     * Unlike most fields here it has no default, so it stays null until JSON or the caller sets
     * it, while PartnerDriverNAME starts as "".
     */
    @DataAttribute public Integer PartnerDriver;
    @DataAttribute public String PartnerDriverNAME = "";
    @DataAttribute public Date PartnerDriverUpdated;
    @DataAttribute public Integer DisableSystemInvite = 0;
    @DataAttribute public Date LoggedIn;
    @DataAttribute public Integer SpeedPower = 100;
    @DataAttribute public Integer SpeedPenalty = 2500;
    @DataAttribute public String CURRENT_VRM = "";
    @DataAttribute public Boolean TRAINEE = false;
    @DataAttribute public Boolean INACTIVE = false;
    @DataAttribute public Boolean OGS = false;
    @DataAttribute public Boolean PENALTY = false;
    @DataAttribute public Boolean RESTRICT_INSTANT = false;
    @DataAttribute public Boolean RESTRICT_BOOKING = false;
    @DataAttribute public Boolean RESTRICT_ASSIGNMENT = false;
    @DataAttribute public Boolean RESTRICT_RESERVED = false;
    /**
     * RATING and COMPLETED have no defaults and stay null unless initialize supplies them.
     */
    @DataAttribute public Integer RATING;
    @DataAttribute public Integer COMPLETED;
    @DataAttribute(showChanged = true) public String Remark;
    @DataAttribute public Date PasswordChanged;

    public Driver(Resources resources)
    {
        super(resources);
    }

    /**
     * Field defaults are assigned before this body runs, so values from the JSON replace them
     * rather than being replaced by them.
     */
    public Driver(Resources resources, JSONObject json)
    {
        super(resources);
        initialize(json);
    }

    @Override
    public Integer getId()
    {
        return Id;
    }

    @Override
    public int getCaptionResId()
    {
        return R.string.lib_caption_driver;
    }

    /**
     * Setting the creator also sets the modifier, so a new record starts with both users equal;
     * setModifiedUser changes only the modifier.
     */
    @Override
    public void setCreatedUser(Integer createdUser)
    {
        this.CreatedUser = createdUser;
        this.ModifiedUser = createdUser;
    }

    @Override
    public void setModifiedUser(Integer modifiedUser)
    {
        this.ModifiedUser = modifiedUser;
    }

    /**
     * Leaves the summary empty, so this record adds no display text of its own.
     */
    @Override
    public void setSummary(Geocoder geocoder)
    {
    }
}
