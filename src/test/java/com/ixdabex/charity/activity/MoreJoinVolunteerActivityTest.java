/*
 * Drives the volunteer sign-up form through MoreHelpActivityTest's shared steps: send types FIELDS
 * in order and presses submit, accepted waits for the success toast and a finishing form, refuses
 * checks each case's toast with nothing sent to ApplyVolunteer.ashx, and unreachable expects
 * exactly one failure toast. After a good submission the row in the StubServer's volunteers table,
 * found by the ID number, is checked column by column.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the volunteer form. */
@RunWith(RobolectricTestRunner.class)
public class MoreJoinVolunteerActivityTest {

	/**
	 * The order here is the order of the values in every case below: ID number, name, then phone.
	 */
	static final int[] FIELDS = {R.id.code_edittext, R.id.name_edittext, R.id.tel_edittext};

	// a guest's application is stored under the guest id
	@Test
	public void sendsTheApplication() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreJoinVolunteerActivity.class);
		MoreHelpActivityTest.send(a, R.id.joinvolunteersubmit_btn, FIELDS, "11010519491231002X", "赵六", "15912345678");
		MoreHelpActivityTest.accepted(a);
		JSONObject row = s.store.one("volunteers", "PapersNo", "11010519491231002X");
		assertEquals("0", row.getString("papesType"));
		assertEquals("赵六", row.getString("name"));
		assertEquals("15912345678", row.getString("Tel"));
		// No login is made in this test, so the row carries the guest id kept in shared
		// preferences.
		assertEquals(Tool.getStringShared(a, "youkeid"), row.getString("userId"));
	}

	// rules: the ID number is checked (its own message), then name and mobile number
	@Test
	public void checksInOrder() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreJoinVolunteerActivity.class);
		// Each case's last entry is the expected toast and the entries before it fill the fields
		// from the front; the second case has eighteen characters but a wrong check character,
		// which gets its own message instead of the empty-field one.
		MoreHelpActivityTest.refuses(s, "ApplyVolunteer.ashx", a, R.id.joinvolunteersubmit_btn, FIELDS, new String[][] {
				{"证件号码不能为空"},
				{"110105194912310021", "身份证校验位错误，不是有效的身份证号码"},
				{"11010519491231002X", "真实姓名不能为空"},
				{"11010519491231002X", "赵六", "手机号码不能为空"},
				{"11010519491231002X", "赵六", "027-87654321", "手机号码格式错误"}});
	}

	@Test
	public void withoutServer() {
		Old.server();
		Activity a = Screens.open(MoreJoinVolunteerActivity.class);
		MoreHelpActivityTest.unreachable(a, R.id.joinvolunteersubmit_btn, FIELDS, "11010519491231002X", "赵六", "15912345678");
	}
}
