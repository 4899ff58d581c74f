/*
 * Groups five String values (partner, returnurl, dno, keys and charityuname) that are set and read
 * through plain accessors. Nothing is checked, combined or derived, so each getter returns exactly
 * what was last set, or null.
 */
package com.ixdabex.charity.charit.bean;

public class AlipayBean {
	/**
	 * Field names are lower case like the parameters, so every setter writes through "this." to
	 * reach its field.
	 */
	private String partner;
	private String returnurl;
	private String dno;
	private String keys;
	private String charityuname;
	
	public String getPartner() {
		return partner;
	}
	public void setPartner(String partner) {
		this.partner = partner;
	}
	public String getReturnurl() {
		return returnurl;
	}
	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}
	public String getDno() {
		return dno;
	}
	public void setDno(String dno) {
		this.dno = dno;
	}
	public String getKeys() {
		return keys;
	}
	public void setKeys(String keys) {
		this.keys = keys;
	}
	public String getCharityuname() {
		return charityuname;
	}
	public void setCharityuname(String charityuname) {
		this.charityuname = charityuname;
	}

}
