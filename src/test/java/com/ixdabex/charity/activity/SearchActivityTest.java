/*
 * Checks the search screen for each classify a caller passes: a blank key, results for a key, no
 * results, and which detail screen each result row opens. search() makes the stub server, opens
 * the screen, types the key, taps search and waits for rows. rows() and open() then account for
 * the extra adapter items around the results.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdabex.charity.Net;

import com.ixdabex.charity.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** search, for each kind its callers open it with. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private StubServer server;

	private SearchActivity search(String classify, String key) {
		server = Old.server();
		SearchActivity a = Screens.open(SearchActivity.class, "classify", classify);
		((EditText) a.findViewById(R.id.search_edt)).setText(key);
		a.findViewById(R.id.search_iv).performClick();
		Net.await(() -> rows(a) > 0);
		return a;
	}

	private static int rows(SearchActivity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// The adapter counts two items besides the results, so an empty result gives 0 and seven
		// results give 9 - 2 = 7.
		return l.getAdapter().getCount() - 2;
	}

	/** Opens result row i (0-based) and gives the screen it starts. */
	private static Intent open(SearchActivity a, int i) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// lines(a) runs before getChildAt; its text is not used.
		lines(a);
		// Result i sits at position i + 1, after the one leading extra item, so result 0 is
		// position 1.
		l.performItemClick(l.getChildAt(i + 1), i + 1, i + 1);
		return Screens.next(a);
	}

	/** a blank key is refused; a key finds the stored projects; none found shows the server's message. */
	@Test
	public void findsProjectsByKey() {
		SearchActivity a = search("project", "   ");
		assertEquals("请输入搜索条件", Screens.toast());
		((EditText) a.findViewById(R.id.search_edt)).setText("儿童");
		a.findViewById(R.id.search_iv).performClick();
		// Seven rows come back for this key, and the key is sent as searchkey.
		assertTrue(Net.await(() -> rows(a) == 7));
		assertEquals("儿童", server.last("Project/ProjectList.ashx").get("searchkey"));
		assertTrue(lines(a).contains("山区儿童营养餐\n已募善款：6411元\n"));

		((EditText) a.findViewById(R.id.search_edt)).setText("火星");
		a.findViewById(R.id.search_iv).performClick();
		// No match gives zero rows and the server's message as a toast.
		assertTrue(Net.await(() -> rows(a) == 0));
		assertEquals("暂无相关项目", Screens.toast());
	}

	/** each kind's row opens its detail with the row's id. */
	@Test
	public void rowsOpenTheDetailOfTheirKind() {
		Intent project = open(search("project", "先心病"), 0);
		assertEquals(ProjectDonateDetailsActivity.class.getName(), Screens.target(project));
		assertEquals("P005", project.getStringExtra("id"));
		assertEquals("0", project.getStringExtra("categoryId"));

		// A project search can also return a fund, and its row opens FundDetailActivity, so the
		// target depends on the row and not only on classify.
		Intent fund = open(search("project", "阳光知名基金"), 0);
		assertEquals(FundDetailActivity.class.getName(), Screens.target(fund));
		assertEquals("F003", fund.getStringExtra("id"));

		Intent shop = open(search("business", "粥"), 0);
		assertEquals(ConsumeDonateDetailsActivity.class.getName(), Screens.target(shop));
		assertEquals("1", shop.getStringExtra("id"));

		Intent goods = open(search("goods", "南瓜粥"), 0);
		assertEquals(ConsumeGoodsDetalisActivity.class.getName(), Screens.target(goods));
		assertEquals("1", goods.getStringExtra("id"));

		SearchActivity acts = search("activity", "敬老院");
		// The activity search goes to the activity list endpoint under /Project/.
		assertEquals("/Project/GetActivityList.ashx", server.last("GetActivityList.ashx").path);
		Intent act = open(acts, 0);
		assertEquals(PublicServiceDetailsActivity.class.getName(), Screens.target(act));
		assertEquals("A001", act.getStringExtra("id"));

		Intent help = open(search("seek_help", "白血病"), 0);
		assertEquals(SeekHelpDetailsActivity.class.getName(), Screens.target(help));
		assertEquals("H001", help.getStringExtra("id"));
	}
}
