/*
 * Opens the all-branches map with two branches passed as a flat string list, and checks the map
 * before and after a location fix. Shops reads the map's markers and their descriptions and taps
 * one. The stub server is started first so that the screen's requests get an answer. Last, the
 * test checks that leaving the screen empties the shared Contant.list in place.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.charit.bean.NearByShopBean;
import com.ixdabex.charity.overallsituation.Contant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** every branch of a chain on one map (from the branch list). */
@RunWith(RobolectricTestRunner.class)
public class AllShopsActivityTest {

    /** on the first fix, a marker per branch and one for the user; a tap shows a branch; back clears the shared list. */
    @Test
    public void marksEveryBranchAndTheUser() {
        Net.server();
        // The list extra is read in groups of five: a leading value, name, address, longitude,
        // latitude. Ten strings give two branches.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllShopsActivity.class)
                .putStringArrayListExtra("list", new ArrayList<String>(Arrays.asList(
                        "2", "连锁爱心书店", "西城区西单北大街120号", "116.3740", "39.9100",
                        "21", "连锁爱心书店(东四店)", "东城区东四北大街66号", "116.4170", "39.9300")));
        AllShopsActivity a = Robolectric.buildActivity(AllShopsActivity.class, intent).setup().get();
        MapView map = (MapView) a.findViewById(R.id.mapView);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.top_right).getVisibility());
        assertEquals("", Shops.described(map));

        Shops.at(39.915, 116.404);
        // Three markers are expected: one per branch, plus the user's position. The user's marker
        // is described last, with nothing after its label.
        assertTrue(Net.await(() -> Shops.markers(map).size() == 3));
        assertEquals("连锁爱心书店:地址：西城区西单北大街120号|连锁爱心书店(东四店):地址：东城区东四北大街66号|当前位置:|",
                Shops.described(map));
        OverlayItem branch = Shops.markers(map).get(1);
        // Marker 1 is the second branch. Its point holds degrees times a million, so 39.9300 and
        // 116.4170 become 39930000 and 116417000; this also shows the fifth value is the latitude.
        assertEquals("GeoPoint: Latitude: 39930000, Longitude: 116417000", branch.getPoint().toString());

        View popup = Shops.tap(map, branch);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("连锁爱心书店(东四店)", ((TextView) popup.findViewById(R.id.popview_text)).getText().toString());
        popup.findViewById(R.id.delete).performClick();
        assertEquals(View.GONE, popup.getVisibility());

        // A fresh one-element list is put in Contant.list. The later isEmpty check can then pass
        // only if going back clears that same list object rather than replacing it.
        List<NearByShopBean> shared = new ArrayList<NearByShopBean>(Arrays.asList(new NearByShopBean()));
        Contant.list = shared;
        a.findViewById(R.id.top_back).performClick();
        assertTrue(a.isFinishing());
        assertTrue(shared.isEmpty());
    }
}
