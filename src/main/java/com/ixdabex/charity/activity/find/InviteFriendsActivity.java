/*
 * Shares a fixed invitation text through an app the user picks from the system chooser.
 */
package com.ixdabex.charity.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 邀请好友：把邀请的话分享出去（系统的分享列表）
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.invite_share)
	private Button share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.invite_friends);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		title.setText(getResources().getString(R.string.invite_title));
		backImg.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.invite_share:
			// ACTION_SEND with type text/plain and the text in EXTRA_TEXT reaches any app that
			// accepts shared plain text. createChooser shows the app list every time, even when
			// the user has chosen a default before.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.invite_text));
			startActivity(Intent.createChooser(intent, getResources().getString(R.string.invite_chooser)));
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page visits are reported to the analytics agent here and in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
