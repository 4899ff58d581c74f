/*
 * Passes through to Universal Image Loader's CircleBitmapDisplayer with no changes.
 */
package com.ixdabex.charity.view;

/**
 * 圆形头像的显示方式，用在DisplayImageOptions的displayer里
 */
public class CircleBitmapDisplayer extends
		com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {

	public CircleBitmapDisplayer() {
		super();
	}
}
