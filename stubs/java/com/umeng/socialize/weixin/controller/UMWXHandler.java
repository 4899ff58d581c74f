// Stand-in for Umeng social (com.umeng.socialize.weixin.controller) UMWXHandler: adds WeChat to the share / sign-in platforms; nothing to add here.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void addToSocialSDK() {
	}

	public void setToCircle(boolean toCircle) {
	}
}
