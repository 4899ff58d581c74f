/*
 * Delegates dp-to-pixel conversion to Tool.dip2px, so both methods give identical results.
 */
package com.ixdabex.charity.tools;

import android.content.Context;

import com.ixdabex.charity.overallsituation.Tool;

public class DesityUtils {

	/** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dip2px(Context context, float dpValue) {
		return Tool.dip2px(context, dpValue);
	}
}
