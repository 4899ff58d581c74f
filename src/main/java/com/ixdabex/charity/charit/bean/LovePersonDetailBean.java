/*
 * Holds nineteen strings and one string list with plain accessors that store and return values
 * unchanged, all null until set. No field is derived from another, so callers must fill related
 * fields together.
 */
package com.ixdabex.charity.charit.bean;

import java.util.List;

/**
 * 爱心人士详情（Personal/Shake.ashx yyyuserinfo 的 data）
 * suishoupaiList ← suishoupai[].imageurl
 */
public class LovePersonDetailBean {
	private String userId;
	private String userLogo;
	/**
	 * userName and userTrueName are separate fields; neither falls back to the other here.
	 */
	private String userName;
	private String userTrueName;
	private String personalSex;
	/**
	 * userArea is held apart from the province, city and district names, and nothing here builds
	 * one from the others, so they can disagree.
	 */
	private String userArea;
	/**
	 * Each level has a name field and a separate code field; setting a name does not update its
	 * code, or the reverse.
	 */
	private String provinceName;
	private String cityName;
	private String districtName;
	private String provinceCode;
	private String cityCode;
	private String districtCode;
	private String personalDeclaration;
	private String userEmail;
	private String userAddress;
	private String userZipCode;
	/**
	 * userTimeCount, lovejifen and loveNo are text, so callers parse any numeric ones before
	 * arithmetic.
	 */
	private String userTimeCount;
	private String lovejifen;
	private String loveNo;
	/**
	 * The list is stored by reference and the getter returns the same object, so changes made
	 * through a returned list alter the bean.
	 */
	private List<String> suishoupaiList;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserLogo() {
		return userLogo;
	}

	public void setUserLogo(String userLogo) {
		this.userLogo = userLogo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserTrueName() {
		return userTrueName;
	}

	public void setUserTrueName(String userTrueName) {
		this.userTrueName = userTrueName;
	}

	public String getPersonalSex() {
		return personalSex;
	}

	public void setPersonalSex(String personalSex) {
		this.personalSex = personalSex;
	}

	public String getUserArea() {
		return userArea;
	}

	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getDistrictCode() {
		return districtCode;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public String getPersonalDeclaration() {
		return personalDeclaration;
	}

	public void setPersonalDeclaration(String personalDeclaration) {
		this.personalDeclaration = personalDeclaration;
	}

	public String getUserEmail() {
		return userEmail;
	}

	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getUserZipCode() {
		return userZipCode;
	}

	public void setUserZipCode(String userZipCode) {
		this.userZipCode = userZipCode;
	}

	public String getUserTimeCount() {
		return userTimeCount;
	}

	public void setUserTimeCount(String userTimeCount) {
		this.userTimeCount = userTimeCount;
	}

	public String getLovejifen() {
		return lovejifen;
	}

	public void setLovejifen(String lovejifen) {
		this.lovejifen = lovejifen;
	}

	public String getLoveNo() {
		return loveNo;
	}

	public void setLoveNo(String loveNo) {
		this.loveNo = loveNo;
	}

	public List<String> getSuishoupaiList() {
		return suishoupaiList;
	}

	public void setSuishoupaiList(List<String> suishoupaiList) {
		this.suishoupaiList = suishoupaiList;
	}
}
