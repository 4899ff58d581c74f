/*
 * Exercises the web detail screen and the JavaScript object it registers under the name ptpjsdom.
 * Tests build the screen from intent extras and read the URL its WebView loaded through the
 * Robolectric shadow. They call bridge methods the way a page would, then check the next started
 * intent, toasts or dialogs. loginAs writes the preferences behind the user id the bridge reports.
 * Tests that reach the network first create a stub server with Net.server() and read its store and
 * last requests.
 */
package com.ixdabex.charity.activity.main.gybdonate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.charity.CharityProListActivity;
import com.ixdabex.charity.activity.main.volunteer.VolunteerOrangizeListActivity;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.html.AndroidForJs;
import com.ixdabex.charity.shareprefence.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the web screen and its JavaScript bridge html/AndroidForJs. */
@RunWith(RobolectricTestRunner.class)
public class GybMainDetailActivityTest {
	/**
	 * Base of the app's web pages; most expected URLs are built on it.
	 */
	static final String H5 = "http://appweb2.charity.example/";
	/**
	 * The city query parameter, in encoded form, that page URLs carry once loginAs has stored a
	 * city.
	 */
	static final String CITY = "city=%E6%AD%A6%E6%B1%89";

	/** What the login screen writes for a logged-in user (LoginActivity.saveUser), and the picked city. */
	public static void loginAs(String userId, String name) {
		MyPreference p = new MyPreference(RuntimeEnvironment.getApplication());
		UserInfoBean u = new UserInfoBean();
		u.setUserId(userId);
		u.setUsername(name);
		// The user is committed before any screen is built, so the screen sees the login from its
		// first load.
		LoginActivity.saveUser(p, u).commit();
		// The city goes into a separate preferences object, reached through getSaveCity.
		p.getSaveCity().edit().putString("location", "武汉").commit();
	}

	/**
	 * extras are key, value pairs in order; an odd count makes extras[i + 1] run past the end and
	 * throw.
	 */
	public static Activity open(Class<? extends Activity> cls, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The visible texts of a screen. */
	public static String texts(View v) {
		// Anything not VISIBLE is cut off together with its whole subtree, so texts inside a gone
		// container never appear.
		if (v.getVisibility() != View.VISIBLE) return "";
		StringBuilder b = new StringBuilder();
		// Each TextView's text ends with '|' to keep neighbours apart; this includes EditText and
		// Button, since they extend it.
		if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	static String loaded(Activity a) {
		return shadowOf(web(a)).getLastLoadedUrl();
	}

	static AndroidForJs bridge(Activity a) {
		// The cast gives tests the typed AndroidForJs behind the name the screen registered.
		return (AndroidForJs) shadowOf(web(a)).getJavascriptInterface("ptpjsdom");
	}

	static Intent next(Activity a) {
		// Each call takes the next intent off Robolectric's queue, so null means none is left.
		return shadowOf(a).getNextStartedActivity();
	}

	// every "from" the callers pass loads its page; the page's title shows in the title bar
	@Test
	public void loadsThePageEachCallerAsksFor() {
		loginAs("1001", "zhangsan");
		// The shop and order_center cases read their base URLs from the shop_url preferences file.
		RuntimeEnvironment.getApplication().getSharedPreferences("shop_url", 0).edit()
				.putString("shop_url", "http://shop.example/wap/").putString("member_url", "http://shop.example/member/").commit();
		// Detail URLs end with the uid stored by loginAs and the stored city.
		String ids = "&uid=1001&" + CITY;
		// Each case is the expected URL followed by the extras as key, value pairs.
		String[][] cases = {
				{ H5 + "H5page/Prodetails.aspx?projectId=P1&categoryId=0" + ids, "projectId", "P1", "categoryId", "0" },
				{ H5 + "H5page/Funddetails.aspx?activityid=A1&projectId=F1&categoryId=1" + ids, "projectId", "F1", "categoryId", "1", "activityid", "A1" },
				{ H5 + "H5page/helpdetails.aspx?projectId=H1&categoryId=3" + ids, "projectId", "H1", "categoryId", "3" },
				{ H5 + "H5page/Prodetails.aspx?projectId=P2&categoryId=0" + ids, "from", "hot_pro", "pid", "P2" },
				{ H5 + "H5page/Funddetails.aspx?projectId=F2&categoryId=1" + ids, "from", "New_FunctionActivity", "FundID", "F2" },
				{ H5 + "H5page/helpdetails.aspx?projectId=H2&categoryId=3" + ids, "from", "New_PersonSeekActivity", "HelpID", "H2" },
				{ H5 + "H5page/member/TopList.aspx", "from", "new_find", "url", "H5page/member/TopList.aspx" },
				{ "http://shop.example/wap/", "from", "shop" },
				{ "http://shop.example/member/", "from", "order_center" },
				{ "http://www.mall.example/gyshop/wap/index.html", "from", "xiaofeijuan" },
				{ H5 + "H5page/Member/MyRecord.aspx?uid=1001&" + CITY, "from", "my_record" },
				{ H5 + "H5page/Member/MyAttention.aspx?uid=1001&" + CITY, "from", "my_attention" },
				{ H5 + "H5page/Footprint.aspx?uid=1001&" + CITY, "from", "foot_print" },
				{ H5 + "H5Page/HelpAdd1.aspx?uid=1001&" + CITY, "from", "clickForHelp" },
				{ H5 + "H5page/Project_statistics.aspx?uid=1001&" + CITY, "from", "statistics" },
				{ H5 + "H5page/Seach.aspx?type=5" + ids, "from", "search", "type", "5" },
				{ H5 + "H5page/Seach.aspx?uid=1001&" + CITY, "from", "search" },
				{ H5 + "H5page/Activity/ActivityDetail.aspx?activityId=A2" + ids, "from", "charity_", "activityId", "A2" },
				{ H5 + "H5page/Activity/ActivityDetail.aspx?activityId=A3" + ids, "from", "hot_ac", "activityId", "A3" },
				{ H5 + "h5page/VolProDetail.aspx?activityId=A4" + ids, "from", "VolunteerActivity", "activityId", "A4" },
				{ H5 + "H5page/VolOrg.aspx?charityid=C1" + ids, "from", "volunteer", "charityid", "C1" },
				{ H5 + "H5page/HelpIndex.aspx?charityId=C2" + ids, "from", "ChooseCharityActivity", "charityId", "C2" },
				{ "http://web.example/a.aspx", "from", "lunbotu", "url", "http://web.example/a.aspx" },
				{ "http://appapi.example/h5page/settings/team.aspx", "from", "AboutActivity", "url", "http://appapi.example/h5page/settings/team.aspx" },
				{ "http://web.example/push.aspx", "from", "notification", "url", "http://web.example/push.aspx" },
		};
		for (String[] c : cases) {
			String[] extras = new String[c.length - 1];
			System.arraycopy(c, 1, extras, 0, extras.length);
			Activity a = open(GybMainDetailActivity.class, extras);
			// The extras joined by commas name the failing case in the assertion message.
			assertEquals(String.join(",", extras), c[0], loaded(a));
		}
		Activity a = open(GybMainDetailActivity.class, "from", "lv_", "url", H5 + "H5page/member/TopList.aspx");
		// Before any page title arrives, the bar holds its default text; onReceivedTitle from the
		// chrome client replaces it.
		assertEquals("详情", GybMainDetailActivity.titleTv.getText().toString());
		shadowOf(web(a)).getWebChromeClient().onReceivedTitle(web(a), "爱心排行榜");
		assertEquals("爱心排行榜", GybMainDetailActivity.titleTv.getText().toString());
	}

	// a page that fails to load gives the error page; the error page failing loads nothing more
	@Test
	public void failedPageShowsTheErrorPage() {
		Activity a = open(GybMainDetailActivity.class, "from", "lv_", "url", "http://web.example/gone.aspx");
		// A load error on an ordinary page sends the WebView to the error page with errorNum
		// S00001.
		shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), -2, "host", "http://web.example/gone.aspx");
		String error = H5 + "H5page/errorpage.aspx?errorNum=S00001";
		assertEquals(error, loaded(a));
		// The same error reported for the error page itself must not trigger another load, or a
		// missing error page would load itself over and over. The last URL stays unchanged.
		shadowOf(web(a)).getWebViewClient().onReceivedError(web(a), -2, "host", error);
		assertEquals(error, loaded(a));
		// the error page's "home" button
		bridge(a).gotoindex("{}");
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
	}

	// dialling from the page, with the number checks
	@Test
	public void dialChecksTheNumber() {
		Activity a = open(GybMainDetailActivity.class, "from", "lv_", "url", "http://web.example/a.aspx");
		// The two error strings separate an empty number from a malformed one; only the
		// eleven-digit number gets through.
		bridge(a).gybDial("");
		assertEquals(a.getString(R.string.tel_error_2), ShadowToast.getTextOfLatestToast());
		bridge(a).gybDial("12345");
		assertEquals(a.getString(R.string.tel_error_1), ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		bridge(a).gybDial("13812345678");
		Intent dial = next(a);
		// ACTION_DIAL only fills the dialler with the number; the user still places the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13812345678", dial.getDataString());
	}

	// what the page can read of the app
	@Test
	public void pageReadsVersionUserAndBrowser() {
		loginAs("1001", "zhangsan");
		AndroidForJs js = bridge(open(GybMainDetailActivity.class, "from", "lv_", "url", "http://web.example/a.aspx"));
		assertEquals("1.0", js.j_getVersion());
		assertEquals("1001", js.j_getUserID());
		assertEquals("ixdabex/Android/APP", js.j_getBrowserName());
	}

	// a guest on a page that needs a login logs in and comes back to the page
	@Test
	public void pageSendsAGuestToLoginAndBack() {
		StubServer server = Net.server();
		Activity a = open(GybMainDetailActivity.class, "from", "lv_", "url", H5 + "H5page/Member/SysMessage.aspx");
		// There is no loginAs in this test, so the bridge reports a guest id with the yk: prefix.
		assertTrue(bridge(a).j_getUserID().startsWith("yk:"));
		bridge(a).login("{\"type\":\"together\",\"url\":\"" + H5 + "H5page/Member/SysMessage.aspx\"}");
		// The detail screen closes as it opens the login screen, so the return is made by a new
		// detail screen rather than by going back.
		assertTrue(a.isFinishing());
		Intent toLogin = next(a);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertEquals("together", toLogin.getStringExtra("activity"));

		// The login intent is fed to a real LoginActivity, whose login request goes to the stub
		// server.
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText("zhangsan");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(Net.await(login::isFinishing));
		Intent back = next(login);
		assertEquals(GybMainDetailActivity.class.getName(), back.getComponent().getClassName());
		// The intent the login screen starts carries the page URL, so the rebuilt screen loads the
		// same page, now with user id 1001.
		Activity again = Robolectric.buildActivity(GybMainDetailActivity.class, back).setup().get();
		assertEquals(H5 + "H5page/Member/SysMessage.aspx", loaded(again));
		assertEquals("1001", bridge(again).j_getUserID());
		assertNotNull(server.last("Login.ashx"));
	}

	// the other ways a page asks for the login screen
	@Test
	public void pageOpensLoginForItsKind() {
		Activity a = open(GybMainDetailActivity.class, "from", "lv_", "url", "http://web.example/a.aspx");
		// The type field picks which screen the activity extra names for the return; type activity
		// also passes on activityid and url.
		bridge(a).login("{\"type\":\"activity\",\"activityid\":\"A1\",\"url\":\"http://web.example/act.aspx\"}");
		Intent i = next(a);
		assertEquals("AndroidJsCharityDetailActivity", i.getStringExtra("activity"));
		assertEquals("A1", i.getStringExtra("activityid"));
		assertEquals("http://web.example/act.aspx", i.getStringExtra("url"));
		bridge(a).login("{\"type\":\"phpgoods\"}");
		assertEquals("js", next(a).getStringExtra("activity"));
		// An empty type falls through to the volunteer detail value.
		bridge(a).login("{\"type\":\"\"}");
		assertEquals("AndroidJsVolunteerDetailActivity", next(a).getStringExtra("activity"));

		Activity b = open(GybMainDetailActivity.class, "from", "lv_", "url", "http://web.example/a.aspx");
		// j_loginUI takes no arguments and, like login with type together, finishes the screen.
		bridge(b).j_loginUI();
		assertTrue(b.isFinishing());
		i = next(b);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("j_loginUI", i.getStringExtra("activity"));

		// login() goes back to the detail page this screen opened last
		Activity c = open(GybMainDetailActivity.class, "projectId", "H1", "categoryId", "3");
		// The no-argument login reuses the extras this screen was opened with, projectId H1 and
		// categoryId 3, for the way back.
		bridge(c).login();
		i = next(c);
		assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("DetailActivity", i.getStringExtra("activity"));
		assertEquals("H1", i.getStringExtra("projectId"));
		assertEquals("3", i.getStringExtra("categoryId"));
	}

	// the page's payment: Alipay gives its URL; UnionPay needs the UnionPay app
	@Test
	public void payGivesThePaymentPage() throws Exception {
		Activity a = open(GybMainDetailActivity.class, "projectId", "P1", "categoryId", "0");
		// The order template leaves paytype as %s, so one order serves both payment types.
		String order = "{\"extend\":\"0\",\"type\":\"0\",\"userid\":\"1001\",\"projectid\":\"P1\",\"money\":\"20\","
				+ "\"juanzengman\":\"张三\",\"juanzengtel\":\"13800138001\",\"juanzengremark\":\"加油\",\"paytype\":\"%s\"}";
		// paytype 0 returns the payment page URL to the page rather than starting anything. The
		// donor name appears URL-encoded, and an md5 parameter is added.
		String alipay = bridge(a).pay(String.format(order, "0"));
		assertTrue(alipay, alipay.startsWith("http://appweb2.donation.example/WapAlipay/default.aspx?"));
		assertTrue(alipay, alipay.contains("money=20") && alipay.contains("projectid=P1")
				&& alipay.contains("juanzengman=%E5%BC%A0%E4%B8%89") && alipay.contains("md5="));

		// paytype 1 without the payment package installed gives null and shows an alert dialog
		// instead.
		assertNull(bridge(a).pay(String.format(order, "1")));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		PackageInfo uppay = new PackageInfo();
		uppay.packageName = "com.unionpay.uppay";
		// Registering that package with the shadow package manager is enough for the same call to
		// return a URL with paytype=1.
		shadowOf(a.getPackageManager()).installPackage(uppay);
		String upmp = bridge(a).pay(String.format(order, "1"));
		assertTrue(upmp, upmp.startsWith("http://appweb2.donation.example/UPMP/purchase.aspx?") && upmp.contains("paytype=1"));
	}

	// the page opens the app's lists and detail pages
	@Test
	public void pageOpensListsAndDetails() {
		loginAs("1001", "zhangsan");
		Activity a = open(GybMainDetailActivity.class, "from", "lv_", "url", "http://web.example/a.aspx");
		AndroidForJs js = bridge(a);
		// The JSON key projected becomes the extra projectId, and the flags must be exactly
		// FLAG_ACTIVITY_CLEAR_TOP with no others.
		js.activitylist("{\"charityid\":\"C1\",\"projected\":\"P1\",\"activityid\":\"A1\"}");
		Intent i = next(a);
		assertEquals(CharityListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("C1", i.getStringExtra("charityid"));
		assertEquals("P1", i.getStringExtra("projectId"));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		js.allprojectlist("{\"activityid\":\"A1\"}");
		i = next(a);
		assertEquals(CharityProListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("A1", i.getStringExtra("activityid"));
		js.charitylist("{\"activityid\":\"A1\"}");
		i = next(a);
		assertEquals(VolunteerOrangizeListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("activity", i.getStringExtra("from"));
		// gotoact both returns the proid to the page and starts the charity list with it.
		assertEquals("P9", js.gotoact("{\"proid\":\"P9\"}"));
		i = next(a);
		assertEquals(CharityListActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("P9", i.getStringExtra("proid"));

		// Each of the three detail calls starts a new detail screen. openNext builds it so its
		// loaded URL can be read, with categoryId 0, 1 and 3 in turn.
		js.prodetails("{\"projected\":\"X1\"}");
		assertEquals(H5 + "H5page/Prodetails.aspx?projectId=X1&categoryId=0&uid=1001&" + CITY, loaded(openNext(a)));
		js.funddetails("{\"projected\":\"X1\"}");
		assertEquals(H5 + "H5page/Funddetails.aspx?projectId=X1&categoryId=1&uid=1001&" + CITY, loaded(openNext(a)));
		js.helpdetails("{\"projected\":\"X1\"}");
		assertEquals(H5 + "H5page/helpdetails.aspx?projectId=X1&categoryId=3&uid=1001&" + CITY, loaded(openNext(a)));
	}

	/**
	 * Builds a detail screen from the intent a last started, which also takes that intent off the
	 * queue.
	 */
	static Activity openNext(Activity a) {
		return Robolectric.buildActivity(GybMainDetailActivity.class, next(a)).setup().get();
	}

	// "together" registers a group donation, then shows its share page
	@Test
	public void togetherDonationShowsItsSharePage() throws Exception {
		StubServer server = Net.server();
		loginAs("1001", "zhangsan");
		Activity a = open(GybMainDetailActivity.class, "projectId", "P1", "categoryId", "0");
		// The request goes through the stub server, so the test waits for the share page rather
		// than checking at once.
		bridge(a).together("{\"ptype\":\"0\",\"userid\":\"1001\",\"projectid\":\"P1\",\"amount\":\"50\",\"desc\":\"一起捐\"}");
		assertTrue(Net.await(() -> loaded(a).contains("DonateShare")));
		// The row the server stored supplies the recordid that the share URL must carry as sid.
		JSONObject row = server.store.one("togetherdonations", "projectid", "P1");
		assertEquals("50", row.getString("Amount"));
		assertEquals("一起捐", row.getString("desc"));
		String share = loaded(a);
		assertTrue(share, share.startsWith("http://appweb2.donation.example/H5Page/DonateShare.aspx?"));
		for (String p : new String[] { "sid=" + row.getString("recordid"), "userid=1001", "proid=P1", "city=武汉" }) {
			assertTrue(share, share.contains(p));
		}
	}

	// rests on the reply: a refused group donation leaves the page as it was
	@Test
	public void refusedTogetherDonationKeepsThePage() throws Exception {
		StubServer server = Net.server();
		Activity a = open(GybMainDetailActivity.class, "projectId", "P1", "categoryId", "0");
		String page = loaded(a);
		// An amount of 0 with an empty desc is the order that gets refused here.
		bridge(a).together("{\"ptype\":\"0\",\"userid\":\"1001\",\"projectid\":\"P1\",\"amount\":\"0\",\"desc\":\"\"}");
		// First wait until the DonateMethods request has reached the server.
		assertTrue(Net.await(() -> server.last("Project/DonateMethods.ashx") != null));
		// Then let one more second pass, ignoring await's result, so any reply that would change
		// the page has had time to arrive before the URL is compared.
		long end = System.currentTimeMillis() + 1000;
		Net.await(() -> System.currentTimeMillis() > end);
		assertEquals(page, loaded(a));
	}
}
