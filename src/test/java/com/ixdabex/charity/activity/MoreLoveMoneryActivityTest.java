/*
 * Checks the love fund form: three values typed and submitted through MoreHelpActivityTest's
 * helpers must end in a lovefunds row keyed by the fund name. Each empty or malformed field must
 * instead stop the request to LoveFund.ashx with its own toast. No login is made and no userId
 * column is checked.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import com.ixdabex.charity.Screens;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the love fund form. */
@RunWith(RobolectricTestRunner.class)
public class MoreLoveMoneryActivityTest {

	static final int[] FIELDS = {R.id.lovemonery_title_edittext, R.id.lovemonery_username_edittext, R.id.lovemonery_tel_edittext};

	@Test
	public void sendsTheFund() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreLoveMoneryActivity.class);
		MoreHelpActivityTest.send(a, R.id.lovemonerysubmit_btn, FIELDS, "春蕾 助学基金", "孙八", "18612345678");
		MoreHelpActivityTest.accepted(a);
		JSONObject row = s.store.one("lovefunds", "fundName", "春蕾 助学基金");
		assertEquals("孙八", row.getString("founderName"));
		assertEquals("18612345678", row.getString("contactWay"));
	}

	// rules: name, founder and phone are required, the phone checked
	@Test
	public void checksInOrder() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreLoveMoneryActivity.class);
		// The six-digit "186123" is refused on format, whereas the eleven-digit "18612345678" in
		// the sending test is accepted.
		MoreHelpActivityTest.refuses(s, "LoveFund.ashx", a, R.id.lovemonerysubmit_btn, FIELDS, new String[][] {
				{"基金名称不能为空"},
				{"基金", "设立人不能为空"},
				{"基金", "孙八", "联系电话不能为空"},
				{"基金", "孙八", "186123", "联系电话格式错误"}});
	}
}
