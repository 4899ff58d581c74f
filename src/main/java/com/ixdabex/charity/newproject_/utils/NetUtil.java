/*
 * Sorts the active network into one of three codes; anything connected that is not Wi-Fi, such as
 * mobile data or ethernet, counts as 2.
 */
package com.ixdabex.charity.newproject_.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * 当前网络状态
	 * 
	 * @return 0 没有网络，1 WIFI，2 手机网络
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}
}
