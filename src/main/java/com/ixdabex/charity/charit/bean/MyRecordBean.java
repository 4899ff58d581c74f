/*
 * Holds one donation record as eleven string fields, each with a plain getter and setter. None of
 * the values are validated or converted.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 我的捐赠记录（data.donationlist[]）
 */
public class MyRecordBean {
	private String charityname;
	private String projectname;
	private String addtime;
	private String paytype;
	private String donationway;
	/**
	 * amount is text, so totalling several records means the caller has to parse it and handle
	 * null or non-numeric values.
	 */
	private String amount;
	private String imgurl;
	private String donationid;
	/**
	 * day and month are held apart from addtime, and this class never derives one from the other,
	 * so each must be set on its own.
	 */
	private String day;
	private String month;
	private String donationstatus;

	public String getCharityname() {
		return charityname;
	}

	public void setCharityname(String charityname) {
		this.charityname = charityname;
	}

	public String getProjectname() {
		return projectname;
	}

	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getDonationway() {
		return donationway;
	}

	public void setDonationway(String donationway) {
		this.donationway = donationway;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getDonationid() {
		return donationid;
	}

	public void setDonationid(String donationid) {
		this.donationid = donationid;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDonationstatus() {
		return donationstatus;
	}

	public void setDonationstatus(String donationstatus) {
		this.donationstatus = donationstatus;
	}
}
