/*
 * Holds one search hit as nine strings and two string lists, each with a plain getter and setter.
 * Since one type serves several kinds of result, any field that is not set for a given hit stays
 * null.
 */
package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 搜索结果（util.JsonUtils.getSearchResult：项目、商品、商家、活动共用）
 */
public class SearchResultVo {
	private String content;
	private String id;
	private String picUrl;
	private String title;
	/**
	 * The type-specific fields that follow (project amount and type, goods and enterprise donation
	 * counts, activity state) are all plain strings. Nothing here records which of them applies to
	 * a given hit.
	 */
	private String projectDonateAmount;
	private String projectType;
	private String goodsDonations;
	private String enterpriseDonations;
	private String activityState;
	/**
	 * Both lists are stored and returned by reference and are null until set, so check them before
	 * iterating.
	 */
	private List<String> wayList;
	private List<String> briefList;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProjectDonateAmount() {
		return projectDonateAmount;
	}

	public void setProjectDonateAmount(String projectDonateAmount) {
		this.projectDonateAmount = projectDonateAmount;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getGoodsDonations() {
		return goodsDonations;
	}

	public void setGoodsDonations(String goodsDonations) {
		this.goodsDonations = goodsDonations;
	}

	public String getEnterpriseDonations() {
		return enterpriseDonations;
	}

	public void setEnterpriseDonations(String enterpriseDonations) {
		this.enterpriseDonations = enterpriseDonations;
	}

	public String getActivityState() {
		return activityState;
	}

	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}

	public List<String> getWayList() {
		return wayList;
	}

	public void setWayList(List<String> wayList) {
		this.wayList = wayList;
	}

	public List<String> getBriefList() {
		return briefList;
	}

	public void setBriefList(List<String> briefList) {
		this.briefList = briefList;
	}
}
