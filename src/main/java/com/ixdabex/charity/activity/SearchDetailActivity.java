/*
 * Shows search results as a web page. It reads the "key" and "type" extras, normalizes the
 * encoding of the search word, and loads the result URL, with user, city and language parameters,
 * into a WebView set up by the base class. The static titleTv lets other code change this screen's
 * title while the screen is alive.
 */
package com.ixdabex.charity.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 搜索结果：在 "type" 指定的范围里搜 "key"，结果是 H5 页面（SeachResult.aspx）
 */
public class SearchDetailActivity extends DetailBaseActivity implements View.OnClickListener {
	/** 当前搜索结果页的标题；Fragment 里的网页收到标题时也写到这里（BaseFragment） */
	public static TextView titleTv;

	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.webview)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.web_detail);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		titleTv = title;
		title.setText(getResources().getString(R.string.search_title));
		backImg.setOnClickListener(this);
		initWebView(webView, title);

		String key = getIntent().getStringExtra("key");
		String type = getIntent().getStringExtra("type");
		// A LinkedHashMap keeps the parameters in the order they are put.
		Map<String, String> map = new LinkedHashMap<String, String>();
		String text = key == null ? "" : key;
		try {
			// 有的调用方已经编码过搜索词，有的没有：先解码再统一编码
			try {
				// Example: "a%20b" decodes to "a b" and is encoded again as "a+b". A raw "a b"
				// ends up the same, so both kinds of caller give one URL.
				text = URLDecoder.decode(text, "UTF-8");
			} catch (IllegalArgumentException e) {
				// 没编码过、又带 % 的原文
			}
			// A raw "100%" fails to decode, stays as it is, and is sent as "100%25".
			map.put("key", URLEncoder.encode(text, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A missing type is sent as an empty value rather than left out.
		map.put("type", type == null ? "" : type);
		map.put("uid", getUserId_2());
		map.put("city", locationCity);
		map.put("language", language);
		webView.loadUrl(Tools.getUrl(Contant.NEW_URL_H5 + Contant.SEARCHRESULT, map));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points at this screen's title, so a newer search screen that
		// set titleTv keeps its value.
		if (titleTv == title) {
			titleTv = null;
		}
	}
}
