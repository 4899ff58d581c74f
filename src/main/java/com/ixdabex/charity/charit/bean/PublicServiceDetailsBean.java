/*
 * Holds the full detail of one activity: organisation name, title, requirements, description,
 * image, hours, deadline, head counts, state, address, share and info links, view count, coin code
 * and organisation flags. Every field is a String moved in and out by plain setters and getters
 * with no validation or conversion, so values come back exactly as set, and as null when unset.
 * Several fields match those of the activity list bean, but nothing here copies values between the
 * two.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 公益陪伴活动详情
 *
 */
public class PublicServiceDetailsBean {
	private String charityName;//项目所属机构
	private String title;//公益陪伴活动标题
	private String activityRequest;//参与要求
	private String activityDescription;//活动介绍
	private String imageUrl;//列表详情图片
	/**
	 * The hours are text, so totals need parsing first; for example, "2" and "3.5" add up to 5.5
	 * only after conversion to numbers.
	 */
	private String activityHours;//活动时间 小时
	/**
	 * The deadline string is stored as given; no format or date check is made.
	 */
	private String activityDate;//截止时间
	/**
	 * needCount, followCount and alreadyCount are independent strings; nothing here limits
	 * alreadyCount to needCount.
	 */
	private String needCount;//需要人数
	private String followCount;//关注人数
	/**
	 * These are the same state codes as in the list bean and are compared as strings; an
	 * unexpected code is stored without any error.
	 */
	private String activityState;//活动状态 377报名中，378进行中，379已结束
	private String activityAddress;//具体地点
	private String alreadyCount;//已参与人数
	private String shareurl;//用于分享到微信的链接
	/**
	 * The flag accepts any string, not only 0 or 1, so a caller testing
	 * "1".equals(getIsfollowed()) treats null or any other value as not followed.
	 */
	private String isfollowed;//是否关注机构 0没有关注 1关注
	private String activityinfourl;//机构信息链接
	private String activityview;//活动浏览量
	private String gongyicoin;//公益币币种编号
	private String isfeedback;//机构是否反馈跟随
	public String getIsfeedback() {
		return isfeedback;
	}
	public void setIsfeedback(String isfeedback) {
		this.isfeedback = isfeedback;
	}
	public String getGongyicoin() {
		return gongyicoin;
	}
	public void setGongyicoin(String gongyicoin) {
		this.gongyicoin = gongyicoin;
	}
	public String getActivityview() {
		return activityview;
	}
	public void setActivityview(String activityview) {
		this.activityview = activityview;
	}
	public String getIsfollowed() {
		return isfollowed;
	}
	public void setIsfollowed(String isfollowed) {
		this.isfollowed = isfollowed;
	}
	public String getActivityinfourl() {
		return activityinfourl;
	}
	public void setActivityinfourl(String activityinfourl) {
		this.activityinfourl = activityinfourl;
	}
	public String getShareurl() {
		return shareurl;
	}
	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}
	public String getCharityName() {
		return charityName;
	}
	public void setCharityName(String charityName) {
		this.charityName = charityName;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getActivityRequest() {
		return activityRequest;
	}
	public void setActivityRequest(String activityRequest) {
		this.activityRequest = activityRequest;
	}
	public String getActivityDescription() {
		return activityDescription;
	}
	public void setActivityDescription(String activityDescription) {
		this.activityDescription = activityDescription;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getActivityHours() {
		return activityHours;
	}
	public void setActivityHours(String activityHours) {
		this.activityHours = activityHours;
	}
	public String getActivityDate() {
		return activityDate;
	}
	public void setActivityDate(String activityDate) {
		this.activityDate = activityDate;
	}
	public String getNeedCount() {
		return needCount;
	}
	public void setNeedCount(String needCount) {
		this.needCount = needCount;
	}
	public String getFollowCount() {
		return followCount;
	}
	public void setFollowCount(String followCount) {
		this.followCount = followCount;
	}
	public String getActivityState() {
		return activityState;
	}
	public void setActivityState(String activityState) {
		this.activityState = activityState;
	}
	public String getActivityAddress() {
		return activityAddress;
	}
	public void setActivityAddress(String activityAddress) {
		this.activityAddress = activityAddress;
	}
	public String getAlreadyCount() {
		return alreadyCount;
	}
	public void setAlreadyCount(String alreadyCount) {
		this.alreadyCount = alreadyCount;
	}
	
	
}
