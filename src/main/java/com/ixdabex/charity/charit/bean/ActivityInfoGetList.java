/*
 * Holds seven strings with plain accessors, all null until set. The donation money and count, like
 * the ids, are kept as text, so callers parse them when they need numbers.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 慈善活动下的项目（ActivityInfoGet.ashx activityProject 的 data.projectList[]）
 */
public class ActivityInfoGetList {
	/**
	 * activityProjId and projectId are separate ids; neither is derived from the other here.
	 */
	private String activityProjId;
	private String projectId;
	private String projectName;
	private String projectType;
	private String donationMoney;
	private String donationNum;
	/**
	 * projectImages is a single string, not a list.
	 */
	private String projectImages;

	public String getActivityProjId() {
		return activityProjId;
	}

	public void setActivityProjId(String activityProjId) {
		this.activityProjId = activityProjId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getDonationMoney() {
		return donationMoney;
	}

	public void setDonationMoney(String donationMoney) {
		this.donationMoney = donationMoney;
	}

	public String getDonationNum() {
		return donationNum;
	}

	public void setDonationNum(String donationNum) {
		this.donationNum = donationNum;
	}

	public String getProjectImages() {
		return projectImages;
	}

	public void setProjectImages(String projectImages) {
		this.projectImages = projectImages;
	}
}
