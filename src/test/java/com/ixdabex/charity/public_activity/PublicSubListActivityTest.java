/*
 * Exercises PublicSubListActivity, which lists an activity's projects page by page in a draggable
 * list. Each test opens the screen for an activity id on a fresh StubServer and waits for the
 * first rows, then taps rows, row buttons or the top bar and checks the intents started. Row order
 * is compared with the projects array the stub store keeps for the activity, and one test takes
 * both hosts down to see the failure toast.
 */
package com.ixdabex.charity.public_activity;

import static com.ixdabex.charity.Screens.drag;
import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.activity.Old.row;
import static com.ixdabex.charity.activity.Old.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.Old;
import com.ixdabex.charity.activity.ProjectDonateDetailsActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the projects of an activity. */
@RunWith(RobolectricTestRunner.class)
public class PublicSubListActivityTest {
	private StubServer server;

	/**
	 * Waits until at least one row is present, so callers can read rows without polling.
	 */
	private PublicSubListActivity open(String activity) {
		server = Old.server();
		PublicSubListActivity a = Screens.open(PublicSubListActivity.class, "activityId", activity);
		Net.await(() -> rows(list(a)) > 0);
		return a;
	}

	/**
	 * The project rows live in the draglistview.
	 */
	private static ListView list(PublicSubListActivity a) {
		return (ListView) a.findViewById(R.id.draglistview);
	}

	/** page 1 of the activity's projects, and the next page at the end. */
	@Test
	public void showsTheActivitysProjectsPageByPage() {
		PublicSubListActivity a = open("A001");
		// Page 1 of A001 holds 18 rows; the first shows the project's name and its 3000-yuan sum.
		assertEquals(18, rows(list(a)));
		assertTrue(lines(row(list(a), 0)).contains("乡村学校饮水工程\n") && lines(row(list(a), 0)).contains("3000元\n"));
		// Row 17 is the last of page 1; it is read before the drag that asks for the next page.
		row(list(a), 17);
		// The drag at the list's end loads page 2, which adds one row, taking 18 to 19.
		drag(list(a), 600, 200);
		assertTrue(Net.await(() -> rows(list(a)) == 19));
	}

	@Test
	public void rowOpensTheProjectsDetail() {
		PublicSubListActivity a = open("A007");
		// Row 1 must map to index 1 of the stored projects array, so the list keeps the server's
		// order.
		Old.tap(list(a), 1);
		Intent detail = Screens.next(a);
		assertEquals(ProjectDonateDetailsActivity.class.getName(), Screens.target(detail));
		// The detail is opened with categoryId "0".
		assertEquals("0", detail.getStringExtra("categoryId"));
		assertEquals(server.store.one("activities", "id", "A007").getJSONArray("projects").getString(1), detail.getStringExtra("id"));
	}

	/** a guest may log in or skip to the form; a member goes to the form, which opens as it is started. */
	@Test
	public void donateOpensTheProjectsForm() {
		PublicSubListActivity a = open("A007");
		// Row 0 shows the activity's first stored project.
		String first = server.store.one("activities", "id", "A007").getJSONArray("projects").getString(0);
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		// As a guest the row's donate button opens a dialog; warm_login starts LoginActivity with
		// from=project and the row's project id.
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertEquals("project", login.getStringExtra("from"));
		assertEquals(first, login.getStringExtra("id"));
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		// Cancelling also starts a screen carrying from=project; only that extra is checked.
		Screens.dialog().findViewById(R.id.warm_cancle).performClick();
		assertEquals("project", Screens.next(a).getStringExtra("from"));

		Old.login(server, "1001");
		row(list(a), 0).findViewById(R.id.wyjk_btn).performClick();
		Intent form = Screens.next(a);
		assertEquals(PublicDonateActivity.class.getName(), Screens.target(form));
		assertNull(form.getStringExtra("from"));
		// The form built from the row's intent must stay open and show the projectname extra.
		PublicDonateActivity donate = Robolectric.buildActivity(PublicDonateActivity.class, form).setup().get();
		assertFalse(donate.isFinishing());
		assertTrue(lines(donate).contains(form.getStringExtra("projectname")));
	}

	/** Both hosts failing: one switch, then the fault is told. */
	@Test
	public void bothHostsFailingIsTold() {
		server = Old.server();
		// With both hosts down, the screen ends by showing the VOLLORY_FAULT toast.
		Screens.serverDown();
		PublicSubListActivity a = Screens.open(PublicSubListActivity.class, "activityId", "A007");
		assertTrue(Net.await(() -> a.getString(R.string.VOLLORY_FAULT).equals(Screens.toast())));
	}

	@Test
	public void searchIconOpensProjectSearch() {
		PublicSubListActivity a = open("A007");
		a.findViewById(R.id.top_right).performClick();
		Intent search = Screens.next(a);
		assertEquals(SearchActivity.class.getName(), Screens.target(search));
		// The search is started with classify "project".
		assertEquals("project", search.getStringExtra("classify"));
	}
}
