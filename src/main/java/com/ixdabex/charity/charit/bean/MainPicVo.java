/*
 * Holds one home-page advert picture entry: ids, title, link, image, order and info type. Each is
 * a String with a plain getter and setter, and the image value can be read through two methods.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 首页的广告图
 */
public class MainPicVo {
	//广告详情ID
	private String  advertdetailid ;
	//广告详情标题
	private String  detailtitle ;
	//链接URL
	private String  linkurl ;
	//广告图片
	private String  imageUrl ;
	//次序
	private String  orderindex ;
	//信息类别
	private String  infotype ;
	//公共的id
	private String  infoid ;
	
	// 对应javabean属性advertdetailid
	public String getAdvertdetailid() {
		return advertdetailid;
	}
	// 对应javabean属性advertdetailid
	public void setAdvertdetailid(String advertdetailid) {
		this.advertdetailid = advertdetailid;
	}
	// 对应javabean属性detailtitle
	public String getDetailtitle() {
		return detailtitle;
	}
	// 对应javabean属性detailtitle
	public void setDetailtitle(String detailtitle) {
		this.detailtitle = detailtitle;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
	// 返回广告图片
	public String num() {
		// Reads the same field as getImageUrl, so both always return the same value.
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	/**
	 * The order is text, so when compared as Strings "10" sorts before "2"; parse it to sort
	 * numerically.
	 */
	public String getOrderindex() {
		return orderindex;
	}
	public void setOrderindex(String orderindex) {
		this.orderindex = orderindex;
	}
	public String getInfotype() {
		return infotype;
	}
	public void setInfotype(String infotype) {
		this.infotype = infotype;
	}
	public String getInfoid() {
		return infoid;
	}
	public void setInfoid(String infoid) {
		this.infoid = infoid;
	}
	public String getImageUrl() {
		return imageUrl;
	}

}
