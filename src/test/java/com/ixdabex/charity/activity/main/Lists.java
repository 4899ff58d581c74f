package com.ixdabex.charity.activity.main;

import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import java.util.function.BooleanSupplier;

/** Tests of the lists: a list scrolled or pulled by a finger, views in other windows, time passing until a list fills. */
public final class Lists {
    private Lists() {
    }

    /** The view with this id in the row the list's adapter gives for position (its click listeners set). */
    public static View row(AbsListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    /** A finger put on v near its top (down) or its bottom (up), dragged most of its height the other way and lifted. */
    public static void drag(View v, boolean down) {
        Screens.layout(v.getRootView());
        int y0 = down ? v.getHeight() / 10 : v.getHeight() * 9 / 10, y1 = down ? v.getHeight() * 9 / 10 : v.getHeight() / 10;
        Screens.drag(v, y0, y1);
    }

    /** The view with this id in any window of the app (a drop-down, a dialog), or null. */
    public static View inWindows(int id) {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View v = root.findViewById(id);
            if (v != null) return v;
        }
        return null;
    }

    /** Like Net.await, but lets time pass too (for work the screen delays on a handler), laying the screen out as frames would. */
    public static boolean awaitTime(View root, BooleanSupplier done) {
        return Net.await(() -> {
            Screens.after(50);
            Screens.layout(root);
            return done.getAsBoolean();
        });
    }
}
