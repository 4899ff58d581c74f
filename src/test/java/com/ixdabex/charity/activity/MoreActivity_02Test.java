/*
 * Robolectric tests of MoreActivity_02, the button version of "更多功能" that the home's menu opens.
 * Every test opens it through open(), which first sets up Old.server(). The cache and version
 * steps from MoreActivityTest run with this screen's buttons.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** "更多功能" as the home's menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class MoreActivity_02Test {

	/**
	 * Sets up the server before the screen opens.
	 */
	static Activity open() {
		Old.server();
		return Screens.open(MoreActivity_02.class);
	}

	@Test
	public void opensAboutScanAndFeedback() {
		Activity a = open();
		assertEquals("更多功能", Screens.text(a, R.id.top_title));
		assertEquals(MoreAboutActivity.class.getName(), MainActivity2Test.click(a, a.findViewById(R.id.more_aboutus)));
		a.findViewById(R.id.more_sao).performClick();
		Intent scan = Screens.next(a);
		assertEquals(MoreScan2CodeActivity.class.getName(), Screens.target(scan));
		// Scan is started with FLAG_ACTIVITY_CLEAR_TOP here as well.
		assertTrue((scan.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(MoreFeedbackActivity.class.getName(), MainActivity2Test.click(a, a.findViewById(R.id.more_feedback)));
	}

	@Test
	public void clearsTheCache() throws IOException {
		Activity a = open();
		MoreActivityTest.clearsTheCache(() -> a.findViewById(R.id.more_clean).performClick());
	}

	@Test
	public void checksTheVersion() {
		Activity a = open();
		MoreActivityTest.checksTheVersion(() -> a.findViewById(R.id.more_update).performClick());
	}

	// rule: an unreachable server is asked once more on the other base, then the failure shows
	@Test
	public void versionWithoutServer() {
		Activity a = open();
		// Port 1 as the HTTP proxy port makes the version request fail to connect.
		System.setProperty("http.proxyPort", "1");
		a.findViewById(R.id.more_update).performClick();
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		// Unlike the grid version, this screen leaves url_pre switched to Contant.URL_, the other
		// base it asked on.
		assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
	}
}
