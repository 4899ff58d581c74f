package com.ixdabex.charity.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.ixdabex.charity.Screens;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the requests the shop screens sent, the map's markers, a location fix. */
final class Shops {
    private Shops() {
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

    /** A finger that scrolls the list to its end and drags it further up (load more). */
    static void pullUp(AbsListView list) {
        Screens.scrollTo(list, list.getAdapter().getCount() - 2);
        Screens.drag(list, 600, 200);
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
        Screens.layout(map.getRootView());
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
