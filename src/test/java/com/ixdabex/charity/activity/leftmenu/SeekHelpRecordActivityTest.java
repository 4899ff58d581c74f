/*
 * Opens the help-record activity with no server set up. It checks that the title and the
 * empty-records message appear among the texts that GybMainDetailActivityTest.texts collects from
 * the decor view.
 */
package com.ixdabex.charity.activity.leftmenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the help-record page. */
@RunWith(RobolectricTestRunner.class)
public class SeekHelpRecordActivityTest {

	// opens on its (static) page
	@Test
	public void showsTheRecordPage() {
		Activity a = Robolectric.buildActivity(SeekHelpRecordActivity.class).setup().get();
		String shown = GybMainDetailActivityTest.texts(a.getWindow().getDecorView());
		// The collected text is also the failure message, so a miss shows what was on screen.
		assertTrue(shown, shown.contains("求助记录") && shown.contains("暂无求助记录"));
	}
}
