/*
 * Builds the donation home screen: an auto-scrolling, endlessly cycling banner with one dot per
 * image, two highlighted projects, and a grouped project list. onCreateView injects the views and
 * init wires the listeners and the pager adapter. Two signed POST requests are then queued, and
 * getParams routes each JSON response by tag: tag 1 fills the banner through initViewPager, and
 * tag 2 fills the highlighted pair and the list. The static lunboTuList is shared with the nested
 * MyFragment pages, which read their image and link from it by index. The static hotList backs the
 * clicks on the two highlighted entries.
 */
package com.ixdabex.charity.fragment.gybdonate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.adapter.MyRecommondAdapter;
import com.ixdabex.charity.bean.CharityProjectBean;
import com.ixdabex.charity.bean.LunBoBean;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.FastJsonUtils;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.AutoScrollViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公益宝捐款界面
 * 
 */
public class GybMainFragment extends DonateBaseFragment implements View.OnClickListener {

	
	@ViewInject(R.id.mypager)
	private AutoScrollViewPager myViewPager; // 轮播图

	@ViewInject(R.id.viewGroup1)
	private LinearLayout group; // 圆点的LinearLayout

	@ViewInject(R.id.hot_layout1)
	private LinearLayout itemLayout1; // 最热门项目第一个
	@ViewInject(R.id.hot_layout2)
	private LinearLayout itemLayout2; // 最热门项目第二个
	@ViewInject(R.id.hostpropic_iv1)
	private ImageView hotProIv1;// 排行榜第一个图片
	@ViewInject(R.id.hostpropic_iv2)
	private ImageView hotProIv2; // 排行榜第二个图片
	@ViewInject(R.id.hotpro_title_tv1)
	private TextView hotProTitleTv1; // 排行榜第一个名称
	@ViewInject(R.id.hotpro_title_tv2)
	private TextView hotProTitleTv2; // 排行榜第二个名称
	@ViewInject(R.id.hotpro_score_tv)
	private TextView hotProScoreTv1; // 排行榜第一个积分
	@ViewInject(R.id.hotpro_score_tv2)
	private TextView hotProScoreTv2; // 排行榜第二个积分
	
	/**
	 * Taken from the activity in init and used by getDot to inflate each dot, which happens only
	 * later, from the banner response.
	 */
	private LayoutInflater inflater; // 是将xml布局转换为view，就是所谓的解析，与所谓的渲染是完全不同的两个概念
	private MyAdapter adapter; // 自定义轮播图适配器
	/**
	 * One entry per banner image; getDot rebuilds it and GuidePageChangeListener recolors it.
	 */
	private ImageView[] points; // 轮播图圆点

	private View view;
	

	// 固定项目
	Map<String, String> paramsMap = new HashMap<String, String>();
	// 轮播图片
	private Map<String, String> imageMap = new HashMap<String, String>();
	/**
	 * Holds the grouped projects from the tag 2 response and is handed to MyRecommondAdapter as
	 * the list's data.
	 */
	private SparseArray<List<ProjectBean>> sparseArray = new SparseArray<List<ProjectBean>>();
	/**
	 * Public and static so the static nested MyFragment can read it; in this class it is
	 * reassigned by the banner response and by MyAdapter.refreshData.
	 */
	public static List<LunBoBean> lunboTuList = new ArrayList<LunBoBean>(); // 轮播图List

	/**
	 * Static, so its contents outlive a single fragment instance; it is empty until the first list
	 * response, so clicks on the highlighted slots do nothing before then.
	 */
	private static List<ProjectBean> hotList = new ArrayList<ProjectBean>(); 
	
	@ViewInject(R.id.list_)
	private ListView listView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gyb_donate_main, container, false);
		ViewUtils.inject(this, view);
		// init must run before the requests, because it creates the adapter and inflater that
		// initViewPager and getDot use when the banner response arrives.
		init(view);
		
		// Both requests are queued at once and may complete in either order; only the list
		// response or an error closes the progress dialog.
		getLunBoTu("http://appapi2.service.example/");
		getProjectList("http://appapi2.service.example/");
		
		return view;
	}

	@SuppressWarnings({})
	private void init(View view) {
		// Closed by dismissDilaog in the list response or in either error handler; a banner
		// response alone leaves it open.
		customProgressDialog.show();

		itemLayout1.setOnClickListener(this);
		itemLayout2.setOnClickListener(this);
		
		adapter = new MyAdapter(getChildFragmentManager());
		myViewPager.setAdapter(adapter);
		// Keeps the dots in step with the visible page.
		myViewPager.setOnPageChangeListener(new GuidePageChangeListener());
		inflater = LayoutInflater.from(getActivity());
	}

	/**
	 * 请求轮播图地址
	 * 
	 */
	private void getLunBoTu(String url) {
		// The map is a field, so it is cleared to drop entries from an earlier call.
		imageMap.clear();
		String userid = getUserId();
		imageMap.put("uid", userid);
		imageMap.put("ac", "scrolllist");
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		// The signature is the MD5 of user id, organization id and key, joined in that order;
		// getProjectList puts the organization id first, so the two orders are not
		// interchangeable.
		String md5 = userid + Contant.organizationId + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);
		// Parameters travel in the query string built by Tools.getUrl, and tag 1 routes the
		// response to the banner branch.
		getParams(Tools.getUrl(url + "scrolladv/scrolladv.ashx", imageMap), getActivity(), 1);
		System.out.println("轮播图==" + Tools.getUrl(url + "scrolladv/scrolladv.ashx", imageMap));
	}

	/**
	 * 获取服务固定项目
	 * 
	 */
	private void getProjectList(String url) {
		paramsMap.clear();
		String userid = getUserId();
		paramsMap.put("userId", userid);
		paramsMap.put("charityId", Contant.organizationId);
		paramsMap.put("searchkey", "");
		paramsMap.put("categoryId", "7");
		paramsMap.put("order", "");
		paramsMap.put("city", locationCity);
		paramsMap.put("language", language);
		
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		// Tag 2 routes the response to updateUI and the list adapter.
		getParams(Tools.getUrl(url + "Project/ProjectList.ashx", paramsMap), getActivity(), 2);
		System.out.println("首页列表页数据url=="+Tools.getUrl(url+"Project/ProjectList.ashx", paramsMap));
	}


	// tag = 1:返回首页轮播图 ; tag = 2:返回首页列表
	private void getParams(String url, final Context context, final int tag) {
		// A null body sends the POST with no JSON payload; Volley delivers both callbacks on the
		// main thread, so they can touch views directly.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// getView() is null once this fragment's view is destroyed, so a late
						// response is dropped instead of updating views that are gone.
						if (null != response && getView() != null) {
							if (tag == 1) {
								lunboTuList = JsonUtils.praseJsonGetScrollPic(response.toString());
								// An empty or unparsable banner list skips initViewPager, so the
								// banner gets no dots and no new pages.
								if (lunboTuList != null && lunboTuList.size() > 0) {
									initViewPager();
								}
							} else if (tag == 2) {
								// The dialog closes before parsing, so it closes even if nothing
								// usable is parsed.
								dismissDilaog();
								updateUI(response);
								// The same response is parsed twice: updateUI extracts the
								// highlighted pair, and here it becomes the grouped list.
								final CharityProjectBean bean = FastJsonUtils.parseProjectBean(response.toString());
								if (null != bean) {
									sparseArray = bean.getSparseArray();
									// A null array keeps whatever adapter the list already had.
									if (sparseArray != null) {
										listView.setAdapter(new MyRecommondAdapter(getActivity(), sparseArray,  imageLoader,
												options, animateFirstListener));
									}
								}
								
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
					}
				});
		// retryPolicy and requestQueue are inherited from DonateBaseFragment and shared by every
		// request it sends.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}
	
	
	/**
	 * 刷新UI
	 * @param response
	 */
	private void updateUI(JSONObject response){
		// Both slots are filled only when at least two projects come back. With one, the views
		// keep their layout defaults, but hotList still holds that project, so tapping the first
		// slot can still open it.
		hotList = JsonUtils.praseJsonProjectList(response.toString(), 1);
		if (hotList != null && hotList.size() >= 2) {
			imageLoader.displayImage(hotList.get(0).getProjectPhoto(), hotProIv1, options, animateFirstListener); // 第一个排行榜图片
			hotProTitleTv1.setText(hotList.get(0).getProjectName()); // 第一个排行榜项目名
			hotProScoreTv1.setText(hotList.get(0).getProjectDonateNumber()); // 第一个排行榜积分
			imageLoader.displayImage(hotList.get(1).getProjectPhoto(), hotProIv2, options, animateFirstListener); // 第二个排行榜图片
			hotProTitleTv2.setText(hotList.get(1).getProjectName()); // 第二个排行榜项目名
			hotProScoreTv2.setText(hotList.get(1).getProjectDonateNumber()); // 第二个排行榜积分
		}
	}



	/**
	 * 初始化viewPager
	 */
	private void initViewPager() {
		// Dots are rebuilt before the adapter refresh, so the page-change listener finds one dot
		// per image.
		getDot();
		if (lunboTuList != null && lunboTuList.size() > 0) {
			// notifyDataSetChanged makes the pager re-read getCount, which becomes
			// Integer.MAX_VALUE for a non-empty list.
			adapter.refreshData(lunboTuList);
			myViewPager.setOffscreenPageLimit(1); // 设置预加载页数
			myViewPager.startAutoScroll(); // 设置自动滑动
			myViewPager.setCycle(true); // 设置循环
			// Pages advance every 4000 ms, and a touch stops the auto-scroll.
			myViewPager.setInterval(4000); // 设置自动跳转间隔（毫秒）
			myViewPager.setStopScrollWhenTouch(true);
		}
	}

	/**
	 * 生成图点
	 */
	private void getDot() {
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
		lp.setMargins(4, 0, 4, 0);

		points = new ImageView[lunboTuList.size()];
		// Old dots are removed so that a repeated response does not add a second row.
		group.removeAllViews();
		// 生成小点
		for (int i = 0; i < lunboTuList.size(); i++) {
			View view = inflater.inflate(R.layout.dotimg, group, false);
			ImageView point = (ImageView) view.findViewById(R.id.iv_dot);
			point.setLayoutParams(lp);
			points[i] = point;

			// The first dot starts selected, matching the page that is shown first.
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.type_tag_select);
			} else {
				points[i].setBackgroundResource(R.drawable.type_tag_default);
			}
			group.addView(view);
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
		public void onPageSelected(int arg0) {
			// Page positions run up to Integer.MAX_VALUE, so the index wraps by the image count;
			// with 3 images, page 7 gives 7 % 3 = 1, the second dot.
			int current = arg0 % lunboTuList.size();
			for (int j = 0; j < points.length; j++) {
				points[current].setBackgroundResource(R.drawable.type_tag_select);
				if (current != j) {
					points[j].setBackgroundResource(R.drawable.type_tag_default);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 最热门项目
		case R.id.hot_layout1: // 点击最热门第一个跳到详情
			// Needs at least one parsed project with a non-empty id; the project type is forwarded
			// as categoryId.
			if (hotList.size() != 0 && !TextUtils.isEmpty(hotList.get(0).getProjectID())
					&& hotList.get(0).getProjectID() != null) {
				jumpAcWithExtra(hotList.get(0).getProjectID(), GybMainDetailActivity.class, hotList.get(0).getProjecttype());
			} 
			break;
		case R.id.hot_layout2: // 点击最热门第二个跳到详情
			// size() > 1 guards hotList.get(1).
			if (hotList.size() > 1 && !TextUtils.isEmpty(hotList.get(1).getProjectID())
					&& hotList.get(1).getProjectID() != null) {
				jumpAcWithExtra(hotList.get(1).getProjectID(), GybMainDetailActivity.class, hotList.get(1).getProjecttype());
			} 
			break;
		}
	}

	/**
	 * 带项目id和分类id跳转
	 * 
	 * @param cls
	 */

	private void jumpAcWithExtra(String projectId, Class<?> cls, String categoryId) {
		if (!projectId.equals("") && projectId != null) {
			Intent intent = new Intent();
			// FLAG_ACTIVITY_CLEAR_TOP brings an existing detail activity in the task forward and
			// closes the activities above it, rather than stacking another copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("projectId", projectId);
			intent.putExtra("categoryId", categoryId);
			intent.setClass(getActivity(), cls);
			startActivity(intent);
		}
	}

	/**
	 * viewpagerAdapter
	 * 
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		public void refreshData(List<LunBoBean> list) {
			lunboTuList = list;
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			
			// Each of the virtually endless positions maps to a real image by modulo; with 4
			// images, position 10 builds the page for index 2.
			return MyFragment.newInstance(position % lunboTuList.size());
			
		}

		@Override
		public int getCount() {
			// A non-empty list reports Integer.MAX_VALUE pages, so the banner can be swiped
			// forward without reaching an end; an empty list reports 0.
			return (lunboTuList != null && lunboTuList.size() == 0) ? 0 : Integer.MAX_VALUE;
		}
	}

	/**
	 * Static so the pager can re-create it from its arguments alone; its only state is the image
	 * index carried in the "num" argument.
	 */
	public static class MyFragment extends Fragment {
		int num;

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
			// Without arguments, the page falls back to index 0.
			num = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.lunbotu_view_pager_item, container, false);
			AbViewUtil.scaleContentView((LinearLayout) view); // 适配
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			// The static list may have been replaced by a shorter one after this page was created;
			// such a page stays blank.
			if (lunboTuList == null || num >= lunboTuList.size()) {
				return view;
			}
			imageLoader.displayImage(lunboTuList.get(num).getAdvertiseImg(), imageView, options,
					animateFirstListener);

			if (!lunboTuList.get(num).getAdvertiseUrl().equals("")) {
				// 链接不为空则设置点击事件，否则直接显示图片
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("from", "lunbotu");
						// The link is read again at click time, so it comes from the list current
						// at the click, not at page creation.
						intent.putExtra("url", lunboTuList.get(num).getAdvertiseUrl());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(getActivity(), GybMainDetailActivity.class);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	@Override
	public void onDestroyView() {
		// Stopping auto-scroll here and in onDestroy halts the banner's timer once the view is
		// gone; the null check covers a view that was never injected.
		if (myViewPager != null) {
			myViewPager.stopAutoScroll();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if (myViewPager != null) {
			myViewPager.stopAutoScroll();
		}
	}
}
