/*
 * Tests the charity ID card for logged-in user 1001. For a known user the screen shows the name,
 * requests the card image and the MyApply data, shows the image, and closes on back; for a user
 * deleted from the server's users table it requests MyApply but never the card image and stays
 * open.
 */
package com.ixdabex.charity.activity.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the charity ID card. */
@RunWith(RobolectricTestRunner.class)
public class CharityIDActivityTest {
    private StubServer server;

    @Before
    public void start() {
        server = Net.server();
    }

    @Test
    public void theCardOfTheLoggedInUserShowsAndBackCloses() {
        Screens.loggedIn(server, "1001");
        CharityIDActivity card = Screens.open(CharityIDActivity.class); // the drawer opens it without extras
        assertEquals("zhangsan", Screens.text(card, R.id.userName));
        // The image request is made in the background, so it is awaited rather than checked at
        // once.
        assertTrue(Net.await(() -> server.last("upload/card/LV101001.png") != null));
        assertEquals("1001", server.last("Personal/MyApply.ashx").get("uid"));
        assertTrue(Net.await(() -> ((ImageView) card.findViewById(R.id.my_scancard)).getDrawable() != null));
        Screens.click(card, R.id.back_img);
        assertTrue(card.isFinishing());
    }

    @Test
    public void aUserTheServerDoesNotKnowGetsNoCard() {
        Screens.loggedIn(server, "1001");
        // The row is removed after logging in, so the phone still holds a login for uid 1001 that
        // the server no longer knows.
        server.store.table("users").remove(server.store.one("users", "userId", "1001"));
        CharityIDActivity card = Screens.open(CharityIDActivity.class);
        assertTrue(Net.await(() -> server.last("Personal/MyApply.ashx") != null));
        // The pause gives a late card request time to appear; checking at once would pass even if
        // it were only delayed.
        Screens.pause(300);
        assertNull(server.last("upload/card/LV101001.png"));
        assertFalse(card.isFinishing());
    }
}
