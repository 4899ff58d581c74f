/*
 * Holds seven strings with plain accessors, all null until set. juli, like userid, is kept as
 * text, so sorting or comparing by it needs parsing first.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 摇一摇的爱心人士（data.userlist[]）
 */
public class LovePersonBean {
	private String userid;
	private String juli;
	private String name;
	private String logo;
	/**
	 * sex is an opaque string; nothing here maps it to a display value.
	 */
	private String sex;
	private String cityname;
	/**
	 * cityname and districtName are independent strings, so either may be set without the other.
	 */
	private String districtName;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
