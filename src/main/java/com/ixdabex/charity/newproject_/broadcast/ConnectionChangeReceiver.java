/*
 * Forwards every received broadcast to each registered handler in list order, without reading the
 * intent's contents.
 */
package com.ixdabex.charity.newproject_.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 网络状态变化的广播接收者。页面注册它（CONNECTIVITY_ACTION）并把自己加入 mListeners，
 * 每次收到广播就通知所有观察者，观察者再用 NetUtil.getNetworkState 判断是否断网。
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	/** 网络变化的观察者 */
	public static ArrayList<NetEventHandler> mListeners = new ArrayList<NetEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		// Reads the size on every pass, so a handler added during the loop is also called; the
		// static list is shared by every receiver instance.
		for (int i = 0; i < mListeners.size(); i++) {
			mListeners.get(i).onNetChange();
		}
	}

	public interface NetEventHandler {
		void onNetChange();
	}
}
