/*
 * Shows a paged, filterable list of activities fetched with Volley, with two dropdown filters for
 * type and location. onCreate requests the category data (flag 1), which fills both dropdowns and
 * sets the default filter ids, and also requests page 1 of the list (flag 3). Both requests go
 * through getParams, which picks a branch by flag. Pull-down refresh resets to page 1 and replaces
 * the adapter data, pull-up load moves to the next page and appends, and choosing a filter clears
 * the adapter and fetches page 1 again. The int field state is shared by the response handler,
 * onNetChange, onRefresh and onLoad to block requests, and the activity is a connectivity listener
 * from onCreate until onDestroy.
 */
package com.ixdabex.charity.activity.main.charity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.adapter.MyCharityListAdapter;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.autoload.PullToRefreshLayout;
import com.ixdabex.charity.newproject_.autoload.PullableListView;
import com.ixdabex.charity.newproject_.bean.ActCategoryBean;
import com.ixdabex.charity.newproject_.bean.HA;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.json.JsonGet;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.newproject_.view.spinner.SpinnerLinearout;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CharityListActivity extends BaseActivity  implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener,PullableListView.OnLoadListener,ConnectionChangeReceiver.NetEventHandler
{
	
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.search_img)
	private ImageView search;
	@ViewInject(R.id.content_view)
	private PullableListView listView;
	@ViewInject(R.id.refresh_view)
	private PullToRefreshLayout pullToRefreshLayout;
	
	@ViewInject(R.id.frame_bg)
	public static View bgView;
	@ViewInject(R.id.layout1)
	public static SpinnerLinearout layout1;
	@ViewInject(R.id.my_spinner1)
	private TextView mySpinner1;
	@ViewInject(R.id.layout2)
	public static SpinnerLinearout layout2;
	@ViewInject(R.id.my_spinner2)
	private TextView mySpinner2;
	@ViewInject(R.id.back_to_top)
	private ImageView backToTtop;	//回到顶部
	
	private MySpinnerAdapter mySpinnerAdapter1;
	private MySpinnerAdapter mySpinnerAdapter2;
	
	/**
	 * Passed to the adapter at construction, then reassigned in getParams to each parsed page, so
	 * after a response it holds only the most recent page.
	 */
	public static List<HA> activityList = new ArrayList<HA>();
	
	private int pageIndex  = 1;
	/**
	 * Number of items asked for per request; handleClick sets it back to 18.
	 */
	private int pageSize = 18;
	
	/**
	 * Query parameters, reused by both request builders; each builder clears it first so keys from
	 * the category request never leak into a list request.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	private MyCharityListAdapter adapter;
	/**
	 * 0 allows loading, -1 is set when a page after the first comes back empty, and -2 is set by
	 * onNetChange; onLoad sends no request for -1 or -2, and onRefresh sends none for -2.
	 */
	private int state = 0 ;//用于pullToRefreshLayout刷新状态

	/**
	 * Filled from the category response under the keys "type" and "location"; the dropdown item
	 * clicks index into these lists by position.
	 */
	private Map<String, List<ActCategoryBean>> map = new HashMap<String, List<ActCategoryBean>>();
	/**
	 * Both ids start empty, so the first list request in onCreate goes out without filters,
	 * because the category response that sets them has not yet arrived.
	 */
	private String typeId = "";
	private String locationId = "";
	private ConnectionChangeReceiver mNetworkStateReceiver;
	
	
	@Override
	protected void onCreate(Bundle arg0) 
	{
		super.onCreate(arg0);
		getRootView(R.layout.charity_list_);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		inflater = LayoutInflater.from(this);
		backImg.setOnClickListener(this);
		search.setOnClickListener(this);
		bgView.setVisibility(View.GONE);
		getProjectType("http://api.charity.example/"+Contant.ACTIVITYLIST);	
		backToTtop.setOnClickListener(this);
		pullToRefreshLayout.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		adapter = new MyCharityListAdapter(this, activityList, imageLoader, animateFirstListener, hotActOptions);
		listView.setAdapter(adapter);
		// The spinnerListView fields are assigned only inside these listeners' onViewCreated, and
		// the category response sets adapters on them.
		layout1.setResIdAndViewCreatedListener(R.layout.spinner_item_small, new mViewCreatedListener());
		layout2.setResIdAndViewCreatedListener(R.layout.spinner_item_small_2, new mViewCreatedListener2());
		// Dismissed by either Volley listener, or at once below when Tools reports no network.
		customProgressDialog.show();
		/********
		 * 初始加载数据
		 */
		if(Tools.getNetworkState(getApplicationContext()))
			getActList("http://api.charity.example/",typeId,locationId,pageIndex, pageSize,true);
		 else
			dismissDilaog();
		//设置listview滑动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() 
		{
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) 
			{
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) 
			{
				// The back-to-top button appears as soon as the first visible row is past index 0.
				if (firstVisibleItem == 0) 
				{
					backToTtop.setVisibility(View.GONE);
				}else {
					backToTtop.setVisibility(View.VISIBLE);
				}
			}
		});
		
		Register();
	}
	/**
	 * Creates the receiver once, registers it for connectivity broadcasts and adds this activity
	 * to the receiver's static listener list; onDestroy undoes both.
	 */
	private void Register() {
		if (mNetworkStateReceiver == null) {
			mNetworkStateReceiver = new ConnectionChangeReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkStateReceiver, filter);
		ConnectionChangeReceiver.mListeners.add(this);
	}

	/***********
	 * 获取项目分类
	 */
	private void getProjectType(String url)
	{
		imageMap.clear();
		imageMap.put("activityType", "head");								//head=分类数据
		// Flag 1 sends the response to the category branch of getParams; isRefresh has no effect
		// there.
		getParams(Tools.getUrl(url, imageMap), getApplicationContext(),false,1);
		System.out.println("请求分类=="+Tools.getUrl(url, imageMap));
	}
	
	/******
	 * 活动列表
	 */
	private void getActList(String url,String typeId,String locationId,int pageIndex,int pageSize,boolean isRefresh)
	{

		imageMap.clear();
		// locationCity and language are not declared in this class and come from BaseActivity.
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		imageMap.put("activitytype", "list");
		imageMap.put("type", typeId);
		try {
			// Only the location value is percent-encoded here; the reassignment changes the
			// parameter, not the locationId field.
			locationId = URLEncoder.encode(locationId, "UTF-8");
			imageMap.put("location", locationId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		imageMap.put("pageIndex", pageIndex+"");
		imageMap.put("pageSize", pageSize+"");
		// Flag 3 selects the list branch, and isRefresh decides there whether the page replaces
		// the adapter data or is appended.
		getParams(Tools.getUrl(url+"ActivitySev/Activitylist.ashx", imageMap), getApplicationContext(),isRefresh,3);
		System.out.println("---------------获取到的活动列表为："+Tools.getUrl(url+"ActivitySev/Activitylist.ashx", imageMap));
	}
	
	/**
	 * Every parameter travels in the URL query; the POST has a null JSON body, and the response is
	 * handled by flag: 1 for categories, 3 for list pages.
	 */
	private void getParams(String url,Context context,final boolean isRefresh,final int flag)
	{

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() 
		{
			@Override
			public void onResponse(JSONObject response) 
			{
				// The dialog is dismissed on every response before parsing, whatever the flag.
				dismissDilaog();
				if (response != null) 
				{
					if(flag == 1)
					{
						// The first entry of each list becomes the shown label and the active
						// filter id, which matches the adapters' default selectItem of 0.
						map = JsonGet.getActCategory(response.toString());
						mySpinnerAdapter1 = new MySpinnerAdapter(map.get("type"));
						spinnerListView.setAdapter(mySpinnerAdapter1);
						
						
						mySpinnerAdapter2 = new MySpinnerAdapter(map.get("location"));
						spinnerListView2.setAdapter(mySpinnerAdapter2);
						
						mySpinner1.setText(map.get("type").get(0).getName());
						mySpinner2.setText(map.get("location").get(0).getName());
						
						typeId = map.get("type").get(0).getId(); 
						locationId = map.get("location").get(0).getId();
					}else if(flag == 3)
					{
						activityList = JsonGet.praseAcList(response.toString());
						if(activityList != null && activityList.size() > 0)
						{
							System.out.println("isRefresh==="+isRefresh);
							// A refresh swaps in the new page; otherwise each item is appended, as
							// in a pull-up load or the page 1 request after handleClick cleared
							// the adapter.
							if(isRefresh)
								adapter.refreshData(activityList);
							else  
							{
								for(int i = 0;i<activityList.size();i++)
								{
									HA acBean = activityList.get(i);
									adapter.addItem(acBean);
								}
							}
							// Any non-empty page sets state back to 0, which lets loading continue
							// after an earlier -1 or -2.
							state = 0 ;
						}else if(activityList.size() == 0)
						{
							// pageIndex here is the field. An empty first page installs fail_load
							// as the list's empty view; an empty later page sets -1 so onLoad
							// stops requesting.
							if(pageIndex == 1)
							{
								View view = inflater.inflate(R.layout.fail_load, null);
								addContentView(view,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
								view.setVisibility(View.GONE);
								listView.setEmptyView(view);
							}else {
								state = -1;
							}
						}
					}
				}
			}
		}, new Response.ErrorListener() 
		{
			@Override
			public void onErrorResponse(VolleyError error) 
			{
				// Errors only log and dismiss the dialog; state and pageIndex are left as they
				// are.
				error.printStackTrace();
				dismissDilaog();
			}
		});
		requestQueue.add(jsonObjectRequest);
	}
	
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.back_to_top:
			listView.smoothScrollToPosition(0);
			break;
		case R.id.back_img:
			finishAc();
			break;
		case R.id.search_img:
			// Search opens GybMainDetailActivity with the extras from=search and type=5.
			Intent intent = new Intent();
			intent.putExtra("from", "search");
			intent.putExtra("type", "5");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Mirrors Register so the receiver and the static listener entry do not outlive the
		// activity.
		if (mNetworkStateReceiver != null){
			unregisterReceiver(mNetworkStateReceiver);
		}
		ConnectionChangeReceiver.mListeners.remove(this);
		
	}

	@Override
	public void onNetChange() {
		// When NetUtil reports 0, the list is hidden, a net_fail_load view becomes the empty view
		// and state becomes -2.
		if(NetUtil.getNetworkState(this) == 0){
			dismissDilaog();
			View view = inflater.inflate(R.layout.net_fail_load, null);
			addContentView(view,new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setVisibility(View.GONE);
			listView.setEmptyView(view);
			pullToRefreshLayout.setVisibility(View.GONE);
			state = -2;
		}else if(state == -2){
			pullToRefreshLayout.setVisibility(View.VISIBLE);
			state = 0;
		}
	}
	
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) 
	{
		System.out.println("onRefresh");
		// The page resets at once, but the request waits 2000 ms; refreshFinish(0) is called right
		// after the request is queued, not when its response arrives.
		pageIndex = 1;
		// 下拉刷新操作
		new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if(state != -2){
					getActList("http://api.charity.example/",typeId,locationId,pageIndex,pageSize,true);
					pullToRefreshLayout.refreshFinish(0);
				}else{
					pullToRefreshLayout.refreshFinish(1);
				}
			};
		}.sendEmptyMessageDelayed(0, 2000);
		
	}
	@Override
	public void onLoad(final PullableListView pullableListView) 
	{
		System.out.println("onLoad====");
		// Incremented before the state check, so each pull advances the page even when no request
		// is sent; onRefresh and handleClick reset it to 1.
		pageIndex++;	//执行加载操作，则相应加1
		// 上拉加载操作
		new Handler() 
		{
			@Override
			public void handleMessage(Message msg) 
			{
				if(state != -1 && state != -2){
					getActList("http://api.charity.example/",typeId,locationId,pageIndex, pageSize,false);
				}
				// Passes state as it stands now, before this request's response, so a -1 from an
				// empty page only takes effect on the next pull.
				pullableListView.finishLoading(state);
			};
		}.sendEmptyMessageDelayed(0, 2000);
	}
	
	
	//固定滑动条的id
	private ListView spinnerListView;	//领域
	private ListView spinnerListView2;	//地点
	
	
	/**
	 * Wires the type dropdown: a click stores the chosen id, moves the highlight and reloads
	 * through handleClick.
	 */
	private class mViewCreatedListener implements SpinnerLinearout.ViewCreatedListener 
	{

		@Override
		public void onViewCreated(View v) 
		{
			spinnerListView = (ListView) v.findViewById(R.id.spinner_list);
			spinnerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					// Positions line up with map's lists because mySpinnerAdapter1 was built from
					// that same "type" list.
					typeId = map.get("type").get(position).getId();
					mySpinnerAdapter1.setSelectItem(position);
					mySpinnerAdapter1.notifyDataSetInvalidated();
					handleClick("type", typeId, locationId, map.get("type").get(position).getName());
				}
			});
		}
	}
	private class mViewCreatedListener2 implements SpinnerLinearout.ViewCreatedListener 
	{
		@Override
		public void onViewCreated(View v) 
		{
			spinnerListView2 = (ListView) v.findViewById(R.id.spinner_list_2);
			spinnerListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) 
				{
					locationId = map.get("location").get(position).getId();
					mySpinnerAdapter2.setSelectItem(position);
					mySpinnerAdapter2.notifyDataSetInvalidated();
					handleClick("location", typeId, locationId, map.get("location").get(position).getName());
				}
			});
		}
	}
	
	/**
	 * Lists the ActCategoryBean names and draws the item at selectItem in orange and the rest in
	 * gray.
	 */
	private class MySpinnerAdapter extends BaseAdapter
	{
		MySpinnerHolder  mySpinnerHolder;
		private int selectItem = 0;	
		private List<ActCategoryBean> list = new ArrayList<ActCategoryBean>();
		public MySpinnerAdapter(List<ActCategoryBean> list) 
		{
			System.out.println("MySpinnerAdapter");
			this.list = list;
		}
		
		public void setSelectItem(int selectItem) {
			this.selectItem = selectItem;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			if(convertView==null){
				
				mySpinnerHolder=new MySpinnerHolder();
				
				convertView = inflater.inflate(R.layout.spinner_tv_item, parent, false);
				AbViewUtil.scaleContentView((ViewGroup) convertView);
				convertView.setTag(mySpinnerHolder);
			}else{
				mySpinnerHolder=(MySpinnerHolder) convertView.getTag();
			}
			// The view is looked up on each call; the holder only keeps it between the tag and
			// this line.
			mySpinnerHolder.spinner_tv=(TextView) convertView.findViewById(R.id.spinner_tv);
			
			mySpinnerHolder.spinner_tv.setText(list.get(position).getName());
			if(position==selectItem){
				mySpinnerHolder.spinner_tv.setTextColor(getResources().getColor(R.color.orange_f98e29));
			}else{
				mySpinnerHolder.spinner_tv.setTextColor(getResources().getColor(R.color.gray_66));
			}
			return convertView;
		}
	
		
	}
	
	/**
	 * 处理点击变化
	 */
	private void handleClick(String type,String typeId,String locationId,String prefName)
	{
		System.out.println("handleClick");
		// Hides the overlay, clears the adapter and closes the dropdown that was used before
		// asking for page 1 with the new filter.
		if(bgView.isShown())
		{
			bgView.setVisibility(View.GONE);
		}
		adapter.clear();
		if(type.equals("type"))
		{
			layout1.dismiss();
			mySpinner1.setText(prefName);
		}
		else 
		{
			layout2.dismiss();
			mySpinner2.setText(prefName);
		}
		
		pageIndex = 1;
		pageSize = 18;
		// isRefresh is false, but the adapter was cleared above, so the appended page fills an
		// empty list.
		getActList("http://api.charity.example/",typeId,locationId,pageIndex,pageSize,false);
	}
	
	private class MySpinnerHolder
	{
		private TextView spinner_tv;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Only logs the key before the default handling.
		System.out.println("onKeyDown");
		return super.onKeyDown(keyCode, event);
	}
}
