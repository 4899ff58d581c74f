/*
 * Sets up a WebView for detail pages. getWebSetting applies the settings and a JS bridge object is
 * added under "ptpjsdom", built with the logged-in or guest user id. Page titles are copied into a
 * TextView and failed loads are sent to a fixed error page. Subclasses call initWebView after
 * their layout exists, passing the view and the title view.
 */
package com.ixdabex.charity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.html.AndroidForJs;

/**
 * 详情页的基类：GybMainDetailActivity、SearchDetailActivity 用它显示网页（设置、js 接口 "ptpjsdom"、
 * 网页标题、出错页），main/seekhelp/SeekHelpActivity 也继承它。
 */
public class DetailBaseActivity extends BaseActivity {

	/** 网页加载出错时显示的页面（同 QuestionFragment） */
	protected static final String ERROR_PAGE = Contant.NEW_URL_H5 + Contant.ERROR;

	/**
	 * 网页的设置、js 接口和监听：网页标题显示在 titleView，加载出错显示出错页
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	protected void initWebView(WebView webView, final TextView titleView) {
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		getWebSetting(webView.getSettings());
		// getUserId_2 is evaluated once here, so a guest id stays fixed for the life of this
		// bridge even though each call makes a new one.
		webView.addJavascriptInterface(new AndroidForJs(this, webView, getUserId_2()), "ptpjsdom");
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Replaces the title view's text each time the page reports a title.
				titleView.setText(title);
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Hides the spinner a subclass may have shown before loading.
				dismissDilaog();
				// Stops the failed load before the error page is loaded in its place.
				view.stopLoading();
				// 出错页本身打不开时不再重复加载
				if (!ERROR_PAGE.equals(failingUrl)) {
					view.loadUrl(ERROR_PAGE);
				}
			}
		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebSetting(WebSettings setting) {
		setting.setJavaScriptEnabled(true);// 打开js支持
		setting.setDefaultTextEncodingName("utf-8");
		setting.setAllowFileAccess(true);// 设置允许访问文件数据
		// DOM storage and the database setting let the pages use web storage.
		setting.setDomStorageEnabled(true);
		setting.setSupportZoom(true);
		setting.setSaveFormData(false);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDatabaseEnabled(true);
		setting.setGeolocationEnabled(true);// 启用地理定位
		// Geolocation data is kept in the app-private directory that getDir creates on first use.
		setting.setGeolocationDatabasePath(getDir("database", Context.MODE_PRIVATE).getPath());
	}
}
