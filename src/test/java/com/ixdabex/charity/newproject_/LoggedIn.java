package com.ixdabex.charity.newproject_;

import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.utils.JsonUtils;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Writes "loginInfo" for a user of the stand-in's store the way the app's login does (LoginActivity.saveUser). */
public final class LoggedIn {
    private LoggedIn() {
    }

    public static void as(StubServer server, String userId) {
        String reply = "{\"success\":\"true\",\"data\":" + server.store.one("users", "userId", userId).toJSONString() + "}";
        LoginActivity.saveUser(new MyPreference(RuntimeEnvironment.getApplication()), JsonUtils.praseJsonUser(reply)).commit();
    }
}
