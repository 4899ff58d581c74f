package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the read-only detail of one of the user's help applications, opened from 我的记录. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordDetailActivityTest {

	/** the application's fields, the love number, the address with its area names; 返回 closes. */
	@Test
	public void showsTheApplicationWithItsAreaNames() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyRecordDetailActivity a = Screens.open(MyRecordDetailActivity.class, "HelpID", "1");
		assertTrue(Net.await(() -> text(a, R.id.addressDetail).startsWith("北京市 北京市 朝阳区")));
		assertEquals("北京市 北京市 朝阳区\n保定市竞秀区东风路1号", text(a, R.id.addressDetail));
		assertEquals("1", server.last("Project/help.ashx").get("HelpID"));
		assertEquals("小雨的白血病治疗费", text(a, R.id.project_title));
		assertEquals("为女儿申请治疗费", text(a, R.id.helpTilte));
		assertEquals("王大明", text(a, R.id.applicantName));
		assertEquals("男", text(a, R.id.application_sex));
		assertEquals("130602198001011234", text(a, R.id.applicantIdentify));
		assertEquals("13800000002", text(a, R.id.emergencyTel));
		assertEquals("30000", text(a, R.id.applyMoney));
		assertEquals("LV101001", text(a, R.id.love_num));

		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** error path: an application the server doesn't give (another user's) leaves the fields empty. */
	@Test
	public void anApplicationTheServerRefusesLeavesTheFieldsEmpty() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyRecordDetailActivity a = Screens.open(MyRecordDetailActivity.class, "HelpID", "1");
		assertTrue(Net.await(() -> server.last("Project/help.ashx") != null && !a.isFinishing()));
		Screens.pause(300);
		assertEquals("", text(a, R.id.applicantName));
		assertEquals(null, server.last("PersonalEdit.ashx"));
	}
}
