/*
 * Receives payment results handed back through the WeChat SDK and reports them in a toast. The API
 * object is built with the app id stored under "appId" in the "weixin" preferences. onCreate and
 * onNewIntent both pass the incoming intent to handleIntent, which calls onResp for responses.
 */
package com.ixdabex.charity.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdabex.charity.activity.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付交易结果返回页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	private SharedPreferences wxPreferences;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		// If no "appId" has been saved, an empty string is passed to createWXAPI.
		wxPreferences = getSharedPreferences("weixin", MODE_PRIVATE);
		api = WXAPIFactory.createWXAPI(WXPayEntryActivity.this,
				wxPreferences.getString("appId", ""));
		System.out.println("WXPayEntryActivity_appId=="+ wxPreferences.getString("appId", ""));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newest intent rather than the
		// launching one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("onPayFinish, errCode = " + resp.errCode);
		System.out.println("errStr=" + resp.errStr);
		// 5: 微信支付结果
		if (resp.getType() == 5) {
			// Error codes other than 0, -1 and -2 fall through every branch and show no toast.
			if (resp.errCode == -1) {
				Toast.makeText(getApplicationContext(), "程序出错", Toast.LENGTH_LONG)
						.show();
			} else if (resp.errCode == -2) {
				// 用户取消
				Toast.makeText(getApplicationContext(), "取消订单",
						Toast.LENGTH_LONG).show();
			} else if (resp.errCode == 0) {
				// 支付成功
				Toast.makeText(getApplicationContext(), "支付成功",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
