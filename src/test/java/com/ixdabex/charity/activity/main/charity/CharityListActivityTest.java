/*
 * Robolectric tests of CharityListActivity, the paged, filtered activity list. freshStatics resets
 * the screen's static rows and the receiver's static listeners before each test. open() then takes
 * a fresh test server and builds the screen with "from" set to CharityActivity. The list counts
 * one footer row beyond its activities, so 18 activities give a count of 19. pick() works a
 * filter's drop-down as a finger would, and the tests check both the shown rows and the parameters
 * of the last Activitylist.ashx request. Connection changes are driven by clearing the active
 * network and sending CONNECTIVITY_ACTION.
 */
package com.ixdabex.charity.activity.main.charity;

import static com.ixdabex.charity.Screens.after;
import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.Screens.text;
import static com.ixdabex.charity.activity.main.Lists.awaitTime;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static com.ixdabex.charity.activity.main.Lists.inWindows;
import static com.ixdabex.charity.activity.main.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.newproject_.bean.HA;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the paged, filtered list of activities. */
@RunWith(RobolectricTestRunner.class)
public class CharityListActivityTest {
    private StubServer server;

    @Before
    public void freshStatics() {
        // the screen keeps its rows and the receiver its listeners in statics, which outlive one app run
        CharityListActivity.activityList = new ArrayList<HA>();
        // Without clearing, listeners left by earlier tests' screens would also receive the
        // connectivity broadcasts these tests send.
        ConnectionChangeReceiver.mListeners.clear();
    }

    /**
     * Assigns server, so tests can read it only after calling open().
     */
    private CharityListActivity open() {
        server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharityListActivity.class).putExtra("from", "CharityActivity");
        return Robolectric.buildActivity(CharityListActivity.class, intent).setup().get();
    }

    /** Picks the row of a filter's drop-down, as a finger would: open it, tap the row. */
    private static void pick(CharityListActivity a, int spinner, int list, int position) {
        // The click opens the drop-down in a window of its own, which is why inWindows searches
        // every app window for the options list.
        a.findViewById(spinner).performClick();
        ListView options = (ListView) inWindows(list);
        // No row view is passed, and position serves as both the position and the id.
        options.performItemClick(null, position, position);
    }

    /** the filters' defaults and the first 18 activities; a row opens its activity. */
    @Test
    public void opensWithTheFiltersAndTheFirstPage() {
        CharityListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.content_view);
        // The filter labels fill in separately from the rows, so the region label is awaited as
        // well.
        assertTrue(Net.await(() -> list.getCount() == 18 + 1)); // and the load footer
        assertTrue(Net.await(() -> "全部区域".equals(text(a, R.id.my_spinner2))));
        assertEquals("全部类型", text(a, R.id.my_spinner1));
        String text = rows(list);
        assertTrue(text.contains("周末敬老院探访"));
        // 公益跑 is on page 2, so page 1 must not show it.
        assertFalse(text.contains("公益跑"));

        // The adapter sets this row view's click listeners; row 1 opens A002 with "from" set to
        // charity_.
        row(list, 1, R.id.layout_item).performClick();
        Intent detail = next();
        assertEquals(GybMainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("charity_", detail.getStringExtra("from"));
        assertEquals("A002", detail.getStringExtra("activityId"));
    }

    /** pulling down reloads page 1 (2 s later), reaching the end loads page 2. */
    @Test
    public void pullDownReloadsAndTheEndLoadsTheNextPage() {
        CharityListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> list.getCount() == 19));
        // The store is shared with the server's request handling, so the edit is made under its
        // lock.
        synchronized (server.store) {
            server.store.one("activities", "id", "A001").put("name", "周末敬老院探访（改期）");
        }
        // A downward drag is a pull-to-refresh, and after(2000) lets its 2 s delay pass before the
        // reload is sent.
        drag(a.findViewById(R.id.refresh_view), true);
        after(2000);
        assertTrue(Net.await(() -> rows(list).contains("周末敬老院探访（改期）")));
        // The reload replaces page 1 instead of adding to it, so the count stays at 19.
        assertEquals(19, list.getCount());

        // Row 17 is the last activity, and dragging up from there asks for more.
        scrollTo(list, 17);
        drag(a.findViewById(R.id.refresh_view), false);
        // awaitTime also lets handler time pass, because the load-more is delayed; page 2 adds one
        // row, taking the count to 20.
        assertTrue(awaitTime(list.getRootView(), () -> list.getCount() == 20));
        assertTrue(rows(list).contains("公益跑"));
        assertEquals("2", server.last("ActivitySev/Activitylist.ashx").get("pageIndex"));
    }

    /** a filter starts the list over with what matches it; both filters apply together. */
    @Test
    public void filtersStartTheListOver() {
        CharityListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> list.getCount() == 19 && "全部区域".equals(text(a, R.id.my_spinner2))));
        // Type option 4 is 机构活动. It is sent as type "4" and leaves 4 activities, so the count is
        // 5.
        pick(a, R.id.layout1, R.id.spinner_list, 4);
        assertEquals("机构活动", text(a, R.id.my_spinner1));
        assertTrue(Net.await(() -> list.getCount() == 4 + 1));
        assertEquals("4", server.last("ActivitySev/Activitylist.ashx").get("type"));
        String text = rows(list);
        for (String name : new String[]{"周末支教课堂", "关爱自闭症儿童", "旧衣回收", "急救知识培训"}) assertTrue(name, text.contains(name));

        // Region option 1 is 海淀区. With the type filter still set, 2 activities match both filters.
        pick(a, R.id.layout2, R.id.spinner_list_2, 1);
        assertEquals("海淀区", text(a, R.id.my_spinner2));
        assertTrue(Net.await(() -> list.getCount() == 2 + 1));
        assertEquals("海淀区", server.last("ActivitySev/Activitylist.ashx").get("location"));
        assertTrue(rows(list).contains("旧衣回收"));
    }

    /** back-to-top shows once the first row is scrolled away; search opens the search page; back closes. */
    @Test
    public void searchBackToTopAndBack() {
        CharityListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> list.getCount() == 19));
        assertEquals(View.GONE, a.findViewById(R.id.back_to_top).getVisibility());
        scrollTo(list, 17);
        assertEquals(View.VISIBLE, a.findViewById(R.id.back_to_top).getVisibility());
        // (Robolectric's list only records a smooth scroll, so the scroll back up itself is not seen here)

        a.findViewById(R.id.search_img).performClick();
        Intent search = next();
        assertEquals(GybMainDetailActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("search", search.getStringExtra("from"));
        assertEquals("5", search.getStringExtra("type"));

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }

    /** an empty first page says so; a lost connection shows the network page instead of the list. */
    @Test
    public void emptyPageAndLostNetworkShowTheirViews() {
        CharityListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> list.getCount() == 19 && "全部区域".equals(text(a, R.id.my_spinner2))));
        // Type 2 followed by region 4 matches nothing, so 暂无数据 (no data) shows and only the footer
        // remains, giving a count of 1.
        pick(a, R.id.layout1, R.id.spinner_list, 2);
        assertTrue(Net.await(() -> list.getCount() == 2 + 1));
        pick(a, R.id.layout2, R.id.spinner_list_2, 4);
        assertTrue(Net.await(() -> lines(a).contains("暂无数据")));
        assertEquals(1, list.getCount());

        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, this broadcast makes the screen show 网络连接失败 (network connection
        // failed) and hide the pull layout.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Net.await(() -> lines(a).contains("网络连接失败")));
        assertEquals(View.GONE, a.findViewById(R.id.refresh_view).getVisibility());
    }

    /** A connection that drops and comes back shows the list again, and pulling down reloads it. */
    @Test
    public void aRestoredConnectionShowsTheListAndReloads() {
        CharityListActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> list.getCount() == 19));
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the current network so it can be restored below.
        NetworkInfo up = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(Net.await(() -> a.findViewById(R.id.refresh_view).getVisibility() == View.GONE));
        shadowOf(cm).setActiveNetworkInfo(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Once the network is back, the pull layout shows again.
        assertTrue(Net.await(() -> a.findViewById(R.id.refresh_view).getVisibility() == View.VISIBLE));

        // Clearing the recorded requests means the next last() can find only the reload this drag
        // causes.
        server.requests.clear();
        drag(a.findViewById(R.id.refresh_view), true);
        after(2000);
        assertTrue(Net.await(() -> server.last("ActivitySev/Activitylist.ashx") != null));
    }
}
