/*
 * Holds a single name string, null until setName is called.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 分享面板的一格
 */
public class GridInfoBean {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
