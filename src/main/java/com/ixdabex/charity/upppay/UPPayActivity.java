/*
 * Launches the UnionPay plugin's PayActivity through UPPayAssistEx.startPayByJAR, passing the
 * given transaction number and mode.
 */
package com.ixdabex.charity.upppay;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

public class UPPayActivity extends BaseUPPayActivity {

	// tn是从服务端获取到的交易流水号，通过此流水号调起银联支付控件
	@Override
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		System.out.println("UPPayActivity==tn=="+tn+"mode=="+mode);
		UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null,
				null, tn, mode);
	}
}
