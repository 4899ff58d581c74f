/*
 * Drives the older personal centre under Robolectric against the server from Old.server, with the
 * login state written by Old.login before the screen is opened. Each test seeds preferences first,
 * opens or restarts the activity, then checks the rendered lines, the avatar, the exit button's
 * label and the intents the screen starts next. The third test shows the button label is refreshed
 * when the screen comes back, not only when it is first created.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** the older personal centre, opened from 我的慈善. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

	/** the stored profile and the avatar are shown; 编辑 opens the edit screen. */
	@Test
	public void showsTheLoggedInProfileAndOpensTheEditor() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		PersonalCenterActivity a = Screens.open(PersonalCenterActivity.class);
		String shown = lines(a);
		// Each expected value keeps its trailing newline, so it can only match at the end of a
		// line in the joined text and not inside a longer value.
		for (String s : new String[] {"张三\n", "zhangsan\n", "LV101001\n", "男\n", "北京市北京市朝阳区\n", "赠人玫瑰，手有余香\n",
				"13800138001\n", "zhangsan@example.com\n", "北京市朝阳区公益路1号\n", "100020\n", "退出登录\n"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		ImageView head = (ImageView) a.findViewById(R.id.headimage);
		// The avatar is loaded asynchronously, so its drawable is polled with Net.await rather
		// than asserted straight away.
		assertTrue(Net.await(() -> head.getDrawable() != null));

		a.findViewById(R.id.top_right).performClick();
		assertEquals(PersonalCenterEditActivity.class.getName(), Screens.target(Screens.next(a)));
	}

	/** 退出登录 clears the login, and a second later the old hub comes back; a guest is sent to log in. */
	@Test
	public void logoutClearsTheLoginAndReturnsToTheHub() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		PersonalCenterActivity a = Screens.open(PersonalCenterActivity.class);
		a.findViewById(R.id.exit_button).performClick();
		assertEquals("已退出登录", Screens.toast());
		// Logout must leave the stored userId empty rather than keep the previous user's id.
		assertEquals("", Tool.getStringShared(Screens.app(), "userId"));
		// Finishing happens after a delay, so it is awaited; only after it are the login flag and
		// the hub intent checked.
		assertTrue(Net.await(() -> a.isFinishing()));
		// The default here is true, so a missing key would fail the test; logout must write false
		// explicitly.
		assertFalse(Screens.prefs("preferences").getBoolean("isLogining", true));
		Intent hub = Screens.next(a);
		assertEquals(MainActivity2.class.getName(), Screens.target(hub));
		// With FLAG_ACTIVITY_CLEAR_TOP an existing hub is brought back with the screens above it
		// cleared, instead of stacking a new one.
		assertTrue((hub.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Opened after logout, the same screen now shows the guest state.
		PersonalCenterActivity guest = Screens.open(PersonalCenterActivity.class);
		assertEquals("登录", ((TextView) guest.findViewById(R.id.exit_button)).getText().toString());
		guest.findViewById(R.id.exit_button).performClick();
		assertEquals(LoginActivity.class.getName(), Screens.target(Screens.next(guest)));
		// A guest tapping 登录 keeps the centre open underneath the login screen, which lets the
		// next test return to it.
		assertFalse(guest.isFinishing());
	}

	/** A guest who logs in from here and comes back sees 退出登录. */
	@Test
	public void theButtonReadsLogoutAfterLoggingIn() {
		StubServer server = Old.server();
		// The screen is created as a guest here, before any login is stored.
		ActivityController<PersonalCenterActivity> c = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
		Old.login(server, "1001");
		// This lifecycle cycle mimics coming back from the login screen, so the label must be
		// updated on one of these callbacks rather than only in onCreate.
		c.pause().stop().restart().start().resume();
		assertEquals("退出登录", ((TextView) c.get().findViewById(R.id.exit_button)).getText().toString());
	}
}
