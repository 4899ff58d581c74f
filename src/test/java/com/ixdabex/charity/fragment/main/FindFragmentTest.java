/*
 * Drives MainActivity's find tab under Robolectric and checks where each entry's tap leads. start
 * opens the activity, clicks the find tab and drains the main looper, so the tab's fragment sits
 * in fragment_layout before any test looks for it. tap then clicks an entry in that fragment's
 * view and folds the started intent into one string, so each expectation is a single assertEquals.
 * The second test changes the login between pause and resume, then taps.
 */
package com.ixdabex.charity.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.StubServer;

/** the find tab. */
@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    private StubServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void start() {
        server = Net.server();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        main.findViewById(R.id.find).performClick();
        // Runs the work the click queued on the main looper, so the find tab is in place before
        // tap looks it up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry and tells where it went: the screen, then its "from", "activity" and "url" extras. */
    private String tap(int id) {
        View find = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getView();
        find.findViewById(id).performClick();
        // getNextStartedActivity removes the intent it returns, so consecutive taps each see only
        // their own start; if a tap started nothing it is null and the next line throws.
        Intent next = shadowOf(main).getNextStartedActivity();
        String cls = next.getComponent().getClassName();
        // For example, a guest's foot_print tap gives "LoginActivity null foot_print null": the
        // class name after its last dot, then from, activity and url, with each missing extra
        // written as "null".
        return cls.substring(cls.lastIndexOf('.') + 1) + " " + next.getStringExtra("from") + " "
                + next.getStringExtra("activity") + " " + next.getStringExtra("url");
    }

    @Test
    public void aGuestsFootprintAndTaskCenterAskForALogin() {
        assertEquals("LoginActivity null foot_print null", tap(R.id.foot_print));
        assertEquals("LoginActivity null lv null", tap(R.id.task_center));
    }

    @Test
    public void afterALoginFootprintAndTaskCenterOpen() {
        // the user logs in elsewhere and comes back to the tab
        controller.pause();
        // User 1001 becomes logged in while the activity is paused, as if the login happened on
        // another screen; the resume comes before any tap.
        Screens.loggedIn(server, "1001");
        controller.resume();
        assertEquals("GybMainDetailActivity foot_print null null", tap(R.id.foot_print));
        assertEquals("LvTaskCenterActivity find null null", tap(R.id.task_center));
    }

    @Test
    public void theOtherEntriesOpenTheirPagesAndScreens() {
        String aimless = "http://appweb2.web-host.example/H5page/Member/AimlessDonation.aspx";
        assertEquals("GybMainDetailActivity findFragment null " + aimless, tap(R.id.blind_donate));
        assertEquals("GybMainDetailActivity findFragment null http://appweb2.web-host.example/"
                + com.ixdabex.charity.contant.Contant.GYBREAD, tap(R.id.read));
        assertEquals("GybMainDetailActivity lv_ null http://appweb2.web-host.example/h5page/CooperationOrg.aspx",
                tap(R.id.find_partner));
        assertEquals("InviteFriendsActivity null null null", tap(R.id.intro_));
        assertEquals("ChooseCharityActivity null null null", tap(R.id.game_center));

        // Builds the detail page from the same from and url extras the blind-donate tap carried,
        // and checks that its web view loaded that url.
        GybMainDetailActivity page = Screens.open(GybMainDetailActivity.class, "from", "findFragment", "url", aimless);
        assertEquals(aimless, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
