/*
 * Records one media capture by a panel: the panel and media ids, audio and video flags, the time
 * and place of the capture with accuracy, bearing and speed, the finish time, and the linked order
 * and meter ids. The upper-case fields at the end carry the same DataAttribute marking as the
 * rest. Building from JSON goes through the inherited initialize. All hooks are empty and the
 * caption id is 0.
 */
package com.miralio.premiumtaxi.syncabdata.model;

import android.content.res.Resources;
import android.location.Geocoder;

import com.miralio.premiumtaxi.syncabdata.DataFactory;

import java.util.Date;

import org.json.JSONObject;

public class Panel_MediaLog extends DataFactory {

	@DataAttribute
	public Integer Id = 0;
	@DataAttribute
	public Integer Panel;
	@DataAttribute
	public Integer Media;
	@DataAttribute
	public boolean Audio = false;
	@DataAttribute
	public boolean Video = false;
	@DataAttribute
	public Date LocationDate;
	/**
	 * LocationLAT and LocationLNG have no default and stay null until set. Accuracy, Bearing and
	 * Speed, by contrast, start at 0.0.
	 */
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

	@DataAttribute
	public Date Finished;


	@DataAttribute
	public Integer OrderId = 0;
	@DataAttribute
	public Integer MeterId = 0;

	@DataAttribute
	public String VRM = "";
	@DataAttribute
	public Integer PANEL_TYPE = 0;
	@DataAttribute
	public String LOCATION = "";
	@DataAttribute
	public Double DISTANCE = 0.0;

	public Panel_MediaLog(Resources resources) {
		super(resources);
	}

	public Panel_MediaLog(Resources resources, JSONObject result) {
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

	@Override
    public int getCaptionResId() {
        return 0;
    }
}
