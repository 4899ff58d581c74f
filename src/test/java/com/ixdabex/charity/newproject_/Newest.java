package com.ixdabex.charity.newproject_;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.utils.JsonUtils;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** What the tests of area 4 do as a user would: be logged in, pull a list, load its next page. */
public final class Newest {
    private Newest() {
    }

    /** Writes "loginInfo" for a user of the stand-in's store the way the app's login does (LoginActivity.saveUser). */
    public static void login(StubServer server, String userId) {
        String reply = "{\"success\":\"true\",\"data\":" + server.store.one("users", "userId", userId).toJSONString() + "}";
        LoginActivity.saveUser(new MyPreference(RuntimeEnvironment.getApplication()), JsonUtils.praseJsonUser(reply)).commit();
    }

    /** The screen the app started last, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Idles half a second, for a reply already sent to arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        Net.await(() -> System.currentTimeMillis() > end);
    }

    /** A finger drags down across v from near its top and lets go. */
    public static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Data rows of a list with a "load more" footer. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    public static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    public static String footerText(ListView list) {
        return ((TextView) footer(list).findViewById(R.id.xlistview_footer_hint_textview)).getText().toString();
    }

    /** Taps the list's "load more" footer and lets the screens' two-second delay pass. */
    public static void loadMore(ListView list) {
        footer(list).performClick();
        after(2100);
    }
}
