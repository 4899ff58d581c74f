// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi) WXAPIFactory. WeChat is not
// reachable here: registering fails, and an intent carries no WeChat answer, so nothing is
// called back (a test calls onResp itself to give a pay result).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			@Override
			public boolean registerApp(String appId) {
				return false;
			}
		};
	}
}
