/*
 * Opens the scanner as soon as it is created, with request code 0. When the scanner returns OK,
 * handleDecode routes its "result" extra to the next page and then finishes, so pressing back from
 * that page skips this screen. If the scan is cancelled, this screen stays up with only its title
 * bar and back arrow.
 */
package com.ixdabex.charity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdabex.charity.lss.utils.AppManager;
import com.zbar.lib.CaptureActivity;

/**
 * 扫一扫（旧版）。扫描页 CaptureActivity 识别二维码后把文字交给 handleDecode：
 * 网址打开扫描结果网页 MoreScanResultActivity（extra "url"），
 * 其他文字是爱心卡号，打开认捐页 MoreScan2CodePledgingActivity（extra "cardId"）。
 */
public class MoreScan2CodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_scan2code);
		AppManager.getAppManager().addActivity(this);
		findViewById();
		startActivityForResult(new Intent(this, CaptureActivity.class), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; a cancelled scan leaves this screen showing.
		if (resultCode == RESULT_OK) {
			handleDecode(data.getStringExtra("result"));
		}
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		((TextView) findViewById(R.id.top_title)).setText("扫一扫");
		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		}
	}

	/**
	 * 识别出二维码后调用
	 * @param result 二维码里的文字
	 */
	public void handleDecode(String result) {
		// Rejects null, empty and whitespace-only text alike.
		if (TextUtils.isEmpty(result) || TextUtils.isEmpty(result.trim())) {
			Toast.makeText(getApplicationContext(), "未识别到二维码", Toast.LENGTH_SHORT).show();
			return;
		}
		String text = result.trim();
		Intent intent = new Intent();
		if (text.startsWith("http://") || text.startsWith("https://")) {
			intent.setClass(this, MoreScanResultActivity.class);
			intent.putExtra("url", text);
		} else {
			intent.setClass(this, MoreScan2CodePledgingActivity.class);
			intent.putExtra("cardId", text);
		}
		enterActivity(intent);
		// Finishes right after starting the next page so it drops out of the back stack.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
