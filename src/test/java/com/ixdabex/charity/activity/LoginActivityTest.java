/*
 * Exercises the older login screen against a stub server. It covers the input checks that refuse
 * before any request, the login request and what it stores in shared preferences, and the next
 * screen picked from the caller's extras. It also covers register and back, and the error paths.
 * logIn only fills the two fields and taps the button, so every check it triggers runs inside the
 * screen. userId reads back the stored id that the tests use to tell whether a login took effect.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.personal_help.PersonalBasicInfoActivity;
import com.ixdabex.charity.public_activity.PublicDonateActivity;
import com.ixdabex.charity.public_activity.PublicSubListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the older login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/** Types the name and password and taps 登录. */
	static void logIn(LoginActivity a, String name, String password) {
		((EditText) a.findViewById(R.id.username_edt)).setText(name);
		((EditText) a.findViewById(R.id.password_edt)).setText(password);
		// Tapping is synchronous for local checks, but a request that goes out must be awaited by
		// the caller.
		a.findViewById(R.id.ensure_login_btn).performClick();
	}

	static String userId() {
		// The tests treat an empty string here as logged out.
		return Tool.getStringShared(Screens.app(), "userId");
	}

	/** the last name is filled in; an empty password is refused; a good login is stored and goes back. */
	@Test
	public void logsInWithTheRememberedNameAndGoesBack() {
		StubServer server = Old.server();
		// The name remembered from an earlier login is kept in the username preferences file, and
		// the screen prefills its field from it.
		Screens.prefs("username").edit().putString("username", "zhangsan").commit();
		LoginActivity a = Screens.open(LoginActivity.class);
		assertEquals("zhangsan", ((EditText) a.findViewById(R.id.username_edt)).getText().toString());

		logIn(a, "zhangsan", "");
		assertEquals("请输入密码", Screens.toast());
		// The absence of a Login.ashx request proves the empty password was refused locally.
		assertEquals(null, server.last("Login.ashx"));

		logIn(a, "zhangsan", "123456");
		assertTrue(Net.await(() -> a.isFinishing()));
		assertEquals("登录成功", Screens.toast());
		assertEquals("1001", userId());
		assertEquals("张三", Tool.getStringShared(Screens.app(), "userTrueName"));
		// isLogining in the preferences file is the flag other screens read to know a user is
		// logged in.
		assertTrue(Screens.prefs("preferences").getBoolean("isLogining", false));
		// The password is sent exactly as typed.
		assertEquals("123456", server.last("Login.ashx").get("password"));
		// A newly opened MyCharityActivity shows the stored real name, so the login's effect
		// reaches other screens.
		MyCharityActivity mine = Screens.open(MyCharityActivity.class);
		assertEquals("张三", ((TextView) mine.findViewById(R.id.username)).getText().toString());
	}

	/** after the login the callers' "from" picks the next screen; without "from" the login goes back. */
	@Test
	public void afterTheLoginTheCallersFromPicksTheNextScreen() {
		Old.server();
		// Each row holds the expected next screen, where null means the login only closes,
		// followed by key-value extras. For activityAC, projectsCount 1 leads to the donate
		// screen, 3 to the sub-list and 0 to nothing.
		Object[][] cases = {
				{PersonalBasicInfoActivity.class, "from", "seekHelp", "id", "H001", "projectname", "小雨的白血病治疗费"},
				{MyDonateActivity.class, "from", "project", "id", "P001", "projectname", "助学圆梦", "projectimage", "x.png"},
				{PublicDonateActivity.class, "from", "activityAC", "id", "A001", "projectname", "义卖", "projectsCount", "1"},
				{PublicSubListActivity.class, "from", "activityAC", "id", "A001", "projectname", "义卖", "projectsCount", "3"},
				{null, "from", "activityAC", "id", "A001", "projectname", "义卖", "projectsCount", "0"},
				{null, "id", "P001", "projectname", "助学圆梦"}}; // DonateActivity's login: flag and no "from"
		for (Object[] c : cases) {
			// Puts flag=true in front of the row's pairs. For example, a 7-entry row gives 8
			// extras: indexes 0 and 1 hold flag, and 2 to 7 hold the six entries copied from c[1]
			// on.
			Object[] extras = new Object[c.length + 1];
			extras[0] = "flag";
			extras[1] = true;
			System.arraycopy(c, 1, extras, 2, c.length - 1);
			LoginActivity a = Screens.open(LoginActivity.class, extras);
			logIn(a, "lisi", "abc123");
			assertTrue(Net.await(() -> a.isFinishing()));
			Intent next = Screens.next(a);
			// Null rows expect no started screen once the login finishes.
			if (c[0] == null) {
				assertEquals(null, next);
				continue;
			}
			assertEquals(((Class<?>) c[0]).getName(), Screens.target(next));
			// The sub-list is keyed by activityId instead of id and projectname.
			if (c[0] == PublicSubListActivity.class) {
				assertEquals("A001", next.getStringExtra("activityId"));
			} else {
				// c[4] and c[6] are the values of the id and projectname pairs in every non-null
				// row.
				assertEquals(c[4], next.getStringExtra("id"));
				assertEquals(c[6], next.getStringExtra("projectname"));
			}
		}
		// Every case logs in as the same second user, so the stored id is that user's.
		assertEquals("1002", userId());
	}

	/** 注册 opens the register screen in this one's place; 返回 goes back. */
	@Test
	public void registerOpensTheRegisterScreenAndBackCloses() {
		Old.server();
		LoginActivity a = Screens.open(LoginActivity.class);
		a.findViewById(R.id.top_right).performClick();
		// The login closes itself as it opens the register screen, so it does not stay underneath
		// it.
		assertTrue(a.isFinishing());
		assertEquals(RegisterActivity.class.getName(), Screens.target(Screens.next(a)));
		LoginActivity b = Screens.open(LoginActivity.class);
		b.findViewById(R.id.top_back).performClick();
		assertTrue(b.isFinishing());
	}

	/** a bad name or a wrong password is refused and nothing is stored. */
	@Test
	public void badNamesAndWrongPasswordsAreRefused() {
		StubServer server = Old.server();
		LoginActivity a = Screens.open(LoginActivity.class);
		logIn(a, "", "123456");
		assertEquals("请输入用户名", Screens.toast());
		logIn(a, "张 三!", "123456");
		// A name with a space and punctuation fails the format check, and no request is sent.
		assertEquals("用户名格式不正确", Screens.toast());
		assertEquals(null, server.last("Login.ashx"));
		logIn(a, "zhangsan", "654321");
		assertTrue(Net.await(() -> "密码错误".equals(Screens.toast())));
		logIn(a, "nobody", "654321");
		assertTrue(Net.await(() -> "用户名不存在".equals(Screens.toast())));
		assertFalse(a.isFinishing());
		// After refused logins the user id stays empty and isLogining stays false.
		assertEquals("", userId());
		assertFalse(Screens.prefs("preferences").getBoolean("isLogining", false));
	}

	/** Error paths: no network; a server that can't be reached is tried once more on the other host, then given up. */
	@Test
	public void noNetworkAndAnUnreachableServer() {
		Old.server();
		LoginActivity a = Screens.open(LoginActivity.class);
		try {
			// Proxy port 1 makes every connection fail. The screen retries once on the other host,
			// then shows the failure and leaves the stored base switched to Contant.URL_.
			System.setProperty("http.proxyPort", "1");
			logIn(a, "zhangsan", "123456");
			assertTrue(Net.await(() -> "服务器连接失败，请稍后重试".equals(Screens.toast())));
			assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
		} finally {
			// In finally so a fresh stub is in place for the offline check, whatever happened
			// above.
			Old.server();
		}
		assertEquals("", userId());

		// Being offline is detected before any request and gives its own message, unlike an
		// unreachable server.
		Screens.offline();
		logIn(a, "zhangsan", "123456");
		assertEquals("网络连接不可用，请检查网络设置", Screens.toast());
	}
}
