/*
 * Holds the full record of one activity as plain String fields, each read and written only through
 * its own getter and setter, with no checks, conversion or defaults. Counts, amounts, times and
 * yes/no flags such as hot, free donation and has-partaken are all kept as text, so callers must
 * parse them. Any field that was never set reads back as null. No method touches a second field,
 * so the setters can be called in any order.
 */
package com.ixdabex.charity.charit.bean;

public class ActivityDetailInforBean {
	/**
	 * Field names start with a capital letter and setter parameters start lower case, so a setter
	 * can assign without "this." and the parameter never hides its field.
	 */
	private String  ActivityId;          //	String	活动ID
	private String  ActivityName;	        //String	活动名称
	private String  ActivityUserId; //	String	活动发起人
	private String  ActivityStartTime;	    //String	活动开始时间
	private String  ActivityEndTime;	    //String	活动结束时间
	private String  ActivityAddress;	    //String	活动地点
	private String  Organizer ; //发起机构
	private String  CoOrganizer;  //协办单位
	private String	ActivityPurposes;		//String	活动目的
	private String	ActivityDesc;		//String	活动说明
	/**
	 * ClickRate is text, so comparing or sorting by it orders the strings, not the numbers: "10"
	 * sorts before "9". Parse it before doing arithmetic.
	 */
	private String	 ClickRate;		//String	点击率
	private String	ActivityStatus;		//String	活动状态
	private String 	ActivityImg;		//String	活动图片
	private String ActivityContent;  // 活动内容
	/**
	 * InterestedNum, Partake and DonationNum are counts kept as text, so a missing value comes
	 * back as null rather than zero.
	 */
	private String InterestedNum;//  :String,  //	感兴趣数量
	private String IsHot;//	string	是否热点
	private String IsFreeDonation;//	String	是否自由捐赠
	/**
	 * FixedDonaMoney and DonationMoney are amounts kept as text, so joining them with +
	 * concatenates: "5" + "3" gives "53", not 8.
	 */
	private String FixedDonaMoney;//	String	固定捐赠金额
	private String DonationMoney;//	String	已捐金额
	private String IsHasPartake;//	String	是否已参与
	private String Partake;//	String	活动参与者数量
	private String DonationNum;//	String	捐赠数量
	private String ShareContent; //分享内容
	private String ShareUrl; //分享地址
	/**
	 * ShareContent, ShareUrl and ActivityInfoView are declared last but their accessors come
	 * first; the order has no effect on behaviour.
	 */
	private String ActivityInfoView;//	String	h5地址
	/**
	 * Like every getter in this class, returns the stored reference as it is, which is null until
	 * the matching setter has run.
	 */
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getActivityInfoView() {
		return ActivityInfoView;
	}
	public void setActivityInfoView(String activityInfoView) {
		ActivityInfoView = activityInfoView;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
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
	public String getActivityUserId() {
		return ActivityUserId;
	}
	public void setActivityUserId(String activityUserId) {
		ActivityUserId = activityUserId;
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
	public String getOrganizer() {
		return Organizer;
	}
	public void setOrganizer(String organizer) {
		Organizer = organizer;
	}
	public String getCoOrganizer() {
		return CoOrganizer;
	}
	public void setCoOrganizer(String coOrganizer) {
		CoOrganizer = coOrganizer;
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
	public String getActivityContent() {
		return ActivityContent;
	}
	public void setActivityContent(String activityContent) {
		ActivityContent = activityContent;
	}
	public String getInterestedNum() {
		return InterestedNum;
	}
	public void setInterestedNum(String interestedNum) {
		InterestedNum = interestedNum;
	}
	public String getIsHot() {
		return IsHot;
	}
	public void setIsHot(String isHot) {
		IsHot = isHot;
	}
	public String getIsFreeDonation() {
		return IsFreeDonation;
	}
	public void setIsFreeDonation(String isFreeDonation) {
		IsFreeDonation = isFreeDonation;
	}
	public String getFixedDonaMoney() {
		return FixedDonaMoney;
	}
	public void setFixedDonaMoney(String fixedDonaMoney) {
		FixedDonaMoney = fixedDonaMoney;
	}
	public String getDonationMoney() {
		return DonationMoney;
	}
	public void setDonationMoney(String donationMoney) {
		DonationMoney = donationMoney;
	}
	public String getIsHasPartake() {
		return IsHasPartake;
	}
	public void setIsHasPartake(String isHasPartake) {
		IsHasPartake = isHasPartake;
	}
	public String getPartake() {
		return Partake;
	}
	public void setPartake(String partake) {
		Partake = partake;
	}
	public String getDonationNum() {
		return DonationNum;
	}
	public void setDonationNum(String donationNum) {
		DonationNum = donationNum;
	}
	
	
}
