/*
 * Reuses the scan-result web screen for UnionPay, changing only its title text.
 */
package com.ixdabex.charity.upppay;

import android.os.Bundle;
import android.widget.TextView;

import com.ixdabex.charity.activity.MoreScanResultActivity;
import com.ixdabex.charity.activity.R;

/**
 * 银联网页支付：extra "url" 为支付页（银联下单接口的回复，或捐赠记录里再次支付的地址）。
 * 与“扫一扫”结果页是同一个网页页面，只换标题；不返回结果。
 */
public class UPPayWapActivity extends MoreScanResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title is set after super.onCreate, which must already have set the layout that holds
		// top_title.
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("银联支付");
	}
}
