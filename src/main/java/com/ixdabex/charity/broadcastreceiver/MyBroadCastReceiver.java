/*
 * onReceive classifies the active network and stores the result in the static
 * NetUtils.CURRECT_NET_WORK_TYPE, which each broadcast overwrites. No active or no connected
 * network gives the disabled type, and mobile connections go through getMobileType. Any other
 * connected type, such as Wi-Fi, becomes TYPE_OTHER_NET.
 */
package com.ixdabex.charity.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ixdabex.charity.util.NetUtils;

/**
 * 网络状态变化的广播接收者（旧版首页 MainActivity2 / MainActivity_Cl 为 CONNECTIVITY_ACTION 注册）。
 * 每次网络变化把当前网络类型记到 NetUtils.CURRECT_NET_WORK_TYPE。
 */
public class MyBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service or no active network both end up in the disabled branch below.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			NetUtils.CURRECT_NET_WORK_TYPE = NetUtils.TYPE_NET_WORK_DISABLED;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			NetUtils.CURRECT_NET_WORK_TYPE = getMobileType(context, info.getExtraInfo());
		} else {
			NetUtils.CURRECT_NET_WORK_TYPE = NetUtils.TYPE_OTHER_NET;
		}
	}

	/** 手机网络：先看wap接入点，再按SIM卡运营商（460 00/02/07 移动，01 联通，03 电信） */
	private int getMobileType(Context context, String apn) {
		// The APN is checked before the SIM operator, so a wap APN decides the result whatever the
		// SIM. The match is by lowercase prefix; for example, "CMWAP" becomes "cmwap" and gives
		// TYPE_CM_CU_WAP.
		if (apn != null) {
			apn = apn.toLowerCase();
			if (apn.startsWith("ctwap")) {
				return NetUtils.TYPE_CT_WAP;
			}
			if (apn.startsWith("cmwap") || apn.startsWith("uniwap") || apn.startsWith("3gwap")) {
				return NetUtils.TYPE_CM_CU_WAP;
			}
		}
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony == null ? null : telephony.getSimOperator();
		// With no operator string, or a code other than those listed below, the result falls
		// through to TYPE_OTHER_NET.
		if (operator == null) {
			return NetUtils.TYPE_OTHER_NET;
		}
		if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
			return NetUtils.TYPE_MNO_CM;
		}
		if (operator.equals("46001")) {
			return NetUtils.TYPE_MNO_CU;
		}
		if (operator.equals("46003")) {
			return NetUtils.TYPE_MNO_CT;
		}
		return NetUtils.TYPE_OTHER_NET;
	}
}
