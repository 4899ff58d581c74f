/*
 * Activity with a pull-to-refresh list that acts as both the refresh and the load-more listener of
 * its own views. getActList fills a query map, signs it and passes the URL to getParams, which
 * posts it on the shared Volley queue and parses the reply into activityList. onRefresh resets
 * pageIndex to 1 and reports the refresh finished after five seconds; onLoad raises pageIndex by
 * one. The class extends BaseActivity directly and does its own inflation, scaling and injection
 * in onCreate.
 */
package com.ixdabex.charity.newproject_.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.ActivityBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.adapter.MyHotProListAdapter;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动列表
 * @ClassName: New_ListViewActivity 
 */
public class New_ListViewActivity extends BaseActivity implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener {
	@ViewInject(R.id.content_view)
	private PullableListView listView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	private MyHotProListAdapter myAdapter;
	/**
	 * Page number sent with each request, starting at 1; onRefresh sets it back to 1 and onLoad
	 * adds one.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Reused query map; getActList clears it first so no key from an earlier call reaches the next
	 * URL.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.activity_listview, null);
		setContentView(view);
		AbViewUtil.scaleContentView((RelativeLayout) view);
		// 使用XUtils绑定，必写
		ViewUtils.inject(this);
		// These listeners can only be set after ViewUtils.inject, since both fields stay null
		// until injection fills them.
		pullToRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setAdapter(myAdapter);
	}

	private void getActList(String url, int pageIndex, int pageSize,
			boolean isRefresh) {
		imageMap.clear();
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		String uid = getUserId_2();
		imageMap.put("uid", uid);
		imageMap.put("activitytype", "new");
		imageMap.put("activityName", "");
		// The signature is the MD5 of the user id followed by the shared key, so it differs per
		// user but not per page.
		String md5 = uid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);
		// pageIndex and pageSize are appended after Tools.getUrl builds the query, so they are not
		// part of the map it receives.
		getParams(Tools.getUrl(url + "ActivitySev/Activitylist.ashx", imageMap)
				+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize,
				New_ListViewActivity.this, isRefresh);
	}

	/**
	 * 获取所有活动信息
	 * 
	 * @param url
	 */
	private void getParams(String url, Context context,final boolean isRefresh) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						dismissDilaog();
						if (response != null) {
							// The parsed list replaces activityList rather than adding to it.
							activityList = JsonUtils.praseActList(response.toString());
							if (activityList == null || activityList.size() < 0) {

							} else {
								System.out.println("refresh=="+isRefresh);
								if (isRefresh) {
									
								} else {
									for (int i = 0; i < activityList.size(); i++) {
										ActivityBean activityBean = activityList.get(i);
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request closes the loading dialog and shows a short toast.
						error.printStackTrace();
						dismissDilaog();
						Toast.makeText(New_ListViewActivity.this, "网络请求失败",
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonRequest);
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// Resets to the first page; the handler below, made on the main thread, calls
		// refreshFinish(0) after 5000 ms.
		pageIndex = 1;
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000);
	}

	@Override
	public void onLoad(final PullableListView pullableListView) {
		// 加载操作
		pageIndex = pageIndex + 1;
		// The message is queued at once and its handleMessage does nothing.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}

		}.sendEmptyMessage(0);
	}
}
