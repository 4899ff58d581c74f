package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the earlier donation form, which goes straight to the Alipay web page. */
@RunWith(RobolectricTestRunner.class)
public class DonateActivityTest {
	private StubServer server;

	private DonateActivity open() {
		return Screens.open(DonateActivity.class, "id", "P005", "projectname", "先心病儿童手术",
				"projectimage", "http://api.charity-app.example/images/project/P005.png");
	}

	/** a guest gets a login button that carries the project; a member has none and his name filled in. */
	@Test
	public void guestsGetALoginButton() {
		server = Old.server();
		DonateActivity a = open();
		assertTrue(lines(a).contains("先心病儿童手术"));
		a.findViewById(R.id.isLogin).performClick();
		Intent login = Screens.next(a);
		assertEquals(LoginActivity.class.getName(), Screens.target(login));
		assertTrue(login.getBooleanExtra("flag", false));
		assertEquals("P005", login.getStringExtra("id"));
		assertEquals("先心病儿童手术", login.getStringExtra("projectname"));

		Old.login(server, "1001");
		DonateActivity member = open();
		assertEquals(View.GONE, member.findViewById(R.id.isLogin).getVisibility());
		assertEquals("zhangsan", ((EditText) member.findViewById(R.id.peoplename_edt)).getText().toString());
	}

	/** a wrong phone is refused; else the order goes to Alipay and its pay page opens. */
	@Test
	public void donateOrdersAndOpensTheAlipayPage() {
		server = Old.server();
		Old.login(server, "1001");
		DonateActivity a = open();
		((EditText) a.findViewById(R.id.photo_edt)).setText("1234");
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals(a.getString(R.string.donate_lxdh_zq), Screens.toast());
		assertNull(server.last("WapAlipay/default.aspx"));

		((EditText) a.findViewById(R.id.photo_edt)).setText("13800138001");
		a.findViewById(R.id.ten).performClick();
		a.findViewById(R.id.donate_btn).performClick();
		assertTrue(Net.await(a::isFinishing));
		StubServer.Request sent = server.last("WapAlipay/default.aspx");
		assertEquals("10", sent.get("money"));
		assertEquals("1001", sent.get("userid"));
		assertEquals("zhangsan", sent.get("juanzengman"));
		Intent pay = Screens.next(a);
		assertEquals(DonateWapActivity.class.getName(), Screens.target(pay));
		assertTrue(pay.getStringExtra("url").contains("WapAlipay/default_continue.aspx?id="));
		assertEquals("10", server.store.one("donations", "projectid", "P005").getString("amount"));
	}

	/** A refused order shows the server's message and stays; without network nothing is sent. */
	@Test
	public void refusedOrderAndNoNetwork() {
		server = Old.server();
		Tool.setStringShared(Screens.app(), "youkeid", "g-1");
		DonateActivity a = open();
		((EditText) a.findViewById(R.id.donate_money_edt)).setText(".");
		a.findViewById(R.id.donate_btn).performClick();
		assertTrue(Net.await(() -> "请输入正确的捐赠金额".equals(Screens.toast())));
		assertEquals("yk:g-1", server.last("WapAlipay/default.aspx").get("userid"));
		assertFalse(a.isFinishing());

		Screens.offline();
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("网络不稳定，请检查网络后重新提交", Screens.toast());
	}

	/** When neither host answers, the error is told and the spinner goes away. */
	@Test
	public void unreachableServerLetsGoOfTheScreen() {
		server = Old.server();
		Old.login(server, "1001");
		DonateActivity a = open();
		Screens.serverDown();
		a.findViewById(R.id.donate_btn).performClick();
		assertTrue(Net.await(() -> a.getString(R.string.VOLLORY_FAULT).equals(Screens.toast())));
		assertFalse(Screens.dialog().isShowing());
	}
}
