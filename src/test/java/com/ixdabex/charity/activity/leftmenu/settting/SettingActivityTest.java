/*
 * Robolectric tests of SettingActivity, AboutActivity and OptionFeedbackActivity, driven through
 * tap(), which clicks a view and returns the intent that click started. The menu and about tests
 * read only component names and the loaded page URL. The feedback test logs user 1001 in against
 * the test server, submits an empty form and then a filled one, and reads the stored feedback back
 * from the server's store.
 */
package com.ixdabex.charity.activity.leftmenu.settting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.ixdabex.charity.Net;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivityTest;
import com.ixdabex.charity.activity.zoom.ZoomImageViewActivity;
import com.ixdabex.charity.newproject_.activity.setting.BindEmailActivity;
import com.ixdabex.charity.newproject_.activity.setting.BindTelActivity;
import com.ixdabex.charity.newproject_.activity.setting.HelpActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** settings, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Returns null when the click started nothing. getNextStartedActivity removes the intent it
	 * returns, so a later tap never sees an earlier tap's intent.
	 */
	static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	// the settings menu opens its entries
	@Test
	public void menuOpensItsEntries() {
		Activity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(BindTelActivity.class.getName(), tap(a, R.id.setting_tel).getComponent().getClassName());
		assertEquals(BindEmailActivity.class.getName(), tap(a, R.id.setting_email).getComponent().getClassName());
		assertEquals(HelpActivity.class.getName(), tap(a, R.id.setting_help).getComponent().getClassName());
		assertEquals(OptionFeedbackActivity.class.getName(), tap(a, R.id.setting_feedback).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), tap(a, R.id.setting_about).getComponent().getClassName());
		a.findViewById(R.id.back_img).performClick();
		assertTrue(a.isFinishing());
	}

	// about: the logo enlarged, the team's page
	@Test
	public void aboutShowsLogoAndTeamPage() {
		Activity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(ZoomImageViewActivity.class.getName(), tap(a, R.id.gong_logo).getComponent().getClassName());
		Intent team = tap(a, R.id.team);
		// The team intent is handed to GybMainDetailActivity unchanged, so the URL it loads comes
		// from the extras that AboutActivity set.
		Activity page = Robolectric.buildActivity(GybMainDetailActivity.class, team).setup().get();
		assertEquals("http://appapi.example/h5page/settings/team.aspx",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
		a.findViewById(R.id.back_img).performClick();
		assertTrue(a.isFinishing());
	}

	// feedback is stored and the app goes back to settings; an empty one is refused with the reason
	@Test
	public void feedbackIsSent() {
		StubServer server = Net.server();
		GybMainDetailActivityTest.loginAs("1001", "zhangsan");
		Activity a = Robolectric.buildActivity(OptionFeedbackActivity.class).setup().get();
		a.findViewById(R.id.submit).performClick();
		// An empty form is refused with a toast (feedback content cannot be empty), and the next
		// line shows it starts no activity.
		assertTrue(Net.await(() -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(a).getNextStartedActivity());

		((EditText) a.findViewById(R.id.feedback_infor_et)).setText(" 希望增加夜间模式 ");
		a.findViewById(R.id.submit).performClick();
		// peekNextStartedActivity leaves the intent in place, so the next line can still take it
		// with getNextStartedActivity.
		assertTrue(Net.await(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// These are all feedback rows of user 1001; the last one is the row this submit added.
		List<JSONObject> mine = server.store.find("feedbacks", f -> "1001".equals(f.getString("userId")));
		assertEquals("希望增加夜间模式", mine.get(mine.size() - 1).getString("feedbackContent"));
	}
}
