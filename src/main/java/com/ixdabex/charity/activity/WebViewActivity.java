/*
 * Reuses the scan-result page unchanged and, after its setup, replaces the top title with the
 * caller's "title" extra.
 */
package com.ixdabex.charity.activity;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 带标题的网页（关于我们里的微博主页）：extra "title" 为标题，"url" 为网址。
 * 与“扫一扫”结果页是同一个页面，只是标题由调用者给出。
 */
public class WebViewActivity extends MoreScanResultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.top_title)).setText(getIntent().getStringExtra("title"));
	}
}
