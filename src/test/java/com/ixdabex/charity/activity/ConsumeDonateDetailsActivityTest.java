/*
 * Drives the merchant detail screen under Robolectric against a StubServer. Each test opens the
 * screen with a merchant id and a city from Old.hub; through open it then gets a location from
 * Shops.at, delivered after the screen is up. The screen asks Consumption/Enterprise.ashx only
 * once it has a location or has waited ten seconds, so later checks first wait through shown for
 * the title to fill. The tests then click views and check the next started activity, toasts, share
 * parameters and rows in the server's store.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import android.widget.ListView;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.charit.bean.NearByShopBean;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** a merchant's detail (opened with its id) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeDonateDetailsActivityTest {
    /**
     * Set by open and by the tests that build the screen themselves; open replaces it with what
     * Net.server() returns on every call, so in a test that opens two screens it refers to the
     * later one's server.
     */
    private StubServer server;

    /** Opens the detail of merchant id and delivers a fix in Beijing. */
    private ConsumeDonateDetailsActivity open(String id) {
        server = Net.server();
        Old.hub("北京");
        ConsumeDonateDetailsActivity a = Screens.open(ConsumeDonateDetailsActivity.class, "id", id);
        // The location comes after the screen is created, the order the screen expects: it waits
        // for a position before asking for the merchant. Latitude is given first, so the request
        // later carries wd=39.915 and jd=116.404.
        Shops.at(39.915, 116.404);
        return a;
    }

    private static boolean shown(ConsumeDonateDetailsActivity a) {
        // Net.await returns whether the condition came true; a non-empty title is the first sign
        // that the merchant's answer reached the screen.
        return Net.await(() -> text(a, R.id.title_tv).length() > 0);
    }

    private static Intent next(ConsumeDonateDetailsActivity a, int click) {
        a.findViewById(click).performClick();
        // Robolectric returns null when the click started nothing, which goodsAndPhone relies on
        // for a merchant without a phone.
        return shadowOf(a).getNextStartedActivity();
    }

    /** waits for a fix with the dialog up, then shows the merchant asked for from where the user is. */
    @Test
    public void showsTheMerchantOnceLocated() {
        server = Net.server();
        Old.hub("北京");
        ConsumeDonateDetailsActivity a = Screens.open(ConsumeDonateDetailsActivity.class, "id", "1");
        // Before any position arrives, the progress dialog is up and no merchant request has gone
        // out.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(server.last("Consumption/Enterprise.ashx"));

        Shops.at(39.915, 116.404);
        assertTrue(shown(a));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        StubServer.Request r = server.last("Consumption/Enterprise.ashx");
        // jd carries the longitude and wd the latitude, each as given to Shops.at; the latitude is
        // also kept in the App_Info preferences.
        assertEquals("116.404", r.get("jd"));
        assertEquals("39.915", r.get("wd"));
        assertEquals("39.915", Screens.prefs("App_Info").getString(Contant.Latitude, ""));
        // Nine fields joined with '|' in the order of the views listed, so one wrong field fails
        // the whole comparison.
        assertEquals("爱心粥铺|3560元|东城区王府井大街18号|12|会员九折|山区儿童营养餐|爱心公益基金会|每单捐1元|121人看过",
                String.join("|", text(a, R.id.title_tv), text(a, R.id.donate_monery_tv), text(a, R.id.address_tv),
                        text(a, R.id.praise_tv), text(a, R.id.discount_tv), text(a, R.id.donate_use_layout),
                        text(a, R.id.charityname), text(a, R.id.donate_way_tv), text(a, R.id.scan_num_tv)));
        assertTrue(Screens.shown(a.findViewById(R.id.hot_goods_layout)).contains("小米南瓜粥"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.enterprise2DCode_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.love_board_layout).getVisibility());
        // The web view loads the merchant's info page built from the id.
        assertEquals("http://api.charity-app.example/H5page/EnterpriseInfo.aspx?id=1",
                shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** with no fix in ten seconds the merchant is asked for without a position. */
    @Test
    public void withoutAFixTheMerchantStillComes() {
        server = Net.server();
        Old.hub("北京");
        ConsumeDonateDetailsActivity a = Screens.open(ConsumeDonateDetailsActivity.class, "id", "1");
        // Moving the clock on by 10000 ms with no position given makes the screen send the request
        // without one.
        Screens.after(10000);
        assertTrue(shown(a));
        assertEquals("", server.last("Consumption/Enterprise.ashx").get("jd"));
    }

    /** A member tapping the star before the merchant has come changes nothing. */
    @Test
    public void starBeforeTheMerchantCameDoesNothing() {
        server = Net.server();
        Old.hub("北京");
        ConsumeDonateDetailsActivity a = Screens.open(ConsumeDonateDetailsActivity.class, "id", "1");
        // No position is given, so the merchant never arrives; the tap lands while there is
        // nothing to collect, the label keeps its initial text and the screen stays open.
        Old.login(server, "1001");
        a.findViewById(R.id.collect_layout).performClick();
        assertFalse(a.isFinishing());
        assertEquals("收藏", text(a, R.id.collect_tv));
    }

    /** a guest is asked to log in (through the older login screen); then collecting and uncollecting change the store. */
    @Test
    public void collectsAfterLoggingIn() {
        ConsumeDonateDetailsActivity a = open("1");
        assertTrue(shown(a));
        a.findViewById(R.id.collect_layout).performClick();
        // A guest's tap raises a dialog whose positive button leads to LoginActivity; that start
        // is awaited rather than read at once.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Net.await(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The login screen is built from the very intent the detail screen started, so whatever
        // extras it carried reach it.
        LoginActivity in = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) in.findViewById(R.id.username_edt)).setText("zhangsan");
        ((EditText) in.findViewById(R.id.password_edt)).setText("123456");
        in.findViewById(R.id.ensure_login_btn).performClick();
        // The login screen finishing marks a completed login; the collect row checked below shows
        // these credentials belong to user 1001.
        assertTrue(Net.await(in::isFinishing));

        NearByShopBean near = new NearByShopBean();
        near.setEnterpriseID("1");
        near.setIscollected("0");
        // Contant.list is a static list the screen consults. One entry with the same enterprise id
        // and iscollected "0" lets the test see the flag set to "1" on collect and back to "0" on
        // uncollect. The assignment stays in the static field after the test.
        Contant.list = new java.util.ArrayList<NearByShopBean>(Arrays.asList(near));
        a.findViewById(R.id.collect_layout).performClick();
        assertTrue(Net.await(() -> "已收藏".equals(text(a, R.id.collect_tv))));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", near.getIscollected());
        // A merchant collect is stored with operateobj "2"; a good's uses "3", as
        // ConsumeGoodsDetalisActivityTest checks.
        assertEquals(1, server.store.find("collects", c -> "1001".equals(c.getString("userId"))
                && "1".equals(c.getString("operateid")) && "2".equals(c.getString("operateobj"))).size());

        a.findViewById(R.id.collect_layout).performClick();
        assertTrue(Net.await(() -> "收藏".equals(text(a, R.id.collect_tv))));
        assertEquals("0", near.getIscollected());
        // The filter leaves out userId, so this checks that no collect row of any user remains for
        // merchant 1.
        assertTrue(server.store.find("collects", c -> "1".equals(c.getString("operateid"))
                && "2".equals(c.getString("operateobj"))).isEmpty());
    }

    /** praise needs a login; a logged-in user praises once per screen and sees the new count. */
    @Test
    public void praisesOnceWhenLoggedIn() {
        ConsumeDonateDetailsActivity a = open("1");
        assertTrue(shown(a));
        a.findViewById(R.id.praise_img).performClick();
        // A guest's tap is refused at once with a toast.
        assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());

        Old.login(server, "1001");
        a.findViewById(R.id.praise_img).performClick();
        // The merchant starts at 12 praises, so one praise shows 13.
        assertTrue(Net.await(() -> "13".equals(text(a, R.id.praise_tv))));
        a.findViewById(R.id.praise_img).performClick();
        // A second tap on the same screen must not count: the pause lets any request it might send
        // reach the server before the stored count, still 13, is read.
        Screens.pause(300);
        assertEquals(13, server.store.one("sharecontents", "objectid", "1").getIntValue("praiseNum"));
    }

    /** the ways list (more than one way) and the donation uses, each row with the charity. */
    @Test
    public void opensTheWaysAndTheUses() {
        ConsumeDonateDetailsActivity a = open("1");
        assertTrue(shown(a));
        Intent ways = next(a, R.id.donate_arraw);
        assertEquals(BusinessDonateWayActivity.class.getName(), ways.getComponent().getClassName());
        // The merchant has two donation ways, passed whole as the donateList string list.
        assertEquals(Arrays.asList("每单捐1元", "满百捐5元"), ways.getStringArrayListExtra("donateList"));
        assertTrue((ways.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        BusinessDonateWayActivity w = Robolectric.buildActivity(BusinessDonateWayActivity.class, ways).setup().get();
        // Screens.shown joins the screen's texts with '|', so the title is followed by each way in
        // order.
        assertTrue(Screens.shown(w).contains("捐赠方式|每单捐1元|满百捐5元|"));

        Intent uses = next(a, R.id.donate_use);
        assertEquals(ConsumeDonateDetailsUseActivity.class.getName(), uses.getComponent().getClassName());
        ConsumeDonateDetailsUseActivity u = Robolectric.buildActivity(ConsumeDonateDetailsUseActivity.class, uses).setup().get();
        // Each use is followed by its charity's name; this merchant has two uses.
        assertTrue(Screens.shown(u).contains("捐赠用途|山区儿童营养餐|爱心公益基金会|孤寡老人助餐|爱心公益基金会|"));
        u.findViewById(R.id.top_back).performClick();
        assertTrue(u.isFinishing());
    }

    /** a single shop opens its map spot, a chain its branches. */
    @Test
    public void merchantInfoOpensTheMapOrTheBranches() {
        ConsumeDonateDetailsActivity a = open("1");
        assertTrue(shown(a));
        // Merchant 1 is a single shop, so the info row opens its map spot; x is the longitude and
        // y the latitude, both with four decimals.
        Intent map = next(a, R.id.if_chain);
        assertEquals(NearbyShopsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("1|爱心粥铺|东城区王府井大街18号|116.4065|39.9160", String.join("|", map.getStringExtra("id"),
                map.getStringExtra("title"), map.getStringExtra("address"), map.getStringExtra("x"), map.getStringExtra("y")));

        // Merchant 2 is a chain; calling open again gives it its own server and location.
        ConsumeDonateDetailsActivity chain = open("2");
        assertTrue(shown(chain));
        Intent branches = next(chain, R.id.if_chain);
        assertEquals(ConsumeDonateMutipleShopActivity.class.getName(), branches.getComponent().getClassName());
        assertEquals("2", branches.getStringExtra("id"));
        // The chain's own coordinates are handed on; the branch screen later lists the chain
        // itself first among all shops.
        assertEquals("116.3740", branches.getStringExtra("x"));
    }

    /** the hot good and "more" open the goods; the phone calls, or says there is none. */
    @Test
    public void goodsAndPhone() {
        ConsumeDonateDetailsActivity a = open("1");
        assertTrue(shown(a));
        ((android.view.ViewGroup) a.findViewById(R.id.hot_goods_layout)).getChildAt(0).performClick();
        // The first hot good is good 1, whose detail is opened by id.
        Intent good = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeGoodsDetalisActivity.class.getName(), good.getComponent().getClassName());
        assertEquals("1", good.getStringExtra("id"));
        Intent more = next(a, R.id.more);
        assertEquals(ConsumeOthersActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("1", more.getStringExtra("enterpriseid"));
        Intent call = next(a, R.id.tel_iv);
        // The phone icon starts ACTION_CALL directly with the merchant's number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:01065120001", call.getDataString());

        ConsumeDonateDetailsActivity noPhone = open("3");
        assertTrue(shown(noPhone));
        // Merchant 3 has no phone: nothing starts and a toast says so.
        assertNull(next(noPhone, R.id.tel_iv));
        assertEquals("没有电话号码", ShadowToast.getTextOfLatestToast());
    }

    /** the share carries the merchant's page (the share service answers nothing) and is counted on the server. */
    @Test
    public void sharesTheMerchantPage() {
        ConsumeDonateDetailsActivity a = open("1");
        assertTrue(shown(a));
        a.findViewById(R.id.top_right).performClick();
        OnekeyShare share = OnekeyShare.getLastShown();
        String page = "http://api.charity-app.example/H5page/EnterpriseShare.aspx?id=1";
        assertEquals(page, share.get("url"));
        // The share text ends with the page on its own line.
        assertTrue(((String) share.get("text")).endsWith("\n" + page));
        // The share is counted in sharestatics after the click, so the row is awaited; shareType
        // "2" marks a merchant and shareId is its id.
        assertTrue(Net.await(() -> !server.store.table("sharestatics").isEmpty()));
        assertEquals("2", server.store.table("sharestatics").getJSONObject(0).getString("shareType"));
        assertEquals("1", server.store.table("sharestatics").getJSONObject(0).getString("shareId"));
    }

    /** A merchant that is gone: the server's message, and the screen closes. */
    @Test
    public void unknownMerchantCloses() {
        ConsumeDonateDetailsActivity a = open("99");
        // For an unknown id the screen shows the server's message and finishes itself.
        assertTrue(Net.await(a::isFinishing));
        assertEquals("商家信息不存在", ShadowToast.getTextOfLatestToast());
    }
}
