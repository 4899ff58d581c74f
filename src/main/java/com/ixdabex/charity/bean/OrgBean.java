/*
 * Holds three Strings, userID, userTrueName and userLogo, with plain getters and setters. Nothing
 * is validated, and unset fields are null.
 */
package com.ixdabex.charity.bean;

public class OrgBean {
    private String userID;
    private String userTrueName;
    private String userLogo;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserTrueName() {
        return userTrueName;
    }

    public void setUserTrueName(String userTrueName) {
        this.userTrueName = userTrueName;
    }

    public String getUserLogo() {
        return userLogo;
    }

    public void setUserLogo(String userLogo) {
        this.userLogo = userLogo;
    }
}
