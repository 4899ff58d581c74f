/*
 * Drives PublicDonateActivity under Robolectric against the StubServer that Old.server() starts,
 * opening it with intent extras and reading back what the form leaves in the "saveDonate"
 * preferences. When the form is opened with from=activityAC, it asks the server for the activity's
 * projects and fills the draft's projectid later, so those tests wait for that value before
 * acting. Pressing donate either shows a toast and starts nothing, or writes money, userid, remark
 * and md5 into the draft and starts SelectDonateActivity.
 */
package com.ixdabex.charity.public_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.activity.Old;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SelectDonateActivity;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the donation form of an activity (or of one of its projects). */
@RunWith(RobolectricTestRunner.class)
public class PublicDonateActivityTest {
	/**
	 * Assigned by each test; its recorded requests are what the assertions about server calls
	 * read.
	 */
	private StubServer server;

	/**
	 * The form stores its submission in these preferences instead of returning it, so every check
	 * of a donation reads them.
	 */
	private static SharedPreferences draft() {
		return Screens.prefs("saveDonate");
	}

	/** from the activity list, the activity's first project is the one donated to. */
	@Test
	public void fromAnActivityItsFirstProjectIsTaken() {
		server = Old.server();
		Screens.open(PublicDonateActivity.class, "from", "activityAC", "id", "A008", "projectname", "献血宣传日",
				"projectimage", "http://api.charity-app.example/images/activity/A008.png");
		// The projectid arrives only after the activity-info reply is handled, so this polls until
		// it reads P006, the project the server gives for activity A008.
		assertTrue(Net.await(() -> "P006".equals(draft().getString("projectid", ""))));
		// The request must carry Action=activityProject and the activity id; changing either query
		// parameter fails here.
		assertEquals("activityProject", server.last("ActivitySev/ActivityInfoGet.ashx").get("Action"));
		assertEquals("A008", server.last("ActivitySev/ActivityInfoGet.ashx").get("activityId"));
	}

	/** An activity without projects leaves the form open and the loading dialog closed. */
	@Test
	public void activityWithoutProjectsKeepsTheFormOpen() {
		server = Old.server();
		PublicDonateActivity a = Screens.open(PublicDonateActivity.class, "from", "activityAC", "id", "A003",
				"projectname", "", "projectimage", "");
		// Both conditions are needed: the request alone is recorded before its reply is handled,
		// and the dialog closing shows the reply was processed.
		assertTrue(Net.await(() -> server.last("ActivitySev/ActivityInfoGet.ashx") != null && !Screens.dialog().isShowing()));
		// An activity with no projects must not finish the screen.
		assertFalse(a.isFinishing());
	}

	/** the form as for projects: the member's contact, a chosen sum, anonymous giving. */
	@Test
	public void formTakesSumAndAnonymity() {
		server = Old.server();
		// Member 1001's stored contact number is what pre-fills the phone field.
		Old.login(server, "1001");
		PublicDonateActivity a = Screens.open(PublicDonateActivity.class, "id", "P006", "projectname", "乡村卫生室建设",
				"projectimage", "");
		assertEquals("13800138001", ((EditText) a.findViewById(R.id.photo_edt)).getText().toString());
		// The R.id.ten button chooses the sum, which the draft then holds as "10".
		a.findViewById(R.id.ten).performClick();
		((CheckBox) a.findViewById(R.id.nimingcheck)).setChecked(true);
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("10", draft().getString("money", ""));
		// With nimingcheck ticked, the stored userid is the member id prefixed with "nm:".
		assertEquals("nm:1001", draft().getString("userid", ""));
	}

	/** a wrong phone is refused; else the signed draft is saved and the channel choice opens for the activity. */
	@Test
	public void donateSavesTheDraftAndOpensTheChannelChoice() {
		server = Old.server();
		Old.login(server, "1001");
		PublicDonateActivity a = Screens.open(PublicDonateActivity.class, "from", "activityAC", "id", "A008",
				"projectname", "献血宣传日", "projectimage", "");
		// Without this wait the md5 below would be computed over an empty project id.
		Net.await(() -> "P006".equals(draft().getString("projectid", "")));
		((EditText) a.findViewById(R.id.photo_edt)).setText("0000");
		// "0000" fails the phone check: the donate_lxdh_zq toast appears and no next screen is
		// started.
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals(a.getString(R.string.donate_lxdh_zq), Screens.toast());
		assertNull(Screens.next(a));

		((EditText) a.findViewById(R.id.photo_edt)).setText("13800138001");
		((EditText) a.findViewById(R.id.presure_edt)).setText("加油");
		a.findViewById(R.id.donate_btn).performClick();
		assertEquals("1001", draft().getString("userid", ""));
		// The remark is stored percent-encoded as UTF-8, not as typed.
		assertEquals("%E5%8A%A0%E6%B2%B9", draft().getString("remark", ""));
		// The signature is the MD5 of userid, projectid and Contant.MD5KEY joined in that order,
		// here "1001" + "P006" + key.
		assertEquals(Tool.MD5("1001P006" + Contant.MD5KEY), draft().getString("md5", ""));
		Intent next = Screens.next(a);
		assertEquals(SelectDonateActivity.class.getName(), Screens.target(next));
		// Opened from an activity, the channel choice receives objtype "activity" and the project
		// id as objid.
		assertEquals("activity", next.getStringExtra("objtype"));
		assertEquals("P006", next.getStringExtra("objid"));
	}
}
