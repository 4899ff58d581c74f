package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 摇一摇的爱心商家（util.JsonUtils.getLoveBusinessList 的 data.shangjialist[]）
 * lon、lat 取自 enterpriseLonLat 的 "lon|lat"，没有坐标时为空串
 */
public class LoveBusineseBean {
	private String categoryID;
	private String enterpriseID;
	private String enterpriseName;
	private String enterpriseLogo;
	private String enterpriseAddress;
	private String enterprisePhone;
	private String enterpriseActivity;
	private String enterpriseDonations;
	private String enterpriseDesc;
	private String juli;
	private String lon = "";
	private String lat = "";
	private String brief;
	private List<String> wayList;
	private List<String> briefList;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getEnterpriseID() {
		return enterpriseID;
	}

	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}

	public String getEnterpriseName() {
		return enterpriseName;
	}

	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}

	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}

	public void setEnterpriseLogo(String enterpriseLogo) {
		this.enterpriseLogo = enterpriseLogo;
	}

	public String getEnterpriseAddress() {
		return enterpriseAddress;
	}

	public void setEnterpriseAddress(String enterpriseAddress) {
		this.enterpriseAddress = enterpriseAddress;
	}

	public String getEnterprisePhone() {
		return enterprisePhone;
	}

	public void setEnterprisePhone(String enterprisePhone) {
		this.enterprisePhone = enterprisePhone;
	}

	public String getEnterpriseActivity() {
		return enterpriseActivity;
	}

	public void setEnterpriseActivity(String enterpriseActivity) {
		this.enterpriseActivity = enterpriseActivity;
	}

	public String getEnterpriseDonations() {
		return enterpriseDonations;
	}

	public void setEnterpriseDonations(String enterpriseDonations) {
		this.enterpriseDonations = enterpriseDonations;
	}

	public String getEnterpriseDesc() {
		return enterpriseDesc;
	}

	public void setEnterpriseDesc(String enterpriseDesc) {
		this.enterpriseDesc = enterpriseDesc;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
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
