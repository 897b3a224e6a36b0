/*
 * Holds one booking as DataFactory attributes: the customer, car and payment choices, the pickup
 * and destination with their coordinates, the contacts and the driver's details. Orders come from
 * JSON through initialize or are built empty and filled in. setSummary turns an order into two
 * lines of list text. The caption id is 0 and the user hooks do nothing, so no extra bookkeeping
 * runs on create or edit.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;

import java.util.Date;

import org.json.JSONObject;

/**
 * A booking. Status and ConfirmedStatus hold OrderStatus codes, CarType a Car_Type code and
 * PaymentType a PaymentType code. Addition lists OrderAddition codes as "1;3;". The fields the
 * screens unbox or dereference start non-null, and JSON nulls keep those defaults.
 */
public class Order extends DataFactory {
    @DataAttribute public Integer Id = 0;
    @DataAttribute public Integer Status = 0;
    @DataAttribute public Integer ConfirmedStatus = 0;
    /**
     * A new order starts as the SYNCAB car type, and setSummary passes this value to
     * Car_Type.getDisplayName.
     */
    @DataAttribute public Integer CarType = MyEnumeration.Car_Type.SYNCAB;
    @DataAttribute public Integer PaymentType = 0;
    @DataAttribute public Integer EstimateWaiting = 0;
    /**
     * Country starts at 852, the same default as Member.Country.
     */
    @DataAttribute public Integer Country = 852;
    @DataAttribute public Integer Member = 0;
    @DataAttribute public Integer Vehicle = 0;
    @DataAttribute public Date ServiceDate;
    @DataAttribute public Date LastServiceDate;
    @DataAttribute public Date TripOrder_DATE;
    @DataAttribute public Integer TripOrderId;
    @DataAttribute public String PickUp = "";
    /**
     * The coordinates have no default, so an order built empty has null latitude and longitude
     * until they are set.
     */
    @DataAttribute public Double PickUpGeoLAT;
    @DataAttribute public Double PickUpGeoLNG;
    @DataAttribute public String Destination = "";
    @DataAttribute public Double DestinationGeoLAT;
    @DataAttribute public Double DestinationGeoLNG;
    @DataAttribute public String ContactPerson = "";
    @DataAttribute public String ContactPhone = "";
    @DataAttribute public String Passenger = "";
    @DataAttribute public String PassengerPhone = "";
    @DataAttribute public String FlightNumber = "";
    @DataAttribute public String RouteRequest = "";
    @DataAttribute public String Remark = "";
    @DataAttribute public String Addition = "";
    /**
     * Null until the order is rated.
     */
    @DataAttribute public Integer Rating;
    @DataAttribute public String Comment = "";
    @DataAttribute public Integer DURATION = 0;
    @DataAttribute public String Vehicle_VRM = "";
    @DataAttribute public String Vehicle_PHONE = "";
    @DataAttribute public String DriverNAME = "";
    /**
     * The device login test sets this to the app's GCM id before posting the order.
     */
    @DataAttribute public String GCM_Id;
    @DataAttribute public Integer Langague = 0;

    public Order(Resources resources) {
        super(resources);
    }

    /**
     * As in the other models, no summary is built here. Call setSummary to fill PrimaryText and
     * SecondaryText.
     */
    public Order(Resources resources, JSONObject json) {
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
     * PrimaryText is the service time and the car type name, SecondaryText the route from pickup
     * to destination. The geocoder is not used, so it may be null. A null ServiceDate prints
     * "null".
     */
    @Override
    public void setSummary(Geocoder geocoder) {
        // The four %t conversions all read ServiceDate in the locale from DataFactory: abbreviated
        // month, two-digit day, abbreviated weekday, then 24-hour time. A service at 14:05
        // therefore ends its date part with "14:05" before the car type name.
        PrimaryText = String.format(mLocale, "%tb %td %ta %tR %s", ServiceDate, ServiceDate, ServiceDate, ServiceDate,
                new MyEnumeration.Car_Type(mResources).getDisplayName(CarType));
        // No locale is passed here, and with only %s conversions the locale does not change the
        // result.
        SecondaryText = String.format("%s → %s", PickUp, Destination);
    }
}
