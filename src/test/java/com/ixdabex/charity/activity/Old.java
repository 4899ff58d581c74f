package com.ixdabex.charity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Tests of area 7: the older screens' API base and login as the old hub and old LoginActivity write them. */
public final class Old {
	private Old() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** The stand-in, with url_flag/url_pre set as MainActivity2 sets it. */
	public static StubServer server() {
		StubServer s = Net.server();
		prefs("url_flag").edit().putString("url_pre", Contant.URL).commit();
		prefs("cityName").edit().putString("locationCity", "北京").commit();
		return s;
	}

	/** What activity/LoginActivity writes after a good login of this stored user. */
	public static void login(StubServer s, String userId) {
		String reply = "{\"success\":\"true\",\"data\":" + s.store.one("users", "userId", userId).toJSONString() + "}";
		Tool.saveUserInfo(app(), reply);
		prefs("preferences").edit().putBoolean("isLogining", true).commit();
	}

	/** Opens cls with extras (name, value: String or Boolean) as its callers do. */
	public static <T extends Activity> T open(Class<T> cls, Object... extras) {
		Intent intent = new Intent(app(), cls);
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
			else intent.putExtra((String) extras[i], (String) v);
		}
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lays the screen out (480x800). */
	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}

	/** The visible texts under v (its screen laid out first), one a line. */
	public static String shown(View v) {
		layout(v.getRootView());
		StringBuilder out = new StringBuilder();
		texts(v, out);
		return out.toString();
	}

	public static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Data rows of a list (without its header and footer rows). */
	public static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The view of data row i (0-based), scrolled onto the laid-out screen. */
	public static View row(ListView l, int i) {
		layout(l.getRootView());
		l.setSelection(i + l.getHeaderViewsCount());
		layout(l.getRootView());
		return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
	}

	/** Taps data row i (0-based) as a finger would, with the list's own position of it. */
	public static void tap(ListView l, int i) {
		int position = i + l.getHeaderViewsCount();
		l.performItemClick(row(l, i), position, position);
	}

	/** Opens the popup list of opener and picks its item at position. */
	public static void pick(Activity a, int opener, int position) {
		a.findViewById(opener).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		items.performItemClick(null, position, position);
	}

	/** A finger put on v at y0, dragged to y1 and lifted. */
	public static void drag(View v, int y0, int y1) {
		layout(v.getRootView());
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	public static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The screen started last by a (or by the application), or null. */
	public static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String target(Intent i) {
		return i == null ? null : i.getComponent().getClassName();
	}
}
