/*
 * Runs the volunteer project list through one test. The title extra becomes the header and the
 * first 18 projects load. A pull up asks for page 2 and adds one project. A tapped row opens the
 * project's detail, passing the from extra through, and a search opens the results screen with
 * type 5.
 */
package com.ixdabex.charity.activity.main.volunteer;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

/** the volunteer projects, as the volunteer home opens them. */
@RunWith(RobolectricTestRunner.class)
public class VolCharityListActivityTest {

    @Test
    public void pagesTheProjectsOpensOneAndSearches() {
        StubServer server = Net.server();
        // The from extra given here comes back unchanged in the detail intent, and title is shown
        // as the header.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolCharityListActivity.class)
                .putExtra("from", "VolunteerActivity").putExtra("title", "志愿者招募");
        VolCharityListActivity a = Robolectric.buildActivity(VolCharityListActivity.class, intent).setup().get();
        assertEquals("志愿者招募", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertTrue(Net.await(() -> list.getCount() == 18));
        String text = rows(list);
        // The newline after the name makes the match end there, so a longer project name that
        // merely starts with it does not satisfy the check.
        assertTrue(text.contains("社区助老陪伴\n"));
        assertTrue(text.contains("已结束")); // V3, status 2

        // Index 17 is the last of the 18 first-page rows. Dragging there loads page 2, which holds
        // one project (18 to 19).
        scrollTo(list, 17);
        drag((View) list.getParent(), false);
        assertTrue(Net.await(() -> list.getCount() == 19));
        assertEquals("2", server.last("vol/vollist.ashx").get("pageIndex"));

        scrollTo(list, 0);
        // After scrolling back to the top, row 2 is the third project, V3. It is the finished one
        // whose status label is checked above.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent project = next();
        assertEquals(GybMainDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("VolunteerActivity", project.getStringExtra("from"));
        assertEquals("V3", project.getStringExtra("activityId"));

        EditText search = (EditText) a.findViewById(R.id.volunteer_search);
        search.setText("助老");
        // The search sends the raw text as key with type 5, the type this list uses.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("5", results.getStringExtra("type"));
        assertEquals("助老", results.getStringExtra("key"));

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
