package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import android.widget.TextView;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the older city picker, opened from the home's city bar. */
@RunWith(RobolectricTestRunner.class)
public class CityChangeActivityTest {

	static Activity open() {
		return Screens.open(CityChangeActivity.class, "locationCityName", "北京");
	}

	/** Where the picker went back to, after checking it went home the way it should. */
	static void wentHome(Activity a) {
		assertTrue(a.isFinishing());
		Intent home = Screens.next(a);
		assertEquals(MainActivity2.class.getName(), Screens.target(home));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(Screens.prefs("cityName").getBoolean("city_flag", false));
	}

	// the shown city, the located one, and the server's list asked for
	@Test
	public void opensLocatesAndAsksForTheCities() {
		StubServer s = Old.server();
		MainActivity2Test.locatedInWuhan();
		Activity a = open();
		assertEquals("城市选择", Screens.text(a, R.id.top_title));
		assertEquals("北京", Screens.text(a, R.id.popwindow_tv));
		assertTrue(Net.await(() -> "武汉市".equals(Screens.text(a, R.id.location_city_name))));
		assertTrue(Net.await(() -> s.last("project/citylist.ashx") != null));
		assertEquals(Tool.getStringShared(a, "youkeid"), s.last("project/citylist.ashx").get("userId"));
		assertEquals(Contant.organizationId, s.last("project/citylist.ashx").get("charityId"));
	}

	// left before a fix and come back to, the picker still locates the city
	@Test
	public void locatesAfterComingBack() {
		Old.server();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Activity a = Robolectric.buildActivity(CityChangeActivity.class).setup().pause().resume().get();
		MainActivity2Test.locatedInWuhan();
		assertTrue(Net.await(() -> "武汉市".equals(Screens.text(a, R.id.location_city_name))));
	}

	// the located city is kept and the home opens; while still locating, no city is kept
	@Test
	public void tappingTheLocatedCityKeepsIt() {
		Old.server();
		Activity a = open();
		a.findViewById(R.id.location_city_name).performClick();
		wentHome(a);
		assertEquals("", Screens.prefs("cityName").getString("locationCity", null));

		MainActivity2Test.locatedInWuhan();
		Activity b = open();
		assertTrue(Net.await(() -> "武汉市".equals(Screens.text(b, R.id.location_city_name))));
		b.findViewById(R.id.location_city_name).performClick();
		wentHome(b);
		assertEquals("武汉市", Screens.prefs("cityName").getString("locationCity", ""));
	}

	// the selector lists the server's cities; the one picked is kept
	@Test
	public void pickingACityFromTheList() {
		StubServer s = Old.server();
		Activity a = open();
		assertTrue(Net.await(() -> s.last("project/citylist.ashx") != null));
		Screens.pause(300);
		a.findViewById(R.id.city_choose_layout).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview1);
		List<Object> cities = new ArrayList<Object>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) cities.add(list.getAdapter().getItem(i));
		assertEquals(Arrays.asList("北京", "上海", "广州", "武汉"), cities);
		list.performItemClick(null, 1, 1);
		assertEquals("上海", Screens.text(a, R.id.popwindow_tv));
		wentHome(a);
		assertEquals("上海", Screens.prefs("cityName").getString("locationCity", ""));
	}

	@Test
	public void cancelLeaves() {
		Old.server();
		Activity a = open();
		a.findViewById(R.id.cancle).performClick();
		assertTrue(a.isFinishing());
		assertNull(Screens.next(a));
	}

	// rules: no network says so; an unreachable server is asked once more on the other base, then the failure shows
	@Test
	public void withoutNetwork() {
		StubServer s = Old.server();
		Screens.offline();
		open();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_NONETWORK), Screens.toast());
		assertNull(s.last("project/citylist.ashx"));
	}

	@Test
	public void withoutServer() {
		Old.server();
		System.setProperty("http.proxyPort", "1");
		open();
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
	}
}
