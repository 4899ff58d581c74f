/*
 * Shows a fixed drawable in a zoomable PhotoView and closes on a tap or the back key, both times
 * with the same exit animation. Page start and end are reported to analytics in onResume and
 * onPause.
 */
package com.ixdabex.charity.activity.zoom;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ixdabex.charity.activity.R;
import com.umeng.analytics.MobclickAgent;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片放大查看的页面
 */
public class ZoomImageViewActivity extends Activity {
	PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 放大图片View
		setContentView(R.layout.zoomimageactivity);
		photoView = (PhotoView) findViewById(R.id.img_schedule);
		photoView.setImageResource(R.drawable.ixdabex);
		// 监听图片被点击
		photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View arg0, float arg1, float arg2) {
				// finish() comes first, and overridePendingTransition is called right after it so
				// the out/in2 animation replaces the default exit transition.
				finish();
				overridePendingTransition(R.anim.out, R.anim.in2);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.out, R.anim.in2);
			// The back key never reaches super.onKeyDown; the activity closes itself here so that
			// its custom animation is used.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 统计界面跳转起始点
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * 统计界面跳转终点
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
