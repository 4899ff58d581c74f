/*
 * Opens the project list for one activity id against a fresh stub server. It checks the title, the
 * request that carried the id, the sectioned rows, where two of those rows lead, and that back
 * closes the screen.
 */
package com.ixdabex.charity.activity.main.charity;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.activity.main.Lists.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** an activity's projects, as the web page's "all projects" opens them. */
@RunWith(RobolectricTestRunner.class)
public class CharityProListActivityTest {

    @Test
    public void listsTheActivitysHelpProjectAndFundRowsAndOpensThem() {
        StubServer server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CharityProListActivity.class).putExtra("activityid", "A019");
        CharityProListActivity a = Robolectric.buildActivity(CharityProListActivity.class, intent).setup().get();
        // The title bar shows the fixed title3 string, not a name taken from the reply.
        assertEquals(a.getString(R.string.title3), ((TextView) a.findViewById(R.id.title)).getText().toString());
        ListView list = (ListView) a.findViewById(R.id.list_);
        // a header and its rows per section: help (1), projects (2), funds (1)
        assertTrue(Net.await(() -> list.getCount() == 7));
        assertEquals("A019", server.last("ActivitySev/ActivityInfoGet.ashx").get("activityid"));
        String text = rows(list);
        for (String name : new String[]{"王小雨", "灾区校舍重建", "乡村学校饮水工程", "爱心助学基金"}) assertTrue(name, text.contains(name));

        // With 7 rows, index 0 is the help header and 1 the help row. Index 2 is the project
        // header, 3 and 4 the projects, 5 the fund header and 6 the fund. So 4 is the second
        // project and opens as category 0, and 6 is the fund and opens as category 1.
        row(list, 4, R.id.donate_layout2).performClick();
        Intent project = next();
        assertEquals(GybMainDetailActivity.class.getName(), project.getComponent().getClassName());
        assertEquals("80501782-6351-4632-96C2-30A2302ED4F1", project.getStringExtra("projectId"));
        assertEquals("0", project.getStringExtra("categoryId"));
        row(list, 6, R.id.function_layout2).performClick();
        assertEquals("1", next().getStringExtra("categoryId"));

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
