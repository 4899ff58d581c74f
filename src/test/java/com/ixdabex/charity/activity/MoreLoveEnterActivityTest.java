/*
 * Fills the caring-company form's five fields through MoreHelpActivityTest's send and accepted
 * helpers, then reads the lovecompanies row keyed by the company name and compares each column.
 * User 1002 logs in first, so that id is expected in userId. The refusal cases walk the fields
 * front to back, each case one value longer than the last.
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

/** the caring-company form. */
@RunWith(RobolectricTestRunner.class)
public class MoreLoveEnterActivityTest {

	static final int[] FIELDS = {R.id.company_edittext, R.id.orgcode_edittext, R.id.companyaddress_edittext,
			R.id.person_edittext, R.id.tel_edittext};

	@Test
	public void sendsTheCompany() {
		StubServer s = Old.server();
		Old.login(s, "1002");
		Activity a = Screens.open(MoreLoveEnterActivity.class);
		MoreHelpActivityTest.send(a, R.id.enter_lovesubmit_btn, FIELDS, "爱心科技有限公司", "12345678-9", "武汉市洪山区1号", "钱七", "027-87654321");
		MoreHelpActivityTest.accepted(a);
		JSONObject row = s.store.one("lovecompanies", "Name", "爱心科技有限公司");
		assertEquals("12345678-9", row.getString("IdCard"));
		assertEquals("武汉市洪山区1号", row.getString("Address"));
		assertEquals("钱七", row.getString("LinkManName"));
		assertEquals("027-87654321", row.getString("LinkManTel"));
		assertEquals("1002", row.getString("userId"));
	}

	// rules: every field is required, the phone checked
	@Test
	public void checksInOrder() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreLoveEnterActivity.class);
		// The short code "123" is let through to the address check, while "8888" fails the phone
		// format that "027-87654321" passes in the sending test.
		MoreHelpActivityTest.refuses(s, "EnterLoveCompany.ashx", a, R.id.enter_lovesubmit_btn, FIELDS, new String[][] {
				{"企业名称不能为空"},
				{"公司", "组织机构代码不能为空"},
				{"公司", "123", "企业地址不能为空"},
				{"公司", "123", "地址", "联系人不能为空"},
				{"公司", "123", "地址", "钱七", "联系方式不能为空"},
				{"公司", "123", "地址", "钱七", "8888", "联系电话格式错误"}});
	}
}
