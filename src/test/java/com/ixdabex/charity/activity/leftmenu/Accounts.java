package com.ixdabex.charity.activity.leftmenu;

import static com.ixdabex.charity.Screens.click;
import static com.ixdabex.charity.Screens.toast;
import static com.ixdabex.charity.Screens.type;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;

import java.util.List;

import org.robolectric.Robolectric;

import stub.StubServer;

/** What the account tests share: the code the stand-in sent, a login through the login screen. */
final class Accounts {
    private Accounts() {
    }

    /** The newest code the stand-in sent to this phone or email (what the user reads off the SMS/mail). */
    static String code(StubServer server, String to) {
        List<JSONObject> rows = server.store.find("smscodes", c -> to.equals(c.getString("mobile")));
        return rows.get(rows.size() - 1).getString("code");
    }

    /** Logs in through the login screen opened by this intent; returns the screen once it has closed. */
    static LoginActivity logIn(Intent intent, String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.login_username, name);
        type(login, R.id.login_password, password);
        click(login, R.id.login_btn);
        assertTrue(toast(), Net.await(login::isFinishing));
        return login;
    }
}
