/*
 * Holds two strings with plain getters and setters; the bean.AreaBean subclass adds nothing, so
 * both classes share these accessors.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 省市区
 * areaCode、areaName 对应 arealist 接口 data.areaList[] 的同名键
 */
public class AreaBean {
	private String areaCode;
	private String areaName;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
}
