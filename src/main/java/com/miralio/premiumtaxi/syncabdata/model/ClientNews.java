/*
 * Holds a news record with type, title, description, an effective-to-expired date window and audit
 * fields, described by DataAttribute annotations. The resources-only constructor starts a new item
 * valid from midnight today to midnight tomorrow. The JSON constructor leaves those dates to the
 * inherited initialize. setSummary leaves the summary text unchanged.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.BaseEnumeration;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class ClientNews extends DataFactory
{
    @DataAttribute public Integer Id = 0;
    @BaseEnumeration.EnumField(enumType = MyEnumeration.ClientNewsType.class)
    @DataAttribute(showChanged = true)
    public Integer Type = 0;
    @DataAttribute(maxLength = 100, showChanged = true) public String Title = "";
    @DataAttribute(showChanged = true) public String Description;
    @DataAttribute(showChanged = true) public Date Effective;
    @DataAttribute(showChanged = true) public Date Expired;
    @DataAttribute public Date Created;
    @DataAttribute public Integer CreatedUser = ClientNews.DEFAULT_USER;
    @DataAttribute public String CreatedUserNAME = "";
    @DataAttribute public Date Modified;
    @DataAttribute public Integer ModifiedUser = ClientNews.DEFAULT_USER;
    @DataAttribute public String ModifiedUserNAME = "";

    public ClientNews(Resources resources)
    {
        super(resources);
        // Hour, minute and second are set to zero but milliseconds are not, so both dates keep the
        // current millisecond. Created at 15:42, the item gets Effective at today's 00:00 and
        // Expired at tomorrow's 00:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        this.Effective = cal.getTime();
        // Calendar.add rolls the month and year over, so on the last day of a month Expired falls
        // on the first of the next month.
        cal.add(Calendar.DAY_OF_MONTH, 1);
        this.Expired = cal.getTime();
    }

    /**
     * Field initializers run first, then initialize(json) overwrites them; the midnight defaults
     * of the other constructor are not applied here.
     */
    public ClientNews(Resources resources, JSONObject json)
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
        return R.string.lib_caption_clientnews;
    }

    /**
     * Setting the creator also sets the modifier, so a new item starts with both users equal.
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
     * Gives no summary, so any PrimaryText or SecondaryText keeps its inherited value.
     */
    @Override
    public void setSummary(Geocoder geocoder)
    {
    }
}
