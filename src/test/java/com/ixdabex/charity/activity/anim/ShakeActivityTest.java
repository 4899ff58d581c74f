/*
 * Tests for the shake screen. open() registers an accelerometer with the shadow sensor manager
 * before building ShakeActivity, and shake() pushes a synthetic accelerometer event straight to
 * the registered listeners. One test checks that a weak reading sends no request, while a strong
 * one shows a project name and starts its detail page, and that a second shake straight after adds
 * no row. The other checks the toasts for an empty project table and for no network. Expected
 * values are read back from the server's store rather than hard-coded.
 */
package com.ixdabex.charity.activity.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** shake the phone for a project. */
@RunWith(RobolectricTestRunner.class)
public class ShakeActivityTest {

	/**
	 * The application's sensor manager, the one whose listeners shake() feeds.
	 */
	static SensorManager sensors() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** The screen, on a phone that has an accelerometer. */
	static Activity open() {
		// The sensor is added before the activity is built so it exists when the screen starts;
		// shake() later looks up the same sensor through getDefaultSensor.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return Robolectric.buildActivity(ShakeActivity.class).setup().get();
	}

	/**
	 * Only the x reading varies; y is 0 and z holds about one g, so 5 acts as a tilt and 25 as a
	 * shake.
	 */
	static void shake(float x) {
		SensorManager sm = sensors();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { x, 0f, 9.8f }).setTimestamp(System.nanoTime()).build());
	}

	// a shake finds a running project and opens its detail page; a tilt does nothing
	@Test
	public void shakeOpensAProject() {
		StubServer server = Net.server();
		GybMainDetailActivityTest.loginAs("1001", "zhangsan");
		Activity a = open();
		shake(5f);
		assertNull(server.last("Personal/Shake.ashx"));
		shake(25f);
		// The reply is awaited since the request runs off the main thread; peek leaves the intent
		// in place for getNextStartedActivity further down.
		assertTrue(Net.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		// The expected project is taken from the server's shake row for uid 1001 and then its
		// project row, so the test does not depend on which project the server picked.
		JSONObject shook = server.store.one("shakeprojects", "uid", "1001");
		JSONObject project = server.store.one("projects", "projectID", shook.getString("projectID"));
		assertEquals(project.getString("projectName"), ((TextView) a.findViewById(R.id.shake_result)).getText().toString());
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GybMainDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail page is built from the started intent itself, so its extras have to produce a
		// Prodetails URL carrying the same projectId and categoryId=0.
		Activity page = Robolectric.buildActivity(GybMainDetailActivity.class, detail).setup().get();
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(
				"http://appweb2.charity.example/H5page/Prodetails.aspx?projectId=" + project.getString("projectID") + "&categoryId=0&"));
		// a second shake straight after counts as the same one
		shake(25f);
		// The filter accepts every row, so this counts all shake rows; a count of one means the
		// repeat shake recorded nothing new.
		assertEquals(1, server.store.find("shakeprojects", k -> true).size());
	}

	// the shake rests on the reply and the network: nothing found or offline says so and opens nothing
	@Test
	public void nothingFoundOrOfflineSaysSo() {
		StubServer server = Net.server();
		// The clear holds the store's monitor so it cannot interleave with other code that
		// synchronizes on the store.
		synchronized (server.store) {
			server.store.table("projects").clear();
		}
		Activity a = open();
		shake(25f);
		assertTrue(Net.await(() -> a.getString(R.string.shake_none).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());

		Activity b = open();
		// A null active network makes the device look offline; the toast is checked without
		// waiting, so this case is answered at once on the main thread.
		shadowOf((ConnectivityManager) b.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shake(25f);
		assertEquals(b.getString(R.string.VOLLORY_NONETWORK), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(b).getNextStartedActivity());
	}
}
