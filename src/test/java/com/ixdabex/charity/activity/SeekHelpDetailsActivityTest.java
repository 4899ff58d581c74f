/*
 * Checks the help-request detail screen: its text, the ended state, collecting, asking for help,
 * sharing and a failed load. open() starts the screen for an id and waits until a line ending in 元
 * shows, which is when the amount from the reply is drawn. Each test creates the stub server
 * itself first.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.personal_help.PersonalBasicInfoActivity;

import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** a help request's detail. */
@RunWith(RobolectricTestRunner.class)
public class SeekHelpDetailsActivityTest {
	private StubServer server;

	private SeekHelpDetailsActivity open(String id) {
		SeekHelpDetailsActivity a = Screens.open(SeekHelpDetailsActivity.class, "id", id);
		Net.await(() -> lines(a).contains("元\n"));
		return a;
	}

	/** amount, helpers, type, dates and the charity's contacts; an ended request says so. */
	@Test
	public void showsTheRequestAndItsCharity() {
		server = Old.server();
		SeekHelpDetailsActivity a = open("H001");
		String s = lines(a);
		assertTrue(s, s.contains("小雨的白血病治疗费\n") && s.contains("12000元\n") && s.contains("3人\n"));
		assertTrue(s.contains("大病救助\n") && s.contains("2026-05-01\n") && s.contains("010-88886666\n"));
		// The detail comes from the same help endpoint as the list, with ac projectdetails.
		assertEquals("projectdetails", server.last("Project/help.ashx").get("ac"));

		SeekHelpDetailsActivity ended = open("H005");
		// H005 has ended: its button says so and starts no screen.
		assertTrue(lines(ended).contains("求助结束"));
		ended.findViewById(R.id.wyjk_btn).performClick();
		assertNull(Screens.next(ended));
	}

	/** a guest is asked to log in; a member's collect is stored. */
	@Test
	public void collectNeedsALoginAndIsStored() {
		server = Old.server();
		SeekHelpDetailsActivity guest = open("H001");
		guest.findViewById(R.id.collect_iv).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Old.login(server, "1001");
		// A second screen for H002 is opened after the login, so its collect is sent with userId
		// 1001.
		SeekHelpDetailsActivity a = open("H002");
		a.findViewById(R.id.collect_iv).performClick();
		assertTrue(Net.await(() -> server.store.one("collects", "operateid", "H002") != null));
		assertEquals("1001", server.store.one("collects", "operateid", "H002").getString("userId"));
	}

	/** a guest is sent to log in (from seekHelp); a member goes to the applicant's form. */
	@Test
	public void askingForHelpNeedsALogin() {
		server = Old.server();
		SeekHelpDetailsActivity a = open("H001");
		a.findViewById(R.id.wyjk_btn).performClick();
		// As in the list screen, the login intent carries from seekHelp and the request's id.
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals("seekHelp", login.getStringExtra("from"));
		assertEquals("H001", login.getStringExtra("id"));

		Old.login(server, "1001");
		a.findViewById(R.id.wyjk_btn).performClick();
		Intent form = Screens.next(a);
		assertEquals(PersonalBasicInfoActivity.class.getName(), Screens.target(form));
		assertEquals("H001", form.getStringExtra("id"));
	}

	@Test
	public void shareSendsTheRequestsLinkAndIsCounted() {
		server = Old.server();
		SeekHelpDetailsActivity a = open("H001");
		a.findViewById(R.id.top_right).performClick();
		// The share sheet gets the request's project page, and the share is counted as a
		// sharestatics record with the request's id.
		assertEquals("http://api.charity-app.example/H5page/project.aspx?id=H001", OnekeyShare.getLastShown().get("url"));
		assertTrue(Net.await(() -> server.store.one("sharestatics", "shareId", "H001") != null));
	}

	/** when neither server answers, the spinner closes and the failure shows. */
	@Test
	public void withoutServerTheFailureShows() {
		Old.server();
		// With the server down the detail never shows, so the test opens the screen directly,
		// waits for the fault toast, and then checks that the spinner dialog was closed.
		Screens.serverDown();
		SeekHelpDetailsActivity a = Screens.open(SeekHelpDetailsActivity.class, "id", "H001");
		String fault = a.getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		assertFalse(Screens.dialog().isShowing());
	}
}
