/*
 * Tests the city picker. The picker shows a located city from a simulated GPS fix and a grid of
 * cities from the server. It saves the chosen city in the saveCity preferences, then opens the
 * newest home screen. Static helpers give the preference file, open the activity and set up a
 * location. The tests call them in an order that makes the fix exist before the activity asks for
 * it, or before it resumes.
 */
package com.ixdabex.charity.activity.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;

import java.util.Collections;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the city picker. */
@RunWith(RobolectricTestRunner.class)
public class LocationCityActivityTest {

	/**
	 * Read through the application, so tests see what the activity committed whichever activity
	 * instance wrote it.
	 */
	static SharedPreferences saveCity() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("saveCity", Context.MODE_PRIVATE);
	}

	static Activity open() {
		return Robolectric.buildActivity(LocationCityActivity.class).setup().get();
	}

	/** A GPS fix in Wuhan, named by the geocoder. */
	static void locatedInWuhan() {
		// Grants both location permissions. Then it makes the geocoder's reverse lookup return one
		// address whose locality is the expected city, and pushes a GPS fix stamped with the
		// current time.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Address wuhan = new Address(Locale.CHINA);
		wuhan.setLocality("武汉");
		// The shadow of the geocoder from LocationClient.getGeocoder(app) returns this single
		// address for a lookup.
		shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(wuhan));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.59);
		fix.setLongitude(114.30);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	// the located city and the server's cities show; picking one keeps only it and opens the home
	@Test
	public void picksACityFromTheGrid() {
		Net.server();
		locatedInWuhan();
		// Existing keys, including an unrelated one, let the test show that picking a city leaves
		// only the location key.
		saveCity().edit().putString("location", "北京").putString("other", "x").commit();
		Activity a = open();
		TextView located = (TextView) a.findViewById(R.id.location_city_);
		GridView grid = (GridView) a.findViewById(R.id.gridView1);
		// The grid rows and the located name both arrive asynchronously; the server's list gives
		// four grid children.
		assertTrue(Net.await(() -> grid.getChildCount() == 4 && located.getText().length() > 0));
		assertEquals("武汉", located.getText().toString());
		// Child 1 is the second city in the grid; its button holds the city name.
		Button shanghai = (Button) grid.getChildAt(1).findViewById(R.id.city_btn);
		assertEquals("上海", shanghai.getText().toString());
		shanghai.performClick();
		// getAll() equal to one pair shows that both the earlier location and the extra key were
		// removed.
		assertEquals(Collections.singletonMap("location", "上海"), saveCity().getAll());
		Intent home = shadowOf(a).getNextStartedActivity();
		assertEquals(New_MainActivity.class.getName(), home.getComponent().getClassName());

		// Tapping the located name saves it; tapping the all-country entry then overwrites it with
		// the nationwide value.
		located.performClick();
		assertEquals("武汉", saveCity().getString("location", ""));
		a.findViewById(R.id.all_city).performClick();
		assertEquals("全国", saveCity().getString("location", ""));
	}

	// a user who leaves the screen and comes back is located again
	@Test
	public void locatesAgainWhenTheUserComesBack() {
		Net.server();
		ActivityController<LocationCityActivity> c = Robolectric.buildActivity(LocationCityActivity.class).setup();
		// The screen is left before any fix exists and resumed after one is set up, so the located
		// name can only come from locating again on return.
		c.pause().stop();
		locatedInWuhan();
		c.restart().start().resume();
		TextView located = (TextView) c.get().findViewById(R.id.location_city_);
		assertTrue(Net.await(() -> "武汉".equals(located.getText().toString())));
	}

	// a typed city, searched from the keyboard
	@Test
	public void searchesATypedCity() {
		Activity a = open();
		EditText search = (EditText) a.findViewById(R.id.location_search);
		search.setText("苏州");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("苏州", saveCity().getString("location", ""));
		assertEquals(New_MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.back_img).performClick();
		assertTrue(a.isFinishing());
	}

	// offline: a toast, no request, an empty grid (the picker still takes a typed city)
	@Test
	public void offlineSaysSoAndAsksNothing() {
		StubServer server = Net.server();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app see itself as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = open();
		// The toast is checked with no wait, so it must be shown during setup.
		assertEquals(a.getString(R.string.VOLLORY_NONETWORK), ShadowToast.getTextOfLatestToast());
		assertNull(server.last("Project/CityList.ashx"));
		assertEquals(0, ((GridView) a.findViewById(R.id.gridView1)).getChildCount());
	}
}
