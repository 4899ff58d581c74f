/*
 * Holds the detail data for one goods item offered by an enterprise: price and discount, donation
 * amount and use text, location, contact, share data, like and collection state, exchange-way
 * lists and a list of enterprise goods. Every scalar is a String, set and read through plain
 * accessors with no checks. Some values appear twice under goods-level and enterprise-level names,
 * and the class never copies one into the other. toString prints most fields for logging.
 */
package com.ixdabex.charity.charit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 参与消费企业商品
 */
public class ConsumeGoodsDetailsBean {

	/**
	 * = = = = = =商品详情= = = = = =
	 */
	/** 企业名 */
	private String enterprisename ;
	/** 标题 */
	private String goodstitle ;
	/** 图片 */
	private String goodsimg ;
	/** 物品价格 */
	private String goodsprice ;
	/** 企业返利折扣 */
	private String goodsdiscount ;
	/** 企业地址 */
	private String address ;
	/** 企业电话 */
	private String tel ;
	/** 企业送出公益宝额 */
	private String goodsdonations ;
	/** 公益宝使用方式介绍 */
	private String donationwayintro ;
	/**
	 * The content text is held as given; no length or format check is made.
	 */
	private String goodscontent ;
	/** 坐标x */
	private String x_point ;
	/** 坐标y */
	private String y_point ;
	/** 该商品点击次数 */
	private String goodshits ;
	/** 企业id */
	private String business ;
	/** 项目名称 */
	private String projectname ;
	/** 爱心机构 */
	private String charityname;
	/** 分享内容 */
	private String sharecontent;
	/**点赞信息*/
	//是否已赞过
	private String ispraise ;
	//点赞数
	private String praiseNum ;
	
	/**
	 * The like state and the like count are left out of toString, so they do not appear in logged
	 * output.
	 */
	public String getIspraise() {
		return ispraise;
	}
	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}
	/**
	 * The count is held as text. For example, "7" must be parsed before it can become 8, and
	 * Integer.parseInt throws on null or non-numeric text.
	 */
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}
	/** 是否收藏 */
	private String isCollected ;
	/**
	 * Set separately from goodsinfourl and sharecontent; no field here is derived from another.
	 */
	private String shareurl ;
	/** 兑换方式 */
	private String way;
	/** 物品详细 */
	private String brief;
	
	/** 兑换方式集合 */
	private ArrayList<String> wayList;
	/** 公益宝使用范围 */
	private List<String> briefList ;
	/**商品详情链接分享地址 */
	private String goodsinfourl ;
	/** 企业返利折扣 */
	private String enterpriseDiscount ;
	/** 企业送出公益宝额 */
	private String enterpriseDonations ;
	/** 周边距离 */
	private String juli ;
	
	/** 	- = = = = = =爱心企业- = = = = = =- */
	private List<EnterpriseGoodsBean> list = new ArrayList<EnterpriseGoodsBean>();
	
	
	public String getEnterprisename() {
		return enterprisename;
	}
	public void setEnterprisename(String enterprisename) {
		this.enterprisename = enterprisename;
	}
	/**
	 * Kept apart from goodsdonations, which carries the same description. Setting one leaves the
	 * other unchanged, so a reader must pick the field that was actually set.
	 */
	public String getEnterpriseDonations() {
		return enterpriseDonations;
	}
	public void setEnterpriseDonations(String enterpriseDonations) {
		this.enterpriseDonations = enterpriseDonations;
	}
	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getGoodsinfourl() {
		return goodsinfourl;
	}
	public void setGoodsinfourl(String goodsinfourl) {
		this.goodsinfourl = goodsinfourl;
	}
	/**
	 * Same relationship as the donation pair: goodsdiscount is a separate field, and each keeps
	 * only what its own setter was given.
	 */
	public String getEnterpriseDiscount() {
		return enterpriseDiscount;
	}
	public void setEnterpriseDiscount(String enterpriseDiscount) {
		this.enterpriseDiscount = enterpriseDiscount;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getGoodshits() {
		return goodshits;
	}
	public void setGoodshits(String goodshits) {
		this.goodshits = goodshits;
	}
	public String getX_point() {
		return x_point;
	}
	public void setX_point(String x_point) {
		this.x_point = x_point;
	}
	public String getY_point() {
		return y_point;
	}
	public void setY_point(String y_point) {
		this.y_point = y_point;
	}
	public String getGoodstitle() {
		return goodstitle;
	}
	public void setGoodstitle(String goodstitle) {
		this.goodstitle = goodstitle;
	}
	public String getGoodsimg() {
		return goodsimg;
	}
	public void setGoodsimg(String goodsimg) {
		this.goodsimg = goodsimg;
	}
	public String getGoodsprice() {
		return goodsprice;
	}
	public void setGoodsprice(String goodsprice) {
		this.goodsprice = goodsprice;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getGoodsdonations() {
		return goodsdonations;
	}
	public void setGoodsdonations(String goodsdonations) {
		this.goodsdonations = goodsdonations;
	}
	public String getDonationwayintro() {
		return donationwayintro;
	}
	public void setDonationwayintro(String donationwayintro) {
		this.donationwayintro = donationwayintro;
	}
	public String getGoodscontent() {
		return goodscontent;
	}
	public void setGoodscontent(String goodscontent) {
		this.goodscontent = goodscontent;
	}
	/**
	 * Returns the live list, which starts as an empty ArrayList. wayList and briefList start as
	 * null instead, so they need a null check.
	 */
	public List<EnterpriseGoodsBean> getList() {
		return list;
	}
	/**
	 * Replaces the reference; a null argument makes getList return null.
	 */
	public void setList(List<EnterpriseGoodsBean> list) {
		this.list = list;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	/**
	 * This accessor name uses a capital C, while BusinessDetailsBean names its matching accessor
	 * getIscollected. Code handling both beans must call each by its own name.
	 */
	public String getIsCollected() {
		return isCollected;
	}
	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}
	public String getWay() {
		return way;
	}
	public void setWay(String way) {
		this.way = way;
	}
	public String getBrief() {
		return brief;
	}
	public void setBrief(String brief) {
		this.brief = brief;
	}
	public ArrayList<String> getWayList() {
		return wayList;
	}
	public void setWayList(ArrayList<String> wayList) {
		this.wayList = wayList;
	}
	public List<String> getBriefList() {
		return briefList;
	}
	public void setBriefList(List<String> briefList) {
		this.briefList = briefList;
	}
	public String getGoodsdiscount() {
		return goodsdiscount;
	}
	public void setGoodsdiscount(String goodsdiscount) {
		this.goodsdiscount = goodsdiscount;
	}
	public String getProjectname() {
		return projectname;
	}
	public void setProjectname(String projectname) {
		this.projectname = projectname;
	}
	public String getCharityname() {
		return charityname;
	}
	public void setCharityname(String charityname) {
		this.charityname = charityname;
	}
	public String getSharecontent() {
		return sharecontent;
	}
	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	/**
	 * Lists fields as name=value pairs, leaving out ispraise and praiseNum. Null fields print as
	 * null, and list prints through its own toString.
	 */
	@Override
	public String toString() {
		return "ConsumeGoodsDetailsBean [enterprisename=" + enterprisename
				+ ", goodstitle=" + goodstitle + ", goodsimg=" + goodsimg
				+ ", goodsprice=" + goodsprice + ", goodsdiscount="
				+ goodsdiscount + ", address=" + address + ", tel=" + tel
				+ ", goodsdonations=" + goodsdonations + ", donationwayintro="
				+ donationwayintro + ", goodscontent=" + goodscontent
				+ ", x_point=" + x_point + ", y_point=" + y_point
				+ ", goodshits=" + goodshits + ", business=" + business
				+ ", isCollected=" + isCollected + ", shareurl=" + shareurl
				+ ", way=" + way + ", brief=" + brief + ", wayList=" + wayList
				+ ", briefList=" + briefList + ", goodsinfourl=" + goodsinfourl
				+ ", enterpriseDiscount=" + enterpriseDiscount
				+ ", enterpriseDonations=" + enterpriseDonations + ", juli="
				+ juli + ", projectname=" + projectname + ", charityname="
				+ charityname + ", sharecontent=" + sharecontent + ", list="
				+ list + "]";
	}

	


}
