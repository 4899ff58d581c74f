// Stand-in for Umeng social (com.umeng.socialize.sso) QZoneSsoHandler: adds QZone to the share platforms; nothing to add here.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
