/*
 * Holds one advertisement's title, link address and image address as plain mutable strings, set
 * through setters and read through getters; MyData carries one instance of it.
 */
package com.ixdabex.charity.newproject_.bean;

public class ADV {

	private String AdvertiseTitle;
	private String AdvertiseUrl;
	private String AdvertiseImg;
	
	
	public String getAdvertiseTitle() {
		return AdvertiseTitle;
	}
	public void setAdvertiseTitle(String advertiseTitle) {
		AdvertiseTitle = advertiseTitle;
	}
	public String getAdvertiseUrl() {
		return AdvertiseUrl;
	}
	public void setAdvertiseUrl(String advertiseUrl) {
		AdvertiseUrl = advertiseUrl;
	}
	public String getAdvertiseImg() {
		return AdvertiseImg;
	}
	public void setAdvertiseImg(String advertiseImg) {
		AdvertiseImg = advertiseImg;
	}
	/**
	 * Fields that were never set appear as null in this text.
	 */
	@Override
	public String toString() {
		return "ADV [AdvertiseTitle=" + AdvertiseTitle + ", AdvertiseUrl="
				+ AdvertiseUrl + ", AdvertiseImg=" + AdvertiseImg + "]";
	}

	
}
