// Stand-in for ShareSDK's OnekeyShare sample (the one-key share panel). No share service is
// reachable here: show() opens nothing and calls nothing back. It keeps the last share shown,
// so a test can read what would have been shared.
package com.ixdabex.charity.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

public class OnekeyShare {

	private static OnekeyShare lastShown;

	private final HashMap<String, Object> params = new HashMap<String, Object>();

	/** The last share passed to show(), or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	/** A value set on this share, under its setter's name without "set" (e.g. "title", "url"). */
	public Object get(String key) {
		return params.get(key);
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void show(Context context) {
		lastShown = this;
	}
}
