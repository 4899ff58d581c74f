/*
 * Holds one project or fund record as a flat set of text values. Code elsewhere fills it through
 * the setters and reads it back through the getters. Every field is a String that stays null until
 * it is set. Nothing here parses, checks or derives a value, and no setter changes any field other
 * than its own. Several fields look alike but differ only in case (projectType and projecttype,
 * fundusesum and fundUseSum, fundnoprojectbak and fundNoProjectBak). They are separate fields with
 * separate accessors, and writing one never changes the other.
 */
package com.ixdabex.charity.bean;

/**
 * There is no explicit constructor, so only the implicit no-argument one exists, and a new
 * instance starts with every field null. The class does not override equals, hashCode or toString,
 * so two instances holding the same values are still unequal under equals. The class has no
 * synchronization, so a caller that shares one instance across threads must guard it.
 */
public class ProjectBean {
    private String helpID;
    private String helpTitle;
    private String fundState;
    private String fundCreator;
    private String progress;
    /**
     * Stored as text, so a setter accepts "45", "45%" or "" alike. This value is never computed
     * from progress or from the project amounts, so a caller must keep them consistent itself.
     */
    private String percent;
    private String helpStatus;
    private String name;
    private String age;
    private String sex;
    private String hometown;
    private String city;

    /**
     * Like every other field, this one is kept verbatim with no format or length rule applied.
     */
    private String txtfields01;
    private String charityID;
    private String charityName;

    private String projectID;
    private String projectName;
    /**
     * This field is independent of projecttype further down, even though the names differ only in
     * case. getProjectType and getProjecttype can return different values if a caller sets only
     * one of them.
     */
    private String projectType;
    private String projectDonateNumber;
    private String projectDesc;
    /**
     * The donated amount and the needed amount are plain Strings and are never compared. For
     * example, a donated amount of "5000" with a needed amount of "3000" is stored without
     * complaint, and any ratio or remainder has to be worked out by the caller after parsing.
     */
    private String projectDonateAmount;
    private String projectNeededAmount;
    private String projectPhoto;
    private String shareurl;
    private String isfollowed;
    private String iscollected;

    private String fundDonateNumber;
    private String fundAmount;
    /**
     * The fund fields in this block and the next use lower-case names. Their look-alikes further
     * down (fundUseSum, fundNoProjectBak) are distinct fields.
     */
    private String fundprojectid;

    private String fundnoprojectbak;
    private String fundusetype;
    /**
     * Pairs in case only with fundUseSum. Under JavaBeans naming the two properties are
     * "fundusesum" and "fundUseSum", so a tool that binds by property name treats them as two
     * different values.
     */
    private String fundusesum;

    private String fundbalance;
    private String funddonateway;
    private String projectstatus;
    /**
     * This field is distinct from projectType. Its JavaBeans property name is "projecttype", while
     * the other's is "projectType".
     */
    private String projecttype;

    private String helpNumber;
    private String leaveDays;
    /**
     * This field is separate from fundusesum. A record filled through setFundusesum leaves this
     * field null, and the reverse is also true.
     */
    private String fundUseSum;
    private String fundID;
    /**
     * Pairs in case only with fundnoprojectbak, and nothing copies a value between the two.
     */
    private String fundNoProjectBak;
    private String fundName;

    /**
     * Each getter returns the exact reference that its setter stored, with no default value. A
     * field that was never set therefore comes back as null, not as an empty string.
     */
    public String getHelpID() {
        return helpID;
    }

    public void setHelpID(String helpID) {
        this.helpID = helpID;
    }

    public String getHelpTitle() {
        return helpTitle;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

    public String getFundCreator() {
        return fundCreator;
    }

    public void setFundCreator(String fundCreator) {
        this.fundCreator = fundCreator;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getHelpStatus() {
        return helpStatus;
    }

    public void setHelpStatus(String helpStatus) {
        this.helpStatus = helpStatus;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTxtfields01() {
        return txtfields01;
    }

    public void setTxtfields01(String txtfields01) {
        this.txtfields01 = txtfields01;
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

    /**
     * This reads projectType only. The value set through setProjecttype is reached through
     * getProjecttype.
     */
    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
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

    public String getProjectDonateAmount() {
        return projectDonateAmount;
    }

    public void setProjectDonateAmount(String projectDonateAmount) {
        this.projectDonateAmount = projectDonateAmount;
    }

    public String getProjectDonateNumber() {
        return projectDonateNumber;
    }

    public void setProjectDonateNumber(String projectDonateNumber) {
        this.projectDonateNumber = projectDonateNumber;
    }

    public String getProjectNeededAmount() {
        return projectNeededAmount;
    }

    public void setProjectNeededAmount(String projectNeededAmount) {
        this.projectNeededAmount = projectNeededAmount;
    }

    public String getProjectstatus() {
        return projectstatus;
    }

    public void setProjectstatus(String projectstatus) {
        this.projectstatus = projectstatus;
    }

    /**
     * This returns the lower-case projecttype field. It is unrelated to getProjectType even though
     * both names describe a project type.
     */
    public String getProjecttype() {
        return projecttype;
    }

    public void setProjecttype(String projecttype) {
        this.projecttype = projecttype;
    }

    public String getFundDonateNumber() {
        return fundDonateNumber;
    }

    public void setFundDonateNumber(String fundDonateNumber) {
        this.fundDonateNumber = fundDonateNumber;
    }

    public String getFundAmount() {
        return fundAmount;
    }

    public void setFundAmount(String fundAmount) {
        this.fundAmount = fundAmount;
    }

    public String getFundprojectid() {
        return fundprojectid;
    }

    public void setFundprojectid(String fundprojectid) {
        this.fundprojectid = fundprojectid;
    }

    /**
     * This accessor reads the lower-case field. getFundNoProjectBak reads the other one.
     */
    public String getFundnoprojectbak() {
        return fundnoprojectbak;
    }

    public void setFundnoprojectbak(String fundnoprojectbak) {
        this.fundnoprojectbak = fundnoprojectbak;
    }

    public String getFundusetype() {
        return fundusetype;
    }

    public void setFundusetype(String fundusetype) {
        this.fundusetype = fundusetype;
    }

    /**
     * This is the lower-case variant. For example, after setFundUseSum("100"), this getter still
     * returns null unless setFundusesum was also called.
     */
    public String getFundusesum() {
        return fundusesum;
    }

    public void setFundusesum(String fundusesum) {
        this.fundusesum = fundusesum;
    }

    /**
     * fundState is declared near the top with the help fields, but its accessors sit here with the
     * other fund accessors. Its value is independent of helpStatus and projectstatus.
     */
    public String getFundState() {
        return fundState;
    }

    public void setFundState(String fundState) {
        this.fundState = fundState;
    }

    public String getFundbalance() {
        return fundbalance;
    }

    public void setFundbalance(String fundbalance) {
        this.fundbalance = fundbalance;
    }

    public String getFunddonateway() {
        return funddonateway;
    }

    public void setFunddonateway(String funddonateway) {
        this.funddonateway = funddonateway;
    }

    public String getHelpNumber() {
        return helpNumber;
    }

    public void setHelpNumber(String helpNumber) {
        this.helpNumber = helpNumber;
    }

    public String getLeaveDays() {
        return leaveDays;
    }

    public void setLeaveDays(String leaveDays) {
        this.leaveDays = leaveDays;
    }

    /**
     * This returns fundUseSum, the mixed-case twin of fundusesum.
     */
    public String getFundUseSum() {
        return fundUseSum;
    }

    public void setFundUseSum(String fundUseSum) {
        this.fundUseSum = fundUseSum;
    }

    public String getFundID() {
        return fundID;
    }

    public void setFundID(String fundID) {
        this.fundID = fundID;
    }

    /**
     * This reads fundNoProjectBak, not fundnoprojectbak.
     */
    public String getFundNoProjectBak() {
        return fundNoProjectBak;
    }

    public void setFundNoProjectBak(String fundNoProjectBak) {
        this.fundNoProjectBak = fundNoProjectBak;
    }

    public String getFundName() {
        return fundName;
    }

    /**
     * Like every setter in the class, this stores the argument unchanged. A null argument clears
     * the field, and nothing trims blanks or rejects empty values.
     */
    public void setFundName(String fundName) {
        this.fundName = fundName;
    }
}
