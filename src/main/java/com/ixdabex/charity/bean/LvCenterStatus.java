/*
 * Holds fourteen String values, one per named item such as login, signin, donate or shareGoods,
 * with a getter and setter each. Values are stored as given and never parsed, so whatever a value
 * means, such as done or not done, is left to the code that reads it.
 */
package com.ixdabex.charity.bean;

public class LvCenterStatus {
    /**
     * Fields are declared in alphabetical order, while the accessors below follow a different
     * order, so look up a pair by name rather than by position.
     */
    private String bindTel;
    private String donate;
    private String extraInfo;
    private String login;
    private String modifyLogo;
    private String modifyNickName;
    private String perfectLoves;
    private String register;
    private String review;
    private String shareDonate;
    private String shareDownload;
    private String shareGoods;
    private String shop;
    private String signin;
    /**
     * Every getter returns null until its setter is called. Callers comparing values should
     * compare them as text and must handle that null.
     */
    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        // "this." is required in these setters because each parameter has exactly the field's
        // name; without it the assignment would only write the parameter back to itself.
        this.shop = shop;
    }
    public String getDonate() {
        return donate;
    }

    public void setDonate(String donate) {
        this.donate = donate;
    }
    public String getShareDonate() {
        return shareDonate;
    }

    public void setShareDonate(String shareDonate) {
        this.shareDonate = shareDonate;
    }
    public String getSignin() {
        return signin;
    }

    public void setSignin(String signin) {
        this.signin = signin;
    }


    public String getReview() {
        return review;
    }

    public void setReview(String review) {
        this.review = review;
    }
    public String getShareGoods() {
        return shareGoods;
    }

    public void setShareGoods(String shareGoods) {
        this.shareGoods = shareGoods;
    }
    public String getShareDownload() {
        return shareDownload;
    }

    public void setShareDownload(String shareDownload) {
        this.shareDownload = shareDownload;
    }
    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }
    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getModifyLogo() {
        return modifyLogo;
    }

    public void setModifyLogo(String modifyLogo) {
        this.modifyLogo = modifyLogo;
    }

    public String getModifyNickName() {
        return modifyNickName;
    }

    public void setModifyNickName(String modifyNickName) {
        this.modifyNickName = modifyNickName;
    }


    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }


    public String getPerfectLoves() {
        return perfectLoves;
    }

    public void setPerfectLoves(String perfectLoves) {
        this.perfectLoves = perfectLoves;
    }

    public String getBindTel() {
        return bindTel;
    }

    public void setBindTel(String bindTel) {
        this.bindTel = bindTel;
    }

}
