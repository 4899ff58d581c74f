/*
 * Covers the older help-request list: its first page for the city, the next page loaded by
 * dragging, row and button targets, the search icon, and a pull made while offline. open() builds
 * the stub server, opens the screen and waits for rows. The two paging tests clone H019 into an
 * extra record before opening, so the first page fills with 18 rows and the extra one can only
 * arrive on page 2.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.drag;
import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.activity.Old.row;
import static com.ixdabex.charity.activity.Old.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.personal_help.PersonalBasicInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the older help-request list (我求助), reached from the old hub. */
@RunWith(RobolectricTestRunner.class)
public class SeekHelpActivityTest {
	private StubServer server;

	private SeekHelpActivity open() {
		server = Old.server();
		SeekHelpActivity a = Screens.open(SeekHelpActivity.class);
		Net.await(() -> rows(list(a)) > 0);
		return a;
	}

	private static ListView list(SeekHelpActivity a) {
		return (ListView) a.findViewById(R.id.draglistview);
	}

	/** page 1 of the city's requests, with type, helpers and the button of their state. */
	@Test
	public void opensOnTheCitysHelpRequests() {
		SeekHelpActivity a = open();
		// Page 1 holds 18 rows, and the request asks for the city's list with ac projectlist.
		assertEquals(18, rows(list(a)));
		assertEquals("北京", server.last("Project/help.ashx").get("city"));
		assertEquals("projectlist", server.last("Project/help.ashx").get("ac"));
		assertTrue(lines(row(list(a), 0)).contains("小雨的白血病治疗费\n求助类型：\n大病救助\n求助人数：\n3人\n我要求助\n"));
		// Row 3 is an ended request, showing the ended label.
		assertTrue(lines(row(list(a), 3)).contains("刘小二的烧伤植皮费") && lines(row(list(a), 3)).contains("求助结束"));
	}

	/** dragging to the end appends page 2. */
	@Test
	public void scrollingToTheEndAppendsTheNextPage() {
		server = Old.server();
		// The clone keeps every field of H019 but gets a new projectID and name, so it differs
		// only where the test looks.
		JSONObject more = (JSONObject) server.store.one("projects", "projectID", "H019").clone();
		more.put("projectID", "H020");
		more.put("projectName", "钱小庚的康复费");
		server.store.add("projects", more);
		SeekHelpActivity a = Screens.open(SeekHelpActivity.class);
		Net.await(() -> rows(list(a)) == 18);
		// Row 17, the last of page 1, is read before the drag; the returned view is not used.
		row(list(a), 17);
		drag(list(a), 600, 200);
		// Page 2 adds one row, 18 + 1 = 19; it is requested with pageIndex 2 and appended after
		// the first page at index 18.
		assertTrue(Net.await(() -> rows(list(a)) == 19));
		assertEquals("2", server.last("Project/help.ashx").get("pageIndex"));
		assertTrue(lines(row(list(a), 18)).contains("钱小庚的康复费"));
	}

	@Test
	public void rowOpensTheRequestsDetail() {
		SeekHelpActivity a = open();
		Old.tap(list(a), 0);
		Intent detail = Screens.next(a);
		assertEquals(SeekHelpDetailsActivity.class.getName(), Screens.target(detail));
		assertEquals("H001", detail.getStringExtra("id"));
	}

	/** a guest is sent to log in (from seekHelp); a member goes to the applicant's form. */
	@Test
	public void askingForHelpNeedsALogin() {
		SeekHelpActivity a = open();
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		// The guest gets a dialog, and its warm_login button starts LoginActivity with from
		// seekHelp and the row's id.
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertEquals("seekHelp", login.getStringExtra("from"));
		assertEquals("H001", login.getStringExtra("id"));

		Old.login(server, "1001");
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		// Once logged in, the same button starts PersonalBasicInfoActivity with the request's id
		// and name.
		Intent form = Screens.next(a);
		assertEquals(PersonalBasicInfoActivity.class.getName(), Screens.target(form));
		assertEquals("H001", form.getStringExtra("id"));
		assertEquals("小雨的白血病治疗费", form.getStringExtra("projectname"));
	}

	@Test
	public void searchIconOpensHelpSearch() {
		SeekHelpActivity a = open();
		a.findViewById(R.id.top_right).performClick();
		Intent search = Screens.next(a);
		assertEquals(SearchActivity.class.getName(), Screens.target(search));
		// classify seek_help makes SearchActivity search help requests.
		assertEquals("seek_help", search.getStringExtra("classify"));
	}

	/** a pull made without network can be made again once the network is back. */
	@Test
	public void aPullWithoutNetworkCanBeMadeAgain() {
		server = Old.server();
		JSONObject more = (JSONObject) server.store.one("projects", "projectID", "H019").clone();
		more.put("projectID", "H020");
		server.store.add("projects", more);
		SeekHelpActivity a = Screens.open(SeekHelpActivity.class);
		Net.await(() -> rows(list(a)) == 18);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline drag.
		NetworkInfo up = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		row(list(a), 17);
		drag(list(a), 600, 200);
		// The drag with no active network shows the no-network string.
		assertEquals(a.getString(R.string.VOLLORY_NONETWORK), Screens.toast());
		shadowOf(cm).setActiveNetworkInfo(up);
		// Once the network is back, the same drag loads page 2, so the failed pull did not block
		// later ones.
		drag(list(a), 600, 200);
		assertTrue(Net.await(() -> rows(list(a)) == 19));
	}
}
