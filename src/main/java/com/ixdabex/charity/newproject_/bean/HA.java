/*
 * Mutable holder for one activity row: seven string fields, each with a plain getter and setter,
 * null until set and stored as given without parsing. Times and the image value therefore stay in
 * whatever text form arrives.
 */
package com.ixdabex.charity.newproject_.bean;

/**
 * content: 热门活动bean（data.rows[]）
 * 只有 ActivityID 一个编号：bean.ActivityBean 另有 ActivityId，fastjson 会把 "ActivityID" 填进 ActivityId
 */
public class HA {
	/**
	 * Kept as a string like every other field here, so no numeric conversion happens on it.
	 */
	private String ActivityID;
	private String ActivityStatusName;
	private String ActivityName;
	/**
	 * Start and end times are both plain text; nothing here checks their format or that the start
	 * comes before the end.
	 */
	private String ActivityStartTime;
	private String ActivityEndTime;
	private String ActivityAddress;
	private String ActivityImg;

	public String getActivityID() {
		return ActivityID;
	}

	public void setActivityID(String ActivityID) {
		this.ActivityID = ActivityID;
	}

	public String getActivityStatusName() {
		return ActivityStatusName;
	}

	public void setActivityStatusName(String ActivityStatusName) {
		this.ActivityStatusName = ActivityStatusName;
	}

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String ActivityName) {
		this.ActivityName = ActivityName;
	}

	public String getActivityStartTime() {
		return ActivityStartTime;
	}

	public void setActivityStartTime(String ActivityStartTime) {
		this.ActivityStartTime = ActivityStartTime;
	}

	public String getActivityEndTime() {
		return ActivityEndTime;
	}

	public void setActivityEndTime(String ActivityEndTime) {
		this.ActivityEndTime = ActivityEndTime;
	}

	public String getActivityAddress() {
		return ActivityAddress;
	}

	public void setActivityAddress(String ActivityAddress) {
		this.ActivityAddress = ActivityAddress;
	}

	public String getActivityImg() {
		return ActivityImg;
	}

	public void setActivityImg(String ActivityImg) {
		this.ActivityImg = ActivityImg;
	}
}
