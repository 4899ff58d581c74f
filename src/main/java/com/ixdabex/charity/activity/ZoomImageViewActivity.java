/*
 * Shows one fixed drawable full screen in a zoomable PhotoView. A tap on the photo or the Back key
 * closes it with the same pair of exit animations. onResume and onPause forward to the Umeng
 * analytics and JPush agents, so time on this screen is tracked.
 */
package com.ixdabex.charity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.ixdabex.charity.R;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomImageViewActivity extends Activity {
	PhotoView photoView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoomimageactivity);
		photoView = (PhotoView) findViewById(R.id.img_schedule);
		// The image is always the bundled drawable; no intent data is read.
		photoView.setImageResource(R.drawable.android_ixdabex);
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				ZoomImageViewActivity.this.finish();
				// overridePendingTransition is called right after finish(), so this close uses the
				// custom animations instead of the default transition.
				overridePendingTransition(R.anim.out, R.anim.in2);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int i = event.getKeyCode(); // 返回键
		// Back is handled here so it plays the same exit animations as a tap. Other keys go to the
		// default handling.
		if (i == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.out, R.anim.in2);
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics and push agents are told about each resume here and each pause in onPause,
		// in matching pairs.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	/**
	 * 页面Activity系统调用onPause函数
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/** Activity系统调用onDestroy函数 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
