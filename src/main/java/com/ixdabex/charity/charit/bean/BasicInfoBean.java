/*
 * Collects the basic details of one help application: applicant identity and contacts, emergency
 * contact, the province, city and county IDs, address, requested amount, reason, title and project
 * name. All are Strings with plain accessors, plus a toString that prints every field. The class
 * does no validation, so birthday and amount are stored as text and callers must parse them.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 申请基本信息Bean
 */
public class BasicInfoBean {

	private String ApplicantBirthday;
	private String PoorReason; //原因；
	/**
	 * cityId and provinceId start lower case and their setters use "this.", while CountyId starts
	 * upper case and its setter does not. The three region IDs are independent, so setting one
	 * never fills or clears the others.
	 */
	private String cityId; //城市ID
	private String provinceId; //省ID
	private String CountyId; //县区ID
	private String EmergencyName;  //紧急联系人
	/**
	 * ApplicantIdentify and ApplicantTel are stored exactly as given, with no format or length
	 * check.
	 */
	private String ApplicantIdentify;  //身份证
	private String ApplicantTel; //电话
	private String HelpTitle; //标题
	private String EmergencyTel; //紧急联系人电话
	private String ApplicantHometown; //故乡
	private String UserId; //用户ID
	/**
	 * ApplyMoney is an amount kept as text; "100" + "50" concatenates to "10050" unless both are
	 * parsed first.
	 */
	private String ApplyMoney; //申请金额
	private String ApplicantSex; //性别
	private String AddressDetail;
	private String ApplicantName; //姓名
	/**
	 * projectName is declared last, but its accessors come first and toString prints it last.
	 */
	private String projectName; //项目名称
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getApplicantBirthday() {
		return ApplicantBirthday;
	}
	public void setApplicantBirthday(String applicantBirthday) {
		ApplicantBirthday = applicantBirthday;
	}
	public String getPoorReason() {
		return PoorReason;
	}
	public void setPoorReason(String poorReason) {
		PoorReason = poorReason;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}
	public String getCountyId() {
		return CountyId;
	}
	public void setCountyId(String countyId) {
		CountyId = countyId;
	}
	public String getEmergencyName() {
		return EmergencyName;
	}
	public void setEmergencyName(String emergencyName) {
		EmergencyName = emergencyName;
	}
	public String getApplicantIdentify() {
		return ApplicantIdentify;
	}
	public void setApplicantIdentify(String applicantIdentify) {
		ApplicantIdentify = applicantIdentify;
	}
	public String getApplicantTel() {
		return ApplicantTel;
	}
	public void setApplicantTel(String applicantTel) {
		ApplicantTel = applicantTel;
	}
	public String getHelpTitle() {
		return HelpTitle;
	}
	public void setHelpTitle(String helpTitle) {
		HelpTitle = helpTitle;
	}
	public String getEmergencyTel() {
		return EmergencyTel;
	}
	public void setEmergencyTel(String emergencyTel) {
		EmergencyTel = emergencyTel;
	}
	public String getApplicantHometown() {
		return ApplicantHometown;
	}
	public void setApplicantHometown(String applicantHometown) {
		ApplicantHometown = applicantHometown;
	}
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getApplyMoney() {
		return ApplyMoney;
	}
	public void setApplyMoney(String applyMoney) {
		ApplyMoney = applyMoney;
	}
	public String getApplicantSex() {
		return ApplicantSex;
	}
	public void setApplicantSex(String applicantSex) {
		ApplicantSex = applicantSex;
	}
	public String getAddressDetail() {
		return AddressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		AddressDetail = addressDetail;
	}
	public String getApplicantName() {
		return ApplicantName;
	}
	public void setApplicantName(String applicantName) {
		ApplicantName = applicantName;
	}
	@Override
	public String toString() {
		// Builds the text by concatenation, so unset fields print as "null". A fresh bean starts
		// "BasicInfoBean [PoorReason=null, cityId=null". ApplicantBirthday is declared first but
		// printed next to last, just before projectName.
		return "BasicInfoBean [PoorReason=" + PoorReason + ", cityId="
				+ cityId + ", provinceId=" + provinceId + ", CountyId="
				+ CountyId + ", EmergencyName=" + EmergencyName
				+ ", ApplicantIdentify=" + ApplicantIdentify + ", ApplicantTel="
				+ ApplicantTel + ", HelpTitle=" + HelpTitle + ", EmergencyTel="
				+ EmergencyTel + ", ApplicantHometown=" + ApplicantHometown
				+ ", UserId=" + UserId + ", ApplyMoney=" + ApplyMoney
				+ ", ApplicantSex=" + ApplicantSex + ", AddressDetail="
				+ AddressDetail + ", ApplicantName=" + ApplicantName
				+", ApplicantBirthday=" + ApplicantBirthday 
				+ ", projectName="+ projectName + "]";
	}

	
	
}
