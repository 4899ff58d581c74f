/*
 * Holds six strings with plain accessors. The coordinates x_point and y_point are stored as text,
 * so code that needs numbers must parse them and handle null.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 连锁商家的一家分店（地址列表）
 */
public class EnterpriseListBean {
	/**
	 * Each entry carries its own enterpriseID, name, address and phone, so entries of one chain
	 * differ by these fields.
	 */
	private String enterpriseID;
	private String enterpriseName;
	private String enterpriseAddress;
	private String enterprisePhone;
	private String x_point;
	private String y_point;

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

	public String getX_point() {
		return x_point;
	}

	public void setX_point(String x_point) {
		this.x_point = x_point;
	}

	public String getY_point() {
		return y_point;
	}

	public void setY_point(String y_point) {
		this.y_point = y_point;
	}
}
