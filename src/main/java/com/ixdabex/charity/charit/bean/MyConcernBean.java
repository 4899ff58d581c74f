/*
 * Holds one followed or favourited entry as seventeen string fields, each with a plain getter and
 * setter. No method checks, converts or links the values, so any field that is never set stays
 * null.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 我的关注、收藏（data.attentions[]）
 */
public class MyConcernBean {
	/**
	 * operateType and operateObj are free text here; nothing in this class limits them to a fixed
	 * set of values.
	 */
	private String operateType;
	private String operateObj;
	/**
	 * id and projectId are separate fields and nothing here ties one to the other, so a caller
	 * must pick the one it needs.
	 */
	private String id;
	private String projectId;
	private String img;
	private String title;
	private String brief;
	/**
	 * The money and count fields (needMoney, donateMoney, needNumber, hits, donations, price) are
	 * strings, not numbers. Any sum or comparison means the caller has to parse them and handle
	 * null or non-numeric text.
	 */
	private String needMoney;
	private String donateMoney;
	private String status;
	private String needNumber;
	private String address;
	private String phone;
	private String hits;
	private String donations;
	private String donationWay;
	private String price;

	public String getOperateType() {
		return operateType;
	}

	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}

	public String getOperateObj() {
		return operateObj;
	}

	public void setOperateObj(String operateObj) {
		this.operateObj = operateObj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getNeedMoney() {
		return needMoney;
	}

	public void setNeedMoney(String needMoney) {
		this.needMoney = needMoney;
	}

	public String getDonateMoney() {
		return donateMoney;
	}

	public void setDonateMoney(String donateMoney) {
		this.donateMoney = donateMoney;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getNeedNumber() {
		return needNumber;
	}

	public void setNeedNumber(String needNumber) {
		this.needNumber = needNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHits() {
		return hits;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getDonations() {
		return donations;
	}

	public void setDonations(String donations) {
		this.donations = donations;
	}

	public String getDonationWay() {
		return donationWay;
	}

	public void setDonationWay(String donationWay) {
		this.donationWay = donationWay;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
