/*
 * Holds fourteen fields, twelve strings and two string lists, each with a getter and setter that
 * store and return values without checks or copies. LoveBusineseBean extends this class, so any
 * field added here also appears on that bean. Every field stays null until its setter runs.
 */
package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 消费捐商家（util.JsonUtils.getConsumeList 的 data.enterpriselist[]）
 */
public class ConsumeBusinessBean {
	private String categoryID;
	private String enterpriseActivity;
	private String enterpriseAddress;
	private String enterpriseDesc;
	private String enterpriseID;
	private String enterpriseLogo;
	private String enterpriseName;
	private String enterprisePhone;
	private String enterpriseContract;
	/**
	 * enterpriseDonations is text, so any arithmetic on it needs parsing and handling of null.
	 */
	private String enterpriseDonations;
	/**
	 * iscollected is a string, not a boolean, so callers compare its text.
	 */
	private String iscollected;
	/**
	 * shareurl is stored as given; nothing here checks or completes it.
	 */
	private String shareurl;
	/**
	 * wayList and briefList are stored by reference. The getters return the same list objects, so
	 * a caller that changes a returned list changes the bean, and each list is null until set.
	 */
	private List<String> wayList;
	private List<String> briefList;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getEnterpriseActivity() {
		return enterpriseActivity;
	}

	public void setEnterpriseActivity(String enterpriseActivity) {
		this.enterpriseActivity = enterpriseActivity;
	}

	public String getEnterpriseAddress() {
		return enterpriseAddress;
	}

	public void setEnterpriseAddress(String enterpriseAddress) {
		this.enterpriseAddress = enterpriseAddress;
	}

	public String getEnterpriseDesc() {
		return enterpriseDesc;
	}

	public void setEnterpriseDesc(String enterpriseDesc) {
		this.enterpriseDesc = enterpriseDesc;
	}

	public String getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}

	public void setEnterpriseLogo(String enterpriseLogo) {
		this.enterpriseLogo = enterpriseLogo;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterprisePhone() {
		return enterprisePhone;
	}

	public void setEnterprisePhone(String enterprisePhone) {
		this.enterprisePhone = enterprisePhone;
	}

	public String getEnterpriseContract() {
		return enterpriseContract;
	}

	public void setEnterpriseContract(String enterpriseContract) {
		this.enterpriseContract = enterpriseContract;
	}

	public String getEnterpriseDonations() {
		return enterpriseDonations;
	}

	public void setEnterpriseDonations(String enterpriseDonations) {
		this.enterpriseDonations = enterpriseDonations;
	}

	public String getIscollected() {
		return iscollected;
	}

	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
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
