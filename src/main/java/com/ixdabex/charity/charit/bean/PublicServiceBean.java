/*
 * Holds one activity entry for a list view: its identity, title, thumbnail, summary, participant
 * counts, state, share link, coin code, organisation flags and view count. Each field is a String
 * set and read through plain accessors with no checks, so an unset field reads back as null.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 公益陪伴 公益活动index列表
 *
 */
public class PublicServiceBean {
	
	private String activityId;//活动编号
	private String title;//公益陪伴活动标题
	private String charityId;
	private String imageUrl;//列表缩略图
	private String summary;//活动概述
	/**
	 * Both counts are text, so remaining places must be computed after parsing; for example,
	 * needCount "20" and alreadyCount "15" leave 5.
	 */
	private String alreadyCount;//已参与数
	private String needCount;//活动所需人数
	/**
	 * The state codes are compared as strings, for example "378".equals(getActivityState()); any
	 * other value, or null, matches none of the listed states.
	 */
	private String activityState;//活动状态  377报名中 378进行中 379已结束
	private String shareurl;//活动分享url 
	private String gongyicoin;//公益币币种编号
	/**
	 * The two organisation flags are stored separately; the class never sets one from the other.
	 */
	private String isfollowed;//机构是否关注跟随
	private String isfeedback;//机构是否反馈跟随
	/**
	 * The view count is text, so recording a view means parsing it, adding one and setting it
	 * back; for example, "41" becomes "42".
	 */
	private String activityview;//活动浏览量
	public String getIsfeedback() {
		return isfeedback;
	}
	public void setIsfeedback(String isfeedback) {
		this.isfeedback = isfeedback;
	}
	public String getGongyicoin() {
		return gongyicoin;
	}
	public void setGongyicoin(String gongyicoin) {
		this.gongyicoin = gongyicoin;
	}
	public String getActivityState() {
		return activityState;
	}
	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}
	public String getIsfollowed() {
		return isfollowed;
	}
	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCharityId() {
		return charityId;
	}
	public void setCharityId(String charityId) {
		this.charityId = charityId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getAlreadyCount() {
		return alreadyCount;
	}
	public void setAlreadyCount(String alreadyCount) {
		this.alreadyCount = alreadyCount;
	}
	public String getNeedCount() {
		return needCount;
	}
	public void setNeedCount(String needCount) {
		this.needCount = needCount;
	}
	public String getActivityview() {
		return activityview;
	}
	public void setActivityview(String activityview) {
		this.activityview = activityview;
	}

}
