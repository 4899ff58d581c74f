/*
 * Carries the payment fields as twelve strings with plain getters and setters. Nothing is parsed
 * or checked here, so money and amount stay text and any field may be null until set.
 */
package com.ixdabex.charity.bean;

/**
 * 网页传来的支付信息（AndroidForJs.pay / together 的 JSON）
 */
public class PayInfo {
	private String extend;
	/**
	 * type, paytype and ptype are three independent fields; setting one never changes another.
	 */
	private String type;
	private String paytype;
	private String userid;
	private String projectid;
	/**
	 * money and amount are kept as separate strings with no conversion between them, so callers
	 * that need numbers must parse them and handle null or non-numeric text.
	 */
	private String money;
	private String juanzengman;
	private String juanzengtel;
	private String juanzengremark;
	private String ptype;
	private String amount;
	/**
	 * desc and extend are free strings carried through unchanged.
	 */
	private String desc;

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getProjectid() {
		return projectid;
	}

	public void setProjectid(String projectid) {
		this.projectid = projectid;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getJuanzengman() {
		return juanzengman;
	}

	public void setJuanzengman(String juanzengman) {
		this.juanzengman = juanzengman;
	}

	public String getJuanzengtel() {
		return juanzengtel;
	}

	public void setJuanzengtel(String juanzengtel) {
		this.juanzengtel = juanzengtel;
	}

	public String getJuanzengremark() {
		return juanzengremark;
	}

	public void setJuanzengremark(String juanzengremark) {
		this.juanzengremark = juanzengremark;
	}

	public String getPtype() {
		return ptype;
	}

	public void setPtype(String ptype) {
		this.ptype = ptype;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
