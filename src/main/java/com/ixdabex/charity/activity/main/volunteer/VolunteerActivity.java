/*
 * Builds the volunteer home screen from three POST requests sent at start-up, and getParams routes
 * each reply by an integer tag. Tag 2 fills the auto-scrolling image carousel, tag 1 fills the
 * organization list and its count, and tag 3 fills the project gallery and its count. The carousel
 * keeps its images in the static lunboTuList, which MyAdapter, MyFragment and the page listener
 * all read: the pager reports a huge page count and maps each position back with a modulo. The
 * three request builders share imageMap; each clears and refills it, and the URL is built before
 * the next builder runs.
 */
package com.ixdabex.charity.activity.main.volunteer;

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
import android.widget.Gallery;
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
import com.ixdabex.charity.adapter.MyGalleryAdapter;
import com.ixdabex.charity.adapter.MyMainVolAdapter;
import com.ixdabex.charity.bean.LunBoBean;
import com.ixdabex.charity.bean.VolScroll;
import com.ixdabex.charity.bean.VolorgBean;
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

/**
 * 志愿者 activity
 */
public class VolunteerActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, AdapterView.OnItemClickListener {
	@ViewInject(R.id.mypager)
	private AutoScrollViewPager viewpager;
	@ViewInject(R.id.viewGroup1)
	private LinearLayout group;
	// 生成动态数组，用来存放轮播图扇面的数据
	public static List<LunBoBean> lunboTuList = new ArrayList<LunBoBean>();
	/**
	 * One dot per carousel image, rebuilt by getDot, and indexed by the page listener.
	 */
	private ImageView[] points;

	@ViewInject(R.id.volunteer_organize)
	private LinearLayout volunteerOrganize;

	@ViewInject(R.id.volunteer_charity)
	private LinearLayout volunteerCharity;

	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.back_img)
	private ImageView backImg;

	@ViewInject(R.id.count_activity)
	private TextView count_activity;

	@ViewInject(R.id.organize_count)
	private TextView organize_count;


	/**
	 * Horizontal strip of projects from the tag 3 reply; the vol_null view is shown while it has
	 * no adapter data.
	 */
	@ViewInject(R.id.myGallery)
	private Gallery myGallery;
	private MyAdapter adapter;


	@ViewInject(R.id.list_)
	private android.widget.ListView listView;

	@ViewInject(R.id.location_)
	private TextView locationCityTv;

	@ViewInject(R.id.iv_location)
	private ImageView iv_location;

	/**
	 * Shared by getVollist, getVolLunbo and getVolLunbo2, each of which clears it first.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();

	private LayoutInflater inflater;



	/**
	 * Replaced by each tag 1 reply; the list-row click indexes it by position.
	 */
	private  List<VolorgBean> orgList = new ArrayList<VolorgBean>();

	/**
	 * Index of the gallery item last selected, set in onItemSelected.
	 */
	int position = 0;

	/**
	 * Replaced by each tag 3 reply; onItemClick indexes it by gallery position.
	 */
	private List<VolScroll> activityList = new ArrayList<VolScroll>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.volunteer);

		PushAgent.getInstance(getApplicationContext()).onAppStart();

		// init shows the progress dialog, which the offline branch below dismisses immediately.
		init();

		// With no network, only a toast is shown and none of the three requests is sent.
		if (!Tools.getNetworkState(getApplicationContext())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), // 没有网络
					Toast.LENGTH_SHORT).show();
			dismissDilaog();
		} else {
			// 获取志愿者轮播图
			getVolLunbo("http://appapi.example/");
			// 获取志愿者组织
			getVollist("http://appapi.example/");
			// 进入拿画廊
			getVolLunbo2("http://appapi.example/");

		}
	}

	private void init() {
		customProgressDialog.show();

		title.setText(getResources().getString(R.string.volunteer_title));
		// City comes from the saved "location" preference, defaulting to an empty string.
		locationCityTv.setText(myPreference.getSaveCity()
				.getString("location", ""));

		inflater = LayoutInflater.from(this);
		backImg.setOnClickListener(this);// 返回
		volunteerOrganize.setOnClickListener(this);// 志愿者组织
		volunteerCharity.setOnClickListener(this);// 公益项目
		iv_location.setOnClickListener(this);

		// 轮播图片
		adapter = new MyAdapter(getSupportFragmentManager());
		// While lunboTuList is empty, MyAdapter reports zero pages, so the pager stays blank until
		// a tag 2 reply arrives.
		viewpager.setAdapter(adapter);
		viewpager.setOnPageChangeListener(new GuidePageChangeListener());
		viewpager.setFocusable(true);
		viewpager.setFocusableInTouchMode(true);
		viewpager.requestFocus();

		myGallery.setSelection(0);
		myGallery.setEmptyView(findViewById(R.id.vol_null));
		myGallery.setOnItemSelectedListener(this);
		myGallery.setOnItemClickListener(this);


		// Organization rows open the detail screen keyed by the organization's user id, with from
		// set to "volunteer".
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("charityid", orgList.get(position).getUserid());// 用户id
				intent.putExtra("from", "volunteer");
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}
		});
	}

	// 志愿者组织
	private void getVollist(String url) {
		// Organization request: city, language and categoryid 1, handled as tag 1.
		imageMap.clear();
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		imageMap.put("categoryid", "1");
		getParams(Tools.getUrl(url + "vol/VolApi.ashx", imageMap), this,
				1);
		System.out.println("获取到的志愿者组织数据："
				+ Tools.getUrl(url + "vol/VolApi.ashx", imageMap));
	}

	// 志愿者轮播图
	private void getVolLunbo(String url) {
		// Carousel request carries only categoryid 2, handled as tag 2.
		imageMap.clear();
		imageMap.put("categoryid", "2");
		getParams(Tools.getUrl(url + "vol/VolApi.ashx", imageMap), this, 2);
		System.out.println("获取志愿者轮播圖==："
				+ Tools.getUrl(url + "vol/VolApi.ashx", imageMap));
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
							   long id) {
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_location:
				// The location icon makes the organization list non-clickable and shows a toast.
				listView.setClickable(false);
				Toast.makeText(getApplicationContext(),
						"志愿者", Toast.LENGTH_LONG).show();
				break;

			case R.id.back_img: {
				finish();
			}
			break;

			case R.id.volunteer_charity: {
				Intent intent = new Intent();
				// Opens the project list screen with the recruit title; that screen reads "title"
				// and "from" from these extras.
				intent.putExtra("from", "VolunteerActivity");
				intent.putExtra("title",
						getResources().getString(R.string.voluteer_recruit));
				jumpACWithExtra(intent, VolCharityListActivity.class);
			}
			break;
			case R.id.volunteer_organize: {
				jumpAC(VolunteerOrangizeListActivity.class);
			}
			break;

			default:
				break;
		}
	}

	/**
	 * 初始化viewpager
	 */
	private void initViewPager() {
		// Dots are rebuilt first from the current list. Only a non-empty list refreshes the
		// adapter and starts cycling auto-scroll every 4000 ms, pausing while the user touches the
		// pager.
		getDot();
		if (lunboTuList != null && lunboTuList.size() > 0) {
			adapter.refreshData(lunboTuList);
			viewpager.setOffscreenPageLimit(1);
			viewpager.startAutoScroll();
			viewpager.setCycle(true);
			viewpager.setInterval(4000);
			viewpager.setStopScrollWhenTouch(true);
		}
	}

	/**
	 * 根据轮播图列表大小动态添加小红点
	 */
	private void getDot() {
		// Each dot is 15 by 15 pixels with 4 pixels of horizontal margin on each side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
		lp.setMargins(4, 0, 4, 0);
		points = new ImageView[lunboTuList.size()];
		// Removing old dots first keeps a repeated call from stacking a second set.
		group.removeAllViews();
		for (int i = 0; i < lunboTuList.size(); i++) {
			View view = inflater.inflate(R.layout.dotimg, group , false);
			ImageView point = (ImageView) view.findViewById(R.id.iv_dot);
			point.setLayoutParams(lp);
			points[i] = point;
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.type_tag_select);
			} else {
				points[i].setBackgroundResource(R.drawable.type_tag_default);
			}
			group.addView(view);
		}
	}

	/**
	 * Sends a POST with the parameters in the URL, and the tag picks the parsing branch. Only the
	 * tag 3 success path dismisses the dialog, while the error listener dismisses it for any tag.
	 */
	private void getParams(String url, Context context, final int tag) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (response != null) {
					// Tag 3: when "success" is "true", data.count goes to count_activity and the
					// parsed projects become the gallery's adapter.
					if (tag == 3) {
						dismissDilaog();
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							if (jsonObject.optString("success").equals(
									"true")) {
								String count = jsonObject.optJSONObject("data")
										.optString("count");

								count_activity.setText(count);

								activityList = JsonUtils.praseGallaryScrolls(response.toString());
								if (activityList != null) {
									myGallery
											.setAdapter(new MyGalleryAdapter(
													getApplicationContext(),
													activityList, imageLoader,
													options_small,
													animateFirstListener));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(tag==2)
					{
						// Tag 2: the static list is replaced outright, and the pager is set up
						// only when it has at least one image.
						lunboTuList=JsonUtils.praseJsonGetVolScrollPic(response.toString());
						if (lunboTuList != null && lunboTuList.size() > 0) {
							initViewPager();

						}

					}else if(tag == 1)
					{
						// Tag 1 has the same shape as tag 3, but the count goes to organize_count
						// and the parsed organizations fill the list view.
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							if (jsonObject.optString("success").equals(
									"true")) {
								String count = jsonObject.optJSONObject("data")
										.optString("count");
								organize_count.setText(count);


								orgList = JsonUtils.praseJsonGetVolorgList(response.toString());
								if (orgList != null) {
									listView.setAdapter(new MyMainVolAdapter(getApplicationContext(), orgList, imageLoader,options_small, animateFirstListener));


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
				// Any failed request closes the dialog, even if other requests are still pending.
				dismissDilaog();

			}
		});
		// retryPolicy comes from the base activity and applies to all three tags.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		Intent intent = new Intent();
		// Gallery items open the same detail screen as the project list, keyed by project id.
		intent.putExtra("activityId", activityList.get(position).getVolProId());
		intent.putExtra("from", "VolunteerActivity");
		jumpACWithExtra(intent, GybMainDetailActivity.class);
	}


	// 画廊数据
	private void getVolLunbo2(String url) {
		// Gallery request with the same signed query as the project list screen, but with action
		// "index" and no paging, handled as tag 3.
		imageMap.clear();
		String userid = getUserId_2();
		imageMap.put("uid", userid);
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		imageMap.put("action", "index");
		String md5 = userid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);
		getParams(Tools.getUrl(url + "vol/vollist.ashx", imageMap), this,
				3);
		System.out.println("获取画廊=="
				+ Tools.getUrl(url + "vol/vollist.ashx", imageMap));
	}


	/**
	 * 页卡切换监听
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			// Maps the virtual page back to a real image; for example, with 3 images page 7
			// becomes 1, so dot 1 is highlighted and the rest reset.
			page = page % lunboTuList.size();
			for (int i = 0; i < points.length; i++) {
				points[page].setBackgroundResource(R.drawable.type_tag_select);
				if (page != i) {
					points[i].setBackgroundResource(R.drawable.type_tag_default);
				}
			}
		}
	}

	/**
	 * Makes the carousel look endless: getItem builds each page from position modulo the image
	 * count, so with 2 images position 5 shows image 1.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public void refreshData(List<LunBoBean> list) {
			// Writes the outer static list itself, which is the list that MyFragment and the page
			// listener read.
			lunboTuList = list;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int arg0) {
			// 新建一个Fragment来展示ViewPager item的内容，并传递参数
			return MyFragment.newInstance(arg0 % lunboTuList.size());
		}

		@Override
		public int getCount() {
			// 设置成最大，使用户看不到边界
			if (lunboTuList != null && lunboTuList.size() == 0) {
				// An empty list yields no pages; otherwise Integer.MAX_VALUE, so a swipe never
				// reaches an edge.
				return 0;
			} else {
				return Integer.MAX_VALUE;
			}
		}
	}

	/**
	 * fragment ViewPager item的内容
	 */
	public static class MyFragment extends Fragment {
		/**
		 * Index into the static lunboTuList, passed through arguments so it survives when
		 * FragmentStatePagerAdapter recreates the fragment.
		 */
		int num;

		// 创建该Fragment,并传递参数
		static MyFragment newInstance(int num) {
			MyFragment myFragment = new MyFragment();

			Bundle bundle = new Bundle();
			bundle.putInt("num", num);
			myFragment.setArguments(bundle);

			return myFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to image 0 when no arguments were set.
			num = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.lunbotu_view_pager_item,
					container, false);
			AbViewUtil.scaleContentView((LinearLayout) view);

			ImageView imageView = (ImageView) view.findViewById(R.id.img);


			// The bean exposes two image URL getters: getImgUrl is used, and getImgurl is the
			// fallback when it is null.
			if(lunboTuList.get(num).getImgUrl()==null)
			{
				imageLoader.displayImage(
						lunboTuList.get(num).getImgurl(), imageView,
						options, animateFirstListener);

			}else
			{
				imageLoader.displayImage(
						lunboTuList.get(num).getImgUrl(), imageView,
						options, animateFirstListener);

			}


			// A tap handler is attached only when the link URL is non-empty; it opens the detail
			// screen with from "lunbotu" and that URL.
			if (!lunboTuList.get(num).getLinkUrl().equals("")) {
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("from", "lunbotu");
						intent.putExtra("url", lunboTuList.get(num).getLinkUrl());
						System.out.println("url=="
								+ lunboTuList.get(num).getLinkUrl());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(),
								GybMainDetailActivity.class);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}
}
