/*
 * Drives the donate home screen, opened with from=lv_center, against a fresh stub server, with one
 * test per tab or control. Each test builds the activity through open() and switches tabs by
 * clicking their images. It waits through Net.await for rows built from server replies, then
 * clicks rows or controls. It checks the intent started next: its target, its projectId and its
 * categoryId (0 project, 1 fund, 3 help request). Paging tests also read the last ProjectList
 * request from the server to see which page was asked for.
 */
package com.ixdabex.charity.activity.main.gybdonate;

import static com.ixdabex.charity.Screens.after;
import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static com.ixdabex.charity.activity.main.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.view.AutoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the four-tab donate home and its fragments. */
@RunWith(RobolectricTestRunner.class)
public class GybDonateActivityTest {
    /**
     * Set by open(), or by a test that must edit the store before the screen loads; read for
     * stored rows and for the last request to an endpoint.
     */
    private StubServer server;

    /**
     * The server is made before the activity is built. aFundInAnotherStateShowsNoBadge keeps the
     * same order so that its store edit exists before the first load.
     */
    private GybDonateActivity open() {
        server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GybDonateActivity.class).putExtra("from", "lv_center");
        return Robolectric.buildActivity(GybDonateActivity.class, intent).setup().get();
    }

    private static int visible(GybDonateActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * Each tab fragment has its own list_, so the lookup is scoped to the given container; a
     * lookup on the activity alone would not tell which fragment's list it found.
     */
    private static ListView list(GybDonateActivity a, int container) {
        return (ListView) a.findViewById(container).findViewById(R.id.list_);
    }

    /** opens on the recommend tab; the two hottest running projects open their detail. */
    @Test
    public void opensOnRecommendWithTheTwoHottestProjects() {
        GybDonateActivity a = open();
        assertEquals(View.VISIBLE, visible(a, R.id.gybMainFragment));
        assertEquals(View.GONE, visible(a, R.id.gybUrgencyFragment));
        // Matching name and number in one newline-joined string ties the figure to its own card
        // rather than to any place on screen.
        assertTrue(Net.await(() -> lines(a).contains("春蕾女童助学\n94\n")));
        assertTrue(lines(a).contains("城市流动儿童课堂\n89\n"));

        a.findViewById(R.id.hot_layout2).performClick();
        Intent detail = next();
        assertEquals(GybMainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("P011", detail.getStringExtra("projectId"));
        assertEquals("0", detail.getStringExtra("categoryId"));
    }

    /** the home carousel shows the stored adverts, moves on every 4 s and opens its link. */
    @Test
    public void carouselCyclesAndOpensTheAdvertLink() {
        GybDonateActivity a = open();
        android.view.ViewGroup dots = (android.view.ViewGroup) a.findViewById(R.id.viewGroup1);
        // Two indicator dots mean both stored adverts were loaded; the pager is touched only after
        // that.
        assertTrue(Net.await(() -> dots.getChildCount() == 2));
        AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.mypager);
        lines(a);
        pager.findViewById(R.id.img).performClick();
        Intent web = next();
        assertEquals("lunbotu", web.getStringExtra("from"));
        // The page shown before any auto-scroll must link to the url of the stored advert with id
        // 1.
        assertEquals(server.store.one("adverts", "id", 1).getString("url"), web.getStringExtra("url"));

        // Advancing the clock by 4000 ms moves the pager from item 0 to item 1.
        after(4000);
        assertEquals(1, pager.getCurrentItem());
    }

    /** the recommend list: help, project and fund sections from the same reply; a fund row opens as category 1. */
    @Test
    public void recommendListShowsHelpProjectAndFundSections() {
        GybDonateActivity a = open();
        ListView list = list(a, R.id.gybMainFragment);
        assertTrue(Net.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        String text = rows(list);
        for (String name : new String[]{"王小雨", "李建国", "乡村学校饮水工程", "乡村图书角", "爱心助学基金", "大病救助公募基金"}) {
            assertTrue(name, text.contains(name));
        }
        assertFalse(text.contains("阿木"));
        // sections: header, 2 help rows, header, 2 projects, header, 2 funds
        assertEquals(9, list.getAdapter().getCount());
        row(list, 7, R.id.function_layout2).performClick();
        Intent detail = next();
        assertEquals("F001", detail.getStringExtra("projectId"));
        assertEquals("1", detail.getStringExtra("categoryId"));
    }

    /** a tab shows its container alone and sets the search type; a search opens the results. */
    @Test
    public void tabPicksTheContainerAndTheSearchType() {
        GybDonateActivity a = open();
        a.findViewById(R.id.function_img).performClick();
        assertEquals(View.VISIBLE, visible(a, R.id.gybFunctionFragment));
        assertEquals(View.GONE, visible(a, R.id.gybMainFragment));
        // The selected tab's image is checked by the drawable resource it was created from, read
        // through the Robolectric shadow.
        assertEquals(R.drawable.gyb_donate_function_select,
                shadowOf(((android.widget.ImageView) a.findViewById(R.id.function_img)).getDrawable()).getCreatedFromResId());

        EditText search = (EditText) a.findViewById(R.id.search_et);
        search.setText("助学 基金");
        // Calling onEditorAction with IME_ACTION_SEARCH is how the keyboard's search key reaches
        // the field. With the fund tab chosen above, the results get type 1.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("search", results.getStringExtra("from"));
        assertEquals("1", results.getStringExtra("type"));
        // The key reaches the results screen URL-encoded, not as the raw typed text.
        assertEquals("%E5%8A%A9%E5%AD%A6+%E5%9F%BA%E9%87%91", results.getStringExtra("key"));

        // an empty search box opens nothing
        search.setText("  ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Whitespace counts as empty: no intent follows, so next() gives null.
        assertNull(next());
    }

    @Test
    public void backCloses() {
        GybDonateActivity a = open();
        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }

    /** urgent help: a page of 18 help requests; pulling up loads page 2, pulling down starts over; a row opens as category 3. */
    @Test
    public void urgencyListPagesRefreshesAndOpensAHelpRequest() {
        GybDonateActivity a = open();
        a.findViewById(R.id.urgency_img).performClick();
        ListView list = list(a, R.id.gybUrgencyFragment);
        assertTrue(Net.await(() -> list.getCount() == 18));
        assertTrue(lines(a).contains("王小雨"));

        // Scrolling to index 17, the last row of the first page, then dragging with false (a pull
        // up) asks for page 2. That page adds one row, taking the count from 18 to 19.
        scrollTo(list, 17);
        drag((View) list.getParent(), false);
        assertTrue(Net.await(() -> list.getCount() == 19));
        assertEquals("2", server.last("Project/ProjectList.ashx").get("pageIndex"));

        // Back at the top, a drag with true (a pull down) reloads page 1 and replaces the 19 rows
        // with its 18.
        scrollTo(list, 0);
        drag((View) list.getParent(), true);
        assertTrue(Net.await(() -> list.getCount() == 18));
        assertEquals("1", server.last("Project/ProjectList.ashx").get("pageIndex"));

        // Position 1 is the second request of page 1 and opens as category 3.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next();
        assertEquals("H002", detail.getStringExtra("projectId"));
        assertEquals("3", detail.getStringExtra("categoryId"));
    }

    /** funds: a page of 18 with their state, the next page on a pull up; a row opens as category 1. */
    @Test
    public void fundListPagesAndOpensAFund() {
        GybDonateActivity a = open();
        a.findViewById(R.id.function_img).performClick();
        ListView list = list(a, R.id.gybFunctionFragment);
        assertTrue(Net.await(() -> list.getCount() == 18));
        String text = rows(list);
        assertTrue(text.contains("爱心助学基金"));
        assertTrue(text.contains("春晖知名基金"));

        // Same paging as the urgency list: from the last of 18 rows, a pull up adds page 2's
        // single row.
        scrollTo(list, 17);
        drag((View) list.getParent(), false);
        assertTrue(Net.await(() -> list.getCount() == 19));

        scrollTo(list, 0);
        // Position 2 is the third fund, F003, opened as category 1.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = next();
        assertEquals("F003", detail.getStringExtra("projectId"));
        assertEquals("1", detail.getStringExtra("categoryId"));
    }

    /** a fund in a state without a badge shows none, also in a row that showed another fund's badge. */
    @Test
    public void aFundInAnotherStateShowsNoBadge() {
        server = Net.server();
        // The status change goes into the store before the activity is built, so the first fund
        // reply already carries it.
        server.store.one("projects", "projectID", "F002").put("status", "2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GybDonateActivity.class).putExtra("from", "lv_center");
        GybDonateActivity a = Robolectric.buildActivity(GybDonateActivity.class, intent).setup().get();
        a.findViewById(R.id.function_img).performClick();
        ListView list = list(a, R.id.gybFunctionFragment);
        assertTrue(Net.await(() -> list.getCount() == 18));
        // Row 0's view goes back in as convertView for row 1. Any badge row 0 set must therefore
        // be cleared for row 1, which is expected to show an empty status.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.projectstatus)).getText().toString());
    }

    /** projects grouped by category (two each) under pinned headers; "more" opens the category's list. */
    @Test
    public void projectTabGroupsByCategoryAndOpensMore() {
        GybDonateActivity a = open();
        a.findViewById(R.id.donate_img).performClick();
        ListView list = (ListView) a.findViewById(R.id.pinnedListView);
        // the list's own header, then per category: its header and two rows
        assertTrue(Net.await(() -> list.getAdapter() != null && list.getCount() == 1 + 3 + 3));
        String text = rows(list);
        for (String name : new String[]{"助学圆梦", "乡村学校饮水工程", "乡村图书角", "医疗救助", "白血病患儿救助"}) assertTrue(name, text.contains(name));

        // The more button sits in the category header row at index 1; it passes on the category's
        // name and id.
        row(list, 1, R.id.more_layout).performClick();
        Intent moreList = next();
        assertEquals(GybMoreListActivity.class.getName(), moreList.getComponent().getClassName());
        assertEquals("助学圆梦", moreList.getStringExtra("name"));
        assertEquals("101", moreList.getStringExtra("catid"));

        row(list, 2, R.id.layout_item).performClick();
        Intent detail = next();
        assertEquals("80501782-6351-4632-96C2-30A2302ED4F1", detail.getStringExtra("projectId"));
        assertEquals("0", detail.getStringExtra("categoryId"));

        row(list, 3, R.id.default_img).performClick(); // the category's picture under its last row
        Intent category = next();
        assertEquals("lunbotu", category.getStringExtra("from"));
        assertEquals("http://api.charity-app.example/H5page/category.aspx?id=101", category.getStringExtra("url"));
    }
}
