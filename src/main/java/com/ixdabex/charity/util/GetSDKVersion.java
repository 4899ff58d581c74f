package com.ixdabex.charity.util;

import android.os.Build;

/**
 * 系统版本号：1~10 的旧系统走 HttpUtils 同步请求，其余走 Volley
 */
public class GetSDKVersion {

	public static int getMobileSDKVersion() {
		return Build.VERSION.SDK_INT;
	}
}
