/*
 * Forwards to Log.i unchanged, checking Contant.ISLOG on every call rather than once.
 */
package com.ixdabex.charity.overallsituation;

import android.util.Log;

/**
 * 调试日志，Contant.ISLOG 为 false 时不输出
 */
public class MyLog {

	public static void i(String tag, String msg) {
		if (Contant.ISLOG) {
			Log.i(tag, msg);
		}
	}
}
