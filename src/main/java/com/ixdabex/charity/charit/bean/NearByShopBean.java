/*
 * Adds two coordinate strings and a distance string to the fields inherited from
 * ConsumeBusinessBean.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 附近商家（util.JsonUtils.getNearByList 的 data.enterpriselist[]）：消费捐商家加距离和坐标
 * 坐标取自 enterpriseLonLat 的 "x|y"，没有坐标时为空串
 */
public class NearByShopBean extends ConsumeBusinessBean {
	private String x_point = "";
	private String y_point = "";
	/**
	 * Unlike the coordinates, juli has no default and stays null until it is set.
	 */
	private String juli;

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

	public String getJuli() {
		return juli;
	}

	public void setJuli(String juli) {
		this.juli = juli;
	}
}
