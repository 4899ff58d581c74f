/*
 * Robolectric tests of the home screen MainActivity_Cl, mostly against the server from
 * Old.server(). Four tests check this class's own carousel, icons, stored city and server failure.
 * The other tests pass MainActivity_Cl.class to shared static steps in MainActivity2Test, so those
 * steps run on this class. Screens.closeAll runs after every test.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the unused variant of the older home; the jobs it shares with MainActivity2 run through MainActivity2Test's steps. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity_ClTest {
	/**
	 * JUnit runs this after each test, even one that failed.
	 */
	@After
	public void leaveTheHub() {
		Screens.closeAll();
	}

	// the stored city shows without its "市"; the carousel is asked of the second host
	@Test
	public void opensWithTheStoredCityAndAsksTheSecondHost() {
		StubServer s = Old.server();
		// With city_flag true the stored locationCity is what the city bar shows.
		Screens.prefs("cityName").edit().putBoolean("city_flag", true).putString("locationCity", "武汉市").commit();
		Activity hub = Screens.open(MainActivity_Cl.class);
		assertEquals("武汉", Screens.text(hub, R.id.city_location));
		// url_pre still equal to Contant.URL shows the API base was not switched while the screen
		// started.
		assertEquals(Contant.URL, Screens.prefs("url_flag").getString("url_pre", ""));
		assertTrue(Net.await(() -> s.last("scrolladv/scrolladv.ashx") != null));
		// The carousel request must reach the host named here, not the default one.
		assertEquals("api2.charity-app.example", s.last("scrolladv/scrolladv.ashx").headers.get("host"));
	}

	// the server's pictures show and turn; a finger dragging the pager holds them; a tap opens nothing
	@Test
	public void carouselShowsTheServersPictures() {
		Old.server();
		Activity hub = Screens.open(MainActivity_Cl.class);
		ViewPager pager = (ViewPager) hub.findViewById(R.id.viewpage);
		ViewGroup dots = (ViewGroup) hub.findViewById(R.id.viewGroup);
		// Waits for the server's reply to take effect: two dots, one for each picture, and the
		// pager on item 1.
		assertTrue(Net.await(() -> dots.getChildCount() == 2 && pager.getCurrentItem() == 1));
		long t = SystemClock.uptimeMillis();
		// A DOWN then two MOVEs drag the pager from x 300 to 200 without lifting the finger.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 250, 50, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, 200, 50, 0));
		// Through 4500 ms with the finger still down, the pager must stay on item 1.
		Screens.pause(4500);
		assertEquals(1, pager.getCurrentItem());
		// Once the finger lifts, the carousel must turn on past whatever item it was holding.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 200, 50, 0));
		int held = pager.getCurrentItem();
		assertTrue(Net.await(() -> pager.getCurrentItem() > held));
		ImageView shown = (ImageView) pager.getChildAt(0).findViewById(R.id.img);
		// The picture counts as shown only once a bitmap with the width of the server's image is
		// set.
		assertTrue(Net.await(() -> shown.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth() == 24));
		assertNull(MainActivity2Test.click(hub, shown));
	}

	// four home icons; there is no public-activity one
	@Test
	public void homeIconsOpenTheirScreens() {
		Old.server();
		Activity hub = Screens.open(MainActivity_Cl.class);
		assertEquals(ProjectDonateActivity.class.getName(), MainActivity2Test.click(hub, hub.findViewById(R.id.love_donate_ly)));
		assertEquals(SeekHelpActivity.class.getName(), MainActivity2Test.click(hub, hub.findViewById(R.id.my_donate)));
		assertEquals(LoveActActivity.class.getName(), MainActivity2Test.click(hub, hub.findViewById(R.id.expense_donate_ly)));
		assertEquals(LovePassActivity.class.getName(), MainActivity2Test.click(hub, hub.findViewById(R.id.love_share_ly)));
		// The public-activity button starts no screen.
		assertNull(MainActivity2Test.click(hub, hub.findViewById(R.id.activity_btn)));
	}

	@Test
	public void scanIconAsksThenOpensTheScanner() {
		MainActivity2Test.scanDialog(MainActivity_Cl.class);
	}

	@Test
	public void cityBarOpensThePickerWithTheShownCity() {
		MainActivity2Test.cityBar(MainActivity_Cl.class);
	}

	@Test
	public void menuOfAGuest() {
		MainActivity2Test.menuLoggedOut(MainActivity_Cl.class);
	}

	@Test
	public void menuOfAUserAndLogout() {
		MainActivity2Test.menuLoggedInThenLogout(MainActivity_Cl.class);
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity2Test.backAsksFirst(MainActivity_Cl.class);
	}

	@Test
	public void aNewerVersionOffersTheDownload() {
		MainActivity2Test.versionCheck(MainActivity_Cl.class);
	}

	@Test
	public void theFirstFixNamesTheCity() {
		MainActivity2Test.firstFixNamesTheCity(MainActivity_Cl.class);
	}

	// an unreachable server is only logged: no message, no switch of the API base
	@Test
	public void withoutServerNothingShows() {
		Old.server();
		// Port 1 as the HTTP proxy port makes the requests fail to connect.
		System.setProperty("http.proxyPort", "1");
		Screens.open(MainActivity_Cl.class);
		Screens.pause(1500);
		// The text "null" stands for no toast having been shown.
		assertEquals("null", Screens.toast());
		assertEquals(Contant.URL, Screens.prefs("url_flag").getString("url_pre", ""));
	}

	@Test
	public void aVersionThatIsNoNumberIsIgnored() {
		MainActivity2Test.aVersionThatIsNoNumber(MainActivity_Cl.class);
	}

	@Test
	public void locationUpdatesComeBackOnResume() {
		MainActivity2Test.updatesComeBackOnResume(MainActivity_Cl.class);
	}
}
