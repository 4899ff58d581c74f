package com.ixdabex.charity.activity.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Tests of area 3: what a list screen shows, and a finger's pull on it. */
public final class Lists {
    private Lists() {
    }

    /** Lays the screen out (at its window's size) and gives its visible texts, one a line. */
    public static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    public static String shown(View root) {
        layout(root);
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    public static void layout(View root) {
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Scrolls the list to show the given row (laid out before and after, as a frame would). */
    public static void scrollTo(AbsListView list, int position) {
        layout(list.getRootView());
        list.setSelection(position);
        layout(list.getRootView());
    }

    /** The texts of every row the list's adapter gives, as they would be shown. */
    public static String rows(AbsListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) collect(list.getAdapter().getView(i, null, list), out);
        return out.toString();
    }

    /** The view with this id in the row the list's adapter gives for position (its click listeners set). */
    public static View row(AbsListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** A finger put on v near its top (down) or its bottom (up), dragged most of its height the other way and lifted. */
    public static void drag(View v, boolean down) {
        layout(v.getRootView());
        int y0 = down ? v.getHeight() / 10 : v.getHeight() * 9 / 10, y1 = down ? v.getHeight() * 9 / 10 : v.getHeight() / 10;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /** The view with this id in any window of the app (a drop-down, a dialog), or null. */
    public static View inWindows(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Lets the given time pass on the main looper (delayed handlers, auto scroll). */
    public static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Like Net.await, but lets time pass too (for work the screen delays on a handler), laying the screen out as frames would. */
    public static boolean awaitTime(View root, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            after(50);
            layout(root);
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /** The screen the app started last (from any context), or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
