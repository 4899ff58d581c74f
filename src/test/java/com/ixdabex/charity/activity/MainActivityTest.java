/*
 * Robolectric tests that drive the start screen MainActivity against the stub server that
 * Net.server() returns before each test. Each test clicks views or sends keys, then reads the
 * intent the activity's shadow recorded, a dialog or toast, or the URL a WebView last loaded. Some
 * tests write shared preferences or server rows before opening the screen, because the screen
 * reads them when it starts. The login test runs across three screens: main, then login, then main
 * again, each built from the intent the one before it started.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.anim.PhotographActivity;
import com.ixdabex.charity.activity.anim.ShakeActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.login.BindTelActivity;
import com.ixdabex.charity.activity.main.gybdonate.choose.ChooseCharityActivity;
import com.zbar.lib.CaptureActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the start screen; its tabs and drawer opening are in ScreensOpenTest.theAppStartsOnMainActivityWithItsTabsAndDrawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set again before every test; tests write rows into its store and read the last request it
     * received for a path.
     */
    private StubServer server;

    @Before
    public void start() {
        server = Net.server();
    }

    /**
     * Returns the class name that Screens.target gives for the next started intent; tests assert
     * null on it where a click must open nothing.
     */
    private static String started(MainActivity main) {
        return Screens.target(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aLoginFromTheDrawerComesBackToTheStartWithTheUserAndTheWebCookie() {
        MainActivity main = Screens.open(MainActivity.class);
        // The drawer's second child holds the menu, which contains the login entry and, later, the
        // user's figures.
        DrawerLayout drawer = main.findViewById(R.id.id_drawerLayout);
        drawer.getChildAt(1).findViewById(R.id.left_fragment_login).performClick();
        // The login screen is built from the exact intent that main started, so it receives any
        // extras that main put on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
        ((EditText) login.findViewById(R.id.login_password)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // The login request runs off the main thread, so the test waits until the login screen
        // finishes before it looks at what login started.
        assertTrue(Net.await(login::isFinishing));
        // points earned since the login: the drawer shows the server's, not the saved ones
        server.store.one("users", "userId", "1001").put("userIntegration", "135");

        // Login hands back to the start screen by starting MainActivity, and that intent is built
        // into a fresh activity below.
        Intent back = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        View menu = ((DrawerLayout) again.findViewById(R.id.id_drawerLayout)).getChildAt(1);
        assertEquals("zhangsan", text(menu, R.id.username));
        assertEquals("LV101001", text(menu, R.id.love_id));
        // This is the only figure that is awaited; the name, id, coin and time figures are
        // asserted at once, while the integration value must change to the server's 135.
        assertTrue(Net.await(() -> text(menu, R.id.user_integration).equals("135")));
        assertEquals("30", text(menu, R.id.gongyi_coin));
        assertEquals("6", text(menu, R.id.user_timeCount));
        // Opening the drawer for a logged-in user also sends MyApply with the user's id.
        assertEquals("1001", server.last("Personal/MyApply.ashx").get("uid"));

        // the web login cookie is stored once, on this start
        WebView web = again.findViewById(R.id.webView1);
        String cookiePage = shadowOf(web).getLastLoadedUrl();
        // The cookie page carries the user id, the OS type and a version parameter whose value the
        // prefix leaves open.
        assertTrue(cookiePage, cookiePage.startsWith("http://api.example/login.aspx?uid=1001&ostype=Android&ver="));
        SharedPreferences cookie = RuntimeEnvironment.getApplication().getSharedPreferences("cookie", Context.MODE_PRIVATE);
        // The default of -1 would mean the flag was never written; 0 shows the start screen wrote
        // it while loading the cookie page.
        assertEquals(0, cookie.getInt("cookieFlag", -1));
        MainActivity third = Screens.open(MainActivity.class);
        // A later start with the flag already written loads no URL into the web view.
        assertNull(shadowOf((WebView) third.findViewById(R.id.webView1)).getLastLoadedUrl());
    }

    /** The web page a tab of the start screen has loaded. */
    private static String tabPage(MainActivity main, int tab) {
        // Clicks the tab, then runs the main looper so the fragment transaction commits before the
        // page fragment is looked up.
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.fragment_layout);
        return shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * The city is read from the saveCity preferences and sent URL-encoded; 北京 turns into the UTF-8
     * percent escapes in the expected query.
     */
    @Test
    public void theSearchTabShowsTheSearchPageForTheUserAndCity() {
        Screens.loggedIn(server, "1001");
        Screens.prefs("saveCity").edit().putString("location", "北京").commit();
        MainActivity main = Screens.open(MainActivity.class);
        assertEquals("http://appweb2.charity.example/H5page/Seach.aspx?uid=1001&city=%E5%8C%97%E4%BA%AC",
                tabPage(main, R.id.search));
    }

    @Test
    public void theBestCharityTabShowsTheTopListForAGuest() {
        MainActivity main = Screens.open(MainActivity.class);
        String page = tabPage(main, R.id.seniority_charits);
        // With no login the uid is "yk:" followed by 36 hex digits and hyphens, the shape of a
        // UUID string.
        assertTrue(page, page.matches("http://appweb2\\.charity\\.example/H5page/member/TopList\\.aspx\\?uid=yk:[-0-9a-f]{36}"));
    }

    @Test
    public void theTitleIconOpensTheCharityChoice() {
        MainActivity main = Screens.open(MainActivity.class);
        main.findViewById(R.id.right_).performClick();
        assertEquals(ChooseCharityActivity.class.getName(), started(main));
    }

    @Test
    public void moreOpensTheQuickPanelWhoseButtonsOpenTheirScreens() {
        MainActivity main = Screens.open(MainActivity.class);
        View panel = main.findViewById(R.id.anim_root_layout);
        assertEquals(View.GONE, panel.getVisibility());
        main.findViewById(R.id.more).performClick();
        // The panel opens through an animation, and 1200 ms of frames lets it reach VISIBLE.
        Screens.frames(main, 1200);
        assertEquals(View.VISIBLE, panel.getVisibility());

        int[] buttons = {R.id.take_photo_img, R.id.scan_img, R.id.shake_img};
        Class<?>[] screens = {PhotographActivity.class, CaptureActivity.class, ShakeActivity.class};
        // Buttons and screens pair up by index; each start must carry FLAG_ACTIVITY_CLEAR_TOP.
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // a tap on the panel beside its buttons closes it
        long t = SystemClock.uptimeMillis();
        // A DOWN and an UP 50 ms apart at (5,5) make a click on the panel's corner, away from the
        // three buttons.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Screens.frames(main, 1200);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void afterAThirdPartyLoginTheStartAsksToBindAPhone() {
        // A plain start shows no dialog; only the extra "from" = "third" brings up the bind
        // prompt.
        Screens.open(MainActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        MainActivity main = Screens.open(MainActivity.class, "from", "third");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the dialog and starts nothing, while sure on a fresh start opens
        // BindTelActivity.
        dialog.findViewById(R.id.bind_cancle).performClick();
        assertFalse(dialog.isShowing());
        assertNull(started(main));

        main = Screens.open(MainActivity.class, "from", "third");
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.bind_sure).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(BindTelActivity.class.getName(), started(main));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() {
        MainActivity main = Screens.open(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the exit toast and arms a two-second window.
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        // Letting 2100 ms pass closes the window, so the next back counts as a first press again:
        // a second toast, no exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.dispatchKeyEvent(back);
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        assertNull(started(main));

        // A back within two seconds of the last one starts the home screen and finishes the
        // activity.
        main.dispatchKeyEvent(back);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
    }
}
