/*
 * Holds one charity photo entry: who posted it, when, its text, category, counts and its list of
 * photo items, all as settable state. Scalars are kept as Strings. The item list starts empty, so
 * getList returns null only after setList is given null.
 */
package com.ixdabex.charity.charit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条慈善照片
 */
public class CharityPhotoBean {
	/**
	 * Several fields are declared below the accessors that use them, which Java allows anywhere in
	 * the class body.
	 */
	private String handPhotoId ;

	public String getAddDateTime() {
		return addDateTime;
	}
	public void setAddDateTime(String addDateTime) {
		this.addDateTime = addDateTime;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}
	public String getHandPhotoId() {
		return handPhotoId;
	}
	public void setHandPhotoId(String handPhotoId) {
		this.handPhotoId = handPhotoId;
	}
	/**
	 * Held as raw text; this class gives it no fixed values and does not act on it.
	 */
	private String candel ;
	
	public String getCandel() {
		return candel;
	}
	public void setCandel(String candel) {
		this.candel = candel;
	}

	
	private String descripition ;
	/**添加时间*/
	private String addDateTime ;

	/**分类名称*/
	private String categoryname;
	
	/**用户头像*/
	private String userLogo;
	/**用户昵称*/
	private String userName ;
	
	/**分享到其他平台次数*/
	private String sharecount ;
	/**点赞数*/
	private String likeCount ;

	public String getUserLogo() {
		return userLogo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	/**照片列表*/
	private List<CharityPhotoVo> list= new ArrayList<CharityPhotoVo> ();
	
	
	/**
	 * Returns the live list, so changes made through it affect this bean.
	 */
	public List<CharityPhotoVo> getList() {
		return list;
	}
	public void setList(List<CharityPhotoVo> list) {
		this.list = list;
	}
	/**描述*/
	public String getDescripition() {
		return descripition;
	}
	public void setDescripition(String descripition) {
		this.descripition = descripition;
	}
	
	public String getCategoryname() {
		return categoryname;
	}
	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}
	
	public String getSharecount() {
		return sharecount;
	}
	public void setSharecount(String sharecount) {
		this.sharecount = sharecount;
	}
	
	}
