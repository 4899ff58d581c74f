/*
 * Tests the volunteer organisation list in its two modes. With no extras it pages through every
 * organisation from vol/VolApi.ashx. With from set to activity and an activityid, it asks
 * ActivitySev/ActivityInfoGet.ashx for that activity's organisations. open() takes the stub server
 * and then points whatever intent it is given at this screen, so callers fill in only the extras.
 * The paging tests pull up from the last row and watch both the request count and the loading
 * footer to know when a pull has ended.
 */
package com.ixdabex.charity.activity.main.volunteer;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the volunteer organisations, all of them or an activity's. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerOrangizeListActivityTest {
    private StubServer server;

    private VolunteerOrangizeListActivity open(Intent intent) {
        server = Net.server();
        // setClass fills in the component, so each test can pass a bare intent holding just its
        // extras.
        intent.setClass(RuntimeEnvironment.getApplication(), VolunteerOrangizeListActivity.class);
        return Robolectric.buildActivity(VolunteerOrangizeListActivity.class, intent).setup().get();
    }

    /** From the volunteer home: every organisation, 18 a page; a tap opens it; back closes. */
    @Test
    public void pagesTheOrganisationsAndOpensOne() {
        VolunteerOrangizeListActivity a = open(new Intent());
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertTrue(Net.await(() -> list.getCount() == 18));
        assertTrue(rows(list).contains("浦东阳光志愿团"));

        // Index 17 is the last row of the first 18. The pull asks for page 2, which holds one
        // organisation.
        scrollTo(list, 17);
        drag((View) list.getParent(), false);
        assertTrue(Net.await(() -> list.getCount() == 19));
        assertEquals("2", server.last("vol/VolApi.ashx").get("pageIndex"));

        scrollTo(list, 0);
        // Row 1 is the second organisation, VO2, sent as charityid with from set to volunteer.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent org = next();
        assertEquals(GybMainDetailActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("volunteer", org.getStringExtra("from"));
        assertEquals("VO2", org.getStringExtra("charityid"));

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }

    /** Past the last page, each pull up asks for the page after the last one again, skipping none. */
    @Test
    public void pullsPastTheEndAskForTheSamePage() {
        VolunteerOrangizeListActivity a = open(new Intent());
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertTrue(Net.await(() -> list.getCount() == 18));
        ViewGroup pull = (ViewGroup) list.getParent();
        // The pull layout's last child is taken as the loading footer; its height returning to 0
        // marks the end of a pull.
        View footer = pull.getChildAt(pull.getChildCount() - 1);
        // Worked through: the first pull asks for page 2 and gets one row (19 in all), and the
        // second asks for page 3 and gets none. The third asks for page 3 again, because an empty
        // page does not move the index on.
        for (String page : new String[]{"2", "3", "3"}) {
            // The request count before the pull. A pull counts as answered only once a new request
            // has gone out and the footer has closed.
            int sent = server.requests.size();
            // Scrolling to the current last row each time keeps the pull at the end as the list
            // grows.
            scrollTo(list, list.getCount() - 1);
            drag(pull, false);
            assertTrue(Net.await(() -> server.requests.size() > sent && footer.getLayoutParams().height == 0));
            assertEquals(page, server.last("vol/VolApi.ashx").get("pageIndex"));
        }
        // The two empty replies left the count at 19.
        assertEquals(19, list.getCount());
    }

    /** From an activity's web page: that activity's organisations only; a search opens the results. */
    @Test
    public void listsAnActivitysOrganisationsAndSearches() {
        VolunteerOrangizeListActivity a = open(new Intent().putExtra("from", "activity").putExtra("activityid", "A002"));
        ListView list = (ListView) a.findViewById(R.id.list_);
        // Activity A002 has two organisations, and the request's action is actcharity.
        assertTrue(Net.await(() -> list.getCount() == 2));
        assertEquals("actcharity", server.last("ActivitySev/ActivityInfoGet.ashx").get("action"));
        String text = rows(list);
        assertTrue(text.contains("浦东阳光志愿团"));
        assertFalse(text.contains("海淀青年志愿者协会"));

        EditText search = (EditText) a.findViewById(R.id.volunteer_search);
        search.setText("社区");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        // In this list the search uses type 6.
        assertEquals("6", results.getStringExtra("type"));
        assertEquals("社区", results.getStringExtra("key"));
    }
}
