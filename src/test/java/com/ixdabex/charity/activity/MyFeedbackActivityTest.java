/*
 * Tests for the feedback message list, run against the stub server. User 1001 has one feedback
 * entry, whose rendered row text and answer picture are checked, along with the request's action
 * and user id. User 1002 has none, and going offline shows the "no data" view with the network
 * toast.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** 反馈消息, the user's feedback and the answers to it, opened from 我的慈善. */
@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest {

	/** The user's feedback: title, text, time, the answer and its picture; 返回 closes. */
	@Test
	public void listsTheUsersFeedbackWithTheAnswers() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyFeedbackActivity a = Screens.open(MyFeedbackActivity.class);
		ListView list = (ListView) a.findViewById(R.id.draglistview);
		// This list has no header row, so the single feedback entry is at position 0 and the count
		// is 1.
		assertTrue(Net.await(() -> list.getAdapter().getCount() == 1));
		assertEquals("getlist", server.last("Personal/MyFeedBack.ashx").get("ac"));
		assertEquals("1001", server.last("Personal/MyFeedBack.ashx").get("userId"));
		View row = list.getAdapter().getView(0, null, list);
		// Screens.lines joins the row's texts, each followed by a newline: title, content, time,
		// then the answer.
		assertEquals("意见反馈\n捐赠页面加载较慢\n反馈时间：2024-03-01 09:00:00\n处理意见：已优化加载速度，感谢反馈\n", Screens.lines(row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.pic).getVisibility());
		assertTrue(Screens.lines(a).contains("反馈消息\n"));

		a.findViewById(R.id.top_back).performClick();
		assertTrue(a.isFinishing());
	}

	/** No feedback, or no network, shows the "no data" view. */
	@Test
	public void noFeedbackOrNoNetworkShowsNoData() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyFeedbackActivity a = Screens.open(MyFeedbackActivity.class);
		// User 1002 has no feedback in the stub, so once the reply arrives the list gives way to
		// the "no data" view.
		assertTrue(Net.await(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));

		Screens.offline();
		MyFeedbackActivity b = Screens.open(MyFeedbackActivity.class);
		// Offline, the "no data" view shows right away with no await, as no request is made.
		assertEquals(View.VISIBLE, b.findViewById(R.id.no_data).getVisibility());
		assertEquals("网络连接不可用，请检查网络设置", Screens.toast());
	}
}
