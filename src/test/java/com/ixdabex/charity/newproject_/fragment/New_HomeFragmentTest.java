/*
 * Exercises New_HomeFragment inside New_MainActivity: the city from a location fix, the carousel
 * and hot list from the stub server, and the buttons and the screens they start. It also covers
 * daily sign-in, pull-to-refresh, the network-loss toast and a saved city. Each test seeds the
 * server store, shared preferences or Robolectric's location and connectivity shadows before open
 * builds the activity. Helpers wait for the five-row hot list, capture the next started intent,
 * read the resource a view's background came from, and read the text of the home's custom toast
 * layout.
 */
package com.ixdabex.charity.newproject_.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LocationCityActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.Newest;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_FunctionActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_GyProActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_PersonSeekActivity;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.view.viewpager.CycleViewPager;
import com.baidu.location.LocationClient;
import com.zbar.lib.CaptureActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The newest home tab, opened in New_MainActivity as the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class New_HomeFragmentTest {
    private StubServer server;
    private New_MainActivity main;

    @Before
    public void setUp() {
        server = Net.server();
        ConnectionChangeReceiver.mListeners.clear(); // a new process starts with none
    }

    private void open() {
        main = Robolectric.buildActivity(New_MainActivity.class).setup().get();
    }

    private ListView hotList() {
        ListView hot = (ListView) main.findViewById(R.id.list_);
        // Waits until the hot list's adapter holds its five rows, then returns the list.
        assertTrue(Net.await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5));
        return hot;
    }

    private Intent clickAndNext(int id) {
        main.findViewById(id).performClick();
        // Taps the view and returns the next intent started, read from the application's shadow.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private int background(int id) {
        // getCreatedFromResId gives the drawable resource the background was made from, so tests
        // compare it with R.drawable ids.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The text of the home's own toast view (toast1). */
    private static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // The home's toasts use a custom view, so their text is read from toast_tv1 inside it;
        // returns null when no toast has been shown.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.toast_tv1)).getText().toString();
    }

    /** the first fix's city is saved and shown; carousel and hot list come from the stand-in; sign state read. */
    @Test
    public void opensWithCityCarouselHotListAndSignState() {
        Context app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.CHINA);
        address.setLocality("广州市");
        // The geocoder shadow reached through LocationClient.getGeocoder returns one Address whose
        // locality is the city expected on screen.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.26);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to the LocationManager shadow before open, so the screen
        // can see it from its first load.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        Screens.loggedIn(server, "1001");
        // A sign row for user 1001 dated today makes the sign button load in its signed state,
        // sign_on_.
        server.store.add("signs", new com.alibaba.fastjson.JSONObject()
                .fluentPut("userid", "1001").fluentPut("date", LocalDate.now().toString()));
        open();
        hotList();
        CycleViewPager carousel = (CycleViewPager) main.findViewById(R.id.mypager);
        // The carousel is awaited until its adapter holds the two pages from the server.
        assertTrue(Net.await(() -> carousel.getAdapter() != null && carousel.getAdapter().getCount() == 2));
        assertTrue(Net.await(() -> ((TextView) main.findViewById(R.id.location_city)).getText().toString().equals("广州市")));
        // The city from the fix is also saved under saveCity's location key, the key the last test
        // seeds as a saved city.
        assertEquals("广州市", app.getSharedPreferences("saveCity", 0).getString("location", ""));
        assertTrue(Net.await(() -> background(R.id.sign) == R.drawable.sign_on_));
    }

    @Test
    public void carouselItemOpensItsPage() {
        open();
        CycleViewPager pager = (CycleViewPager) main.findViewById(R.id.mypager);
        assertTrue(Net.await(() -> pager.getAdapter() != null));
        // instantiateItem builds page 0's view, so its image can be tapped without swiping.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.findViewById(R.id.img).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GybMainDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lunbotu", next.getStringExtra("from"));
        assertEquals("http://api.charity-app.example/H5page/adv1.aspx", next.getStringExtra("url"));
    }

    @Test
    public void hotProjectOpensItsDetail() {
        open();
        ListView hot = hotList();
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("hot_pro", next.getStringExtra("from"));
        assertEquals("P016", next.getStringExtra("pid"));
    }

    @Test
    public void buttonsOpenTheirScreens() {
        open();
        hotList(); // the page is laid out with its rows before it is scrolled
        // Each tap is followed by reading one started intent, so the checks pair each button with
        // the screen it starts, in order.
        assertEquals(LocationCityActivity.class.getName(), clickAndNext(R.id.location_city).getComponent().getClassName());
        Intent login = clickAndNext(R.id.sign);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("New_HomeFragment", login.getStringExtra("activity"));
        assertEquals(New_GyProActivity.class.getName(), clickAndNext(R.id.hot_act_btn).getComponent().getClassName());
        assertEquals(New_GyProActivity.class.getName(), clickAndNext(R.id.new_charity_pro_btn).getComponent().getClassName());
        assertEquals(CaptureActivity.class.getName(), clickAndNext(R.id.scan_iv).getComponent().getClassName());
        assertEquals(New_PersonSeekActivity.class.getName(), clickAndNext(R.id.new_help_btn).getComponent().getClassName());
        assertEquals(New_FunctionActivity.class.getName(), clickAndNext(R.id.new_jijin_btn).getComponent().getClassName());
        assertEquals(CharityListActivity.class.getName(), clickAndNext(R.id.new_act_btn).getComponent().getClassName());
        // The buttons that open web pages are told apart by their from extra; the crowdfunding url
        // is the base address joined with Contant.ZHONGCHOU.
        assertEquals("xiaofeijuan", clickAndNext(R.id.new_xiaofei_btn).getStringExtra("from"));
        Intent crowd = clickAndNext(R.id.new_zhongchou_btn);
        assertEquals("SettingActivity", crowd.getStringExtra("from"));
        assertEquals("http://appweb.example/" + Contant.ZHONGCHOU, crowd.getStringExtra("url"));
        View scroll = main.findViewById(R.id.my_scrollview);
        // Scrolled down 300 px, the back-to-top tap must bring scrollY to 0 within
        // Screens.after(1000), which leaves room for an animated scroll.
        scroll.scrollTo(0, 300);
        main.findViewById(R.id.back_to_top).performClick();
        Screens.after(1000);
        assertEquals(0, scroll.getScrollY());
    }

    /** a logged-in user signs in once a day; the stand-in keeps the sign. */
    @Test
    public void loggedInUserSignsInOncePerDay() {
        Screens.loggedIn(server, "1001");
        open();
        // Not yet signed today, the button starts as sign_on; a successful tap switches it to
        // sign_on_ and adds exactly one sign row for today.
        assertTrue(Net.await(() -> background(R.id.sign) == R.drawable.sign_on));
        main.findViewById(R.id.sign).performClick();
        assertTrue(Net.await(() -> "签到成功".equals(toast())));
        assertEquals(R.drawable.sign_on_, background(R.id.sign));
        assertEquals(1, server.store.find("signs", g -> "1001".equals(g.getString("userid"))
                && LocalDate.now().toString().equals(g.getString("date"))).size());
        // A second tap the same day is refused with the already-signed toast.
        main.findViewById(R.id.sign).performClick();
        assertTrue(Net.await(() -> "今天已经签到过了，明天再来吧".equals(toast())));
    }

    @Test
    public void focusingTheSearchBoxOpensSearch() {
        open();
        // Focus alone, with no click, must start the search screen.
        main.findViewById(R.id.search_et).requestFocus();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("search", next.getStringExtra("from"));
    }

    /** a pull reloads carousel and hot list three seconds later. */
    @Test
    public void pullingDownReloads() {
        open();
        hotList();
        View refresh = main.findViewById(R.id.refresh);
        main.findViewById(R.id.my_scrollview).scrollTo(0, 0); // a pull starts at the top
        // The project is renamed after the pull, so only the reload can show the new name; idling
        // 3100 ms lets the delayed reload run.
        Newest.pull(refresh);
        server.store.one("projects", "projectID", "P016").put("projectName", "春蕾计划");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        ListView hot = (ListView) main.findViewById(R.id.list_);
        assertTrue(Net.await(() -> "春蕾计划".equals(((TextView) hot.getAdapter().getView(0, null, hot)
                .findViewById(R.id.new_title_tv)).getText().toString())));
    }

    @Test
    public void losingTheNetworkIsToasted() {
        open();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the active network cleared, the CONNECTIVITY_ACTION broadcast is delivered once the
        // main looper is idled, and the toast is read then.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接出错", ShadowToast.getTextOfLatestToast());
    }

    /** A saved city wins over the fix and picks the city's hot projects. */
    @Test
    public void savedCityIsShownAndFiltersTheHotList() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the saved city is in place before open; the fix here has
        // a time but no coordinates.
        app.getSharedPreferences("saveCity", 0).edit().putString("location", "上海").commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        open();
        ListView hot = hotList();
        // The hot list request carries the saved city, not a city from the fix.
        assertEquals("上海", server.last("api/Home.ashx").get("city"));
        // Row 2's title is a project the server returns for that city.
        assertEquals("母亲水窖", ((TextView) hot.getAdapter().getView(2, null, hot).findViewById(R.id.new_title_tv)).getText());
        assertTrue(Net.await(() -> ((TextView) main.findViewById(R.id.location_city)).getText().toString().equals("上海")));
        assertEquals("上海", app.getSharedPreferences("saveCity", 0).getString("location", ""));
    }
}
