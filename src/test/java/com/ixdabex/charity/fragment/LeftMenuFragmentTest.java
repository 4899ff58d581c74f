/*
 * Tests MainActivity's left drawer for a guest and for a signed-in user. It also checks the city
 * shown from the device location, and the points kept when the points request fails or cannot be
 * sent. Each test opens a fresh MainActivity through drawer(), which stores it in main so that
 * tap() can read the intents the drawer's entries start. The server is taken before each test, so
 * users and requests can be set up first.
 */
package com.ixdabex.charity.fragment;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.baidu.location.LocationClient;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;

import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the drawer; a real login and the user it then shows are in MainActivityTest. */
@RunWith(RobolectricTestRunner.class)
public class LeftMenuFragmentTest {
    /**
     * Set by start() before each test.
     */
    private StubServer server;
    /**
     * The screen drawer() opened last. tap() reads the started intents from it, so drawer() must
     * run first.
     */
    private MainActivity main;

    @Before
    public void start() {
        server = Net.server();
    }

    private View drawer() {
        main = Screens.open(MainActivity.class);
        // The drawer's menu is the layout's second child, at index 1.
        return ((DrawerLayout) main.findViewById(R.id.id_drawerLayout)).getChildAt(1);
    }

    /** Taps the entry and tells where it went: the screen, then its "from", "activity" and "url" extras. */
    private String tap(View menu, int id) {
        menu.findViewById(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        String cls = next.getComponent().getClassName();
        // For example, an intent to GybMainDetailActivity with from set to lv_ and a url gives
        // "GybMainDetailActivity lv_ null" followed by the url; missing extras print as null.
        return cls.substring(cls.lastIndexOf('.') + 1) + " " + next.getStringExtra("from") + " "
                + next.getStringExtra("activity") + " " + next.getStringExtra("url");
    }

    @Test
    public void aGuestSeesTheLoginLayoutAndItsEntriesAskForALogin() {
        View menu = drawer();
        assertEquals("登录 / 注册", text(menu, R.id.left_fragment_login));
        assertNull(menu.findViewById(R.id.username));
        // For a guest, each gated entry opens LoginActivity with the entry's name in activity,
        // such as seek_help or charityId.
        assertEquals("LoginActivity null seek_help null", tap(menu, R.id.seek_help));
        assertEquals("LoginActivity null LvCenter null", tap(menu, R.id.member_center));
        assertEquals("LoginActivity null order_center null", tap(menu, R.id.order_center));
        assertEquals("LoginActivity null my_attention null", tap(menu, R.id.my_attention));
        assertEquals("LoginActivity null charityId null", tap(menu, R.id.id_card));
        // the entries open to everyone
        assertEquals("AppAuthenticationActivity null null null", tap(menu, R.id.app_authentication));
        assertEquals("GybMainDetailActivity lv_ null http://web.charity.example/H5page/Member/SysMessage.aspx",
                tap(menu, R.id.notification));
        assertEquals("LocationCityActivity null null null", tap(menu, R.id.location_city));
        assertEquals("SettingActivity null null null", tap(menu, R.id.setting));
    }

    @Test
    public void aLoggedInUsersEntriesOpenTheirPages() {
        // loggedIn runs before the drawer opens, so the screen starts with the user already in
        // place.
        Screens.loggedIn(server, "1001");
        View menu = drawer();
        // Signed in, the same entries open their pages: mostly GybMainDetailActivity, with a from
        // value naming the page.
        assertEquals("GybMainDetailActivity my_record null null", tap(menu, R.id.seek_help));
        assertEquals("LvCenterActivity null null null", tap(menu, R.id.member_center));
        assertEquals("GybMainDetailActivity order_center null null", tap(menu, R.id.order_center));
        assertEquals("GybMainDetailActivity my_attention null null", tap(menu, R.id.my_attention));
        assertEquals("CharityIDActivity null null null", tap(menu, R.id.id_card));
        assertEquals("EditPersonalInfoActivity null null null", tap(menu, R.id.edit_personal_info));
    }

    @Test
    public void theLocatedCityShowsAndIsSavedOnlyWhenNoneIsSaved() {
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and a fix is simulated, with the geocoder returning 武汉,
        // all before the drawer opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address wuhan = new Address(Locale.CHINA);
        wuhan.setLocality("武汉");
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(wuhan));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.59);
        fix.setLongitude(114.30);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        SharedPreferences saveCity = app.getSharedPreferences("saveCity", Context.MODE_PRIVATE);

        View menu = drawer();
        // With no city saved, the located city is shown and written to saveCity.
        assertTrue(Net.await(() -> text(menu, R.id.location_city).equals("武汉")));
        assertEquals("武汉", saveCity.getString("location", ""));

        // Once a city is saved, a new drawer keeps showing it, and the located city does not
        // replace it.
        saveCity.edit().putString("location", "北京").commit();
        View again = drawer();
        assertTrue(Net.await(() -> text(again, R.id.location_city).equals("北京")));
        assertEquals("北京", saveCity.getString("location", ""));
    }

    @Test
    public void aFailedOrUnsentPointsRequestLeavesTheSavedPoints() {
        Screens.loggedIn(server, "1001");
        // Removing the user from the stub store makes the points request fail.
        server.store.table("users").remove(server.store.one("users", "userId", "1001"));
        View menu = drawer();
        assertTrue(Net.await(() -> server.last("Personal/MyApply.ashx") != null));
        // The pause gives the failed reply time to be handled before checking that the saved 120
        // points still show.
        Screens.pause(300);
        assertEquals("120", text(menu, R.id.user_integration));

        // Offline, the request is not sent, and the new drawer still shows the saved name and
        // points.
        Screens.offline();
        View offline = drawer();
        Screens.pause(500);
        assertEquals("zhangsan", text(offline, R.id.username));
        assertEquals("120", text(offline, R.id.user_integration));
    }
}
