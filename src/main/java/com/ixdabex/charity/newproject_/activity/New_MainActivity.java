/*
 * Main screen with three bottom tabs sharing one fragment container. onCreate reuses tab fragments
 * the fragment manager restored by tag and creates the rest, recording any restored tab whose view
 * is still attached as shownTab. Each radio check then detaches shownTab and attaches or adds the
 * chosen tab. Back press works in two steps: the first shows a toast and opens a two-second
 * window, and a second press inside it opens the home screen and finishes.
 */
package com.ixdabex.charity.newproject_.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.fragment.New_FindFragment;
import com.ixdabex.charity.newproject_.fragment.New_HomeFragment;
import com.ixdabex.charity.newproject_.fragment.New_MyFragment;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 新版首页：底部三个标签 首页 / 发现 / 我的。标题栏由各标签页自己绘制。
 * 每次切换都重建标签页的界面（detach / attach），所以“我的”按当前登录状态重建，首页重新读取登录状态；
 * 标签页本身不移除（只收起界面），切走后才到的网络回复仍能用 getActivity()。
 */
public class New_MainActivity extends New_BaseActivity {

	@ViewInject(R.id.rg_main_btns)
	private RadioGroup radioGroup;

	private New_HomeFragment homeFragment;
	private New_FindFragment findFragment;
	private New_MyFragment myFragment;

	private boolean isExit = false;
	/**
	 * Clears isExit when the delayed message from exit arrives, which closes the double-back
	 * window.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.new_main_activity);
		// Must run before the first showTab, so a restored tab that is still attached gets
		// detached instead of leaving a second view in the container.
		Fragment restored = restoredTab("new_HomeFragment");
		homeFragment = restored != null ? (New_HomeFragment) restored : new New_HomeFragment();
		restored = restoredTab("new_FindFragment");
		findFragment = restored != null ? (New_FindFragment) restored : new New_FindFragment();
		restored = restoredTab("new_MyFragment");
		myFragment = restored != null ? (New_MyFragment) restored : new New_MyFragment();
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.new_tab_home:
					showTab(homeFragment, "new_HomeFragment");
					break;
				case R.id.new_tab_find:
					showTab(findFragment, "new_FindFragment");
					break;
				case R.id.new_tab_mine:
					showTab(myFragment, "new_MyFragment");
					break;
				}
			}
		});
		// 默认首页
		showTab(homeFragment, "new_HomeFragment");
	}

	/**
	 * Tab whose view is currently attached; null only before any tab has been shown or restored.
	 */
	private Fragment shownTab;

	/** 取回系统恢复的标签页；界面仍在的那一页记为当前页 */
	private Fragment restoredTab(String tag) {
		Fragment f = fragmentManager.findFragmentByTag(tag);
		if (f != null && !f.isDetached()) {
			shownTab = f;
		}
		return f;
	}

	/** 收起当前标签页的界面，放入（或重新放入）这一页 */
	private void showTab(Fragment tab, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (shownTab != null) {
			transaction.detach(shownTab);
		}
		// A tab already known to the manager is attached again. Only a tab never added goes
		// through add with its tag, and that tag is what restoredTab looks up after recreation.
		if (tab.isDetached() || tab.isAdded()) {
			transaction.attach(tab);
		} else {
			transaction.add(R.id.fragment_layout, tab, tag);
		}
		transaction.commit();
		shownTab = tab;
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/** 两秒内连按两次返回键退出 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.exit), Toast.LENGTH_SHORT)
					.show();
			// After 2000 ms the handler resets isExit, so a second back press later than that
			// starts over.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			finish();
		}
	}
}
