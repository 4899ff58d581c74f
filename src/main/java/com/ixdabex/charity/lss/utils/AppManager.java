/*
 * Keeps one static stack of live activities: screens add themselves, finishActivity removes one
 * and finishes it if it is not already finishing, and AppExit finishes every remaining one and
 * empties the stack.
 */
package com.ixdabex.charity.lss.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用的Activity栈：界面在onCreate里加入，在onDestroy里移除，退出应用时全部关闭。
 */
public class AppManager {

	/**
	 * Static, so it is shared by all callers whatever the singleton instance is.
	 */
	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 把Activity加入栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 把Activity移出栈并关闭它；在onDestroy里调用时它已在关闭中，只移出栈
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：关闭栈里所有的Activity
	 */
	public void AppExit(Context context) {
		// Iterates over a copy, so removals made while activities finish cannot disturb the loop.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}
}
