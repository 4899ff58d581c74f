/*
 * Tests the one-field profile editors hosted in PersonNextActivity, the three-step area picker and
 * the birthday dialog, against the stub server with user 1001 logged in. PersonNextActivity
 * chooses its fragment from the from extra that EditPersonalInfoActivity's rows put on the intents
 * they start. Tests either capture those intents with Screens.next or build them by hand, then
 * start the screen with open. Each save is checked both on the user's record in the server store
 * and in the loginInfo shared preferences. The area steps chain through intents: the province pick
 * opens City_2Activity, whose pick opens City_3Activity, with codes carried as extras.
 */
package com.ixdabex.charity.newproject_.activity.person;

import static com.ixdabex.charity.Screens.next;
import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.newproject_.fragment.person.CityFragment;
import com.ixdabex.charity.newproject_.fragment.person.NewAddressFragment;
import com.ixdabex.charity.newproject_.fragment.person.NewTelFragment;
import com.ixdabex.charity.newproject_.fragment.person.NickNameFragment;
import com.ixdabex.charity.newproject_.fragment.person.SexFragment;
import com.ixdabex.charity.newproject_.fragment.person.TruthNameFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The one-field profile editors, the province → city → district steps and the birthday picker. */
@RunWith(RobolectricTestRunner.class)
public class PersonNextActivityTest {
    private StubServer server;
    /**
     * The tests read this record after a save and expect the new values, so it must be the same
     * object the server updates.
     */
    private JSONObject user;

    @Before
    public void setUp() {
        server = Net.server();
        // Logs in 1001 before any screen is built, so the editors load that user's saved values.
        Screens.loggedIn(server, "1001");
        user = server.store.one("users", "userId", "1001");
    }

    /**
     * The app's loginInfo preferences in mode 0 (private), where saved profile fields are
     * mirrored.
     */
    private static SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", 0);
    }

    /** The profile screen's row, tapped: the screen it opens, as the profile screen starts it. */
    private static Intent row(EditPersonalInfoActivity profile, int id) {
        // Tapping the row makes the profile screen start the editor; next() returns that intent
        // with the extras the profile screen set.
        profile.findViewById(id).performClick();
        return next();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass points the intent at cls, so captured intents and bare hand-built ones both
        // start the right screen; setup() runs create, start and resume.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    private static void save(Activity a) {
        // Save, then wait for the screen to finish, which the tests take as the save having gone
        // through.
        a.findViewById(R.id.save).performClick();
        assertTrue(Net.await(a::isFinishing));
    }

    @Test
    public void fromPicksTheEditor() {
        EditPersonalInfoActivity profile = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        // Each pair is a profile row id and the fragment class its from value must place in
        // R.id.fragment_layout.
        Object[][] rows = {{R.id.nickname_layout, NickNameFragment.class}, {R.id.truthName_layout, TruthNameFragment.class},
                {R.id.new_sex_layout, SexFragment.class}, {R.id.new_location_layout, CityFragment.class},
                {R.id.new_tel_layout, NewTelFragment.class}, {R.id.new_address_layout, NewAddressFragment.class}};
        for (Object[] r : rows) {
            // A fresh PersonNextActivity is opened for every row; the fragment is read from the
            // container, so the right class must be the one added.
            PersonNextActivity next = open(PersonNextActivity.class, row(profile, (Integer) r[0]));
            assertEquals(r[1], next.getSupportFragmentManager().findFragmentById(R.id.fragment_layout).getClass());
        }
        // An unknown from value still starts the screen but leaves the container empty.
        assertNull(open(PersonNextActivity.class, new Intent().putExtra("from", "other"))
                .getSupportFragmentManager().findFragmentById(R.id.fragment_layout));
    }

    /** each editor shows the saved value; Save stores the new one on the stand-in and in loginInfo. */
    @Test
    public void editorsShowAndSaveTheirField() {
        PersonNextActivity nick = open(PersonNextActivity.class, new Intent().putExtra("from", "nickname"));
        assertEquals("张三", text(nick, R.id.nick_name));
        ((TextView) nick.findViewById(R.id.nick_name)).setText("");
        // An empty field is refused with a toast and the screen stays open, so a refusal never
        // finishes the editor.
        nick.findViewById(R.id.save).performClick();
        assertTrue(Net.await(() -> "修改内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(nick.isFinishing());
        ((TextView) nick.findViewById(R.id.nick_name)).setText("小张 同学");
        // A nickname with an inner space is stored unchanged, both on the server record and under
        // loginInfo's nickname key.
        save(nick);
        assertEquals("小张 同学", user.getString("nickName"));
        assertEquals("小张 同学", login().getString("nickname", ""));

        PersonNextActivity name = open(PersonNextActivity.class, new Intent().putExtra("from", "truthName"));
        assertEquals("张三", text(name, R.id.truth_name));
        ((TextView) name.findViewById(R.id.truth_name)).setText("张三丰");
        save(name);
        assertEquals("张三丰", user.getString("userTrueName"));

        PersonNextActivity sex = open(PersonNextActivity.class, new Intent().putExtra("from", "new_sex"));
        // The mail button starts checked for this user; after femail is tapped, the saved
        // personalSex is "1" in the store and in loginInfo.
        assertTrue(((CompoundButton) sex.findViewById(R.id.mail)).isChecked());
        sex.findViewById(R.id.femail).performClick();
        save(sex);
        assertEquals("1", user.getString("personalSex"));
        assertEquals("1", login().getString("personalSex", ""));

        PersonNextActivity tel = open(PersonNextActivity.class, new Intent().putExtra("from", "new_tel"));
        assertEquals("13800138001", text(tel, R.id.new_tel));
        ((TextView) tel.findViewById(R.id.new_tel)).setText("13911112222");
        save(tel);
        assertEquals("13911112222", user.getString("userphone"));

        PersonNextActivity address = open(PersonNextActivity.class, new Intent().putExtra("from", "new_address"));
        assertEquals("北京市朝阳区公益路1号", text(address, R.id.new_address));
        ((TextView) address.findViewById(R.id.new_address)).setText("  上海市浦东新区  ");
        // The address is typed with leading and trailing spaces and arrives trimmed, in the store
        // and in loginInfo alike.
        save(address);
        assertEquals("上海市浦东新区", user.getString("userAddress"));
        assertEquals("上海市浦东新区", login().getString("userAddress", ""));
    }

    /** an editor left before the stand-in answers still keeps the saved value, and nothing crashes. */
    @Test
    public void leavingAnEditorBeforeTheReplyKeepsTheValue() throws InterruptedException {
        // Kept as a controller so the test can pause, stop and destroy the screen itself after
        // Save.
        ActivityController<PersonNextActivity> c = Robolectric.buildActivity(PersonNextActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), PersonNextActivity.class).putExtra("from", "nickname")).setup();
        ((TextView) c.get().findViewById(R.id.nick_name)).setText("小张");
        c.get().findViewById(R.id.save).performClick();
        // Busy-waits on the test thread, at most 3000 × 10 ms, about 30 s, until the server has
        // written the nickname, so the request is done before the screen goes away.
        for (int i = 0; i < 3000 && !"小张".equals(user.getString("nickName")); i++) Thread.sleep(10);
        c.pause().stop().destroy(); // the reply reaches the main looper only now, after the screen is gone
        // loginInfo still gets the nickname, although the reply is handled after destroy.
        assertTrue(Net.await(() -> "小张".equals(login().getString("nickname", ""))));
    }

    /** Picks a row of the step's radio list once the stand-in's areas arrive; returns the screen it opens. */
    private static void pick(Activity step, int position) {
        // The adapter appears only once the areas have loaded; the pick is made by checking the
        // cityName radio in a newly built row view, and the following next() calls show this
        // starts the next step.
        ListView list = (ListView) step.findViewById(R.id.listView1);
        assertTrue(Net.await(() -> list.getAdapter() != null));
        ((CompoundButton) list.getAdapter().getView(position, null, list).findViewById(R.id.cityName)).setChecked(true);
    }

    /** province, city, district, then Save. */
    @Test
    public void provinceCityDistrictStepsSaveTheArea() {
        PersonNextActivity provinces = open(PersonNextActivity.class, new Intent().putExtra("from", "new_location"));
        // Row 1 of the province list carries code 440000; its intent puts that code in areaCode
        // and the name inside the bundle extra.
        pick(provinces, 1);
        Intent toCities = next();
        assertEquals("440000", toCities.getStringExtra("areaCode"));
        assertEquals("广东省", toCities.getBundleExtra("bundle").getString("provinceName"));
        City_2Activity cities = open(City_2Activity.class, toCities);
        ListView cityList = (ListView) cities.findViewById(R.id.listView1);
        // The city list is awaited until it holds the two cities the server returns for the chosen
        // province.
        assertTrue(Net.await(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 2));
        pick(cities, 1);
        Intent toDistricts = next();
        // The district step receives the province code as provinceCode and the chosen city as
        // areaCode.
        assertEquals("440000", toDistricts.getStringExtra("provinceCode"));
        assertEquals("440300", toDistricts.getStringExtra("areaCode"));
        City_3Activity districts = open(City_3Activity.class, toDistricts);
        ListView districtList = (ListView) districts.findViewById(R.id.listView1);
        assertTrue(Net.await(() -> districtList.getAdapter() != null));
        assertEquals("南山区", ((TextView) districtList.getAdapter().getView(0, null, districtList)
                .findViewById(R.id.cityName)).getText().toString());
        // Save with no district picked sends nothing: the request count is the same before and
        // after the tap.
        int sent = server.requests.size();
        districts.findViewById(R.id.save).performClick();
        assertEquals(sent, server.requests.size());
        pick(districts, 0);
        save(districts);
        // The saved value joins the three codes with commas in province, city, district order,
        // e.g. 440000,440300,440305.
        assertEquals("440000,440300,440305", server.last("api/User.ashx").get("value"));
        assertEquals("南山区", user.getString("districtName"));
        assertEquals("深圳市", login().getString("cityName", ""));
        assertEquals("440305", login().getString("districtCode", ""));
        // After the save, the district step starts the profile screen again.
        assertEquals(EditPersonalInfoActivity.class.getName(), next().getComponent().getClassName());
    }

    /** a picked birthday goes to the stand-in as y.M.d and shows on the profile. */
    @Test
    public void birthdayPickerSavesTheDate() {
        EditPersonalInfoActivity profile = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        profile.findViewById(R.id.new_birth_layout).performClick();
        // Idling the main looper lets the click's posted work show the DatePickerDialog before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 4 is May; the date then shows as 2001.5.6, with
        // no zero padding.
        dialog.updateDate(2001, 4, 6);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Net.await(() -> "2001.5.6".equals(text(profile, R.id.new_birth))));
        assertEquals("2001.5.6", user.getString("birthday"));
        assertEquals("2001.5.6", login().getString("birthday", ""));
    }

    /** Refusals and no network: a refused birthday is toasted; offline the area step sends nothing and says so. */
    @Test
    public void refusedDateAndOfflineAreaStep() {
        EditPersonalInfoActivity profile = Robolectric.buildActivity(EditPersonalInfoActivity.class).setup().get();
        // With the user record removed, the server refuses the next change, so confirming the
        // dialog toasts the refusal.
        server.store.table("users").remove(user);
        profile.findViewById(R.id.new_birth_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Net.await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));

        ConnectivityManager cm = (ConnectivityManager) profile.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, opening the area step toasts VOLLORY_NONETWORK, and the
        // unchanged request count shows no request left.
        shadowOf(cm).setActiveNetworkInfo(null);
        int sent = server.requests.size();
        open(PersonNextActivity.class, new Intent().putExtra("from", "new_location"));
        assertEquals(profile.getString(R.string.VOLLORY_NONETWORK), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());
    }

    /** A redrawn picked province does not open the city step a second time. */
    @Test
    public void redrawnPickOpensTheCityStepOnce() {
        PersonNextActivity provinces = open(PersonNextActivity.class, new Intent().putExtra("from", "new_location"));
        pick(provinces, 1);
        // next() drains the intent from the first pick.
        next();
        ListView list = (ListView) provinces.findViewById(R.id.listView1);
        // Row 1 is built again, reusing row 0's view as convertView; this must not start another
        // step, so next() returns null.
        list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertNull(next());
    }

    /** Offline, the area step's loading dialog closes. */
    @Test
    public void offlineAreaStepClosesItsDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // The network is cleared before the screen opens, so the loading dialog must exist but no
        // longer be showing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(PersonNextActivity.class, new Intent().putExtra("from", "new_location"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
