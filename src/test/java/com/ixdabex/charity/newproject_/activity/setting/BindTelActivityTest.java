/*
 * Walks BindTelActivity through binding a phone for user 1002. A malformed number shows a message
 * in the error view. A valid number starts the button's countdown and has the stub server store an
 * SMS code. A wrong code is rejected in the error view, and the stored code finishes the screen.
 * Success is read from the user's userphone in the store and the bindsj key in loginInfo.
 */
package com.ixdabex.charity.newproject_.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** binding a phone with the code the stand-in sends. */
@RunWith(RobolectricTestRunner.class)
public class BindTelActivityTest {

    @Test
    public void codeFromTheSmsBindsThePhone() {
        StubServer server = Net.server();
        Screens.loggedIn(server, "1002");
        BindTelActivity screen = Robolectric.buildActivity(BindTelActivity.class).setup().get();
        TextView phone = (TextView) screen.findViewById(R.id.phone_edit);
        TextView error = (TextView) screen.findViewById(R.id.error);
        phone.setText("1391111");
        screen.findViewById(R.id.get_verity).performClick();
        // A seven-digit number fails the format check, and the error view shows the message
        // synchronously.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("手机号码格式错误", error.getText().toString());
        phone.setText("13911112222");
        screen.findViewById(R.id.get_verity).performClick();
        // Idling runs the posted countdown start before the button's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // the countdown has begun; a frame drawn meanwhile moves Robolectric's clock on by a millisecond
        String countdown = ((TextView) screen.findViewById(R.id.get_verity)).getText().toString();
        assertTrue(countdown, countdown.matches("(60|59)秒"));
        // The code is read from the server's smscodes table for this mobile; the await covers the
        // request's delay.
        assertTrue(Net.await(() -> !server.store.find("smscodes", c -> "13911112222".equals(c.getString("mobile"))).isEmpty()));
        String code = server.store.find("smscodes", c -> "13911112222".equals(c.getString("mobile"))).get(0).getString("code");
        TextView codeEdit = (TextView) screen.findViewById(R.id.verity_code_edit);
        // The wrong code is made to differ from the real one: 1111 if the real code is 0000, else
        // 0000.
        codeEdit.setText(code.equals("0000") ? "1111" : "0000");
        screen.findViewById(R.id.submit).performClick();
        assertTrue(Net.await(() -> "验证码错误".equals(error.getText().toString())));
        assertFalse(screen.isFinishing());
        codeEdit.setText(code);
        screen.findViewById(R.id.submit).performClick();
        // Only the stored code finishes the screen; the wrong one left it open.
        assertTrue(Net.await(screen::isFinishing));
        assertEquals("13911112222", server.store.one("users", "userId", "1002").getString("userphone"));
        assertEquals("1", screen.getSharedPreferences("loginInfo", 0).getString("bindsj", ""));
    }
}
