/*
 * Tests the older project list against the server from Old.server, which also stores 北京 as the
 * city sent with each list request. The open helper waits for the first page, and list, rows and
 * row wrap Old's helpers so data row indices skip the list's header and footer rows. Paging is
 * driven by scrolling the last row into view and then dragging, and the tests read the server's
 * last ProjectList.ashx request to see which page, category and order were asked for. Category and
 * sort are chosen through popups opened with Old.pick, and each choice reloads the list from page
 * 1.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.drag;
import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the older project list (直接捐), reached from the old hub. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDonateActivityTest {
	/**
	 * Set by open, or directly, so tests can inspect the stored tables and the requests the server
	 * received.
	 */
	private StubServer server;

	private ProjectDonateActivity open() {
		server = Old.server();
		ProjectDonateActivity a = Screens.open(ProjectDonateActivity.class);
		// The outcome of the wait is not asserted here; each test asserts its own row counts.
		Net.await(() -> rows(a) > 0);
		return a;
	}

	private static ListView list(ProjectDonateActivity a) {
		return (ListView) a.findViewById(R.id.draglistview);
	}

	private static int rows(ProjectDonateActivity a) {
		return Old.rows(list(a));
	}

	private static View row(ProjectDonateActivity a, int i) {
		return Old.row(list(a), i);
	}

	/** the first page of the projects of the city (and of everywhere), with amount, count and button. */
	@Test
	public void opensOnTheFirstPageOfTheCitysProjects() {
		ProjectDonateActivity a = open();
		// A full page holds 18 rows.
		assertEquals(18, rows(a));
		assertEquals("北京", server.last("Project/ProjectList.ashx").get("city"));
		String first = lines(row(a, 0));
		assertTrue(first, first.contains("乡村学校饮水工程\n") && first.contains("3000元\n") && first.contains("5次\n"));
		assertTrue(first.contains("我要捐赠"));
		// Row 5 is a finished project, so its button reads 募捐结束.
		assertTrue(lines(row(a, 5)).contains("白血病患儿救助\n") && lines(row(a, 5)).contains("募捐结束"));
	}

	/** dragging to the end appends the next page; an empty page ends paging. */
	@Test
	public void scrollingToTheEndAppendsPagesUntilAnEmptyOne() {
		ProjectDonateActivity a = open();
		// With 18 rows a page, two more drags give 18 + 18 = 36 and then 36 + 7 = 43, the third
		// page being partial.
		for (int expected : new int[] {36, 43}) {
			// Bringing the last row on screen puts the list at its end, so the drag that follows
			// asks for the next page.
			row(a, rows(a) - 1);
			drag(list(a), 600, 200);
			assertTrue(Net.await(() -> rows(a) == expected));
		}
		// Three pages have been requested so far.
		assertEquals("3", server.last("Project/ProjectList.ashx").get("pageIndex"));
		row(a, rows(a) - 1);
		drag(list(a), 600, 200);
		// Page 4 is requested but comes back empty, so the count stays at 43.
		assertTrue(Net.await(() -> "4".equals(server.last("Project/ProjectList.ashx").get("pageIndex"))));
		Screens.pause(300);
		assertEquals(43, rows(a));
		// After an empty page paging stops: another drag sends no request for page 5, and the last
		// pageIndex stays 4.
		drag(list(a), 600, 200);
		Screens.pause(300);
		assertEquals("4", server.last("Project/ProjectList.ashx").get("pageIndex"));
	}

	/** after the last page of a category, a new sort shows page 1 again and dragging loads on. */
	@Test
	public void aNewSortAfterTheLastPageLoadsMoreAgain() {
		ProjectDonateActivity a = open();
		// Category item 3 ends after one drag, shown by the 没有更多了 footer row.
		Old.pick(a, R.id.flLayout, 3);
		assertTrue(Net.await(() -> lines(a).contains("爱心助学基金")));
		row(a, rows(a) - 1);
		drag(list(a), 600, 200);
		assertTrue(Net.await(() -> Screens.rows(list(a)).contains("没有更多了")));
		// A new sort has to reset the end-of-list state; the progress dialog going away marks the
		// reload as finished.
		Old.pick(a, R.id.gzdLayout, 1);
		assertTrue(Net.await(() -> !Screens.dialog().isShowing()));
		row(a, rows(a) - 1);
		drag(list(a), 600, 200);
		// The drag after the re-sort asks for page 2 again, carrying the new order dm_1.
		assertTrue(Net.await(() -> "2".equals(server.last("Project/ProjectList.ashx").get("pageIndex"))));
		assertEquals("dm_1", server.last("Project/ProjectList.ashx").get("order"));
	}

	/** a category reloads page 1 of it with the sort reset; a sort reloads with its order. */
	@Test
	public void categoryAndSortPopupsReloadTheList() {
		ProjectDonateActivity a = open();
		Old.pick(a, R.id.gzdLayout, 1);
		assertTrue(Net.await(() -> "dm_1".equals(server.last("Project/ProjectList.ashx").get("order"))));
		Old.pick(a, R.id.flLayout, 3);
		// Choosing a category after a sort sends categoryId 103 and resets order to Default and
		// pageIndex to 1.
		assertTrue(Net.await(() -> "103".equals(server.last("Project/ProjectList.ashx").get("categoryId"))));
		assertEquals("Default", server.last("Project/ProjectList.ashx").get("order"));
		assertEquals("1", server.last("Project/ProjectList.ashx").get("pageIndex"));
		assertTrue(Net.await(() -> lines(a).contains("爱心助学基金")));
		// The reload replaces the old rows rather than appending to them.
		assertFalse(lines(a).contains("乡村学校饮水工程"));
	}

	/** a project row opens the project detail, a fund row the fund detail with its fund type. */
	@Test
	public void rowsOpenTheDetailOfTheirType() {
		ProjectDonateActivity a = open();
		ListView l = list(a);
		// Position 1 is passed for data row 0, the same position Old.tap computes when the list
		// has one header row.
		l.performItemClick(row(a, 0), 1, 1);
		Intent detail = Screens.next(a);
		assertEquals(ProjectDonateDetailsActivity.class.getName(), Screens.target(detail));
		// Project rows send categoryId 0, while the fund row below sends 2 and opens a different
		// screen.
		assertEquals("0", detail.getStringExtra("categoryId"));
		assertEquals("80501782-6351-4632-96C2-30A2302ED4F1", detail.getStringExtra("id"));

		// Category item 4 lists funds, whose rows open FundDetailActivity.
		Old.pick(a, R.id.flLayout, 4);
		assertTrue(Net.await(() -> lines(a).contains("阳光知名基金")));
		l.performItemClick(row(a, 0), 1, 1);
		Intent fund = Screens.next(a);
		assertEquals(FundDetailActivity.class.getName(), Screens.target(fund));
		assertEquals("2", fund.getStringExtra("categoryId"));
		assertEquals("F003", fund.getStringExtra("id"));
	}

	/** a guest is asked to log in; logging in through the old login goes on to the donation form. */
	@Test
	public void donateAsksAGuestToLogInAndLoginGoesOnToTheForm() {
		ProjectDonateActivity a = open();
		row(a, 0).findViewById(R.id.wyjk_btn).performClick();
		Dialog ask = Screens.dialog();
		assertTrue(ask.isShowing());
		// warm_end only closes the dialog and starts nothing.
		ask.findViewById(R.id.warm_end).performClick();
		assertFalse(ask.isShowing());

		row(a, 0).findViewById(R.id.wyjk_btn).performClick();
		// warm_cancle skips login and opens the donation form with the project's charity.
		Screens.dialog().findViewById(R.id.warm_cancle).performClick();
		Intent skip = Screens.next(a);
		assertEquals(MyDonateActivity.class.getName(), Screens.target(skip));
		assertEquals("O001", skip.getStringExtra("charityID"));

		row(a, 0).findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		// from=project tells the login screen to continue to the donation form after a good login.
		assertEquals("project", login.getStringExtra("from"));
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) l.findViewById(R.id.username_edt)).setText("zhangsan");
		((EditText) l.findViewById(R.id.password_edt)).setText("123456");
		l.findViewById(R.id.ensure_login_btn).performClick();
		// A good login finishes the login screen and starts the form with the project's id, name
		// and charity, all carried through the login intent.
		assertTrue(Net.await(l::isFinishing));
		Intent form = Screens.next(l);
		assertEquals(MyDonateActivity.class.getName(), Screens.target(form));
		assertEquals("80501782-6351-4632-96C2-30A2302ED4F1", form.getStringExtra("id"));
		assertEquals("乡村学校饮水工程", form.getStringExtra("projectname"));
		assertEquals("O001", form.getStringExtra("charityID"));
		assertEquals("1001", Tool.getStringShared(l, "userId"));

		// Now logged in, the button opens the form without the dialog.
		row(a, 1).findViewById(R.id.wyjk_btn).performClick();
		Intent direct = Screens.next(a);
		assertEquals(MyDonateActivity.class.getName(), Screens.target(direct));
		assertEquals("C4122323-910F-4B46-BBB7-F1BD1E1FD94A", direct.getStringExtra("id"));
		// isdetail is read with a default of true, so the list must set it explicitly to false.
		assertFalse(direct.getBooleanExtra("isdetail", true));
	}

	/**
	 * The search opened here is limited to projects of category 0.
	 */
	@Test
	public void searchIconOpensProjectSearch() {
		ProjectDonateActivity a = open();
		a.findViewById(R.id.top_right).performClick();
		Intent search = Screens.next(a);
		assertEquals(SearchActivity.class.getName(), Screens.target(search));
		assertEquals("project", search.getStringExtra("classify"));
		assertEquals("0", search.getStringExtra("categoryId"));
	}

	/** No project at all: the server's message in place of the list; a failed reply fails over to the other host; no network is told. */
	@Test
	public void emptyListFailedReplyAndNoNetwork() {
		server = Old.server();
		// Emptying the projects table makes every list request return no rows.
		server.store.table("projects").clear();
		ProjectDonateActivity a = Screens.open(ProjectDonateActivity.class);
		assertTrue(Net.await(() -> a.findViewById(R.id.no_project).getVisibility() == View.VISIBLE));
		assertTrue(lines(a).contains("暂无相关项目"));
		assertEquals(View.GONE, list(a).getVisibility());

		// A bad url_pre makes the first request fail over to the other host.
		Screens.prefs("url_flag").edit().putString("url_pre", "http://api.example/missing").commit();
		ProjectDonateActivity b = Screens.open(ProjectDonateActivity.class);
		// Either outcome of the retried load is accepted; what matters is the base the screen
		// stores.
		assertTrue(Net.await(() -> rows(b) == 18 || b.findViewById(R.id.no_project).getVisibility() == View.VISIBLE));
		// After the failover the stored base is Contant.URL again.
		assertEquals(Contant.URL, Screens.prefs("url_flag").getString("url_pre", ""));

		Screens.offline();
		Screens.open(ProjectDonateActivity.class);
		// With no network the screen reports it with a toast when it opens.
		assertEquals(b.getString(R.string.VOLLORY_NONETWORK), Screens.toast());
	}
}
