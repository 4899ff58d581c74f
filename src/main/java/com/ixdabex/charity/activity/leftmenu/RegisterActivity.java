/*
 * Hosts the registration screen, with a phone tab and an email tab that swap fragments into one
 * container. The phone flow starts on its first step. Later steps arrive through a local
 * "register" broadcast: its state extra picks the second or third step fragment, and its extras,
 * with the device id read at creation, become that fragment's arguments. The receiver is live only
 * between onResume and onPause. isFirst records which tab is active, so tapping the tab already
 * shown does nothing.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.register.EmailRegisterFragment;
import com.ixdabex.charity.fragment.register.TelRegisterFragmentFirst;
import com.ixdabex.charity.fragment.register.TelRegisterFragmentSecond;
import com.ixdabex.charity.fragment.register.TelRegisterFragmentThird;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;

	/**
	 * True while the phone tab or one of its later steps is shown and false while the email tab
	 * is. onCreate sets it true after init, because init opens the phone step.
	 */
	private boolean isFirst = false;

	@ViewInject(R.id.register_tel)
	private Button registerTel;
	@ViewInject(R.id.register_email)
	private Button registerEmail;
	@ViewInject(R.id.register_btn)
	private TextView register_btn;

	/**
	 * Device id from TelephonyManager; it stays null if reading it throws SecurityException and is
	 * then passed on as null to the second step.
	 */
	private String telSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.register_tab);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Created once here; onResume registers this same instance each time.
		broadcast = new RegisterNextBroadCast();
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		try {
			telSign = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		System.out.println("deviceId==" + telSign);
		init();
		isFirst = true;
	}

	private void init() {

		register_btn.setVisibility(View.GONE);
		backImg.setOnClickListener(this);
		title.setText(getResources().getString(R.string.register));
		registerTel.setOnClickListener(this);
		registerEmail.setOnClickListener(this);
		TelRegisterFragmentFirst telFragment = new TelRegisterFragmentFirst();
		// The first phone step is added directly through fragmentTransaction; later swaps go
		// through jumpFragment.
		fragmentTransaction.replace(R.id.fragment_layout, telFragment, "telFragment").commit();
		btnColor(true);
	}

	/**
	 * true colours the phone tab as selected and the email tab as not; false does the reverse.
	 */
	private void btnColor(boolean isTelRegister) {

		if (isTelRegister) {
			registerTel.setTextColor(getResources().getColor(R.color.orange_f98e29));
			registerTel.setBackgroundResource(R.drawable.new_register_select);
			registerEmail.setBackgroundResource(R.drawable.new_register_select_no);
			registerEmail.setTextColor(getResources().getColor(R.color.gray_646464));
		} else {
			registerTel.setTextColor(getResources().getColor(R.color.gray_646464));
			registerTel.setBackgroundResource(R.drawable.new_register_select_no);
			registerEmail.setBackgroundResource(R.drawable.new_register_select);
			registerEmail.setTextColor(getResources().getColor(R.color.orange_f98e29));
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finishAc();
			break;
		case R.id.register_tel:
			// Switches only when coming from the email tab, so repeated taps on the phone tab
			// don't restart its flow.
			if (!isFirst) {
				isFirst = true;
				btnColor(true);
				TelRegisterFragmentFirst telFragment = new TelRegisterFragmentFirst();
				jumpFragment(telFragment, "telFragment");
			}

			break;
		case R.id.register_email:
			if (isFirst) {
				isFirst = false;
				btnColor(false);
				EmailRegisterFragment emailFragment = new EmailRegisterFragment();
				jumpFragment(emailFragment, "emailFragment");
			}

			break;
		}
	}

	private RegisterNextBroadCast broadcast;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Registered on every onResume and unregistered in onPause, so the receiver only gets
		// broadcasts while resumed.
		IntentFilter intentFilter = new IntentFilter("register");
		// Registered with the app's local broadcasts, so "register" comes from this app alone.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/***
	 * 注册下一步的广播接收者
	 * 
	 * */
	private class RegisterNextBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing state extra reads as 0 and, like any value other than 2 or 3, changes
			// nothing.
			int state = intent.getIntExtra("state", 0);

			// Step two gets the phone number, the sort extra and the device id; step three gets
			// only the phone number. Both keep isFirst true, so the email tab can still switch
			// away.
			if (state == 2) {
				isFirst = true;
				TelRegisterFragmentSecond telRegisterFragmentSecond = new TelRegisterFragmentSecond();
				Bundle bundle = new Bundle();
				bundle.putString("phonenumber", intent.getStringExtra("phonenumber"));
				bundle.putString("sort", intent.getStringExtra("sort"));
				bundle.putString("telSign", telSign);
				telRegisterFragmentSecond.setArguments(bundle);
				jumpFragment(telRegisterFragmentSecond, "telRegisterFragmentSecond");
			} else if (state == 3) {
				isFirst = true;
				TelRegisterFragmentThird telRegisterFragmentThird = new TelRegisterFragmentThird();
				Bundle bundle = new Bundle();
				bundle.putString("phonenumber", intent.getStringExtra("phonenumber"));
				telRegisterFragmentThird.setArguments(bundle);
				jumpFragment(telRegisterFragmentThird, "third");
			}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isFirst = false;
		if (broadcast != null) {
			// A receiver that was never registered, for example when destroyed before the first
			// onResume, is passed over.
			try {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}

		}
	}

}
