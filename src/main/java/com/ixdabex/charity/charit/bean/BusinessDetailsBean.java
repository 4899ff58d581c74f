/*
 * Holds the detail data for one enterprise as plain mutable state: like info, location, contact
 * text, share data, exchange-way and usage-range lists, a goods list and an activity object. Every
 * scalar is a String, so counts, coordinates and amounts must be parsed by any code that computes
 * with them. Each field has its own getter and setter pair, with no checks and no links between
 * fields. toString renders most of the state as one line for logging.
 */
package com.ixdabex.charity.charit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业详情
 */
public class BusinessDetailsBean {
	//点赞信息
	/**是否已赞过*/
	private String ispraise ;
	/**点赞数*/
	private String praiseNum ;
	/**企业类型编码*/
	private String enterpriseType ;
	
	    /** 距离 */
	    private String juli;  
	    
	/**
	 * = = = = = =企业详情= = = = = =
	 */
	private String enterpriseDiscount ;
	/**
	 * Held exactly as set; no format check is made, and toString prints it after enterpriseDesc.
	 */
	private String enterpriseinfourl ;
	/** 分享地址 */
	private String shareurl ;
	/** 坐标x */
	private String x_point ;
	/** 坐标y */
	private String y_point ;
	/** 企业地址 */
	private String enterpriseAddress ;
	/** 公益宝额 */
	private String enterpriseDonations ;
	/** 公益宝使用方式 */
	private String enterpriseDonationWayIntro ;
	/**
	 * Kept as free text, so leading zeros, spaces or a plus sign survive unchanged.
	 */
	private String enterprisePhone ;
	/** 企业名称 */
	private String enterpriseName ;
	/** 企业简介 */
	private String enterpriseDesc ;
	/** 公益活动介绍 */
	private String enterpriseActivity ;
	/** 企业logo */
	private String enterpriseLogo ;
	/** 企业id*/
	private String enterpriseID ;
	/** 二维码 */
	private String enterprise2DCode ;
	/**特色爱心榜*/
	private String enterpriseLoveBoard;
	/** 	- = = = = = =爱心企业- = = = = = =- */
	private List<EnterpriseGoodsBean> list = new ArrayList<EnterpriseGoodsBean>();
	
	/** = = = = = =VO= = = = = =   活动信息 */
	private EnterpriseActivitiesVo vo =new   EnterpriseActivitiesVo() ;
	
	/** 是否已收藏*/
	private String iscollected;
	/**
	 * Sits alongside shareurl but is set on its own; neither value is derived from the other.
	 */
	private String sharecontent;
	
	/** 兑换方式 */
	private String way;
	
	/**
	 * Returns the raw String given to setIspraise, and null until that setter is called; no value
	 * is checked or normalised here.
	 */
	public String getIspraise() {
		return ispraise;
	}
	public void setIspraise(String ispraise) {
		this.ispraise = ispraise;
	}
	/**
	 * The count is held as text. For example, "12" must be parsed to 12 before it can become 13,
	 * and Integer.parseInt throws on null or non-numeric text.
	 */
	public String getPraiseNum() {
		return praiseNum;
	}
	public void setPraiseNum(String praiseNum) {
		this.praiseNum = praiseNum;
	}


	/** 公益宝使用范围 */
	private String brief;

	/** 兑换方式集合 */
	private ArrayList<String> wayList;
	/** 公益宝使用范围 */
	private List<String> briefList;

	/** 公益宝用在 */
	private ArrayList<String> donationForList;
	/** 爱心机构 */
	private String charityname;

	/**
	 * The type code is returned as it was set; this class does no mapping from code to label.
	 */
	public String getEnterpriseType() {
		return enterpriseType;
	}
	public void setEnterpriseType(String enterpriseType) {
		this.enterpriseType = enterpriseType;
	}
	public String getJuli() {
		return juli;
	}
	public void setJuli(String juli) {
		this.juli = juli;
	}
	public String getEnterpriseDiscount() {
		return enterpriseDiscount;
	}
	public void setEnterpriseDiscount(String enterpriseDiscount) {
		this.enterpriseDiscount = enterpriseDiscount;
	}
	public String getEnterpriseinfourl() {
		return enterpriseinfourl;
	}
	public void setEnterpriseinfourl(String enterpriseinfourl) {
		this.enterpriseinfourl = enterpriseinfourl;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	/**
	 * x_point and y_point form a pair but are set separately, so one can be null while the other
	 * holds a value.
	 */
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
	public String getEnterpriseAddress() {
		return enterpriseAddress;
	}
	public void setEnterpriseAddress(String enterpriseAddress) {
		this.enterpriseAddress = enterpriseAddress;
	}
	public String getEnterpriseDonations() {
		return enterpriseDonations;
	}
	public void setEnterpriseDonations(String enterpriseDonations) {
		this.enterpriseDonations = enterpriseDonations;
	}
	public String getEnterpriseDonationWayIntro() {
		return enterpriseDonationWayIntro;
	}
	public void setEnterpriseDonationWayIntro(String enterpriseDonationWayIntro) {
		this.enterpriseDonationWayIntro = enterpriseDonationWayIntro;
	}
	public String getEnterprisePhone() {
		return enterprisePhone;
	}
	public void setEnterprisePhone(String enterprisePhone) {
		this.enterprisePhone = enterprisePhone;
	}
	public String getEnterpriseName() {
		return enterpriseName;
	}
	public void setEnterpriseName(String enterpriseName) {
		this.enterpriseName = enterpriseName;
	}
	public String getEnterpriseDesc() {
		return enterpriseDesc;
	}
	public void setEnterpriseDesc(String enterpriseDesc) {
		this.enterpriseDesc = enterpriseDesc;
	}
	public String getEnterpriseActivity() {
		return enterpriseActivity;
	}
	public void setEnterpriseActivity(String enterpriseActivity) {
		this.enterpriseActivity = enterpriseActivity;
	}
	public String getEnterpriseLogo() {
		return enterpriseLogo;
	}
	public void setEnterpriseLogo(String enterpriseLogo) {
		this.enterpriseLogo = enterpriseLogo;
	}
	public String getEnterpriseID() {
		return enterpriseID;
	}
	public void setEnterpriseID(String enterpriseID) {
		this.enterpriseID = enterpriseID;
	}
	/**
	 * Returns the live list, not a copy, so items a caller adds show up in this bean. It starts as
	 * an empty ArrayList rather than null.
	 */
	public List<EnterpriseGoodsBean> getList() {
		return list;
	}
	/**
	 * Replaces the list reference outright. Passing null makes getList return null and toString
	 * print list=null.
	 */
	public void setList(List<EnterpriseGoodsBean> list) {
		this.list = list;
	}
	/**
	 * Starts as a fresh EnterpriseActivitiesVo, so callers get a non-null object until setVo
	 * replaces it.
	 */
	public EnterpriseActivitiesVo getVo() {
		return vo;
	}
	public void setVo(EnterpriseActivitiesVo vo) {
		this.vo = vo;
	}
	public String getIscollected() {
		return iscollected;
	}
	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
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
	/**
	 * Unlike list, wayList starts null, as do briefList and donationForList, so check them for
	 * null before iterating.
	 */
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
	public ArrayList<String> getDonationForList() {
		return donationForList;
	}
	public void setDonationForList(ArrayList<String> donationForList) {
		this.donationForList = donationForList;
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
	public String getEnterprise2DCode() {
		return enterprise2DCode;
	}
	/**
	 * The parameter differs from the field only in the case of one letter, so the plain assignment
	 * still reaches the field. If the parameter were renamed to match the field exactly, the
	 * assignment would need this. before the field.
	 */
	public void setEnterprise2DCode(String enterprise2dCode) {
		enterprise2DCode = enterprise2dCode;
	}
	public String getEnterpriseLoveBoard() {
		return enterpriseLoveBoard;
	}
	public void setEnterpriseLoveBoard(String enterpriseLoveBoard) {
		this.enterpriseLoveBoard = enterpriseLoveBoard;
	}
	/**
	 * Joins fields into name=value pairs in a fixed order. ispraise and praiseNum are left out,
	 * null fields print as null, and list and vo print through their own toString.
	 */
	@Override
	public String toString() {
		return "BusinessDetailsBean [enterpriseID=" + enterpriseID
				+ ", enterpriseName=" + enterpriseName + ", enterpriseLogo="
				+ enterpriseLogo + ", enterprisePhone=" + enterprisePhone
				+ ", enterpriseAddress=" + enterpriseAddress
				+ ", enterpriseType=" + enterpriseType + ", x_point="
				+ x_point + ", y_point=" + y_point + ", enterpriseActivity="
				+ enterpriseActivity + ", enterpriseDesc=" + enterpriseDesc
				+ ", enterpriseinfourl=" + enterpriseinfourl
				+ ", enterpriseDonations=" + enterpriseDonations
				+ ", enterpriseDonationWayIntro=" + enterpriseDonationWayIntro
				+ ", enterpriseDiscount=" + enterpriseDiscount
				+ ", iscollected=" + iscollected + ", shareurl=" + shareurl
				+ ", way=" + way + ", brief=" + brief + ", wayList=" + wayList
				+ ", briefList=" + briefList + ", donationForList="
				+ donationForList + ", juli=" + juli + ", charityname="
				+ charityname + ", sharecontent=" + sharecontent
				+ ", enterprise2DCode=" + enterprise2DCode
				+ ", enterpriseLoveBoard=" + enterpriseLoveBoard + ", list="
				+ list + ", vo=" + vo + "]";
	}


	


}
