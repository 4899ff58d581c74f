/*
 * Checks the pay channel screen: which channels a charity takes, the no-network warning, and the
 * orders sent from zhifubao and uppay_btn. open() writes a draft into the saveDonate preferences
 * before starting the screen, because the order is built from that draft. It then waits until the
 * pay-type request has gone out and the spinner is closed. The tests read the stub server's last
 * requests, its donations store and the intent the screen starts.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.upppay.UPPayWapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the pay channel choice, which hands the saved draft to the Alipay or UnionPay web page. */
@RunWith(RobolectricTestRunner.class)
public class SelectDonateActivityTest {
	private StubServer server;

	/** The draft MyDonateActivity saves for a member's 20 yuan to P005. */
	private SelectDonateActivity open(String charity) {
		server = Old.server();
		// juanzengman is stored percent-encoded; the zhifubao test expects it decoded in the sent
		// request.
		Screens.prefs("saveDonate").edit().putString("projectid", "P005").putString("money", "20")
				.putString("userid", "1001").putString("juanzengman", "%E5%BC%A0%E4%B8%89")
				.putString("juanzengtel", "13912345678").putString("remark", "").putString("md5", "m").commit();
		SelectDonateActivity a = Screens.open(SelectDonateActivity.class, "charityID", charity);
		// Both conditions must hold before a test taps anything: the pay-type request has been
		// sent, and the spinner it opened is gone.
		Net.await(() -> server.last("AppConfig/GetPayType.ashx") != null && !Screens.dialog().isShowing());
		return a;
	}

	private static int image(SelectDonateActivity a, int id) {
		// Gives the resource id the ImageView's drawable was created from, so a greyed icon can be
		// told from a normal one.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void unionPayInstalled() {
		PackageInfo p = new PackageInfo();
		p.packageName = "com.unionpay.uppay";
		// Registering the package with the shadow package manager makes the plugin count as
		// installed for the next tap.
		shadowOf(Screens.app().getPackageManager()).installPackage(p);
	}

	/** a charity taking Alipay only greys out UnionPay; losing the network is told. */
	@Test
	public void greysOutTheChannelsTheCharityDoesNotTake() {
		SelectDonateActivity a = open("O002");
		assertEquals("O002", server.last("AppConfig/GetPayType.ashx").get("charityId"));
		// O002 is sent as charityId; uppay_btn then shows the greyed icon, and the tags are 3 on
		// uppay_btn and 1 on zhifubao.
		assertEquals(R.drawable.yl_logo_, image(a, R.id.uppay_btn));
		assertEquals(3, a.findViewById(R.id.uppay_btn).getTag());
		assertEquals(1, a.findViewById(R.id.zhifubao).getTag());

		ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both marked disconnected, then the connectivity broadcast is sent
		// so the screen reacts with its warning toast.
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, false, NetworkInfo.State.DISCONNECTED));
		}
		a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Net.await(() -> ShadowToast.showedToast("网络不稳定，请检查网络后重新提交"));
		assertTrue(ShadowToast.showedToast("网络不稳定，请检查网络后重新提交"));
	}

	/** A charity taking no channel: the greyed Alipay sends no order and the choice stays open. */
	@Test
	public void greyedAlipaySendsNoOrder() {
		SelectDonateActivity a = open("O009");
		a.findViewById(R.id.zhifubao).performClick();
		// The pause gives a request time to go out; none is expected, and the screen must stay
		// open.
		Screens.pause(500);
		assertNull(server.last("WapAlipay/default.aspx"));
		assertFalse(a.isFinishing());
	}

	/** Alipay stores an unpaid order of the draft and opens its pay page; the choice closes. */
	@Test
	public void alipayOpensThePayPageOfTheOrder() {
		SelectDonateActivity a = open("O001");
		a.findViewById(R.id.zhifubao).performClick();
		assertTrue(Net.await(a::isFinishing));
		StubServer.Request sent = server.last("WapAlipay/default.aspx");
		assertEquals("P005", sent.get("projectid"));
		assertEquals("20", sent.get("money"));
		assertEquals("张三", sent.get("juanzengman"));
		// The order is stored with donationstatus "0", and the pay page URL must end with that
		// donation's donationid as its id parameter.
		assertEquals("0", server.store.one("donations", "projectid", "P005").getString("donationstatus"));
		Intent pay = Screens.next(a);
		assertEquals(DonateWapActivity.class.getName(), Screens.target(pay));
		String url = pay.getStringExtra("url");
		assertTrue(url, url.endsWith("WapAlipay/default_continue.aspx?id=" + server.store.one("donations", "projectid", "P005").getString("donationid")));

		// DonateWapActivity is started from the same intent to check its title and that it loads
		// that URL.
		DonateWapActivity page = Robolectric.buildActivity(DonateWapActivity.class, pay).setup().get();
		assertEquals("支付宝支付", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.scane_result_webView)).getLastLoadedUrl());
	}

	/** without the UnionPay app its download is offered; with it, the UnionPay order's page opens. */
	@Test
	public void unionPayNeedsItsAppThenOpensThePayPage() {
		SelectDonateActivity a = open("O001");
		a.findViewById(R.id.uppay_btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否安装银联插件？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted to the main looper, so the service start from the positive button
		// is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(a).getNextStartedService();
		assertEquals("com.ixdabex.charity.service.UpLoadPlugService", download.getComponent().getClassName());
		assertTrue(download.getStringExtra("url").contains("unionpay"));
		// Offering the download keeps the choice open and leaves no dialog showing.
		assertFalse(a.isFinishing());
		for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());

		unionPayInstalled();
		a.findViewById(R.id.uppay_btn).performClick();
		// With the plugin installed, the tap sends the uppay_btn order with flag "0" and finishes
		// the screen; the stored donation's paytype is 银联.
		assertTrue(Net.await(a::isFinishing));
		assertEquals("0", server.last("UPMP/purchase.aspx").get("flag"));
		Intent pay = Screens.next(a);
		assertEquals(UPPayWapActivity.class.getName(), Screens.target(pay));
		assertTrue(pay.getStringExtra("url").contains("UPMP/purchase_continue.aspx?id="));
		assertEquals("银联", server.store.one("donations", "projectid", "P005").getString("paytype"));
		UPPayWapActivity page = Robolectric.buildActivity(UPPayWapActivity.class, pay).setup().get();
		assertEquals(pay.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.scane_result_webView)).getLastLoadedUrl());
	}

	/** An order the server refuses shows its message and the choice stays open. */
	@Test
	public void refusedOrderShowsTheMessage() {
		open("O001");
		// The draft money is changed to "0" after the first screen has loaded, and a second screen
		// reads the changed draft.
		Screens.prefs("saveDonate").edit().putString("money", "0").commit();
		SelectDonateActivity again = Screens.open(SelectDonateActivity.class, "charityID", "O001");
		again.findViewById(R.id.zhifubao).performClick();
		// The server refuses the order with its message; the screen stays open and no donation for
		// P005 is stored.
		assertTrue(Net.await(() -> "请输入正确的捐赠金额".equals(Screens.toast())));
		assertFalse(again.isFinishing());
		assertEquals(0, server.store.find("donations", d -> "P005".equals(d.getString("projectid"))).size());
	}
}
