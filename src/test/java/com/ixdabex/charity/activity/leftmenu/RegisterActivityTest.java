/*
 * Tests registration. It covers the phone path in three fragment steps (number, code, password)
 * and the email form. It also covers how the screen behaves with no phone permission, no network,
 * an outside broadcast, or a reply that arrives after the screen closed. Each test grants the
 * phone-state permission and opens the activity without extras, and page() idles the main looper
 * before reading the current fragment. sendCode and verify carry a phone through the first two
 * steps using the code the server recorded. On the password step, success saves the login state,
 * stores the user with an MD5 password, and loads a web login page before opening the home.
 */
package com.ixdabex.charity.activity.leftmenu;

import static com.ixdabex.charity.Screens.click;
import static com.ixdabex.charity.Screens.pause;
import static com.ixdabex.charity.Screens.text;
import static com.ixdabex.charity.Screens.toast;
import static com.ixdabex.charity.Screens.type;
import static com.ixdabex.charity.activity.leftmenu.Accounts.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.register.EmailRegisterFragment;
import com.ixdabex.charity.fragment.register.TelRegisterFragmentFirst;
import com.ixdabex.charity.fragment.register.TelRegisterFragmentSecond;
import com.ixdabex.charity.fragment.register.TelRegisterFragmentThird;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;
import com.ixdabex.charity.tools.Tools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** registration: RegisterActivity with its phone steps and the email form. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private StubServer server;
    private RegisterActivity reg;

    @Before
    public void start() {
        server = Net.server();
        // Granted before the screen opens. opensWithoutThePhonePermission later turns off the
        // telephony permission to check that the screen still opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        reg = Screens.open(RegisterActivity.class); // New_MyFragment opens it without extras
    }

    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return reg.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    private SharedPreferences login() {
        return reg.getSharedPreferences("loginInfo", 0);
    }

    /** Step 1 for this phone, up to the code page. */
    private void sendCode(String phone) {
        type(reg, R.id.tel_register_phoneNumber_edit, phone);
        click(reg, R.id.submit);
        // Waits for the code page, since the send-code request is answered asynchronously.
        assertTrue(toast(), Net.await(() -> page() instanceof TelRegisterFragmentSecond));
    }

    /** Step 2 with this code; tells whether it led to the password page. */
    private boolean verify(String code) {
        type(reg, R.id.register_verity_et, code);
        click(reg, R.id.check_submit);
        // Returns false instead of failing, so a caller can assert either outcome.
        return Net.await(() -> page() instanceof TelRegisterFragmentThird);
    }

    @Test
    public void aNewPhoneRegistersInThreeStepsIsLoggedInAndLogsInAgain() {
        // The screen's own register button is hidden while registering.
        assertEquals(View.GONE, reg.findViewById(R.id.register_btn).getVisibility());
        assertTrue(page() instanceof TelRegisterFragmentFirst);
        click(reg, R.id.submit);
        assertEquals("请输入手机号码", toast());

        sendCode("13900139000");
        assertEquals("13900139000", text(reg, R.id.register_tel_tv));
        // After the code is sent, the resend button counts down in seconds.
        assertTrue(text(reg, R.id.register_reset_verify_btn).endsWith("秒"));
        assertEquals("13900139000", page().getArguments().getString("phonenumber"));
        assertTrue(verify(code(server, "13900139000")));

        type(reg, R.id.register_password_edit, "abc12345");
        click(reg, R.id.register_finish_btn);
        // Finishing is awaited through isLogin, which is set once the server accepts the
        // registration.
        assertTrue(Net.await(() -> login().getBoolean("isLogin", false)));
        JSONObject user = server.store.one("users", "username", "13900139000");
        // The store keeps Tools.MD5 of the password, not the typed text.
        assertEquals(Tools.MD5("abc12345"), user.getString("password"));
        assertEquals("13900139000", user.getString("userphone"));
        assertEquals(user.getString("userId"), login().getString("userId", ""));
        assertEquals("13900139000", login().getString("userphone", ""));

        // the web login cookie page loads, then the newest home opens
        WebView web = reg.findViewById(R.id.webView1);
        String cookie = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the web login page with uid= set to the new user id, followed by
        // further parameters after the &.
        assertTrue(cookie, cookie.startsWith("http://appweb.sample-org.example/login.aspx?uid=" + user.getString("userId") + "&"));
        // Completing that page load by hand is what makes the activity open the newest home.
        shadowOf(web).getWebViewClient().onPageFinished(web, cookie);
        assertEquals(New_MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        // Clearing the login state and logging in again with the phone and password proves the
        // stored account works.
        login().edit().clear().commit();
        Intent again = new Intent(reg, LoginActivity.class).putExtra("activity", "mine");
        Accounts.logIn(again, "13900139000", "abc12345");
        assertEquals(user.getString("userId"), login().getString("userId", ""));
    }

    @Test
    public void eachPhoneStepChecksItsInputAndTheServersAnswer() {
        // Ten digits fail the local phone format check.
        type(reg, R.id.tel_register_phoneNumber_edit, "1390013900");
        click(reg, R.id.submit);
        assertEquals("手机号码格式不正确", toast());

        sendCode("13900139000");
        String first = code(server, "13900139000");
        click(reg, R.id.check_submit);
        assertEquals("请输入验证码", toast());
        type(reg, R.id.register_verity_et, "123");
        click(reg, R.id.check_submit);
        assertEquals("验证码应为4位", toast());
        // Picks a four-digit code sure to differ from the one sent: 0000, or 1111 when the real
        // code is 0000.
        String wrong = first.equals("0000") ? "1111" : "0000";
        type(reg, R.id.register_verity_et, wrong);
        click(reg, R.id.check_submit);
        assertTrue(Net.await(() -> "验证码错误".equals(toast())));
        // After a wrong code the page stays on step two.
        assertTrue(page() instanceof TelRegisterFragmentSecond);

        // a resent code is the one that counts
        click(reg, R.id.register_reset_verify_btn);
        // A second row in smscodes shows that the resend reached the server, and its categoryid is
        // checksend.
        assertTrue(Net.await(() -> server.store.table("smscodes").size() == 2));
        assertEquals("checksend", server.last("sms/smsapi.ashx").get("categoryid"));
        pause(200); // the reply, stored before it is sent, reaches the page
        // Success with the code now read for this phone shows that the resent code is accepted.
        assertTrue(verify(code(server, "13900139000")));

        // Five characters fail the length check. Then a space fails the character rule. Neither
        // submission reaches Register.ashx.
        type(reg, R.id.register_password_edit, "abc12");
        click(reg, R.id.register_finish_btn);
        assertEquals("密码长度应为6-20位", toast());
        type(reg, R.id.register_password_edit, "abc 12345");
        click(reg, R.id.register_finish_btn);
        assertEquals("密码格式不正确，请输入6-20位字母或数字", toast());
        assertNull(server.last("Register.ashx"));
    }

    @Test
    public void aRegisteredPhoneIsRefusedAtTheLastStep() {
        // A phone that already has an account passes steps one and two and is refused only on
        // finishing. The users table still holds its two accounts.
        sendCode("13800138001");
        assertTrue(verify(code(server, "13800138001")));
        type(reg, R.id.register_password_edit, "abc12345");
        click(reg, R.id.register_finish_btn);
        assertTrue(Net.await(() -> "该手机号已注册".equals(toast())));
        assertTrue(page() instanceof TelRegisterFragmentThird);
        assertTrue(!login().getBoolean("isLogin", false));
        assertEquals(2, server.store.table("users").size());
    }

    @Test
    public void theLastStepShowsThePasswordAsTextAndNoSpinnerStaysAfterARefusalOrAFailure() {
        sendCode("13900139000");
        assertTrue(verify(code(server, "13900139000")));
        click(reg, R.id.toggle_);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) reg.findViewById(R.id.register_password_edit)).getInputType());
        type(reg, R.id.register_password_edit, "abc 12345");
        click(reg, R.id.register_finish_btn);
        // A locally refused password must not leave the progress dialog showing.
        assertFalse(Screens.dialog().isShowing());
        type(reg, R.id.register_password_edit, "abc12345");
        // With the server down, the request fails and shows the no-network string, and the dialog
        // must be closed again.
        Screens.serverDown();
        click(reg, R.id.register_finish_btn);
        assertTrue(Net.await(() -> reg.getString(R.string.VOLLORY_NONETWORK).equals(toast())));
        assertFalse(Screens.dialog().isShowing());
    }

    @Test
    public void theEmailTabRegistersAnEmailAndTheBackButtonCloses() {
        // On the email tab, a bad address is refused locally. A valid one registers, logs in,
        // stores the MD5 password under userEmail, and opens the home.
        click(reg, R.id.register_email);
        assertTrue(page() instanceof EmailRegisterFragment);
        type(reg, R.id.email_edit, "wangwu@example");
        type(reg, R.id.register_password_edit, "abc12345");
        click(reg, R.id.submit);
        assertEquals("邮箱格式不正确", toast());
        type(reg, R.id.email_edit, "wangwu@example.com");
        click(reg, R.id.submit);
        assertTrue(Net.await(() -> login().getBoolean("isLogin", false)));
        JSONObject user = server.store.one("users", "userEmail", "wangwu@example.com");
        assertEquals(Tools.MD5("abc12345"), user.getString("password"));
        assertEquals(user.getString("userId"), login().getString("userId", ""));
        assertEquals(New_MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        // Switching back to the phone tab shows step one, and back finishes the screen.
        click(reg, R.id.register_tel);
        assertTrue(page() instanceof TelRegisterFragmentFirst);
        click(reg, R.id.back_img);
        assertTrue(reg.isFinishing());
    }

    @Test
    public void opensWithoutThePhonePermission() {
        // A new screen opened with the telephony permission off must still reach step one.
        shadowOf((TelephonyManager) reg.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        reg = Screens.open(RegisterActivity.class);
        assertTrue(page() instanceof TelRegisterFragmentFirst);
    }

    @Test
    public void withoutANetworkNoCodeIsAsked() {
        // Offline, the toast shows at once, the page stays on step one, and no code request is
        // logged.
        Screens.offline();
        type(reg, R.id.tel_register_phoneNumber_edit, "13900139000");
        click(reg, R.id.submit);
        assertEquals("网络连接不可用，请检查网络设置", toast());
        assertTrue(page() instanceof TelRegisterFragmentFirst);
        assertNull(server.last("sms/smsapi.ashx"));
    }

    /** a "register" broadcast from outside the app moves no step. */
    @Test
    public void aRegisterBroadcastFromOutsideMovesNoStep() {
        // A broadcast with action register, state 3 and a phone, sent through the application,
        // must leave the page on step one.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("register").putExtra("state", 3).putExtra("phonenumber", "13900139000"));
        assertTrue(page() instanceof TelRegisterFragmentFirst);
    }

    /** the code's answer, come after the screen was left, is dropped. */
    @Test
    public void aVerifyReplyAfterLeavingIsDropped() throws InterruptedException {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        reg = c.get();
        sendCode("13900139000");
        type(reg, R.id.register_verity_et, code(server, "13900139000"));
        reg.findViewById(R.id.check_submit).performClick();
        // Polls up to about three seconds (300 × 10 ms) until the latest SMS request is the verify
        // one.
        for (int i = 0; i < 300 && !"verify".equals(server.last("sms/smsapi.ashx").get("categoryid")); i++) Thread.sleep(10);
        // The extra wait gives the server's answer time to be posted before the activity is torn
        // down.
        Thread.sleep(300);
        c.pause().stop().destroy(); // the reply reaches the main looper only now
        // pause gives the late reply its chance to run against the destroyed activity; the test
        // passes only if that throws nothing.
        pause(300);
        assertTrue(reg.isDestroyed());
    }
}
