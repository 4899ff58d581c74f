/*
 * Tests the merchant list screen against the stub server. Each test starts a fresh server and sets
 * the hub's city through Old.hub before opening the screen, and that city becomes the request's
 * area. The list adapter's count includes two extra rows (header and footer) beyond the merchants.
 * Popup choices are made through pick, which finds the last popup window the app showed.
 * Shops.last reads the newest request whose "ac" parameter is "business", so later asserts see the
 * paging, sort and category the screen last sent.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.overallsituation.Contant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the caring merchants of the city (from LoveActActivity / LovePassActivity). */
@RunWith(RobolectricTestRunner.class)
public class ConsumeDonateActivityTest {
    /**
     * Replaced in open and again mid-test, so lambdas read the server currently running.
     */
    private StubServer server;

    /**
     * The "text" extra becomes the label of the distance selector, as the first test checks.
     */
    private ConsumeDonateActivity open(String city) {
        server = Net.server();
        Old.hub(city);
        return Screens.open(ConsumeDonateActivity.class, "title", "爱心商家", "text", "附近商家");
    }

    private static XListView list(ConsumeDonateActivity a) {
        return (XListView) a.findViewById(R.id.draglistview);
    }

    /** The name a row of the list shows (row 0 is the list's header). */
    static String title(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title_tv)).getText().toString();
    }

    /** Picks row position of the popup the screen opened last. */
    static void pick(int position) {
        // Only the most recent popup is reachable, so call this right after the click that opens
        // the popup.
        ListView pop = (ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.pop_listview);
        pop.performItemClick(null, position, position);
    }

    /** page 1 of the city's merchants, the next page on pulling up at the end, a row opens its detail. */
    @Test
    public void listsTheCitysMerchantsPageByPage() {
        ConsumeDonateActivity a = open("北京市");
        XListView list = list(a);
        // 18 merchants plus the two extra rows make 20.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 18 + 2));
        assertEquals("附近商家", ((TextView) a.findViewById(R.id.zjqkzd_tv)).getText().toString());
        StubServer.Request first = Shops.last(server, "ac", "business");
        assertEquals("北京市", first.get("area"));
        assertEquals(Screens.prefs("App_Info").getString("youkeid", ""), first.get("userId"));
        assertTrue(Screens.rows(list).contains("爱心粥铺\n已捐：\n3560元\n捐赠方式：\n每单捐1元\n"));
        ImageView unsigned = (ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.sign);
        // Row 3's sign icon must come from the sign_no resource, as read by the shadow of its
        // drawable.
        assertEquals(R.drawable.sign_no, shadowOf(unsigned.getDrawable()).getCreatedFromResId());

        Shops.pullUp(list);
        // Pulling up at the end loads page 2, which adds one merchant (19 + 2).
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 19 + 2));
        assertTrue(Screens.rows(list).contains("仁心牙科"));
        Shops.pullUp(list);
        assertTrue(Net.await(() -> "已加载全部最新数据".equals(ShadowToast.getTextOfLatestToast())));
        // The third pull asks for page 3, gets nothing new and shows the all-loaded toast; the
        // userId must stay the same on every page.
        assertEquals("3", Shops.last(server, "ac", "business").get("pageIndex"));
        assertEquals(first.get("userId"), Shops.last(server, "ac", "business").get("userId"));

        // With the header at position 0, position 2 opens the merchant whose id extra is "2".
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ConsumeDonateDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("id"));
    }

    /** the sort popup orders by activity; a category reloads page 1 of it with the sort reset. */
    @Test
    public void sortsAndFiltersByCategory() {
        ConsumeDonateActivity a = open("北京");
        XListView list = list(a);
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 20));
        a.findViewById(R.id.gzdLayout).performClick();
        pick(1);
        // Sort choice 1 is sent as activity=1, and the reloaded first merchant row changes.
        assertTrue(Net.await(() -> "1".equals(Shops.last(server, "ac", "business").get("activity"))
                && "连锁爱心书店".equals(title(list, 1))));

        a.findViewById(R.id.flLayout).performClick();
        pick(1);
        // Category 1 has seven merchants. Changing category resets activity to 0 and asks for page
        // 1 again.
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 7 + 2));
        assertEquals("爱心粥铺", title(list, 1));
        StubServer.Request r = Shops.last(server, "ac", "business");
        assertEquals("1", r.get("category"));
        assertEquals("0", r.get("activity"));
        assertEquals("1", r.get("pageIndex"));
    }

    /** A sort picked while offline leaves the paging as it was: back online, pulling up asks for page 2. */
    @Test
    public void sortPickedOfflineKeepsThePaging() {
        ConsumeDonateActivity a = open("北京");
        XListView list = list(a);
        assertTrue(Net.await(() -> list.getAdapter().getCount() == 20));
        ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With the active network removed, the sort pick cannot fetch, and its paging reset must
        // not happen either. Restoring the saved network info then lets the pull fetch again.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.findViewById(R.id.gzdLayout).performClick();
        pick(0);
        shadowOf(cm).setActiveNetworkInfo(network);
        Shops.pullUp(list);
        assertTrue(Net.await(() -> list.getAdapter().getCount() > 20));
        // Page 2 is requested, not page 1, so the failed sort left the page counter as it was.
        assertEquals("2", Shops.last(server, "ac", "business").get("pageIndex"));
    }

    /** a distance opens the nearby list with its range; the search icon opens the merchant search. */
    @Test
    public void distanceAndSearchOpenTheirScreens() {
        ConsumeDonateActivity a = open("北京");
        assertTrue(Net.await(() -> list(a).getAdapter().getCount() == 20));
        a.findViewById(R.id.zjqkzdLayout).performClick();
        // Distance choice 2 passes the range "1000" in the fw extra instead of reloading this
        // list.
        pick(2);
        Intent near = shadowOf(a).getNextStartedActivity();
        assertEquals(NearByShopsListActivity.class.getName(), near.getComponent().getClassName());
        assertEquals("1000", near.getStringExtra("fw"));

        a.findViewById(R.id.search_iv).performClick();
        Intent search = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("business", search.getStringExtra("classify"));
    }

    /** A city without merchants shows the server's message; a server that can't be reached swaps the API base and says so; no network says so. */
    @Test
    public void emptyCityAndUnreachableServer() {
        ConsumeDonateActivity a = open("广州");
        TextView none = (TextView) a.findViewById(R.id.no_data);
        assertTrue(Net.await(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("商家信息为空", none.getText().toString());
        assertEquals(View.GONE, list(a).getVisibility());

        // A new server and hub city are needed before serverDown, because Net.server would undo
        // it.
        server = Net.server();
        Old.hub("北京");
        Screens.serverDown();
        Screens.open(ConsumeDonateActivity.class, "title", "爱心商家", "text", "附近商家");
        assertTrue(Net.await(() -> "服务器连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
        // After the connection failure, the stored API base is Contant.URL_.
        assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));

        Screens.offline();
        Screens.open(ConsumeDonateActivity.class, "title", "爱心商家", "text", "附近商家");
        // No await is needed here: with no network the toast appears at once and no request is
        // made.
        assertEquals("网络连接不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
