// Stand-in for Umeng push (com.umeng.message) UmengMessageHandler: what the app does with a pushed message.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/** No notification is built here; null means none is shown. */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
