/*
 * Drives the older activity list against a fresh StubServer in each test. It covers paging by
 * dragging, the reload of page 1 on resume, the type and order popups, and opening a row's detail
 * screen by its type. It also follows the donate button for guests and members. open keeps the
 * server and the ActivityController in fields, so tests can inspect requests and pause and resume
 * the screen.
 */
package com.ixdabex.charity.public_activity;

import static com.ixdabex.charity.Screens.drag;
import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.activity.Old.row;
import static com.ixdabex.charity.activity.Old.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.Old;
import com.ixdabex.charity.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** the older activity list (爱活动), reached from the old hub. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPublicActivityTest {
	private StubServer server;
	private ActivityController<ProjectPublicActivity> controller;

	private ProjectPublicActivity open() {
		server = Old.server();
		controller = Robolectric.buildActivity(ProjectPublicActivity.class).setup();
		ProjectPublicActivity a = controller.get();
		// The wait's result is not asserted here; each test checks the row count it needs.
		Net.await(() -> rows(list(a)) > 0);
		return a;
	}

	private static ListView list(ProjectPublicActivity a) {
		return (ListView) a.findViewById(R.id.draglistview);
	}

	/** page 1, most viewed first; coming back reloads it. */
	@Test
	public void everyReturnReloadsPageOne() {
		ProjectPublicActivity a = open();
		// Page 1 holds 18 rows, and the first is the most viewed activity.
		assertEquals(18, rows(list(a)));
		assertTrue(lines(row(list(a), 0)).contains("社区垃圾分类\n活动类型\n公益活动\n浏览人数\n405人\n我要捐赠\n"));
		// The request count taken before the pause lets the wait detect the reload by any new
		// request. The last list request must then be for page 1.
		int asked = server.requests.size();
		controller.pause().resume();
		assertTrue(Net.await(() -> server.requests.size() > asked));
		assertEquals("1", server.last("ActivitySev/ActivityList.ashx").get("pageIndex"));
	}

	@Test
	public void scrollingToTheEndAppendsTheNextPage() {
		ProjectPublicActivity a = open();
		// Row 17 is the last of page 1's 18 rows. The drag after it should load page 2, whose
		// single row brings the total to 19.
		row(list(a), 17);
		drag(list(a), 600, 200);
		assertTrue(Net.await(() -> rows(list(a)) == 19));
		assertTrue(lines(row(list(a), 18)).contains("周末敬老院探访"));
	}

	/** after the last page, coming back shows page 1 again and dragging loads on. */
	@Test
	public void aReturnAfterTheLastPageLoadsMoreAgain() {
		ProjectPublicActivity a = open();
		// Index 4 of the type popup leaves 4 rows, a single short page, so the next drag finds no
		// more and shows 没有更多了.
		Old.pick(a, R.id.flLayout, 4);
		assertTrue(Net.await(() -> rows(list(a)) == 4));
		drag(list(a), 600, 200);
		assertTrue(Net.await(() -> Screens.rows(list(a)).contains("没有更多了")));
		// The resume reloads page 1 and lets paging start over, so a later drag asks for page 2
		// again instead of staying at the end.
		controller.pause().resume();
		// Waits until the dialog shown during the reload is gone before dragging.
		assertTrue(Net.await(() -> !Screens.dialog().isShowing()));
		drag(list(a), 600, 200);
		assertTrue(Net.await(() -> "2".equals(server.last("ActivitySev/ActivityList.ashx").get("pageIndex"))));
	}

	/** a type shows only its activities; the order popup sorts by views either way. */
	@Test
	public void typeAndOrderPopupsReloadTheList() {
		ProjectPublicActivity a = open();
		Old.pick(a, R.id.flLayout, 4);
		assertTrue(Net.await(() -> rows(list(a)) == 4));
		assertEquals("4", server.last("ActivitySev/ActivityList.ashx").get("activityType"));
		assertTrue(lines(row(list(a), 0)).contains("急救知识培训"));
		// Index 1 of the order popup sends PQAscOrDesc=ASC, and a different activity then comes
		// first.
		Old.pick(a, R.id.gzdLayout, 1);
		assertTrue(Net.await(() -> "ASC".equals(server.last("ActivitySev/ActivityList.ashx").get("PQAscOrDesc"))));
		assertTrue(Net.await(() -> lines(row(list(a), 0)).contains("旧衣回收")));
	}

	/** a charity activity (type 1) opens the first detail screen, others the second. */
	@Test
	public void rowsOpenTheDetailOfTheirType() {
		ProjectPublicActivity a = open();
		// Row 0 opens the first detail screen and row 2 the second. The extras carry the row's id,
		// isAccept, projectsCount, activityStatus and activityType.
		Old.tap(list(a), 0);
		Intent first = Screens.next(a);
		assertEquals(ProjectPublicDetailsActivity.class.getName(), Screens.target(first));
		assertEquals("A016", first.getStringExtra("id"));
		assertEquals("1", first.getStringExtra("isAccept"));
		assertEquals("2", first.getStringExtra("projectsCount"));
		assertEquals("1", first.getStringExtra("activityStatus"));
		assertEquals("0", first.getStringExtra("activityType"));
		Old.tap(list(a), 2);
		Intent other = Screens.next(a);
		assertEquals(ProjectPublicDetails_2Activity.class.getName(), Screens.target(other));
		assertEquals("A015", other.getStringExtra("id"));
		assertEquals("0", other.getStringExtra("isAccept"));
	}

	/** a guest may log in or skip; one project goes to the donation form, several to their list. */
	@Test
	public void donateGoesToTheFormOrTheProjectList() {
		ProjectPublicActivity a = open();
		// For a guest the button brings up the login prompt. warm_login opens LoginActivity with
		// from=activityAC plus the row's id and project count, while warm_cancle goes straight to
		// PublicDonateActivity.
		row(list(a), 1).findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertEquals("activityAC", login.getStringExtra("from"));
		assertEquals("A008", login.getStringExtra("id"));
		assertEquals("1", login.getStringExtra("projectsCount"));
		row(list(a), 1).findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_cancle).performClick();
		Intent form = Screens.next(a);
		assertEquals(PublicDonateActivity.class.getName(), Screens.target(form));
		assertEquals("activityAC", form.getStringExtra("from"));
		assertEquals("A008", form.getStringExtra("id"));
		assertEquals("献血宣传日", form.getStringExtra("projectname"));

		// Once logged in no prompt appears. Row 0 has two projects, so it opens
		// PublicSubListActivity, which takes activityId rather than id.
		Old.login(server, "1001");
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		Intent projects = Screens.next(a);
		assertEquals(PublicSubListActivity.class.getName(), Screens.target(projects));
		assertEquals("A016", projects.getStringExtra("activityId"));
	}
}
