/*
 * Covers the older project detail screen opened with an id and categoryId 0: rendering from the
 * server, the collect and follow toggles, the donate flow for guests and members, sharing and
 * failure handling. open keeps the server in a field so tests can read its tables, and icon reads
 * the drawable resource an ImageView's background was made from, which tells whether the selected
 * or default icon is showing. Login state is checked when an action is tapped, so tests can call
 * Old.login after the screen is already open.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the older project detail. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDonateDetailsActivityTest {
	private StubServer server;

	private ProjectDonateDetailsActivity open(String id) {
		server = Old.server();
		// categoryId 0 opens the project kind of detail.
		return Screens.open(ProjectDonateDetailsActivity.class, "id", id, "categoryId", "0");
	}

	static int icon(ImageView v) {
		// The collect and follow icons are swapped through the background, so the resource id
		// Robolectric recorded for it tells which icon is shown.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** the detail with its amounts, charity, page and icons; an ended project says so. */
	@Test
	public void showsTheProjectAndAnEndedOneSaysSo() {
		// With external storage removed, the screen warns on opening that only text sharing is
		// possible.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ProjectDonateDetailsActivity a = open("P005");
		assertTrue(ShadowToast.showedToast("SD卡不能用，只能进行文字分享"));
		assertTrue(Net.await(() -> lines(a).contains("先心病儿童手术")));
		// The whole run is checked as consecutive lines, which pins the order of amount, count and
		// charity.
		assertTrue(lines(a).contains("9822元\n捐款人次：\n47次\n发布机构：\n爱心公益基金会\n"));
		// The body is a WebView loading the H5 page for this id.
		assertEquals("http://api.charity-app.example/H5page/projectinfo.aspx?id=P005",
				shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals(R.drawable.collect_default, icon((ImageView) a.findViewById(R.id.collect_iv)));

		ProjectDonateDetailsActivity ended = Screens.open(ProjectDonateDetailsActivity.class, "id", "P004", "categoryId", "0");
		assertTrue(Net.await(() -> lines(ended).contains("募捐结束")));
		ended.findViewById(R.id.wyjk_btn).performClick();
		// An ended project's donate button starts no screen.
		assertNull(Screens.next(ended));
	}

	/** a guest is asked to log in; a member collects and follows, and undoes it. */
	@Test
	public void collectAndFollowToggleForAMember() {
		ProjectDonateDetailsActivity guest = open("P005");
		Net.await(() -> lines(guest).contains("先心病儿童手术"));
		guest.findViewById(R.id.collect_iv).performClick();
		// A guest gets an alert dialog rather than a toast.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("您还没有登录"));

		Old.login(server, "1001");
		ProjectDonateDetailsActivity a = Screens.open(ProjectDonateDetailsActivity.class, "id", "P003", "categoryId", "0");
		Net.await(() -> lines(a).contains("关爱留守儿童"));
		ImageView collect = (ImageView) a.findViewById(R.id.collect_iv);
		collect.performClick();
		assertTrue(Net.await(() -> "收藏成功".equals(Screens.toast())));
		assertEquals(R.drawable.collect_select, icon(collect));
		// Exactly one collects row with operatetype 1 marks the collect.
		assertEquals(1, server.store.find("collects", c -> "P003".equals(c.getString("operateid"))
				&& "1001".equals(c.getString("userId")) && "1".equals(c.getString("operatetype"))).size());
		collect.performClick();
		assertTrue(Net.await(() -> "取消收藏".equals(Screens.toast())));
		// Uncollecting deletes the row rather than changing a flag in it.
		assertEquals(0, server.store.find("collects", c -> "P003".equals(c.getString("operateid"))).size());

		a.findViewById(R.id.concern_iv).performClick();
		assertTrue(Net.await(() -> "关注成功".equals(Screens.toast())));
		// Following writes a row with operatetype 0 in the same table.
		assertEquals("0", server.store.one("collects", "operateid", "P003").getString("operatetype"));
		assertEquals(R.drawable.concern_select, icon((ImageView) a.findViewById(R.id.concern_iv)));
	}

	/** donating asks a guest to log in or skip to the form; a member goes straight to the form. */
	@Test
	public void donateOpensTheFormWithTheProject() {
		ProjectDonateDetailsActivity a = open("P005");
		Net.await(() -> lines(a).contains("先心病儿童手术"));
		a.findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertEquals("project", login.getStringExtra("from"));
		// The login intent carries the project id so the login can go on to this project's form.
		assertEquals("P005", login.getStringExtra("id"));
		a.findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_cancle).performClick();
		assertEquals(MyDonateActivity.class.getName(), Screens.target(Screens.next(a)));

		// The login is written while the screen stays open and still counts, because it is read
		// when the button is tapped.
		Old.login(server, "1001");
		a.findViewById(R.id.wyjk_btn).performClick();
		Intent form = Screens.next(a);
		assertEquals(MyDonateActivity.class.getName(), Screens.target(form));
		assertEquals("P005", form.getStringExtra("id"));
		assertEquals("先心病儿童手术", form.getStringExtra("projectname"));
		assertEquals("O001", form.getStringExtra("charityID"));
		// The form is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, form.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** a guest who logs in goes on to the form with the project's charity. */
	@Test
	public void loginGoesOnToTheFormWithTheCharity() {
		ProjectDonateDetailsActivity a = open("P005");
		Net.await(() -> lines(a).contains("先心病儿童手术"));
		a.findViewById(R.id.wyjk_btn).performClick();
		Screens.dialog().findViewById(R.id.warm_login).performClick();
		// The login screen gets exactly the intent the detail sent, including its project id.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Screens.next(a)).setup().get();
		LoginActivityTest.logIn(login, "zhangsan", "123456");
		assertTrue(Net.await(login::isFinishing));
		Intent form = Screens.next(login);
		assertEquals(MyDonateActivity.class.getName(), Screens.target(form));
		assertEquals("P005", form.getStringExtra("id"));
		assertEquals("O001", form.getStringExtra("charityID"));
	}

	/** the share carries the project's title and link, and the share is counted. */
	@Test
	public void shareSendsTheProjectLinkAndIsCounted() {
		ProjectDonateDetailsActivity a = open("P005");
		Net.await(() -> lines(a).contains("先心病儿童手术"));
		a.findViewById(R.id.top_right).performClick();
		OnekeyShare share = OnekeyShare.getLastShown();
		// The title is the project name prefixed with 分享自【公益宝】, and the link points at the
		// project's page.
		assertEquals("分享自【公益宝】 先心病儿童手术", share.get("title"));
		assertEquals("http://api.charity-app.example/H5page/project.aspx?id=P005", share.get("url"));
		// The share is recorded on the server asynchronously; a project share is stored with
		// shareType 1.
		assertTrue(Net.await(() -> server.store.one("sharestatics", "shareId", "P005") != null));
		assertEquals("1", server.store.one("sharestatics", "shareId", "P005").getString("shareType"));
	}

	/** A project the server doesn't know: its message, and the screen closes. */
	@Test
	public void unknownProjectShowsTheMessageAndCloses() {
		ProjectDonateDetailsActivity a = open("P999");
		// For an unknown id the screen shows the server's message and closes itself.
		assertTrue(Net.await(a::isFinishing));
		assertEquals("项目不存在或已下架", Screens.toast());
	}

	/** A collect that can't reach the server says so and lets go of the screen. */
	@Test
	public void aFailedCollectIsTold() {
		server = Old.server();
		Old.login(server, "1001");
		ProjectDonateDetailsActivity a = open("P003");
		Net.await(() -> lines(a).contains("关爱留守儿童"));
		// The server goes down only after the detail has loaded, so the failure hits the collect
		// request alone.
		Screens.serverDown();
		a.findViewById(R.id.collect_iv).performClick();
		assertTrue(Net.await(() -> a.getString(R.string.VOLLORY_FAULT).equals(Screens.toast())));
		// The progress dialog shown for the request is dismissed after the failure.
		assertFalse(Screens.dialog().isShowing());
	}
}
