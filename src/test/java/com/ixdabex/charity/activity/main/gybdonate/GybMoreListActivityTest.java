/*
 * Drives the category project list end to end against the stub server. The screen opens with the
 * category extras and fills its first page of 18 rows. A pull up then loads a second page, a
 * tapped row opens the project's detail and back closes the screen. One test method carries all of
 * it, so each step relies on the list state the step before left.
 */
package com.ixdabex.charity.activity.main.gybdonate;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the projects of one category, as the project tab's "more" opens them. */
@RunWith(RobolectricTestRunner.class)
public class GybMoreListActivityTest {

    @Test
    public void listsTheCategoryPageByPageAndOpensAProject() {
        StubServer server = Net.server();
        // The catid extra is what reaches the server as CatId and name becomes the header. The
        // location value "0" is the same value the detail intent later carries as categoryId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GybMoreListActivity.class)
                .putExtra("location", "0").putExtra("name", "助学圆梦").putExtra("catid", "101");
        GybMoreListActivity a = Robolectric.buildActivity(GybMoreListActivity.class, intent).setup().get();
        assertEquals("助学圆梦", ((TextView) a.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertTrue(Net.await(() -> list.getCount() == 18));
        assertEquals("101", server.last("Project/ProjectList.ashx").get("CatId"));
        String text = rows(list);
        assertTrue(text.contains("乡村学校饮水工程"));
        assertFalse(text.contains("白血病患儿救助")); // category 102

        // Index 17 is the last of the first 18 rows, so the drag on the list's parent pulls past
        // the end. The reply adds one row (18 to 19), and the request asks for pageIndex 2.
        scrollTo(list, 17);
        drag((View) list.getParent(), false);
        assertTrue(Net.await(() -> list.getCount() == 19));
        assertEquals("2", server.last("Project/ProjectList.ashx").get("pageIndex"));

        scrollTo(list, 0);
        // The list is scrolled back to the top first so that row 1 has a child view to click;
        // position and id are both 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent detail = next();
        assertEquals(GybMainDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("C4122323-910F-4B46-BBB7-F1BD1E1FD94A", detail.getStringExtra("projectId"));
        assertEquals("0", detail.getStringExtra("categoryId"));

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
