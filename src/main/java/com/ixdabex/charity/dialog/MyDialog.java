/*
 * Creates the app's dialogs. Most methods inflate one layout with the shared dialog style through
 * create and return it without showing it. The two plugin prompts instead build an AlertDialog and
 * show it at once, and they start a download service if the user agrees. No instance state is
 * kept, so both constructors give objects that behave alike.
 */
package com.ixdabex.charity.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ixdabex.charity.activity.R;

/**
 * 应用里的各种对话框。每个方法返回已设好内容的Dialog（调用方找控件、设监听、再show），
 * 银联插件的两个提示框除外，它们直接弹出。
 */
public class MyDialog {

	/** 银联支付插件的下载地址 */
	private static final String UPPAY_PLUGIN_URL = "https://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";

	public MyDialog() {
	}

	/**
	 * @param context
	 *            不保存；每个方法都在传入的Activity上建对话框
	 */
	public MyDialog(Context context) {
	}

	/**
	 * Every layout-based dialog passes through here, so changing the style or adding common setup
	 * in this method affects all of them.
	 */
	private Dialog create(Context context, int layoutId) {
		Dialog dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(layoutId);
		return dialog;
	}

	/** 未登录提示：warm_login 登录，warm_cancle 跳过登录，warm_end 关闭 */
	public Dialog isLoginDialog(Activity activity) {
		return create(activity, R.layout.dialog_is_login_base);
	}

	/** 求助前的未登录提示：warm_login 登录，warm_end 关闭 */
	public Dialog isSeekHelpLoginDialog(Activity activity) {
		return create(activity, R.layout.dialog_seek_help_login_base);
	}

	/** 扫一扫：scann_ok，scann_cancle，scann_end */
	public Dialog getScanDialog(Activity activity) {
		return create(activity, R.layout.dialog_scan_base);
	}

	/** 退出程序：exit_ok，exit_cancle，exit_end */
	public Dialog getExitDialog(Activity activity) {
		return create(activity, R.layout.dialog_exit_base);
	}

	/** 新版本：version_tv 更新内容，version_update_tv 提示，version_ok 更新，version_end 关闭 */
	public Dialog getVersionDialog(Activity activity) {
		return create(activity, R.layout.dialog_version_base);
	}

	/** 我的慈善需要登录：charity_ok，charity_cancle，charity_end */
	public Dialog charityDialog(Activity activity) {
		return create(activity, R.layout.dialog_charity_base);
	}

	/** 绑定手机：bind_sure，bind_cancle */
	public Dialog bindTelDialog(Activity activity) {
		return create(activity, R.layout.dialog_bind_tel_base);
	}

	/** 解除绑定：unbind_content 内容，unbind_submit 确定，cancle 取消 */
	public Dialog unBindTelDialog(Activity activity) {
		return create(activity, R.layout.dialog_unbind_tel_base);
	}

	/** 提交结果：tv 内容，ok 确定，end 关闭 */
	public Dialog getSubmitDialog(Activity activity) {
		return create(activity, R.layout.dialog_submit_base);
	}

	/** 没有银联支付插件时提示下载 */
	public Dialog downloadDialog(Activity activity) {
		// downloadDialog and getUppDialog lead to the same prompt; this one only narrows the
		// parameter to an Activity.
		return uppPluginDialog(activity);
	}

	/** 没有银联支付插件时提示下载 */
	public Dialog getUppDialog(Context context) {
		return uppPluginDialog(context);
	}

	/** 现在下载：由UpLoadPlugService下载插件并在通知栏显示进度 */
	private Dialog uppPluginDialog(final Context context) {
		// The dialog is already visible when it comes back from this method, because show is
		// called before the return.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("是否安装银联插件？");
		builder.setPositiveButton("现在下载",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The prompt is dismissed first, so the download service starts with no
						// dialog open.
						dialog.dismiss();
						// The service is named by a class-name string rather than a class
						// reference, so renaming or moving it would not show up as a compile error
						// here.
						Intent service = new Intent();
						service.setClassName(context,
								"com.ixdabex.charity.service.UpLoadPlugService");
						service.putExtra("url", UPPAY_PLUGIN_URL);
						// The name extra carries the app name, read from resources through the
						// given context.
						service.putExtra("name", context.getResources()
								.getString(R.string.app_name));
						context.startService(service);
					}
				});
		builder.setNegativeButton("稍后再说",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
