package com.ixdabex.charity.upppay;

import android.app.Activity;

/**
 * 银联支付控件的入口：子类用交易流水号 tn 和模式 mode 调起支付控件。
 */
public abstract class BaseUPPayActivity extends Activity {

	public abstract void doStartUnionPayPlugin(Activity activity, String tn, String mode);
}
