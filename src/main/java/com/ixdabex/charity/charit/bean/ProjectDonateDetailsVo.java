/*
 * Groups the fields of a project donation detail: the project's identity and texts, funding
 * figures and counts, the owning organisation's name and contact data, share and info links, the
 * viewer's collect, follow and feedback flags, and the start and end times. Every field is a
 * String copied in and out by plain setters and getters with no checks, so values reach callers
 * exactly as they were set, and as null when never set. No method links one field to another; for
 * instance, the raised and needed amounts sit side by side and nothing here compares them.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 项目捐赠详情页
 * 
 *
 */
public class ProjectDonateDetailsVo {
	private String projectID;// 项目编号
	private String projectPhoto;// 项目图片
	private String projectName;// 项目名称
	/**
	 * This flag is held as text; the class accepts whatever value the setter receives and does not
	 * limit it to a fixed set.
	 */
	private String isCollected;// 是否收藏
	private String sharecontent;// 分享内容
	private String projectstatus;// 实时状态
	/**
	 * The type is compared as text, for example "2".equals(getProjectType()), because the field is
	 * not a number.
	 */
	private String projectType;// 项目类型:1默认；2使者计划
	private String helpNumber;// 求助人数

	private String charityName;// 项目所属机构名称
	private String projectCollectionNumber;// 项目收藏数
	private String projectDonateNumber;// 项目捐赠数
	private String projectReturns;// 项目回报
	/**
	 * The raised and needed amounts are separate strings, so any progress figure is left to the
	 * caller; for example, raised "300" and needed "1200" must be parsed before they give 300 /
	 * 1200 = 25%.
	 */
	private String projectDonateAmount;// 已筹款
	private String projectNeededAmount;// 需筹款

	/**
	 * Counts such as attention, collection and donation are stored as text, so sorting or adding
	 * them needs parsing first; compared as strings, "10" sorts before "9".
	 */
	private String projectAttentionNumber;// 关注数
	private String charityID;// 机构编号
	private String projectBackground;// 项目背景
	private String projectTarget;// 项目目标
	private String shareurl;// 分享url
	/**
	 * isfollowed and isfeedback are independent flags; setting one leaves the other unchanged.
	 */
	private String isfollowed;// 是否关注机构
	private String isfeedback;// 是否意见反馈机构
	private String projectinfourl;// 联系机构信息url
	private String charityWeb;// 机构网址
	private String charityEmail;// 邮箱
	private String charityTel;// 联系电话

	/**
	 * Both times are plain strings in whatever format the setter receives; nothing here checks
	 * that the end comes after the start.
	 */
	private String endTime;// 结束时间
	private String startTime;// 开始时间

	/**
	 * The accessors appear in a different order from the fields; each pair reads or writes only
	 * its own field.
	 */
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCharityTel() {
		return charityTel;
	}

	public void setCharityTel(String charityTel) {
		this.charityTel = charityTel;
	}

	public String getCharityEmail() {
		return charityEmail;
	}

	public void setCharityEmail(String charityEmail) {
		this.charityEmail = charityEmail;
	}

	public String getCharityWeb() {
		return charityWeb;
	}

	public void setCharityWeb(String charityWeb) {
		this.charityWeb = charityWeb;
	}

	public String getProjectinfourl() {
		return projectinfourl;
	}

	public void setProjectinfourl(String projectinfourl) {
		this.projectinfourl = projectinfourl;
	}

	public String getIsfollowed() {
		return isfollowed;
	}

	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}

	public String getIsfeedback() {
		return isfeedback;
	}

	public void setIsfeedback(String isfeedback) {
		this.isfeedback = isfeedback;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getProjectBackground() {
		return projectBackground;
	}

	public void setProjectBackground(String projectBackground) {
		this.projectBackground = projectBackground;
	}

	public String getProjectTarget() {
		return projectTarget;
	}

	public void setProjectTarget(String projectTarget) {
		this.projectTarget = projectTarget;
	}

	public String getProjectDonateAmount() {
		return projectDonateAmount;
	}

	public void setProjectDonateAmount(String projectDonateAmount) {
		this.projectDonateAmount = projectDonateAmount;
	}

	public String getProjectNeededAmount() {
		return projectNeededAmount;
	}

	public void setProjectNeededAmount(String projectNeededAmount) {
		this.projectNeededAmount = projectNeededAmount;
	}

	public String getProjectID() {
		return projectID;
	}

	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}

	public String getCharityName() {
		return charityName;
	}

	public void setCharityName(String charityName) {
		this.charityName = charityName;
	}

	public String getCharityID() {
		return charityID;
	}

	public void setCharityID(String charityID) {
		this.charityID = charityID;
	}

	public String getProjectCollectionNumber() {
		return projectCollectionNumber;
	}

	public void setProjectCollectionNumber(String projectCollectionNumber) {
		this.projectCollectionNumber = projectCollectionNumber;
	}

	public String getProjectDonateNumber() {
		return projectDonateNumber;
	}

	public void setProjectDonateNumber(String projectDonateNumber) {
		this.projectDonateNumber = projectDonateNumber;
	}

	public String getProjectReturns() {
		return projectReturns;
	}

	public void setProjectReturns(String projectReturns) {
		this.projectReturns = projectReturns;
	}

	public String getProjectAttentionNumber() {
		return projectAttentionNumber;
	}

	public void setProjectAttentionNumber(String projectAttentionNumber) {
		this.projectAttentionNumber = projectAttentionNumber;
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

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	public String getProjectstatus() {
		return projectstatus;
	}

	public void setProjectstatus(String projectstatus) {
		this.projectstatus = projectstatus;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getHelpNumber() {
		return helpNumber;
	}

	public void setHelpNumber(String helpNumber) {
		this.helpNumber = helpNumber;
	}

}
