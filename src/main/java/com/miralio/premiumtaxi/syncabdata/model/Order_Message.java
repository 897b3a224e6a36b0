/*
 * Holds one chat message of an order as DataFactory attributes and builds its list text in
 * setSummary. The first line prefers the free text. Otherwise it looks up the preset code of
 * whichever side sent the message through MyEnumeration, so both preset fields are kept but only
 * one is read for a given Sender.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;
import android.text.TextUtils;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;

import java.util.Date;

import org.json.JSONObject;

/**
 * A message between customer and driver of one order. Sender 0 is the customer, whose preset is
 * a CustomerMessage code. Any other Sender is the driver, with a DriverMessage code. Description
 * holds free text.
 */
public class Order_Message extends DataFactory {
    @DataAttribute public Integer Id = 0;
    @DataAttribute public Integer Order = 0;
    @DataAttribute public Integer Sender = 0;
    @DataAttribute public Integer CustomerMessage = 0;
    @DataAttribute public Integer DriverMessage = 0;
    @DataAttribute public String Description;
    @DataAttribute public Date Created;

    public Order_Message(Resources resources) {
        super(resources);
    }

    public Order_Message(Resources resources, JSONObject json) {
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
     * PrimaryText is the free text, or else the display name of the sender's preset.
     * SecondaryText is the time sent as "yyyy-MM-dd HH:mm". The geocoder is not used.
     */
    @Override
    public void setSummary(Geocoder geocoder) {
        // TextUtils.isEmpty treats null and "" alike, so either kind of Description falls through
        // to the preset.
        if (!TextUtils.isEmpty(Description)) {
            PrimaryText = Description;
        } else if (Sender == 0) {
            // A new MyEnumeration.CustomerMessage is made from the model's resources on each call.
            PrimaryText = new MyEnumeration.CustomerMessage(mResources).getDisplayName(CustomerMessage);
        } else {
            PrimaryText = new MyEnumeration.DriverMessage(mResources).getDisplayName(DriverMessage);
        }
        // With a null Created both conversions print "null", giving "null null".
        SecondaryText = String.format(mLocale, "%tF %tR", Created, Created);
    }
}
