/*
 * Drives the password-reset screen end to end under Robolectric. Each test starts at the login
 * screen, follows its forgotten-password link, and builds the reset activity from the intent that
 * link started. The steps are fragments swapped into one container, so page() idles the main
 * looper before reading which fragment is current. reset() finishes either the phone path or the
 * email path: it types the code the server recorded for that address, checks the success toast,
 * and returns the intent back to login, which Accounts.logIn then uses to prove the new password
 * works.
 */
package com.ixdabex.charity.activity.leftmenu;

import static com.ixdabex.charity.Screens.click;
import static com.ixdabex.charity.Screens.toast;
import static com.ixdabex.charity.Screens.type;
import static com.ixdabex.charity.activity.leftmenu.Accounts.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdEmailFragmentFirst;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdEmailFragmentSecond;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdFragmentFirst;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdFragmentSecond;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** password reset: ForgetPwdActivity, its first steps and second steps. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    /**
     * Obtained in start() before any screen opens; its store holds the users, passwords and codes
     * that the assertions read.
     */
    private StubServer server;
    private ForgetPwdActivity forget;

    @Before
    public void start() {
        server = Net.server();
        // Opened as if from the mine entry. The forgot link must start ForgetPwdActivity, and that
        // started intent is what the reset activity is built with, so any extras the link adds
        // reach it.
        LoginActivity login = Screens.open(LoginActivity.class, "activity", "mine");
        click(login, R.id.login_forget);
        forget = Robolectric.buildActivity(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /**
     * Fragment transactions run on the main looper, so idling it first makes findFragmentById see
     * the step just switched to rather than the one before.
     */
    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return forget.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Types the code the stand-in sent and the new password; returns the login screen the reset opens. */
    private Intent reset(String to, String password) {
        // code(server, to) reads the code the server holds for this phone or email, so the test
        // never has to know how codes are made.
        type(forget, R.id.message_edit, code(server, to));
        type(forget, R.id.register_emailpwd_edit, password);
        click(forget, R.id.submit_set_btn);
        // The server answers off the main thread, so the success toast is polled with Net.await
        // instead of being read once.
        assertTrue(toast(), Net.await(() -> "密码修改成功".equals(toast())));
        Intent next = shadowOf(forget).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The intent back to login carries activity=forget2; callers pass it to Accounts.logIn to
        // log in with the new password.
        assertEquals("forget2", next.getStringExtra("activity"));
        return next;
    }

    @Test
    public void aPhoneResetLetsTheUserLogInWithTheNewPassword() {
        // The phone path is the first step shown. Submitting with an empty number must stop at a
        // local check.
        assertTrue(page() instanceof ForgetPwdFragmentFirst);
        click(forget, R.id.submit);
        assertEquals("请输入手机号码", toast());
        type(forget, R.id.tel_register_phoneNumber_edit, "13800138001");
        click(forget, R.id.submit);
        assertTrue(Net.await(() -> page() instanceof ForgetPwdFragmentSecond));
        // userid 1001 in the second step's arguments is the account the server has for
        // 13800138001. It is the same id checked in the saved login state at the end.
        assertEquals("1001", page().getArguments().getString("userid"));
        // Once the code is sent, the resend control shows a countdown ending in the seconds unit.
        assertTrue(Screens.text(forget, R.id.reset_verify).endsWith("秒"));

        Intent login = reset("13800138001", "newpass1");
        Accounts.logIn(login, "zhangsan", "newpass1");
        // The id saved in loginInfo after logging in is 1001, so the reset account and the
        // logged-in account agree.
        assertEquals("1001", forget.getSharedPreferences("loginInfo", 0).getString("userId", ""));
    }

    @Test
    public void anEmailResetLetsTheUserLogInWithTheNewPassword() {
        click(forget, R.id.email_find);
        assertTrue(page() instanceof ForgetPwdEmailFragmentFirst);
        // An address with no dot after the @ is refused locally with the format toast, before any
        // request.
        type(forget, R.id.email_edit, "zhangsan@example");
        click(forget, R.id.submit);
        assertEquals("邮箱格式不正确", toast());
        type(forget, R.id.email_edit, "zhangsan@example.com");
        click(forget, R.id.submit);
        assertTrue(Net.await(() -> page() instanceof ForgetPwdEmailFragmentSecond));
        assertEquals("zhangsan@example.com", page().getArguments().getString("email"));

        Intent login = reset("zhangsan@example.com", "mail2024");
        // The email reset is proved by logging in with the address itself as the account name.
        Accounts.logIn(login, "zhangsan@example.com", "mail2024");
        assertEquals("1001", forget.getSharedPreferences("loginInfo", 0).getString("userId", ""));

        // Switching to the phone tab goes back to the phone first step, and the back image then
        // finishes the activity.
        click(forget, R.id.tel_find);
        assertTrue(page() instanceof ForgetPwdFragmentFirst);
        click(forget, R.id.back_img);
        assertTrue(forget.isFinishing());
    }

    @Test
    public void anUnknownPhoneAWrongCodeOrABadPasswordChangeNothing() {
        // The server has no user for this number, so the not-registered toast appears and the
        // screen stays on step one.
        type(forget, R.id.tel_register_phoneNumber_edit, "13900139000");
        click(forget, R.id.submit);
        assertTrue(Net.await(() -> "该手机号未注册".equals(toast())));
        assertTrue(page() instanceof ForgetPwdFragmentFirst);

        type(forget, R.id.tel_register_phoneNumber_edit, "13800138002");
        click(forget, R.id.submit);
        assertTrue(Net.await(() -> page() instanceof ForgetPwdFragmentSecond));
        // The password as stored before any attempt; it is compared after the wrong code to show
        // that nothing changed.
        String stored = server.store.one("users", "userId", "1002").getString("password");
        click(forget, R.id.submit_set_btn);
        assertEquals("请输入验证码", toast());
        // Any non-empty code passes the presence check, so the next refusals come from the
        // password checks.
        type(forget, R.id.message_edit, "12");
        click(forget, R.id.submit_set_btn);
        assertEquals("请输入新密码", toast());
        // The space breaks the 6-20 letters-or-digits rule, even though the length is within
        // range.
        type(forget, R.id.register_emailpwd_edit, "new pass");
        click(forget, R.id.submit_set_btn);
        assertEquals("密码格式不正确，请输入6-20位字母或数字", toast());
        // The latest request logged for this endpoint carries no pwd parameter, so none of the
        // locally refused submissions reached the server.
        assertNull(server.last("Personal/MyApply.ashx").params.get("pwd"));
        type(forget, R.id.register_emailpwd_edit, "newpass1");
        click(forget, R.id.submit_set_btn);
        // "12" is not the code that was sent, so the server refuses it. The stored password stays
        // the same and no login screen is started.
        assertTrue(Net.await(() -> "验证码错误".equals(toast())));
        assertEquals(stored, server.store.one("users", "userId", "1002").getString("password"));
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void theShownNewPasswordStaysATextField() {
        type(forget, R.id.tel_register_phoneNumber_edit, "13800138001");
        click(forget, R.id.submit);
        assertTrue(Net.await(() -> page() instanceof ForgetPwdFragmentSecond));
        // The toggle changes the new-password field's input type to text with the visible-password
        // variation, which is the OR of the two constants.
        click(forget, R.id.toggle_);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) forget.findViewById(R.id.register_emailpwd_edit)).getInputType());
    }

    @Test
    public void withoutANetworkNoCodeIsAsked() {
        // With no network, the toast is read at once with no wait, and no request to the endpoint
        // is logged.
        Screens.offline();
        type(forget, R.id.tel_register_phoneNumber_edit, "13800138001");
        click(forget, R.id.submit);
        assertEquals("网络连接不可用，请检查网络设置", toast());
        assertNull(server.last("Personal/MyApply.ashx"));
    }
}
