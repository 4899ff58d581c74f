/*
 * Carries one activity goods item in detail as String fields behind plain getters and setters. It
 * has every field of the list item type in this package, plus ActivityGoodsContent, ShareContent
 * and ShareUrl. A detail filled in from a list item gets those three extra values only through
 * their own setters. Fields never set read back as null.
 */
package com.ixdabex.charity.charit.bean;

public class ActivityGoodsDetailInfor {
	/**
	 * ActivityGoodsId and GoodsId are separate fields and nothing here links them; setting one
	 * leaves the other unchanged.
	 */
	private String ActivityGoodsId;	//String	公益活动物品ID
	private String GoodsId;	//String	物品ID
	private String ActivityGoodsName;	//String	商品名称
	private String ActivityGoodsImg;	//String	商品图片
	private String ActivityGoodsDesc;	//String	活动物品描述
	private String ActivityGoodsContent;	//String	活动物品详情
	private String ClickRate;	//String	点击量
	/**
	 * DisPrice and Price are both text, so a discount must be parsed before it is computed: Price
	 * "100" and DisPrice "80" give 20 only after both are turned into numbers.
	 */
	private String DisPrice;	//String	现价
	private String Organizer;	//String	承办方
	private String Price;	//:String,	//	原价
	private String ActivityStartTime;	//:String,	//	活动开始时间
	private String ActivityEndTime;	//String	活动结束时间
	private String ActivityStatus;	//l:String	//	活动状态
	private String ShareContent; //分享内容
	private String ShareUrl;//分享地址
	/**
	 * Each getter returns its field unchanged, and each setter overwrites it, including with null.
	 */
	public String getShareContent() {
		return ShareContent;
	}
	public void setShareContent(String shareContent) {
		ShareContent = shareContent;
	}
	public String getShareUrl() {
		return ShareUrl;
	}
	public void setShareUrl(String shareUrl) {
		ShareUrl = shareUrl;
	}
	public String getActivityGoodsId() {
		return ActivityGoodsId;
	}
	public void setActivityGoodsId(String activityGoodsId) {
		ActivityGoodsId = activityGoodsId;
	}
	public String getGoodsId() {
		return GoodsId;
	}
	public void setGoodsId(String goodsId) {
		GoodsId = goodsId;
	}
	public String getActivityGoodsName() {
		return ActivityGoodsName;
	}
	public void setActivityGoodsName(String activityGoodsName) {
		ActivityGoodsName = activityGoodsName;
	}
	public String getActivityGoodsImg() {
		return ActivityGoodsImg;
	}
	public void setActivityGoodsImg(String activityGoodsImg) {
		ActivityGoodsImg = activityGoodsImg;
	}
	public String getActivityGoodsDesc() {
		return ActivityGoodsDesc;
	}
	public void setActivityGoodsDesc(String activityGoodsDesc) {
		ActivityGoodsDesc = activityGoodsDesc;
	}
	public String getActivityGoodsContent() {
		return ActivityGoodsContent;
	}
	public void setActivityGoodsContent(String activityGoodsContent) {
		ActivityGoodsContent = activityGoodsContent;
	}
	public String getClickRate() {
		return ClickRate;
	}
	public void setClickRate(String clickRate) {
		ClickRate = clickRate;
	}
	public String getDisPrice() {
		return DisPrice;
	}
	public void setDisPrice(String disPrice) {
		DisPrice = disPrice;
	}
	public String getOrganizer() {
		return Organizer;
	}
	public void setOrganizer(String organizer) {
		Organizer = organizer;
	}
	public String getPrice() {
		return Price;
	}
	public void setPrice(String price) {
		Price = price;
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
	public String getActivityStatus() {
		return ActivityStatus;
	}
	public void setActivityStatus(String activityStatus) {
		ActivityStatus = activityStatus;
	}
}
