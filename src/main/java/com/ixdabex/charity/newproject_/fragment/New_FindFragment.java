/*
 * Shows the "find" tab. It is a grid of text entries, each opening a feature screen. onCreateView
 * inflates the layout through getRootView, which injects every annotated view, and only then
 * registers this fragment as the click listener on all eleven entries. onClick builds one intent
 * per click. Nine entries pass a Contant URL to GybMainDetailActivity with shared "from" and
 * "index" extras. Scan and shake open their own activities directly.
 */
package com.ixdabex.charity.newproject_.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.anim.ShakeActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.view.viewpager.CycleViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

public class New_FindFragment extends New_BaseFragment implements View.OnClickListener{
	Map<String, String> paramsMap= new HashMap<String , String>();
	
	@ViewInject(R.id.back_img)
	private ImageView back;
	
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.mypager)
	private CycleViewPager cycleViewPager;

	

	@ViewInject(R.id.viewGroup1)
	private LinearLayout group;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Must come first, because the views used below are null until getRootView injects them.
		View view = getRootView(container,inflater,R.layout.new_main_footfragment);//传入布局
	
		back.setVisibility(View.GONE);
		title.setText(getResources().getString(R.string.tab_2));
			
		// These fields are declared further down, and injection works by annotation regardless of
		// where a field is declared.
		datenList.setOnClickListener(this);
		
		scan.setOnClickListener(this);
		shake.setOnClickListener(this);
		xia_donate.setOnClickListener(this);
		luck_.setOnClickListener(this);
		gongyi_news.setOnClickListener(this);
		leyidu.setOnClickListener(this);
		love_story.setOnClickListener(this);
		looking_forward_to.setOnClickListener(this);
		friends.setOnClickListener(this);
		organizes.setOnClickListener(this);
		return view;
	}

	@ViewInject(R.id.daten_list)
	private TextView datenList;
	@ViewInject(R.id.scan)
	private TextView scan;
	@ViewInject(R.id.shake)
	private TextView shake;
	@ViewInject(R.id.xia_donate)
	private TextView xia_donate;
	@ViewInject(R.id.luck_)
	private TextView luck_;
	@ViewInject(R.id.gongyi_news)
	private TextView gongyi_news;
	@ViewInject(R.id.leyidu)
	private TextView leyidu;
	@ViewInject(R.id.love_story)
	private TextView love_story;
	@ViewInject(R.id.looking_forward_to)
	private TextView looking_forward_to;
	@ViewInject(R.id.friends)
	private TextView friends;
	@ViewInject(R.id.organizes)
	private TextView organizes;
	@Override
	public void onClick(View v) {
		// Every click gets "from" = "new_find" and "index" = 2. The scan and shake branches call
		// jumpAC without this intent, so these extras are not passed on there.
		Intent intent = new Intent();
		intent.putExtra("from", "new_find");
		intent.putExtra("index", 2);
		// Each case matches one of the eleven views registered in onCreateView. An entry added to
		// the layout needs both a listener registration and a case here.
		switch (v.getId()) {
		case R.id.daten_list:
			// Example: tapping daten_list sends url = Contant.FIND_TOPLIST together with the two
			// shared extras to GybMainDetailActivity.
			intent.putExtra("url", Contant.FIND_TOPLIST);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.scan:
			jumpAC(CaptureActivity.class);//二维码扫描
			break;
		case R.id.shake:
			jumpAC(ShakeActivity.class);//摇一摇
			break;
		case R.id.xia_donate:
			intent.putExtra("url", Contant.AIMLESSDONATION);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.luck_:
			intent.putExtra("url", Contant.POINTSTURN);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.gongyi_news:
			intent.putExtra("url", Contant.NEWS);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.leyidu:
			intent.putExtra("url", Contant.GYBREAD);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.love_story:
			intent.putExtra("url", Contant.LOVESTORY);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.looking_forward_to:
			intent.putExtra("url", Contant.OTHER);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.friends:
			intent.putExtra("url", Contant.FIND_COOPERATIONORG);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.organizes:
			intent.putExtra("url", Contant.COORGLIST);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		// Reached only by a view registered as a listener without a matching case, and such a
		// click does nothing.
		default:
			break;
		}
		
	}


	
}
