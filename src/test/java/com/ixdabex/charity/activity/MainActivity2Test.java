/*
 * Tests the older home hub against a stub server and a simulated location. Each static helper runs
 * one home job on whatever hub class it receives, and the tests at the end call them with
 * MainActivity2 and add the checks that belong to this hub alone. Most jobs open the hub, click a
 * view, a dialog button or a menu row, and name the screen the click started. Menu rows come from
 * the popup that home_btn opens. The location helpers deliver a fix to the system location manager
 * and read the city back from preferences and the city bar.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.broadcastreceiver.MyBroadCastReceiver;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.public_activity.ProjectPublicActivity;
import com.ixdabex.charity.service.UpgradeSoftwareService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import stub.StubServer;

/** the older home. The jobs it shares with MainActivity_Cl are written once here, for either hub. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {
	@After
	public void leaveTheHub() {
		// Runs after every test so no screen, location listener or kept controller opened by one
		// test is still alive in the next.
		Screens.closeAll();
	}

	/** Clicks a view of the screen or of a dialog, and names the screen that was started (or null). */
	static String click(Activity a, View v) {
		v.performClick();
		// A click that starts nothing yields null, which lets callers assert that a dialog button
		// keeps the hub where it is.
		return Screens.target(Screens.next(a));
	}

	/** The menu that home_btn drops down. */
	static ListView menu(Activity hub) {
		hub.findViewById(R.id.home_btn).performClick();
		// The menu is a popup window, not part of the activity's views, so it is reached through
		// the application's latest popup.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview1);
	}

	@SuppressWarnings("unchecked")
	static List<String> labels(ListView menu) {
		List<String> names = new ArrayList<String>();
		// Each adapter item is a map whose name key holds the row label, so the list keeps the
		// menu's order.
		for (int i = 0; i < menu.getAdapter().getCount(); i++) names.add(((Map<String, String>) menu.getAdapter().getItem(i)).get("name"));
		return names;
	}

	static String pick(Activity hub, int position) {
		ListView m = menu(hub);
		// Clicks by position without a view; the id passed equals the position.
		m.performItemClick(null, position, position);
		return Screens.target(Screens.next(hub));
	}

	/** A fix in Wuhan, whose city the geocoder names "武汉市". */
	static void locatedInWuhan() {
		Application app = RuntimeEnvironment.getApplication();
		// Permissions are granted first; otherwise the hub could not register for location
		// updates.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Address wuhan = new Address(Locale.CHINA);
		wuhan.setLocality("武汉市");
		// The geocoder answers with the full locality 武汉市. The hub is expected to show it without
		// the trailing 市.
		shadowOf(LocationManagerProxy.getGeocoder(app)).setFromLocation(Collections.singletonList(wuhan));
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(30.59);
		fix.setLongitude(114.30);
		fix.setTime(System.currentTimeMillis());
		// Delivers the fix to listeners registered with the system location manager.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
	}

	// ---- the jobs both hubs share; MainActivity_ClTest runs them on its hub

	// the scan dialog; cancel stays, OK opens the scanner

	static void scanDialog(Class<? extends Activity> cls) {
		Old.server();
		Activity hub = Screens.open(cls);
		hub.findViewById(R.id.main_scan_ly).performClick();
		Dialog scan = Screens.dialog();
		// Cancel starts nothing and closes the dialog.
		assertNull(click(hub, scan.findViewById(R.id.scann_cancle)));
		assertFalse(scan.isShowing());
		hub.findViewById(R.id.main_scan_ly).performClick();
		Screens.dialog().findViewById(R.id.scann_ok).performClick();
		Intent next = Screens.next(hub);
		assertEquals(MoreScan2CodeActivity.class.getName(), Screens.target(next));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	static void cityBar(Class<? extends Activity> cls) {
		Old.server();
		// city_flag true marks the city as chosen, so the stored locationCity is what the bar
		// passes on to the picker.
		Screens.prefs("cityName").edit().putBoolean("city_flag", true).putString("locationCity", "广州").commit();
		Activity hub = Screens.open(cls);
		hub.findViewById(R.id.city_change).performClick();
		Intent next = Screens.next(hub);
		assertEquals(CityChangeActivity.class.getName(), Screens.target(next));
		assertEquals("广州", next.getStringExtra("locationCityName"));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	// logged out
	static void menuLoggedOut(Class<? extends Activity> cls) {
		Old.server();
		Activity hub = Screens.open(cls);
		// The labels are read in order, so positions 0 to 2 below refer to these rows.
		assertEquals(Arrays.asList("登录注册", "我的慈善", "更多功能"), labels(menu(hub)));
		assertEquals(LoginActivity.class.getName(), pick(hub, 0));
		assertEquals(MoreActivity_02.class.getName(), pick(hub, 2));
		// 我的慈善 needs a login: the dialog's cancel and close keep the home, OK goes to the login
		assertNull(pick(hub, 1));
		Dialog ask = Screens.dialog();
		// The dialog's three buttons are tried one at a time, reopening it through the menu each
		// time.
		assertNull(click(hub, ask.findViewById(R.id.charity_cancle)));
		assertFalse(ask.isShowing());
		pick(hub, 1);
		assertNull(click(hub, Screens.dialog().findViewById(R.id.charity_end)));
		pick(hub, 1);
		Screens.dialog().findViewById(R.id.charity_ok).performClick();
		Intent login = Screens.next(hub);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	// logged in, and logout
	static void menuLoggedInThenLogout(Class<? extends Activity> cls) {
		StubServer s = Old.server();
		Old.login(s, "1001");
		Activity hub = Screens.open(cls);
		assertEquals(Arrays.asList("我的慈善", "退出登录", "更多功能"), labels(menu(hub)));
		assertEquals(MyCharityActivity.class.getName(), pick(hub, 0));
		assertEquals(MoreActivity_02.class.getName(), pick(hub, 2));
		// logout
		assertNull(pick(hub, 1));
		// Logout happens in place: a toast, an empty user id and, once the flag is cleared, guest
		// rows in the menu.
		assertEquals(hub.getString(R.string.mymore_exit_ok), Screens.toast());
		assertEquals("", Tool.getStringShared(hub, "userId"));
		// isLogining is cleared asynchronously. It is read with default true, so the wait passes
		// only once the key is stored as false.
		assertTrue(Net.await(() -> !Screens.prefs("preferences").getBoolean("isLogining", true)));
		assertEquals("登录注册", labels(menu(hub)).get(0));
	}

	// Back asks; cancel stays, OK leaves and forgets that a city was set
	static void backAsksFirst(Class<? extends Activity> cls) {
		Old.server();
		Screens.prefs("cityName").edit().putBoolean("city_flag", true).commit();
		Activity hub = Screens.open(cls);
		// A full back press is sent as a down event followed by an up event.
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Dialog exit = Screens.dialog();
		assertTrue(exit.isShowing());
		assertFalse(hub.isFinishing());
		exit.findViewById(R.id.exit_cancle).performClick();
		assertFalse(exit.isShowing());
		assertFalse(hub.isFinishing());
		hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.dialog().findViewById(R.id.exit_ok).performClick();
		assertTrue(hub.isFinishing());
		// city_flag is read with default true, so the check passes only if leaving stored false.
		assertFalse(Screens.prefs("cityName").getBoolean("city_flag", true));
	}

	// opened with flag, a newer version on the server offers its download
	static void versionCheck(Class<? extends Activity> cls) {
		StubServer s = Old.server();
		// The flag extra makes the hub check the version;
		// opensWithTheStoredCityAndAsksForTheCarousel shows no check without it.
		Activity hub = Screens.open(cls, "flag", true);
		assertTrue(Net.await(() -> Screens.dialog() != null && Screens.dialog().isShowing()));
		StubServer.Request r = s.last("Version.ashx");
		// The version request goes to the primary host with type 0 and the organization id from
		// Contant.
		assertEquals("api.charity-app.example", r.headers.get("host"));
		assertEquals("0", r.get("type"));
		assertEquals(Contant.organizationId, r.get("charityid"));
		Dialog update = Screens.dialog();
		// The dialog shows the content text of the stub's first version row.
		assertEquals(s.store.table("version").getJSONObject(0).getString("content"),
				((TextView) update.findViewById(R.id.version_tv)).getText().toString());
		update.findViewById(R.id.version_ok).performClick();
		// OK starts the upgrade service with the download address and the app name for its
		// notification.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpgradeSoftwareService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://api.example/download/charity.apk", service.getStringExtra(Contant.UPGRADE_URL));
		assertEquals(hub.getString(R.string.app_name), service.getStringExtra(Contant.NOTIFICATION_NAME));
	}

	/** the first fix names the city until one is chosen; updates stop when the home is left. */
	static void firstFixNamesTheCity(Class<? extends Activity> cls) {
		Old.server();
		// Clearing cityName leaves no chosen city, so the first fix is allowed to set one.
		Screens.prefs("cityName").edit().clear().commit();
		locatedInWuhan();
		// Screens.kept holds on to the controller so the test can pause it later and the
		// after-test cleanup can close it.
		ActivityController<? extends Activity> c = Screens.kept(Robolectric.buildActivity(cls).setup());
		Activity hub = c.get();
		assertTrue(Net.await(() -> Screens.prefs("cityName").getBoolean("city_flag", false)));
		// The bar drops the trailing 市, while locationCity keeps the geocoder's full name.
		assertEquals("武汉", text(hub, R.id.city_location));
		assertEquals("武汉市", Screens.prefs("cityName").getString("locationCity", ""));
		LocationManager lm = (LocationManager) hub.getSystemService(Context.LOCATION_SERVICE);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		c.pause();
		// Pausing must unregister every location listener the hub added.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	/** a version that is no whole number ("2.0") is ignored; the home goes on and shows its carousel. */
	static void aVersionThatIsNoNumber(Class<? extends Activity> cls) {
		StubServer s = Old.server();
		// With versionCode removed, the hub gets a version it cannot read as a whole number and
		// must carry on without stopping.
		s.store.table("version").getJSONObject(0).remove("versionCode");
		Activity hub = Screens.open(cls, "flag", true);
		ViewGroup dots = (ViewGroup) hub.findViewById(R.id.viewGroup);
		// Two carousel dots after the version reply show that loading went on past it.
		assertTrue(Net.await(() -> s.last("Version.ashx") != null && dots.getChildCount() == 2));
		// Waits 300 ms more so a late reaction to the version reply would have had time to finish
		// the hub.
		Screens.pause(300);
		assertFalse(hub.isFinishing());
	}

	/** location updates start again when the home comes back. */
	static void updatesComeBackOnResume(Class<? extends Activity> cls) {
		Old.server();
		locatedInWuhan();
		ActivityController<? extends Activity> c = Screens.kept(Robolectric.buildActivity(cls).setup());
		LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
		// Pause followed by resume must register the listener again.
		c.pause().resume();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	// ---- MainActivity2

	// the API base is reset, the stored city shows, the phone model is kept, the network receiver and the carousel start
	@Test
	public void opensWithTheStoredCityAndAsksForTheCarousel() {
		StubServer s = Old.server();
		// The alternate base is stored first, so finding Contant.URL afterwards proves that
		// opening the hub resets it.
		Screens.prefs("url_flag").edit().putString("url_pre", Contant.URL_).commit();
		// A chosen but empty city is shown as 全部城市.
		Screens.prefs("cityName").edit().putBoolean("city_flag", true).putString("locationCity", "").commit();
		Activity hub = Screens.open(MainActivity2.class);
		assertEquals(Contant.URL, Screens.prefs("url_flag").getString("url_pre", ""));
		assertEquals("全部城市", text(hub, R.id.city_location));
		assertEquals(Build.MODEL, Tool.getStringShared(hub, Contant.PHONE_MODLE));
		boolean listens = false;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Scans all registered receivers for the network receiver listening for connectivity
			// changes.
			listens |= w.broadcastReceiver instanceof MyBroadCastReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertTrue(listens);
		ViewGroup dots = (ViewGroup) hub.findViewById(R.id.viewGroup);
		// One dot is added per carousel page, and two are expected.
		assertTrue(Net.await(() -> dots.getChildCount() == 2));
		// The carousel is requested with the stored guest id youkeid as userId and ac set to
		// scrolllist.
		assertEquals(Tool.getStringShared(hub, "youkeid"), s.last("scrolladv/scrolladv.ashx").get("userId"));
		assertEquals("scrolllist", s.last("scrolladv/scrolladv.ashx").get("ac"));
		// Opened without the flag extra, so no version check is expected.
		assertNull(s.last("Version.ashx"));
	}

	// the local pictures turn by themselves, a finger on the screen holds them; page 0 opens "about", the others a project
	@Test
	public void carouselTurnsHoldsUnderAFingerAndOpensItsPages() {
		Old.server();
		Activity hub = Screens.open(MainActivity2.class);
		ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpage);
		// Waits until the carousel has turned by itself to page 1.
		assertTrue(Net.await(() -> pager.getAdapter() != null && pager.getCurrentItem() == 1));
		hub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		Screens.pause(4500);
		// With a finger down, the page is still 1 after 4.5 seconds.
		assertEquals(1, pager.getCurrentItem());
		hub.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		// Lifting the finger lets the carousel advance to page 2.
		assertTrue(Net.await(() -> pager.getCurrentItem() == 2));
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ImageView img = (ImageView) pager.getChildAt(i).findViewById(R.id.img);
			// The picture's resource decides where a page leads, so it is read before the click.
			int res = shadowOf(img.getDrawable()).getCreatedFromResId();
			img.performClick();
			Intent next = Screens.next(hub);
			if (res == R.drawable.view_pager1) {
				assertEquals(MoreAboutActivity.class.getName(), Screens.target(next));
			} else {
				assertEquals(R.drawable.view_pager2, res);
				assertEquals(ProjectDonateDetailsActivity.class.getName(), Screens.target(next));
				// The second picture opens one fixed project in category 0.
				assertEquals("0", next.getStringExtra("categoryId"));
				assertEquals("80501782-6351-4632-96C2-30A2302ED4F1", next.getStringExtra("id"));
			}
			opened.add(Screens.target(next));
		}
		// Both targets must appear among the pages the pager has built.
		assertTrue(opened.contains(MoreAboutActivity.class.getName()) && opened.contains(ProjectDonateDetailsActivity.class.getName()));
	}

	// the five home icons
	@Test
	public void homeIconsOpenTheirScreens() {
		Old.server();
		Activity hub = Screens.open(MainActivity2.class);
		assertEquals(ProjectDonateActivity.class.getName(), click(hub, hub.findViewById(R.id.love_donate_ly)));
		assertEquals(SeekHelpActivity.class.getName(), click(hub, hub.findViewById(R.id.my_donate)));
		assertEquals(LoveActActivity.class.getName(), click(hub, hub.findViewById(R.id.expense_donate_ly)));
		assertEquals(ProjectPublicActivity.class.getName(), click(hub, hub.findViewById(R.id.activity_btn)));
		assertEquals(LovePassActivity.class.getName(), click(hub, hub.findViewById(R.id.love_share_ly)));
	}

	@Test
	public void scanIconAsksThenOpensTheScanner() {
		scanDialog(MainActivity2.class);
	}

	@Test
	public void cityBarOpensThePickerWithTheShownCity() {
		cityBar(MainActivity2.class);
	}

	@Test
	public void menuOfAGuest() {
		menuLoggedOut(MainActivity2.class);
	}

	@Test
	public void menuOfAUserAndLogout() {
		menuLoggedInThenLogout(MainActivity2.class);
	}

	@Test
	public void backAsksBeforeLeaving() {
		backAsksFirst(MainActivity2.class);
	}

	@Test
	public void aNewerVersionOffersTheDownload() {
		versionCheck(MainActivity2.class);
	}

	@Test
	public void theFirstFixNamesTheCity() {
		firstFixNamesTheCity(MainActivity2.class);
	}

	@Test
	public void aVersionThatIsNoNumberIsIgnored() {
		aVersionThatIsNoNumber(MainActivity2.class);
	}

	@Test
	public void locationUpdatesComeBackOnResume() {
		updatesComeBackOnResume(MainActivity2.class);
	}

	// rules: no network asks nothing; an unreachable server switches the API base, then the failure shows
	@Test
	public void withoutNetwork() {
		StubServer s = Old.server();
		// Offline, the hub only shows a toast and never asks for the carousel.
		Screens.offline();
		Screens.open(MainActivity2.class);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_NONETWORK), Screens.toast());
		assertNull(s.last("scrolladv/scrolladv.ashx"));
	}

	@Test
	public void withoutServer() {
		Old.server();
		// Proxy port 1 makes requests fail; the hub then switches the stored base to Contant.URL_
		// and shows the fault toast.
		System.setProperty("http.proxyPort", "1");
		Screens.open(MainActivity2.class);
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
	}
}
