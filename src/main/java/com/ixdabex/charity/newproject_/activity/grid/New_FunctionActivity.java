/*
 * Paged list of category 8 projects for the current city, with pull-to-refresh, load-more, a
 * back-to-top button and handling of connectivity changes. getProjectList builds the signed query
 * and getParams sends it through Volley; the reply either replaces the adapter's rows on refresh
 * or appends them on load-more. The state field links the parts: 0 lets loading go on, -1 marks
 * that a later page came back empty, -2 marks no network, and onRefresh, onLoad and onNetChange
 * read or set it. onCreate registers a connectivity receiver and adds this activity to the
 * receiver's static listener list; onDestroy undoes both.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.activity.New_BaseActivity;
import com.ixdabex.charity.newproject_.adapter.MyFuncAdapter;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class New_FunctionActivity extends New_BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener,
		ConnectionChangeReceiver.NetEventHandler, View.OnClickListener {
	@ViewInject(R.id.content_view)
	private PullableListView listView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	@ViewInject(R.id.back_img)
	private ImageView back;// 返回
	@ViewInject(R.id.search)
	private ImageView search;// 搜索
	@ViewInject(R.id.back_to_top)
	private ImageView backToTtop;// 回到顶部
	private ConnectionChangeReceiver mNetworkStateReceiver;
	@ViewInject(R.id.title)
	private TextView title;
	private MyFuncAdapter adapter;
	private int pageIndex = 1;
	/**
	 * Rows asked for per request.
	 */
	private int pageSize = 18;
	private List<ProjectBean> fundlist = new ArrayList<ProjectBean>();
	/**
	 * Kept across calls without clearing; every key is set again on each request, so no stale
	 * value is sent.
	 */
	Map<String, String> paramsMap = new HashMap<String, String>();
	/**
	 * Load state passed to finishLoading: 0 while more pages may come, -1 after an empty later
	 * page, -2 while offline.
	 */
	private int state = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.new_person_seek);
		title.setText(getResources().getString(R.string.grid_title3));
		back.setOnClickListener(this);
		search.setOnClickListener(this);
		backToTtop.setOnClickListener(this);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		// The adapter starts with the empty fundlist; replies reach it through refreshData or
		// addItem.
		adapter = new MyFuncAdapter(getApplicationContext(), fundlist,
				imageLoader, animateFirstListener, options_small);
		listView.setAdapter(adapter);
		// The dialog is shown before the first request and closed by the reply, by the error
		// handler, or at once when offline.
		customProgressDialog.show();
		if (Tools.getNetworkState(getApplicationContext())) {
			getProjectList("http://appapi.example/", pageIndex, pageSize, true);
		} else {
			dismissDilaog();
		}
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// The button is visible whenever the first visible row is past row 0.
				if (firstVisibleItem == 0) {
					backToTtop.setVisibility(View.GONE);
				} else {
					backToTtop.setVisibility(View.VISIBLE);
				}
			}
		});
		// Pairs with onDestroy, which removes the listener and unregisters the receiver.
		Register();

	}

	private void Register() {
		mNetworkStateReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetworkStateReceiver, filter);
		// The listener list is static, so it holds this activity until onDestroy removes it.
		ConnectionChangeReceiver.mListeners.add(this);
	}

	private void getProjectList(String url, int pageIndex, int pageSize,
			boolean isRefresh) {
		paramsMap.put("categoryid", "8");
		paramsMap.put("city", locationCity);
		paramsMap.put("order", "");
		// The signature is the MD5 of the page number followed by the shared key, so page 2 signs
		// "2" plus the key.
		String md5 = pageIndex + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		paramsMap.put("pageIndex", pageIndex + "");
		paramsMap.put("pageSize", pageSize + "");
		getParams(Tools.getUrl(url + "Project/ProjectList.ashx", paramsMap),
				New_FunctionActivity.this, isRefresh);
	}

	/**
	 * 获取项目信息
	 * 
	 * @param url
	 */
	private void getParams(String url, Context context, final boolean isRefresh) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissDilaog();
						if (response != null) {
							// The parsed page replaces the fundlist field.
							fundlist = JsonUtils.praseJsonFundList(response
									.toString());
							if (fundlist != null && fundlist.size() > 0) {
								// A refresh replaces all rows with this page; load-more appends
								// its rows in order.
								if (isRefresh) {
									adapter.refreshData(fundlist);
								} else {
									for (int i = 0; i < fundlist.size(); i++) {
										ProjectBean projectBean = fundlist
												.get(i);
										adapter.addItem(projectBean);
									}
								}
								// A non-empty page reopens loading after an earlier -1.
								state = 0;
							} else if (fundlist.size() == 0) {
								// This is the field pageIndex; an empty first page gets a fresh
								// fail_load empty view, while an empty later page sets -1 so
								// onLoad stops requesting.
								if (pageIndex == 1) {
									// Removing the old empty view first keeps repeated empty
									// results from stacking overlays in the content frame.
									removeEmptyView(listView);
									View emptyView = inflater.inflate(
											R.layout.fail_load, null);
									addContentView(emptyView,
											new ViewGroup.LayoutParams(
													ViewGroup.LayoutParams.MATCH_PARENT,
													ViewGroup.LayoutParams.MATCH_PARENT));
									// Hidden here; ListView shows it only while the adapter is
									// empty.
									emptyView.setVisibility(View.GONE);
									listView.setEmptyView(emptyView);
								} else {
									state = -1;
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
						// A failed load-more rolls the page back, so the next onLoad asks for it
						// again: a failed page 3 sets 2, and the next onLoad requests 3.
						if (!isRefresh) {
							pageIndex = pageIndex - 1;
						}
					}
				});
		jsonRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonRequest);
	}

	@Override
	public void onNetChange() {
		// When NetUtil.getNetworkState returns 0, the dialog closes, a net_fail_load view becomes
		// the empty view and the refresh layout is hidden.
		if (NetUtil.getNetworkState(this) == 0) {
			dismissDilaog();
			removeEmptyView(listView);
			View emptyView = inflater.inflate(R.layout.net_fail_load, null);
			addContentView(emptyView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			emptyView.setVisibility(View.GONE);
			listView.setEmptyView(emptyView);
			pullToRefreshLayout.setVisibility(View.GONE);
			state = -2;
		} else if (state == -2) {
			pullToRefreshLayout.setVisibility(View.VISIBLE);
			state = 0;
		}
	}


	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// The reset happens at once, but the request waits 2000 ms in the handler.
		pageIndex = 1;
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				if (state != -2) {
					// Offline refreshes skip the request and finish with code 1; otherwise the
					// request is sent and refreshFinish(0) runs right away, before the reply
					// arrives.
					getProjectList("http://appapi.example/", pageIndex, pageSize, true);
					pullToRefreshLayout
							.refreshFinish(0);
				} else {
					pullToRefreshLayout.refreshFinish(1);
				}
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoad(final PullableListView pullableListView) {
		// pageIndex rises even when state blocks the request below, so after -1 each further pull
		// moves it one higher.
		pageIndex = pageIndex + 1;
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (state != -1 && state != -2) {
					getProjectList("http://appapi.example/", pageIndex, pageSize, false);
				}// 千万别忘了告诉控件加载完毕了哦！
				// finishLoading gets the state as it was before this request's reply, so a -1 set
				// by an empty page reaches the list on the next load.
				pullableListView.finishLoading(state);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:// 搜索
			Intent intent = new Intent();
			intent.putExtra("from", "search");
			// type=1 is sent along with from=search to the detail screen.
			intent.putExtra("type", "1");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.back_to_top:
			listView.smoothScrollToPosition(0);
			break;
		case R.id.back_img:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the listener drops the static list's reference to this activity.
		ConnectionChangeReceiver.mListeners.remove(this);
		// Unregisters only if Register created the receiver.
		if (mNetworkStateReceiver != null)
			unregisterReceiver(mNetworkStateReceiver);
	}
}
