/*
 * Checks the organisation chooser: a paged grid of the organisations for the city saved in the
 * saveCity preferences, a tap that opens an organisation's detail, and a search box that hands its
 * text to the search results screen. Each test builds a fresh screen through open(). open() takes
 * the stub server from Net.server() before the screen starts, so the requests the screen sends at
 * startup are seen through the field.
 */
package com.ixdabex.charity.activity.main.gybdonate.choose;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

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

/** the organisation grid. */
@RunWith(RobolectricTestRunner.class)
public class ChooseCharityActivityTest {
    /**
     * Set by open() and null until then, so tests read it only after opening.
     */
    private StubServer server;

    private ChooseCharityActivity open() {
        server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseCharityActivity.class);
        return Robolectric.buildActivity(ChooseCharityActivity.class, intent).setup().get();
    }

    /** the organisations of the saved city, 18 a page; a tap opens the organisation. */
    @Test
    public void gridOfTheCitysOrganisationsPagesAndOpensOne() {
        // The city must be saved before open(), because the grid's first request already carries
        // it as city.
        RuntimeEnvironment.getApplication().getSharedPreferences("saveCity", Context.MODE_PRIVATE).edit()
                .putString("location", "北京").commit();
        ChooseCharityActivity a = open();
        GridView grid = (GridView) a.findViewById(R.id.gridView1);
        assertTrue(Net.await(() -> grid.getCount() == 18));
        assertEquals("北京", server.last("Personal/MyApply.ashx").get("city"));
        assertTrue(rows(grid).contains("爱心公益基金会"));

        // Scrolling to index 17, the 18th item, lets the drag pull past the end and ask for the
        // next page. Exactly one more organisation arrives (18 to 19), and the grid still lacks
        // the name the following assertion excludes.
        scrollTo(grid, 17);
        drag((View) grid.getParent(), false);
        assertTrue(Net.await(() -> grid.getCount() == 19));
        assertTrue(rows(grid).contains("京华助学会"));
        assertFalse(rows(grid).contains("浦江慈善会"));

        // The last child is clicked at position 18, the 19th item, which came with the second
        // page. The detail intent carries it as charityId O019, with from set to the chooser's
        // name.
        grid.performItemClick(grid.getChildAt(grid.getChildCount() - 1), 18, 18);
        Intent org = next();
        assertEquals(GybMainDetailActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("ChooseCharityActivity", org.getStringExtra("from"));
        assertEquals("O019", org.getStringExtra("charityId"));
    }

    /** a search opens the results with the raw text; back closes. */
    @Test
    public void searchOpensTheResultsAndBackCloses() {
        ChooseCharityActivity a = open();
        EditText search = (EditText) a.findViewById(R.id.search);
        // The text keeps its inner space, and the results intent receives it unchanged as key,
        // with type 4.
        search.setText("助学 会");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = next();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("4", results.getStringExtra("type"));
        assertEquals("助学 会", results.getStringExtra("key"));

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
