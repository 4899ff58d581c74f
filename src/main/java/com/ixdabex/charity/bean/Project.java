/*
 * Holds one project listing together with its category and charity details as String fields with
 * getters and setters. toString renders most of the fields for logging. Amounts, counts and the
 * followed or collected flags stay as text; any progress figure or boolean test must be worked out
 * by the caller after parsing or comparing strings.
 */
package com.ixdabex.charity.bean;

public class Project {
    /**
     * catUrl and catImg are the only fields left out of toString, so logs never show them.
     */
    private String catUrl;
    private String catImg;
    private String categoryID;
    /**
     * name and projectName are separate fields, and setting one does not change the other.
     */
    private String name;
    /**
     * charityID and charityName are set independently; no lookup ties the name to the id.
     */
    private String charityID;
    private String charityName;
    private String projectID;
    private String projectPhoto;
    private String projectName;
    private String projectDesc;
    /**
     * Both amounts are text. A progress ratio needs both parsed first: needed "1000" and donated
     * "250" give 250 / 1000 = 25%. A null or non-numeric value makes the parse throw.
     */
    private String projectNeededAmount;
    private String projectDonateAmount;
    /**
     * These flags are Strings, so callers compare text values; a flag never set reads back as
     * null.
     */
    private String isfollowed;
    private String iscollected;
    private String shareurl;
    private String projectstatus;
    /**
     * The donor count is also text and needs parsing before any numeric use.
     */
    private String projectDonateNumber;
    private String city;
    public String getCatUrl() {
        return catUrl;
    }

    public void setCatUrl(String catUrl) {
        this.catUrl = catUrl;
    }

    public String getCatImg() {
        return catImg;
    }

    public void setCatImg(String catImg) {
        this.catImg = catImg;
    }


    public String getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCharityID() {
        return charityID;
    }

    public void setCharityID(String charityID) {
        this.charityID = charityID;
    }

    public String getCharityName() {
        return charityName;
    }

    public void setCharityName(String charityName) {
        this.charityName = charityName;
    }

    public String getProjectID() {
        return projectID;
    }

    public void setProjectID(String projectID) {
        this.projectID = projectID;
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

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public String getProjectNeededAmount() {
        return projectNeededAmount;
    }

    public void setProjectNeededAmount(String projectNeededAmount) {
        this.projectNeededAmount = projectNeededAmount;
    }

    public String getProjectDonateAmount() {
        return projectDonateAmount;
    }

    public void setProjectDonateAmount(String projectDonateAmount) {
        this.projectDonateAmount = projectDonateAmount;
    }

    public String getIsfollowed() {
        return isfollowed;
    }

    public void setIsfollowed(String isfollowed) {
        this.isfollowed = isfollowed;
    }

    public String getIscollected() {
        return iscollected;
    }

    public void setIscollected(String iscollected) {
        this.iscollected = iscollected;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getProjectstatus() {
        return projectstatus;
    }

    public void setProjectstatus(String projectstatus) {
        this.projectstatus = projectstatus;
    }

    public String getProjectDonateNumber() {
        return projectDonateNumber;
    }

    public void setProjectDonateNumber(String projectDonateNumber) {
        this.projectDonateNumber = projectDonateNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }


    @Override
    public String toString() {
        // The output is labelled "Data0" rather than with the class name. It lists every field
        // except catUrl and catImg, and string concatenation prints any null field as "null"
        // instead of throwing.
        return "Data0 [categoryID=" + categoryID + ", name=" + name
                + ", charityID=" + charityID + ", charityName=" + charityName
                + ", projectID=" + projectID + ", projectPhoto=" + projectPhoto
                + ", projectName=" + projectName + ", projectDesc="
                + projectDesc + ", projectNeededAmount=" + projectNeededAmount
                + ", projectDonateAmount=" + projectDonateAmount
                + ", isfollowed=" + isfollowed + ", iscollected=" + iscollected
                + ", shareurl=" + shareurl + ", projectstatus=" + projectstatus + ", projectDonateNumber=" + projectDonateNumber + ", city=" + city +"]";
    }
}
