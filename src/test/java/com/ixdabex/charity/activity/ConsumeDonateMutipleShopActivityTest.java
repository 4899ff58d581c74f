/*
 * Checks a chain merchant's branch list. The screen is opened with the chain's id, name, address
 * and coordinates, asks Consumption/Enterprise.ashx for the branches and fills muti_list. A row
 * click opens a branch's map spot and a row's phone view starts a call. The top-right button
 * passes the chain and its branches to the all-shops map.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** a chain's branches, opened from the chain's detail. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeDonateMutipleShopActivityTest {

    /** the branches, a branch's map spot, its phone, and all of them on one map. */
    @Test
    public void listsTheBranches() {
        StubServer server = Net.server();
        Old.hub("北京");
        ConsumeDonateMutipleShopActivity a = Screens.open(ConsumeDonateMutipleShopActivity.class, "id", "2",
                "title", "连锁爱心书店", "address", "西城区西单北大街120号", "x", "116.3740", "y", "39.9100");
        ListView list = (ListView) a.findViewById(R.id.muti_list);
        // Two branches plus the list's two extra rows make four.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 2 + 2));
        assertTrue(Screens.rows(list).contains("连锁爱心书店(东四店)\n东城区东四北大街66号\n"));
        assertTrue(Screens.rows(list).contains("连锁爱心书店(中关村店)\n海淀区中关村大街27号\n"));
        assertEquals("2", server.last("Consumption/Enterprise.ashx").get("enterpriseid"));

        // Position 1 is the first branch, so data rows start one place down; the map intent also
        // carries juli, a distance as text.
        list.performItemClick(null, 1, 1);
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(NearbyShopsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("21|连锁爱心书店(东四店)|东城区东四北大街66号|116.4170|39.9300|632252.6405",
                String.join("|", map.getStringExtra("id"), map.getStringExtra("title"), map.getStringExtra("address"),
                        map.getStringExtra("x"), map.getStringExtra("y"), map.getStringExtra("juli")));

        // Building the view of row 2 gives the second branch's phone button.
        list.getAdapter().getView(2, null, list).findViewById(R.id.tel_).performClick();
        assertEquals("tel:01062510021", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.top_right).performClick();
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(AllShopsActivity.class.getName(), all.getComponent().getClassName());
        // Five strings per shop (id, title, address, x, y): the chain first, from the screen's own
        // extras, then the branches in list order, so 3 shops make 15 entries.
        assertEquals(Arrays.asList("2", "连锁爱心书店", "西城区西单北大街120号", "116.3740", "39.9100",
                "21", "连锁爱心书店(东四店)", "东城区东四北大街66号", "116.4170", "39.9300",
                "22", "连锁爱心书店(中关村店)", "海淀区中关村大街27号", "116.3160", "39.9840"),
                all.getStringArrayListExtra("list"));
    }
}
