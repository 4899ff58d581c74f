/*
 * Shows a paged list of volunteer projects from the server's vol/vollist.ashx endpoint with action
 * "list", supporting pull-down refresh and pull-up load-more. getActList2 builds the signed query
 * and moves pageIndex, getParams posts it through Volley, and the reply either replaces or extends
 * the static activityList before it is handed to the adapter. setComplated then ends whichever
 * pull gesture started the request. Row taps open the project detail by indexing that same static
 * list, and submitting the search field hands the keyword to the search screen.
 */
package com.ixdabex.charity.activity.main.volunteer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.adapter.MyVolListAdapter;
import com.ixdabex.charity.bean.VolScroll;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 公益项目列表
 */
public class VolCharityListActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	@ViewInject(R.id.title)
	private TextView title;
	
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	
	@ViewInject(R.id.volunteer_search)
	private EditText search;
	
	@ViewInject(R.id.list_)
	private  ListView listView;
	
	
	/** 下拉刷新 */
	@ViewInject(R.id.abPullToRefreshView1)
	private  AbPullToRefreshView abPullToRefreshView;
	
	
	private MyVolListAdapter adapter;
	
	/**
	 * Page numbers start at 1: a refresh resets to 1, a load-more increments first, and an empty
	 * or failed load-more steps back, so the next pull asks for the same page again.
	 */
	private int pageIndex=1;
	private int pageSize=18;


	
	/**
	 * Reused for every request; getActList2 clears it before filling it, so no parameters from an
	 * earlier call remain.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	
	private String charityid="";
	private String from="";
	
	/**
	 * Static and shared by every instance; row clicks read it by position, so it must stay in step
	 * with what the adapter shows.
	 */
	public static List<VolScroll> activityList = new ArrayList<VolScroll>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.vol_charity_list_);

		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// Dismissed from both the success and the error callback of getParams.
		customProgressDialog.show();
		
		inflater = LayoutInflater.from(this);
		backImg.setOnClickListener(this);
		title.setText(getIntent().getStringExtra("title"));
		

		abPullToRefreshView.setPullRefreshEnable(true);
		abPullToRefreshView.setLoadMoreEnable(true);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
		

		charityid=getIntent().getStringExtra("charityid");
		from=getIntent().getStringExtra("from");
		// Missing extras become empty strings.
		if(from==null)
		{
			from="";
		}
		if(charityid==null)
		{
			charityid="";
		}
		
		adapter=new MyVolListAdapter(this);
		listView.setAdapter(adapter);

		// The first load is a refresh, so it starts at page 1 and uses the header-finish path.
		getActList2("http://appapi.example/",true);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Runs for every editor action, not only search, and returning false lets the
				// default handling continue.
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0); //强制隐藏键盘
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					// Blank or whitespace-only input does nothing; otherwise the untrimmed text is
					// sent as "key" with type "5".
					if(TextUtils.isEmpty(search.getText().toString().trim()))
					{}
					else if(search.getText().toString().trim()!=null)
					{
						Intent intent = new Intent();
						intent.putExtra("from", "search");
						intent.putExtra("type", "5");
						intent.putExtra("key", search.getText().toString());
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						jumpACWithExtra(intent, SearchDetailActivity.class);
					}
					break;
				}
				return false;
			}
		});
		

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("from", "VolunteerActivity");
				intent.putExtra("activityId", activityList.get(position).getVolProId());//项目id
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}
		});
		
	}
	
	/**
	 * Query carries uid, city, language, action "list" and an md5 of the user id concatenated with
	 * Contant.MD5KEY. For example, after a refresh and two load-mores, pageIndex is 3 and the URL
	 * ends with "&pageIndex=3&pageSize=18".
	 */
	private void getActList2(String url,boolean isRefresh) {
		imageMap.clear();
		String userid = getUserId_2();
		imageMap.put("uid", userid);
		imageMap.put("city", locationCity);
		imageMap.put("language", language);
		imageMap.put("action", "list");
		String md5 = userid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);
		if (isRefresh) {
			pageIndex = 1;
		}else{
			pageIndex++;
		}
		// The paging values are appended with "&" after the URL that Tools.getUrl builds from
		// imageMap.
		getParams(Tools.getUrl(url + "vol/vollist.ashx", imageMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize, this, isRefresh);
		System.out.println("获取画廊=="
				+ Tools.getUrl(url + "vol/vollist.ashx", imageMap));
	}

	/**
	 * Sends a POST with no body, so every parameter travels in the URL; isRefresh is final so the
	 * callbacks can tell which gesture to finish.
	 */
	private void getParams(String url, Context context,final boolean isRefresh) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissDilaog();
						if (response != null) {
							List<VolScroll> galleryViewBeanlist=  JsonUtils.praseGallaryScrolls(response.toString());
							// A refresh is accepted even when empty, which clears the list, but an
							// empty load-more page is discarded. For example, if page 3 returns 0
							// items, pageIndex goes back to 2.
							if (galleryViewBeanlist != null && (isRefresh || galleryViewBeanlist.size() > 0)) {
								if (isRefresh) {
									// A refresh swaps in the parsed list itself, while a load-more
									// appends to the list already held.
									activityList = galleryViewBeanlist;
								} else {
									activityList.addAll(galleryViewBeanlist);
								}
								adapter.refreshData(activityList);
							}else if (!isRefresh) {
								pageIndex--;
							}
						}else if (!isRefresh) {
							pageIndex--;
						}
						// Runs whether or not data arrived, so the pull indicator never stays
						// spinning after a reply.
						setComplated(isRefresh);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						System.out.println("error==" + error.toString());
						dismissDilaog();
						// A failed refresh leaves pageIndex alone because it was already reset to
						// 1.
						if (!isRefresh) {
							pageIndex--;
						}
						setComplated(isRefresh);
					}
				});

		requestQueue.add(jsonObjectRequest);
	}

	private void setComplated(boolean isRefresh){
		if (isRefresh) {
			abPullToRefreshView.onHeaderRefreshFinish();
		} else {
			abPullToRefreshView.onFooterLoadFinish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0); //强制隐藏键盘
			finishAc();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		getActList2("http://appapi.example/",false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getActList2("http://appapi.example/",true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null)
		{
			// Asks the adapter to clear; the static activityList keeps its last contents.
			adapter.clear();
		}
	}

}
