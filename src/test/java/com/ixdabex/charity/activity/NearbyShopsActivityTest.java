/*
 * Tests for the map screen, which either marks one given shop or finds the shops near the user.
 * Given x/y extras, the map shows the user's marker and the shop's and makes no shop request.
 * Without them, the first location fix set by Shops.at triggers a "nearby" request, whose results
 * are kept in the static Contant.list for the list screen. The list icon is shown only in the
 * first case.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** a shop's spot on the map (from the merchant or goods detail), or the user's among nearby shops. */
@RunWith(RobolectricTestRunner.class)
public class NearbyShopsActivityTest {

    /** with the shop's x/y, its marker and the user's; a tap shows the shop; the list icon; back. */
    @Test
    public void marksTheShopFromItsDetail() {
        // x and y are the shop's longitude and latitude; the marker check below places y as
        // latitude.
        StubServer server = Net.server();
        Old.hub("北京");
        NearbyShopsActivity a = Screens.open(NearbyShopsActivity.class, "id", "1", "title", "爱心粥铺",
                "address", "东城区王府井大街18号", "x", "116.4065", "y", "39.9160");
        MapView map = (MapView) a.findViewById(R.id.mapView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_right).getVisibility());
        Shops.at(39.915, 116.404);
        // Markers appear once a fix arrives: the user's at index 0, then the shop's at index 1.
        assertTrue(Net.await(() -> Shops.markers(map).size() == 2));
        assertEquals("当前位置:|爱心粥铺:地 址：东城区王府井大街18号|", Shops.described(map));
        // The map point holds microdegrees, so y 39.9160 becomes latitude 39916000 and x 116.4065
        // becomes longitude 116406500.
        assertEquals("GeoPoint: Latitude: 39916000, Longitude: 116406500", Shops.markers(map).get(1).getPoint().toString());
        // With coordinates given, no nearby-shops request is sent.
        assertNull(server.last("Consumption/Enterprise.ashx"));

        View popup = Shops.tap(map, Shops.markers(map).get(1));
        assertEquals("地 址：东城区王府井大街18号", ((TextView) popup.findViewById(R.id.popview_address)).getText().toString());

        a.findViewById(R.id.top_right).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(NearByShopsListActivity.class.getName(), list.getComponent().getClassName());
        // The list screen opens with no extras.
        assertNull(list.getExtras());
        a.findViewById(R.id.top_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** without x/y, the first fix asks for the shops near the user and keeps them for the list; far from any, it says so. */
    @Test
    public void asksForTheShopsNearTheUser() {
        StubServer server = Net.server();
        Old.hub("北京");
        // Contant.list is static and outlives a test, so it is cleared before the screen may fill
        // it.
        Contant.list.clear();
        NearbyShopsActivity a = Screens.open(NearbyShopsActivity.class);
        MapView map = (MapView) a.findViewById(R.id.mapView);
        // Without a shop's coordinates the list icon is invisible rather than gone.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.top_right).getVisibility());
        Shops.at(39.915, 116.404);
        assertTrue(Net.await(() -> !Contant.list.isEmpty()));
        assertEquals("爱心粥铺", Contant.list.get(0).getEnterpriseName());
        StubServer.Request r = server.last("Consumption/Enterprise.ashx");
        // The request sends action "nearby", with jd as the fix's longitude and wd as its
        // latitude.
        assertEquals("nearby|116.404|39.915", r.get("ac") + "|" + r.get("jd") + "|" + r.get("wd"));
        // Only the user's marker is described; the shops found are kept in Contant.list, not drawn
        // here.
        assertEquals("当前位置:|", Shops.described(map));

        Contant.list.clear();
        // The fix is set before the second screen opens, so its first fix is already far from
        // every shop.
        Shops.at(23.13, 113.26);
        NearbyShopsActivity far = Screens.open(NearbyShopsActivity.class);
        assertTrue(Net.await(() -> "无最近商家".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Contant.list.isEmpty());
        // Finding no shops shows the toast but leaves the screen open.
        assertFalse(far.isFinishing());
    }
}
