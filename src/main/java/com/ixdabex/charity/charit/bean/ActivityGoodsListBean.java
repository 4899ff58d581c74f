/*
 * Holds the summary of one activity goods item shown in a list: ids, name, image, description,
 * click rate, two prices, organizer, start and end times and status. All are Strings with plain
 * getters and setters and no validation. The fields are a subset of the detail type in this
 * package.
 */
package com.ixdabex.charity.charit.bean;

public class ActivityGoodsListBean {
	/**
	 * The two ids are independent fields; neither setter reads or changes the other.
	 */
	private String ActivityGoodsId;	//String	公益活动物品ID
	private String GoodsId;	//String	物品ID
	private String ActivityGoodsName;	//:String	//	物品名称
	private String ActivityGoodsImg;	//:String	//	图片
	private String ActivityGoodsDesc;	//:String	//	商品描述
	private String ClickRate;	//:String	//	点击率
	/**
	 * DisPrice and Price are text, so comparing them with compareTo orders the strings: "9" ranks
	 * above "10". Convert them before comparing values.
	 */
	private String DisPrice;	//:String	//	现价
	private String Organizer;	//:String	//	承办方
	private String Price;	//:String	//	原价
	private String ActivityStartTime;	// :String	//	活动开始时间
	private String ActivityEndTime;	//String	活动结束时间
	private String ActivityStatus;	//l:String	//	活动状态
	/**
	 * Getters return null for any field whose setter was never called.
	 */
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
