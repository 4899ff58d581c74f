/*
 * Holds one entry of a foundation or fund directory: identity, contact details, project link,
 * amount figures, donation data, share data, and the follow and collection state of the logged-in
 * user. Each value is a String exposed through a plain getter and setter, with no validation, no
 * defaults and no derived fields. The object is only as complete as the setters that were called.
 * Figures such as the amount, the use sum and the balance stay as text and are never computed from
 * each other here.
 */
package com.ixdabex.charity.charit.bean;

/***
 * 基金会名录 实体类
 * */

public class FundListBean {

	/* 传递参数*/
	private String charityID;
	/**
	 * Travels with charityID as a pair, yet each has its own setter, so one can be set without the
	 * other.
	 */
	private String charityName;

	/** 基金ID*/
	private String fundID ;
	
	/** 基金图片*/
	private String fundPhoto;
	
	/** 基金名称*/
	private String fundName;
	
	/** 基金类型*/
	private String fundType ;
	
	/** 成立时间*/
	private String fundDate;
	
	/** 机构地址*/
	private String fundAddress;
	
	/** 负责人*/
	private String fundUserName;
	
	/** 联系电话*/
	private String fundTel;
	
	/** 邮箱*/
	private String fundEmail;
	
	/** 公益活动*/
	private String fundRemark;

	/** 项目ID*/
	private String fundProjectId;
	
	/** 支出款项 使用情况*/
	private String fundUseSum;

	/** 金额*/
	private String fundAmount;
	
	/** 结余*/
	private String fundBalance;              

	/** 支出款项 使用情况 连接*/
	private String fundinfourl;
	
	/** 分享地址 */
	private String shareurl ;
	/** 基金捐赠方式*/
	private String fundDonateType;
	/** 基金编号*/
	private String fundNumber;
	/** 捐赠金额*/
	private String fundDonateMoney;


	/** 负责人ID*/
	private String fundUserid;
	/**
	 * No description is given. Like the other figures, it is held as text and only passed through
	 * its accessors.
	 */
	private String fundS_Amount_Bu;
	/** 使用类型*/
	private String fundUseType;
	/** 捐赠编号*/
	private String fundDonateNumber;

	/* 登录账号的可变属性 */
	/** 是否关注,由登录用户定 */
	private String isfollowed ;
	/** 是否收藏 */
	private String iscollected ;
	/** 点击次数*/
	private String fundHits;
	
	/** 分享内容*/
	private String sharecontent ;


	public String getCharityID() {
		return charityID;
	}
	public void setCharityID(String charityID) {
		this.charityID = charityID;
	}
	public String getCharityName() {
		return charityName;
	}
	public void setCharityName(String charityName) {
		this.charityName = charityName;
	}
	public String getFundID() {
		return fundID;
	}
	public void setFundID(String fundID) {
		this.fundID = fundID;
	}
	public String getFundPhoto() {
		return fundPhoto;
	}
	public void setFundPhoto(String fundPhoto) {
		this.fundPhoto = fundPhoto;
	}
	/**
	 * fundNumber and fundDonateNumber are distinct fields with distinct accessors; writing one
	 * does not touch the other.
	 */
	public String getFundNumber() {
		return fundNumber;
	}
	public void setFundNumber(String fundNumber) {
		this.fundNumber = fundNumber;
	}
	public String getFundName() {
		return fundName;
	}
	public void setFundName(String fundName) {
		this.fundName = fundName;
	}
	public String getFundType() {
		return fundType;
	}
	public void setFundType(String fundType) {
		this.fundType = fundType;
	}
	public String getFundDate() {
		return fundDate;
	}
	public void setFundDate(String fundDate) {
		this.fundDate = fundDate;
	}
	public String getFundRemark() {
		return fundRemark;
	}
	public void setFundRemark(String fundRemark) {
		this.fundRemark = fundRemark;
	}
	public String getFundUserid() {
		return fundUserid;
	}
	public void setFundUserid(String fundUserid) {
		this.fundUserid = fundUserid;
	}
	public String getFundUserName() {
		return fundUserName;
	}
	public void setFundUserName(String fundUserName) {
		this.fundUserName = fundUserName;
	}
	public String getFundAddress() {
		return fundAddress;
	}
	public void setFundAddress(String fundAddress) {
		this.fundAddress = fundAddress;
	}
	public String getFundTel() {
		return fundTel;
	}
	public void setFundTel(String fundTel) {
		this.fundTel = fundTel;
	}
	public String getFundEmail() {
		return fundEmail;
	}
	public void setFundEmail(String fundEmail) {
		this.fundEmail = fundEmail;
	}
	public String getFundDonateType() {
		return fundDonateType;
	}
	public void setFundDonateType(String fundDonateType) {
		this.fundDonateType = fundDonateType;
	}
	public String getFundDonateMoney() {
		return fundDonateMoney;
	}
	public void setFundDonateMoney(String fundDonateMoney) {
		this.fundDonateMoney = fundDonateMoney;
	}
	public String getFundProjectId() {
		return fundProjectId;
	}
	public void setFundProjectId(String fundProjectId) {
		this.fundProjectId = fundProjectId;
	}
	public String getFundUseType() {
		return fundUseType;
	}
	public void setFundUseType(String fundUseType) {
		this.fundUseType = fundUseType;
	}
	public String getFundS_Amount_Bu() {
		return fundS_Amount_Bu;
	}
	public void setFundS_Amount_Bu(String fundS_Amount_Bu) {
		this.fundS_Amount_Bu = fundS_Amount_Bu;
	}

	public String getFundAmount() {
		return fundAmount;
	}
	public void setFundAmount(String fundAmount) {
		this.fundAmount = fundAmount;
	}
	public String getFundUseSum() {
		return fundUseSum;
	}
	public void setFundUseSum(String fundUseSum) {
		this.fundUseSum = fundUseSum;
	}
	/**
	 * Returns only what setFundBalance stored. It is not recomputed from fundAmount and
	 * fundUseSum, so the three values can disagree.
	 */
	public String getFundBalance() {
		return fundBalance;
	}
	public void setFundBalance(String fundBalance) {
		this.fundBalance = fundBalance;
	}
	
	/**
	 * The hit count is held as text, so any increment needs parsing first; for example, "41"
	 * becomes 41 and then 42.
	 */
	public String getFundHits() {
		return fundHits;
	}
	public void setFundHits(String fundHits) {
		this.fundHits = fundHits;
	}
	/**
	 * Separate from shareurl; the two are set independently.
	 */
	public String getFundinfourl() {
		return fundinfourl;
	}
	public void setFundinfourl(String fundinfourl) {
		this.fundinfourl = fundinfourl;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getFundDonateNumber() {
		return fundDonateNumber;
	}
	public void setFundDonateNumber(String fundDonateNumber) {
		this.fundDonateNumber = fundDonateNumber;
	}
	/**
	 * This field and iscollected reflect the logged-in user's view, so they must be set again when
	 * the user changes; nothing here resets them.
	 */
	public String getIsfollowed() {
		return isfollowed;
	}
	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}
	public String getIscollected() {
		return iscollected;
	}
	public void setIscollected(String iscollected) {
		this.iscollected = iscollected;
	}
	public String getSharecontent() {
		return sharecontent;
	}
	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}



}
