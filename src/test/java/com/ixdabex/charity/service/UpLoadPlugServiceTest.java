/*
 * Runs UpLoadPlugService with a url and a file name, the same two extras DonateUPPayActivity
 * passes, against the stub network with external storage reported as mounted. Results are read
 * from the file written, the activity started, and the content text of notification 0. A
 * successful download writes 20480 bytes under the given name, starts a package-installer intent
 * and shows the finish text; a file the server lacks, or a name that climbs out of external
 * storage, leaves the fail text instead.
 */
package com.ixdabex.charity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** the download of the UnionPay plug-in, started as DonateUPPayActivity starts it (url, name). */
@RunWith(RobolectricTestRunner.class)
public class UpLoadPlugServiceTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * onStartCommand is called directly on the built service; the download finishes later, so
	 * callers poll for its effects.
	 */
	static void start(String url, String name) {
		Net.server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(app(), UpLoadPlugService.class).putExtra("url", url).putExtra("name", name);
		Robolectric.buildIntentService(UpLoadPlugService.class, intent).create().get().onStartCommand(intent, 0, 1);
	}

	/**
	 * Returns "" while no notification 0 exists yet, so polling lambdas can compare strings
	 * without a null check.
	 */
	static String shownText() {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		return n == null ? "" : String.valueOf(shadowOf(n).getContentText());
	}

	// the file is saved under its name and the installer opens
	@Test
	public void downloadsThenOpensTheInstaller() {
		start("http://api.example/download/charity.apk", app().getString(R.string.app_name));
		Intent[] install = new Intent[1];
		// The one-element array lets the lambda hand back the intent it captured, as a lambda
		// cannot assign a local.
		assertTrue(Net.await(() -> (install[0] = shadowOf(app()).getNextStartedActivity()) != null));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// 20480 bytes is the size the stub serves for charity.apk.
		assertEquals(20480, new File(Environment.getExternalStorageDirectory(), app().getString(R.string.app_name)).length());
		assertEquals(app().getString(R.string.upp_dialog_finish), shownText());
	}

	// rules: a missing file, or a name that leaves the external storage, ends in "failed"
	@Test
	public void missingFileOrStrayNameFails() {
		start("http://api.example/download/missing.apk", app().getString(R.string.app_name));
		String fail = app().getString(R.string.upp_dialog_fail);
		assertTrue(Net.await(() -> fail.equals(shownText())));
		// A failed download must not open the installer.
		assertNull(shadowOf(app()).getNextStartedActivity());

		// The name "../charity.apk" would resolve to the storage directory's parent; the download
		// must fail and leave no file there.
		start("http://api.example/download/charity.apk", "../charity.apk");
		assertTrue(Net.await(() -> fail.equals(shownText())));
		assertTrue(!new File(Environment.getExternalStorageDirectory().getParentFile(), "charity.apk").exists());
	}
}
