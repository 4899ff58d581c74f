/*
 * Tests the WeChat pay callback screen and the broadcast receiver registered for WeChat's refresh
 * intent. answer() builds a minimal BaseResp with a chosen type and error code. onResp can then be
 * called directly, without the WeChat SDK sending anything.
 */
package com.ixdabex.charity.activity.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixdabex.charity.broadcast.AppRegister;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay answer screen and the app's registration receiver. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

	/**
	 * An anonymous subclass, since only getType and errCode are set for onResp here.
	 */
	private static BaseResp answer(int type, int code) {
		BaseResp r = new BaseResp() {
			@Override
			public int getType() {
				return type;
			}
		};
		r.errCode = code;
		return r;
	}

	/** a pay answer is told by its code; other answers and codes say nothing; the screen stays. */
	@Test
	public void payAnswersAreToldByTheirCode() {
		WXPayEntryActivity a = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
		assertNull(ShadowToast.getTextOfLatestToast());
		a.onResp(answer(5, -2));
		assertEquals("取消订单", ShadowToast.getTextOfLatestToast());
		a.onResp(answer(5, -1));
		assertEquals("程序出错", ShadowToast.getTextOfLatestToast());
		a.onResp(answer(5, 0));
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		a.onResp(answer(1, -2));
		a.onResp(answer(5, -3));
		// Three toasts, one for each of codes -2, -1 and 0 with type 5; type 1 and code -3 add
		// none.
		assertEquals(3, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
	}

	/** WeChat's refresh broadcast reaches the receiver declared in the manifest. */
	@Test
	public void refreshBroadcastReachesTheReceiver() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// The manifest must declare a receiver for this action. onReceive is then called directly,
		// and the test passes as long as it does not throw.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(refresh));
		new AppRegister().onReceive(RuntimeEnvironment.getApplication(), refresh);
	}
}
