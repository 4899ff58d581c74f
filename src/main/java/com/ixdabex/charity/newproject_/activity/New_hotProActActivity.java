/*
 * Hosts two tab fragments in one container, switched by a radio group, plus back and search
 * buttons. setTabSelection is the single path for a switch: it hides each fragment created so far,
 * then shows the chosen one or creates it and adds it with a tag, all in one commit. After
 * recreation onCreate looks the fragments up by those tags before the first selection, so existing
 * instances are reused instead of added again. The starting tab comes from the intent's "index"
 * extra, 0 by default.
 */
package com.ixdabex.charity.newproject_.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.fragment.more.New_HotActFragment;
import com.ixdabex.charity.newproject_.fragment.more.New_HotProFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: New_hotProActActivity
 */
public class New_hotProActActivity extends New_BaseActivity implements
		View.OnClickListener, ConnectionChangeReceiver.NetEventHandler {
	@ViewInject(R.id.rg_main_btns)
	private RadioGroup radioGroup;
	@ViewInject(R.id.hot_pro)
	private RadioButton hot_pro;
	@ViewInject(R.id.hot_act)
	private RadioButton hot_act;
	private New_HotProFragment new_HotProFragment;
	private New_HotActFragment new_HotActFragment;
	@ViewInject(R.id.back)
	private ImageView back;
	@ViewInject(R.id.search)
	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.new_pro_act_activity);
		initView();
		if (savedInstanceState != null) {
			new_HotProFragment = (New_HotProFragment) fragmentManager.findFragmentByTag("hot_pro");
			new_HotActFragment = (New_HotActFragment) fragmentManager.findFragmentByTag("hot_act");
		}
		// An index other than 0 or 1 only hides fragments and checks no button.
		setTabSelection(this.getIntent().getIntExtra("index", 0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initView() {
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.hot_pro:
							setTabSelection(0);
							break;
						case R.id.hot_act:
							setTabSelection(1);
							break;

						default:
							break;
						}
					}
				});
	}

	/**
	 * 切换热门项目/热门活动
	 * 
	 * @param pos
	 */
	private void setTabSelection(int pos) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (pos) {
		case 0:
			// setChecked runs before the null check, so when it changes the checked button the
			// listener re-enters setTabSelection first; the inner call creates and adds the
			// fragment and the outer call then finds it and only shows it.
			hot_pro.setChecked(true);
			if (new_HotProFragment == null) {
				new_HotProFragment = new New_HotProFragment();
				// The tag lets onCreate find this instance again after the activity is recreated.
				transaction.add(R.id.fragment_layout, new_HotProFragment, "hot_pro");
			} else {
				transaction.show(new_HotProFragment);
			}
			break;
		case 1:
			hot_act.setChecked(true);
			if (new_HotActFragment == null) {
				new_HotActFragment = new New_HotActFragment();
				transaction.add(R.id.fragment_layout, new_HotActFragment, "hot_act");
			} else {
				transaction.show(new_HotActFragment);
			}
			break;
		default:
			break;
		}
		// Hides, show and add all take effect together in this single commit.
		transaction.commit();
	}

	// 隐藏已实例化的fragment
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments created so far are hidden; null ones are skipped.
		if (new_HotProFragment != null) {
			transaction.hide(new_HotProFragment);
		}
		if (new_HotActFragment != null) {
			transaction.hide(new_HotActFragment);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the detail screen with from=search.
		case R.id.search:// 搜索
			Intent intent = new Intent();
			intent.putExtra("from", "search");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetChange() {

	}
}
