// Stand-in for Umeng social (com.umeng.socialize.controller) UMServiceFactory. No share or
// sign-in service is reachable here: sign-in answers cancelled, user info answers failed
// (no info), the share panel opens nothing. Answers come on the main thread after the call.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new Unavailable();
	}

	private static class Unavailable implements UMSocialService {

		private final Handler main = new Handler(Looper.getMainLooper());
		private final SocializeConfig config = new SocializeConfig();

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform,
				final SocializeListeners.UMAuthListener listener) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onCancel(platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, SHARE_MEDIA platform,
				final SocializeListeners.UMDataListener listener) {
			main.post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(-1, null);
				}
			});
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void openShare(Activity activity, boolean forceLogin) {
		}
	}
}
