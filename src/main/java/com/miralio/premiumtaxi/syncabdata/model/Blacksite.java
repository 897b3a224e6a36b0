/*
 * Holds a location record with coordinates, address, driver and audit fields, described by
 * DataAttribute annotations and filled from JSON through the inherited initialize. setSummary
 * builds two display lines. The primary line is a bracketed district name followed by a geocoded
 * address. The secondary line is the creation date and time.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;
import android.util.Log;

import com.miralio.premiumtaxi.syncabdata.BaseEnumeration;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.HKDistrict;
import com.miralio.premiumtaxi.syncabdata.HKLocation;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import org.json.JSONObject;

public class Blacksite extends DataFactory
{
    @DataAttribute public Integer Id = 0;
    @BaseEnumeration.EnumField(enumType = MyEnumeration.BlacksiteType.class)
    @DataAttribute(showChanged = true)
    public Integer Type = 0;
    @DataAttribute(required = true, showChanged = true)
    public Double LocationLAT;
    @DataAttribute(required = true, showChanged = true)
    public Double LocationLNG;
    @DataAttribute public Integer Driver = 0;
    @DataAttribute public String DriverNAME = "";
    public Date PROMPTED;
    @DataAttribute(maxLength = 50) public String LocationAddress = "";
    @DataAttribute(showChanged = true) public String Remark;
    @DataAttribute public Date Created;
    @DataAttribute public Integer CreatedUser = Blacksite.DEFAULT_USER;
    @DataAttribute public String CreatedUserNAME = "";
    @DataAttribute public Date Modified;
    @DataAttribute public Integer ModifiedUser = Blacksite.DEFAULT_USER;
    @DataAttribute public String ModifiedUserNAME = "";

    public Blacksite(Resources resources)
    {
        super(resources);
    }

    /**
     * Java runs the field initializers before this body, so initialize(json) starts from the
     * declared defaults and can overwrite them.
     */
    public Blacksite(Resources resources, JSONObject json)
    {
        super(resources);
        initialize(json);
    }

    @Override
    public int getCaptionResId()
    {
        // 0 is not a valid Android resource ID, so this record supplies no caption resource.
        return 0;
    }

    @Override
    public Integer getId()
    {
        return null;
    }

    /**
     * Setting the creator also sets the modifier, so a new record starts with both users equal.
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

    @Override
    public void setSummary(Geocoder geocoder)
    {
        // A null or zero latitude is treated as no location: PrimaryText is left unchanged and
        // only SecondaryText is rebuilt.
        if (LocationLAT != null && LocationLAT != 0)
        {
            LatLng latLng = new LatLng(LocationLAT, LocationLNG);
            HKDistrict district = HKDistrict.getDistrict(latLng);
            // When no district matches, the prefix is "[] ".
            PrimaryText = String.format("[%s] ", district != null ? mResources.getString(district.NameRes) : "");
            if (geocoder != null)
            {
                String address = null;
                // Try the geocoder lookup up to three times.
                int retry = 0;
                while (retry < 3)
                {
                    try
                    {
                        address = HKLocation.getAddressName(mResources, geocoder, latLng);
                        Log.i("Blacksite", address);
                        break;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        retry++;
                    }
                }
                if (address != null)
                {
                    PrimaryText += address;
                }
            }
        }
        // Created is passed twice because each %t specifier takes its own argument; %tF gives
        // yyyy-MM-dd and %tR gives HH:mm in 24-hour form.
        SecondaryText = String.format(mLocale, "%tF %tR", Created, Created);
    }
}
