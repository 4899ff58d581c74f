/*
 * Chooses one web address from the launching intent and loads it into the WebView that the base
 * class's initWebView prepares. onCreate publishes this page's title view through the static
 * titleTv, then calls getPageUrl, which branches on the "from" extra. The detail branches go
 * through getDetailUrl, which saves the id and category to the detail preferences before handing
 * off to getH5Url. getH5Url appends uid, city and language, drops empty values and builds the
 * address with Tools.getUrl. onDestroy clears titleTv only while it still holds this activity's
 * view, so a later instance keeps its own.
 */
package com.ixdabex.charity.activity.main.gybdonate;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.DetailBaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 网页详情：显示 "url" 给出的网页，或按 "from" 和各个 id 拼出的 H5 页面（项目、基金、求助、活动、志愿、
 * 机构、搜索、会员各页、商城），网页可通过 AndroidForJs 调用 app。
 */
public class GybMainDetailActivity extends DetailBaseActivity implements View.OnClickListener {
	/** 当前详情页的标题；Fragment 里的网页收到标题时也写到这里（BaseFragment） */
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
		// Assigned before the page starts loading, so anything that writes a title through titleTv
		// reaches this activity's view from the first page on.
		titleTv = title;
		title.setText(getResources().getString(R.string.detail_title));
		backImg.setOnClickListener(this);
		// Setup runs before loadUrl, so the first page already gets whatever initWebView
		// configures.
		initWebView(webView, title);
		webView.loadUrl(getPageUrl(getIntent()));
	}

	/**
	 * 要显示的网页：来源 from 决定页面，不认识的来源直接用 "url"
	 */
	private String getPageUrl(Intent intent) {
		String from = intent.getStringExtra("from");
		// url is read only by the new_find branch and by the final fallback. The fallback returns
		// it unchanged, possibly null, for any from value not matched here.
		String url = intent.getStringExtra("url");
		// One insertion-ordered map passes through the helpers: branch keys go in first, then
		// getDetailUrl's projectId and categoryId, then getH5Url's uid, city and language.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// A missing or empty from means a project, fund or help detail chosen by the categoryId
		// extra; for example, categoryId "3" leads to HELPDETAILS.
		if (TextUtils.isEmpty(from)) {
			// 项目 / 基金 / 求助详情（列表、js 接口）
			map.put("activityid", intent.getStringExtra("activityid"));
			return getDetailUrl(intent.getStringExtra("projectId"), intent.getStringExtra("categoryId"), map);
		} else if (from.equals("hot_pro")) {
			// The fixed category "0" lands on PRODETAILS, because only "1" and "3" select other
			// pages.
			return getDetailUrl(intent.getStringExtra("pid"), "0", map);
		} else if (from.equals("New_FunctionActivity")) {
			return getDetailUrl(intent.getStringExtra("FundID"), "1", map);
		} else if (from.equals("New_PersonSeekActivity")) {
			return getDetailUrl(intent.getStringExtra("HelpID"), "3", map);
		} else if (from.equals("new_find")) {
			// 发现页给的是相对路径
			return Contant.NEW_URL_H5 + url;
		} else if (from.equals("shop")) {
			// The shop and member pages come from saved preferences, not from the intent, and get
			// no uid, city or language appended.
			return saveShopUrl.getString("shop_url", "");
		} else if (from.equals("order_center")) {
			return saveShopUrl.getString("member_url", "");
		} else if (from.equals("xiaofeijuan")) {
			// Built from constants alone, with no query parameters.
			return Contant.NEW_URL_LEIYIJUAN + Contant.LEYIJUAN_INDEX;
		} else if (from.equals("my_record")) {
			return getH5Url(Contant.MYRECORD, map);
		} else if (from.equals("my_attention")) {
			return getH5Url(Contant.MYATTENTION, map);
		} else if (from.equals("foot_print")) {
			return getH5Url(Contant.FOOTPRINT, map);
		} else if (from.equals("clickForHelp")) {
			return getH5Url(Contant.HELPADD1, map);
		} else if (from.equals("statistics")) {
			return getH5Url(Contant.PROJECT_STATISTICS, map);
		} else if (from.equals("search")) {
			// If the type extra is missing, the empty-value filter in getH5Url drops it.
			map.put("type", intent.getStringExtra("type"));
			return getH5Url(Contant.SEARCH, map);
		} else if (from.equals("charity_") || from.equals("hot_ac")) {
			// The key is spelled activityId here but activityid in the default branch; each
			// reaches the query as written.
			map.put("activityId", intent.getStringExtra("activityId"));
			return getH5Url(Contant.ACTDETAIL, map);
		} else if (from.equals("VolunteerActivity")) {
			map.put("activityId", intent.getStringExtra("activityId"));
			return getH5Url(Contant.VOLPRODETAIL, map);
		} else if (from.equals("volunteer")) {
			// The key is spelled charityid here but charityId in the ChooseCharityActivity branch;
			// each is sent as written.
			map.put("charityid", intent.getStringExtra("charityid"));
			return getH5Url(Contant.VOLDETAIL, map);
		} else if (from.equals("ChooseCharityActivity")) {
			map.put("charityId", intent.getStringExtra("charityId"));
			return getH5Url(Contant.H5PAGER, map);
		}
		// lunbotu, lv_, pointsTurn, findFragment, AboutActivity, SettingActivity, notification, webView
		return url;
	}

	/**
	 * 项目（"0"及其它）、基金（"1"）、求助（"3"）的详情页；id 和类别也记到 "DetailActivity"，
	 * 网页要求登录时（AndroidForJs.login()）登录后据此回到这一页
	 */
	private String getDetailUrl(String projectId, String categoryId, Map<String, String> map) {
		// A null category becomes "", so the equals checks below cannot throw and the project page
		// is chosen.
		if (categoryId == null) {
			categoryId = "";
		}
		// commit writes synchronously, so the stored id and category already match this page by
		// the time it loads.
		SharedPreferences.Editor editor = myPreference.getDetailPreferences().edit();
		editor.putString("projectId", projectId);
		editor.putString("categoryId", categoryId);
		editor.commit();

		// This is the default for "0" and for any unmatched category; for example, "2" also gives
		// PRODETAILS.
		String page = Contant.PRODETAILS;
		if (categoryId.equals("1")) {
			page = Contant.FUNDDETAILS;
		} else if (categoryId.equals("3")) {
			page = Contant.HELPDETAILS;
		}
		// A null projectId is put here but dropped by getH5Url's filter.
		map.put("projectId", projectId);
		map.put("categoryId", categoryId);
		return getH5Url(page, map);
	}

	/** H5 页面的地址：页面的参数，加上用户、城市和语言 */
	private String getH5Url(String page, Map<String, String> map) {
		// These keys are added after the page's own, into the caller's map itself, so that map is
		// changed too.
		map.put("uid", getUserId_2());
		map.put("city", locationCity);
		map.put("language", language);
		// Only non-null, non-empty values are copied, so an empty uid or city adds no key at all.
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (!TextUtils.isEmpty(entry.getValue())) {
				params.put(entry.getKey(), entry.getValue());
			}
		}
		// page is appended directly to NEW_URL_H5; how the pairs are joined and encoded is up to
		// Tools.getUrl.
		return Tools.getUrl(Contant.NEW_URL_H5 + page, params);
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
		// Paired with the onPause call below so the analytics library can time each visit to this
		// page.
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
		// Another instance may have replaced titleTv since this one was created. Clearing it only
		// while it is still ours keeps that instance's view and drops the reference to this
		// destroyed one.
		if (titleTv == title) {
			titleTv = null;
		}
	}
}
