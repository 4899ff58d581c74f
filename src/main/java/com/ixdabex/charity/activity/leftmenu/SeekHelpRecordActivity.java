/*
 * Shows the seek-help record layout and reports app start to the push agent, and does nothing
 * more.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.os.Bundle;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.umeng.message.PushAgent;

public class SeekHelpRecordActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.seek_help_record);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
	}
}
