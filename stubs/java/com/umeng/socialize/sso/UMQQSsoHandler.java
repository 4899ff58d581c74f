// Stand-in for Umeng social (com.umeng.socialize.sso) UMQQSsoHandler: adds QQ to the share platforms; nothing to add here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String url) {
	}

	public void addToSocialSDK() {
	}
}
