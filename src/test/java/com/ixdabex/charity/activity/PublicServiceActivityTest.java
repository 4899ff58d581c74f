/*
 * Drives the public-service activity list against a stub server and checks what it shows and where
 * its buttons lead. open() builds the stub, starts the screen with a title extra and blocks until
 * the list has rows. It keeps server and controller in fields so a test can read the sent requests
 * or cycle the lifecycle of that same screen afterwards. Rows are reached through Old.row and
 * Old.rows on the draglistview, and a login made through Old.login shows up in the next request
 * the screen sends.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.activity.Old.row;
import static com.ixdabex.charity.activity.Old.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;

import com.ixdabex.charity.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** the public-service activity list (reached by nothing; opened with a title). */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceActivityTest {
	private StubServer server;
	private ActivityController<PublicServiceActivity> controller;

	private PublicServiceActivity open() {
		server = Old.server();
		Intent intent = new Intent(Screens.app(), PublicServiceActivity.class).putExtra("title", "公益活动");
		// setup() runs the screen through its start-up lifecycle; the controller is kept so a test
		// can later pause and resume this same instance.
		controller = Robolectric.buildActivity(PublicServiceActivity.class, intent).setup();
		PublicServiceActivity a = controller.get();
		// The list fills from a network reply, so every test waits here; without the wait,
		// rows(...) could still be zero when the assertions run.
		Net.await(() -> rows(list(a)) > 0);
		return a;
	}

	private static ListView list(PublicServiceActivity a) {
		return (ListView) a.findViewById(R.id.draglistview);
	}

	/** the activities with their state; after a login elsewhere, coming back reloads them. */
	@Test
	public void showsTheActivitiesAndReloadsAfterALogin() {
		PublicServiceActivity a = open();
		assertTrue(lines(a).contains("公益活动"));
		assertEquals(19, rows(list(a)));
		assertTrue(lines(row(list(a), 1)).contains("植树护绿行动\n"));
		assertTrue(lines(row(list(a), 3)).contains("已归档"));
		// The userId of the first, logged-out load, read before the login so it can be compared
		// with the userId of the reload.
		String guest = server.last("Project/GetActivityList.ashx").get("userId");
		Old.login(server, "1001");
		// Pausing and resuming is what makes the screen ask again; the wait below passes only once
		// a request carries the new userId 1001.
		controller.pause().resume();
		assertTrue(Net.await(() -> "1001".equals(server.last("Project/GetActivityList.ashx").get("userId"))));
		assertTrue(!guest.equals("1001"));
	}

	/** a row opens its detail (the list has no header row). */
	@Test
	public void rowOpensTheActivitysDetail() {
		PublicServiceActivity a = open();
		// Position 1 leads to A002 and row 0 belongs to A001, so positions count data rows from
		// zero with nothing in front of them.
		Old.tap(list(a), 1);
		Intent detail = Screens.next(a);
		assertEquals(PublicServiceDetailsActivity.class.getName(), Screens.target(detail));
		assertEquals("A002", detail.getStringExtra("id"));
	}

	/** a guest is asked to log in; a member's sign-up is stored. */
	@Test
	public void signUpNeedsALoginAndIsStored() {
		PublicServiceActivity a = open();
		// As a guest, the sign-up button on row 0 brings up an alert dialog; the tap after the
		// login is the one that stores the sign-up.
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Old.login(server, "1001");
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		assertTrue(Net.await(() -> "提交申请成功，请等待审核".equals(Screens.toast())));
		assertEquals("1001", server.store.one("activityapplies", "activityId", "A001").getString("userId"));
	}

	/** archived activities offer feedback: only to those who took part. */
	@Test
	public void archivedActivitiesTakeFeedbackFromParticipants() {
		// Built by hand rather than through open(): the participation record and the login must be
		// in place before the screen's first load, because the rows' buttons depend on them.
		server = Old.server();
		JSONObject took = new JSONObject();
		took.put("participateActivityId", 9);
		took.put("userId", "1001");
		took.put("activityId", "A010");
		server.store.add("activityapplies", took);
		Old.login(server, "1001");
		Intent intent = new Intent(Screens.app(), PublicServiceActivity.class).putExtra("title", "公益活动");
		PublicServiceActivity a = Robolectric.buildActivity(PublicServiceActivity.class, intent).setup().get();
		Net.await(() -> rows(list(a)) > 0);
		// Row 3 is the archived activity; its sign-up button is hidden, and since user 1001 has no
		// record for it, feedback is refused with a toast.
		View archived = row(list(a), 3);
		assertEquals(View.GONE, archived.findViewById(R.id.wyjk_btn).getVisibility());
		archived.findViewById(R.id.wyfk_btn).performClick();
		assertEquals("非会员不能反馈", Screens.toast());
		// Row 9 is A010, the activity the record above ties to 1001, so its feedback button opens
		// FeedbackActivity with that id as projectId.
		row(list(a), 9).findViewById(R.id.wyfk_btn).performClick();
		Intent feedback = Screens.next(a);
		assertEquals(FeedbackActivity.class.getName(), Screens.target(feedback));
		assertEquals("A010", feedback.getStringExtra("projectId"));
	}

	@Test
	public void searchIconOpensActivitySearch() {
		PublicServiceActivity a = open();
		a.findViewById(R.id.top_right).performClick();
		Intent search = Screens.next(a);
		assertEquals(SearchActivity.class.getName(), Screens.target(search));
		// classify tells SearchActivity which kind of item to search; here it is the activity
		// kind.
		assertEquals("activity", search.getStringExtra("classify"));
	}
}
