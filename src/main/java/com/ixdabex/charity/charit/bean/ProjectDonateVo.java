/*
 * Holds one project entry for donation listings: the organisation, the project's identity and
 * picture, the raised and needed amounts, donor and help counts, status, and viewer flags. All
 * fields are Strings passed through plain setters and getters without validation, so an unset
 * field reads back as null. There is no toString, so printing an instance shows only the default
 * Object form.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 项目捐赠bean
 *
 */
public class ProjectDonateVo {
	private String helpNumber;//求助人数
	private String fundDonateNumber;//基金捐款人数
	private String charityID;//所属机构编号
	private String charityName;//所属机构名称
	private String projectID;//项目编号
	private String projectName;//项目名称
	/**
	 * projectType and the lower-case projecttype below are two separate fields, each with its own
	 * accessors; writing one leaves the other as it was, so a reader must use the same one the
	 * writer set.
	 */
	private String projectType;//项目类型:1默认；2使者计划
	private String projectPhoto;//项目图片
	private String projectDesc;//项目背景
	/**
	 * The amounts stay as text; a caller computing progress parses both, for example 500 raised of
	 * 2000 needed gives 25%.
	 */
	private String projectDonateAmount;//已筹款
	private String projectDonateNumber;//捐赠人数
	private String projectNeededAmount;//需筹款
	/**
	 * The status is compared as text, for example "3".equals(getProjectstatus()); an unset status
	 * is null and matches none of the codes.
	 */
	private String projectstatus;//实时状态-->1捐赠中 2执行中 3已结束
	private String projecttype;//项目类型:1默认；2使者计划
	
	/**
	 * The flag is kept as a String, and the class accepts any value, not only 1 or 0.
	 */
	private String iscollected;//是否收藏：1已收藏/0未收藏
	private String shareurl;//微信分享url
	private String isfollowed;//是否关注机构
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
	public String getProjectType() {
		return projectType;
	}
	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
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
	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	public String getProjectPhoto() {
		return projectPhoto;
	}
	public void setProjectPhoto(String projectPhoto) {
		this.projectPhoto = projectPhoto;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getProjectDesc() {
		return projectDesc;
	}
	public void setProjectDesc(String projectDesc) {
		this.projectDesc = projectDesc;
	}
	public String getProjectDonateAmount() {
		return projectDonateAmount;
	}
	public void setProjectDonateAmount(String projectDonateAmount) {
		this.projectDonateAmount = projectDonateAmount;
	}
	public String getProjectDonateNumber() {
		return projectDonateNumber;
	}
	public void setProjectDonateNumber(String projectDonateNumber) {
		this.projectDonateNumber = projectDonateNumber;
	}
	public String getProjectNeededAmount() {
		return projectNeededAmount;
	}
	public void setProjectNeededAmount(String projectNeededAmount) {
		this.projectNeededAmount = projectNeededAmount;
	}
	public String getProjectstatus() {
		return projectstatus;
	}
	public void setProjectstatus(String projectstatus) {
		this.projectstatus = projectstatus;
	}
	
	public String getProjecttype() {
		return projecttype;
	}
	public void setProjecttype(String projecttype) {
		this.projecttype = projecttype;
	}
	public String getFundDonateNumber() {
		return fundDonateNumber;
	}
	public void setFundDonateNumber(String fundDonateNumber) {
		this.fundDonateNumber = fundDonateNumber;
	}
	public String getHelpNumber() {
		return helpNumber;
	}
	public void setHelpNumber(String helpNumber) {
		this.helpNumber = helpNumber;
	}
	
	
	
}
