/*
 * Covers DonateUPPayActivity's donation form and UPPayActivity's start of the payment plug-in.
 * Whether the payment app's package is installed decides the path: without it, donating asks to
 * install and starts UpLoadPlugService; with it, the phone is checked, a purchase request goes to
 * the stub server and UPPayWapActivity opens. The last test calls doStartUnionPayPlugin directly
 * and reads the started intent.
 */
package com.ixdabex.charity.upppay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.Old;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.service.UpLoadPlugService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** the UnionPay donation form (reached from the plug-in download's notice) and the plug-in start. */
@RunWith(RobolectricTestRunner.class)
public class DonateUPPayActivityTest {

	/**
	 * Opens the form for project P005 with its name and image extras.
	 */
	private static DonateUPPayActivity open() {
		return Screens.open(DonateUPPayActivity.class, "id", "P005", "projectname", "先心病儿童手术",
				"projectimage", "http://api.charity-app.example/images/project/P005.png");
	}

	/** the form; donating without the UnionPay app offers to download it. */
	@Test
	public void withoutTheAppItsDownloadIsOffered() {
		Old.server();
		DonateUPPayActivity a = open();
		assertTrue(Screens.lines(a).contains("先心病儿童手术"));
		a.findViewById(R.id.donate_btn).performClick();
		// No payment app is installed in this test, so donating shows this install question.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否安装银联插件？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the started service is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(a).getNextStartedService();
		// Accepting starts UpLoadPlugService with the plug-in client's download url as its "url"
		// extra.
		assertEquals(UpLoadPlugService.class.getName(), download.getComponent().getClassName());
		assertEquals("https://mobile.unionpay.com/getclient?platform=android&type=securepayplugin", download.getStringExtra("url"));
	}

	/** with the app, a wrong phone is refused; else the UnionPay order's page opens. */
	@Test
	public void withTheAppTheUnionPayPageOpens() {
		StubServer server = Old.server();
		PackageInfo p = new PackageInfo();
		p.packageName = "com.unionpay.uppay";
		// Registering this package makes the form see the payment app as installed.
		shadowOf(Screens.app().getPackageManager()).installPackage(p);
		Old.login(server, "1001");
		DonateUPPayActivity a = open();
		((EditText) a.findViewById(R.id.photo_edt)).setText("99");
		a.findViewById(R.id.donate_btn).performClick();
		// "99" fails the phone check: the toast is shown and no purchase request is sent.
		assertEquals(a.getString(R.string.donate_lxdh_zq), Screens.toast());
		assertNull(server.last("UPMP/purchase.aspx"));

		((EditText) a.findViewById(R.id.photo_edt)).setText("");
		// R.id.one picks the sum, sent as money "1".
		a.findViewById(R.id.one).performClick();
		a.findViewById(R.id.donate_btn).performClick();
		// The form finishes only after the purchase reply is handled, so this polls.
		assertTrue(Net.await(a::isFinishing));
		assertEquals("0", server.last("UPMP/purchase.aspx").get("flag"));
		assertEquals("1", server.last("UPMP/purchase.aspx").get("money"));
		Intent pay = Screens.next(a);
		assertEquals(UPPayWapActivity.class.getName(), Screens.target(pay));
		// The payment page is the purchase_continue page of the new order.
		assertTrue(pay.getStringExtra("url").contains("UPMP/purchase_continue.aspx?id="));
		// The stub store holds the donation with donationstatus "0".
		assertEquals("0", server.store.one("donations", "paytype", "银联").getString("donationstatus"));
	}

	/** the plug-in is started with the trade number and mode. */
	@Test
	public void pluginStartsWithTheTradeNumber() {
		// Built without extras; the plug-in start needs only the arguments below.
		UPPayActivity a = Robolectric.buildActivity(UPPayActivity.class).setup().get();
		a.doStartUnionPayPlugin(a, "TN001", "01");
		Intent plugin = shadowOf(a).getNextStartedActivity();
		// The intent targets the plug-in's PayActivity and carries tn and mode unchanged.
		assertEquals(com.unionpay.uppay.PayActivity.class.getName(), plugin.getComponent().getClassName());
		assertEquals("TN001", plugin.getStringExtra("tn"));
		assertEquals("01", plugin.getStringExtra("mode"));
	}
}
