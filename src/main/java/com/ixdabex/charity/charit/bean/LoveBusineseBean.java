/*
 * Extends ConsumeBusinessBean with four strings. lon and lat are initialised, so their getters
 * return non-null until a setter stores null; juli and brief have no initial value.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 摇一摇的爱心商家（util.JsonUtils.getLoveBusinessList 的 data.shangjialist[]）：消费捐商家加距离、坐标和简介
 * lon、lat 取自 enterpriseLonLat 的 "lon|lat"，没有坐标时为空串
 */
public class LoveBusineseBean extends ConsumeBusinessBean {
	private String juli;
	private String lon = "";
	private String lat = "";
	private String brief;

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
}
