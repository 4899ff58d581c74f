package com.ixdabex.charity.activity.leftmenu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** What the account tests of area 1 share: typing, tapping, the last toast, the code the stand-in sent. */
final class Accounts {
    private Accounts() {
    }

    static void type(Activity a, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The newest code the stand-in sent to this phone or email (what the user reads off the SMS/mail). */
    static String code(StubServer server, String to) {
        List<JSONObject> rows = server.store.find("smscodes", c -> to.equals(c.getString("mobile")));
        return rows.get(rows.size() - 1).getString("code");
    }

    /** Logs in through the login screen opened by this intent; returns the screen once it has closed. */
    static LoginActivity logIn(Intent intent, String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_username_a01, name);
        type(login, R.id.login_password_a01, password);
        click(login, R.id.login_btn_a01);
        assertTrue(toast(), Net.await(login::isFinishing));
        return login;
    }
}
