/*
 * Loads the URL from the "url" intent extra into a WebView. JavaScript, zoom and a wide,
 * fit-to-width viewport are enabled. Any download the page starts is passed to
 * UpgradeSoftwareService, along with the app name as the notification name. The back button closes
 * the activity.
 */
package com.ixdabex.charity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.service.UpgradeSoftwareService;

/**
 * 扫一扫 扫得结果显示页面
 */
public class MoreScanResultActivity extends BaseActivity implements View.OnClickListener {

	private WebView scane_result_webView;
	private String url;//传值

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_result);
		AppManager.getAppManager().addActivity(this);// 管理activity

		TextView t = (TextView)findViewById(R.id.top_title);
		t.setText("扫一扫");
		ImageView top_back = (ImageView)findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		// onClick unboxes getTag into an int, so any view given this listener must carry an
		// Integer tag; 1 identifies the back button.
		top_back.setTag(1);

		scane_result_webView = (WebView)findViewById(R.id.scane_result_webView);
		
		url = getIntent().getStringExtra("url");
		WebSettings s = scane_result_webView.getSettings();
		s.setJavaScriptEnabled(true);
        //支持多窗口
        s.setJavaScriptCanOpenWindowsAutomatically(true);
        //启用支持缩放
        s.setSupportZoom(true);
        //设置默认缩放方式尺寸，自适应
        s.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        //设置可以支持缩放
        s.setBuiltInZoomControls(true);
        //不保存表单数据
        s.setSaveFormData(false);
        scane_result_webView.setHorizontalScrollBarEnabled(false);//水平不显示  
        scane_result_webView.setVerticalScrollBarEnabled(false); //垂直不显示  
        // This is the same settings object as `s`. Wide viewport plus overview mode scales the
        // page to the screen width.
        WebSettings webSettings = scane_result_webView.getSettings();   
        webSettings.setUseWideViewPort(true); //关键点   
        webSettings.setLoadWithOverviewMode(true);
        
		scane_result_webView.loadUrl(url);
        scane_result_webView.setWebViewClient(new WebViewClient(){
            //防止加载网页时调起系统浏览器
          	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
          		// The default implementation returns false, so links load inside this WebView
          		// instead of being handed to another app.
          		return super.shouldOverrideUrlLoading(view, url);
          	}
          });

		// Each download the page triggers starts the service again with that URL.
		scane_result_webView.setDownloadListener(new DownloadListener() { 
	           public void onDownloadStart(String url, String userAgent, String contentDisposition, 
           String mimetype, long contentLength) { 
				   System.out.println("url"+url);
				   startDownService(url);
	        } 
       }); 

	}

	/**
	 * The URL and notification title go to the service through Contant keys, so the service must
	 * read the same keys.
	 */
	private void startDownService(String url) {
		// 交给下载服务下载该链接
				Intent mintent = new Intent(MoreScanResultActivity.this,
						UpgradeSoftwareService.class);
				mintent.putExtra(Contant.UPGRADE_URL, url);
				mintent.putExtra(Contant.NOTIFICATION_NAME, getResources()
						.getString(R.string.app_name));
				startService(mintent);
	}

	@Override
	public void onClick(View v) {
		// Only tag 1 acts; any other tag falls through to default and does nothing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
			exitActivity();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate, so AppManager drops this activity once it is
		// destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
}
