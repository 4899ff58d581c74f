/*
 * Robolectric tests of the about screen, the WebViewActivity it opens, and the two
 * ZoomImageViewActivity classes, which show the QR code. The tests click the about screen's
 * entries and check the intents it records. Two static steps, tapCloses and backCloses, run on
 * both zoom classes.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdabex.charity.Screens;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.senab.photoview.PhotoView;

/** "关于我们", the web page it opens, and the QR code viewer (both copies). */
@RunWith(RobolectricTestRunner.class)
public class MoreAboutActivityTest {

	@Test
	public void aboutCallsOpensTheBlogAndTheCode() {
		Activity a = Screens.open(MoreAboutActivity.class);
		assertEquals("关于我们", Screens.text(a, R.id.top_title));
		// A typeface other than the default shows that a custom font was set on the logo.
		assertNotSame(Typeface.DEFAULT, ((TextView) a.findViewById(R.id.gyb_logo)).getTypeface());
		a.findViewById(R.id.aboutus_phone).performClick();
		Intent call = Screens.next(a);
		// ACTION_CALL, not ACTION_DIAL, means the number is called rather than only shown in the
		// dialer.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4000000000", call.getDataString());
		a.findViewById(R.id.iv_sina).performClick();
		Intent blog = Screens.next(a);
		assertEquals(WebViewActivity.class.getName(), Screens.target(blog));
		assertEquals("新浪微博", blog.getStringExtra("title"));
		assertEquals("http://weibo.example/u/0000000000", blog.getStringExtra("url"));
		// The QR code image opens the copy of the zoom viewer that lives in this package.
		assertEquals(ZoomImageViewActivity.class.getName(), MainActivity2Test.click(a, a.findViewById(R.id.iv_ercode)));
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	// WebViewActivity as the about screen opens it: its title, its page
	@Test
	public void webViewShowsTheTitleAndLoadsThePage() {
		Activity a = Screens.open(WebViewActivity.class, "title", "新浪微博", "url", "http://weibo.example/u/0000000000");
		assertEquals("新浪微博", Screens.text(a, R.id.top_title));
		WebView page = (WebView) a.findViewById(R.id.scane_result_webView);
		assertEquals("http://weibo.example/u/0000000000", shadowOf(page).getLastLoadedUrl());
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	/**
	 * Taps the centre of the PhotoView and expects the screen to finish.
	 */
	static void tapCloses(Activity a) {
		View photo = a.findViewById(R.id.img_schedule);
		assertTrue(photo instanceof PhotoView);
		float x = photo.getWidth() / 2f, y = photo.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		photo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Gives the main looper 500 ms so that a tap handled after a delay still runs before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(a.isFinishing());
	}

	/**
	 * A single back key-down must finish the screen.
	 */
	static void backCloses(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	// the copy that "关于我们" opens
	@Test
	public void codeViewerClosesOnATapOrBack() {
		// Each step gets a freshly opened screen, because the first one is already finishing.
		tapCloses(Screens.open(ZoomImageViewActivity.class));
		backCloses(Screens.open(ZoomImageViewActivity.class));
	}

	// the copy that the current generation's about screen opens
	@Test
	public void zoomCopyClosesOnATapOrBack() {
		tapCloses(Screens.open(com.ixdabex.charity.activity.zoom.ZoomImageViewActivity.class));
		backCloses(Screens.open(com.ixdabex.charity.activity.zoom.ZoomImageViewActivity.class));
	}
}
