/*
 * Tests for the "followed items" list and its detail screen, reusing the mark, rows and tap
 * helpers of MyCollectActivityTest. Follows are stored with mark using type "0", the list is
 * polled until its data rows appear, and each row is tapped in order to check the intent it
 * starts. The last test opens the detail screen on its own and checks that the back button
 * finishes it.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.activity.MyCollectActivityTest.mark;
import static com.ixdabex.charity.activity.MyCollectActivityTest.rows;
import static com.ixdabex.charity.activity.MyCollectActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** 我的关注, what the user follows, and its unfinished detail screen. */
@RunWith(RobolectricTestRunner.class)
public class MyConcernActivityTest {

	/** followed activities show their state, projects and funds the money raised; a row opens its detail. */
	@Test
	public void listsWhatTheUserFollowsAndOpensIt() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		// Adds two follows for user 1001 as obj, id pairs: obj 4 with id F001 and obj 2 with id 1;
		// together with what the stub already holds, this gives three rows.
		mark(server, "0", "4", "F001", "2", "1");
		MyConcernActivity a = Screens.open(MyConcernActivity.class);
		// The list fills asynchronously; rows excludes the header and footer rows from the adapter
		// count.
		assertTrue(Net.await(() -> rows(a) == 3));
		// The follow list uses action "getlist" on the same endpoint that the collection screen
		// calls with "getcollectionlist".
		assertEquals("getlist", server.last("Personal/MyAttention.ashx").get("ac"));
		String shown = Screens.rows((ListView) a.findViewById(R.id.draglistview));
		assertTrue(shown, shown.contains("植树护绿行动\n") && shown.contains("活动状态："));
		assertTrue(shown, shown.contains("爱心助学基金\n") && shown.contains("已募善款：25000元\n"));

		// Expected class, id extra and categoryId for each row in list order; only the fund
		// carries a categoryId.
		Object[][] expected = {{PublicServiceDetailsActivity.class, "A002", null}, {FundDetailActivity.class, "F001", "1"},
				{ConsumeDonateDetailsActivity.class, "1", null}};
		for (int i = 0; i < expected.length; i++) {
			Intent detail = tap(a, i);
			assertEquals(((Class<?>) expected[i][0]).getName(), Screens.target(detail));
			assertEquals(expected[i][1], detail.getStringExtra("id"));
			assertEquals(expected[i][2], detail.getStringExtra("categoryId"));
			// Rows opened from this screen carry the "fromMyConnect" flag, spelled this way, where
			// the collection screen sets "fromMyCollect".
			assertTrue(detail.getBooleanExtra("fromMyConnect", false) && detail.getBooleanExtra("fromMymore", false));
		}
	}

	/** following nothing shows the "no data" view. */
	@Test
	public void followingNothingShowsNoData() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyConcernActivity a = Screens.open(MyConcernActivity.class);
		// User 1002 follows nothing in the stub, so the list ends empty and the "no data" view is
		// shown.
		assertTrue(Net.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
	}

	/** the detail screen shows its title and 返回 closes it. */
	@Test
	public void theDetailScreenShowsItsTitleAndGoesBack() {
		// The server is set up although this screen sends no request the test checks.
		Old.server();
		MyConcernDetailActivity a = Screens.open(MyConcernDetailActivity.class);
		assertTrue(Screens.lines(a), Screens.lines(a).contains(a.getString(R.string.mycharity_wdgz_detail)));
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}
}
