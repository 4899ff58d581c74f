/*
 * Robolectric tests of how the list screens behave when the network is off, a request cannot
 * connect, or the server refuses. open() points a given intent at a screen and builds it. Offline
 * is simulated with a null active network. Failed requests come from pointing the http.proxyPort
 * system property at a closed port, or from Screens.serverDown(), and the property is set back to
 * the test server's port afterwards. The paging tests wait for an 18-row page, make one pull fail,
 * then check that the next pull asks for page 2 and raises the count to 19.
 */
package com.ixdabex.charity.activity.main;

import static com.ixdabex.charity.Screens.scrollTo;
import static com.ixdabex.charity.activity.main.Lists.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.charity.CharityActivity;
import com.ixdabex.charity.activity.main.charity.CharityProListActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.seekhelp.SeekHelpActivity;
import com.ixdabex.charity.activity.main.volunteer.VolCharityListActivity;
import com.ixdabex.charity.activity.main.volunteer.VolunteerActivity;
import com.ixdabex.charity.dialog.CustomProgressDialog;
import com.ixdabex.charity.newproject_.view.listview.AbListViewHeader;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the rules the list screens rest on when the network or the server lets them down. */
@RunWith(RobolectricTestRunner.class)
public class ListsErrorPathsTest {

    /**
     * setClass lets a test pass an intent that already carries its extras.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Without a network the homes say so and ask the server nothing (the donate home shows no tab). */
    @Test
    public void offlineTheHomesSayNoNetworkAndAskNothing() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network is how ConnectivityManager reports no connection, and the screens
        // check this before sending.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String noNetwork = app.getString(R.string.VOLLORY_NONETWORK);
        StubServer server = Net.server();

        GybDonateActivity donate = open(GybDonateActivity.class, new Intent());
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        // Offline, the donate home hides all four of its tab containers.
        for (int id : new int[]{R.id.gybMainFragment, R.id.gybUrgencyFragment, R.id.gybDonateFragment, R.id.gybFunctionFragment}) {
            assertEquals(View.GONE, donate.findViewById(id).getVisibility());
        }

        // Resets the recorded toasts, so each assertion sees the toast of the screen just opened
        // rather than the one before.
        ShadowToast.reset();
        open(CharityActivity.class, new Intent());
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog);
        // CharityActivity has created its progress dialog, but offline the dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        open(SeekHelpActivity.class, new Intent());
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        open(VolunteerActivity.class, new Intent());
        assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());

        Thread.sleep(1000); // what the screens would have sent has arrived by now
        // server.last is null for a path no request reached; each path belongs to one of the homes
        // opened above.
        assertNull(server.last("ActivitySev/ActivityScrollAd.ashx"));
        assertNull(server.last("ActivitySev/Activitylist.ashx"));
        assertNull(server.last("Project/help.ashx"));
        assertNull(server.last("vol/VolApi.ashx"));
        assertNull(server.last("vol/vollist.ashx"));
    }

    /** A load-more that fails (no answer) steps the page back, so the next pull asks for the same page. */
    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws IOException {
        StubServer server = Net.server();
        VolCharityListActivity a = open(VolCharityListActivity.class, new Intent().putExtra("from", "VolunteerActivity"));
        ListView list = (ListView) a.findViewById(R.id.list_);
        // 18 rows is the first page, and the failed load must leave this count unchanged.
        assertTrue(Net.await(() -> list.getCount() == 18));

        int dead;
        // Port 0 binds any free port. Closing the socket at the end of the try leaves that port
        // with nothing listening, so connections to it fail.
        try (ServerSocket s = new ServerSocket(0)) {
            dead = s.getLocalPort();
        }
        ViewGroup pull = (ViewGroup) list.getParent();
        // The load footer is the pull layout's last child. Its height is above 0 while loading and
        // 0 once loading ends.
        View footer = pull.getChildAt(pull.getChildCount() - 1);
        // Pointing http.proxyPort at the closed port makes the load-more fail. The finally block
        // sets it back to the test server's port even if an assertion fails.
        System.setProperty("http.proxyPort", String.valueOf(dead));
        try {
            // Scrolling to row 17, the last of rows 0 to 17, and then dragging up starts a
            // load-more.
            scrollTo(list, 17);
            drag(pull, false);
            assertTrue(footer.getLayoutParams().height > 0);
            assertTrue(Net.await(() -> footer.getLayoutParams().height == 0)); // the load has ended
        } finally {
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        assertEquals(18, list.getCount());

        scrollTo(list, 17);
        drag((View) list.getParent(), false);
        assertTrue(Net.await(() -> list.getCount() == 19));
        // After the failed attempt, the next pull still asks for page "2" and adds one row, taking
        // the count from 18 to 19.
        assertEquals("2", server.last("vol/vollist.ashx").get("pageIndex"));
    }

    /** A pull-down that fails keeps page 1 as the last page, so the next pull up asks for page 2. */
    @Test
    public void aFailedRefreshKeepsThePage() {
        StubServer server = Net.server();
        VolCharityListActivity a = open(VolCharityListActivity.class, new Intent().putExtra("from", "VolunteerActivity"));
        ListView list = (ListView) a.findViewById(R.id.list_);
        assertTrue(Net.await(() -> list.getCount() == 18));
        ViewGroup pull = (ViewGroup) list.getParent();
        // Child 0 of the pull layout is the refresh header. Its visible height is above 0 during a
        // refresh and 0 once the refresh ends.
        AbListViewHeader header = (AbListViewHeader) pull.getChildAt(0);
        Screens.serverDown();
        drag(pull, true);
        assertTrue(header.getVisiableHeight() > 0);
        assertTrue(Net.await(() -> header.getVisiableHeight() == 0)); // the refresh has ended
        // Restores the proxy port, so the following load-more reaches the server.
        System.setProperty("http.proxyPort", String.valueOf(server.port()));

        scrollTo(list, 17);
        drag(pull, false);
        assertTrue(Net.await(() -> list.getCount() == 19));
        // The failed refresh did not change the page count, so the load-more asks for page "2".
        assertEquals("2", server.last("vol/vollist.ashx").get("pageIndex"));
    }

    /** A refused reply (an activity no longer there) leaves the list empty and closes the progress dialog. */
    @Test
    public void aRefusedReplyLeavesTheListEmpty() {
        StubServer server = Net.server();
        // The server refuses A999. The test waits for that request and for the dialog to close
        // before reading the list.
        CharityProListActivity a = open(CharityProListActivity.class, new Intent().putExtra("activityid", "A999"));
        assertTrue(Net.await(() -> server.last("ActivitySev/ActivityInfoGet.ashx") != null && !ShadowDialog.getLatestDialog().isShowing()));
        // No adapter was ever set, so the list stays empty.
        assertNull(((ListView) a.findViewById(R.id.list_)).getAdapter());
    }
}
