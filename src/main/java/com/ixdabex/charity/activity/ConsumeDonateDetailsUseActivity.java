/*
 * Lists the donation uses passed in the "donationFor" string-list extra, each shown in a row
 * beside the "charityname" extra. The back button, tagged 1, leaves through exitActivity, and the
 * activity is added to AppManager on create and removed in onDestroy.
 */
package com.ixdabex.charity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;

import java.util.ArrayList;

/**
 * 项目捐赠款项明细查看用途
 * 
 */
public class ConsumeDonateDetailsUseActivity extends BaseActivity implements
		View.OnClickListener {
	private MyAdater adater;
	private ArrayList<String> donationForList = new ArrayList<String>();
	private String charityname;
	private ListView listView;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.donate_use);
		AppManager.getAppManager().addActivity(this);
		intent = getIntent();
		donationForList = intent.getStringArrayListExtra("donationFor");
		charityname = intent.getStringExtra("charityname");
		TextView textView = (TextView) this.findViewById(R.id.top_title);
		textView.setText("捐赠用途");

		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// onClick switches on this tag and casts every tag to Integer, so any view given this
		// listener needs an Integer tag.
		back.setTag(1);

		listView = (ListView) findViewById(R.id.donate_listView);
		adater = new MyAdater();
		listView.setAdapter(adater);
	}

	@Override
	public void onClick(View v) {
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 1:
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

	class MyAdater extends BaseAdapter {
		/**
		 * Holder reused across calls: getView either creates one with a new row or takes it from
		 * the recycled row's tag, then binds both texts again.
		 */
		private MyHolder myHolder;

		@Override
		public int getCount() {
			return donationForList.size();
		}

		@Override
		public Object getItem(int position) {
			return donationForList.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater
					.from(ConsumeDonateDetailsUseActivity.this);
			// A row is inflated only when no recycled view is offered, and its holder is kept as
			// the row's tag for reuse.
			if (convertView == null) {
				myHolder = new MyHolder();
				convertView = inflater.inflate(R.layout.donate_use_item,
						parent, false);
				convertView.setTag(myHolder);
				myHolder.item = (TextView) convertView
						.findViewById(R.id.donate_use_item);
				myHolder.charity = (TextView) convertView
						.findViewById(R.id.charity);
			} else {
				myHolder = (MyHolder) convertView.getTag();
			}
			myHolder.item.setText(donationForList.get(position));
			myHolder.charity.setText(charityname);
			return convertView;
		}

	}

	class MyHolder {
		TextView item;
		TextView charity;
	}

}
