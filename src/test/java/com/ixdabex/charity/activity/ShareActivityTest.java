package com.ixdabex.charity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.EditText;

import com.ixdabex.charity.Screens;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** the share screen (opened by the public service detail with title, content, url, imghttp). */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	private static ShareActivity open(String url) {
		return Screens.open(ShareActivity.class, "title", "周末敬老院探访", "content", "陪老人聊天",
				"url", url, "imghttp", "http://api.charity-app.example/images/a.png");
	}

	/** without an SD card only text can be shared. */
	@Test
	public void withoutSdCardOnlyTextIsShared() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		open("http://x.example/a.aspx");
		assertTrue(ShadowToast.showedToast("SD卡不能用，只能进行文字分享"));
	}

	/** the message is cut at 140 characters. */
	@Test
	public void messageIsCutAt140() {
		ShareActivity a = open("http://x.example/a.aspx");
		EditText message = (EditText) a.findViewById(R.id.share_message);
		message.setText(new String(new char[140]).replace('\0', '好'));
		message.setSelection(140);
		message.getText().insert(140, "!");
		assertEquals("输入的字数最多140个字！", Screens.toast());
		assertEquals(140, message.getText().length());
	}

	/** the share carries the title, the typed message and the link; without a link, the site's. */
	@Test
	public void shareCarriesTitleMessageAndLink() {
		ShareActivity a = open("http://x.example/a.aspx");
		((EditText) a.findViewById(R.id.share_message)).setText("一起来");
		a.findViewById(R.id.share_okbtn).performClick();
		OnekeyShare share = OnekeyShare.getLastShown();
		assertEquals("【周末敬老院探访】分享自  " + a.getString(R.string.app_name), share.get("title"));
		assertTrue(((String) share.get("text")).startsWith("【周末敬老院探访  一起来】http://x.example/a.aspx"));
		assertEquals("http://x.example/a.aspx", share.get("url"));
		assertEquals("http://api.charity-app.example/images/a.png", share.get("imageUrl"));

		ShareActivity noLink = open("");
		noLink.findViewById(R.id.share_okbtn).performClick();
		assertEquals("http://www.charity-share.example", OnekeyShare.getLastShown().get("url"));
	}
}
