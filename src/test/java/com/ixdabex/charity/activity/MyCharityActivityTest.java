/*
 * Robolectric tests for the "my charity" hub screen, run against a stub server. Each test builds
 * the server with Old.server() and, except the error-path test, logs a user in before Screens.open
 * starts the activity. Profile fields are checked at once, while the coin, point and hour figures
 * arrive later and are polled with Net.await. The last test writes a user id into the App_Info
 * prefs directly and then goes offline.
 */
package com.ixdabex.charity.activity;

import static com.ixdabex.charity.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.ixdabex.charity.Net;
import com.ixdabex.charity.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/** 我的慈善, the older "my" hub. */
@RunWith(RobolectricTestRunner.class)
public class MyCharityActivityTest {

	/** the logged-in user's name, love number, declaration, badge and avatar; then coins, points and hours from the server. */
	@Test
	public void showsTheUserAndTheSummaryFromTheServer() {
		// Each test starts with a fresh stub server; later calls such as server.last read the
		// requests recorded on it.
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyCharityActivity a = Screens.open(MyCharityActivity.class);
		assertEquals("张三", text(a, R.id.username));
		assertEquals("爱心号    LV101001", text(a, R.id.mycharity_lovenum_textview));
		assertEquals("赠人玫瑰，手有余香", text(a, R.id.mycharity_msg_textview));
		assertNotNull(a.findViewById(R.id.member_imageview).getBackground());
		// The summary comes back asynchronously, so the coins are polled; once they show, the
		// points and hours on the next lines have been filled by the same reply.
		assertTrue(Net.await(() -> "30".equals(text(a, R.id.mycharity_coin_textview))));
		assertEquals("120", text(a, R.id.mycharity_loveintegral_textview));
		assertEquals("6", text(a, R.id.mycharity_servertime_textview));
		// The summary request names the user and asks for action "summary"; server.last returns
		// the most recent request to that path.
		assertEquals("1001", server.last("Donation/MyDonaListAction.ashx").get("userId"));
		assertEquals("summary", server.last("Donation/MyDonaListAction.ashx").get("ac"));
		// The avatar image is loaded separately from the badge background, so it is awaited on its
		// own.
		assertTrue(Net.await(() -> ((ImageView) a.findViewById(R.id.person_imageview)).getDrawable() != null));
	}

	/** a user without a real name is shown by user name. */
	@Test
	public void aUserWithoutARealNameIsShownByUserName() {
		StubServer server = Old.server();
		Old.login(server, "1002");
		MyCharityActivity a = Screens.open(MyCharityActivity.class);
		assertEquals("lisi", text(a, R.id.username));
		assertTrue(Net.await(() -> "0".equals(text(a, R.id.mycharity_coin_textview))));
	}

	/** each icon opens its screen. */
	@Test
	public void theIconsOpenTheirScreens() {
		StubServer server = Old.server();
		Old.login(server, "1001");
		MyCharityActivity a = Screens.open(MyCharityActivity.class);
		// Each pair is a view id and the activity its click must start; Screens.next takes the
		// next started intent from the activity.
		Object[][] icons = {{R.id.myConcern, MyConcernActivity.class}, {R.id.myRecord, MyRecordActivity.class},
				{R.id.myFeedback, MyFeedbackActivity.class}, {R.id.myCollect, MyCollectActivity.class},
				{R.id.personalCenter, PersonalCenterActivity.class}};
		for (Object[] icon : icons) {
			a.findViewById((Integer) icon[0]).performClick();
			assertEquals(((Class<?>) icon[1]).getName(), Screens.target(Screens.next(a)));
		}
	}

	/** error paths: a refused summary shows the server's message; without a network nothing is asked. */
	@Test
	public void aRefusedSummaryAndNoNetwork() {
		StubServer server = Old.server();
		// The user id is put into the prefs without Old.login, so the stub is asked about user 999
		// and refuses with its message.
		Screens.prefs("App_Info").edit().putString("userId", "999").commit();
		MyCharityActivity a = Screens.open(MyCharityActivity.class);
		assertTrue(Net.await(() -> "用户不存在".equals(Screens.toast())));
		// After a refusal the coin field stays empty rather than showing zero.
		assertEquals("", text(a, R.id.mycharity_coin_textview));

		Screens.offline();
		Screens.open(MyCharityActivity.class);
		assertEquals("网络连接不可用，请检查网络设置", Screens.toast());
		// Only the first opening reached the server; the offline one only showed the toast, so
		// exactly one summary request is recorded.
		assertEquals(1, server.requests.stream().filter(r -> r.path.endsWith("MyDonaListAction.ashx")).count());
	}
}
