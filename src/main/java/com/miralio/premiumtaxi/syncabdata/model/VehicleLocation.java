/*
 * Holds one reported position of a vehicle: the vehicle id with its type code and registration,
 * the creation time, the coordinates, and the accuracy, bearing and speed. The JSON constructor
 * fills it through the inherited initialize. The summary and user hooks are empty, and the caption
 * uses lib_caption_vehicle_location, the same string Vehicle shows as its location label.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;
import com.miralio.premiumtaxi.syncabdata.R;

import java.util.Date;

import org.json.JSONObject;

public class VehicleLocation extends DataFactory {

	@DataAttribute
	public Integer Id = 0;

	@DataAttribute
	public Integer Vehicle = 0;

	@DataAttribute
	public Integer VehicleTYPE = 0;

	@DataAttribute
	public String VehicleVRM = "";

	@DataAttribute
	public Date Created;

	@DataAttribute
	public Double LocationLAT;

	@DataAttribute
	public Double LocationLNG;

	@DataAttribute
	public Double Accuracy = 0.0;

	@DataAttribute
	public Double Bearing = 0.0;

	@DataAttribute
	public Double Speed = 0.0;

	public VehicleLocation(Resources resources) {
		super(resources);
	}

	public VehicleLocation(Resources resources, JSONObject response) {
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
		return R.string.lib_caption_vehicle_location;
	}
}
