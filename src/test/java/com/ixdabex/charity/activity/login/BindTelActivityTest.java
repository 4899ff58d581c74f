/*
 * Robolectric tests of BindTelActivity and BindTelSuccessActivity for user 1002, whom start() logs
 * in against a fresh test server before each test. The helpers type into fields, click and idle
 * the main looper, and read the latest toast. sendCode asks for a code and reads it from the
 * server's smscodes table, so a test can type the valid code or a deliberately wrong one. The
 * first test follows the whole path from MainActivity's dialog to the profile; the others check
 * refusals that leave the stored phone unchanged.
 */
package com.ixdabex.charity.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** binding a phone after a third-party login: BindTelActivity and BindTelSuccessActivity. */
@RunWith(RobolectricTestRunner.class)
public class BindTelActivityTest {
    private StubServer server;
    /**
     * This field is set by open() or by the first test, and every helper acts on it, so it must be
     * set before they run.
     */
    private BindTelActivity bind;

    @Before
    public void start() {
        server = Net.server();
        Screens.loggedIn(server, "1002");
    }

    private void open() {
        bind = Screens.open(BindTelActivity.class); // MainActivity's dialog opens it without extras
    }

    private void type(int id, String text) {
        ((TextView) bind.findViewById(id)).setText(text);
    }

    private void click(int id) {
        bind.findViewById(id).performClick();
        // Runs the work the click posted to the main looper, so the toast or view change exists
        // when the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // Idles first, so a toast posted by a click or a reply is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks a code for this phone and returns the one the stand-in sent. */
    private String sendCode(String phone) {
        type(R.id.phone_edit, phone);
        click(R.id.reset_verify_btn);
        // Awaits the first code row for this phone. The next lines take the last row, so a second
        // request for the same phone returns the newest code.
        assertTrue(Net.await(() -> !server.store.find("smscodes", c -> phone.equals(c.getString("mobile"))).isEmpty()));
        List<JSONObject> rows = server.store.find("smscodes", c -> phone.equals(c.getString("mobile")));
        return rows.get(rows.size() - 1).getString("code");
    }

    @Test
    public void theStartsDialogLeadsToBindingAPhoneWhichTheProfileThenShows() {
        MainActivity main = Screens.open(MainActivity.class, "from", "third");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bind_sure).performClick();
        // Built from the intent MainActivity started, so the screen gets the extras the dialog
        // passed.
        bind = Robolectric.buildActivity(BindTelActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        click(R.id.reset_verify_btn);
        assertEquals("请输入手机号码", toast());
        String code = sendCode("13900139001");
        // Once a code is sent, the button shows a countdown ending in 秒 (seconds).
        assertTrue(((TextView) bind.findViewById(R.id.reset_verify_btn)).getText().toString().endsWith("秒"));
        click(R.id.bind_sure);
        assertEquals("请输入验证码", toast());
        type(R.id.register_verity_et, code);
        click(R.id.bind_sure);
        // The bind flag in the store and the started success screen are both awaited, because the
        // reply arrives asynchronously.
        assertTrue(Net.await(() -> "1".equals(server.store.one("users", "userId", "1002").getString("bindsj"))
                && shadowOf(bind).peekNextStartedActivity() != null));
        assertEquals("13900139001", server.store.one("users", "userId", "1002").getString("userphone"));
        // The new phone is also saved locally in the loginInfo preferences; mode 0 is
        // MODE_PRIVATE.
        assertEquals("13900139001", bind.getSharedPreferences("loginInfo", 0).getString("userphone", ""));

        Intent next = shadowOf(bind).getNextStartedActivity();
        BindTelSuccessActivity done = Robolectric.buildActivity(BindTelSuccessActivity.class, next).setup().get();
        // The success screen hides back, collect and share, which leaves bind_return as its way
        // on.
        assertEquals(View.GONE, done.findViewById(R.id.back_img).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.collect_img).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.share_img).getVisibility());
        done.findViewById(R.id.bind_return).performClick();
        EditPersonalInfoActivity edit = Robolectric.buildActivity(EditPersonalInfoActivity.class,
                shadowOf(done).getNextStartedActivity()).setup().get();
        // The profile opened from the success screen shows the newly bound number.
        assertEquals("13900139001", ((TextView) edit.findViewById(R.id.new_tel)).getText().toString());
    }

    @Test
    public void aBadPhoneAWrongCodeOrAPhoneOfAnotherUserBindNothing() {
        open();
        type(R.id.phone_edit, "1390013900");
        click(R.id.reset_verify_btn);
        assertEquals("手机号码格式不正确", toast());
        // A 10-digit number is rejected locally, so no request reaches sms/smsapi.ashx.
        assertNull(server.last("sms/smsapi.ashx"));

        String code = sendCode("13900139001");
        // Types a code that is sure to be wrong: "1111" if the real code is "0000", otherwise
        // "0000".
        type(R.id.register_verity_et, code.equals("0000") ? "1111" : "0000");
        click(R.id.bind_sure);
        assertTrue(Net.await(() -> "验证码错误".equals(toast())));

        code = sendCode("13800138001"); // zhangsan's phone
        type(R.id.register_verity_et, code);
        click(R.id.bind_sure);
        // The server refuses a phone that is already bound to another account.
        assertTrue(Net.await(() -> "已被其他账号绑定".equals(toast())));
        // User 1002 keeps the earlier phone 13800138002, and no screen is started.
        assertEquals("13800138002", server.store.one("users", "userId", "1002").getString("userphone"));
        assertNull(shadowOf(bind).getNextStartedActivity());
        click(R.id.back_img);
        assertTrue(bind.isFinishing());
    }

    @Test
    public void withoutANetworkNoCodeIsAsked() {
        open();
        Screens.offline();
        type(R.id.phone_edit, "13900139001");
        click(R.id.reset_verify_btn);
        // Offline, the screen shows the no-network toast and sends no SMS request.
        assertEquals("网络连接不可用，请检查网络设置", toast());
        assertNull(server.last("sms/smsapi.ashx"));
    }
}
