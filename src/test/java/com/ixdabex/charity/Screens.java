package com.ixdabex.charity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.utils.JsonUtils;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** What a screen shows and where it goes, a user's typing, taps and drags, time passing, and the login/network state the tests need. */
public final class Screens {
    /** The screens opened through open() or kept(); closeAll() destroys this test's. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** The visible texts under v, each followed by '|'. */
    public static String shown(View v) {
        StringBuilder b = new StringBuilder();
        texts(v, '|', b);
        return b.toString();
    }

    public static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** The visible texts under v (its screen laid out first), one a line. */
    public static String lines(View v) {
        layout(v.getRootView());
        StringBuilder b = new StringBuilder();
        texts(v, '\n', b);
        return b.toString();
    }

    public static String lines(Activity a) {
        return lines(a.getWindow().getDecorView());
    }

    private static void texts(View v, char end, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append(end);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), end, b);
        }
    }

    /** The texts of every row the list's adapter gives (header and footer too), one a line, as they would be shown. */
    public static String rows(AbsListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), '\n', b);
        return b.toString();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the screen out, as a frame would, at its window's size (480x800 until it has one). */
    public static void layout(View root) {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    /** Scrolls the list to show the given row (laid out before and after, as a frame would). */
    public static void scrollTo(AbsListView list, int position) {
        layout(list.getRootView());
        list.setSelection(position);
        layout(list.getRootView());
    }

    public static void type(Activity a, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger put on v at y0 (its screen laid out first), dragged to y1 and lifted. */
    public static void drag(View v, float y0, float y1) {
        layout(v.getRootView());
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The text of the last toast shown ("null" when none). */
    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The screen the app started last (from any context), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen started last by a (or by the application), or null. */
    public static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : next();
    }

    public static String target(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    /** Lets the given time pass on the main looper (delayed handlers, auto scroll). */
    public static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Opens cls with extras (name, then a String, int, boolean or Bundle value) as its callers do. */
    public static <T extends Activity> T open(Class<T> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
            else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
            else if (v instanceof Bundle) intent.putExtra((String) extras[i], (Bundle) v);
            else intent.putExtra((String) extras[i], (String) v);
        }
        return kept(Robolectric.buildActivity(cls, intent).setup()).get();
    }

    public static <C extends ActivityController<?>> C kept(C controller) {
        OPENED.removeIf(c -> c.get().getApplication() != app());
        OPENED.add(controller);
        return controller;
    }

    /**
     * Leaves this test's screens as a user does. A hub's carousel thread stops only in onDestroy; left running, its page
     * turn can lay out the hub's open menu while Robolectric sets up a later test without an application, and throw there.
     */
    public static void closeAll() {
        for (ActivityController<?> c : OPENED) {
            Activity a = c.get();
            if (a.getApplication() != app() || a.isDestroyed()) continue;
            if (a.isResumed()) c.pause();
            c.stop().destroy();
        }
        OPENED.clear();
    }

    /** Lets ms pass on the main looper, drawing the screen each frame so scrolling animations (the drawer) run. */
    public static void frames(Activity a, int ms) {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            root.draw(new Canvas(bitmap));
        }
    }

    /** Waits ms of real time for replies that change nothing visible. */
    public static void pause(int ms) {
        long end = System.currentTimeMillis() + ms;
        Net.await(() -> System.currentTimeMillis() > end);
    }

    /** Writes "loginInfo" for a stored user the way LoginActivity does after a successful login. */
    public static void loggedIn(StubServer server, String userId) {
        String reply = "{\"success\":\"true\",\"data\":" + server.store.one("users", "userId", userId).toJSONString() + "}";
        LoginActivity.saveUser(new MyPreference(RuntimeEnvironment.getApplication()), JsonUtils.praseJsonUser(reply)).commit();
    }

    /** No network: the device reports none and no server can be reached (the next Net.server() undoes the latter). */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        serverDown();
    }

    /** The server can't be reached (the network is up); the next Net.server() undoes it. */
    public static void serverDown() {
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
