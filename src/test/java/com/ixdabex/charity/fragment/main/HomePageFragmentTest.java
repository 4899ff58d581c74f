/*
 * Exercises MainActivity's home tab: four tiles each start their own screen, and the shop tile
 * depends on shop links fetched when the activity opens. home reaches the view of the fragment
 * currently in fragment_layout, and shop reads the "shop_url" preferences where those links are
 * saved. Tests seed or empty the server's "shop" table before opening the activity. They then wait
 * for the request or the saved value before tapping.
 */
package com.ixdabex.charity.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.charity.CharityActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.seekhelp.SeekHelpActivity;
import com.ixdabex.charity.activity.main.volunteer.VolunteerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the home tab and the shop links the start screen saves for it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {
    private StubServer server;

    @Before
    public void start() {
        server = Net.server();
    }

    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
    }

    private static SharedPreferences shop() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("shop_url", Context.MODE_PRIVATE);
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity main = Screens.open(MainActivity.class);
        int[] tiles = {R.id.gyb_donate, R.id.volunteer, R.id.charity_activity, R.id.seek_help};
        Class<?>[] screens = {GybDonateActivity.class, VolunteerActivity.class, CharityActivity.class, SeekHelpActivity.class};
        // tiles and screens are parallel arrays: the tile at index i must start the class at index
        // i, e.g. volunteer at 1 starts VolunteerActivity.
        for (int i = 0; i < tiles.length; i++) {
            home(main).findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theShopLinkSavedAtStartIsWhatTheShopTileOpens() {
        // Seeds the first shop row before the activity opens, so the shop_url saved by the
        // start-up fetch can be compared with it.
        server.store.table("shop").getJSONObject(0).put("shop_url", "http://shop.example/mall/spring.aspx");
        MainActivity main = Screens.open(MainActivity.class);
        // The empty-string default makes a key not yet written read as empty, so this waits until
        // the fetch has saved a real link.
        assertTrue(Net.await(() -> !shop().getString("shop_url", "").isEmpty()));
        // Only shop_url was changed above; member_url and url_pre are checked at the values the
        // server's data otherwise holds.
        assertEquals("http://shop.example/mall/member.aspx", shop().getString("member_url", ""));
        assertEquals("http://api.example/", RuntimeEnvironment.getApplication()
                .getSharedPreferences("url_flag", Context.MODE_PRIVATE).getString("url_pre", ""));

        home(main).findViewById(R.id.shopping_img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("shop", next.getStringExtra("from"));
        // Built from the very intent the tap started, so the url it loads is whatever the tile put
        // in the extras.
        GybMainDetailActivity page = Robolectric.buildActivity(GybMainDetailActivity.class, next).setup().get();
        assertEquals("http://shop.example/mall/spring.aspx",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutAShopLinkTheShopTileOnlySaysSo() {
        // the server has no shop: a failed reply
        server.store.table("shop").clear();
        MainActivity main = Screens.open(MainActivity.class);
        // Seeing the request arrive is not enough; the pause gives the failed reply time to be
        // handled before the tap.
        assertTrue(Net.await(() -> server.last("shop.ashx") != null));
        Screens.pause(300);
        home(main).findViewById(R.id.shopping_img).performClick();
        assertEquals(main.getString(R.string.shop_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // no network
        Net.server();
        // A fresh server is made first; then the device goes offline and a second MainActivity is
        // opened in that state.
        Screens.offline();
        main = Screens.open(MainActivity.class);
        Screens.pause(500);
        home(main).findViewById(R.id.shopping_img).performClick();
        // The toast count spans the whole test, so 2 means this offline tap added exactly one
        // toast to the one shown earlier.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
