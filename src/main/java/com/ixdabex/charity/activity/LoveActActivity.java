/*
 * Shows a two-entry menu that opens either the merchant list or the goods list for consumption
 * donations. Each entry goes through jumpAC, which sets the target, the title and a shared extra.
 * The activity registers with AppManager in onCreate and is handed back to it on destroy.
 */
package com.ixdabex.charity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;

public class LoveActActivity extends BaseActivity {
	private LinearLayout charity_consum_ly, love_act_ly;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_love_act);

		AppManager.getAppManager().addActivity(this);

		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText("消费捐");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);

		charity_consum_ly = (LinearLayout) findViewById(R.id.charity_consum_ly);
		love_act_ly = (LinearLayout) findViewById(R.id.love_act_ly);

		charity_consum_ly.setOnClickListener(this);
		love_act_ly.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.top_back:
			this.exitActivity();
			break;
		case R.id.charity_consum_ly:
			jumpAC(intent, ConsumeDonateActivity.class, "爱心商家");
			break;
		case R.id.love_act_ly:
			jumpAC(intent, ConsumeGoodsActivity.class, "爱心商品");
			break;

		default:
			break;
		}
	}

	/**
	 * Both destinations receive the same fixed text extra; only the class and title differ.
	 * FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task and closes the
	 * activities above it, instead of stacking a new one.
	 */
	private void jumpAC(Intent intent, Class<?> class1, String title) {

		intent.setClass(this, class1);
		intent.putExtra(Contant.TITLE, title);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("text", "附近商家");
		enterActivity(intent);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
