/*
 * Category number and display name with getters and setters. The number defaults to 0 and the name
 * to null until set.
 */
package com.ixdabex.charity.newproject_.bean;

/**
 * 公益项目分类（api/Project.ashx projecttype 的 data[]）
 */
public class CategoryBean {
	private int CategoryID;
	private String CategoryName;

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryID(int CategoryID) {
		this.CategoryID = CategoryID;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String CategoryName) {
		this.CategoryName = CategoryName;
	}
}
