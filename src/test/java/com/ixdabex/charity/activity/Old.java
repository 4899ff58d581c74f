package com.ixdabex.charity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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

	static Context app() {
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
