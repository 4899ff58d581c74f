/*
 * Robolectric tests of LvTaskCenterActivity, built by open() with a "from" extra that decides
 * where back leads. The sign-in test logs user 1001 in, waits for the loaded task states, then
 * signs in twice and checks the toast, the stored points and the scores table. The other tests tap
 * task buttons or press back, then read the intent the activity started.
 */
package com.ixdabex.charity.activity.leftmenu.lvcenter;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.find.InviteFriendsActivity;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the task centre. */
@RunWith(RobolectricTestRunner.class)
public class LvTaskCenterActivityTest {

	/**
	 * setup() creates, starts and resumes the activity before any assertion runs, and from is
	 * stored under the "from" extra that the screen reads.
	 */
	static Activity open(String from) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LvTaskCenterActivity.class);
		intent.putExtra("from", from);
		return Robolectric.buildActivity(LvTaskCenterActivity.class, intent).setup().get();
	}

	// done tasks show as done; signing in adds points once a day
	@Test
	public void showsDoneTasksAndSignsIn() {
		StubServer server = Net.server();
		GybMainDetailActivityTest.loginAs("1001", "zhangsan");
		Activity a = open("lv");
		String done = a.getString(R.string.lv_task_center7);
		// The task states arrive from the server asynchronously, so the donate label is awaited;
		// the next line then shows that sign-in is not marked done at the start.
		assertTrue(Net.await(() -> text(a, R.id.finish_donate_tv).equals(done)));
		assertTrue(!text(a, R.id.sign_everyday_tv).equals(done));
		assertEquals(View.VISIBLE, a.findViewById(R.id.register_layout1).getVisibility());

		a.findViewById(R.id.sign_everyday).performClick();
		assertTrue(Net.await(() -> text(a, R.id.sign_everyday_tv).equals(done)));
		assertEquals("签到成功，积分+5", ShadowToast.getTextOfLatestToast());
		// The +5 that the toast reports must reach user 1001's row on the server, which then holds
		// 125.
		assertEquals("125", server.store.one("users", "userId", "1001").getString("userIntegration"));
		// The sign-in request goes to Personal/MyApply.ashx with type "4".
		assertEquals("4", server.last("Personal/MyApply.ashx").get("type"));

		// a second sign-in the same day is refused, and says why
		a.findViewById(R.id.sign_everyday).performClick();
		// The refusal toast (already signed in today) comes from the server's reply, so it is
		// awaited.
		assertTrue(Net.await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
		// The scores table still has one row, so the refused sign-in stored no second score.
		assertEquals(1, server.store.table("scores").size());
	}

	// the other tasks open where they are done
	@Test
	public void tasksOpenWhereTheyAreDone() {
		Activity a = open("find");
		// Each row holds a button id, the screen that button must open and the "from" extra it
		// must pass. A null means the intent has no "from" extra, since getStringExtra returns
		// null for an absent key.
		Object[][] taps = {
				{ R.id.update_head, EditPersonalInfoActivity.class, "lv" },
				{ R.id.bind_tel, EditPersonalInfoActivity.class, "lv" },
				{ R.id.love_business, GybMainDetailActivity.class, "shop" },
				{ R.id.share_business, GybMainDetailActivity.class, "shop" },
				{ R.id.finish_donate, GybDonateActivity.class, "lv_center" },
				{ R.id.share_donate, GybDonateActivity.class, "lv_center" },
				{ R.id.share_app, InviteFriendsActivity.class, null },
		};
		for (Object[] t : taps) {
			a.findViewById((Integer) t[0]).performClick();
			// getNextStartedActivity removes the intent it returns, so each pass sees only what
			// its own tap started.
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(((Class<?>) t[1]).getName(), i.getComponent().getClassName());
			assertEquals(t[2], i.getStringExtra("from"));
		}
	}

	// back goes to the member centre only when it came from there
	@Test
	public void backReturnsToWhereItCameFrom() {
		Activity fromLv = open("lv");
		fromLv.findViewById(R.id.back_img).performClick();
		assertTrue(fromLv.isFinishing());
		// Opened from "lv", back both finishes the screen and starts LvCenterActivity.
		assertEquals(LvCenterActivity.class.getName(), shadowOf(fromLv).getNextStartedActivity().getComponent().getClassName());

		Activity fromFind = open("find");
		fromFind.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(fromFind.isFinishing());
		// Opened from "find", the back key only finishes the screen and starts no activity.
		assertEquals(null, shadowOf(fromFind).getNextStartedActivity());
	}
}
