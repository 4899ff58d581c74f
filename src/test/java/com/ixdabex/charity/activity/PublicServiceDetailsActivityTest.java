/*
 * Checks the public-service detail screen: its text and web page, sign-up, follow, share and
 * leaving an activity, each against the stub server's store. open() starts the screen with the
 * given extras and waits until the view-count line appears, which marks the detail reply as drawn.
 * Each test creates the server itself before calling open(). Cases where the detail never arrives
 * use Screens.open directly, because open() would wait in vain.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;

import com.ixdabex.charity.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** a public-service activity's detail. */
@RunWith(RobolectricTestRunner.class)
public class PublicServiceDetailsActivityTest {
	private StubServer server;

	private PublicServiceDetailsActivity open(Object... extras) {
		// extras go to Screens.open unchanged, as alternating keys and values.
		PublicServiceDetailsActivity a = Screens.open(PublicServiceDetailsActivity.class, extras);
		// Waiting on the view-count text keeps the assertions from running before the detail reply
		// is shown.
		Net.await(() -> lines(a).contains("次浏览"));
		return a;
	}

	/** the detail and its page; an unknown activity shows the message and closes. */
	@Test
	public void showsTheActivity() {
		server = Old.server();
		PublicServiceDetailsActivity a = open("id", "A002");
		String s = lines(a);
		assertTrue(s, s.contains("植树护绿行动\n") && s.contains("进行中\n") && s.contains("3小时\n") && s.contains("63次浏览\n"));
		// The web view loads the activity's info page, built from the id A002.
		assertEquals("http://api.charity-app.example/H5page/activityinfo.aspx?id=A002",
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());

		// Not opened through open(): an unknown id never shows a view count, so the test waits for
		// the screen to finish instead and then reads its toast.
		PublicServiceDetailsActivity gone = Screens.open(PublicServiceDetailsActivity.class, "id", "A999");
		assertTrue(Net.await(gone::isFinishing));
		assertEquals("活动不存在或已下架", Screens.toast());
	}

	/** an archived activity one took part in offers feedback. */
	@Test
	public void archivedActivityOffersFeedback() {
		server = Old.server();
		// A participation record for user 1001 in the archived activity A004, stored before the
		// screen opens so that the first load sees it.
		JSONObject took = new JSONObject();
		took.put("participateActivityId", 9);
		took.put("userId", "1001");
		took.put("activityId", "A004");
		server.store.add("activityapplies", took);
		Old.login(server, "1001");
		PublicServiceDetailsActivity a = open("id", "A004");
		// Archived: sign-up is hidden, and the participant's feedback button leads to
		// FeedbackActivity with A004 as projectId.
		assertEquals(View.GONE, a.findViewById(R.id.wybm_btn).getVisibility());
		a.findViewById(R.id.wyfk_btn).performClick();
		Intent feedback = Screens.next(a);
		assertEquals(FeedbackActivity.class.getName(), Screens.target(feedback));
		assertEquals("A004", feedback.getStringExtra("projectId"));
	}

	/** a member signs up; opened from My Apply the button is off. */
	@Test
	public void signUpIsStored() {
		server = Old.server();
		Old.login(server, "1001");
		PublicServiceDetailsActivity a = open("id", "A005");
		a.findViewById(R.id.wybm_btn).performClick();
		assertTrue(Net.await(() -> "报名成功".equals(Screens.toast())));
		assertEquals("1001", server.store.one("activityapplies", "activityId", "A005").getString("userId"));

		// Opened as from My Apply with a participation id, the sign-up button is still present but
		// not clickable.
		PublicServiceDetailsActivity applied = open("participateActivityId", "1", "fromMyApply", true, "id", "A002");
		assertFalse(applied.findViewById(R.id.wybm_btn).isClickable());
	}

	/** the follow icon follows and unfollows. */
	@Test
	public void followIconTogglesTheFollow() {
		server = Old.server();
		Old.login(server, "1001");
		PublicServiceDetailsActivity a = open("id", "A005");
		// The first tap follows, giving a collects record for A005 with operateobj "1" and the
		// selected icon; the second tap removes that record.
		a.findViewById(R.id.concert_iv).performClick();
		assertTrue(Net.await(() -> "关注活动成功。".equals(Screens.toast())));
		// icon(...) from the project detail test reads the drawable resource the ImageView shows.
		assertEquals(R.drawable.concern_select, ProjectDonateDetailsActivityTest.icon(a.findViewById(R.id.concert_iv)));
		assertEquals("1", server.store.one("collects", "operateid", "A005").getString("operateobj"));
		a.findViewById(R.id.concert_iv).performClick();
		assertTrue(Net.await(() -> "取消关注活动成功。".equals(Screens.toast())));
		assertNull(server.store.one("collects", "operateid", "A005"));
	}

	/** Without the detail (no network), the follow icon does nothing. */
	@Test
	public void followIconWithoutTheDetailDoesNothing() {
		server = Old.server();
		Old.login(server, "1001");
		// Going offline before opening means the detail never arrives; a tap on the follow icon
		// must then neither crash nor close the screen.
		Screens.offline();
		PublicServiceDetailsActivity a = Screens.open(PublicServiceDetailsActivity.class, "id", "A005");
		a.findViewById(R.id.concert_iv).performClick();
		assertFalse(a.isFinishing());
	}

	/** the top-right icon shares; from My Apply it offers leaving the activity, which is stored. */
	@Test
	public void topRightSharesOrLeavesTheActivity() {
		server = Old.server();
		Old.login(server, "1001");
		PublicServiceDetailsActivity a = open("id", "A002");
		a.findViewById(R.id.top_right).performClick();
		Intent share = Screens.next(a);
		assertEquals(ShareActivity.class.getName(), Screens.target(share));
		// The share screen gets the activity's name and a share link, which differs from the info
		// page loaded in the web view.
		assertEquals("植树护绿行动", share.getStringExtra("title"));
		assertEquals("http://api.charity-app.example/H5page/activity.aspx?id=A002", share.getStringExtra("url"));

		// A second screen opened as from My Apply; here the top-right icon shows a popup list of
		// two items instead of sharing.
		PublicServiceDetailsActivity applied = open("participateActivityId", "1", "fromMyApply", true, "id", "A002");
		applied.findViewById(R.id.top_right).performClick();
		PopupWindow pop = shadowOf(Screens.app()).getLatestPopupWindow();
		ListView items = (ListView) pop.getContentView().findViewById(R.id.pop_listview);
		assertEquals(2, items.getAdapter().getCount());
		// Position 1 is the leave entry; it deletes the participation record whose
		// participateActivityId is 1, looked up here as the number 1 although the extra was the
		// string "1".
		items.performItemClick(null, 1, 1);
		assertTrue(Net.await(() -> "已退出该活动".equals(Screens.toast())));
		assertNull(server.store.one("activityapplies", "participateActivityId", 1));
	}
}
