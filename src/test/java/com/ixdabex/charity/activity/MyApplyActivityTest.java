/*
 * Lists the activities a logged-in user applied for. User 1001 has one application: the list
 * request to Personal/ActivityApply.ashx carries ac "applylist", the row shows title, organiser
 * and time, and a click opens PublicServiceDetailsActivity with the activity id, the participation
 * id and flags marking this list as the source. User 1002 has none, so the no-data view shows in
 * place of the list.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** the activities the user signed up for (no screen opens this one). */
@RunWith(RobolectricTestRunner.class)
public class MyApplyActivityTest {

	/** each applied activity with its organiser and date; a row opens the activity. */
	@Test
	public void listsTheAppliedActivitiesAndOpensOne() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyApplyActivity a = Screens.open(MyApplyActivity.class);
		ListView list = (ListView) a.findViewById(R.id.draglistview);
		assertTrue(Net.await(() -> list.getAdapter().getCount() == 1));
		assertEquals("applylist", server.last("Personal/ActivityApply.ashx").get("ac"));
		String row = Screens.rows(list);
		assertTrue(row, row.contains("植树护绿行动\n") && row.contains("组织") && row.contains("活动时间"));
		list.performItemClick(null, 0, 0);
		Intent detail = Screens.next(a);
		assertEquals(PublicServiceDetailsActivity.class.getName(), Screens.target(detail));
		assertEquals("A002", detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("participateActivityId"));
		// Each getBooleanExtra default is the opposite of the expected value, so a missing extra
		// fails the check.
		assertTrue(detail.getBooleanExtra("fromMyApply", false));
		assertFalse(detail.getBooleanExtra("fromMymore", true));
	}

	/** no applications show the "no data" view. */
	@Test
	public void noApplicationsShowNoData() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyApplyActivity a = Screens.open(MyApplyActivity.class);
		// The no-data view becomes visible once the reply arrives, and the list is then GONE, not
		// merely empty.
		assertTrue(Net.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, a.findViewById(R.id.draglistview).getVisibility());
	}
}
