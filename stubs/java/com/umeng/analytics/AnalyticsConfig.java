// Stand-in for Umeng analytics (com.umeng.analytics) AnalyticsConfig: no analytics service here, does nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void enableEncrypt(boolean encrypt) {
	}
}
