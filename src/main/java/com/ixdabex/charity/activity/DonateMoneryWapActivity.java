/*
 * Reuses the parent web page unchanged and, once the parent's onCreate has run, replaces the top
 * title text.
 */
package com.ixdabex.charity.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 捐款记录网页：extra "url" 为网址。与“扫一扫”结果页是同一个网页页面，只换标题。
 */
public class DonateMoneryWapActivity extends MoreScanResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText("捐款记录");
	}
}
