/*
 * Holds one vehicle malfunction record in annotated public fields for the DataFactory base, built
 * either empty from resources or filled from a JSON object, and keeps track of which user created
 * and last modified it.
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

public class Vehicle_Malfunction extends DataFactory {
	@DataFactory.DataAttribute
	public Integer Id = 0;
	@DataFactory.DataAttribute
	public Integer Vehicle = 0;
	@DataFactory.DataAttribute(titleField = true)
	public String Vehicle_VRM = "";
	/**
	 * Type stores an integer code from the MalfunctionType enumeration, not the enum itself.
	 */
	@BaseEnumeration.EnumField(enumType = MyEnumeration.MalfunctionType.class)
	@DataFactory.DataAttribute(showChanged = true)
	public Integer Type = 0;
	@DataFactory.DataAttribute
	public Integer Driver = 0;
	@DataFactory.DataAttribute
	public String Driver_NAME = "";
	@DataFactory.DataAttribute(showChanged = true)
	public String Remark;
	/**
	 * Settled uses a date-only format, so any time of day is not part of its text form.
	 */
	@DataFactory.DataAttribute(dateFormat = "yyyy-MM-dd",
			showChanged = true)
	public Date Settled;
	@DataFactory.DataAttribute
	public Date Created;
	@DataFactory.DataAttribute
	public Date Modified;
	@DataFactory.DataAttribute
	public Integer CreatedUser = DEFAULT_USER;
	@DataFactory.DataAttribute
	public String CreatedUserNAME = "";
	@DataFactory.DataAttribute
	public Integer ModifiedUser = DEFAULT_USER;
	@DataFactory.DataAttribute
	public String ModifiedUserNAME = "";


	public Vehicle_Malfunction(Resources resources) {
		super(resources);
	}

	public Vehicle_Malfunction(Resources resources, JSONObject json) {
		super(resources);
		// Field initializers run once super returns, so calling initialize here keeps the JSON
		// values from being reset to the defaults.
		initialize(json);
	}


	@Override
	public Integer getId() {
		return Id;
	}

	@Override
	public int getCaptionResId() {
		return R.string.lib_caption_vehicle_malfunction;
	}

	/**
	 * Left empty, so this record builds no summary.
	 */
	@Override
	public void setSummary(final Geocoder geocoder) {
	}

	@Override
	public void setCreatedUser(Integer user) {
		CreatedUser = user;
		// A new record's creator also counts as its first modifier.
		ModifiedUser = user;
	}

	@Override
	public void setModifiedUser(Integer user) {
		ModifiedUser = user;
	}

}
