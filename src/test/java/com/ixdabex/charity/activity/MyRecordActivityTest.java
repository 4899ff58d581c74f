/*
 * Tests for the record screen, whose tabs hold the user's donations and help applications. The
 * donation list loads on opening; its total is read from nine digit boxes inside that list, and
 * its rows from adapter positions starting at 1. The apply tab loads only after the test switches
 * the TabHost to tab 1. Unpaid rows carry an icon that restarts payment on the page matching the
 * stored paytype.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.main.Lists;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.upppay.UPPayWapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** 我的记录, the user's donations and help applications. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordActivityTest {

	/**
	 * Lists are found by id and cast, since the two tabs each hold their own list.
	 */
	private static ListView list(MyRecordActivity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** The total as its nine digit boxes show it, highest first, with the cents after a point. */
	private static String total(MyRecordActivity a) {
		// Digit box ids from the highest place to the lowest; a point goes before the eighth box
		// (i == 7), giving seven whole digits and two cents, so 150 reads "0000150.00".
		int[] ids = {R.id.num9, R.id.num8, R.id.num7, R.id.num6, R.id.num5, R.id.num4, R.id.num3, R.id.num2, R.id.num1};
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (i == 7) b.append('.');
			// The digit boxes are looked up inside the donation list, because the total is shown
			// as part of that list rather than elsewhere on the screen.
			b.append(((TextView) list(a, R.id.danate_draglistview).findViewById(ids[i])).getText());
		}
		return b.toString();
	}

	/** the donation tab loads at once: the total paid in digit boxes and a row per donation, newest first. */
	@Test
	public void theDonationTabShowsTheTotalAndEachDonation() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyRecordActivity a = Screens.open(MyRecordActivity.class);
		ListView donations = list(a, R.id.danate_draglistview);
		// A count of 4 is the three donations of user 1001 plus the row holding the total.
		assertTrue(Net.await(() -> donations.getAdapter().getCount() == 4));
		assertEquals("1001", server.last("Donation/MyDonaListAction.ashx").get("userId"));
		assertEquals("0000150.00", total(a));
		// Position 1 is the newest donation: day and month, then the amount, project, payment
		// route and status.
		String first = Screens.lines(donations.getAdapter().getView(1, null, donations));
		assertEquals("20\n5月\n爱心捐赠： 20.5元\n助学圆梦\n捐赠途径： 在线捐赠\n支付状态： 未支付\n", first);
		String last = Screens.lines(donations.getAdapter().getView(3, null, donations));
		assertTrue(last, last.contains("爱心捐赠： 100元\n") && last.contains("支付状态： 已支付\n"));
	}

	/** an unpaid donation's icon opens its payment page again: UnionPay or Alipay by how it was paid. */
	@Test
	public void anUnpaidDonationCanBePaidAgain() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		// Clones donation 3 and gives it id 9, an Alipay paytype and an older time, so that newest
		// first it becomes the last row; the store is locked while adding, as in the mark helper.
		JSONObject alipay = (JSONObject) server.store.one("donations", "donationid", "3").clone();
		alipay.put("donationid", "9");
		alipay.put("paytype", "支付宝");
		alipay.put("addtime", "2024-01-01 08:00:00");
		synchronized (server.store) {
			server.store.add("donations", alipay);
		}
		MyRecordActivity a = Screens.open(MyRecordActivity.class);
		ListView donations = list(a, R.id.danate_draglistview);
		assertTrue(Net.await(() -> donations.getAdapter().getCount() == 5));

		// Row 1 is donation 3, unpaid and not Alipay, so its icon opens the UnionPay page with
		// id=3&flag=0.
		Lists.row(donations, 1, R.id.nopay_iv).performClick();
		Intent page = Screens.next(a);
		assertEquals(UPPayWapActivity.class.getName(), Screens.target(page));
		assertEquals(Contant.URL + "UPMP/purchase_continue.aspx?id=3&flag=0", page.getStringExtra("url"));
		assertTrue(page.getBooleanExtra("fromDonateAgain", false));
		// Row 4 is the cloned Alipay donation, whose icon opens the Alipay continue page for id 9.
		Lists.row(donations, 4, R.id.nopay_iv).performClick();
		page = Screens.next(a);
		assertEquals(DonateWapActivity.class.getName(), Screens.target(page));
		assertEquals(Contant.URL + "WapAlipay/default_continue.aspx?id=9", page.getStringExtra("url"));
		// Row 2's pay icon is hidden.
		assertEquals(View.GONE, Lists.row(donations, 2, R.id.nopay_iv).getVisibility());
	}

	/** the apply tab lists the help applications with their state; a row opens its detail. */
	@Test
	public void theApplyTabListsHelpApplicationsAndOpensOne() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyRecordActivity a = Screens.open(MyRecordActivity.class);
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		ListView applies = list(a, R.id.apply_draglistview);
		assertTrue(Net.await(() -> applies.getAdapter().getCount() == 1));
		assertEquals("personalhelplist", server.last("Project/help.ashx").get("ac"));
		String row = Screens.rows(applies);
		assertTrue(row, row.contains("为女儿申请治疗费\n") && row.contains("王大明\n") && row.contains("已审核\n"));
		// This list has no header, so position 0 is the first application; its detail gets the
		// help id as the "HelpID" extra.
		applies.performItemClick(null, 0, 0);
		Intent detail = Screens.next(a);
		assertEquals(MyRecordDetailActivity.class.getName(), Screens.target(detail));
		assertEquals("1", detail.getStringExtra("HelpID"));
	}

	/** no donations and no applications show the "no data" views; so does a missing network. */
	@Test
	public void emptyListsAndNoNetworkShowNoData() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyRecordActivity a = Screens.open(MyRecordActivity.class);
		// User 1002 has neither donations nor applications; each tab has its own "no data" view,
		// no_data and no_data1.
		assertTrue(Net.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
		((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		assertTrue(Net.await(() -> a.findViewById(R.id.no_data1).getVisibility() == View.VISIBLE));

		Screens.offline();
		MyRecordActivity b = Screens.open(MyRecordActivity.class);
		assertEquals(View.VISIBLE, b.findViewById(R.id.no_data).getVisibility());
		assertEquals("网络连接不可用，请检查网络设置", Screens.toast());
	}
}
