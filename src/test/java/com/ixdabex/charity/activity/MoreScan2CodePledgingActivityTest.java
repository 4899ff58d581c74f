/*
 * Exercises the card-pledge screen that the scanner opens with a cardId extra. open starts it for
 * a card number; named types phone and password and presses the named submit button, and
 * MoreScan2CodeActivityTest reuses it after a scan. Pledges go to Personal/CardDonation.ashx on
 * the StubServer, and the tests read its cards and donations tables afterwards. As the assertions
 * expect, card C0001 starts at status "0" and C0002 is already pledged.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

/** pledging a scanned love card, as the scanner opens it. */
@RunWith(RobolectricTestRunner.class)
public class MoreScan2CodePledgingActivityTest {

	static Activity open(String card) {
		return Screens.open(MoreScan2CodePledgingActivity.class, "cardId", card);
	}

	/**
	 * An empty argument leaves that field empty, which is how refusals reaches each missing-value
	 * message.
	 */
	static void named(Activity a, String tel, String pwd) {
		((EditText) a.findViewById(R.id.tel_edit)).setText(tel);
		((EditText) a.findViewById(R.id.psw_edit)).setText(pwd);
		a.findViewById(R.id.name_submit_btn).performClick();
	}

	// the device's number fills the phone field and the tip
	@Test
	public void theDevicesNumberIsOffered() {
		// The phone field is already filled when open returns, so both permissions and the line
		// number must be set before the screen is opened.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.READ_PHONE_NUMBERS);
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setLine1Number("13800138009");
		Activity a = open("C0001");
		assertEquals("13800138009", Screens.text(a, R.id.tel_edit));
		assertEquals("亲爱的13800138009用户“立即认捐”将获得爱心积分，你也可以重新填写用户名和密码", Screens.text(a, R.id.tip));

		// With no line number the tip falls back to the login wording; a second screen is opened
		// because the first was filled when it started.
		shadowOf(tm).setLine1Number(null);
		a = open("C0001");
		assertEquals("登陆后认捐将获得爱心积分，你也可以重新填写用户名和密码", Screens.text(a, R.id.tip));
	}

	// after the warning, the card is pledged for the guest
	@Test
	public void anonymousPledge() {
		StubServer s = Old.server();
		Activity a = open("C0001");
		a.findViewById(R.id.noname_submit_btn).performClick();
		AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("匿名认捐后你的与捐赠相关的信息将无法查询", shadowOf(warn).getMessage().toString());
		// Confirming the warning sends the anonymous pledge; the main looper is idled so work
		// posted by the click runs before the wait for the toast.
		warn.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Net.await(() -> "认捐成功".equals(Screens.toast())));
		// The anonymous request carries an empty uname, and the guest id is stored with a "yk:"
		// prefix on both the card and the donation record.
		assertEquals("", s.last("Personal/CardDonation.ashx").get("uname"));
		String guest = "yk:" + Tool.getStringShared(a, "youkeid");
		assertEquals(guest, s.store.one("cards", "cardid", "C0001").getString("userId"));
		assertEquals(guest, s.store.one("donations", "cardid", "C0001").getString("userId"));
	}

	// phone and password pledge the card for that user, whose details are kept
	@Test
	public void namedPledge() {
		StubServer s = Old.server();
		Activity a = open("C0001");
		named(a, "13800138001", "123456");
		assertTrue(Net.await(() -> "认捐成功".equals(Screens.toast())));
		JSONObject card = s.store.one("cards", "cardid", "C0001");
		assertEquals("1", card.getString("status"));
		assertEquals("1001", card.getString("userId"));
		assertEquals("1001", Tool.getStringShared(a, "userId"));
	}

	// rules: phone and password both needed; a registered phone with another password is refused and said; a pledged card is refused
	@Test
	public void refusals() {
		StubServer s = Old.server();
		Activity a = open("C0001");
		// Each missing-value message depends on which field is empty; none of them sends a
		// request, as the null last request after the pause shows.
		named(a, "", "123456");
		assertEquals("请填写电话号码", Screens.toast());
		named(a, "13800138001", "");
		assertEquals("请填写密码", Screens.toast());
		named(a, "", "");
		assertEquals("请填写电话号码和密码", Screens.toast());
		Screens.pause(300);
		assertNull(s.last("Personal/CardDonation.ashx"));

		// A registered phone with the wrong password is refused by the server: the tip is
		// rewritten and the card stays at status "0".
		named(a, "13800138001", "654321");
		assertTrue(Net.await(() -> "该手机号已被注册，密码错误".equals(Screens.toast())));
		assertTrue(Screens.text(a, R.id.tip).contains("您的手机号已被注册"));
		assertEquals("0", s.store.one("cards", "cardid", "C0001").getString("status"));

		// A fresh screen for C0002 with correct details still fails, because that card is already
		// pledged.
		a = open("C0002");
		named(a, "13800138001", "123456");
		assertTrue(Net.await(() -> "该爱心卡已被认捐".equals(Screens.toast())));
	}

	// the clear icons empty their fields
	@Test
	public void clearIconsEmptyTheFields() {
		Activity a = open("C0001");
		((EditText) a.findViewById(R.id.tel_edit)).setText("13800138001");
		((EditText) a.findViewById(R.id.psw_edit)).setText("123456");
		a.findViewById(R.id.tel_cancle).performClick();
		a.findViewById(R.id.psw_cancle).performClick();
		assertEquals("", Screens.text(a, R.id.tel_edit));
		assertEquals("", Screens.text(a, R.id.psw_edit));
	}
}
