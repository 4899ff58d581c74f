/*
 * Robolectric tests of CharityActivity, the charity-activity home. Each test opens it through
 * open(), which also stores a fresh test server in the field so assertions can read its requests
 * and store. The screen loads its count, its three-row list and its banner carousel
 * asynchronously, so each test awaits these before tapping. Taps are checked through the intent
 * that next() returns.
 */
package com.ixdabex.charity.activity.main.charity;

import static com.ixdabex.charity.Screens.after;
import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.dialog.CustomProgressDialog;
import com.ixdabex.charity.view.AutoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** the charity-activity home. */
@RunWith(RobolectricTestRunner.class)
public class CharityActivityTest {
    private StubServer server;

    private CharityActivity open() {
        // The field is assigned here, so server stays null until a test calls open().
        server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharityActivity.class);
        return Robolectric.buildActivity(CharityActivity.class, intent).setup().get();
    }

    /** a progress dialog until the newest activities arrive: their count, the three most clicked. */
    @Test
    public void showsTheCountAndTheMostClickedActivities() {
        CharityActivity a = open();
        // Right after setup and before any reply, the progress dialog is the latest dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        TextView count = (TextView) a.findViewById(R.id.volunteer_count);
        // The count text is awaited; once it reads 19, the dialog must be closed.
        assertTrue(Net.await(() -> "19".equals(count.getText().toString())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The list request asks for hot ordering, and only three rows are shown.
        assertEquals("hot", server.last("ActivitySev/Activitylist.ashx").get("orderType"));
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertEquals(3, list.getCount());
        String text = rows(list);
        // The first row's text is its status (in progress) and then its name, one per line.
        assertTrue(text, text.startsWith("进行中\n社区垃圾分类\n"));
        assertTrue(text.contains("献血宣传日"));
        assertTrue(text.contains("急救知识培训"));
    }

    /** the activity carousel: a banner with a link opens it, one without does nothing. */
    @Test
    public void bannerWithALinkOpensIt() {
        CharityActivity a = open();
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.viewGroup1);
        // Two dots means two banners have loaded.
        assertTrue(Net.await(() -> dots.getChildCount() == 2));
        AutoScrollViewPager pager = (AutoScrollViewPager) a.findViewById(R.id.mypager);
        lines(a);
        pager.findViewById(R.id.img).performClick();
        Intent web = next();
        assertEquals(GybMainDetailActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("lunbotu", web.getStringExtra("from"));
        // The clicked banner is advert 3, and its url is passed on with "from" set to lunbotu.
        assertEquals(server.store.one("adverts", "id", 3).getString("url"), web.getStringExtra("url"));

        // Four seconds let the carousel move on one page, to item 1.
        after(4000);
        lines(a);
        assertEquals(1, pager.getCurrentItem());
        // Counts the pager images that have no click listener and clicks each one. Exactly one
        // banner must lack a link, and its click must start nothing.
        int withoutLink = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View img = pager.getChildAt(i).findViewById(R.id.img);
            if (!img.hasOnClickListeners()) {
                img.performClick();
                withoutLink++;
            }
        }
        assertEquals(1, withoutLink);
        assertNull(next());
    }

    /** a row opens the activity. */
    @Test
    public void rowOpensTheActivity() {
        CharityActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertTrue(Net.await(() -> list.getCount() == 3));
        lines(a);
        // Position 1 is the second row, whose activity is A008.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next();
        assertEquals(GybMainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("charity_", detail.getStringExtra("from"));
        assertEquals("A008", detail.getStringExtra("activityId"));
    }

    /** "more" opens the full list; back closes. */
    @Test
    public void moreOpensTheListAndBackCloses() {
        CharityActivity a = open();
        a.findViewById(R.id.charity_more).performClick();
        Intent more = next();
        assertEquals(CharityListActivity.class.getName(), more.getComponent().getClassName());
        // The "more" button passes its own screen name as "from".
        assertEquals("CharityActivity", more.getStringExtra("from"));
        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
