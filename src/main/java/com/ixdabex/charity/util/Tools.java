/*
 * Static helpers for an Android UI: opening the dialer, formatting and comparing minute-precision
 * timestamps through one shared formatter, checking connectivity with an optional prompt to open
 * wireless settings, and placing a centred white title in the action bar.
 */
package com.ixdabex.charity.util;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.Gravity;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

	//调用图片选择器的reqcode
	public static final int PICK_PUTRE = 16;
	/**
	 * Shared by getNowTimeFormat and differDay, so strings produced by one can be parsed by the
	 * other; seconds are not kept.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);

	/**
	 * 调用拨号
	 * 
	 * @param context
	 * @param tel
	 */
	public static void callContact(Context context, String tel) {
		// ACTION_DIAL only fills in the number in the dialer; the user still has to place the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL,
				Uri.parse("tel:" + tel));
		// NEW_TASK allows the activity to be started from a context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);

	}

	/**
	 * 返回当前时间
	 * 
	 * @return 格式为yyyy-MM-dd HH:mm的当前时间
	 */
	public static String getNowTimeFormat() {
		Date date = new Date();
		return sdf.format(date);
	}

	/**
	 * 判断当前时间和上次更新时间相差多少天
	 * 
	 * @param nowDataString
	 *            当前时间，保证格式为yyyy-MM-dd HH:mm
	 * @param delayDataString
	 *            上次更新时间，保证格式为yyyy-MM-dd HH:mm
	 * @return 超过一天就返回true，相隔0小时到24小时都是返回false
	 */
	public static boolean differDay(String nowDataString,
			String delayDataString) {
		boolean result = false;
		try {
			Date nowDate = sdf.parse(nowDataString);
			System.out.println(delayDataString);
			Date delayDate = sdf.parse(delayDataString);
			// One day in milliseconds is subtracted from the gap, so times exactly 24 hours apart
			// give 0 and false, while 24 hours and 1 minute give 60000 and true. A parse failure
			// leaves the result false.
			long diff = nowDate.getTime() - delayDate.getTime() - 24 * 60 * 60
					* 1000;
			if (diff > 0) {
				result = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 检测网络状态并且根据标志位来决定是否跳出dialog
	 * 
	 * @param context
	 * @param isShowDialog
	 * @return 网络是否可用
	 */
	public static boolean checkNetState(final Context context,
			boolean isShowDialog) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isNetAvailable = false;
		// No active network counts as unavailable.
		if (manager.getActiveNetworkInfo() != null) {
			isNetAvailable = manager.getActiveNetworkInfo().isAvailable();
		}
		// show() does not block, so the method returns false before the user answers the dialog.
		if (!isNetAvailable && isShowDialog) {// 没网并且需要弹出dialog
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setMessage("是否联网");
			dialog.setTitle("未联网");
			dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();

				}
			});
			dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					context.startActivity(intent);// 打开系统设置界面
					dialog.cancel();
				}
			});
			dialog.show();

		}
		return isNetAvailable;

	}

	/**
	 * 自定义actionbar
	 * 
	 * @param ac
	 * @param helloStr
	 */
	public static void adapterActionbar(Activity ac, String helloStr) {
		ac.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

		TextView textview = new TextView(ac);
		textview.setText(helloStr);
		textview.setTextSize(16);
		textview.setTextColor(Color.parseColor("#ffffff"));
		ac.getActionBar().setCustomView(textview,
				new ActionBar.LayoutParams(-2, -2));
		ActionBar.LayoutParams lp = (ActionBar.LayoutParams) textview.getLayoutParams();
		// Clears the horizontal gravity bits and sets center-horizontal while keeping the vertical
		// bits; the params are then applied again so the change takes effect.
		lp.gravity = lp.gravity & ~Gravity.HORIZONTAL_GRAVITY_MASK
				| Gravity.CENTER_HORIZONTAL;
		ac.getActionBar().setCustomView(textview, lp);
	}

}
