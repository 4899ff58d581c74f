/*
 * Holds one carousel entry. It has two independent groups of strings, a title, text, jump link and
 * image address, plus a second set of advertisement title, link and image fields. Nothing ties the
 * two groups together, so callers must fill whichever group their view reads.
 */
package com.ixdabex.charity.newproject_.bean;

/**
 * 
 * content: 轮播bean
 */

public class MainLunbo {
	/**
	 * First group: the carousel item's own text, jump link and image address.
	 */
	private String Title;
	private String Word;
	private String JumpUrl;
	private String ImageUrl;

	/**
	 * Second group, with the same three names as in ADV.
	 */
	private String AdvertiseTitle;
	private String AdvertiseUrl;
	private String AdvertiseImg;

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getWord() {
		return Word;
	}
	public void setWord(String word) {
		Word = word;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getJumpUrl() {
		return JumpUrl;
	}
	public void setJumpUrl(String jumpUrl) {
		JumpUrl = jumpUrl;
	}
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
	 * Only the three Advertise fields are printed, so Title, Word, JumpUrl and ImageUrl do not
	 * show in this output.
	 */
	@Override
	public String toString() {
		return "MainLunbo [AdvertiseTitle=" + AdvertiseTitle + ", AdvertiseUrl="
				+ AdvertiseUrl + ", AdvertiseImg=" + AdvertiseImg + "]";
	}
	
}
