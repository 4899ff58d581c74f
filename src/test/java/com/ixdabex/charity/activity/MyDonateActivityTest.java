/*
 * Tests for the donation form, which writes a draft into the saveDonate prefs and then starts
 * SelectDonateActivity. Each test opens the form for project P005 through open(), changes the
 * amount, contact fields or anonymity box, taps the donate button and reads the draft back. The
 * draft's userid depends on the donor: a member's id, "nm:" plus the id when anonymous, and "yk:"
 * or "nmyk:" plus a guest id for guests. Text fields are stored URL-encoded, and the draft is
 * signed with an MD5 of user id, project id and Contant.MD5KEY.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.lines;
import static com.ixdabex.charity.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the donation form, which saves the draft (prefs saveDonate) and goes on to the channel choice. */
@RunWith(RobolectricTestRunner.class)
public class MyDonateActivityTest {
	/**
	 * Set at the start of each test.
	 */
	private StubServer server;

	/**
	 * Opens the form with the project's id, name, image and charity id as extras; the charity id
	 * is passed on to the channel choice.
	 */
	private MyDonateActivity open() {
		return Screens.open(MyDonateActivity.class, "id", "P005", "projectname", "先心病儿童手术",
				"projectimage", "http://api.charity-app.example/images/project/P005.png", "charityID", "O001");
	}

	/**
	 * The draft prefs the donate button writes and the tests read back.
	 */
	private static SharedPreferences draft() {
		return Screens.prefs("saveDonate");
	}

	/** the project, and a member's name and phone filled in. */
	@Test
	public void showsTheProjectAndTheMembersContact() {
		server = Old.server();
		Old.login(server, "1001");
		MyDonateActivity a = open();
		assertTrue(lines(a).contains("先心病儿童手术"));
		assertEquals("zhangsan", ((EditText) a.findViewById(R.id.peoplename_edt)).getText().toString());
		assertEquals("13800138001", ((EditText) a.findViewById(R.id.photo_edt)).getText().toString());
		// The project image is sized from its width with a height of three quarters of it, e.g. a
		// width of 400 gives 300; the delta of 1 allows for integer rounding.
		int w = a.findViewById(R.id.projectImage).getLayoutParams().width;
		assertEquals(w * 3 / 4, a.findViewById(R.id.projectImage).getLayoutParams().height, 1);
	}

	/** 5 by default; a button's sum; typed sums keep two decimals, "." becomes "0.", a leading 0 is cut. */
	@Test
	public void amountIsTheButtonsOrTheTypedSum() {
		server = Old.server();
		MyDonateActivity a = open();
		// Tapped with no amount chosen, the draft holds the default of 5.
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("5", draft().getString("money", ""));
		a.findViewById(R.id.twenty).performClick();
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("20", draft().getString("money", ""));
		EditText sum = (EditText) a.findViewById(R.id.donate_money_edt);
		// The field limits input to two decimals, so the third digit of 12.345 is dropped as it is
		// typed.
		sum.setText("12.345");
		assertEquals("12.34", sum.getText().toString());
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("12.34", draft().getString("money", ""));
		sum.setText(".");
		assertEquals("0.", sum.getText().toString());
		// Typing "07" leaves "0" in the field.
		sum.setText("07");
		assertEquals("0", sum.getText().toString());
	}

	/** an anonymous member donates as "nm:"+id, without name and phone. */
	@Test
	public void anonymousMemberDonatesWithoutContact() {
		server = Old.server();
		Old.login(server, "1001");
		MyDonateActivity a = open();
		((CheckBox) a.findViewById(R.id.nimingcheck)).setChecked(true);
		a.findViewById(R.id.donate_btn).performClick();
		// An anonymous member's draft userid is "nm:" plus the member id, here "nm:1001".
		assertEquals("nm:1001", draft().getString("userid", ""));
		// A default of "x" tells a key written as empty apart from one never written; both contact
		// fields are written empty.
		assertEquals("", draft().getString("juanzengman", "x"));
		assertEquals("", draft().getString("juanzengtel", "x"));
	}

	/** a wrong phone is refused and nothing goes on; then the signed draft is saved and the channel choice opens. */
	@Test
	public void donateSavesTheDraftAndOpensTheChannelChoice() {
		server = Old.server();
		Old.login(server, "1001");
		MyDonateActivity a = open();
		type(a, R.id.photo_edt, "12345");
		a.findViewById(R.id.donate_btn).performClick();
		// A five-digit phone is refused with a toast; no next screen starts, and projectid stays
		// unwritten.
		assertEquals(a.getString(R.string.donate_lxdh_zq), Screens.toast());
		assertNull(Screens.next(a));
		assertEquals("", draft().getString("projectid", ""));

		type(a, R.id.photo_edt, "13912345678");
		type(a, R.id.peoplename_edt, "张 三");
		type(a, R.id.presure_edt, "早日康复");
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("P005", draft().getString("projectid", ""));
		assertEquals("1001", draft().getString("userid", ""));
		// Name and wish are stored URL-encoded, with the space in "张 三" becoming "+".
		assertEquals("%E5%BC%A0+%E4%B8%89", draft().getString("juanzengman", ""));
		assertEquals("13912345678", draft().getString("juanzengtel", ""));
		assertEquals("%E6%97%A9%E6%97%A5%E5%BA%B7%E5%A4%8D", draft().getString("remark", ""));
		// The signature is the MD5 of the user id, then the project id, then the key: "1001P005"
		// followed by Contant.MD5KEY.
		assertEquals(Tool.MD5("1001P005" + Contant.MD5KEY), draft().getString("md5", ""));
		Intent next = Screens.next(a);
		assertEquals(SelectDonateActivity.class.getName(), Screens.target(next));
		assertEquals("O001", next.getStringExtra("charityID"));
		// Masks the flags so only FLAG_ACTIVITY_CLEAR_TOP is checked; other flags may be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/** Guests: named, as "yk:"+their guest id; anonymous, as "nmyk:"+a new guest id. */
	@Test
	public void guestsDonateUnderTheirGuestId() {
		server = Old.server();
		// No member is logged in here, only a guest id in the shared prefs, so the form donates as
		// a guest.
		Tool.setStringShared(Screens.app(), "youkeid", "g-1");
		MyDonateActivity a = open();
		type(a, R.id.peoplename_edt, "李四");
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("yk:g-1", draft().getString("userid", ""));
		assertEquals("%E6%9D%8E%E5%9B%9B", draft().getString("juanzengman", ""));
		((CheckBox) a.findViewById(R.id.nimingcheck)).setChecked(true);
		a.findViewById(R.id.donate_btn).performClick();
		// Donating anonymously as a guest stores a new guest id in the prefs; the draft uses that
		// new id after "nmyk:", and it differs from g-1.
		String id = Tool.getStringShared(Screens.app(), "youkeid");
		assertEquals("nmyk:" + id, draft().getString("userid", ""));
		assertTrue(!id.equals("g-1"));
	}

	/** A guest who leaves his name empty still gives his phone and wish. */
	@Test
	public void unnamedGuestKeepsPhoneAndWish() {
		server = Old.server();
		Tool.setStringShared(Screens.app(), "youkeid", "g-1");
		MyDonateActivity a = open();
		type(a, R.id.photo_edt, "13912345678");
		type(a, R.id.presure_edt, "加油");
		// With the name empty, the phone and the URL-encoded wish are still written to the draft.
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("13912345678", draft().getString("juanzengtel", ""));
		assertEquals("%E5%8A%A0%E6%B2%B9", draft().getString("remark", ""));
	}
}
