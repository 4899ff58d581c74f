/*
 * Holds one image address string, null until setImageUrl is called.
 */
package com.ixdabex.charity.charit.bean;

/**
 * 随手拍的一张图片（imgList[].imageUrl）
 */
public class CharityPhotoVo {
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
