/*
 * Shows the about-us screen: logo text in a bundled font, links that open two microblog pages in
 * WebViewActivity, a QR image shown in ZoomImageViewActivity, and a phone button that calls a
 * fixed number. All taps go through onClick, and the activity stays registered with AppManager
 * while it is alive.
 */
package com.ixdabex.charity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;

public class MoreAboutActivity extends BaseActivity implements
		OnClickListener {

	private ImageView aboutus_phone;
	private ImageView iv_tengxun, iv_sina,iv_ercode;
	private String tengxunUrl = "http://tqq.example/sample-charity";
	private String sinaUrl = "http://weibo.example/u/0000000000";
	private TextView gyb_logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		AppManager.getAppManager().addActivity(this);
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText("关于我们");
		ImageView topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) this.findViewById(R.id.top_right);
		topRight.setVisibility(View.GONE);
		
		gyb_logo = (TextView) this.findViewById(R.id.gyb_logo);
		// Loads the font from assets each time onCreate runs.
		Typeface face=Typeface.createFromAsset(getAssets(), "fonts/wyyh.ttf");
		gyb_logo.setTypeface(face);
		// getDimension gives pixels and setTextSize(float) takes sp, so dividing by density turns
		// the resource back into its dp number; e.g. 20dp at density 2 is 40px, and 40 / 2 = 20sp,
		// which then also follows the user's font scale.
		gyb_logo.setTextSize(getResources().getDimension(R.dimen.text1)/getResources().getDisplayMetrics().density);
		
		
		aboutus_phone = (ImageView) this.findViewById(R.id.aboutus_phone);
		aboutus_phone.setOnClickListener(this);
		iv_tengxun = (ImageView) this.findViewById(R.id.iv_tengxun);
		iv_sina = (ImageView) this.findViewById(R.id.iv_sina);
		iv_sina.setOnClickListener(this);
		iv_ercode = (ImageView) this.findViewById(R.id.iv_ercode);
		iv_ercode.setOnClickListener(this);
	}
	
	/**
	 * Converts pixels to sp by dividing by scaledDensity and rounding half up through +0.5 and
	 * truncation; e.g. 31px at scale 2 gives 15.5 + 0.5 = 16.
	 */
	public static int px2sp(float pxValue, Context context) {
	    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
	    return (int) (pxValue / fontScale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_tengxun:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("title", "腾讯微博");
			intent.putExtra("url", tengxunUrl);
			startActivity(intent);
			break;
		case R.id.iv_sina:
			Intent intent2 = new Intent();
			intent2.setClass(getApplicationContext(), WebViewActivity.class);
			intent2.putExtra("title", "新浪微博");
			intent2.putExtra("url", sinaUrl);
			startActivity(intent2);
			break;
		case R.id.iv_ercode :
			Intent intent3 = new Intent(getApplicationContext(),
					ZoomImageViewActivity.class);
			overridePendingTransition(R.anim.in, android.R.anim.fade_out);
			startActivity(intent3);
			break;
		case R.id.aboutus_phone:
			makeMobile();
			break;
		case R.id.top_back:
			exitActivity();
			break;
		default:
			break;
		}
	}

	private void makeMobile() {
		// ACTION_CALL dials directly instead of opening the dialer, so it requires the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
