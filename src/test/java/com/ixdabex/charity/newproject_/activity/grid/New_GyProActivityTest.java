/*
 * Tests New_GyProActivity, a project list with a category drop-down, and its view when offline.
 * The drop-down opens as a separate window, so the test finds its list by scanning
 * WindowManagerGlobal's window views for spinner_list. setUp clears ConnectionChangeReceiver's
 * static listeners, so screens from earlier tests do not react to this test's broadcast.
 */
package com.ixdabex.charity.newproject_.activity.grid;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.newproject_.Newest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** The charity projects grid list with its category drop-down and its offline state. */
@RunWith(RobolectricTestRunner.class)
public class New_GyProActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = Net.server();
        ConnectionChangeReceiver.mListeners.clear(); // a new process starts with none
    }

    /** picking a category lists its projects from page 1 and marks the pick. */
    @Test
    public void categoryPickListsItsProjects() {
        New_GyProActivity screen = Robolectric.buildActivity(New_GyProActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.content_view);
        assertTrue(Net.await(() -> rows(list) == 18));
        screen.findViewById(R.id.my_spinner).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView categories = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window.findViewById(R.id.spinner_list) != null) categories = (ListView) window.findViewById(R.id.spinner_list);
        }
        // Three categories; index 2 is picked, passing it as both position and row id.
        assertEquals(3, categories.getAdapter().getCount());
        categories.performItemClick(categories.getAdapter().getView(2, null, categories), 2, 2);
        // The list empties as soon as a category is picked, then fills with the 9 rows of that
        // category's first page.
        assertEquals(0, rows(list));
        assertTrue(Net.await(() -> rows(list) == 9));
        // catId "102" is the id sent for the third category.
        assertEquals("102", server.last("api/Project.ashx").get("catId"));
        assertEquals("医疗救助", ((TextView) screen.findViewById(R.id.my_spinner)).getText().toString());
        TextView picked = (TextView) categories.getAdapter().getView(2, null, categories).findViewById(R.id.spinner_tv);
        // The picked row is drawn in orange_f98e29 when its view is built again.
        assertEquals(screen.getResources().getColor(R.color.orange_f98e29), picked.getCurrentTextColor());
        screen.findViewById(R.id.project_statistics).performClick();
        assertEquals("statistics", next().getStringExtra("from"));
        screen.findViewById(R.id.search_img).performClick();
        Intent search = next();
        assertEquals("search", search.getStringExtra("from"));
        assertEquals("0", search.getStringExtra("type"));
    }

    /** offline the list gives way to the no-network view and nothing is sent. */
    @Test
    public void offlineShowsTheNoNetworkView() {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before the activity is built; the broadcast then notifies its
        // receivers.
        shadowOf(cm).setActiveNetworkInfo(null);
        New_GyProActivity screen = Robolectric.buildActivity(New_GyProActivity.class).setup().get();
        screen.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.findViewById(R.id.refresh_view).getVisibility());
        View empty = ((ListView) screen.findViewById(R.id.content_view)).getEmptyView();
        assertEquals(View.VISIBLE, empty.getVisibility());
        // server.requests is locked while it is streamed, so no request can be added to it during
        // the check.
        synchronized (server.requests) {
            // No request with action "projectlist" reached the server.
            assertTrue(server.requests.stream().noneMatch(r -> "projectlist".equals(r.get("action"))));
        }
    }
}
