/*
 * Hosts a four-tab donation screen with a back button, a search box and four tab icons, each tied
 * to one of four panel layouts. init wires the listeners and fills images and the inherited
 * fragments list in the same order, so one index from 0 to 3 picks both a tab icon and a panel in
 * onClick. Each tab click also sets searchTag. The search box later sends searchTag as the "type"
 * extra when it opens SearchDetailActivity with the URL-encoded query. The first panel is selected
 * at start only when a network is available.
 */
package com.ixdabex.charity.activity.main.gybdonate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GybDonateActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.gybMainFragment)
	private LinearLayout gybMainFragment; 
	@ViewInject(R.id.gybDonateFragment)
	private LinearLayout gybDonateFragment; 
	@ViewInject(R.id.gybFunctionFragment)
	private LinearLayout gybFunctionFragment; 
	@ViewInject(R.id.gybUrgencyFragment)
	private LinearLayout gybUrgencyFragment; 
	
	@ViewInject(R.id.search_et)
	private EditText search; 
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title; 
	@ViewInject(R.id.recommend_img)
	private ImageView recommendImg; 
	@ViewInject(R.id.urgency_img)
	private ImageView urgencyImg; 
	@ViewInject(R.id.donate_img)
	private ImageView donateImg; 
	@ViewInject(R.id.function_img)
	private ImageView functionImg; 
	
	/**
	 * Tab icons in index order recommend, urgency, donate, function, matching the order of
	 * fragments and of the two drawable arrays below.
	 */
	ImageView[] images;
	
	/**
	 * Unselected icon drawables per tab index; bgDrawable reads this array and selectImg by the
	 * same index as images.
	 */
	int[] defaultImg = {R.drawable.gyb_donate_recommend_default,R.drawable.gyb_donate_urgency,R.drawable.gyb_donate_donate,R.drawable.gyb_donate_function};
	int[] selectImg = {R.drawable.gyb_donate_recommend,R.drawable.gyb_donate_urgency_select,R.drawable.gyb_donate_donate_select,R.drawable.gyb_donate_function_select};
	
	
	/**
	 * Category code sent with searches: onClick sets it to "" for recommend, "3" for urgency, "0"
	 * for donate and "1" for function, and it stays "" until a tab is clicked.
	 */
	private String searchTag = "";
	private String from = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.gyb_donate_title);
		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		from = getIntent().getStringExtra("from");
		// A missing "from" extra becomes "", so later reads need no null check.
		if(from == null) {
			from = "";
		}
		
		init();
		// Without a network only a toast is shown and setCurrentFragment is not called, so no
		// panel is selected until a tab is clicked.
		if (!Tools.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else {
			setCurrentFragment(0);
		}
		
	}

	
	private void init() {
		backImg.setOnClickListener(this);
		title.setText(getResources().getString(R.string.gyb_donate_title));
		recommendImg.setOnClickListener(this);
		urgencyImg.setOnClickListener(this);
		donateImg.setOnClickListener(this);
		functionImg.setOnClickListener(this);
		
		images = new ImageView[]{recommendImg,urgencyImg,donateImg,functionImg};
		
		// Added in the order main, urgency, donate, function so each position matches images;
		// another order would make a tab show a different tab's panel.
		fragments.add(gybMainFragment);
		fragments.add(gybUrgencyFragment);
		fragments.add(gybDonateFragment);
		fragments.add(gybFunctionFragment);
		
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 搜索
					imm.hideSoftInputFromWindow(search.getWindowToken(), 0);

					// Blank or whitespace-only input is ignored; otherwise the untrimmed text is
					// URL-encoded as UTF-8 into "key", with the current searchTag as "type".
					if (TextUtils.isEmpty(search.getText().toString()
							.trim())
							|| search.getText().toString().trim() == null) {
					} else {
						Intent intent = new Intent();
						intent.putExtra("from", "search");
						intent.putExtra("type", searchTag);
						try {
							intent.putExtra("key", URLEncoder.encode(search.getText().toString(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// Brings an existing SearchDetailActivity in the task back to the top,
						// finishing the activities above it, instead of stacking another copy.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						jumpACWithExtra(intent, SearchDetailActivity.class);
					}

				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
		});
	}



	@Override
	public void onClick(View v) {
		// Every click hides the soft keyboard first, whether or not it changes tabs.
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.donate_img:
			searchTag = "0";
			bgDrawable(2);
			setCurrentFragment(2);
			break;
		case R.id.recommend_img:
			searchTag = "";
			setCurrentFragment(0);
			bgDrawable(0);
			break;
		case R.id.urgency_img:
			searchTag = "3";
			bgDrawable(1);
			setCurrentFragment(1);
			break;
		case R.id.function_img:
			searchTag = "1";
			bgDrawable(3);
			setCurrentFragment(3);
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/***
	 * 设置图标状态，state代表的是当前的索引。
	 * @param state
	 */
	private void bgDrawable(int state) {
		// Only the pass where i equals state does any work: it selects that icon and resets every
		// other icon to its default. Example: state 2 gives images[2] selectImg[2], and images 0,
		// 1 and 3 get their defaultImg entries; a state outside 0 to 3 changes no icon.
		for(int i=0;i<images.length;i++) {
			if(state == i) {
				images[i].setImageDrawable(getResources().getDrawable(selectImg[i]));
				for(int m=0;m<images.length;m++) {
					if(m!=i) {
						images[m].setImageDrawable(getResources().getDrawable(defaultImg[m]));
					}
				}
			}
			
		}
	}

	
	 public void onResume() {
		    super.onResume();
		    MobclickAgent.onResume(this);
		}
		 public void onPause() {
		    super.onPause();
		    MobclickAgent.onPause(this);
		}  
}
