/*
 * Carries the fields of one project's detail record as text: project figures, sharing and follow
 * or feedback flags, the charity's contact details and start and end times. It is a plain holder.
 * Each setter stores its argument and the matching getter hands back that same reference, and no
 * member reads or changes another field.
 */
package com.ixdabex.charity.bean;

/**
 * Only the implicit no-argument constructor exists, so every field starts null. The class does not
 * override equals or hashCode, so instances compare by identity.
 */
public class ProjectDonateDetailsVo {

    private String projectID;
    private String projectName;
    private String charityName;
    private String charityID;
    /**
     * The counts in this block are Strings, so values such as "12" are stored as text. No
     * arithmetic or range check happens here, and a negative or non-numeric value would be kept as
     * given.
     */
    private String projectCollectionNumber;
    private String projectDonateNumber;
    private String projectReturns;
    private String projectAttentionNumber;
    private String projectPhoto;
    private String projectBackground;
    private String projectTarget;
    /**
     * The donated amount and the needed amount are not compared here, and no progress value is
     * derived from them. A caller that needs one, such as 2500 of 10000, must parse both Strings
     * itself.
     */
    private String projectDonateAmount;
    private String projectNeededAmount;
    /**
     * The field is named isCollected here, while ProjectBean uses iscollected. Their JavaBeans
     * property names therefore differ ("isCollected" and "iscollected"), and copying values
     * between the two classes by matching property names would not pair these fields.
     */
    private String isCollected;
    private String sharecontent;
    /**
     * The status is kept as raw text with no fixed set of allowed values in this class.
     */
    private String projectstatus;
    private String projectType;
    private String shareurl;
    private String isfollowed;
    private String isfeedback;
    private String projectinfourl;

    private String charityWeb;
    private String charityEmail;
    private String charityTel;
    /**
     * The start and end times are unparsed Strings, so nothing checks their format or that the end
     * time comes after the start time.
     */
    private String endTime;
    private String startTime;
    private String helpNumber;

    /**
     * The accessors appear in an order unrelated to the field declarations. Each one still reads
     * or writes only its own field.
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

    /**
     * The isfollowed and isfeedback flags are Strings rather than booleans, so callers decide
     * which text means true. An unset flag is null, not false.
     */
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

    /**
     * Because the field type is String and not boolean, JavaBeans uses a get prefix here instead
     * of an is prefix. The property resolves to "isCollected".
     */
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

    /**
     * The setter stores the value with no conversion, so helpNumber stays whatever text the caller
     * passed, including null.
     */
    public void setHelpNumber(String helpNumber) {
        this.helpNumber = helpNumber;
    }
}
