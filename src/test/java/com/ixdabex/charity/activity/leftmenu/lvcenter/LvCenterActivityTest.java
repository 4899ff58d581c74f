/*
 * Tests the member centre. After a real login through the login screen, the page shows the user's
 * level, name, coins and rank, and refreshes points from the server. Each entry starts its screen
 * with the expected from and url extras. The login helper fills the fields directly and waits for
 * the login screen to finish, so the login state is saved before the centre is built.
 */
package com.ixdabex.charity.activity.leftmenu.lvcenter;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the member centre. */
@RunWith(RobolectricTestRunner.class)
public class LvCenterActivityTest {

	/** Logs in through the login screen, as the drawer sends a guest there before the member centre. */
	static void login(String name, String password) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(name);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		// Waits until the login screen finishes itself, which the tests take as the sign of a
		// successful login.
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(Net.await(login::isFinishing));
	}

	// the member's level, name, points, coins and rank; points and coins refreshed from the server
	@Test
	public void showsTheMemberAndRefreshesPoints() {
		StubServer server = Net.server();
		login("zhangsan", "123456");
		// Done under the store's lock, as the server may read the store concurrently. The points
		// change only after login, so only the centre's own refresh can show 125.
		synchronized (server.store) {
			server.store.one("users", "userId", "1001").put("userIntegration", "125");
		}
		Activity a = Robolectric.buildActivity(LvCenterActivity.class).setup().get();
		// Level, name, coins and rank are read at once with no wait. Only the points are awaited,
		// and the refresh request carries the logged-in uid 1001.
		assertEquals("LV2", text(a, R.id.lv_left));
		assertEquals("LV3", text(a, R.id.lv_right));
		assertEquals("zhangsan", text(a, R.id.userName));
		assertEquals("30", text(a, R.id.gongyi_coin));
		assertEquals("12", text(a, R.id.toplist_));
		assertTrue(Net.await(() -> text(a, R.id.user_integration).equals("125")));
		assertEquals("1001", server.last("Personal/MyApply.ashx").get("uid"));
	}

	// each entry opens its screen or page
	@Test
	public void entriesOpenTheirPages() {
		// Opened with no login. Each row is the entry id, the screen class, the expected from
		// extra and the expected url extra, where null means the extra is absent.
		Activity a = Robolectric.buildActivity(LvCenterActivity.class).setup().get();
		Object[][] taps = {
				{ R.id.task_center, LvTaskCenterActivity.class, "lv", null },
				{ R.id.pointsTurn, GybMainDetailActivity.class, "pointsTurn", "http://appweb2.charity.example/H5page/Member/PointsTurn.aspx" },
				{ R.id.toplist, GybMainDetailActivity.class, "lv_", "http://appweb2.charity.example/H5page/member/TopList.aspx" },
				{ R.id.sysPrivilege, GybMainDetailActivity.class, "lv_", "http://appweb2.charity.example/H5page/Member/SysPrivilege.aspx" },
				{ R.id.get_icon, GybMainDetailActivity.class, "lv_", "http://appweb2.charity.example/h5page/member/Integral_help.aspx" },
				{ R.id.icon_use, GybMainDetailActivity.class, "lv_", "http://appweb2.charity.example/h5page/member/Integral_Rule.aspx" },
				{ R.id.go_donate, GybDonateActivity.class, "lv_center", null },
				{ R.id.go_shopping, GybMainDetailActivity.class, "shop", null },
		};
		for (Object[] t : taps) {
			a.findViewById((Integer) t[0]).performClick();
			// Each tap's intent is taken off the started queue, so every row is checked against
			// its own launch.
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) t[1]).getName(), i.getComponent().getClassName());
			assertEquals(t[2], i.getStringExtra("from"));
			assertEquals(t[3], i.getStringExtra("url"));
		}
		// the page opened from an entry is the one it names
		a.findViewById(R.id.toplist).performClick();
		// Building the detail page from the toplist intent shows that its web view loads exactly
		// the url the entry named.
		Activity page = Robolectric.buildActivity(GybMainDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("http://appweb2.charity.example/H5page/member/TopList.aspx",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		// The back image finishes the member centre.
		a.findViewById(R.id.back_img).performClick();
		assertTrue(a.isFinishing());
	}
}
