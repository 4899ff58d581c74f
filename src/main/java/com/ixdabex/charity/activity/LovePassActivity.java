/*
 * Offers three image tiles that open the charity project list, the merchant list or the goods
 * list, each with a title taken from string resources. onCreate measures the screen width before
 * findViewById, which derives a tile size from it and sets the title and a fixed prompt text.
 */
package com.ixdabex.charity.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

public class LovePassActivity extends BaseActivity {

	private ImageView charity_project_ly, love_business, love_goods;
	private int screenWidth;

	private TextView love_pass_tip_tv;

	/**
	 * Resolves an HTML img source as a numeric drawable resource id, so a non-numeric source
	 * throws NumberFormatException. Bounds are set to the drawable's intrinsic size so Html can
	 * lay it out.
	 */
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			int rId = Integer.parseInt(source);
			Drawable drawable = getResources().getDrawable(rId);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actiivity_lovepass);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read before findViewById, which needs it for the tile size.
		screenWidth = dm.widthPixels;
		AppManager.getAppManager().addActivity(this);
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.main_gdgn));
		ImageView topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);

		// Replaces the title set just above, so this text is what shows.
		topTitle.setText("爱分享");
		charity_project_ly = (ImageView) this
				.findViewById(R.id.charity_project_ly);

		love_pass_tip_tv = (TextView) this.findViewById(R.id.love_pass_tip_tv);

		charity_project_ly.setOnClickListener(this);
		love_business = (ImageView) this.findViewById(R.id.love_business);
		love_business.setOnClickListener(this);
		love_goods = (ImageView) this.findViewById(R.id.love_goods);
		love_goods.setOnClickListener(this);
		// Three tiles share the width left after 100dp of spacing, and height is width / 1.2; e.g.
		// at 1080px wide and density 3, (1080 - 300) / 3 = 260, and the height is 216.
		double widths1 = (screenWidth - Tool.dip2px(this, 100.0f)) / 3;
		int width1 = (int) widths1;
		double heights1 = width1 / 1.2;
		LinearLayout.LayoutParams imagebtn_params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params1.height = (int) heights1;
		imagebtn_params1.width = width1;
		love_pass_tip_tv
				.setText("正能量是需要传递的，如果想让身边的人拥有更多的感动，就慷慨的告诉他们让您感动的事情以及您的慈善之路吧。 ");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.charity_project_ly:
			// Unlike LoveActActivity, these launches add no CLEAR_TOP flag; only the two consume
			// screens get the text extra.
			intent.setClass(this, ProjectDonateActivity.class);
			intent.putExtra(Contant.TITLE,
					getResources().getString(R.string.charity_project));
			enterActivity(intent);
			break;
		case R.id.love_business:
			intent.setClass(this, ConsumeDonateActivity.class);
			intent.putExtra(Contant.TITLE,
					getResources().getString(R.string.love_business));
			intent.putExtra("text", "附近商家");
			enterActivity(intent);
			break;
		case R.id.love_goods:

			intent.setClass(this, ConsumeGoodsActivity.class);
			intent.putExtra(Contant.TITLE,
					getResources().getString(R.string.love_goods));
			intent.putExtra("text", "附近商品");
			enterActivity(intent);
			break;

		case R.id.top_back:
			exitActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
