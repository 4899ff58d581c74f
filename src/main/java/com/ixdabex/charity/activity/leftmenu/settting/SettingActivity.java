/*
 * Shows the settings menu and opens the matching screen for each row: phone binding, email
 * binding, help, feedback and about. Every tap goes through onClick, which maps the view id to a
 * target activity and starts it with the inherited jumpAC.
 */
package com.ixdabex.charity.activity.leftmenu.settting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.activity.setting.BindEmailActivity;
import com.ixdabex.charity.newproject_.activity.setting.BindTelActivity;
import com.ixdabex.charity.newproject_.activity.setting.HelpActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 设置：绑定手机、绑定邮箱、帮助与反馈、意见反馈、关于我们
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.setting_tel)
	private LinearLayout bindTel;
	@ViewInject(R.id.setting_email)
	private LinearLayout bindEmail;
	@ViewInject(R.id.setting_help)
	private LinearLayout help;
	@ViewInject(R.id.setting_feedback)
	private LinearLayout feedback;
	@ViewInject(R.id.setting_about)
	private LinearLayout about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.setting);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		title.setText(getResources().getString(R.string.setting_title));
		backImg.setOnClickListener(this);
		bindTel.setOnClickListener(this);
		bindEmail.setOnClickListener(this);
		help.setOnClickListener(this);
		feedback.setOnClickListener(this);
		// Each row needs the listener set here, or its case in onClick is never reached.
		about.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The row screens open on top of this one. Only the back arrow closes the page, through
		// the base class's finishAc.
		switch (v.getId()) {
		case R.id.back_img:
			finishAc();
			break;
		case R.id.setting_tel:
			jumpAC(BindTelActivity.class);
			break;
		case R.id.setting_email:
			jumpAC(BindEmailActivity.class);
			break;
		case R.id.setting_help:
			jumpAC(HelpActivity.class);
			break;
		case R.id.setting_feedback:
			jumpAC(OptionFeedbackActivity.class);
			break;
		case R.id.setting_about:
			jumpAC(AboutActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
