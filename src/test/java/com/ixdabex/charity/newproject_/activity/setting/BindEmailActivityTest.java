/*
 * Binds an email to user 1002 through BindEmailActivity against the stub server. A string without
 * an @ is refused with a toast at once and the screen stays open. A well-formed address is sent
 * and the screen finishes. The user record then holds the new userEmail, and loginInfo's bindyx
 * key becomes "1".
 */
package com.ixdabex.charity.newproject_.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** binding an email to the logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class BindEmailActivityTest {

    @Test
    public void wrongEmailIsRefusedARightOneIsBound() {
        StubServer server = Net.server();
        Screens.loggedIn(server, "1002");
        BindEmailActivity screen = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        TextView email = (TextView) screen.findViewById(R.id.email_edit);
        email.setText("lisi.example.com");
        screen.findViewById(R.id.submit).performClick();
        // The toast is read without awaiting, so the format check runs synchronously before any
        // request.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        email.setText("lisi@example.com");
        screen.findViewById(R.id.submit).performClick();
        // Finishing is awaited because it follows the server's reply; the success toast is read
        // only afterwards.
        assertTrue(Net.await(screen::isFinishing));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        JSONObject user = server.store.one("users", "userId", "1002");
        assertEquals("lisi@example.com", user.getString("userEmail"));
        assertEquals("1", screen.getSharedPreferences("loginInfo", 0).getString("bindyx", ""));
    }
}
