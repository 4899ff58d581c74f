/*
 * Shows a followed item's detail header with a back button and a right-side "more" button, and
 * prepares two option strings for feedback and unfollowing. Clicking back closes the screen
 * through exitActivity; the activity is registered with AppManager on creation and removed on
 * destroy.
 */
package com.ixdabex.charity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class MyConcernDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Filled once in findViewById with the two option labels, in the order feedback then unfollow.
	 */
	private List<String> list = new ArrayList<String>();
	private ClassifyPopupWindow popWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_concern_detail);
		AppManager.getAppManager().addActivity(this);
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		// top标题
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(
				R.string.mycharity_wdgz_detail));
		// topback
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		topBack.setVisibility(View.VISIBLE);
		topRight.setVisibility(View.VISIBLE);
		// The right button is shown with its own icon and shares this activity's click listener
		// with the back button.
		topRight.setImageResource(R.drawable.my_concern_more);
		topBack.setOnClickListener(this);
		topRight.setOnClickListener(this);
		// 数据
		list.add("我要反馈");
		list.add("取消关注");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:// topleft按钮的响应
			exitActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * 条目点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismisses the popup only when it exists, so a click while it is null does nothing.
		if (popWindow != null) {
			popWindow.dismiss();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
