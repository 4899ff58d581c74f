/*
 * Adds regex input checks and view geometry helpers to the inherited Tool methods; every check
 * treats null as invalid and must match the whole string.
 */
package com.ixdabex.charity.tools;

import android.content.Context;
import android.view.View;

import com.ixdabex.charity.overallsituation.Tool;

import java.util.regex.Pattern;

/**
 * 新界面用的工具类：getUrl、MD5、getNetworkState、dip2px、isMobileNO 都来自 Tool
 */
public class Tools extends Tool {

	/** 手机号码：1开头的11位数字 */
	public static boolean isMobile(String mobile) {
		// The second digit must be 3 to 9: 13812345678 passes, while 12812345678 and 1381234567
		// fail.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/** 电话号码：手机号码，或带区号的固定电话（如010-12345678） */
	public static boolean isPhoneNumberValid(String phone) {
		return isMobile(phone)
				|| (phone != null && Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", phone));
	}

	/** 密码：6-20位字母或数字 */
	public static boolean isPsd(String psd) {
		return psd != null && Pattern.matches("^[a-zA-Z0-9]{6,20}$", psd);
	}

	/** 邮箱格式 */
	public static boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return email != null && Pattern.matches(str, email);
	}

	/**
	 * 控件在屏幕上的位置和大小
	 * 
	 * @return {x, y, 宽, 高}
	 */
	public static int[] getLocation(View v) {
		int[] loc = new int[4];
		int[] location = new int[2];
		// Coordinates are relative to the whole screen, not to the window.
		v.getLocationOnScreen(location);
		loc[0] = location[0];
		loc[1] = location[1];
		loc[2] = v.getWidth();
		loc[3] = v.getHeight();
		return loc;
	}

	/** 状态栏的高度，取不到时为0 */
	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's own dimen by name; getIdentifier returns 0 when no such resource
		// exists.
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
