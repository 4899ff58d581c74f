/*
 * Drives the two-tab shake result screen: the people tab, the merchants tab, and the map screen
 * its top-right button opens. Each test builds the activity with tag and shakeid extras, waits for
 * the server's rows, and reads a row as "|"-joined text through row. Pausing and resuming the
 * controller stands for leaving and coming back, which must request the people list again and keep
 * the chosen tab. The merchants found also land in Contant.businesslist, whose size the list count
 * and the map's marker count are checked against.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.baidu.mapapi.MapView;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.overallsituation.Contant;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** who and which merchants a shake found, and the merchants' map. */
@RunWith(RobolectricTestRunner.class)
public class MoreShakeListActivityTest {
    /**
     * The running test's StubServer, kept in a field so asked can count its requests; the offline
     * test leaves it unset.
     */
    private StubServer server;

    private static String row(ListView list, int position) {
        return Screens.shown(list.getAdapter().getView(position, null, list));
    }

    /**
     * Counts recorded requests whose ac parameter equals the given value; the stream runs while
     * holding the requests list's monitor, so it does not read the list in the middle of a change
     * made under the same lock.
     */
    private long asked(String ac) {
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> ac.equals(r.get("ac"))).count();
        }
    }

    /** the people near the shake (again on every return); a person opens, the anonymous one doesn't. */
    @Test
    public void listsThePeopleNearTheShake() {
        server = Net.server();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MoreShakeListActivity.class)
                .putExtra("tag", "loveperson").putExtra("shakeid", "2");
        ActivityController<MoreShakeListActivity> c = Robolectric.buildActivity(MoreShakeListActivity.class, intent).setup();
        MoreShakeListActivity a = c.get();
        ListView people = (ListView) a.findViewById(R.id.love_person_draglistview);
        // Shake 2 yields two people: a named one at a distance in metres and an anonymous one
        // whose 1.0 km distance is shown in kilometres.
        assertTrue(Net.await(() -> people.getAdapter().getCount() == 2));
        assertEquals("张三|407.2米|北京市朝阳区|", row(people, 0));
        assertEquals("匿名爱心人士|1.0公里|", row(people, 1));
        // On the people tab the top-right map button is hidden; the merchants tab shows it, as
        // keepsThePickedTabOnReturn checks.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.top_right).getVisibility());
        // The count is taken before pause and resume so the wait afterwards passes only on a new
        // yyyuserlist request.
        long before = asked("yyyuserlist");
        c.pause().resume();
        assertTrue(Net.await(() -> asked("yyyuserlist") > before));

        // The anonymous row starts nothing; the named row passes its user id and its distance in
        // metres as userid and juli.
        people.performItemClick(null, 1, 1);
        assertNull(shadowOf(a).getNextStartedActivity());
        people.performItemClick(null, 0, 0);
        Intent person = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreShakeListPersonDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1001|407.2", person.getStringExtra("userid") + "|" + person.getStringExtra("juli"));
    }

    /** the merchants tab picked stays picked on coming back to the list. */
    @Test
    public void keepsThePickedTabOnReturn() {
        // No server is needed: the check concerns only which tab is current after pause and resume
        // and the top-right button that tab 1 shows.
        Screens.offline();
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MoreShakeListActivity.class)
                .putExtra("tag", "loveperson").putExtra("shakeid", "1");
        ActivityController<MoreShakeListActivity> c = Robolectric.buildActivity(MoreShakeListActivity.class, intent).setup();
        TabHost tabs = (TabHost) c.get().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        c.pause().resume();
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.top_right).getVisibility());
    }

    /** the merchants tab, a merchant's detail, and all of them on the map around the user. */
    @Test
    public void listsTheMerchantsAndMapsThem() {
        server = Net.server();
        MoreShakeListActivity a = Screens.open(MoreShakeListActivity.class, "tag", "loveperson", "shakeid", "1");
        ListView shops = (ListView) a.findViewById(R.id.love_businese_draglistview);
        ((TabHost) a.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // After the switch to tab 1 the merchant rows arrive, and the nearest shop comes first, as
        // in the merchant list test.
        assertTrue(Net.await(() -> shops.getAdapter().getCount() > 0));
        assertTrue(row(shops, 0).startsWith("爱心粥铺|240.5米|"));
        // The list's rows and the shared business list must agree, since the map below expects one
        // marker per entry.
        assertEquals(shops.getAdapter().getCount(), Contant.businesslist.size());
        shops.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeDonateDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));

        a.findViewById(R.id.top_right).performClick();
        Intent mapIntent = shadowOf(a).getNextStartedActivity();
        assertEquals(MoreShakeBusinessMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        MoreShakeBusinessMapActivity m = Robolectric.buildActivity(MoreShakeBusinessMapActivity.class, mapIntent).setup().get();
        MapView map = (MapView) m.findViewById(R.id.mapView);
        // Shops.at gives the map a position; markers are expected for every merchant plus one for
        // that position, and described lists them with the current position last.
        Shops.at(39.915, 116.404);
        assertTrue(Net.await(() -> Shops.markers(map).size() == Contant.businesslist.size() + 1));
        assertTrue(Shops.described(map).startsWith("爱心粥铺:地 址：东城区王府井大街18号;  距离 : 240.5米|"));
        assertTrue(Shops.described(map).endsWith("|当前位置:|"));
        // Tapping the first marker opens a popup whose text is that merchant's name.
        assertEquals("爱心粥铺", ((android.widget.TextView) Shops.tap(map, Shops.markers(map).get(0))
                .findViewById(R.id.popview_text)).getText().toString());
        // Back arrives as a key event on the activity rather than through top_back, and it
        // finishes the map.
        m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(m.isFinishing());
    }

    /** A shake the server doesn't know says so; a map with no merchants from the shake says so. */
    @Test
    public void unknownShakeAndEmptyMap() {
        server = Net.server();
        // Shake 99 is unknown to the server, and its answer shows as the latest toast.
        Screens.open(MoreShakeListActivity.class, "tag", "lovebusiness", "shakeid", "99");
        assertTrue(Net.await(() -> "没有找到这次摇一摇".equals(ShadowToast.getTextOfLatestToast())));

        // An empty business list gives a map with no merchants: only the current-position entry is
        // described and a toast says no merchant is near.
        Contant.businesslist = new ArrayList<LoveBusineseBean>();
        MoreShakeBusinessMapActivity m = Screens.open(MoreShakeBusinessMapActivity.class);
        Shops.at(39.915, 116.404);
        assertTrue(Net.await(() -> "无最近商家".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("当前位置:|", Shops.described((MapView) m.findViewById(R.id.mapView)));
    }
}
