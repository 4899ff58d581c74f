/*
 * Tests the goods detail screen. Like the merchant detail, it waits for a location or ten seconds
 * before asking Consumption/Goods.ashx for the good by id. open supplies the city and the location
 * and waits for the title, so each test starts with the good shown. The tests then check the
 * merchant fields, the map spot, the merchant's other goods, collect, praise, call, share and an
 * unknown id.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** a good's detail (opened with its id). */
@RunWith(RobolectricTestRunner.class)
public class ConsumeGoodsDetalisActivityTest {
    /**
     * Set by open and by the tests that build the screen themselves.
     */
    private StubServer server;

    private ConsumeGoodsDetalisActivity open(String id) {
        server = Net.server();
        Old.hub("北京");
        ConsumeGoodsDetalisActivity a = Screens.open(ConsumeGoodsDetalisActivity.class, "id", id);
        Shops.at(39.915, 116.404);
        // Waiting here lets callers read fields and click at once.
        assertTrue(Net.await(() -> text(a, R.id.title_tv).length() > 0));
        return a;
    }

    /** with no fix in ten seconds the good is asked for without a position. */
    @Test
    public void withoutAFixTheGoodStillComes() {
        server = Net.server();
        Old.hub("北京");
        ConsumeGoodsDetalisActivity a = Screens.open(ConsumeGoodsDetalisActivity.class, "id", "1");
        Screens.after(10000);
        assertTrue(Net.await(() -> "小米南瓜粥".equals(text(a, R.id.title_tv))));
        // With no position, the request carries an empty jd.
        assertEquals("", server.last("Consumption/Goods.ashx").get("jd"));
    }

    /** the good and its merchant, the shop's spot, and another good of the merchant in its place. */
    @Test
    public void showsTheGoodAndItsMerchant() {
        ConsumeGoodsDetalisActivity a = open("1");
        assertEquals("116.404", server.last("Consumption/Goods.ashx").get("jd"));
        // Seven fields joined with '|': the good, its merchant, the donation use and charity, the
        // price, the donation way and the view count.
        assertEquals("小米南瓜粥|爱心粥铺|山区儿童营养餐|爱心公益基金会|10元|每件捐1.00元|41人看过",
                String.join("|", text(a, R.id.title_tv), text(a, R.id.business_name), text(a, R.id.donate_use),
                        text(a, R.id.charityname), text(a, R.id.love_monery_tv), text(a, R.id.donate_way_tv),
                        text(a, R.id.scan_num_tv)));
        assertEquals("http://api.charity-app.example/H5page/GoodsInfo.aspx?id=1",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        // On this screen hot_goods_layout holds the merchant's other goods, without the one shown.
        ViewGroup others = (ViewGroup) a.findViewById(R.id.hot_goods_layout);
        assertEquals("皮蛋瘦肉粥|八宝粥礼盒", ((TextView) others.getChildAt(0).findViewById(R.id.title_tv)).getText()
                + "|" + ((TextView) others.getChildAt(1).findViewById(R.id.title_tv)).getText());

        a.findViewById(R.id.address_layout).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(NearbyShopsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("小米南瓜粥|东城区王府井大街18号|116.4065|39.9160", String.join("|", map.getStringExtra("title"),
                map.getStringExtra("address"), map.getStringExtra("x"), map.getStringExtra("y")));
        // juli is a distance handed to the map; only that it is positive is checked.
        assertTrue(Double.parseDouble(map.getStringExtra("juli")) > 0);

        others.getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeGoodsDetalisActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", next.getStringExtra("id"));
        // Opening another good finishes this screen, so the new detail takes its place instead of
        // stacking on it.
        assertTrue(a.isFinishing());
    }

    /** a logged-in user collects and praises the good; one way opens no list; the phone; the share is counted. */
    @Test
    public void collectsPraisesCallsAndShares() {
        ConsumeGoodsDetalisActivity a = open("1");
        Old.login(server, "1001");
        a.findViewById(R.id.collect_layout).performClick();
        assertTrue(Net.await(() -> "已收藏".equals(text(a, R.id.collect_tv))));
        // A good's collect is stored with operateobj "3".
        assertEquals(1, server.store.find("collects", c -> "1001".equals(c.getString("userId"))
                && "1".equals(c.getString("operateid")) && "3".equals(c.getString("operateobj"))).size());
        a.findViewById(R.id.praise_img).performClick();
        // The good starts at 4 praises; the praise request to ShareContent.ashx carries type "3".
        assertTrue(Net.await(() -> "5".equals(text(a, R.id.praise_tv))));
        assertEquals("3", server.last("ShareContent.ashx").get("type"));

        a.findViewById(R.id.donate_arraw).performClick();
        // This good has a single donation way, so the arrow starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.tel_iv).performClick();
        assertEquals("tel:01065120001", shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.top_right).performClick();
        assertEquals("http://api.charity-app.example/H5page/GoodsShare.aspx?id=1", OnekeyShare.getLastShown().get("url"));
        assertTrue(Net.await(() -> !server.store.table("sharestatics").isEmpty()));
        // Goods shares are counted with shareType "3".
        assertEquals("3", server.store.table("sharestatics").getJSONObject(0).getString("shareType"));
    }

    /** A good that is gone: the server's message, and the screen closes. */
    @Test
    public void unknownGoodCloses() {
        server = Net.server();
        Old.hub("北京");
        ConsumeGoodsDetalisActivity a = Screens.open(ConsumeGoodsDetalisActivity.class, "id", "99");
        Shops.at(39.915, 116.404);
        // An unknown id closes the screen after the server's message.
        assertTrue(Net.await(a::isFinishing));
        assertEquals("商品信息不存在", ShadowToast.getTextOfLatestToast());
    }
}
