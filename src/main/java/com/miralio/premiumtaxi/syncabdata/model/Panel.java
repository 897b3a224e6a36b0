/*
 * Represents a panel record built on DataFactory, with a registration, type code, IMEI, GCM id,
 * sandbox flag, remark, disable date and created/modified stamps. The JSON constructor runs the
 * inherited initialize on the result, and the resources-only constructor keeps the defaults. Every
 * hook is empty, so CreatedUser and ModifiedUser stay at DEFAULT_USER unless something outside
 * this class sets them.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;

import java.util.Date;

import org.json.JSONObject;

public class Panel extends DataFactory {

	@DataAttribute
	public Integer Id = 0;

	@DataAttribute
	public String VRM = "";

	@DataAttribute
	public Integer Type = 0;

	@DataAttribute
	public String Description = "";

	@DataAttribute
	public String IMEI = "";

	@DataAttribute
	public String GCM_Id;

	@DataAttribute
	public boolean Sandbox = false;

	@DataAttribute
	public String Remark;

	@DataAttribute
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

	public Panel(Resources resources) {
		super(resources);
	}

	public Panel(Resources resources, JSONObject result) {
		super(resources);
		this.initialize(result);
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

	/**
	 * Returns 0 rather than a string resource id.
	 */
	@Override
	public int getCaptionResId() {
		return 0;
	}
}
