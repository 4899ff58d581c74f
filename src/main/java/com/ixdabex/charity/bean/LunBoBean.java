/*
 * Adds four string fields to MainLunbo, with accessors that only store and return them, null until
 * set.
 */
package com.ixdabex.charity.bean;

import com.ixdabex.charity.newproject_.bean.MainLunbo;

/**
 * 轮播图
 * 志愿者、慈善活动的轮播用 DetailTitle、ImgUrl、LinkUrl，首页轮播用 MainLunbo 的广告字段
 * fastjson 把 "ImgUrl"、"imgurl" 键都填进 imgurl，所以 getImgUrl 为空时读 getImgurl
 */
public class LunBoBean extends MainLunbo {
	private String DetailTitle;
	private String ImgUrl;
	private String LinkUrl;
	/**
	 * This field is separate from ImgUrl even though the names differ only in case; each has its
	 * own getter and setter.
	 */
	private String imgurl;

	public String getDetailTitle() {
		return DetailTitle;
	}

	public void setDetailTitle(String DetailTitle) {
		this.DetailTitle = DetailTitle;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String ImgUrl) {
		this.ImgUrl = ImgUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String LinkUrl) {
		this.LinkUrl = LinkUrl;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
