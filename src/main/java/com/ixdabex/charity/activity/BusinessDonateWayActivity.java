/*
 * Shows a title bar and a list of donation-way strings taken from the launching intent, one row
 * per string. The screen registers with AppManager on create and unregisters on destroy. The back
 * arrow leaves with the back animation.
 */
package com.ixdabex.charity.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;

import java.util.ArrayList;

/**
 * 商家或商品的全部捐赠方式，一行一种。详情页在捐赠方式多于一种时以 extra "donateList" 打开。
 * 与 ConsumeDonateDetailsUseActivity 共用列表布局。
 */
public class BusinessDonateWayActivity extends BaseActivity {
	/**
	 * Starts empty, so a missing extra gives a list with zero rows.
	 */
	private ArrayList<String> donateList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate_use);
		AppManager.getAppManager().addActivity(this);
		if (getIntent().getStringArrayListExtra("donateList") != null) {
			donateList = getIntent().getStringArrayListExtra("donateList");
		}
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		((TextView) findViewById(R.id.top_title)).setText("捐赠方式");
		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the right slot's space, so the title's position does
		// not shift.
		findViewById(R.id.top_right).setVisibility(View.INVISIBLE);
		ListView listView = (ListView) findViewById(R.id.donate_listView);
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return donateList.size();
			}

			@Override
			public Object getItem(int position) {
				return donateList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.donate_use_item, parent, false);
					// Hidden once when a row is first inflated; nothing shows it again, so
					// recycled rows stay hidden too.
					convertView.findViewById(R.id.charity).setVisibility(View.GONE);
				}
				((TextView) convertView.findViewById(R.id.donate_use_item)).setText(donateList.get(position));
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.top_back) {
			// Any other clicked view does nothing.
			exitActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
