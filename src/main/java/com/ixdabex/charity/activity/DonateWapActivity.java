/*
 * Reuses the parent web page unchanged and only replaces the top title once the parent's onCreate
 * has built the view.
 */
package com.ixdabex.charity.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 支付宝网页支付：extra "url" 为支付页（支付宝下单接口的回复，或捐赠记录里再次支付的地址）。
 * 与“扫一扫”结果页是同一个网页页面，只换标题；不返回结果。
 */
public class DonateWapActivity extends MoreScanResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("支付宝支付");
	}
}
