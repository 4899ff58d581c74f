/*
 * Plain id and name pair with getters and setters; both are strings and stay null until set.
 */
package com.ixdabex.charity.newproject_.bean;

/**
 * 活动筛选项（活动类型 type[]、地区 location[]）
 */
public class ActCategoryBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
