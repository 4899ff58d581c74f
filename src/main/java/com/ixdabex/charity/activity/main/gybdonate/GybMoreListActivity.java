/*
 * Shows a paged, pull-to-refresh list of projects for the category passed as the "catid" extra,
 * titled with the "name" extra. getProjectList builds a signed query, sets pageIndex and hands the
 * URL to getParams, which sends it with Volley. The response is parsed into ProjectBean objects,
 * which either replace or extend prolist before MoreAdapter redraws. Pulling down reloads page 1,
 * pulling up asks for the next page, and each finished request stops the matching refresh
 * animation. Tapping a row opens GybMainDetailActivity for that project.
 */
package com.ixdabex.charity.activity.main.gybdonate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GybMoreListActivity extends BaseActivity implements
		View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	
	/**
	 * 1-based number of the last page requested; a failed or empty load-more rolls it back, so the
	 * same page is asked for again next time.
	 */
	private int pageIndex = 1;
	/**
	 * Rows requested per page, appended to the URL together with pageIndex.
	 */
	private int pageSize = 18;

	
	@ViewInject(R.id.list_)
	private ListView  moreDonatelv;
	@ViewInject(R.id.back_img)
	private ImageView back;
	private MoreAdapter adapter;
	@ViewInject(R.id.title)
	private TextView title;
	
	/**
	 * Rows shown by MoreAdapter, which reads this field directly; a refresh replaces the list and
	 * a load-more appends to it.
	 */
	private List<ProjectBean> prolist = new ArrayList<ProjectBean>();
	

	@ViewInject(R.id.abPullToRefreshView1)
	private AbPullToRefreshView abPullToRefreshView;
	
	private String name;
	private String catid;
	/**
	 * Reused for every request and cleared at the start of getProjectList, so no parameter carries
	 * over between calls.
	 */
	Map<String, String> paramsMap = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.donate_more);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		// dismissDilaog is called when the first request either succeeds or fails.
		customProgressDialog.show();
		name = getIntent().getStringExtra("name");
		catid = getIntent().getStringExtra("catid");
		
		abPullToRefreshView.setPullRefreshEnable(true);
		abPullToRefreshView.setLoadMoreEnable(true);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);

		adapter = new MoreAdapter(this);
		moreDonatelv.setAdapter(adapter);
		getProjectList("http://appapi.example/", true);
		moreDonatelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The row position indexes prolist, the same list the adapter draws from; the
				// detail screen gets the project id and a fixed "categoryId" of "0".
				intent.putExtra("projectId", prolist.get(position).getProjectID());
				intent.putExtra("categoryId", "0");
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}
		});

		back.setOnClickListener(this);
		title.setText(name);
	}
	
	/**
	 * path is the API base URL; prolist stays unchanged until a response arrives.
	 */
	private void getProjectList(String path,final boolean isRefresh) {
		paramsMap.clear();
		String uid = getUserId_2();
		paramsMap.put("uid", uid);
		paramsMap.put("charityId", Contant.organizationId);
		paramsMap.put("projectAttentionNumber", "0");
		paramsMap.put("categoryId", "10");
		paramsMap.put("order", "default");
		paramsMap.put("CatId", catid);
		paramsMap.put("city",locationCity);
		paramsMap.put("language",language);
		// Signature: the MD5 of organizationId, uid and MD5KEY joined in that order, sent as
		// "md5"; changing the order or the uid changes the hash.
		String key = Contant.organizationId + uid + Contant.MD5KEY;
		
		key = Tools.MD5(key);
		paramsMap.put("md5", key);
		
		// A refresh always restarts at page 1, while a load-more advances before the request and
		// relies on the response handlers to undo it. Example: after pages 1 and 2, a pull-up asks
		// for page 3; if it comes back empty, pageIndex returns to 2.
		if(isRefresh) {
			pageIndex = 1;
		}else {
			pageIndex = pageIndex + 1;
		}
	
		// Paging values are appended after the signed query rather than put into paramsMap, so
		// they are not part of what Tools.getUrl builds.
		getParams(Tools.getUrl(path
				+ "Project/ProjectList.ashx", paramsMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize, GybMoreListActivity.this,isRefresh);
		System.out.println("更多项目列表为："+Tools.getUrl(path
				+ "Project/ProjectList.ashx", paramsMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	private void getParams(String url, Context context,final boolean isRefresh) {
		// All parameters travel in the URL; the request is a POST with no JSON body.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						dismissDilaog();
						if (response != null) {
							List<ProjectBean> prolist2 = JsonUtils.praseJsonProList(response.toString());
							// A null parse result leaves prolist as it was. An empty page counts
							// as a failure only for load-more; an empty refresh replaces the list
							// with an empty one.
							if(prolist2 == null || (!isRefresh && prolist2.size() <= 0)) {
								if(!isRefresh) {
									pageIndex = pageIndex - 1;
								}
							}else {
								if(isRefresh) {
									prolist = prolist2;
								}else {
									prolist.addAll(prolist2);
								}
								adapter.refreshData(prolist);
							}
						} else if(!isRefresh) {
							pageIndex = pageIndex - 1;
						}
						// The pull-to-refresh indicator is stopped after every response, including
						// ones that changed nothing.
						setComplated(isRefresh);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
						setComplated(isRefresh);
						// On error the list is left as it was and a load-more page number is
						// undone, the same as for an empty page.
						if(!isRefresh) {
							pageIndex = pageIndex - 1;
						}
					}
				});

		requestQueue.add(jsonObjectRequest);
	}
	
	private class MoreAdapter extends BaseAdapter {

		public MoreAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return prolist.size();
		}

		@Override
		public Object getItem(int position) {
			return prolist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Reassigns the activity's prolist, so getCount, getItem and item clicks all see the new
		 * list.
		 */
		public void refreshData(List<ProjectBean> list) {
			prolist = list;
			notifyDataSetChanged();
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			// Only newly inflated rows are scaled and tagged with a holder; recycled rows reuse
			// their holder, though its views are looked up again on every call.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gyb_donate_item_,
						parent, false);
				AbViewUtil
						.scaleContentView((LinearLayout) convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.projectstatus = (TextView) convertView
					.findViewById(R.id.projectstatus);
			viewHolder.lovescore = (TextView) convertView
					.findViewById(R.id.gyb_donate_mount);
			viewHolder.proinfor = (TextView) convertView
					.findViewById(R.id.donate_content);
			viewHolder.proiv = (ImageView) convertView
					.findViewById(R.id.donate_img);
			viewHolder.proname = (TextView) convertView
					.findViewById(R.id.donate_title);

			viewHolder.lovescore.setText(prolist.get(position).getProjectDonateNumber());
			viewHolder.proinfor.setText(prolist.get(position).getProjectDesc());
			viewHolder.proname.setText(prolist.get(position).getProjectName());
			// 项目状态
			if (prolist.get(position).getProjectstatus().equals("1")) {
				viewHolder.projectstatus.setText(getResources().getString(
						R.string.pro_1));
				viewHolder.projectstatus
						.setBackgroundResource(R.drawable.pro_11);
			} else if (prolist.get(position).getProjectstatus()
					.equals("3")) {
				viewHolder.projectstatus.setText(getResources().getString(
						R.string.pro_3));
				viewHolder.projectstatus
						.setBackgroundResource(R.drawable.pro_33);
			} else if (prolist.get(position).getProjectstatus()
					.equals("5")) {
				viewHolder.projectstatus.setText(getResources().getString(
						R.string.pro_5));
				viewHolder.projectstatus
						.setBackgroundResource(R.drawable.pro_55);
			} else {
				viewHolder.projectstatus.setText("");
				viewHolder.projectstatus.setBackgroundResource(0);
			}

			imageLoader.displayImage(prolist.get(position).getProjectPhoto(),
					viewHolder.proiv, options_small, animateFirstListener);

			return convertView;
		}
	}

	class ViewHolder {
		private TextView lovescore;
		private TextView proname;
		private TextView proinfor;
		private ImageView proiv;
		private TextView projectstatus;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finishAc();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Ends whichever indicator matches the request: the header for a refresh, the footer for a
	 * load-more.
	 */
	private void setComplated(final boolean isRefresh) {
		if (isRefresh) {
			abPullToRefreshView.onHeaderRefreshFinish();
		} else {
			abPullToRefreshView.onFooterLoadFinish();
		}
	}
	
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		getProjectList("http://appapi.example/", false);
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getProjectList("http://appapi.example/", true);
	}

	
}
