/*
 * Holds one activity as an item in a list of activities, all as Strings behind plain accessors
 * with no checks. It keeps two organizer fields, ActivityOrganizer and Organizer, plus type,
 * accept-donation flag, interest count, project count and a field named activityList. All of these
 * are independent and none is derived from another. Unset fields read as null, and counts and
 * amounts must be parsed by the caller.
 */
package com.ixdabex.charity.charit.bean;

public class ActivityListBean {
	private String ActivityId;  //	String	活动ID
	private String ActivityName;//	String	活动名称
	private String ActivityStartTime;//	String	活动开始时间
	private String ActivityEndTime;//	String	活动结束时间
	private String ActivityAddress;//	String	活动地点
	/**
	 * ActivityOrganizer and Organizer each have their own accessors; writing one never changes the
	 * other, so callers must read whichever one was filled.
	 */
	private String ActivityOrganizer;//	String	活动发起人
	private String ActivityCoOrganizer;//	String	活动协办单位
	private String ActivityPurposes;//	String	活动目的
	private String ActivityDesc;//	String	活动说明
	private String ClickRate;//	String	点击率
	private String ActivityStatus;//	String	活动状态
	private String ActivityImg;//	String	活动图片
	/**
	 * DonationNum and DonationMoney are text, so a total over a list needs parsing, e.g. "2" and
	 * "3" concatenate to "23" unless converted first.
	 */
	private String DonationNum;//	String	捐赠数量
	private String DonationMoney;//	String	捐赠金额
	private String ActivityType;//,   	活动类型
	/**
	 * The accept-donation flag is stored exactly as given; this class assigns no meaning to its
	 * value.
	 */
	private String IsAcceptDonation;   //接收捐赠
	private String Organizer; //发起机构
	private String InterestedNum;// 感兴趣的人
	/**
	 * ProjectsCount is a count kept as text, null when it was never set.
	 */
	private String ProjectsCount; //爱心项目
	/**
	 * activityList is the only field whose name starts lower case, so its setter needs "this.";
	 * without it the parameter would just be assigned to itself and the field would stay null.
	 */
	private String activityList;
	public String getIsAcceptDonation() {
		return IsAcceptDonation;
	}
	public void setIsAcceptDonation(String isAcceptDonation) {
		IsAcceptDonation = isAcceptDonation;
	}
	public String getActivityType() {
		return ActivityType;
	}
	public void setActivityType(String activityType) {
		ActivityType = activityType;
	}
	public String getOrganizer() {
		return Organizer;
	}
	public void setOrganizer(String organizer) {
		Organizer = organizer;
	}
	public String getInterestedNum() {
		return InterestedNum;
	}
	public void setInterestedNum(String interestedNum) {
		InterestedNum = interestedNum;
	}
	public String getProjectsCount() {
		return ProjectsCount;
	}
	public void setProjectsCount(String projectsCount) {
		ProjectsCount = projectsCount;
	}


	public String getActivityList() {
		return activityList;
	}
	/**
	 * Stores the given String as is; despite its name the field holds a single String, not a
	 * collection.
	 */
	public void setActivityList(String activityList) {
		this.activityList = activityList;
	}
	public String getActivityId() {
		return ActivityId;
	}
	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}
	public String getActivityName() {
		return ActivityName;
	}
	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}
	public String getActivityStartTime() {
		return ActivityStartTime;
	}
	public void setActivityStartTime(String activityStartTime) {
		ActivityStartTime = activityStartTime;
	}
	public String getActivityEndTime() {
		return ActivityEndTime;
	}
	public void setActivityEndTime(String activityEndTime) {
		ActivityEndTime = activityEndTime;
	}
	public String getActivityAddress() {
		return ActivityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		ActivityAddress = activityAddress;
	}
	public String getActivityOrganizer() {
		return ActivityOrganizer;
	}
	public void setActivityOrganizer(String activityOrganizer) {
		ActivityOrganizer = activityOrganizer;
	}
	public String getActivityCoOrganizer() {
		return ActivityCoOrganizer;
	}
	public void setActivityCoOrganizer(String activityCoOrganizer) {
		ActivityCoOrganizer = activityCoOrganizer;
	}
	public String getActivityPurposes() {
		return ActivityPurposes;
	}
	public void setActivityPurposes(String activityPurposes) {
		ActivityPurposes = activityPurposes;
	}
	public String getActivityDesc() {
		return ActivityDesc;
	}
	public void setActivityDesc(String activityDesc) {
		ActivityDesc = activityDesc;
	}
	public String getClickRate() {
		return ClickRate;
	}
	public void setClickRate(String clickRate) {
		ClickRate = clickRate;
	}
	public String getActivityStatus() {
		return ActivityStatus;
	}
	public void setActivityStatus(String activityStatus) {
		ActivityStatus = activityStatus;
	}
	public String getActivityImg() {
		return ActivityImg;
	}
	public void setActivityImg(String activityImg) {
		ActivityImg = activityImg;
	}
	public String getDonationNum() {
		return DonationNum;
	}
	public void setDonationNum(String donationNum) {
		DonationNum = donationNum;
	}
	public String getDonationMoney() {
		return DonationMoney;
	}
	public void setDonationMoney(String donationMoney) {
		DonationMoney = donationMoney;
	}
	
	
}
