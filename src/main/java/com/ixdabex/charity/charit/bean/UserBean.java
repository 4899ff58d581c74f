/*
 * Holds a user's profile: id, names, avatar, volunteer hours, sex code, address, postcode, email,
 * declaration and area. All fields are Strings set and read by plain accessors with no checks, so
 * unset values read back as null. There is no toString, equals or hashCode, so two beans with
 * identical fields are still unequal under equals.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 爱心银行 用户实体 
 *
 */
public class UserBean {
	private String userId;
	private String username;
	private String userLogo; // 用户头像
	/**
	 * The volunteer hours are held as text, so any sum or comparison must parse the value first.
	 */
	private String userTimeCount;   //志愿时长总计  
	private String loveNo;
    /**
     * The sex code is text and is mapped by string comparison, for example
     * "1".equals(getPersonalSex()); null or any other value equals neither code.
     */
    private String personalSex; //0女 1男
    private String userAddress; // 地址 
	private String userZipcode;
	private String userEmail;
	private String userLoveDeclartion; // 爱心宣言 
	private String userTrueName; // 用户真实姓名 
	private String userArea; // 用户地区
	
	/**
	 * The accessors are ordered differently from the fields; each one reads or writes only its
	 * matching field.
	 */
	public String getUserAddress() {
		return userAddress;
	}
	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}
	public String getPersonalSex() {
		return personalSex;
	}
	public void setPersonalSex(String personalSex) {
		this.personalSex = personalSex;
	}
	public String getLoveNo() {
		return loveNo;
	}
	public void setLoveNo(String loveNo) {
		this.loveNo = loveNo;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserTimeCount() {
		return userTimeCount;
	}
	public void setUserTimeCount(String userTimeCount) {
		this.userTimeCount = userTimeCount;
	}
	public String getUserLogo() {
		return userLogo;
	}
	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserZipcode() {
		return userZipcode;
	}
	public void setUserZipcode(String userZipcode) {
		this.userZipcode = userZipcode;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserLoveDeclartion() {
		return userLoveDeclartion;
	}
	public void setUserLoveDeclartion(String userLoveDeclartion) {
		this.userLoveDeclartion = userLoveDeclartion;
	}
	public String getUserTrueName() {
		return userTrueName;
	}
	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}
	public String getUserArea() {
		return userArea;
	}
	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
	
}
