package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** the help request form; its steps serve the other "More" forms' tests too. */
@RunWith(RobolectricTestRunner.class)
public class MoreHelpActivityTest {

	static final int[] FIELDS = {R.id.help_title_edittext, R.id.help_username_edittext, R.id.help_tel_edittext, R.id.help_monery_edittext};

	/** Types the values into the fields (an empty value leaves one empty) and presses the button. */
	static void send(Activity a, int button, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++) ((EditText) a.findViewById(fields[i])).setText(i < values.length ? values[i] : "");
		a.findViewById(button).performClick();
	}

	/** Each case's values give its message, and nothing reaches the server. */
	static void refuses(StubServer s, String path, Activity a, int button, int[] fields, String[][] cases) {
		for (String[] c : cases) {
			send(a, button, fields, java.util.Arrays.copyOf(c, c.length - 1));
			assertEquals(c[c.length - 1], Screens.toast());
		}
		Screens.pause(300);
		assertNull(s.last(path));
		assertFalse(a.isFinishing());
	}

	/** The server's message shows and the form closes. */
	static void accepted(Activity a) {
		assertTrue(Net.await(() -> "提交成功，我们会尽快与您联系".equals(Screens.toast())));
		assertTrue(a.isFinishing());
	}

	/** An unreachable server is not asked again: one failure message. */
	static void unreachable(Activity a, int button, int[] fields, String... values) {
		System.setProperty("http.proxyPort", "1");
		send(a, button, fields, values);
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		Screens.pause(300);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	// what the user typed is stored with the user's id
	@Test
	public void sendsTheRequest() {
		StubServer s = Old.server();
		Old.login(s, "1001");
		Activity a = Screens.open(MoreHelpActivity.class);
		send(a, R.id.helpsubmit_btn, FIELDS, "孩子 上学需要帮助", "王五", "13800138000", "5000.50");
		accepted(a);
		JSONObject row = s.store.one("seekhelps", "seekHelpTitle", "孩子 上学需要帮助");
		assertEquals("王五", row.getString("SeekHelperName"));
		assertEquals("13800138000", row.getString("contactWay"));
		assertEquals("5000.50", row.getString("seekAmount"));
		assertEquals("1001", row.getString("userId"));
		assertEquals(Contant.organizationId, row.getString("charityid"));
	}

	// rules: the fields are checked in order, the first fault shows
	@Test
	public void checksInOrder() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreHelpActivity.class);
		refuses(s, "SeekForHelper.ashx", a, R.id.helpsubmit_btn, FIELDS, new String[][] {
				{"求助标题不能为空"},
				{"标题", "求助者名称不能为空"},
				{"标题", "王五", "联系电话不能为空"},
				{"标题", "王五", "12345", "联系电话格式错误"},
				{"标题", "王五", "027-87654321", "求助金额不能为空"},
				{"标题", "王五", "027-87654321", "5.555", "求助金额格式错误"}});
	}

	@Test
	public void withoutServer() {
		Old.server();
		Activity a = Screens.open(MoreHelpActivity.class);
		unreachable(a, R.id.helpsubmit_btn, FIELDS, "标题", "王五", "13800138000", "100");
	}
}
