/*
 * Opens both activity detail screens with the extras the list passes. The tests check what each
 * screen shows, the view and share counts the StubServer records, the exit on an unknown activity,
 * and the donate button's routing by login state and project count. open waits until the
 * activity's name from the store appears on screen, so each test starts from a loaded detail.
 */
package com.ixdabex.charity.public_activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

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

/** an activity's detail, on the first screen (charity activities) and the second (the others). */
@RunWith(RobolectricTestRunner.class)
public class ProjectPublicDetailsActivityTest {
	/**
	 * Must be assigned before open is called, since open looks the activity's name up in
	 * server.store.
	 */
	private StubServer server;

	/** As ProjectPublicActivity opens a row: id, activityType, isAccept, projectsCount, activityStatus. */
	private <T extends Activity> T open(Class<T> screen, String id, String isAccept, String projects, String status) {
		// open always sends activityType 0; the screen class the caller passes decides which
		// detail is shown.
		T a = Screens.open(screen, "id", id, "activityType", "0", "isAccept", isAccept, "projectsCount", projects,
				"activityStatus", status);
		// The name is taken from the store, so the wait follows the store's data rather than a
		// fixed string; its result is not asserted.
		Net.await(() -> lines(a).contains(server.store.one("activities", "id", id).getString("name")));
		return a;
	}

	/** the detail, and the view is counted; the second screen shows dates, organizer and address. */
	@Test
	public void showsTheActivityAndCountsTheView() {
		server = Old.server();
		ProjectPublicDetailsActivity a = open(ProjectPublicDetailsActivity.class, "A008", "1", "1", "1");
		// The first screen lists the raised money, donation count and organizer under the name.
		// The WebView loads the info page with the activity id appended.
		assertTrue(lines(a).contains("献血宣传日\n已募善款：\n300元\n捐款人次：\n9次\n发布机构：\n社区居委会\n"));
		assertEquals("http://api.charity-app.example/H5page/activityinfo.aspx?id=A008",
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		// The stored click count is awaited because the count update lands after the screen has
		// loaded.
		assertTrue(Net.await(() -> server.store.one("activities", "id", "A008").getIntValue("clicks") == 382));

		ProjectPublicDetails_2Activity b = open(ProjectPublicDetails_2Activity.class, "A015", "0", "0", "1");
		// Only the year and month of the date are fixed; the address again comes from the store.
		assertTrue(lines(b).contains("2027-03-") && lines(b).contains(server.store.one("activities", "id", "A015").getString("address")));
		assertTrue(lines(b).contains("进行中"));
	}

	/** An activity the server doesn't know: its message, and the screen closes. */
	@Test
	public void unknownActivityShowsTheMessageAndCloses() {
		server = Old.server();
		ProjectPublicDetails_2Activity a = Screens.open(ProjectPublicDetails_2Activity.class, "id", "A999", "activityType", "0",
				"isAccept", "0", "projectsCount", "0", "activityStatus", "2");
		// The screen finishes itself after the reply, and the toast carries the server's message.
		assertTrue(Net.await(a::isFinishing));
		assertEquals("活动不存在或已下架", Screens.toast());
	}

	/** without donations only the state shows; a member goes to the form, the project list, or is told there is none. */
	@Test
	public void donateFollowsTheActivitysProjects() {
		server = Old.server();
		// With isAccept 0 the click starts no screen.
		ProjectPublicDetails_2Activity closed = open(ProjectPublicDetails_2Activity.class, "A015", "0", "0", "1");
		closed.findViewById(R.id.wyjk_btn).performClick();
		assertNull(Screens.next(closed));

		// With one project a guest gets the login prompt, and after Old.login the same click goes
		// straight to PublicDonateActivity.
		ProjectPublicDetailsActivity one = open(ProjectPublicDetailsActivity.class, "A008", "1", "1", "1");
		one.findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(one);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertEquals("A008", login.getStringExtra("id"));
		assertEquals("1", login.getStringExtra("projectsCount"));

		Old.login(server, "1001");
		one.findViewById(R.id.wyjk_btn).performClick();
		Intent form = Screens.next(one);
		assertEquals(PublicDonateActivity.class.getName(), Screens.target(form));
		assertEquals("activityAC", form.getStringExtra("from"));
		assertEquals("A008", form.getStringExtra("id"));

		// With two projects a member is sent to the project list, identified by activityId.
		ProjectPublicDetails_2Activity several = open(ProjectPublicDetails_2Activity.class, "A007", "1", "2", "1");
		several.findViewById(R.id.wyjk_btn).performClick();
		assertEquals("A007", Screens.next(several).getStringExtra("activityId"));

		// With projectsCount 0 a member gets a toast instead of a new screen.
		ProjectPublicDetailsActivity none = open(ProjectPublicDetailsActivity.class, "A003", "1", "0", "1");
		none.findViewById(R.id.wyjk_btn).performClick();
		assertEquals("该活动没有项目", Screens.toast());
	}

	/** a guest who skips login is told, as a member is, that the activity has no project. */
	@Test
	public void guestIsToldTheActivityHasNoProjects() {
		server = Old.server();
		ProjectPublicDetailsActivity none = open(ProjectPublicDetailsActivity.class, "A003", "1", "0", "1");
		none.findViewById(R.id.wyjk_btn).performClick();
		// Skipping login with no projects still ends at the toast, and no screen is started.
		Screens.dialog().findViewById(R.id.warm_cancle).performClick();
		assertEquals("该活动没有项目", Screens.toast());
		assertNull(Screens.next(none));
	}

	/** a guest who logs in goes on to the activity's donation, not to a project's. */
	@Test
	public void loginGoesOnToTheActivitysDonation() {
		server = Old.server();
		ProjectPublicDetails_2Activity several = open(ProjectPublicDetails_2Activity.class, "A007", "1", "2", "1");
		several.findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		// With several projects the login intent still carries from=activityAC.
		assertEquals("activityAC", Screens.next(several).getStringExtra("from"));

		ProjectPublicDetailsActivity one = open(ProjectPublicDetailsActivity.class, "A008", "1", "1", "1");
		one.findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		// LoginActivity is built from the intent the detail screen started, so it gets the same
		// extras. After the login succeeds it finishes and starts PublicDonateActivity for A008.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Screens.next(one)).setup().get();
		((EditText) login.findViewById(R.id.username_edt)).setText("zhangsan");
		((EditText) login.findViewById(R.id.password_edt)).setText("123456");
		login.findViewById(R.id.ensure_login_btn).performClick();
		assertTrue(Net.await(login::isFinishing));
		Intent form = Screens.next(login);
		assertEquals(PublicDonateActivity.class.getName(), Screens.target(form));
		assertEquals("A008", form.getStringExtra("id"));
	}

	/** both screens share the activity's own link, and the share is counted. */
	@Test
	public void shareSendsTheActivityLinkAndIsCounted() {
		server = Old.server();
		ProjectPublicDetailsActivity a = open(ProjectPublicDetailsActivity.class, "A008", "1", "1", "1");
		// The shared URL points at activity.aspx, not the activityinfo.aspx page the WebView
		// loads. The share is recorded in sharestatics under the activity id.
		a.findViewById(R.id.top_right).performClick();
		assertEquals("http://api.charity-app.example/H5page/activity.aspx?id=A008", OnekeyShare.getLastShown().get("url"));
		assertTrue(Net.await(() -> server.store.one("sharestatics", "shareId", "A008") != null));

		// The second screen shares the same way; only its URL is checked here, not the count.
		ProjectPublicDetails_2Activity b = open(ProjectPublicDetails_2Activity.class, "A015", "0", "0", "1");
		b.findViewById(R.id.top_right).performClick();
		assertEquals("http://api.charity-app.example/H5page/activity.aspx?id=A015", OnekeyShare.getLastShown().get("url"));
	}
}
