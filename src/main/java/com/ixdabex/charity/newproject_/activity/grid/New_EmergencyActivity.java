/*
 * Shows one of two fragments under a title with a back button, picked by the intent's "flag"
 * extra: 0, the default, adds the seek-help fragment and 1 adds the function fragment. The title
 * text also comes from the intent. When the activity is recreated no fragment is added, since the
 * fragment manager restores the one it had, and any other flag leaves the container empty.
 */
package com.ixdabex.charity.newproject_.activity.grid;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.gybdonate.GybFunctionFragment;
import com.ixdabex.charity.fragment.gybdonate.GybSeekHelpFragment;
import com.ixdabex.charity.newproject_.activity.New_BaseActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: New_EmergencyActivity
 * @Description: 施药、抢救、手术、紧急救助
 */
public class New_EmergencyActivity extends New_BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.title)
	private TextView titleTv;
	private FragmentTransaction transaction;
	private GybFunctionFragment functionFragment;// 积德行善
	private GybSeekHelpFragment seekHelpFragment;// 我要求助
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.new_emergency_activity);
		transaction = fragmentManager.beginTransaction();
		flag = getIntent().getIntExtra("flag", 0);
		back.setOnClickListener(this);
		titleTv.setText(getIntent().getStringExtra("title"));
		if (savedInstanceState == null && flag == 0) {//我要求助
			seekHelpFragment = new GybSeekHelpFragment();
			transaction.add(R.id.fragment_layout, seekHelpFragment);
		}else if (savedInstanceState == null && flag == 1) {//积德行善
			functionFragment = new GybFunctionFragment();
			transaction.add(R.id.fragment_layout, functionFragment);
		}
		// The transaction is committed even when nothing was added to it.
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
