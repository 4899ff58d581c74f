/*
 * Holds one help application: applicant details, address ids, household situation, emergency
 * contact, linked project, amount, status and times. Each value is a String with its own getter
 * and setter. No field is derived from another: year, month and day are stored apart from
 * ApplyTime, StartTime and EndTime. A caller that changes a time must also update those three
 * fields itself to keep them consistent.
 */
package com.ixdabex.charity.bean;

public class PersonalhelpBean {
    /**
     * Kept as text, so counting with it needs parsing by the caller. Integer.parseInt throws
     * NumberFormatException on null or non-numeric text, so a record where this was never set
     * fails that parse.
     */
    private String DonationCount;
    /**
     * ApplicantTel and ApplicantPhone are independent fields with separate accessors; setting one
     * does not fill the other.
     */
    private String ApplicantTel;
    private String HelpID;
    private String HelpTitle;
    private String ApplicantType;
    /**
     * HelpType2 and HelpType3 are stored independently, and nothing checks that one refines the
     * other.
     */
    private String HelpType2;
    private String HelpType3;
    private String StartTime;
    private String EndTime;
    private String ApplicantId;
    private String ApplicantName;
    private String ApplicantSex;
    private String ApplicantLogo;
    private String ApplicantBirthday;
    private String ApplicantIdentify;
    private String ApplicantPhone;
    private String ApplicantHometown;
    /**
     * Province, city and county ids are stored as separate text values, and nothing checks that
     * they nest.
     */
    private String ProvinceId;
    private String CityId;
    private String CountyId;
    private String AddressDetai;
    private String PoorReason;
    /**
     * IsLower and LowerCode are unrelated as far as this class goes: LowerCode may be set whatever
     * IsLower holds.
     */
    private String IsLower;
    private String LowerCode;
    /**
     * HomeIncome and ApplyMoney are text, not numbers, so arithmetic or comparison on them needs
     * parsing first.
     */
    private String HomeIncome;
    private String EmergencyName;
    private String EmergencyTel;
    private String ProjectType;
    private String ProjectId;
    /**
     * This field alone starts lower-case, which is why its setter needs "this." while the
     * capitalised ones do not.
     */
    private String projectName;
    private String ApplyMoney;
    private String HelpStatus;
    private String ApplyTime;
    /**
     * UserId is a field separate from ApplicantId; nothing links or copies one to the other.
     */
    private String UserId;
    /**
     * These three are stored only as given; they are not split from or checked against any time
     * field.
     */
    private String year;
    private String month;
    private String day;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDonationCount() {
        return DonationCount;
    }

    public void setDonationCount(String donationCount) {
        // A plain assignment works here because the parameter starts lower-case and cannot shadow
        // the capitalised field.
        DonationCount = donationCount;
    }

    public String getHelpID() {
        return HelpID;
    }

    public void setHelpID(String helpID) {
        HelpID = helpID;
    }

    public String getHelpTitle() {
        return HelpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        HelpTitle = helpTitle;
    }

    public String getApplicantType() {
        return ApplicantType;
    }

    public void setApplicantType(String applicantType) {
        ApplicantType = applicantType;
    }

    public String getHelpType2() {
        return HelpType2;
    }

    public void setHelpType2(String helpType2) {
        HelpType2 = helpType2;
    }

    public String getHelpType3() {
        return HelpType3;
    }

    public void setHelpType3(String helpType3) {
        HelpType3 = helpType3;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getApplicantId() {
        return ApplicantId;
    }

    public void setApplicantId(String applicantId) {
        ApplicantId = applicantId;
    }

    public String getApplicantName() {
        return ApplicantName;
    }

    public void setApplicantName(String applicantName) {
        ApplicantName = applicantName;
    }

    public String getApplicantSex() {
        return ApplicantSex;
    }

    public void setApplicantSex(String applicantSex) {
        ApplicantSex = applicantSex;
    }

    public String getApplicantLogo() {
        return ApplicantLogo;
    }

    public void setApplicantLogo(String applicantLogo) {
        ApplicantLogo = applicantLogo;
    }

    public String getApplicantBirthday() {
        return ApplicantBirthday;
    }

    public void setApplicantBirthday(String applicantBirthday) {
        ApplicantBirthday = applicantBirthday;
    }

    public String getApplicantIdentify() {
        return ApplicantIdentify;
    }

    public void setApplicantIdentify(String applicantIdentify) {
        ApplicantIdentify = applicantIdentify;
    }

    public String getApplicantPhone() {
        return ApplicantPhone;
    }

    public void setApplicantPhone(String applicantPhone) {
        ApplicantPhone = applicantPhone;
    }

    public String getApplicantTel() {
        return ApplicantTel;
    }

    public void setApplicantTel(String applicantTel) {
        ApplicantTel = applicantTel;
    }

    public String getApplicantHometown() {
        return ApplicantHometown;
    }

    public void setApplicantHometown(String applicantHometown) {
        ApplicantHometown = applicantHometown;
    }

    public String getProvinceId() {
        return ProvinceId;
    }

    public void setProvinceId(String provinceId) {
        ProvinceId = provinceId;
    }

    public String getCityId() {
        return CityId;
    }

    public void setCityId(String cityId) {
        CityId = cityId;
    }

    public String getCountyId() {
        return CountyId;
    }

    public void setCountyId(String countyId) {
        CountyId = countyId;
    }

    public String getAddressDetai() {
        return AddressDetai;
    }

    public void setAddressDetai(String addressDetai) {
        AddressDetai = addressDetai;
    }

    public String getPoorReason() {
        return PoorReason;
    }

    public void setPoorReason(String poorReason) {
        PoorReason = poorReason;
    }

    public String getIsLower() {
        return IsLower;
    }

    public void setIsLower(String isLower) {
        IsLower = isLower;
    }

    public String getLowerCode() {
        return LowerCode;
    }

    public void setLowerCode(String lowerCode) {
        LowerCode = lowerCode;
    }

    public String getHomeIncome() {
        return HomeIncome;
    }

    public void setHomeIncome(String homeIncome) {
        HomeIncome = homeIncome;
    }

    public String getEmergencyName() {
        return EmergencyName;
    }

    public void setEmergencyName(String emergencyName) {
        EmergencyName = emergencyName;
    }

    public String getEmergencyTel() {
        return EmergencyTel;
    }

    public void setEmergencyTel(String emergencyTel) {
        EmergencyTel = emergencyTel;
    }

    public String getProjectType() {
        return ProjectType;
    }

    public void setProjectType(String projectType) {
        ProjectType = projectType;
    }

    public String getProjectId() {
        return ProjectId;
    }

    public void setProjectId(String projectId) {
        ProjectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        // Parameter and field share a name, so "this." is what makes the assignment reach the
        // field.
        this.projectName = projectName;
    }

    public String getApplyMoney() {
        return ApplyMoney;
    }

    public void setApplyMoney(String applyMoney) {
        ApplyMoney = applyMoney;
    }

    public String getHelpStatus() {
        return HelpStatus;
    }

    public void setHelpStatus(String helpStatus) {
        HelpStatus = helpStatus;
    }

    public String getApplyTime() {
        return ApplyTime;
    }

    public void setApplyTime(String applyTime) {
        ApplyTime = applyTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }
}
