/*
 * Robolectric tests of the grid version of "更多功能", MoreActivity, where grid positions 0 to 5 are
 * help, scan, cache, feedback, about and version. The static steps tap, clearsTheCache and
 * checksTheVersion take the action to run as an argument, so MoreActivity_02Test reuses them with
 * its own buttons. The tests cover the login gate on help, the screens the grid opens, clearing
 * files, the version check, and two ways the version check fails.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.service.UpgradeSoftwareService;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the grid form of "更多功能"; the steps it shares with MoreActivity_02 are written once here. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Clicks the grid item at position, with a null view and the position as id, and returns the
	 * class the next started intent targets.
	 */
	static String tap(Activity a, int position) {
		GridView grid = (GridView) a.findViewById(R.id.mymore_gridview);
		grid.performItemClick(null, position, position);
		return Screens.target(Screens.next(a));
	}

	/** the files under <external>/charity/ go, the folder stays. */
	static void clearsTheCache(Runnable clear) throws IOException {
		// The cache is cleared only from mounted external storage, so the state is set to mounted
		// first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "charity/img");
		// Succeeds whether the folder is made here or is already there from an earlier step.
		assertTrue(dir.mkdirs() || dir.isDirectory());
		File picture = new File(dir, "1.png");
		assertTrue(picture.createNewFile());
		clear.run();
		assertFalse(picture.exists());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.clear_memory_tip), Screens.toast());
	}

	/** a newer version offers its download; the same one says so. */
	static void checksTheVersion(Runnable update) {
		StubServer s = Net.server();
		update.run();
		assertTrue(Net.await(() -> Screens.dialog() != null && Screens.dialog().findViewById(R.id.version_tv) != null));
		Dialog offer = Screens.dialog();
		assertEquals("1. 新增爱心卡认捐\n2. 修复已知问题", ((TextView) offer.findViewById(R.id.version_tv)).getText().toString());
		offer.findViewById(R.id.version_ok).performClick();
		assertFalse(offer.isShowing());
		// Accepting the offer starts UpgradeSoftwareService with the download URL as its extra.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpgradeSoftwareService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://api.example/download/charity.apk", service.getStringExtra(Contant.UPGRADE_URL));

		// The store is locked because the server's thread reads it while the test changes it.
		synchronized (s.store) {
			// With versionCode "1" the server no longer reports a newer version, so the second
			// check only toasts.
			s.store.table("version").getJSONObject(0).put("versionCode", "1");
		}
		update.run();
		assertTrue(Net.await(() -> "您已经是最新版本".equals(Screens.toast())));
	}

	// help needs a login: a guest is asked to log in, a user gets the form
	@Test
	public void helpAsksAGuestToLogIn() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreActivity.class);
		// A guest's tap on help starts nothing and asks through an alert dialog instead.
		assertNull(tap(a, 0));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您还没有登录，是否登录？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The full name picks out the activity package's LoginActivity, not the one under
		// leftmenu.
		assertEquals(com.ixdabex.charity.activity.LoginActivity.class.getName(), Screens.target(Screens.next(a)));

		Old.login(s, "1001");
		// After Old.login the same tap opens the help form directly.
		assertEquals(MoreHelpActivity.class.getName(), tap(a, 0));
	}

	@Test
	public void gridOpensScanFeedbackAndAbout() {
		Activity a = Screens.open(MoreActivity.class);
		((GridView) a.findViewById(R.id.mymore_gridview)).performItemClick(null, 1, 1);
		// Scan is started with FLAG_ACTIVITY_CLEAR_TOP.
		Intent scan = Screens.next(a);
		assertEquals(MoreScan2CodeActivity.class.getName(), Screens.target(scan));
		assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(MoreFeedbackActivity.class.getName(), tap(a, 3));
		assertEquals(MoreAboutActivity.class.getName(), tap(a, 4));
	}

	@Test
	public void clearsTheCache() throws IOException {
		Activity a = Screens.open(MoreActivity.class);
		clearsTheCache(() -> tap(a, 2));
	}

	@Test
	public void checksTheVersion() {
		Activity a = Screens.open(MoreActivity.class);
		checksTheVersion(() -> tap(a, 5));
	}

	// rule: an unreachable server is not asked again; the failure shows
	@Test
	public void versionWithoutServer() {
		// The screen opens before Old.server(), and the failing proxy port is set only after that.
		Activity a = Screens.open(MoreActivity.class);
		Old.server();
		System.setProperty("http.proxyPort", "1");
		tap(a, 5);
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		// url_pre still equal to Contant.URL shows the API base was not switched after the
		// failure.
		assertEquals(Contant.URL, Screens.prefs("url_flag").getString("url_pre", ""));
		Screens.pause(300);
		// After a further 300 ms there is still only the one failure toast, so no second request
		// raised another.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	// rule: a reply without the version's text shows the failure
	@Test
	public void versionReplyWithoutItsText() {
		StubServer s = Old.server();
		// The server's version row loses its content field before the screen asks for it.
		s.store.table("version").getJSONObject(0).remove("content");
		Activity a = Screens.open(MoreActivity.class);
		tap(a, 5);
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
	}
}
