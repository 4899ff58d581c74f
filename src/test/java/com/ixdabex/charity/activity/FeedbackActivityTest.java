package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** a member's feedback on an archived activity he took part in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/** Empty text is refused; the feedback is stored with the activity and the screen closes. */
	@Test
	public void feedbackIsStoredWithTheActivity() {
		StubServer server = Old.server();
		JSONObject took = new JSONObject();
		took.put("participateActivityId", 9);
		took.put("userId", "1001");
		took.put("activityId", "A004");
		server.store.add("activityapplies", took);
		Old.login(server, "1001");
		FeedbackActivity a = Screens.open(FeedbackActivity.class, "projectId", "A004");
		a.findViewById(R.id.feedback_btn).performClick();
		assertEquals("反馈内容不能为空", Screens.toast());
		((EditText) a.findViewById(R.id.feedback_edt)).setText("组织得很好 下次还来");
		a.findViewById(R.id.feedback_btn).performClick();
		assertTrue(Net.await(a::isFinishing));
		assertEquals("反馈成功，感谢您的参与", Screens.toast());
		JSONObject f = server.store.one("feedbacks", "projectid", "A004");
		assertEquals("组织得很好 下次还来", f.getString("feedbackContent"));
		assertEquals("1001", f.getString("userId"));
	}

	/** Refused by the server (no part in it): its message, and the text stays; without network nothing is sent. */
	@Test
	public void refusalAndNoNetworkKeepTheScreen() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		FeedbackActivity a = Screens.open(FeedbackActivity.class, "projectId", "A010");
		((EditText) a.findViewById(R.id.feedback_edt)).setText("很好");
		a.findViewById(R.id.feedback_btn).performClick();
		assertTrue(Net.await(() -> "非会员不能反馈".equals(Screens.toast())));
		assertFalse(a.isFinishing());
		Screens.offline();
		a.findViewById(R.id.feedback_btn).performClick();
		assertEquals(a.getString(R.string.VOLLORY_NONETWORK), Screens.toast());
	}
}
