/*
 * Drives the help-request and funds list screens under Robolectric against the stub server from
 * Net.server(). The tests check the first page, paging, pull-to-refresh and what a tapped row or
 * the search button starts. Each test builds its screen, waits with Net.await until the adapter
 * reaches a row count, then checks what was started. Started intents are read with Screens.next
 * and the last query the server received with server.last. The empty-page test removes every help
 * project from the server's store before the screen is built, so its first list request returns no
 * rows.
 */
package com.ixdabex.charity.newproject_.activity.grid;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.newproject_.Newest.loadMore;
import static com.ixdabex.charity.newproject_.Newest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

import stub.StubServer;

/** The help requests and funds grid lists, opened from the home's buttons. */
@RunWith(RobolectricTestRunner.class)
public class New_PersonSeekActivityTest {
    /**
     * Stub server whose store and per-endpoint last request the tests read back.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Net.server();
        ConnectionChangeReceiver.mListeners.clear(); // a new process starts with none
    }

    /** help requests page, refresh and open. */
    @Test
    public void helpRequestsPageRefreshAndOpen() {
        // setup() takes the activity through create, start and resume, so the first list request
        // is already sent here.
        New_PersonSeekActivity screen = Robolectric.buildActivity(New_PersonSeekActivity.class).setup().get();
        assertEquals("个人求助", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        // Net.await returns whether the condition came true in time; 18 rows is the first load of
        // the seeded help projects.
        assertTrue(Net.await(() -> rows(list) == 18));
        assertEquals("小雨的白血病治疗费",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.new_title_tv)).getText().toString());
        // Paging on: going from 18 to 19 rows shows the next page appended one row to the first.
        loadMore(list);
        assertTrue(Net.await(() -> rows(list) == 19));
        // After the pull, Screens.after(2100) moves time on so the delayed refresh runs.
        Newest.pull(screen.findViewById(R.id.refresh_view));
        Screens.after(2100);
        // Dropping back to 18 rows shows the refresh replaced both loaded pages with the first
        // one.
        assertTrue(Net.await(() -> rows(list) == 18));
        // pageIndex "1" in the last list request confirms the refresh asked for the first page
        // again.
        assertEquals("1", server.last("Project/ProjectList.ashx").get("pageIndex"));
        // The tap goes to the R.id.layout child of a freshly built row 0; the detail intent must
        // name this screen in from and carry that row's HelpID.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout).performClick();
        Intent detail = next();
        assertEquals("New_PersonSeekActivity", detail.getStringExtra("from"));
        assertEquals("H001", detail.getStringExtra("HelpID"));
        screen.findViewById(R.id.search).performClick();
        // The search button's intent carries type "3" here, against "1" on the funds screen below.
        assertEquals("3", next().getStringExtra("type"));
    }

    /** the funds list opens a fund. */
    @Test
    public void fundsListAndOpen() {
        New_FunctionActivity screen = Robolectric.buildActivity(New_FunctionActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(list) == 18));
        // The funds screen uses the same ProjectList endpoint; only the categoryid sent with it is
        // pinned.
        assertEquals("8", server.last("Project/ProjectList.ashx").get("categoryid"));
        list.getAdapter().getView(1, null, list).findViewById(R.id.layout).performClick();
        Intent detail = next();
        assertEquals("New_FunctionActivity", detail.getStringExtra("from"));
        assertEquals("F002", detail.getStringExtra("FundID"));
        // Masking with FLAG_ACTIVITY_NEW_TASK passes whatever other flags are set, as long as this
        // one is present.
        assertTrue((detail.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        screen.findViewById(R.id.search).performClick();
        assertEquals("1", next().getStringExtra("type"));
    }

    /** an empty first page shows the "no data" view. */
    @Test
    public void emptyFirstPageShowsNoData() {
        // Dropping every project whose kind is help before the screen exists makes its first page
        // empty; the cast is needed because the table's elements are not typed as JSONObject.
        server.store.table("projects").removeIf(p -> "help".equals(((com.alibaba.fastjson.JSONObject) p).getString("kind")));
        New_PersonSeekActivity screen = Robolectric.buildActivity(New_PersonSeekActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        // Waiting for an empty view to be attached, then checking it is VISIBLE, tells the no-data
        // state apart from a list still loading.
        assertTrue(Net.await(() -> list.getEmptyView() != null));
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
