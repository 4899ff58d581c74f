/*
 * Shows the charity activity home screen: an endlessly looping image carousel with page dots above
 * a list of activities. onCreate wires the views and, when a network is present, fires two POST
 * requests through getParams, tag 1 for carousel images and tag 2 for the activity list. The
 * carousel reply fills the static lunboTuList, which the pager adapter, its fragments and the page
 * listener all index by position modulo its size; initViewPager then builds the dots and starts
 * auto-scrolling. The list reply fills the volunteer count and the static activityList, which item
 * clicks read by position. The progress dialog shown at start is closed by the list reply or by
 * any request error.
 */
package com.ixdabex.charity.activity.main.charity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.adapter.MyMainCharityAdapter;
import com.ixdabex.charity.bean.ActivityBean;
import com.ixdabex.charity.bean.LunBoBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.AutoScrollViewPager;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CharityActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.charity_more)
	private LinearLayout charityMore;
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.mypager)
	private AutoScrollViewPager viewpager;
	@ViewInject(R.id.viewGroup1)
	private LinearLayout group;
	@ViewInject(R.id.volunteer_count)
	private TextView volunteer_count;
	@ViewInject(R.id.list_)
	private ListView listView;
	/**
	 * Static, so it outlives this activity instance and is replaced wholesale by each list reply;
	 * item clicks read it by position.
	 */
	public static List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	private MyPicAdapter adapter;
	/**
	 * Static because the static MyFragment reads it by index; each carousel reply replaces it.
	 */
	static List<LunBoBean> lunboTuList = new ArrayList<LunBoBean>();
	/**
	 * One dot per carousel image, rebuilt by getDot; onPageSelected indexes it with the same
	 * modulo the adapter uses.
	 */
	private ImageView[] points;
	/**
	 * Parameter map shared by both request builders; each clears it first and builds its URL
	 * before the next builder runs, so the two requests never mix parameters.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.charity_activity);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// The dialog stays up until the activity-list reply or an error arrives; the carousel
		// reply does not close it.
		customProgressDialog.show();
		title.setText(getResources().getString(R.string.charity_activity_title));
		backImg.setOnClickListener(this);
		charityMore.setOnClickListener(this);
		// The adapter is set before any images arrive; getCount returns 0 while the list is empty,
		// until refreshData supplies images.
		adapter = new MyPicAdapter(getSupportFragmentManager());
		viewpager.setAdapter(adapter);
		viewpager.setFocusable(true);
		viewpager.setFocusableInTouchMode(true);
		viewpager.requestFocus();
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		
		// With no network no request is sent, so the dialog is closed here instead.
		if (!Tools.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			dismissDilaog();
		}else{
			getVolLunbo("http://api.charity.example/");
			getActList("http://api.charity.example/");
		}
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("from", "charity_");
				// The position maps straight into activityList because the list adapter is built
				// from that same list.
				intent.putExtra("activityId", activityList.get(position).getActivityId());
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.charity_more:
			Intent intent = new Intent();
			intent.putExtra("from", "CharityActivity");
			jumpACWithExtra(intent, CharityListActivity.class);
			break;
		case R.id.back_img:
           finish();
			break;

		default:
			break;
		}
	}

	
	/**
	 * 公益包轮播图
	 * */
	private void getVolLunbo(String url) {
		imageMap.clear();
		// The signature is the MD5 of the user id followed by the key constant, the same as in
		// getActList.
		String userid = getUserId_2();
		imageMap.put("uid", userid);
		imageMap.put("action","normal");
		String md5 = userid+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		getParams(Tools.getUrl(url+"ActivitySev/ActivityScrollAd.ashx", imageMap), this,1);
		System.out.println("获取到的轮播图地址为："+Tools.getUrl(url+"ActivitySev/ActivityScrollAd.ashx", imageMap));
	}
	
	
	/**
	 * 获取公益活动列表
	 * */
	private void getActList(String url) {
		imageMap.clear();
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		String userid = getUserId_2();
		imageMap.put("uid", userid);
		imageMap.put("activitytype", "new");
		imageMap.put("orderType", "hot");
		imageMap.put("ownerId", "");
		String md5 = userid+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);

		getParams(Tools.getUrl(url+"ActivitySev/Activitylist.ashx", imageMap), this,2);
		System.out.println("获取到的活动列表为=="+Tools.getUrl(url+"ActivitySev/Activitylist.ashx", imageMap));
	}
	
	private void initViewPager() {
		getDot();
		if (lunboTuList != null && lunboTuList.size() > 0) {
			adapter.refreshData(lunboTuList);
			// Auto-scroll moves one page every 4000 ms, loops, and pauses while the user touches
			// the pager.
			viewpager.setOffscreenPageLimit(1);
			viewpager.startAutoScroll();
			viewpager.setCycle(true);
			viewpager.setInterval(4000);
			viewpager.setStopScrollWhenTouch(true);
		}

	}

	

	private void getDot() {
		// Each dot is 15 by 15 pixels with 4 pixels of margin on its left and right.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				15, 15);
		lp.setMargins(4, 0, 4, 0);
		points = new ImageView[lunboTuList.size()];
		// Clearing first keeps a later carousel reply from adding a second row of dots.
		group.removeAllViews();
		for (int i = 0; i < lunboTuList.size(); i++) {
			View view = inflater.inflate(R.layout.dotimg, group, false);
			ImageView point = (ImageView) view.findViewById(R.id.iv_dot);
			point.setLayoutParams(lp);
			points[i] = point;
			// The first dot starts selected, matching the pager's starting page 0.
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.type_tag_select);
			} else {
				points[i].setBackgroundResource(R.drawable.type_tag_default);
			}
			group.addView(view);
		}
	}

	
	public static class MyFragment extends Fragment {
		int num;

		/**
		 * Only the image index goes into the arguments bundle, so the fragment looks up its image
		 * and link in lunboTuList when its view is made.
		 */
		static MyFragment newInstance(int pos) {
			MyFragment myFragment = new MyFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("num", pos);
			myFragment.setArguments(bundle);
			return myFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Index 0 is used when no arguments are present.
			num = getArguments() != null ? getArguments().getInt("num") : 0;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.lunbotu_view_pager_item,
					container, false);
			AbViewUtil.scaleContentView(((LinearLayout) view));
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			if (lunboTuList.get(num).getImgUrl() != null) {
				imageLoader.displayImage(lunboTuList.get(num).getImgUrl(),
						imageView, options, animateFirstListener);


			}
			// A click handler is attached only when the image has a non-empty link; the link opens
			// in GybMainDetailActivity marked as coming from lunbotu.
			if (!lunboTuList.get(num).getLinkUrl().equals("")) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("from", "lunbotu");
						intent.putExtra("url", lunboTuList.get(num).getLinkUrl());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), GybMainDetailActivity.class);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	private class MyPicAdapter extends FragmentStatePagerAdapter {
		public MyPicAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Maps the virtual position back to a real image: with 3 images, position 7 shows
			// image 7 % 3 = 1.
			return MyFragment.newInstance(position % lunboTuList.size());
		}

		@Override
		public int getCount() {
			// Integer.MAX_VALUE pages make the carousel look endless; 0 is returned only when the
			// list is non-null and empty, so getItem is never asked to take a modulo by zero.
			return lunboTuList != null && lunboTuList.size() == 0 ? 0
					: Integer.MAX_VALUE;
		}

		public void refreshData(List<LunBoBean> list) {
			lunboTuList = list;
			// notifyDataSetChanged makes the pager ask getCount again, which turns the empty pager
			// into the looping one.
			notifyDataSetChanged();
		}

	}

	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Same modulo as getItem, so dot i lights for every page that shows image i; points
			// must already match the current list size.
			position = position % lunboTuList.size();
			for (int j = 0; j < points.length; j++) {
				// The selected dot is set on every pass and each other dot is reset, so exactly
				// one dot ends up selected.
				points[position]
						.setBackgroundResource(R.drawable.type_tag_select);
				if (position != j) {
					points[j]
							.setBackgroundResource(R.drawable.type_tag_default);
				}
			}
		}

	}
	// tag: 1 = carousel images, 2 = activity list
	private void getParams(String url, Context context,final int tag) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							if(tag == 1){
								// The reply replaces the static list; dots and pages are rebuilt
								// only when it holds images.
								lunboTuList = JsonUtils.praseActScorllPic(response.toString());
								if (lunboTuList != null && lunboTuList.size() > 0) {
									initViewPager();

								}
							}
							if(tag == 2){
								// The list reply closes the dialog before parsing, whatever it
								// contains.
								dismissDilaog();
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									if(jsonObject.optString("success").equals("true")){
										JSONObject json = jsonObject.optJSONObject("data");
										String count = json.optString("count");
										// The count is shown only when the data object has a
										// non-empty count field, since optString gives an empty
										// string when the field is missing.
										if(!count.equals("")&&count != null){
											volunteer_count.setText(count);
										}
										// JsonUtils parses the whole reply again to build the
										// activity beans; a new adapter is set only for a
										// non-empty list, so an empty reply leaves the earlier
										// list on screen.
										activityList = JsonUtils.praseActList(response.toString());
										if(activityList!=null && activityList.size() >0){
											listView.setAdapter(new MyMainCharityAdapter(getApplicationContext(),
													activityList,imageLoader,animateFirstListener,options_small));
											
										}
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// An error on either tag closes the dialog, so a failed list request does
						// not leave it showing.
						dismissDilaog();
					}
				});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}
}
