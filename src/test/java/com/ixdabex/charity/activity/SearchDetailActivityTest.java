/*
 * Opens the search-results web page twice: once with an already URL-encoded key and type 0, and
 * once with the same key as typed and type 4. Both must load the same address apart from the type,
 * with the logged-in user's id and city appended.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** search results as a web page. */
@RunWith(RobolectricTestRunner.class)
public class SearchDetailActivityTest {

	// GybDonateActivity sends the key URL-encoded, ChooseCharityActivity as typed: both search the same words
	@Test
	public void showsTheResultsPageForKeyAndType() {
		GybMainDetailActivityTest.loginAs("1001", "zhangsan");
		// The expected address is split around the type, so the two cases differ only in the digit
		// between the key part and the user part.
		String key = "http://appweb2.charity.example/H5page/SeachResult.aspx?key=%E5%8A%A9%E5%AD%A6+100%25&type=";
		String user = "&uid=1001&city=%E6%AD%A6%E6%B1%89&language=";
		Activity a = GybMainDetailActivityTest.open(SearchDetailActivity.class, "from", "search", "type", "0",
				"key", "%E5%8A%A9%E5%AD%A6+100%25");
		assertEquals(key + "0" + user, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
		// titleTv is a static field of the screen, read without an instance.
		assertEquals("搜索结果", SearchDetailActivity.titleTv.getText().toString());

		Activity b = GybMainDetailActivityTest.open(SearchDetailActivity.class, "from", "search", "type", "4",
				"key", "助学 100%");
		assertEquals(key + "4" + user, shadowOf((WebView) b.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
