/*
 * Holds one scrolling volunteer-activity entry as seven String fields, each read and written
 * through a plain getter and setter with no checks or conversion. Status and organization number
 * stay text, so any reader that needs them as numbers or states must parse them itself.
 */
package com.ixdabex.charity.bean;

/**
 * 志愿活动滚动活动详情
 */
public class VolScroll {
    /**
     * Every field stays null until its setter runs, since no constructor or initializer fills
     * them.
     */
    private String	VolProId	;
    private String	ProName	;
    private String	ProImg	;
    private String	ProDesc	;
    private String	ProStatus	;
    private String	OrgNum	;
    private String	OrgName	;

    public String getVolProId() {
        return VolProId;
    }

    public void setVolProId(String volProId) {
        VolProId = volProId;
    }

    public String getProName() {
        return ProName;
    }

    public void setProName(String proName) {
        ProName = proName;
    }

    public String getProImg() {
        return ProImg;
    }

    public void setProImg(String proImg) {
        ProImg = proImg;
    }

    public String getProDesc() {
        return ProDesc;
    }

    public void setProDesc(String proDesc) {
        ProDesc = proDesc;
    }

    public String getProStatus() {
        return ProStatus;
    }

    public void setProStatus(String proStatus) {
        ProStatus = proStatus;
    }

    public String getOrgNum() {
        return OrgNum;
    }

    public void setOrgNum(String orgNum) {
        OrgNum = orgNum;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }
}
