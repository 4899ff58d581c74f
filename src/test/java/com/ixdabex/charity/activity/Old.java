package com.ixdabex.charity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Tests of the older donate and shop screens: the older screens' API base and login as the old hub and old LoginActivity write them; their lists. */
public final class Old {
	private Old() {
	}

	/** The stand-in, with url_flag/url_pre set as MainActivity2 sets it. */
	public static StubServer server() {
		StubServer s = Net.server();
		hub("北京");
		return s;
	}

	/** The API base and city the old hub (MainActivity2) saves before the older screens open. */
	public static void hub(String city) {
		Screens.prefs("url_flag").edit().putString("url_pre", Contant.URL).commit();
		Screens.prefs("cityName").edit().putString("locationCity", city).commit();
	}

	/** What activity/LoginActivity writes after a good login of this stored user. */
	public static void login(StubServer s, String userId) {
		String reply = "{\"success\":\"true\",\"data\":" + s.store.one("users", "userId", userId).toJSONString() + "}";
		Tool.saveUserInfo(Screens.app(), reply);
		Screens.prefs("preferences").edit().putBoolean("isLogining", true).commit();
	}

	/** Data rows of a list (without its header and footer rows). */
	public static int rows(ListView l) {
		return l.getAdapter() == null ? 0 : l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The view of data row i (0-based), scrolled onto the laid-out screen. */
	public static View row(ListView l, int i) {
		Screens.scrollTo(l, i + l.getHeaderViewsCount());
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
}
