/*
 * Checks that the invite button starts a chooser whose wrapped ACTION_SEND intent carries the
 * invite_text string resource as its text.
 */
package com.ixdabex.charity.activity.find;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixdabex.charity.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** invite friends. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

	// the invitation goes out through the phone's share list
	@Test
	public void sharesTheInvitation() {
		Activity a = Robolectric.buildActivity(InviteFriendsActivity.class).setup().get();
		a.findViewById(R.id.invite_share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent under EXTRA_INTENT, so it is unwrapped before its
		// action and text are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(a.getString(R.string.invite_text), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
