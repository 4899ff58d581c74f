package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the merchants within the chosen range of the user (from the distance popups). */
@RunWith(RobolectricTestRunner.class)
public class NearByShopsListActivityTest {

    /** on the first fix, the shops within 1 km, each with its ways; a row opens the merchant; back. */
    @Test
    public void listsTheShopsInRange() {
        StubServer server = Net.server();
        Old.hub("北京");
        NearByShopsListActivity a = Screens.open(NearByShopsListActivity.class, "fw", "1000");
        ListView list = (ListView) a.findViewById(R.id.draglistview);
        Shops.at(39.915, 116.404);
        assertTrue(Net.await(() -> list.getAdapter().getCount() > 2));
        assertEquals("1000", server.last("Consumption/Enterprise.ashx").get("fw"));
        assertTrue(Screens.rows(list).contains("爱心粥铺\n已捐：\n3560元\n捐赠方式：\n每单捐1元,满百捐5元,\n"));
        assertEquals(1 + 2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeDonateDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id"));
        a.findViewById(R.id.top_back).performClick();
        assertTrue(a.isFinishing());
    }

    /** Nothing in range says so; an unreachable server is asked once more on the other base, then the failure shows. */
    @Test
    public void noShopsAndNoServer() {
        Net.server();
        Old.hub("北京");
        Screens.open(NearByShopsListActivity.class, "fw", "500");
        Shops.at(23.13, 113.26);
        assertTrue(Net.await(() -> "无最近商家".equals(ShadowToast.getTextOfLatestToast())));

        Net.server();
        Screens.serverDown();
        Screens.open(NearByShopsListActivity.class, "fw", "500");
        Shops.at(39.915, 116.404);
        assertTrue(Net.await(() -> "服务器连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
    }
}
