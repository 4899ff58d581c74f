package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdabex.charity.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Area 5o: the older scanner. The camera is a device: the test hands over the decoded text, the routing is the app's. */
@RunWith(RobolectricTestRunner.class)
public class MoreScan2CodeActivityTest {

	// 5o.1: a web link opens the result page, any other text is a love card to pledge
	@Test
	public void aLinkOpensThePageACardItsPledge() {
		MoreScan2CodeActivity scanner = Screens.open(MoreScan2CodeActivity.class);
		assertEquals("扫一扫", Screens.text(scanner, R.id.top_title));
		scanner.handleDecode("http://api.charity-app.example/H5page/adv1.aspx");
		Intent page = Screens.next(scanner);
		assertEquals(MoreScanResultActivity.class.getName(), Screens.target(page));
		assertEquals("http://api.charity-app.example/H5page/adv1.aspx", page.getStringExtra("url"));
		assertTrue(scanner.isFinishing());

		scanner = Screens.open(MoreScan2CodeActivity.class);
		scanner.handleDecode(" C0001\n");
		Intent pledge = Screens.next(scanner);
		assertEquals(MoreScan2CodePledgingActivity.class.getName(), Screens.target(pledge));
		assertEquals("C0001", pledge.getStringExtra("cardId"));
	}

	// rule: an empty read is said and the scanner stays
	@Test
	public void nothingReadStays() {
		MoreScan2CodeActivity scanner = Screens.open(MoreScan2CodeActivity.class);
		scanner.handleDecode("  ");
		assertEquals("未识别到二维码", Screens.toast());
		assertNull(Screens.next(scanner));
		assertFalse(scanner.isFinishing());
		scanner.findViewById(R.id.top_back).performClick();
		assertTrue(scanner.isFinishing());
	}
}
