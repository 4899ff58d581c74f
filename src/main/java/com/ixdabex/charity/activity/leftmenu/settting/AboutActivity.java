/*
 * Shows the about screen and routes taps on its three views. The back icon closes the screen, the
 * logo opens the zoomed-image screen, and the team image opens the detail screen with a page
 * address in its extras. onCreate sets the layout before it registers listeners on the injected
 * view fields. Umeng analytics is paused and resumed along with the activity lifecycle.
 */
package com.ixdabex.charity.activity.leftmenu.settting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.zoom.ZoomImageViewActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 关于我们 Class AboutActivity 注释.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	/** 返回(可实现) */
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	/** 标题 */
	@ViewInject(R.id.title)
	private TextView title;
	/** 点击Logo查看大图(可实现) */
	@ViewInject(R.id.gong_logo)
	private ImageView gongLogo;
	/** 跳转到团队链接(可实现) */
	@ViewInject(R.id.team)
	private ImageView team;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.getRootView(R.layout.about_us);
		// Reports the app start to the Umeng push agent, using the application context rather than
		// this activity.
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();
		this.backImg.setOnClickListener(this);
		this.title.setText(this.getResources().getString(
				R.string.about_us_title));
		this.gongLogo.setOnClickListener(this);
		this.team.setOnClickListener(this);
	}

	/**
	 * Description:关于我们,设置点击事件 1:返回 2:点击Logo查看大图 3:跳转到团队
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// A new Intent is built on each click. Only the team branch adds extras, and the logo
		// branch passes it on bare.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_img:
			this.finishAc();
			break;
		case R.id.gong_logo:
			// The transition is overridden just before the jump, pairing a custom enter animation
			// with the platform fade-out.
			this.overridePendingTransition(R.anim.in, android.R.anim.fade_out);
			this.jumpACWithExtra(intent, ZoomImageViewActivity.class);
			break;
		case R.id.team:
			// The detail screen receives a source tag naming this screen and the team page address
			// under url.
			intent.putExtra("from", "AboutActivity");
			intent.putExtra("url",
					"http://appapi.example/h5page/settings/team.aspx");
			this.jumpACWithExtra(intent, GybMainDetailActivity.class);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts Umeng session timing; it pairs with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
