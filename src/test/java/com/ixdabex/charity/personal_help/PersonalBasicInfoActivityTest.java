/*
 * Drives the help application screen through Robolectric against a StubServer. It covers the
 * opening state, the field checks made before a submit, the level-by-level area picker, and the
 * result dialog for success, refusal, error and no network. Helpers type values in FIELDS order,
 * pick areas through the shared popup, and find the result dialog by its tv view. Each test starts
 * a fresh server with Old.server() and logs in as 1001 wherever the server must accept the submit.
 */
package com.ixdabex.charity.personal_help;

import static com.ixdabex.charity.Screens.text;
import static com.ixdabex.charity.activity.PersonalCenterEditActivityTest.pickArea;
import static com.ixdabex.charity.activity.PersonalCenterEditActivityTest.popup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.MyCharityActivity;
import com.ixdabex.charity.activity.Old;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.overallsituation.Contant;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** the help application form, opened after the login from a help project. */
@RunWith(RobolectricTestRunner.class)
public class PersonalBasicInfoActivityTest {

	/**
	 * Order matters: fill and the validation cases index into this array, so the nth value typed
	 * lands in the nth field. A shorter value list leaves the later fields as they were.
	 */
	private static final int[] FIELDS = {R.id.helpTilte, R.id.applicantName, R.id.applicantIdentify, R.id.applicantTel,
			R.id.applicantHometown, R.id.addressDetail, R.id.emergencyName, R.id.emergencyTel, R.id.applyMoney, R.id.poorReason};

	/** As LoginActivity opens it after a login from="seekHelp". */
	private static PersonalBasicInfoActivity open() {
		// The extras id and projectname name the project being applied for; the submit test
		// expects both back in the stored help row.
		return Screens.open(PersonalBasicInfoActivity.class, "id", "H001", "projectname", "小雨的白血病治疗费");
	}

	/** Types the values into FIELDS, in order. */
	private static void fill(Activity a, String... values) {
		for (int i = 0; i < values.length; i++) ((EditText) a.findViewById(FIELDS[i])).setText(values[i]);
	}

	private static void fillGood(Activity a) {
		fill(a, "为女儿申请治疗费", "王大明", "13060219800101123X", "13800000001", "河北保定", "竞秀区东风路1号", "王小红",
				"13800000002", "30000.5", "女儿患病");
	}

	/** Whether the showing area popup offers this name. */
	private static boolean offered(String name) {
		// A popup that is null or hidden counts as not offering the name, so an await on this
		// keeps polling until the area list has loaded.
		return popup() != null && popup().isShowing()
				&& Screens.rows((GridView) popup().getContentView().findViewById(R.id.gridview_area)).contains(name + "\n");
	}

	/** Opens the province list and picks this province. */
	private static void pickProvince(Activity a, String name) {
		a.findViewById(R.id.provinceName).performClick();
		// The province names load from the server, so the click is followed by a wait rather than
		// an immediate pick.
		assertTrue(Net.await(() -> offered(name)));
		pickArea(name);
	}

	/** The showing result dialog (MyDialog.getSubmitDialog), or null. */
	private static Dialog result() {
		// Shown dialogs can include the date picker or the login prompt, so the result dialog is
		// singled out as visible and holding a tv view; the first match wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(R.id.tv) != null) return d;
		}
		return null;
	}

	private static String dialogText() {
		// Gives the empty string rather than null when no result dialog shows, so awaits can
		// compare with equals directly.
		return result() == null ? "" : ((TextView) result().findViewById(R.id.tv)).getText().toString();
	}

	/** the project, love number and today's date are filled in; sex and date can be chosen; 返回 closes. */
	@Test
	public void opensWithTheProjectAndTheLoveNumber() {
		// The love number expected below belongs to the user logged in here.
		Old.login(Old.server(), "1001");
		PersonalBasicInfoActivity a = open();
		assertEquals("基本资料", text(a, R.id.top_title));
		assertEquals("小雨的白血病治疗费", text(a, R.id.project_title));
		assertEquals("LV101001", text(a, R.id.love_num));
		// The birthday starts at today's date in yyyy/MM/dd, so the expected value is computed
		// when the test runs.
		assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), text(a, R.id.applicantBirthday));

		// Choosing female shows only the female mark. The submit test clicks mail_btn and expects
		// ApplicantSex 0.
		a.findViewById(R.id.femail_btn).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.femail_img).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.mail_img).getVisibility());
		a.findViewById(R.id.time_picker).performClick();
		// Only the picker's type and visibility are checked; no date is chosen before it is
		// dismissed.
		assertTrue(Net.await(() -> Screens.dialog() instanceof DatePickerDialog && Screens.dialog().isShowing()));
		Screens.dialog().dismiss();

		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** a mistyped phone is refused; with the area picked level by level the application is stored, and 确定 returns to 我的慈善. */
	@Test
	public void submitsTheApplicationAndReturnsToMyCharity() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		PersonalBasicInfoActivity a = open();
		fillGood(a);
		((EditText) a.findViewById(R.id.applicantTel)).setText("123");
		a.findViewById(R.id.mail_btn).performClick();
		a.findViewById(R.id.submit).performClick();
		assertEquals("联系电话格式错误", Screens.toast());
		((EditText) a.findViewById(R.id.applicantTel)).setText("13800000001");

		// Each level's list is fetched only after the level above is picked, so every pick is
		// followed by a wait for the next level's names.
		pickProvince(a, "广东省");
		assertTrue(Net.await(() -> offered("深圳市")));
		pickArea("深圳市");
		assertTrue(Net.await(() -> offered("南山区")));
		pickArea("南山区");
		assertEquals("广东省|深圳市|南山区", text(a, R.id.provinceName) + "|" + text(a, R.id.cityName) + "|" + text(a, R.id.countyName));

		a.findViewById(R.id.submit).performClick();
		assertTrue(Net.await(() -> dialogText().equals("提交信息成功，请等待机构审核")));
		// HelpID 2 is the new row: the helps table already holds one row, as the refusal test's
		// size of 1 also shows.
		JSONObject help = server.store.one("helps", "HelpID", 2);
		assertEquals("1001", help.getString("userid"));
		assertEquals("H001", help.getString("projectId"));
		assertEquals("小雨的白血病治疗费", help.getString("projectName"));
		assertEquals("王大明", help.getString("ApplicantName"));
		assertEquals("0", help.getString("ApplicantSex"));
		assertEquals("13060219800101123X", help.getString("ApplicantIdentify"));
		assertEquals("30000.5", help.getString("ApplyMoney"));
		// The names picked on screen are stored as codes: 广东省, 深圳市 and 南山区 become 440000, 440300
		// and 440305.
		assertEquals("440000|440300|440305", help.getString("ProvinceId") + "|" + help.getString("CityId") + "|" + help.getString("CountyId"));
		assertEquals("0", help.getString("HelpStatus"));

		// The flag is tested with a bit mask, so other flags may be set alongside
		// FLAG_ACTIVITY_CLEAR_TOP.
		result().findViewById(R.id.ok).performClick();
		Intent back = Screens.next(a);
		assertEquals(MyCharityActivity.class.getName(), Screens.target(back));
		assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(a.isFinishing());
	}

	/** areas go in order; the fields are checked in order and the first mistake stops the submit. */
	@Test
	public void eachFieldIsCheckedInOrder() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		PersonalBasicInfoActivity a = open();
		// City and county refuse to open until the level above is chosen, each with its own toast.
		a.findViewById(R.id.cityName).performClick();
		assertEquals("未选择省份", Screens.toast());
		a.findViewById(R.id.countyName).performClick();
		assertEquals("未选择市", Screens.toast());

		// Each row is the expected toast followed by the values typed from FIELDS[0] onward.
		// Fields past a row's values keep what earlier rows typed, which does not matter because
		// checking stops at the first mistake. 130602198001011234 is refused where
		// 13060219800101123X passes, and 1.234 is refused where 100 and 30000.5 pass. The last row
		// has every field valid and fails only because no area is picked.
		String[][] cases = {
				{"求助标题不能为空", ""},
				{"姓名不能为空", "求助", ""},
				{"身份证校验位错误，不是有效的身份证号码", "求助", "王大明", "130602198001011234"},
				{"联系电话不能为空", "求助", "王大明", "13060219800101123X", ""},
				{"紧急联系电话格式错误", "求助", "王大明", "13060219800101123X", "13800000001", "河北", "东风路", "王小红", "12"},
				{"输入金额格式不正确，请重新输入", "求助", "王大明", "13060219800101123X", "13800000001", "河北", "东风路", "王小红",
						"13800000002", "1.234"},
				{"求助原因不能为空", "求助", "王大明", "13060219800101123X", "13800000001", "河北", "东风路", "王小红",
						"13800000002", "100", ""},
				{"请选择现住所所属省市区", "求助", "王大明", "13060219800101123X", "13800000001", "河北", "东风路", "王小红",
						"13800000002", "100", "生病"}};
		for (String[] c : cases) {
			fill(a, Arrays.copyOfRange(c, 1, c.length));
			a.findViewById(R.id.submit).performClick();
			assertEquals(c[0], Screens.toast());
		}
		// No help request reached the server, because every case stopped before sending.
		assertEquals(null, server.last("Project/help.ashx"));
	}

	/** error paths: a refusal shows the server's message and allows a new submit; an unreachable server, after one retry on the other host, asks to submit again. */
	@Test
	public void aRefusalAndAnUnreachableServerAreShownInTheDialog() {
		StubServer server = Old.server();
		// Without a login the server refuses with 请先登录, and the helps table keeps its single
		// existing row.
		PersonalBasicInfoActivity a = open(); // no login: the server refuses
		fillGood(a);
		pickProvince(a, "北京市");
		// The next level's list request carries the picked province's code as parentcode. Once it
		// is seen, the popup is dismissed without choosing a city or county.
		assertTrue(Net.await(() -> "110000".equals(server.last("PersonalEdit.ashx").get("parentcode"))));
		popup().dismiss();
		a.findViewById(R.id.submit).performClick();
		assertTrue(Net.await(() -> dialogText().equals("请先登录")));
		result().findViewById(R.id.ok).performClick();
		assertEquals(1, server.store.table("helps").size());

		try {
			// With the proxy port set to 1 the submit is expected to fail to connect. The stored
			// url_pre then shows the screen tried the other host, Contant.URL_, before showing the
			// error.
			System.setProperty("http.proxyPort", "1");
			a.findViewById(R.id.submit).performClick();
			assertTrue(Net.await(() -> dialogText().equals("提交信息过程中出现错误，请重新提交")));
			assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
		} finally {
			// Runs even when an assertion fails, so the server setup from Old.server() is redone
			// before the next test.
			Old.server();
		}
	}

	/** A submit without network can be made again once the network is back. */
	@Test
	public void aSubmitWithoutNetworkCanBeRepeated() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		PersonalBasicInfoActivity a = open();
		fillGood(a);
		pickProvince(a, "北京市");
		assertTrue(Net.await(() -> "110000".equals(server.last("PersonalEdit.ashx").get("parentcode"))));
		popup().dismiss();
		// The active network is kept and set back afterward, so the second submit runs on the same
		// network as before.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		a.findViewById(R.id.submit).performClick();
		// Without an active network the submit stops at this toast, and the second click shows the
		// form can still be submitted.
		assertEquals(a.getString(R.string.VOLLORY_NONETWORK), Screens.toast());
		shadowOf(cm).setActiveNetworkInfo(on);
		a.findViewById(R.id.submit).performClick();
		assertTrue(Net.await(() -> dialogText().equals("提交信息成功，请等待机构审核")));
	}
}
