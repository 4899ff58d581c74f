/*
 * Registers the app with the WeChat SDK each time a broadcast reaches this receiver, reading the
 * app id from the private "weixin" shared preferences.
 */
package com.ixdabex.charity.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {
    private SharedPreferences wxPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The id is looked up again on every broadcast, so a value saved later is picked up. When
        // no appId was saved, the getString default is passed instead.
        wxPreferences = context.getSharedPreferences("weixin",
                Context.MODE_PRIVATE);
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp(wxPreferences.getString("appId", ""));
        // Reads the preference a second time only to print it to standard output.
        System.out.println("AppRegister==appId--"+wxPreferences.getString("appId", ""));
    }
}
