// Stand-in for ShareSDK (cn.sharesdk.framework) ShareSDK: no share service here, start and stop do nothing.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
