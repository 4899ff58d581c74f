/*
 * Tests New_MainActivity, a shell that swaps its home, find and mine fragments in fragment_layout,
 * against the server from Net.server(). open builds the activity and runs its setup. click taps a
 * view and drains the main looper so any fragment change has run. next reads the next started
 * intent from the application's shadow rather than the activity's, and text reads a TextView.
 * Tests that need a logged-in user prepare the server and login before open.
 */
package com.ixdabex.charity.newproject_.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.anim.ShakeActivity;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.leftmenu.RegisterActivity;
import com.ixdabex.charity.activity.leftmenu.settting.SettingActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.fragment.New_HomeFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The newest home shell and its Find and My tabs. */
@RunWith(RobolectricTestRunner.class)
public class New_MainActivityTest {
    private StubServer server;
    private New_MainActivity main;

    @Before
    public void setUp() {
        server = Net.server();
    }

    private void open() {
        // setup runs create, start and resume, so the home fragment is in place when open returns.
        main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Each call consumes one started intent from the application-wide queue; it is null if
        // nothing was started since the last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void opensOnTheHomeTabWithTheStandInsHotProjects() {
        open();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("new_HomeFragment") instanceof New_HomeFragment);
        ListView hot = (ListView) main.findViewById(R.id.list_);
        // The hot list fills from a network reply, so the test waits until the adapter exists and
        // holds the five rows it expects.
        assertTrue(Net.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5));
        assertEquals("春蕾女童助学", ((TextView) hot.getAdapter().getView(0, null, hot).findViewById(R.id.new_title_tv)).getText());
    }

    /** a tap shows that tab; replies the home asked for before the tap still arrive safely. */
    @Test
    public void eachTabReplacesTheShownFragment() {
        open();
        click(R.id.new_tab_find);
        // Waits until the ScrollAdv request has reached the server, then half a second more, so
        // replies in flight arrive while the find tab is shown.
        assertTrue(Net.await(() -> server.last("ScrollAdv/ScrollAdv.ashx") != null));
        Screens.pause(500);
        // After the switch the home fragment is still found by its tag but is not visible, so the
        // test checks visibility rather than absence.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("new_HomeFragment").isVisible());
        assertEquals("发现", text(R.id.title));
        click(R.id.new_tab_mine);
        assertEquals(View.VISIBLE, main.findViewById(R.id.login).getVisibility());
        click(R.id.new_tab_home);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("new_HomeFragment").isVisible());
    }

    /** a second back within two seconds leaves for the launcher. */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        open();
        // The first back press only shows the exit toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // 2100 ms runs past the two-second window, so the next press counts as a first press again
        // and only toasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        // Still open, because that press restarted the window.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Within the window the second press finishes the shell and starts an intent in the home
        // category, as the next line checks.
        assertTrue(main.isFinishing());
        assertTrue(next().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void findTabOpensItsPagesOnTheWebHost() {
        open();
        click(R.id.new_tab_find);
        assertEquals(View.GONE, main.findViewById(R.id.back_img).getVisibility());
        assertEquals("发现\n", Screens.lines((View) main.findViewById(R.id.title).getParent()));
        click(R.id.daten_list);
        Intent page = next();
        assertEquals("new_find", page.getStringExtra("from"));
        assertEquals(2, page.getIntExtra("index", 0));
        // Built from the started intent, so the loaded url comes from its extras: NEW_URL_H5
        // followed by FIND_TOPLIST.
        GybMainDetailActivity web = Robolectric.buildActivity(GybMainDetailActivity.class, page).setup().get();
        assertEquals(Contant.NEW_URL_H5 + Contant.FIND_TOPLIST,
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(R.id.shake);
        assertEquals(ShakeActivity.class.getName(), next().getComponent().getClassName());
    }

    /** a guest's page leads to register and login; after logging in the tab shows the user. */
    @Test
    public void guestLogsInFromMyTab() {
        open();
        click(R.id.new_tab_mine);
        click(R.id.register);
        assertEquals(RegisterActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.login);
        Intent login = next();
        // The activity extra tells the login screen it was opened from the mine tab.
        assertEquals("mine", login.getStringExtra("activity"));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((TextView) screen.findViewById(R.id.login_username)).setText("zhangsan");
        ((TextView) screen.findViewById(R.id.login_password)).setText("123456");
        screen.findViewById(R.id.login_btn).performClick();
        // Waits for the login screen to finish after the server accepts the typed credentials.
        assertTrue(Net.await(screen::isFinishing));
        // Switching away and back shows the mine tab again, which then reads the new login.
        click(R.id.new_tab_home);
        click(R.id.new_tab_mine);
        assertEquals("张三", text(R.id.username));
        assertEquals("LV101001", text(R.id.love_id));
    }

    /** the page shows the saved user, then what the stand-in holds now, and saves it. */
    @Test
    public void loggedInMyTabRefreshesTheUserAndOpensItsRows() {
        // The login and the server's changed nickname and love number are set before open, so the
        // tab sees a saved user that differs from the server's current record.
        Screens.loggedIn(server, "1001");
        server.store.one("users", "userId", "1001").put("nickName", "张小三");
        server.store.one("users", "userId", "1001").put("loveNo", "LV202002");
        open();
        click(R.id.new_tab_mine);
        // Asserted as soon as the tab shows, before any refresh reply is awaited.
        assertEquals("爱心使者", text(R.id.levelAlias));
        // The shown name changes from the saved value to the server's new nickname once the
        // refresh reply is handled.
        assertTrue(Net.await(() -> text(R.id.username).equals("张小三")));
        assertEquals("LV202002", text(R.id.love_id));
        // The refreshed user is also written to the loginInfo preferences, and isLogin stays true.
        SharedPreferences login = main.getSharedPreferences("loginInfo", 0);
        assertEquals("张小三", login.getString("nickname", ""));
        assertTrue(login.getBoolean("isLogin", false));
        click(R.id.my_shoucang);
        Intent page = next();
        // The collection row opens a page whose url is the web host plus MYCOLLECT, with from set
        // to "SettingActivity".
        assertEquals("http://web.sample-host.example/" + Contant.MYCOLLECT, page.getStringExtra("url"));
        assertEquals("SettingActivity", page.getStringExtra("from"));
        click(R.id.my_shezhi);
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.edit_person_info);
        assertEquals(EditPersonalInfoActivity.class.getName(), next().getComponent().getClassName());
    }

    /** A refused refresh leaves the saved user shown and saved. */
    @Test
    public void refusedRefreshKeepsTheSavedUser() {
        Screens.loggedIn(server, "1001");
        // Deleting the user row makes the server refuse the refresh for user 1001.
        server.store.table("users").remove(server.store.one("users", "userId", "1001"));
        open();
        click(R.id.new_tab_mine);
        // MyApply is awaited to show the tab's requests have gone out; the pause lets the refused
        // reply be handled before the test checks that nothing was overwritten.
        assertTrue(Net.await(() -> server.last("Personal/MyApply.ashx") != null));
        Screens.pause(500);
        assertEquals("张三", text(R.id.username));
        assertEquals("LV101001", main.getSharedPreferences("loginInfo", 0).getString("loveNo", ""));
    }

    /** Recreated (a rotation), the shell shows the restored home page alone. */
    @Test
    public void recreatedShellShowsOneHomePage() {
        // recreate destroys the activity and rebuilds it from its saved state; fragment_layout
        // must hold only the restored home page, not a second, newly added one.
        main = Robolectric.buildActivity(New_MainActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.fragment_layout)).getChildCount());
    }

    /** A pull to refresh whose delay ends after the shell has closed is dropped. */
    @Test
    public void aRefreshEndingAfterTheShellClosedIsDropped() {
        ActivityController<New_MainActivity> c = Robolectric.buildActivity(New_MainActivity.class).setup();
        ((New_HomeFragment) c.get().getSupportFragmentManager().findFragmentByTag("new_HomeFragment")).onHeaderRefresh(null);
        c.pause().stop().destroy();
        // 3100 ms runs past the refresh delay, so work it posted runs after destroy; the test only
        // needs the activity to stay destroyed without a throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(c.get().isDestroyed());
    }
}
