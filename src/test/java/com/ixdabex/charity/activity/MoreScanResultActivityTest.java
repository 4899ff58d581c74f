/*
 * Opens the scan result page with a url extra and checks the title, that the WebView loaded
 * exactly that url with JavaScript on, and that a download begun from the page is handed to
 * UpgradeSoftwareService with the download url and the app name as extras. The back button
 * finishes the screen.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.service.UpgradeSoftwareService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the page of a scanned link. */
@RunWith(RobolectricTestRunner.class)
public class MoreScanResultActivityTest {

	// the page loads with scripts on; a download goes to the download service; back leaves
	@Test
	public void loadsThePageAndHandsDownloadsOn() {
		Activity a = Screens.open(MoreScanResultActivity.class, "url", "http://api.charity-app.example/H5page/adv1.aspx");
		assertEquals("扫一扫", Screens.text(a, R.id.top_title));
		WebView page = (WebView) a.findViewById(R.id.scane_result_webView);
		assertEquals("http://api.charity-app.example/H5page/adv1.aspx", shadowOf(page).getLastLoadedUrl());
		assertTrue(page.getSettings().getJavaScriptEnabled());
		// The listener the activity set on the WebView is called directly; of its arguments only
		// the url reaches the checked extras, while the user agent, disposition, mime type and
		// length just fill the call.
		shadowOf(page).getDownloadListener().onDownloadStart("http://api.example/download/charity.apk", "", "", "application/vnd.android.package-archive", 20480);
		// The first service started on the application after the call is expected to be the
		// download service.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpgradeSoftwareService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://api.example/download/charity.apk", service.getStringExtra(Contant.UPGRADE_URL));
		assertEquals(a.getString(R.string.app_name), service.getStringExtra(Contant.NOTIFICATION_NAME));
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}
}
