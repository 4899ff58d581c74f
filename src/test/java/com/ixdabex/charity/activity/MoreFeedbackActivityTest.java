/*
 * Robolectric tests of MoreFeedbackActivity, the older feedback form. One test sends feedback and
 * checks the row the server stored from it. Others cover the 200-character counter, the checks run
 * before sending, having no network, and an unreachable server. The content field is found through
 * the helper content(), because every test fills it.
 */
package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;
import com.ixdabex.charity.overallsituation.Contant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

/** the older feedback form, opened from "更多功能". */
@RunWith(RobolectricTestRunner.class)
public class MoreFeedbackActivityTest {

	static EditText content(Activity a) {
		return (EditText) a.findViewById(R.id.feedback_content__edittext);
	}

	// a half star counts up; the text, email and score reach the server, its message shows, the form closes
	@Test
	public void ratesTypesAndSends() {
		StubServer s = Old.server();
		Old.login(s, "1001");
		Activity a = Screens.open(MoreFeedbackActivity.class);
		RatingBar bar = (RatingBar) a.findViewById(R.id.room_ratingbar);
		// A rating of 3.5 reads back as 4, so a half star is rounded up to a whole one.
		bar.setRating(3.5f);
		assertEquals(4f, bar.getRating(), 0f);
		content(a).setText("捐款 记录查不到");
		((EditText) a.findViewById(R.id.feedback_email_edittext)).setText("user@example.com");
		a.findViewById(R.id.feedbacksubmit_btn).performClick();
		assertTrue(Net.await(() -> "感谢您的反馈".equals(Screens.toast())));
		assertTrue(a.isFinishing());
		// The saved row is found by its content; the user id, email and score of 4 were sent with
		// it.
		JSONObject row = s.store.one("feedbacks", "feedbackContent", "捐款 记录查不到");
		assertEquals("1001", row.getString("userId"));
		assertEquals("user@example.com", row.getString("email"));
		assertEquals("4", row.getString("score"));
	}

	// the counter follows what is typed; past 200 characters the text is cut back
	@Test
	public void countsUpTo200() {
		Activity a = Screens.open(MoreFeedbackActivity.class);
		EditText text = content(a);
		text.append("1234567890");
		assertEquals("10/200", Screens.text(a, R.id.user_feedback_words_tips));
		// Adds 190 '好' characters, built by replacing the NUL characters of a new char array, so
		// the count reaches exactly 200.
		text.append(new String(new char[190]).replace('\0', '好'));
		assertEquals("200/200", Screens.text(a, R.id.user_feedback_words_tips));
		// A 201st character shows the limit toast and is cut, leaving the length at 200.
		text.append("多");
		assertEquals("输入的字数最多200个字！", Screens.toast());
		assertEquals(200, text.length());
	}

	// rules: nothing is sent without content or with a malformed email
	@Test
	public void checksBeforeSending() {
		StubServer s = Old.server();
		Activity a = Screens.open(MoreFeedbackActivity.class);
		// Content of only spaces counts as empty.
		content(a).setText("   ");
		a.findViewById(R.id.feedbacksubmit_btn).performClick();
		assertEquals("反馈内容不能为空", Screens.toast());
		content(a).setText("很好");
		((EditText) a.findViewById(R.id.feedback_email_edittext)).setText("user@");
		a.findViewById(R.id.feedbacksubmit_btn).performClick();
		assertEquals("邮箱格式错误", Screens.toast());
		// After a further 300 ms the server still has no feedback request, and the form stays
		// open.
		Screens.pause(300);
		assertNull(s.last("AppFeedBack.ashx"));
		assertFalse(a.isFinishing());
	}

	// rules: without network nothing is sent; an unreachable server is tried once more on the other base, then the failure shows
	@Test
	public void withoutNetwork() {
		StubServer s = Old.server();
		// With Screens.offline() set, the no-network message shows and no request reaches the
		// server.
		Screens.offline();
		Activity a = Screens.open(MoreFeedbackActivity.class);
		content(a).setText("很好");
		a.findViewById(R.id.feedbacksubmit_btn).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_NONETWORK), Screens.toast());
		assertNull(s.last("AppFeedBack.ashx"));
	}

	@Test
	public void withoutServer() {
		Old.server();
		// Port 1 as the HTTP proxy port makes the send fail; url_pre is then left on Contant.URL_,
		// the other base.
		System.setProperty("http.proxyPort", "1");
		Activity a = Screens.open(MoreFeedbackActivity.class);
		content(a).setText("很好");
		a.findViewById(R.id.feedbacksubmit_btn).performClick();
		String fault = RuntimeEnvironment.getApplication().getString(R.string.VOLLORY_FAULT);
		assertTrue(Net.await(() -> fault.equals(Screens.toast())));
		assertEquals(Contant.URL_, Screens.prefs("url_flag").getString("url_pre", ""));
	}
}
