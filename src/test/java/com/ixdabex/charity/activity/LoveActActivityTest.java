/*
 * Checks that each row of the two older menu screens starts the right screen with the expected
 * title and text extras, and that back closes the screen. opens is the shared helper: it clicks a
 * row, reads the intent the click started and returns it so callers can check flags.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ixdabex.charity.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the two menu screens of the older home ("消费捐" and "爱分享"). */
@RunWith(RobolectricTestRunner.class)
public class LoveActActivityTest {

	/** Clicks id and checks the screen started, its title and its "text" extra. */
	static Intent opens(Activity a, int id, Class<?> cls, String title, String text) {
		a.findViewById(id).performClick();
		// Read right after the click, so the intent checked is the one this click started.
		Intent next = Screens.next(a);
		assertEquals(cls.getName(), Screens.target(next));
		assertEquals(title, next.getStringExtra("title"));
		assertEquals(text, next.getStringExtra("text"));
		return next;
	}

	@Test
	public void loveActOpensMerchantsAndGoods() {
		Activity a = Screens.open(LoveActActivity.class);
		Intent next = opens(a, R.id.charity_consum_ly, ConsumeDonateActivity.class, "爱心商家", "附近商家");
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing copy of the target and drops the screens
		// above it instead of stacking a new copy.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Both rows of this screen send 附近商家 as text, while the share menu's goods row sends 附近商品.
		next = opens(a, R.id.love_act_ly, ConsumeGoodsActivity.class, "爱心商品", "附近商家");
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void lovePassOpensProjectsMerchantsAndGoods() {
		Activity a = Screens.open(LovePassActivity.class);
		assertEquals("爱分享", Screens.text(a, R.id.top_title));
		// The project list gets a title but no text extra, so null is expected.
		opens(a, R.id.charity_project_ly, ProjectDonateActivity.class, "慈善项目", null);
		opens(a, R.id.love_business, ConsumeDonateActivity.class, "爱心商家", "附近商家");
		opens(a, R.id.love_goods, ConsumeGoodsActivity.class, "爱心商品", "附近商品");
		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}
}
