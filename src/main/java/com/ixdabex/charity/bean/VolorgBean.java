/*
 * Carries one volunteer organization record as eight String fields, each behind an unchecked
 * getter and setter. Values such as charityEmployees, servicetimes and targetEmployees are kept as
 * text, so arithmetic on them needs parsing first. A field read before its setter runs returns
 * null.
 */
package com.ixdabex.charity.bean;

public class VolorgBean {
    /**
     * Field names mix an upper-case first letter with lower-case ones. Setters for upper-case
     * fields assign by bare name because the lower-case parameter does not shadow them. Setters
     * for lower-case fields need this because the parameter has the same name.
     */
    private String	Userid	;
    private String	Usertruename	;
    private String	Userlogo	;
    private String	charityEmployees	;
    private String	servicetimes	;
    private String	targetEmployees;
    private String	address;
    private String	regnum	;

    public String getRegnum() {
        return regnum;
    }

    public void setRegnum(String regnum) {
        this.regnum = regnum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserid() {
        return Userid;
    }

    public void setUserid(String userid) {
        Userid = userid;
    }

    public String getUsertruename() {
        return Usertruename;
    }

    public void setUsertruename(String usertruename) {
        Usertruename = usertruename;
    }

    public String getUserlogo() {
        return Userlogo;
    }

    public void setUserlogo(String userlogo) {
        Userlogo = userlogo;
    }

    public String getCharityEmployees() {
        return charityEmployees;
    }

    public void setCharityEmployees(String charityEmployees) {
        this.charityEmployees = charityEmployees;
    }

    public String getServicetimes() {
        return servicetimes;
    }

    public void setServicetimes(String servicetimes) {
        this.servicetimes = servicetimes;
    }

    public String getTargetEmployees() {
        return targetEmployees;
    }

    public void setTargetEmployees(String targetEmployees) {
        this.targetEmployees = targetEmployees;
    }
}
