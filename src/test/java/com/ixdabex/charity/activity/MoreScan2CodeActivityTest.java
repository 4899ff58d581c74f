package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the older scanner. The camera is a device: its stand-in hands back the text typed on it; the routing is the app's. */
@RunWith(RobolectricTestRunner.class)
public class MoreScan2CodeActivityTest {
	@After
	public void leaveTheHub() {
		Screens.closeAll();
	}

	/** The older hub's scan icon, its dialog's OK, then the camera stand-in reads text and hands it back. */
	static MoreScan2CodeActivity scanFromTheHub(String text) {
		Activity hub = Screens.open(MainActivity2.class);
		hub.findViewById(R.id.main_scan_ly).performClick();
		Screens.dialog().findViewById(R.id.scann_ok).performClick();
		MoreScan2CodeActivity scan = Robolectric.buildActivity(MoreScan2CodeActivity.class, Screens.next(hub)).setup().get();
		Intent asked = Screens.next(scan);
		assertEquals(CaptureActivity.class.getName(), Screens.target(asked));
		Activity camera = Robolectric.buildActivity(CaptureActivity.class, asked).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		assertTrue(camera.isFinishing());
		shadowOf(scan).receiveResult(asked, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return scan;
	}

	// a love card's number opens its pledge, which the server stores
	@Test
	public void aScannedCardIsPledged() {
		StubServer s = Old.server();
		MoreScan2CodeActivity scan = scanFromTheHub("C0001");
		Intent pledge = Screens.next(scan);
		assertEquals(MoreScan2CodePledgingActivity.class.getName(), Screens.target(pledge));
		assertTrue(scan.isFinishing());
		Activity a = Robolectric.buildActivity(MoreScan2CodePledgingActivity.class, pledge).setup().get();
		MoreScan2CodePledgingActivityTest.named(a, "13800138001", "123456");
		assertTrue(Net.await(() -> "认捐成功".equals(Screens.toast())));
		assertEquals("/Personal/CardDonation.ashx", s.last("Personal/CardDonation.ashx").path);
		assertEquals("1001", s.store.one("cards", "cardid", "C0001").getString("userId"));
	}

	// a web link opens the result page, which loads it
	@Test
	public void aScannedLinkOpensItsPage() {
		Old.server();
		MoreScan2CodeActivity scan = scanFromTheHub("http://api.charity-app.example/H5page/adv1.aspx");
		Intent page = Screens.next(scan);
		assertEquals(MoreScanResultActivity.class.getName(), Screens.target(page));
		Activity a = Robolectric.buildActivity(MoreScanResultActivity.class, page).setup().get();
		assertEquals("http://api.charity-app.example/H5page/adv1.aspx",
				shadowOf((WebView) a.findViewById(R.id.scane_result_webView)).getLastLoadedUrl());
	}

	// rules: an empty read is said and the scanner stays; leaving the camera reads nothing
	@Test
	public void nothingReadStays() {
		Old.server();
		MoreScan2CodeActivity scan = scanFromTheHub("  ");
		assertEquals("未识别到二维码", Screens.toast());
		assertNull(Screens.next(scan));
		assertFalse(scan.isFinishing());

		scan = Screens.open(MoreScan2CodeActivity.class);
		Intent camera = Screens.next(scan);
		assertEquals(CaptureActivity.class.getName(), Screens.target(camera));
		shadowOf(scan).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(Screens.next(scan));
		scan.findViewById(R.id.top_back).performClick();
		assertTrue(scan.isFinishing());
	}
}
