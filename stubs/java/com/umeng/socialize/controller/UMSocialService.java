// Stand-in for Umeng social (com.umeng.socialize.controller) UMSocialService: share and third-party sign-in.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * Only four of the calls of Umeng's UMSocialService are declared here.
 */
public interface UMSocialService {

	void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

	void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);

	SocializeConfig getConfig();

	void openShare(Activity activity, boolean forceLogin);
}
