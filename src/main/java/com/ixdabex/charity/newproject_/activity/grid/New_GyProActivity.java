/*
 * Shows a paged list of charity projects that can be filtered by category, with pull-to-refresh,
 * load-more and a category drop-down. onCreate first requests the category list (tag 1) and then
 * the first page of projects (tag 2). Both requests go through getParams, whose Volley callback
 * fills either the spinner adapter or the project adapter, depending on the tag. The fields
 * pageIndex, catId and state are shared by the refresh, load-more, category-click and
 * network-change paths. state is 0 while more pages may exist, -1 once a later page came back
 * empty, and -2 while offline, and both delayed handlers check it before sending a request. The
 * connectivity receiver registered in onCreate must be unregistered, and this activity removed
 * from the static listener list, in onDestroy.
 */
package com.ixdabex.charity.newproject_.activity.grid;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.activity.New_BaseActivity;
import com.ixdabex.charity.newproject_.adapter.MyHotProListAdapter;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.newproject_.bean.CategoryBean;
import com.ixdabex.charity.newproject_.bean.HP;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.json.JsonGet;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.newproject_.view.spinner.SpinnerButton;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 新版的公益项目<br>
 */
public class New_GyProActivity extends New_BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, PullToRefreshLayout.OnRefreshListener,
		PullableListView.OnLoadListener, ConnectionChangeReceiver.NetEventHandler {

	@ViewInject(R.id.back)
	private ImageView back;

	@ViewInject(R.id.project_statistics)
	private ImageView Project_statistics;

	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.content_view)
	private PullableListView listView;

	@ViewInject(R.id.my_spinner)
	private SpinnerButton mySpinner;

	@ViewInject(R.id.search_img)
	private ImageView search_img;

	/**
	 * Static, so it outlives this activity instance; onDestroy clears it only when it still refers
	 * to this activity's own frame_bg view.
	 */
	@ViewInject(R.id.frame_bg)
	public static View bgView;
	private ListView spinnerListView;
	private MySpinnerAdapter mySpinnerAdapter;
	private MyHotProListAdapter myAdapter;
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private List<CategoryBean> categoryList = new ArrayList<CategoryBean>();
	private List<HP> hotProList = new ArrayList<HP>();
	/**
	 * Category id sent with every project-list request; it starts at 0 and is replaced by the id
	 * from the picked spinner row.
	 */
	private int catId = 0;
	/**
	 * Paging state read by onLoad and onRefresh: 0 allows more requests, -1 means a page after the
	 * first came back empty, and -2 means onNetChange found the network down.
	 */
	private int state = 0;
	/**
	 * 1-based page number: onLoad raises it before requesting, a failed load-more lowers it back,
	 * and a refresh or a category change resets it to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;

	@ViewInject(R.id.back_to_top)
	private ImageView backToTtop;

	//无网络布局
	@ViewInject(R.id.fail_load)
	private LinearLayout fail_load;
	@ViewInject(R.id.net_fail_load)
	private LinearLayout net_fail_load;

	//读取网络的广播接收器
	private ConnectionChangeReceiver mNetworkStateReceiver;

	//是否网络开关
	private boolean netFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.new_gy_pro_activity);
		back.setOnClickListener(this);
		search_img.setOnClickListener(this);
		Project_statistics.setOnClickListener(this);
		bgView.setVisibility(View.GONE);
		// The category request is sent whether or not the network is up; its URL is built before
		// getProList clears the shared paramsMap again, so the two parameter sets never mix.
		getProjectType("http://api.charity.example/" + Contant.NEW_PROJECT);
		backToTtop.setOnClickListener(this);
		mySpinner.setResIdAndViewCreatedListener(R.layout.spinner_item_small,
				new mViewCreatedListener());
		pullToRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		mySpinnerAdapter = new MySpinnerAdapter();
		myAdapter = new MyHotProListAdapter(this, hotProList, imageLoader,
				animateFirstListener, hotProOptions);
		listView.setAdapter(myAdapter);

		// The dialog is closed by the first response or error from either request, or right away
		// when there is no network.
		customProgressDialog.show();
		if(Tools.getNetworkState(getApplicationContext())){
			getProList("http://api.charity.example/", catId, pageIndex, pageSize, true);
		}else{
			dismissDilaog();
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				// The back-to-top button shows only once the first row has scrolled off the top.
				if (firstVisibleItem == 0) {
					backToTtop.setVisibility(View.GONE);
				} else {
					backToTtop.setVisibility(View.VISIBLE);
				}

			}
		});

		//注册网络监听者
		Register();

	}

	/**
	 * 注册广播接收者
	 */
	private void Register(){
		mNetworkStateReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, filter);
		// Adds this activity to a static listener list so that onNetChange gets called; onDestroy
		// must remove it again, or the list keeps a reference to a destroyed activity.
		ConnectionChangeReceiver.mListeners.add(this);
	}


	/**
	 * 获取公益项目列表
	 */
	private void getProList(String url, int catId, int pageIndex, int pageSize,
							boolean isRefresh) {
		// paramsMap is shared with getProjectType, so it is cleared first; here
		// Contant.NEW_PROJECT is appended to url, while getProjectType is given a URL that already
		// contains it.
		paramsMap.clear();
		paramsMap.put("action", "projectlist");
		paramsMap.put("uid", getUserId_2());
		paramsMap.put("city", locationCity);
		paramsMap.put("language", language);
		paramsMap.put("catId", catId + "");
		paramsMap.put("pageIndex", pageIndex + "");
		paramsMap.put("pageSize", pageSize + "");
		String urlFinal = Tools.getUrl(url + Contant.NEW_PROJECT, paramsMap);
		// Tag 2 routes the response to the project-list branch of getParams, and isRefresh decides
		// whether the rows replace or extend the adapter.
		getParams(urlFinal, getApplicationContext(), catId, 2, isRefresh);
		System.out.println("全部公益项目==" + Tools.getUrl(url + Contant.NEW_PROJECT, paramsMap));
	}

	/**
	 * 项目类型的SpinnerAdapter
	 */
	private class MySpinnerAdapter extends BaseAdapter {

		private MySpinnerHolder mySpinnerHolder;
		/**
		 * Position drawn in orange, with every other row in gray; it starts at the first category.
		 */
		private int selectItem = 0;

		public void setSelectItem(int select) {
			selectItem = select;
		}

		@Override
		public int getCount() {
			// Reads the outer categoryList on each call, so when the tag 1 response replaces that
			// list the change is picked up without a new adapter.
			return categoryList.size();
		}

		@Override
		public Object getItem(int position) {
			return categoryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				mySpinnerHolder = new MySpinnerHolder();
				convertView = inflater.inflate(R.layout.spinner_tv_item, parent,
						false);
				AbViewUtil.scaleContentView((ViewGroup) convertView);
				convertView.setTag(mySpinnerHolder);
			} else {
				mySpinnerHolder = (MySpinnerHolder) convertView.getTag();
			}

			// The holder only serves as a tag: the TextView is looked up again on every call,
			// whether the row is recycled or not.
			mySpinnerHolder.spinner_tv = (TextView) convertView
					.findViewById(R.id.spinner_tv);

			mySpinnerHolder.spinner_tv.setText(categoryList.get(position)
					.getCategoryName());
			if (position == selectItem) {
				mySpinnerHolder.spinner_tv.setTextColor(getResources().getColor(
						R.color.orange_f98e29));
			} else {
				mySpinnerHolder.spinner_tv.setTextColor(getResources().getColor(
						R.color.gray_66));
			}

			return convertView;
		}

	}

	private class MySpinnerHolder {

		private TextView spinner_tv;
	}

	private class mViewCreatedListener implements
			SpinnerButton.ViewCreatedListener {

		@Override
		public void onViewCreated(View v) {
			// spinnerListView exists only after SpinnerButton creates its drop-down view; the tag
			// 1 response sets its adapter, so that response relies on this having run.
			spinnerListView = (ListView) v.findViewById(R.id.spinner_list);
			spinnerListView.setOnItemClickListener(New_GyProActivity.this);
		}
	}

	/**
	 * 获取项目类型
	 */
	private void getProjectType(String url) {
		paramsMap.clear();
		paramsMap.put("action", "projecttype");
		String urlFinal = Tools.getUrl(url, paramsMap);
		getParams(urlFinal, getApplicationContext(), 0, 1, true);
	}

	private void getParams(String url, final Context context, final int catId,
						   final int tag, final boolean refresh) {
		// POST with a null body, so everything the server receives is in url.
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Runs before any parsing so the dialog closes even when the response is null or
				// the list is empty.
				dismissDilaog();
				if (response != null) {
					if (tag == 1) {// 项目类型
						categoryList = JsonGet.getCategory(response.toString());
						spinnerListView.setAdapter(mySpinnerAdapter);
					} else if (tag == 2) {// 全部公益项目
						// The field is replaced by the parsed page. On refresh the adapter data is
						// replaced; otherwise each row is appended, e.g. page 2 adds its rows
						// after the 18 rows of page 1.
						hotProList = JsonGet.praseHotProList(response
								.toString());
						if (hotProList != null && hotProList.size() > 0) {
							System.out.println("refresh===" + refresh);
							if (refresh) {
								myAdapter.refreshData(hotProList);
							} else {
								for (int i = 0; i < hotProList.size(); i++) {
									HP hotProBean = hotProList.get(i);
									myAdapter.addItem(hotProBean);
								}
							}
							// A non-empty page re-enables load-more.
							state = 0;
						} else if (hotProList.size() == 0) {
							// Reads the field at response time. An empty first page installs a
							// hidden fail_load view as the list's empty view, which ListView shows
							// while the adapter has no rows; an empty later page sets state to -1
							// so onLoad stops requesting.
							if (pageIndex == 1) {
								removeEmptyView(listView);
								final View emptyView = inflater.inflate(
										R.layout.fail_load, null);
								addContentView(emptyView,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.MATCH_PARENT,
												ViewGroup.LayoutParams.MATCH_PARENT));
								emptyView.setVisibility(View.GONE);
								listView.setEmptyView(emptyView);
							} else {
								state = -1;
							}
						}
					}

				}
			}
		},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// Only a failed load-more rolls the page back, because onLoad already
						// advanced it; e.g. page 3 fails, pageIndex returns to 2, and the next
						// pull asks for 3 again. Refresh and category requests leave it as is.
						if (tag == 2 && !refresh) {
							pageIndex--;
						}
						dismissDilaog();
						System.out.println("-------VolleyError---");
					}

				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 点击状态处理
	 */
	private void handleClick(int cat_id, String text) {
		bgView.setVisibility(View.GONE);
		mySpinner.dismiss();
		mySpinner.setText(text);
		// A new category restarts paging at page 1 with 18 rows and empties the list before the
		// request.
		pageIndex = 1;
		pageSize = 18;

		myAdapter.clear();
		catId = cat_id;
		getProList("http://api.charity.example/", cat_id, pageIndex, pageSize, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// position indexes categoryList directly, the same list the spinner adapter draws.
		handleClick(categoryList.get(position).getCategoryID(), categoryList
				.get(position).getCategoryName());
		mySpinnerAdapter.setSelectItem(position);
		// Redraws the rows so the orange highlight moves to the picked category.
		mySpinnerAdapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.back_to_top:
				listView.smoothScrollToPosition(0);
				break;
			case R.id.search_img:
				intent.putExtra("from", "search");
				// Search opens with type "0"; the statistics case sends no type.
				intent.putExtra("type", "0");
				jumpACWithExtra(intent, GybMainDetailActivity.class);
				break;
			case R.id.back:
				finish();
				break;
			case R.id.project_statistics:
				intent.putExtra("from", "statistics");
				jumpACWithExtra(intent, GybMainDetailActivity.class);
				break;
			default:
				break;
		}

	}

	@Override
	public void onLoad(final PullableListView pullableListView) {
		System.out.println("onLoad");
		// The page advances at once, but the request goes out 2 seconds later through a Handler
		// created on the main thread.
		pageIndex++;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (state != -1 && state != -2) {

					getProList("http://api.charity.example/", catId, pageIndex, pageSize,false);
				}
				// finishLoading receives state as it was before this request returns, i.e. the
				// result of the previous page; while state is -1 or -2 no request is sent, yet
				// pageIndex still grows with each pull.
				pullableListView.finishLoading(state);
			}
		}.sendEmptyMessageDelayed(0, 2000);

	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		System.out.println("onRefresh");

		pageIndex = 1;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// refreshFinish(0) is reported as soon as the request is queued, not when it
				// returns; offline (state -2) reports 1 and sends nothing. A -1 from an earlier
				// empty page does not block a refresh and is cleared only by a non-empty response.
				if (state != -2) {

					getProList("http://api.charity.example/", catId, pageIndex, pageSize,true);
					pullToRefreshLayout.refreshFinish(0);
				} else {

					pullToRefreshLayout
							.refreshFinish(1);
				}
			}
		}.sendEmptyMessageDelayed(0, 2000);

	}

	@Override
	public void onNetChange() {
		// A network state of 0 is treated as offline: a hidden net_fail_load view becomes the
		// empty view, the pull layout is hidden, and state -2 blocks both delayed handlers.
		if(NetUtil.getNetworkState(this)==0){
			netFlag = false;
			dismissDilaog();
			removeEmptyView(listView);
			final View emptyView = inflater.inflate(
					R.layout.net_fail_load, null);
			addContentView(emptyView,
					new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			listView.setEmptyView(emptyView);
			pullToRefreshLayout.setVisibility(View.GONE);
			state = -2;
		}else{
			netFlag =true;
			// Reconnecting only undoes the offline state; no data is reloaded.
			if(state == -2){
				state = 0;
				pullToRefreshLayout.setVisibility(View.VISIBLE);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mNetworkStateReceiver != null){
			unregisterReceiver(mNetworkStateReceiver);
		}
		ConnectionChangeReceiver.mListeners.remove(this);
		// Identity check, so a bgView set by another instance of this activity is not cleared.
		if(bgView != null && bgView == findViewById(R.id.frame_bg)){
			bgView = null;
		}
	}



}
