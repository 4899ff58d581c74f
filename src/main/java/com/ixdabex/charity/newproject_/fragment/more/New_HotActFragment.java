/*
 * Shows a paged list of hot activities with pull-to-refresh and load-more, fetching each page by
 * POST with city, language, page index and page size. The first page loads in onCreateView. A
 * refresh replaces the adapter contents, while load-more appends to them. One state field links
 * the network callbacks, the connectivity listener and the delayed handlers: 0 normal, -1 no more
 * items, -2 offline. This field decides whether a refresh or load actually sends a request. The
 * connectivity receiver and static listener entry added in onCreateView are removed in
 * onDestroyView.
 */
package com.ixdabex.charity.newproject_.fragment.more;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.adapter.MyHotAcListAdapter;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.newproject_.bean.HA;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.fragment.New_BaseFragment;
import com.ixdabex.charity.newproject_.json.JsonGet;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class New_HotActFragment extends New_BaseFragment implements
		PullToRefreshLayout.OnRefreshListener, PullableListView.OnLoadListener,
		ConnectionChangeReceiver.NetEventHandler {

	@ViewInject(R.id.content_view)
	private PullableListView listView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;

	private MyHotAcListAdapter myAdapter;
	/**
	 * Holds the request parameters; it is cleared before each request so no key from an earlier
	 * page survives.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	private List<HA> hotAcList = new ArrayList<HA>();

	/**
	 * The getActList and getParams parameters of the same name shadow this field, but the error
	 * callback reads the field.
	 */
	private int pageIndex = 1;// 初始页
	private int pageSize = 18;// 每页数量
	private int state = 0;// 0正常，-1没有更多活动，-2网络连接失败

	private ConnectionChangeReceiver mNetworkStateReceiver;
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = getRootView(container, inflater, R.layout.activity_listview);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		myAdapter = new MyHotAcListAdapter(getActivity(), hotAcList,
				imageLoader, animateFirstListener, hotActOptions);
		listView.setAdapter(myAdapter);

		// The first page is requested as a refresh, so it replaces rather than appends to the
		// adapter.
		getActList("http://api.sample-host.example/", pageIndex, pageSize, true);
		Register();
		return view;
	}

	/**
	 * Registers for connectivity broadcasts and adds this fragment to the receiver's static
	 * listener list so onNetChange is called; both are undone in onDestroyView.
	 */
	private void Register() {
		if (mNetworkStateReceiver == null)
			mNetworkStateReceiver = new ConnectionChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		getActivity().registerReceiver(mNetworkStateReceiver, filter);
		ConnectionChangeReceiver.mListeners.add(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the toasts in the error callback and for onNetChange.
		this.mContext = activity;
	}

	private void getActList(String url, int pageIndex, int pageSize,
			final boolean refresh) {
		imageMap.clear();
		imageMap.put("ac", "hotactivity");
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		imageMap.put("pageIndex", pageIndex + "");
		imageMap.put("pageSize", pageSize + "");
		getParams(Tools.getUrl(url + "api/Home.ashx", imageMap),
				getActivity(), refresh);
	}

	private void getParams(String url, Context context, final boolean refresh) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The loading dialog is dismissed on success and on error alike.
						dismissDilaog();
						if (response != null) {
							hotAcList = JsonGet.praseAcList(response.toString());
							if (hotAcList != null && hotAcList.size() > 0) {
								if (refresh) {
									myAdapter.refreshData(hotAcList);
								} else {
									for (int i = 0; i < hotAcList.size(); i++) {
										HA hotProBean = hotAcList.get(i);
										myAdapter.addItem(hotProBean);
									}
								}
								state = 0;
							} else if (hotAcList.size() == 0) {
								state = -1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
						// Rolls back a failed load-more: if onLoad raised pageIndex to 3 and the
						// request fails, it returns to 2, so the next load retries page 3.
						if (!refresh && pageIndex > 1) {
							pageIndex = pageIndex - 1;
						}
						Toast.makeText(mContext, "网络连接出错", Toast.LENGTH_SHORT).show();
					}
				});

		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		pageIndex = 1;
		// After a 2000 ms delay, a request is sent unless the state is offline. The layout is told
		// success (0) right after queuing, before the reply arrives, or failure (1) when offline.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (state != -2) {
					getActList("http://api.sample-host.example/",
							pageIndex, pageSize, true);
					pullToRefreshLayout.refreshFinish(0);
				} else {
					pullToRefreshLayout.refreshFinish(1);
				}
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onLoad(final PullableListView pullableListView) {
		// The page number is advanced before the delay, so the request below asks for the next
		// page.
		pageIndex = pageIndex + 1;
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (state != -1 && state != -2) {
					getActList("http://api.sample-host.example/",
							pageIndex, pageSize, false);
				}
				// Reports the state as it stands now, which reflects earlier replies, not the
				// request just queued.
				pullableListView.finishLoading(state);
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	@Override
	public void onNetChange() {
		// A NetUtil result of 0 is treated as no connection and marks the state -2.
		if (NetUtil.getNetworkState(mContext.getApplicationContext()) == 0) {
			Toast.makeText(getActivity(), "网络连接出错", Toast.LENGTH_SHORT).show();
			state = -2;
		} else if (state == -2) {
			state = 0;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mNetworkStateReceiver != null)
			getActivity().unregisterReceiver(mNetworkStateReceiver);
		ConnectionChangeReceiver.mListeners.remove(this);
	}
}
