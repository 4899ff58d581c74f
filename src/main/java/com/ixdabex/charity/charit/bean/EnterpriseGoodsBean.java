/*
 * Holds six strings and two string lists with plain accessors. The price-like fields monery,
 * nowmonery and summonery are kept as text, so callers parse them before comparing or adding.
 */
package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 商家的商品（enterpriseGoods[] / othergoods[]）
 * title ← goodstitle，monery ← goodsprice，nowmonery ← goodsdiscount，summonery ← goodsdonations
 */
public class EnterpriseGoodsBean {
	private String id;
	private String goodsimg;
	private String title;
	private String monery;
	private String nowmonery;
	private String summonery;
	/**
	 * Both lists are stored and returned by reference, null until set.
	 */
	private List<String> wayList;
	private List<String> briefList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsimg() {
		return goodsimg;
	}

	public void setGoodsimg(String goodsimg) {
		this.goodsimg = goodsimg;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMonery() {
		return monery;
	}

	public void setMonery(String monery) {
		this.monery = monery;
	}

	public String getNowmonery() {
		return nowmonery;
	}

	public void setNowmonery(String nowmonery) {
		this.nowmonery = nowmonery;
	}

	public String getSummonery() {
		return summonery;
	}

	public void setSummonery(String summonery) {
		this.summonery = summonery;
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
