package com.ixdabex.charity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** Area 8: the state the older screens read, written as the older app writes it, and a location fix. */
final class Shops {
    private Shops() {
    }

    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The API base and city the old hub (MainActivity2) saves before these screens open. */
    static void oldHub(String city) {
        prefs("url_flag").edit().putString("url_pre", Contant.URL).commit();
        prefs("cityName").edit().putString("locationCity", city).commit();
    }

    /** What activity/LoginActivity saves after a successful login of this stored user. */
    static void loggedIn(StubServer server, String userId) {
        String reply = "{\"success\":\"true\",\"message\":\"登录成功\",\"data\":"
                + server.store.one("users", "userId", userId).toJSONString() + "}";
        Tool.saveUserInfo(RuntimeEnvironment.getApplication(), reply);
        prefs("preferences").edit().putBoolean("isLogining", true).commit();
    }

    /** The last request that carried this parameter value (e.g. ac=business), or null. */
    static StubServer.Request last(StubServer server, String param, String value) {
        synchronized (server.requests) {
            for (int i = server.requests.size() - 1; i >= 0; i--) {
                if (value.equalsIgnoreCase(server.requests.get(i).get(param))) return server.requests.get(i);
            }
        }
        return null;
    }

    /** The server can't be reached (the network is up); the next Net.server() undoes it. */
    static void serverDown() {
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(free.getLocalPort()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Lays the screen out at 480x800, as a frame would. */
    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The texts of every row the list's adapter gives (header and footer too), each followed by a newline. */
    static String rows(AbsListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A finger that scrolls the list to its end and drags it further up (load more). */
    static void pullUp(AbsListView list) {
        layout(list.getRootView());
        list.setSelection(list.getAdapter().getCount() - 2);
        layout(list.getRootView());
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 600, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 600 - 40 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 200, 0));
    }

    /** The markers the map holds (each overlay once), in the order they were added. */
    static List<OverlayItem> markers(MapView map) {
        List<OverlayItem> out = new ArrayList<OverlayItem>();
        for (Overlay o : new LinkedHashSet<Overlay>(map.getOverlays())) {
            ItemizedOverlay<?> items = (ItemizedOverlay<?>) o;
            for (int i = 0; i < items.size(); i++) out.add(items.getItem(i));
        }
        return out;
    }

    /** Title and snippet of every marker, "title:snippet|...". */
    static String described(MapView map) {
        StringBuilder b = new StringBuilder();
        for (OverlayItem m : markers(map)) b.append(m.getTitle()).append(':').append(m.getSnippet()).append('|');
        return b.toString();
    }

    /** A finger tap on a marker's pin; gives the popup the map shows then (the map's only child view). */
    static View tap(MapView map, OverlayItem marker) {
        layout(map.getRootView());
        Point p = map.getProjection().toPixels(marker.getPoint(), null);
        long t = SystemClock.uptimeMillis();
        map.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 2, 0));
        map.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 2, 0));
        return map.getChildAt(0);
    }

    /** A GPS fix handed to Android's location service (the map stand-in passes it on). */
    static void at(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }
}
