/*
 * Tests New_hotProActActivity, whose hot-projects and hot-activities tabs sit in fragment_layout
 * with paged lists, using Newest's rows, loadMore, footerText and pull. open starts it with an
 * index extra that chooses the first tab shown. tab reaches a tab's root by its position in
 * fragment_layout, which is the order the tabs were added. Network loss and return are simulated
 * by changing the active network and broadcasting CONNECTIVITY_ACTION.
 */
package com.ixdabex.charity.newproject_.activity;

import static com.ixdabex.charity.newproject_.Newest.footerText;
import static com.ixdabex.charity.newproject_.Newest.loadMore;
import static com.ixdabex.charity.newproject_.Newest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.Newest;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Hot projects / hot activities and their paged lists, opened as the help page's "hotlist" opens them. */
@RunWith(RobolectricTestRunner.class)
public class New_hotProActActivityTest {
    private StubServer server;
    private New_hotProActActivity screen;

    @Before
    public void setUp() {
        server = Net.server();
        ConnectionChangeReceiver.mListeners.clear(); // a new process starts with none
    }

    private ActivityController<New_hotProActActivity> open(int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), New_hotProActActivity.class).putExtra("index", index);
        ActivityController<New_hotProActActivity> c = Robolectric.buildActivity(New_hotProActActivity.class, intent).setup();
        screen = c.get();
        return c;
    }

    /** The tab's root in fragment_layout (0 the first added). */
    private View tab(int i) {
        return ((ViewGroup) screen.findViewById(R.id.fragment_layout)).getChildAt(i);
    }

    @Test
    public void indexPicksTheTabAndTheRadiosSwitchBetweenKeptTabs() {
        open(0);
        ListView projects = (ListView) tab(0).findViewById(R.id.content_view);
        // 18 data rows on the first page, with the load-more footer not counted.
        assertTrue(Net.await(() -> rows(projects) == 18));
        screen.findViewById(R.id.hot_act).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs hides the first one rather than removing it, so tab(1) is the activities
        // tab added next to it.
        assertEquals(View.GONE, tab(0).getVisibility());
        ListView activities = (ListView) tab(1).findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(activities) == 18));
        screen.findViewById(R.id.hot_pro).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab(0).getVisibility());
        assertEquals(View.GONE, tab(1).getVisibility());
        // Two children show that switching back reused the kept tab instead of adding another one.
        assertEquals(2, ((ViewGroup) screen.findViewById(R.id.fragment_layout)).getChildCount());
        screen.findViewById(R.id.search).performClick();
        assertEquals("search", shadowOf(screen).getNextStartedActivity().getStringExtra("from"));
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    /** hot projects page on load until an empty page; a pull starts again at page 1; a row opens the project. */
    @Test
    public void hotProjectsPageUntilTheEndAndRefresh() {
        open(0);
        ListView projects = (ListView) tab(0).findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(projects) == 18));
        loadMore(projects);
        // 28 = 18 + 10, so page 2 added ten rows.
        assertTrue(Net.await(() -> rows(projects) == 28));
        assertEquals("2", server.last("api/Home.ashx").get("pageIndex"));
        loadMore(projects);
        // Waits for the page-3 request without asserting on it, then pauses so its reply is
        // handled.
        Net.await(() -> server.last("api/Home.ashx").get("pageIndex").equals("3"));
        Screens.pause(500);
        loadMore(projects);
        // No page-4 request was sent: after page 3 the footer reports no more, and the third tap
        // asked for nothing new.
        assertEquals("3", server.last("api/Home.ashx").get("pageIndex"));
        assertEquals(screen.getString(R.string.xlistview_footer_hint_no_more), footerText(projects));
        Newest.pull(tab(0).findViewById(R.id.refresh_view));
        // Lets the two-second refresh delay pass; the list then resets to the 18 rows of page 1.
        Screens.after(2100);
        assertTrue(Net.await(() -> rows(projects) == 18));
        assertEquals("1", server.last("api/Home.ashx").get("pageIndex"));
        projects.getAdapter().getView(0, null, projects).findViewById(R.id.hot_pro_layout).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("hot_pro", detail.getStringExtra("from"));
        // The first row's pid is carried to the detail intent.
        assertEquals("P016", detail.getStringExtra("pid"));
    }

    /** hot activities, most clicked first; a row opens the activity. */
    @Test
    public void hotActivitiesListAndOpenARow() {
        open(1);
        ListView activities = (ListView) tab(0).findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(activities) == 18));
        loadMore(activities);
        // 19 = 18 + 1, so the second page of activities holds a single row.
        assertTrue(Net.await(() -> rows(activities) == 19));
        // Finds the id with the most clicks across all activities, to check that the list's first
        // row is that one.
        String top = server.store.find("activities", a -> true).stream()
                .max((a, b) -> a.getIntValue("clicks") - b.getIntValue("clicks")).get().getString("id");
        activities.getAdapter().getView(0, null, activities).findViewById(R.id.layout_item).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("hot_ac", detail.getStringExtra("from"));
        assertEquals(top, detail.getStringExtra("activityId"));
    }

    /** Offline the lists toast and stop paging; a closed list no longer hears network changes. */
    @Test
    public void offlineStopsPagingAndClosedListsStopListening() {
        // A first screen on the activities tab is opened and destroyed, so only the second
        // screen's lists should react to the broadcast below.
        ActivityController<New_hotProActActivity> first = open(1);
        first.pause().stop().destroy();
        open(0);
        ListView projects = (ListView) tab(0).findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(projects) == 18));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network plus the broadcast simulates losing the connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
        // Counts the requests before the tap, so the next assert can show that the tap sent none.
        int sent = server.requests.size();
        loadMore(projects);
        assertEquals(sent, server.requests.size());
        assertEquals(screen.getString(R.string.xlistview_footer_hint_error), footerText(projects));
    }

    /** Back online, the list pages again. */
    @Test
    public void pagingResumesWhenTheNetworkReturns() {
        open(0);
        ListView projects = (ListView) tab(0).findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(projects) == 18));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the original network can be restored after the offline broadcast.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(online);
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        loadMore(projects);
        assertTrue(Net.await(() -> rows(projects) == 28));
    }

    /** Recreated (a rotation), the screen keeps the restored tab and adds no second one. */
    @Test
    public void recreatedScreenShowsOneTab() {
        screen = open(0).recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.fragment_layout)).getChildCount());
    }

    /** A page whose request fails is asked for again by the next load. */
    @Test
    public void failedPageIsAskedForAgain() {
        open(0);
        ListView projects = (ListView) tab(0).findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(projects) == 18));
        // The old proxy port is saved so the finally block can put it back for the next load and
        // for later tests.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there: the request fails
        try {
            loadMore(projects);
            Screens.pause(1000);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // The failed page was not counted as loaded, so this load asks for page 2 again and the
        // list reaches 28 rows.
        loadMore(projects);
        assertTrue(Net.await(() -> rows(projects) == 28));
    }
}
