/*
 * Represents a vehicle record: registration, type code, accepted payment codes, phone, Wi-Fi
 * details, latest online, offline and login times, latest driver and position, counters, and
 * created/modified stamps. setSummary turns these fields into HTML and parses it into the
 * inherited SPANNED_Id and SPANNED_Content. It also formats TEXT_Created and TEXT_Modified, and it
 * reads mResources, so the resources passed to the constructor must be usable. Static helpers
 * group Car_Type codes and build the filter definitions for vehicle lists.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;
import android.text.Html;

import com.miralio.premiumtaxi.syncabdata.BaseEnumeration;
import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.HKDistrict;
import com.miralio.premiumtaxi.syncabdata.MyApplication;
import com.miralio.premiumtaxi.syncabdata.MyEnumeration;
import com.miralio.premiumtaxi.syncabdata.MyFilterItem;
import com.miralio.premiumtaxi.syncabdata.MyHtmlTagHandler;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class Vehicle extends DataFactory {

	@DataAttribute
	public Integer Id = 0;

	@DataAttribute(showChanged = true, maxLength = 10, required = true, titleField = true)
	public String VRM = "";

	/**
	 * Defaults to Car_Type SYNCAB. It is a summary field, and changes to it are shown.
	 */
	@DataAttribute(showChanged = true, summaryField = true)
	@BaseEnumeration.EnumField(enumType = MyEnumeration.Car_Type.class)
	public Integer Type = MyEnumeration.Car_Type.SYNCAB;

	@DataAttribute(showChanged = true)
	@BaseEnumeration.EnumStringField(enumType = MyEnumeration.PaymentType.class)
	public String PaymentType = "0;1;2;3;";

	@DataAttribute(showChanged = true, maxLength = 10, required = true, summaryField = true)
	public String Phone = "";

	@DataAttribute(showChanged = true, maxLength = 50)
	public String Description = "";

	@DataAttribute
	public String WIFI_SSID = "";

	@DataAttribute
	public String WIFI_PASS = "";

	@DataAttribute
	public String GCM_Id;

	@DataAttribute
	public Date LatestOnline;

	@DataAttribute
	public Date LatestOffline;

	@DataAttribute
	public Date LatestLogin;

	@DataAttribute
	public Integer LatestDriver;

	@DataAttribute
	public String LatestDriverNAME = "";

	@DataAttribute
	public Double LatestLocationLAT;

	@DataAttribute
	public Double LatestLocationLNG;

	@DataAttribute
	public Integer OrderCount;

	@DataAttribute
	public Integer SurchargeCount;

	@DataAttribute(showChanged = true)
	public String Remark;

	@DataAttribute(dateFormat = "yyyy-MM-dd", showChanged = true)
	public Date Disabled;

	//-- CREATED
	@DataAttribute
	public Date Created;
	@DataAttribute
	public Integer CreatedUser = DEFAULT_USER;
	@DataAttribute
	public String CreatedUserNAME = "";

	//-- MODIFIED
	@DataAttribute
	public Date Modified;
	@DataAttribute
	public Integer ModifiedUser = DEFAULT_USER;
	@DataAttribute
	public String ModifiedUserNAME = "";

	@DataAttribute
	public Boolean Sandbox = false;

	@DataAttribute
	public Integer AppVersion = 0;

	@DataAttribute
	public String IMEI = "";

	public Vehicle(Resources resources) {
		super(resources);
	}

	public Vehicle(Resources resources, JSONObject response) {
		super(resources);
		this.initialize(response);
	}

	@Override
	public Integer getId() {
		return this.Id;
	}

	@Override
	public void setSummary(Geocoder GEO) {

        String sSPANNED_Id = String.format("<b>%s</b>", this.VRM);
        if (this.LatestLogin != null) {
            sSPANNED_Id += String.format("<br /><font color='%s'>%s</font>", MyApplication.COLOR_BLUE, this.LatestDriverNAME);
        }
        sSPANNED_Id += String.format(Locale.TRADITIONAL_CHINESE, "<br /><i>Id: %d</i>", this.Id);

		String text = String.format(Locale.TRADITIONAL_CHINESE, "[%s]: <font color='%s'>%s</font> [%s]: <font color='%s'>%d</font>",
				this.mResources.getString(R.string.lib_caption_vehicle_IMEI), MyApplication.COLOR_BLUE, this.IMEI,
				this.mResources.getString(R.string.lib_caption_vehicle_AppVersion), MyApplication.COLOR_BLUE, this.AppVersion);
        // The location line is added only for a non-null, non-zero latitude. If the district
        // lookup finds nothing, the district name stays empty and the colour stays blue.
        if (this.LatestLocationLAT != null && this.LatestLocationLAT != 0) {
            String sDistrict = "";
            String sColor = MyApplication.COLOR_BLUE;

            HKDistrict objDistrict = HKDistrict.getDistrict(this.LatestLocationLAT, this.LatestLocationLNG);
            if (objDistrict != null) {
                sDistrict = this.mResources.getString(objDistrict.NameRes);
                sColor = objDistrict.getColorCode();
            }
            // Formats LatestOnline as a time (%tT), then the abbreviated month (%tb) and the day
            // of month (%te), followed by the day-unit string. The month wording follows the
            // TRADITIONAL_CHINESE locale.
            text += String.format(Locale.TRADITIONAL_CHINESE, "<br />[%s]: <font color='%s'>%s</font><font color='%s'>@%tT (%tb %te%s)</font>",
                    this.mResources.getString(R.string.lib_caption_vehicle_location), sColor, sDistrict, MyApplication.COLOR_BLUE,
                    this.LatestOnline, this.LatestOnline, this.LatestOnline, this.mResources.getString(R.string.lib_unit_day));
        }
        // Parses with no image getter and passes tags that Html does not handle itself to
        // MyHtmlTagHandler.
        this.SPANNED_Id = Html.fromHtml(sSPANNED_Id, null, new MyHtmlTagHandler());
		this.SPANNED_Content = Html.fromHtml(text, null, new MyHtmlTagHandler());
		// %tF gives year-month-day and %tR gives 24-hour hour:minute, so each stamp reads as a
		// date, a time and the user name in brackets.
		this.TEXT_Created = String.format(Locale.TRADITIONAL_CHINESE, "%tF %tR (%s)", this.Created, this.Created, this.CreatedUserNAME);
		this.TEXT_Modified = String.format(Locale.TRADITIONAL_CHINESE, "%tF %tR (%s)", this.Modified, this.Modified, this.ModifiedUserNAME);

	}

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
		return R.string.lib_caption_vehicle;
	}

	/**
	 * Only the three plain taxi types pass. The SYNCAB codes never do, so SYNCAB gives false.
	 */
	public static boolean isSPT(int carType) {
		return (
				carType == MyEnumeration.Car_Type.URBAN_TAXI ||
						carType == MyEnumeration.Car_Type.NT_TAXI ||
						carType == MyEnumeration.Car_Type.LANTAU_TAXI
		);
	}

	/**
	 * URBAN_TAXI and SYNCAB both pass, so the default Type of a new Vehicle counts as urban but
	 * not as SPT.
	 */
	public static boolean isURBAN(int carType) {
		return (
				carType == MyEnumeration.Car_Type.URBAN_TAXI ||
						carType == MyEnumeration.Car_Type.SYNCAB
		);
	}

	/**
	 * Only NT_TAXI and SYNCAB_NT pass. Any other code, such as SYNCAB, gives false.
	 */
	public static boolean isNT(int carType) {
		return (
				carType == MyEnumeration.Car_Type.NT_TAXI ||
						carType == MyEnumeration.Car_Type.SYNCAB_NT
		);
	}

	public static boolean isLANTAU(int carType) {
		return (
				carType == MyEnumeration.Car_Type.LANTAU_TAXI ||
						carType == MyEnumeration.Car_Type.SYNCAB_LT
		);
	}

	/**
	 * Builds three filters keyed by property name. type is a multi-choice over all Car_Type
	 * display names, with their codes as values. disable and sandbox are both single choices
	 * labelled NotSet, No and Yes. disable maps those labels to -1, 0 and 1 and starts at 0, while
	 * sandbox maps them to 0, 1 and 2 and starts at 1, so the same label carries different numbers
	 * in each filter.
	 */
	public static MyFilterItem[] getFilterItem(Resources resources) {
		return new MyFilterItem[]{
				new MyFilterItem(resources)
						.setCaption(resources.getString(R.string.lib_caption_order_CarType))
						.setPropertyName("type")
						.setPropertyType("multi_choice")
						.setChoices(new MyEnumeration.Car_Type(resources).getDisplayNames())
						.setChoicesValue(new MyEnumeration.Car_Type(resources).getCodes()),
				new MyFilterItem(resources)
						.setCaption(resources.getString(R.string.lib_caption_vehicle_Disabled))
						.setPropertyName("disable")
						.setPropertyType("single_choice")
						.setValue("0")
						.setChoices(new String[]{"NotSet", "No", "Yes"}) //-- -1=Not Set, 0=No, 1=Yes
						.setChoicesValue(new ArrayList<>(Arrays.asList(-1, 0, 1))),
				new MyFilterItem(resources)
						.setCaption(resources.getString(R.string.lib_caption_order_Sandbox))
						.setPropertyName("sandbox")
						.setPropertyType("single_choice")
						.setValue("1")
						.setChoices(new String[]{"NotSet", "No", "Yes"})
						.setChoicesValue(new ArrayList<>(Arrays.asList(0, 1, 2)))
		};
	}
}
