/*
 * Tests the volunteer home for the city saved under saveCity. It checks the location label, the
 * organisation and project counts, and a list of the top three organisations. It also checks a
 * gallery of projects, a carousel whose dots follow the advert pictures, and the entries that open
 * the two full lists. open() saves 北京 before taking the stub server and building the screen, since
 * the screen reads the city at start.
 */
package com.ixdabex.charity.activity.main.volunteer;

import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.view.AutoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the volunteer home. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerActivityTest {
    /**
     * Taken by open() from Net.server(); the carousel test reads the expected advert url from its
     * store.
     */
    private StubServer server;

    private VolunteerActivity open() {
        RuntimeEnvironment.getApplication().getSharedPreferences("saveCity", Context.MODE_PRIVATE).edit()
                .putString("location", "北京").commit();
        server = Net.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VolunteerActivity.class);
        return Robolectric.buildActivity(VolunteerActivity.class, intent).setup().get();
    }

    /** the city's carousel, organisations (top three) and projects gallery, each opening its page. */
    @Test
    public void showsTheCitysCarouselOrganisationsAndProjects() {
        VolunteerActivity a = open();
        assertEquals("北京", ((TextView) a.findViewById(R.id.location_)).getText().toString());
        TextView orgCount = (TextView) a.findViewById(R.id.organize_count);
        TextView projectCount = (TextView) a.findViewById(R.id.count_activity);
        // Both counts come from replies, so the test waits for the two together. 18 matches the
        // gallery's item count checked below.
        assertTrue(Net.await(() -> "18".equals(orgCount.getText().toString()) && "18".equals(projectCount.getText().toString())));

        ListView orgs = (ListView) a.findViewById(R.id.list_);
        // The list shows only three organisations even though the count reads 18.
        assertEquals(3, orgs.getCount());
        assertTrue(rows(orgs).contains("海淀青年志愿者协会"));
        lines(a);
        // Position 2 is the third organisation. Its id goes out as charityid, in lower case, with
        // from set to volunteer.
        orgs.performItemClick(orgs.getChildAt(2), 2, 2);
        Intent org = next();
        assertEquals(GybMainDetailActivity.class.getName(), org.getComponent().getClassName());
        assertEquals("volunteer", org.getStringExtra("from"));
        assertEquals("VO4", org.getStringExtra("charityid"));

        Gallery gallery = (Gallery) a.findViewById(R.id.myGallery);
        assertEquals(18, gallery.getCount());
        // The gallery click passes a null view and position 1, the second project, V2.
        gallery.performItemClick(null, 1, 1);
        Intent project = next();
        assertEquals("VolunteerActivity", project.getStringExtra("from"));
        assertEquals("V2", project.getStringExtra("activityId"));

        ViewGroup dots = (ViewGroup) a.findViewById(R.id.viewGroup1);
        // Waiting for two dots makes sure the advert reply has arrived before the carousel image
        // is clicked.
        assertTrue(Net.await(() -> dots.getChildCount() == 2));
        lines(a);
        ((AutoScrollViewPager) a.findViewById(R.id.mypager)).findViewById(R.id.img).performClick();
        Intent web = next();
        assertEquals("lunbotu", web.getStringExtra("from"));
        // The expected url is read from the stub's adverts table at the row with id 5, so the test
        // follows the data rather than a fixed string.
        assertEquals(server.store.one("adverts", "id", 5).getString("url"), web.getStringExtra("url"));
    }

    /** the two list entries, the location icon and back. */
    @Test
    public void entriesOpenTheListsAndBackCloses() {
        VolunteerActivity a = open();
        // the carousel's reply lands here, not in the next test's new screen (the picture list is static)
        Net.await(() -> ((ViewGroup) a.findViewById(R.id.viewGroup1)).getChildCount() == 2);
        a.findViewById(R.id.volunteer_charity).performClick();
        Intent projects = next();
        assertEquals(VolCharityListActivity.class.getName(), projects.getComponent().getClassName());
        assertEquals("VolunteerActivity", projects.getStringExtra("from"));
        // The project list's title comes from the voluteer_recruit string resource.
        assertEquals(a.getString(R.string.voluteer_recruit), projects.getStringExtra("title"));

        a.findViewById(R.id.volunteer_organize).performClick();
        assertEquals(VolunteerOrangizeListActivity.class.getName(), next().getComponent().getClassName());

        // The location icon shows this toast; no started intent is checked for it.
        a.findViewById(R.id.iv_location).performClick();
        assertEquals("志愿者", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.back_img).performClick();
        assertTrue(a.isFinishing());
    }
}
