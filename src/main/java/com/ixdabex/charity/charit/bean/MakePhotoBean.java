/*
 * Holds one photo category as a name and an id, both plain strings read and written only through
 * the getters and setters.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 随手拍分类（data.easyphotocategory[]）
 */
public class MakePhotoBean {
	private String categoryname;
	private String categoryid;

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}
}
