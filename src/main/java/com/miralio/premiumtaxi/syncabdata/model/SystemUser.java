/*
 * Models a system user account. It holds a role code, staff id, login name, password, display
 * name, email and SMS contacts, effective and expiry dates, login ticket and time, GCM id, and
 * created/modified stamps. Fields flagged showChanged are tracked for changes, LoginName is the
 * title field, and maxLength caps apply to several strings. Building from JSON runs the inherited
 * initialize. setCreatedUser stamps both user ids, and setModifiedUser stamps only the modifier.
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

public class SystemUser extends DataFactory {

	@DataAttribute
	public Integer Id = 0;

	/**
	 * Role is an integer code linked by EnumField to MyEnumeration.UserRole. It defaults to 0.
	 */
	@BaseEnumeration.EnumField(enumType = MyEnumeration.UserRole.class)
    @DataAttribute(showChanged = true)
	public Integer Role = 0;

	@DataAttribute
	public Integer Staff = 0;

    @DataAttribute(showChanged = true, maxLength = 20, titleField = true)
	public String LoginName = "";

	@DataAttribute(maxLength = 20)
	public String Password = "";

	@DataAttribute(maxLength = 50, showChanged = true)
	public String DisplayName = "";

	@DataAttribute(showChanged = true)
	public String Remark;

    @DataAttribute(maxLength = 30, showChanged = true)
    public String Email = "";

	@DataAttribute(maxLength = 20, showChanged = true)
	public String SMS = "";

	/**
	 * Effective and Expired use the day-only yyyy-MM-dd format and start null.
	 */
	@DataAttribute(dateFormat = "yyyy-MM-dd", showChanged = true)
	public Date Effective;

	@DataAttribute(dateFormat = "yyyy-MM-dd", showChanged = true)
	public Date Expired;

	@DataAttribute(maxLength = 20)
	public String LoggedTicket = "";

	@DataAttribute
	public Date Logged;

	@DataAttribute
	public String Encrypted;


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

	//-- GCM
	@DataAttribute
	public String GCM_Id = "";


	public SystemUser(Resources resources) {
		super(resources);

	}

	public SystemUser(Resources resources, JSONObject response) {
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
	    return R.string.lib_caption_systemuser;
    }
}
