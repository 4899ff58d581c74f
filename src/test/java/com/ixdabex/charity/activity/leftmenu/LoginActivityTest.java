/*
 * Tests the login screen: where a successful login sends the user, the state it writes to
 * loginInfo, its links, and its refusals. start() gets the server before each test. started()
 * reads the next intent an activity launched and names its target through Screens.target. The
 * first test goes from the main screen's find tab to login and back. It shows that a login reached
 * from a tab only finishes, and that the tab then opens its page instead of the login gate.
 */
package com.ixdabex.charity.activity.leftmenu;

import static com.ixdabex.charity.Screens.click;
import static com.ixdabex.charity.Screens.toast;
import static com.ixdabex.charity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** the login screen; the drawer's and the newest "mine" tab's logins are in MainActivityTest and New_MainActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Its request log lets tests check that the local field checks stopped a login before any
     * request was made.
     */
    private StubServer server;

    @Before
    public void start() {
        server = Net.server();
    }

    /**
     * Used with assertNull to show that a login started nothing and only finished.
     */
    private static String started(android.app.Activity a) {
        return Screens.target(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aLoginFromTheFindTabWritesTheStateTheTabThenReads() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.find).performClick();
        // Idling lets the tab switch posted to the main looper finish before its foot_print entry
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.foot_print).performClick();
        // For a guest, the entry opens the login gate with activity=foot_print, which names where
        // to return.
        Intent gate = shadowOf(main).getNextStartedActivity();
        assertEquals("foot_print", gate.getStringExtra("activity"));
        // The main screen is paused and stopped as if the login screen covered it; it is restarted
        // once the login is done.
        controller.pause().stop();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, gate).setup().get();
        type(login, R.id.login_username, "lisi");
        type(login, R.id.login_password, "abc1234");
        click(login, R.id.login_btn);
        // abc1234 is the wrong password for this account, so the wrong-password toast appears, the
        // screen stays open and isLogin is still false.
        assertTrue(Net.await(() -> "密码错误".equals(toast())));
        assertFalse(login.isFinishing());
        SharedPreferences state = login.getSharedPreferences("loginInfo", 0);
        assertFalse(state.getBoolean("isLogin", false));

        // With the right password the screen finishes itself, and the saved state holds that
        // user's id 1002 and phone.
        type(login, R.id.login_password, "abc123");
        click(login, R.id.login_btn);
        assertTrue(Net.await(login::isFinishing));
        assertEquals("登录成功", toast());
        assertTrue(state.getBoolean("isLogin", false));
        assertEquals("1002", state.getString("userId", ""));
        assertEquals("13800138002", state.getString("userphone", ""));
        assertNull(started(login)); // back to the tab it came from

        controller.restart().resume();
        main.findViewById(R.id.foot_print).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // Now logged in, the same entry opens the detail page with from=foot_print instead of the
        // gate.
        assertEquals(GybMainDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("foot_print", page.getStringExtra("from"));
    }

    @Test
    public void aWebPageThatClosedForTheLoginOpensAgain() {
        // Logging in with activity=together and a url reopens the detail page for that same url,
        // with from=lv_.
        LoginActivity login = Accounts.logIn(new Intent().putExtra("activity", "together")
                .putExtra("url", "http://web.charity.example/H5page/Together.aspx?id=7"), "13800138001", "123456");
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(GybMainDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("lv_", back.getStringExtra("from"));
        assertEquals("http://web.charity.example/H5page/Together.aspx?id=7", back.getStringExtra("url"));
    }

    @Test
    public void forgottenPasswordAndRegisterOpenTheirScreens() {
        LoginActivity login = Screens.open(LoginActivity.class, "activity", "mine");
        click(login, R.id.login_forget);
        assertEquals(ForgetPwdActivity.class.getName(), started(login));
        click(login, R.id.register_btn);
        assertEquals(RegisterActivity.class.getName(), started(login));
        click(login, R.id.back_img);
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyFieldsAnUnknownUserAFailedOrNoNetworkLeaveTheGuestOnTheScreen() throws Exception {
        LoginActivity login = Screens.open(LoginActivity.class, "activity", "seek_help");
        click(login, R.id.login_btn);
        assertEquals("请输入账号", toast());
        type(login, R.id.login_username, "wangwu");
        click(login, R.id.login_btn);
        assertEquals("请输入密码", toast());
        // Both empty-field checks run before any request to Login.ashx.
        assertNull(server.last("Login.ashx"));

        type(login, R.id.login_password, "123456");
        click(login, R.id.login_btn);
        // A username the server does not know gets the unknown-user toast.
        assertTrue(Net.await(() -> "用户名不存在".equals(toast())));

        try (ServerSocket free = new ServerSocket(0)) { // the server is out of reach
            // The socket is closed when the try ends, leaving http.proxyPort naming a port with
            // nothing listening. The next login is expected to fail with the failure toast, and
            // the progress dialog must not stay showing.
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        }
        click(login, R.id.login_btn);
        assertTrue(Net.await(() -> "登录失败，请稍后再试".equals(toast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Offline is tried last and read with no wait, since that check is made before sending.
        Screens.offline();
        click(login, R.id.login_btn);
        assertEquals("网络连接不可用，请检查网络设置", toast());
        assertFalse(login.isFinishing());
        assertFalse(login.getSharedPreferences("loginInfo", 0).getBoolean("isLogin", false));
    }
}
