/*
 * Checks that JumpToNextBroadcast is declared in the manifest, accepts a broadcast carrying state
 * and phonenumber extras, and starts no screen in response.
 */
package com.ixdabex.charity.broadcast;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** the declared receiver takes a "next step" broadcast and does nothing with it. */
@RunWith(RobolectricTestRunner.class)
public class JumpToNextBroadcastTest {

    @Test
    public void receivesAndDoesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName receiver = new ComponentName(app, JumpToNextBroadcast.class);
        assertTrue(app.getPackageManager().getReceiverInfo(receiver, 0) != null);
        app.sendBroadcast(new Intent().setComponent(receiver).putExtra("state", 2).putExtra("phonenumber", "13800138001"));
        // Broadcasts are delivered on the main looper, so it is idled before checking that no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
