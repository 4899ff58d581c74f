/*
 * Shows a paged grid of charity organisations loaded from the server, with pull-down refresh,
 * pull-up load-more, a search box and a tap-through to a detail screen. getOrg builds the query
 * from the action, user id, a hash of the user id plus a key, language, city, page index and page
 * size, and getParams posts it. The response callback either replaces or appends to orglist, and
 * the inner adapter reads that field directly for its count and rows. pageIndex is shared state: a
 * refresh resets it to 1, a load-more raises it before the request, and the callbacks lower it
 * again when nothing is added or the request fails.
 */
package com.ixdabex.charity.activity.main.gybdonate.choose;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.OrgBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.listview.AbPullToRefreshView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChooseCharityActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	@ViewInject(R.id.abPullToRefreshView1) private AbPullToRefreshView abPullToRefreshView;
	@ViewInject(R.id.gridView1) private GridView gridView;
	@ViewInject(R.id.back_img) private ImageView backImg;
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.search) private EditText search;
	private MyChooseAdater adater;
	/**
	 * Page last requested. It is reset to 1 on refresh and stepped back after a failed or empty
	 * load-more, so the next pull retries the same page.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;
	/**
	 * Query parameters reused by every request; getOrg clears the map first so keys from an
	 * earlier call never carry over.
	 */
	private Map<String, String> imageMap = new HashMap<String, String>();
	/**
	 * Backing list for the adapter. A refresh swaps in a new list object while a load-more
	 * appends, so any other holder of the old reference keeps stale rows.
	 */
	private List<OrgBean> orglist = new ArrayList<OrgBean>();
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getRootView(R.layout.choose_charity);
		ViewUtils.inject(this);
		// The response and error callbacks both call dismissDilaog, which ends this dialog once
		// the first load finishes either way.
		customProgressDialog.show();
		// The adapter's getView inflates rows with this, so it must be set before the grid is
		// given the adapter.
		inflater = LayoutInflater.from(getApplicationContext());
		backImg.setOnClickListener(this);
		title.setText(getResources().getString(R.string.choose_charity_title));
		abPullToRefreshView.setPullRefreshEnable(true);
		abPullToRefreshView.setLoadMoreEnable(true);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
		adater = new MyChooseAdater(ChooseCharityActivity.this);
		gridView.setAdapter(adater);
		// The first load counts as a refresh, so pageIndex starts at 1.
		getOrg("http://api.charity.example/", true);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard is hidden for every editor action, whether or not a search starts;
				// returning false leaves default handling in place.
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				// Only the search action with non-blank text opens the search screen; the key
				// passed on is the untrimmed text.
				if((actionId == EditorInfo.IME_ACTION_SEARCH) && !TextUtils.isEmpty(search.getText().toString().trim()) && search.getText().toString().trim() != null){
					Intent intent = new Intent();
					intent.putExtra("from", "search");
					intent.putExtra("type", "4");
					intent.putExtra("key", search.getText().toString());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					jumpACWithExtra(intent, SearchDetailActivity.class);
				}
				return false;
			}
		});
	
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows whose organisation has an empty user id are ignored; otherwise that id is
				// handed to the detail screen as charityId.
				if(!TextUtils.isEmpty(orglist.get(position).getUserID()) && orglist.get(position).getUserID() != null){
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "ChooseCharityActivity");
					intent.putExtra("charityId", orglist.get(position).getUserID());
					jumpACWithExtra(intent, GybMainDetailActivity.class);
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_img:
			imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
			finish();
			break;
		}
	}

	private void getOrg(String header, boolean isRefresh) {
		// The shared map is cleared first so each request carries only this call's parameters.
		imageMap.clear();
		imageMap.put("ac", "charitys");
		String userid = getUserId_2();
		imageMap.put("uid", userid);
		// The signature is the hash of the user id followed by Contant.MD5KEY, sent as md5
		// alongside uid.
		String md5 = userid+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		imageMap.put("md5", md5);
		imageMap.put("language", language);
		imageMap.put("city", locationCity);
		// Example: after two load-mores pageIndex is 3; a refresh sets it back to 1, while another
		// load-more makes it 4.
		if(isRefresh) {
			pageIndex = 1;
		} else {
			pageIndex++;
		}
		getParams(Tools.getUrl(header + "Personal/MyApply.ashx", imageMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize,ChooseCharityActivity.this,isRefresh);
		System.out.println("获取到的机构url为=="+Tools.getUrl(header + "Personal/MyApply.ashx", imageMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	private void getParams(String url, Context context ,final boolean isRefresh) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url ,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissDilaog();
						if (response != null) {
							List<OrgBean> orglist2 = JsonUtils.praseJsonOrglist(response.toString());
							// A refresh is accepted even when the list is empty, which clears the
							// grid. A load-more is accepted only if it brought rows. A null list
							// or an empty load-more falls to the else branch.
							if(orglist2 != null && (isRefresh || orglist2.size() > 0)){
								if(isRefresh){
									orglist = orglist2;
								}else{
									orglist.addAll(orglist2);
								}
								adater.notifyDataSetChanged();
							}else{
								// Undo the increment from getOrg. For example, pageIndex went from
								// 2 to 3, the server returned nothing, so it goes back to 2.
								if(!isRefresh) pageIndex--;
							}
						} else {
							if(!isRefresh) pageIndex--;
						}
						// Every response branch ends the header or footer gesture that started
						// this request.
						setComplated(isRefresh);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dismissDilaog();
						error.printStackTrace();
						setComplated(isRefresh);
						// A failed load-more rolls the page back just as an empty one does.
						if(!isRefresh) pageIndex--;
					}
				});
		/**
		 * 当网络连接超时的时候。，调用该方法 解决Volley网络框架的链接超时问题
		 */
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
		
	}

	/**
	 * Reads the activity's orglist field on each call rather than holding a copy, so
	 * notifyDataSetChanged after a swap or an append is enough. The constructor ignores its
	 * context.
	 */
	class MyChooseAdater extends BaseAdapter{

		public MyChooseAdater(Context context){
		}
		@Override
		public int getCount() {
			return orglist.size();
		}

		@Override
		public Object getItem(int position) {
			return orglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =null;
			// New rows are inflated, scaled and tagged with a holder; recycled rows get their
			// holder back from the tag.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.choose_charity_item, parent, false);
				AbViewUtil.scaleContentView((LinearLayout)convertView);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Child views are looked up again on every call, so the holder fields are refreshed
			// even for recycled rows.
			holder.img = (ImageView) convertView.findViewById(R.id.charity_img);
			holder.name = (TextView) convertView.findViewById(R.id.charity_name);
			imageLoader.displayImage(orglist.get(position).getUserLogo(), holder.img, 
					options_small, animateFirstListener);

			holder.name.setText(orglist.get(position).getUserTrueName());
			return convertView;
		}
	}
	
	class ViewHolder{
		TextView name;
		ImageView img;
	}
	/**
	 * Ends the gesture that matches the request type: a refresh ends the header, a load-more ends
	 * the footer.
	 */
	private void setComplated(boolean isRefresh) {
		if(isRefresh){
			abPullToRefreshView.onHeaderRefreshFinish();
		}else{
			abPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {

		getOrg("http://api.charity.example/", false);
		
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {

		getOrg("http://api.charity.example/", true);
		
	}

	/**
	 * These pause and resume calls bracket the analytics session for this screen.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}	

}
