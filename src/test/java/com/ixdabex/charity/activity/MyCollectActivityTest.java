package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** 我的收藏, what the user collected. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	/** Data rows of the list (it has a header and a footer row). */
	static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.draglistview);
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - 2;
	}

	/** Stores that user 1001 collected (type "1") or follows (type "0") these objects: obj, id pairs. */
	static void mark(StubServer server, String type, String... objIds) {
		synchronized (server.store) {
			for (int i = 0; i < objIds.length; i += 2) {
				JSONObject c = new JSONObject(true);
				c.put("userId", "1001");
				c.put("operateid", objIds[i + 1]);
				c.put("operatetype", type);
				c.put("operateobj", objIds[i]);
				c.put("addtime", "2024-06-0" + (i / 2 + 1) + " 12:00");
				server.store.add("collects", c);
			}
		}
	}

	/** Taps data row i and gives the screen it opened. */
	static Intent tap(Activity a, int i) {
		ListView l = (ListView) a.findViewById(R.id.draglistview);
		l.performItemClick(null, i + 1, i + 1);
		return Screens.next(a);
	}

	/** the collected project is listed with its title, brief and money raised. */
	@Test
	public void listsWhatTheUserCollected() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyCollectActivity a = Screens.open(MyCollectActivity.class);
		assertTrue(Net.await(() -> rows(a) == 1));
		String shown = Screens.rows((ListView) a.findViewById(R.id.draglistview));
		assertTrue(shown, shown.contains("先心病儿童手术\n") && shown.contains("已募善款：9822元\n"));
		assertEquals("getcollectionlist", server.last("Personal/MyAttention.ashx").get("ac"));
		assertEquals(View.GONE, a.findViewById(R.id.no_data).getVisibility());
	}

	/** each kind of row opens its detail screen with the id and the "from my collection" marks. */
	@Test
	public void eachKindOfRowOpensItsDetail() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		mark(server, "1", "1", "A001", "2", "1", "3", "2", "4", "F001", "5", "P001");
		MyCollectActivity a = Screens.open(MyCollectActivity.class);
		assertTrue(Net.await(() -> rows(a) == 6));
		String[][] expected = {{"ProjectDonateDetailsActivity", "P005", "0"}, {"PublicServiceDetailsActivity", "A001", null},
				{"ConsumeDonateDetailsActivity", "1", null}, {"ConsumeGoodsDetalisActivity", "2", null},
				{"FundDetailActivity", "F001", "1"}, {"ProjectDonateDetailsActivity", "P001", "3"}};
		for (int i = 0; i < expected.length; i++) {
			Intent detail = tap(a, i);
			assertEquals(expected[i][0], detail.getComponent().getShortClassName().replaceAll(".*\\.", ""));
			assertEquals(expected[i][1], detail.getStringExtra("id"));
			assertEquals(expected[i][2], detail.getStringExtra("categoryId"));
			assertTrue(detail.getBooleanExtra("fromMyCollect", false) && detail.getBooleanExtra("fromMymore", false));
		}
	}

	/** empty and error paths: nothing collected, and no network, both show the "no data" view. */
	@Test
	public void nothingCollectedOrNoNetworkShowsNoData() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyCollectActivity a = Screens.open(MyCollectActivity.class);
		assertTrue(Net.await(() -> server.last("Personal/MyAttention.ashx") != null
				&& a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, a.findViewById(R.id.draglistview).getVisibility());

		Screens.offline();
		MyCollectActivity b = Screens.open(MyCollectActivity.class);
		assertEquals(View.VISIBLE, b.findViewById(R.id.no_data).getVisibility());
		assertEquals("网络连接不可用，请检查网络设置", Screens.toast());
	}
}
