/*
 * Tests what the application sets up at process start and how it handles a push notification tap.
 * The first test checks the image loader, the stored network state, and that a push registration
 * is broadcast to the app's screens. The second feeds a custom message to the push agent's click
 * handler and follows the resulting intent into the web detail screen.
 */
package com.ixdabex.charity.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the application. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void processStartSetsUpImagesNetworkStateAndPush() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        // mNetWorkState holds a nonzero value once the application has started.
        assertNotEquals(0, MyApplication.mNetWorkState);
        // a registration with the push service is told to the app's screens
        PushAgent.getInstance(app).getRegisterCallback().onRegistered("device-1");
        // The registration broadcast is the first broadcast the application sent.
        assertEquals(MyApplication.CALLBACK_RECEIVER_ACTION, shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void tappingAPushNotificationOpensTheWebDetailWithItsUrl() {
        Net.server();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        UMessage msg = new UMessage();
        msg.custom = "http://web.charity.example/H5page/Member/SysMessage.aspx?id=7";
        PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(GybMainDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("notification", next.getStringExtra("from"));
        // The flags are exactly NEW_TASK, which Android needs for a screen started from the
        // application context rather than from another screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
        GybMainDetailActivity page = Robolectric.buildActivity(GybMainDetailActivity.class, next).setup().get();
        // The message's custom text is the url the web view loads.
        assertEquals(msg.custom, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
