/*
 * Holds one of the user's activity sign-ups: activity, organisation, image, title, summary,
 * recruit counts, review status and participation id. Every value is a String set and read through
 * plain accessors, with no checks between fields.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 我的报名
 */
public class MyApplyBean {

	/** 活动ID */
	private String activityId ;
	/** 活动时间 */
	private String activityDate;
		
	
	/** 机构id */
	private String charityId;
	/** 机构名称 */
	private String charityName;

	
	/** 图片 */
	private String imageUrl ;
	
	/** 活动标题 */
	private String title ;
	/** 内容简介 */
	private String summary ;

	/** 计划招募 */
	private String needCount;

	/** 当前已报名 */
	private String alreadyCount;
	
	/** 审核状态 */
	private String applyStatuse ;
	
	/** 参与活动id */
	private String participateActivityId ;

	
	
	public String getActivityDate() {
		return activityDate;
	}

	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}

	public String getCharityName() {
		return charityName;
	}

	public void setCharityName(String charityName) {
		this.charityName = charityName;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	
	
	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Held as text and never compared with alreadyCount, so nothing here stops alreadyCount from
	 * exceeding it. Parse both before working out places left; for example, "20" and "15" leave 5.
	 */
	public String getNeedCount() {
		return needCount;
	}

	public void setNeedCount(String needCount) {
		this.needCount = needCount;
	}

	public String getAlreadyCount() {
		return alreadyCount;
	}

	public void setAlreadyCount(String alreadyCount) {
		this.alreadyCount = alreadyCount;
	}

	/**
	 * Returns the status as a raw String; this class defines no set of status values.
	 */
	public String getApplyStatuse() {
		return applyStatuse;
	}

	public void setApplyStatuse(String applyStatuse) {
		this.applyStatuse = applyStatuse;
	}

	/**
	 * Distinct from activityId. Both are kept, and setting one does not change the other.
	 */
	public String getParticipateActivityId() {
		return participateActivityId;
	}

	public void setParticipateActivityId(String participateActivityId) {
		this.participateActivityId = participateActivityId;
	}
	
	
	
}
