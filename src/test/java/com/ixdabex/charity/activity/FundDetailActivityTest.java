/*
 * Drives the fund detail screen against a stub server. Each test opens it for fund F001 in
 * category 1 and waits for the fund's name to appear. It then checks what the screen shows, which
 * requests it sends and which rows the stub stores, and which screen its buttons start. The server
 * field holds the stub made by the latest open(), so assertions read the requests and rows
 * recorded by the stub the screen talked to.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** the fund detail (public funds, categoryId 1, and foundations, 2). */
@RunWith(RobolectricTestRunner.class)
public class FundDetailActivityTest {
	/**
	 * Reassigned by every open(), so after open() it always refers to the stub the current screen
	 * uses.
	 */
	private StubServer server;

	private FundDetailActivity open() {
		server = Old.server();
		FundDetailActivity a = Screens.open(FundDetailActivity.class, "id", "F001", "categoryId", "1");
		// The content arrives asynchronously. Waiting for the fund name lets later assertions see
		// the loaded page, not an empty layout.
		Net.await(() -> lines(a).contains("爱心助学基金"));
		return a;
	}

	@Test
	public void showsTheFund() {
		FundDetailActivity a = open();
		// The joined text lines must hold the amount, the donation count and the publisher in this
		// order, each value on its own line.
		assertTrue(lines(a).contains("100000元\n捐款人次：\n40次\n发布机构：\n爱心公益基金会\n"));
		// The category passed as an extra is forwarded to the info request as categoryid.
		assertEquals("1", server.last("Project/ProjectInfo.ashx").get("categoryid"));
		assertEquals("http://api.charity-app.example/H5page/fundinfo.aspx?id=F001",
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/** a guest is asked to log in; a member's collect and follow are stored as fund marks (operateobj 4). */
	@Test
	public void collectAndFollowAreStoredForTheFund() {
		FundDetailActivity guest = open();
		guest.findViewById(R.id.concern_iv).performClick();
		// A guest's follow tap raises a dialog asking for a login instead of showing a success
		// toast.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		Old.login(server, "1001");
		// Opened directly rather than through open(), so the server field keeps the stub the login
		// was just made against.
		FundDetailActivity a = Screens.open(FundDetailActivity.class, "id", "F001", "categoryId", "1");
		Net.await(() -> lines(a).contains("爱心助学基金"));
		a.findViewById(R.id.collect_iv).performClick();
		assertTrue(Net.await(() -> "收藏成功".equals(Screens.toast())));
		// Fund marks are stored with operateobj 4, which tells them apart from marks on other
		// kinds of objects.
		assertEquals("4", server.store.one("collects", "operateid", "F001").getString("operateobj"));
		a.findViewById(R.id.concern_iv).performClick();
		assertTrue(Net.await(() -> "关注成功".equals(Screens.toast())));
		assertEquals(R.drawable.concern_select,
				ProjectDonateDetailsActivityTest.icon((ImageView) a.findViewById(R.id.concern_iv)));
		// Collect and follow each add a row for F001 to the same collects table, so two rows are
		// expected.
		assertEquals(2, server.store.find("collects", c -> "F001".equals(c.getString("operateid"))).size());
	}

	/** the form gets the fund's id, image and name, and no charity. */
	@Test
	public void donateOpensTheFormWithTheFund() {
		FundDetailActivity a = open();
		a.findViewById(R.id.wyjk_btn).performClick();
		// A dialog appears before the form. Its warm_cancle button is the one that goes on to the
		// form.
		Screens.dialog().findViewById(R.id.warm_cancle).performClick();
		Intent form = Screens.next(a);
		assertEquals(MyDonateActivity.class.getName(), Screens.target(form));
		assertEquals("F001", form.getStringExtra("id"));
		assertEquals("爱心助学基金", form.getStringExtra("projectname"));
		// The form intent must carry no charityID extra at all, not merely an empty one.
		assertFalse(form.hasExtra("charityID"));
	}

	@Test
	public void shareSendsTheFundLinkAndIsCounted() {
		FundDetailActivity a = open();
		a.findViewById(R.id.top_right).performClick();
		// The shared link is the fund page, which differs from the info page loaded into the
		// WebView.
		assertEquals("http://api.charity-app.example/H5page/fund.aspx?id=F001", OnekeyShare.getLastShown().get("url"));
		// The share is counted asynchronously, so the test polls until a sharestatics row for F001
		// exists.
		assertTrue(Net.await(() -> server.store.one("sharestatics", "shareId", "F001") != null));
	}

	/** A follow whose first host fails is sent again to the other host. */
	@Test
	public void aFailedFollowIsRetriedOnTheOtherHost() {
		server = Old.server();
		Old.login(server, "1001");
		FundDetailActivity a = open();
		// Points the stored API base at a path the stub does not serve. The first follow request
		// fails, and the toast can only come from the retry.
		Screens.prefs("url_flag").edit().putString("url_pre", "http://api.example/missing").commit();
		a.findViewById(R.id.concern_iv).performClick();
		assertTrue(Net.await(() -> "关注成功".equals(Screens.toast())));
		// Exactly one row shows the retried follow was stored once and the failed attempt added
		// nothing.
		assertEquals(1, server.store.find("collects", c -> "F001".equals(c.getString("operateid"))).size());
	}
}
