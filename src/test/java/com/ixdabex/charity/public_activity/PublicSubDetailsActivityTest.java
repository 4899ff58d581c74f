/*
 * Opens PublicSubDetailsActivity for project P006 against a fresh StubServer and waits for the
 * project name to appear before any test acts. The tests then follow the project as member 1001,
 * share it, and press donate as guest and as member, checking the stub store's collects table, the
 * last share OnekeyShare showed, and the intents the screen starts. One test redirects the
 * url_flag preference to a host that lacks the service, to check that the follow still lands.
 */
package com.ixdabex.charity.public_activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.Old;
import com.ixdabex.charity.activity.R;

import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** an activity project's detail. */
@RunWith(RobolectricTestRunner.class)
public class PublicSubDetailsActivityTest {
	private StubServer server;

	/**
	 * Returns only once the name line is shown, so later clicks don't race the detail request;
	 * categoryId is passed as "0".
	 */
	private PublicSubDetailsActivity open() {
		server = Old.server();
		PublicSubDetailsActivity a = Screens.open(PublicSubDetailsActivity.class, "id", "P006", "categoryId", "0");
		Net.await(() -> lines(a).contains("乡村卫生室建设"));
		return a;
	}

	/** the detail, a member's follow, and the share. */
	@Test
	public void showsFollowsAndShares() {
		PublicSubDetailsActivity a = open();
		// The raised sum is its own line, with the yuan sign and a trailing newline.
		assertTrue(lines(a).contains("10959元\n"));
		Old.login(server, "1001");
		a.findViewById(R.id.concern_iv).performClick();
		assertTrue(Net.await(() -> server.store.one("collects", "operateid", "P006") != null));
		// A follow of this project is recorded with operatetype "0".
		assertEquals("0", server.store.one("collects", "operateid", "P006").getString("operatetype"));
		a.findViewById(R.id.top_right).performClick();
		// The shared url is the H5 project page with the project id as its query.
		assertEquals("http://api.charity-app.example/H5page/project.aspx?id=P006", OnekeyShare.getLastShown().get("url"));
	}

	/** A follow whose host fails is sent again to the other host. */
	@Test
	public void followFailingOnOneHostIsSentToTheOther() {
		PublicSubDetailsActivity a = open();
		Old.login(server, "1001");
		// Replacing url_pre makes the first follow request fail; the record can only reach
		// collects if the screen resends it to the other host.
		Screens.prefs("url_flag").edit().putString("url_pre", "http://api.example/missing").commit();
		a.findViewById(R.id.concern_iv).performClick();
		assertTrue(Net.await(() -> server.store.one("collects", "operateid", "P006") != null));
	}

	/** a guest may log in or skip to the form; the form opens as it is started, without "from". */
	@Test
	public void donateOpensTheForm() {
		PublicSubDetailsActivity a = open();
		a.findViewById(R.id.wyjk_btn).performClick();
		// As a guest, donate opens a dialog; warm_login leads to LoginActivity with from=project.
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertEquals("project", login.getStringExtra("from"));
		Old.login(server, "1001");
		a.findViewById(R.id.wyjk_btn).performClick();
		Intent form = Screens.next(a);
		assertEquals(PublicDonateActivity.class.getName(), Screens.target(form));
		assertEquals("P006", form.getStringExtra("id"));
		// No "from" extra means the form treats id as the project itself and does not look up an
		// activity's projects.
		assertNull(form.getStringExtra("from"));
		// The form is built from the exact intent the detail started, so the extras are tested as
		// passed.
		PublicDonateActivity donate = Robolectric.buildActivity(PublicDonateActivity.class, form).setup().get();
		donate.findViewById(R.id.donate_btn).performClick();
		// Donating at once stores P006 as the draft's projectid.
		assertEquals("P006", Screens.prefs("saveDonate").getString("projectid", ""));
	}
}
