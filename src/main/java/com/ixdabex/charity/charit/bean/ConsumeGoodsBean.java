/*
 * Holds eleven strings and two string lists with plain accessors that store and return values
 * unchanged. It shares the shareurl, iscollected, wayList and briefList names with
 * ConsumeBusinessBean but does not extend it, so changes to one class are not reflected in the
 * other.
 */
package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 消费捐商品（util.JsonUtils.getConsumeGoodsList 的 data.datalist[]，Goods* 键）
 */
public class ConsumeGoodsBean {
	private String charityId;
	private String goodsDonations;
	private String goodsId;
	private String goodsImg;
	/**
	 * goodsPrice, goodsDiscount, goodsDonations and goodsHits are all strings; no arithmetic or
	 * formatting happens here.
	 */
	private String goodsPrice;
	private String goodsDiscount;
	private String goodsTitle;
	private String goodsHits;
	private String goodsDesc;
	private String shareurl;
	/**
	 * iscollected is text, compared by callers rather than read as a boolean.
	 */
	private String iscollected;
	/**
	 * Both lists are kept by reference and returned as the same objects, and each is null until
	 * set.
	 */
	private List<String> wayList;
	private List<String> briefList;

	public String getCharityId() {
		return charityId;
	}

	public void setCharityId(String charityId) {
		this.charityId = charityId;
	}

	public String getGoodsDonations() {
		return goodsDonations;
	}

	public void setGoodsDonations(String goodsDonations) {
		this.goodsDonations = goodsDonations;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsDiscount() {
		return goodsDiscount;
	}

	public void setGoodsDiscount(String goodsDiscount) {
		this.goodsDiscount = goodsDiscount;
	}

	public String getGoodsTitle() {
		return goodsTitle;
	}

	public void setGoodsTitle(String goodsTitle) {
		this.goodsTitle = goodsTitle;
	}

	public String getGoodsHits() {
		return goodsHits;
	}

	public void setGoodsHits(String goodsHits) {
		this.goodsHits = goodsHits;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getIscollected() {
		return iscollected;
	}

	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
	}

	public List<String> getWayList() {
		return wayList;
	}

	public void setWayList(List<String> wayList) {
		this.wayList = wayList;
	}

	public List<String> getBriefList() {
		return briefList;
	}

	public void setBriefList(List<String> briefList) {
		this.briefList = briefList;
	}
}
