/*
 * Holds one status-log entry of an order as a DataFactory record. Its fields carry the order id,
 * status and driver cancel-reason codes, creation and approval times with user ids and names, and
 * a memo. The JSON constructor passes the response to the inherited initialize, and the
 * resources-only constructor keeps the field defaults. The summary and user-stamp hooks are empty,
 * so this class itself never writes to any field after construction.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.BaseEnumeration;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.Date;

import org.json.JSONObject;

public class Order_StatusLog extends DataFactory {
    @DataAttribute
    public Integer Id = 0;
    @DataAttribute
    public Integer Order = 0;
    /**
     * Status and CancelReason hold integer codes, and their EnumField annotations tie them to the
     * named enumeration classes. Both start at 0.
     */
    @BaseEnumeration.EnumField(enumType = MyEnumeration.OrderStatus.class)
    @DataAttribute
    public Integer Status = 0;
    @DataAttribute
    public Date Created;
    @BaseEnumeration.EnumField(enumType = MyEnumeration.DriverCancelReason.class)
    @DataAttribute
    public Integer CancelReason = 0;
    @DataAttribute
    public Integer CreatedDriver;
    @DataAttribute
    public String CreatedDriverNAME = "";
    @DataAttribute
    public Date Approved;
    @DataAttribute
    public Integer ApprovedUser;
    @DataAttribute
    public String ApprovedUserNAME = "";
    @DataAttribute
    public String Memo;

    public Order_StatusLog(Resources resources) {
        super(resources);
    }

    public Order_StatusLog(Resources resources, JSONObject response) {
        super(resources);
        this.initialize(response);
    }

    @Override
    public Integer getId() {
        return this.Id;
    }

    @Override
    public void setSummary(Geocoder GEO) {

    }

    @Override
    public void setCreatedUser(Integer user) {

    }

    @Override
    public void setModifiedUser(Integer user) {

    }

    @Override
    public int getCaptionResId() {
        return R.string.lib_caption_order_Status;
    }
}
