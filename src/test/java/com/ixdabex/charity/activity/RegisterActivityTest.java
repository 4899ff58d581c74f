/*
 * Exercises the older registration form against the stub server: its field checks, the server's
 * refusal of a taken name, the automatic login after success, and the share and back buttons.
 * register() fills the five fields in the form's order and taps the button, so every test drives
 * the screen the same way. Each test then reads toasts, shared preferences or the stub's users
 * store.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the older register screen, which logs the new user in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/** Fills the form (name, phone, email, password, repeat) and taps 注册. */
	static void register(RegisterActivity a, String... fields) {
		// ids and fields pair by index, so fields needs at least five entries; fewer throw
		// ArrayIndexOutOfBoundsException, and extra ones are ignored.
		int[] ids = {R.id.username_edt, R.id.phone_edt, R.id.email_edt, R.id.password_edt, R.id.repetition_password};
		for (int i = 0; i < ids.length; i++) ((EditText) a.findViewById(ids[i])).setText(fields[i]);
		a.findViewById(R.id.register_btn).performClick();
	}

	/** a mistyped repeat is refused; then the user is registered, logged in, and can log in again later. */
	@Test
	public void registersLogsInAndTheNewUserCanLogInAgain() {
		StubServer server = Old.server();
		RegisterActivity a = Screens.open(RegisterActivity.class);
		register(a, "wangwu", "13900139000", "ww@example.com", "pass66", "pass67");
		assertEquals("两次输入的密码不一致", Screens.toast());
		// The mismatch is caught on the device: no Register request reached the server.
		assertEquals(null, server.last("Register.ashx"));

		register(a, "wangwu", "13900139000", "ww@example.com", "pass66", "pass66");
		// Success finishes the screen; the new user's userId and loveNo from the store then sit in
		// shared preferences with isLogining true, which is the automatic login.
		assertTrue(Net.await(() -> a.isFinishing()));
		JSONObject user = server.store.one("users", "username", "wangwu");
		assertEquals("13900139000", user.getString("userphone"));
		assertEquals("ww@example.com", user.getString("userEmail"));
		assertEquals(user.getString("userId"), Tool.getStringShared(Screens.app(), "userId"));
		assertEquals(user.getString("loveNo"), Tool.getStringShared(Screens.app(), "loveNo"));
		assertTrue(Screens.prefs("preferences").getBoolean("isLogining", false));
		assertEquals("登录成功", Screens.toast());

		// After the user info is cleared, a login by hand shows that the stored password works;
		// the username field is still filled, so the name outlives clearUserInfo.
		Tool.clearUserInfo(Screens.app());
		LoginActivity login = Screens.open(LoginActivity.class);
		assertEquals("wangwu", ((EditText) login.findViewById(R.id.username_edt)).getText().toString());
		((EditText) login.findViewById(R.id.password_edt)).setText("pass66");
		login.findViewById(R.id.ensure_login_btn).performClick();
		assertTrue(Net.await(() -> login.isFinishing()));
		assertEquals(user.getString("userId"), Tool.getStringShared(Screens.app(), "userId"));
	}

	/** in the order the screen checks them; a name already taken is refused by the server. */
	@Test
	public void eachFieldIsCheckedAndATakenNameIsRefused() {
		StubServer server = Old.server();
		RegisterActivity a = Screens.open(RegisterActivity.class);
		// c[0] is the expected toast and c[1..5] are the fields; each case keeps the earlier
		// fields valid, so the first check to fail is the named one, e.g. "w" passes the
		// empty-name check but fails the name format. Empty phone and email pass, so those two
		// fields are optional.
		String[][] cases = {
				{"请输入用户名", "", "", "", "pass66", "pass66"},
				{"用户名格式不正确", "w", "", "", "pass66", "pass66"},
				{"手机号格式有误", "wangwu", "12345", "", "pass66", "pass66"},
				{"邮箱格式错误", "wangwu", "", "ww@", "pass66", "pass66"},
				{"请输入密码", "wangwu", "", "", "", ""},
				{"密码格式不正确", "wangwu", "", "", "p 1", "p 1"},
				{"请再次输入密码", "wangwu", "", "", "pass66", ""}};
		for (String[] c : cases) {
			register(a, c[1], c[2], c[3], c[4], c[5]);
			assertEquals(c[0], Screens.toast());
		}
		// None of the seven cases sent a Register request.
		assertEquals(null, server.last("Register.ashx"));

		// zhangsan passes every local check, so the refusal comes from the server, and no login
		// follows: there is no Login request and userId stays empty.
		register(a, "zhangsan", "", "", "pass66", "pass66");
		assertTrue(Net.await(() -> "用户名已存在".equals(Screens.toast())));
		assertFalse(a.isFinishing());
		assertEquals(null, server.last("Login.ashx"));
		assertEquals("", Tool.getStringShared(Screens.app(), "userId"));
	}

	/** the share popup opens and 取消 closes it; 返回 goes to the login screen. */
	@Test
	public void shareOpensAPopupAndBackGoesToLogin() {
		Old.server();
		RegisterActivity a = Screens.open(RegisterActivity.class);
		a.findViewById(R.id.share_btn).performClick();
		// The popup is taken from the application's shadow, as the latest one shown.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(pop);
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.cancel_btn).performClick();
		assertFalse(pop.isShowing());

		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
		Intent back = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(back));
		// The back button finishes this screen and starts LoginActivity with
		// FLAG_ACTIVITY_CLEAR_TOP set.
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** an email typed with a trailing space is taken, without the space. */
	@Test
	public void anEmailWithATrailingSpaceIsTaken() {
		StubServer server = Old.server();
		RegisterActivity a = Screens.open(RegisterActivity.class);
		// The email ends with a space; the stored userEmail has the space trimmed.
		register(a, "wangwu", "", "ww@example.com ", "pass66", "pass66");
		assertTrue(Net.await(() -> server.store.one("users", "username", "wangwu") != null));
		assertEquals("ww@example.com", server.store.one("users", "username", "wangwu").getString("userEmail"));
	}
}
