/*
 * Runs a keyword search for one category, chosen by the "classify" intent extra, against a server
 * and lists the hits. A tap on the search icon hides the keyboard and calls getData, which fills a
 * parameter map with the organization id, a user or guest id, the encoded keyword and an MD5
 * signature; postParameter then checks connectivity and get4_0 sends a Volley POST. On success
 * praseJson turns the response into SearchResultVo items and hands them to the inner adapter. The
 * first failed request in the activity's life switches the stored base URL and repeats the search,
 * while later failures only show an error toast. The category string picks the URL, the parse
 * mode, the row text and the detail screen opened on a tap.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.R;
import com.ixdabex.charity.charit.bean.SearchResultVo;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity{

	private XListView listview = null;  
	private SearchListAdapter adapter = null;
	private ProgressDialog dialog = null;
	private ImageView searchIv = null;
	/**
	 * Category from the "classify" extra, compared against "project", "business", "goods",
	 * "activity" and "seek_help"; any other value matches no branch.
	 */
	private String tag = null;
	private EditText searchEdt = null;
	/**
	 * Results of the latest search; the adapter gets this reference at construction, and praseJson
	 * later replaces it and passes the new list through setList.
	 */
	private List<SearchResultVo> list = new ArrayList<SearchResultVo>();
	
	/**
	 * Pixel width of each row image, recomputed whenever getView inflates a new row.
	 */
	private int width = 0;
	/**
	 * One flag per result: "0" until that row's image load has been requested, then "1", so each
	 * position starts its image load only once per result set.
	 */
	private List<String> listString = new ArrayList<String>();
	
	/**
	 * Query parameters reused across searches; every search overwrites the same keys before the
	 * URL is built.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Counts base-URL switches; it is never reset, so only the first network error in this
	 * activity switches the prefix and retries.
	 */
	private int flag_integer = 0;  //用于接口访问次数
	
	/**
	 * Key "url_pre" holds the base URL prefix put in front of most endpoints; onErrorResponse
	 * toggles it.
	 */
	private SharedPreferences urlPreferences;    //url--label
	private SharedPreferences.Editor urlEditor;  //url--label--editor
	
	private int screenWidth;     //屏幕的宽
	
	private InputMethodManager imm;
	
	private RequestQueue requestQueue = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard hidden when the screen opens and pans the window rather than resizing
		// it when the keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);  
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_search);
		AppManager.getAppManager().addActivity(this);

		//获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used by the adapter to size row images.
		screenWidth = dm.widthPixels;

		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		System.out.println("url_pre=="+urlPreferences.getString("url_pre", ""));
		
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		
		// The category must be set here before any click, search or row drawing, since those all
		// call tag.equals.
		tag = getIntent().getStringExtra("classify");
		
		((TextView)findViewById(R.id.top_title)).setText("搜索");
		ImageView topBack = (ImageView)findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		searchIv = (ImageView)findViewById(R.id.search_iv);
		searchEdt = (EditText)findViewById(R.id.search_edt);
		searchIv.setOnClickListener(this);
		listview = (XListView)findViewById(R.id.listview);
		// Pull-to-refresh and load-more are both turned off, so one search shows the whole result
		// set at once.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);

		adapter = new SearchListAdapter(this,list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent();
				// The click position is reduced by one before indexing list, so the row at
				// position 1 maps to item 0. Project types "0" and "3" open the donation details
				// with categoryId "0", and "1" or "2" open the fund details with "2"; matches
				// needs the whole string, so "12" does not match.
				if(tag.equals("project") && list.get(arg2-1).getProjectType().equals("0")){   //捐款项目
					intent.setClass(SearchActivity.this, ProjectDonateDetailsActivity.class);
					intent.putExtra("categoryId", "0");
				}else if(tag.equals("project") && list.get(arg2-1).getProjectType().matches("[12]")){  //资助项目
					intent.setClass(SearchActivity.this, FundDetailActivity.class);
					intent.putExtra("categoryId", "2");
				}else if(tag.equals("project") && list.get(arg2-1).getProjectType().equals("3")){
					intent.setClass(SearchActivity.this, ProjectDonateDetailsActivity.class);
					intent.putExtra("categoryId", "0");
				}else if(tag.equals("business")){
					intent.setClass(SearchActivity.this, ConsumeDonateDetailsActivity.class);
				}else if(tag.equals("goods")){
					intent.setClass(SearchActivity.this, ConsumeGoodsDetalisActivity.class);
				}else if(tag.equals("activity")){
					intent.setClass(SearchActivity.this, PublicServiceDetailsActivity.class);
				}else if(tag.equals("seek_help")){
					intent.setClass(SearchActivity.this, SeekHelpDetailsActivity.class);
					intent.putExtra("categoryId", "0");
				}
				// Every branch passes the clicked item's id to the detail screen.
				intent.putExtra("id", list.get(arg2-1).getId());
				enterActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch(arg0.getId()){
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.search_iv:
			
			// Hides the keyboard before the progress dialog appears.
			imm.hideSoftInputFromWindow(searchEdt.getWindowToken(), 0);
			
			// Passes the stored prefix, or an empty string if none has been saved yet.
			getData(urlPreferences.getString("url_pre", ""));
			break;
		}
	}

	private void getData(String url_pre){
		
		// Empty or whitespace-only input shows a toast and sends no request.
		if(searchEdt.getText().toString().trim().length() == 0){
			Toast.makeText(getApplicationContext(), "请输入搜索条件", Toast.LENGTH_SHORT).show();
		}else{

			// One dialog is created lazily and reused by later searches and the retry.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			
			String userid = Tool.getStringShared(getApplicationContext(), "userId");
			// A guest id is generated once from a random UUID and saved as "youkeid", so later
			// guest searches send the same id.
			if(TextUtils.isEmpty(userid)){    //如果用户id是null，则进行游客测试
				String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");

				if(youkeid.length() == 0){
					UUID uuid = UUID.randomUUID();
					userid = uuid + "";
					Tool.setStringShared(getApplicationContext(), "youkeid", userid);
				}else{
					userid = youkeid;
				}
			}
			String url = "";
			
			// Business, goods and seek_help also set the "ac" action, while project sets none.
			// Activity uses Contant.GYHDLB without the prefix, so a URL switch does not change its
			// address.
			if(tag.equals("business")){
				map.put("ac", "business");
				url = url_pre + Contant.BUSINESS;
			}else if(tag.equals("goods")){
				url = url_pre + Contant.COMMODITY_CLASSIFY;
				map.put("ac", "consumptiongoods");
			}else if(tag.equals("project")){
				url = url_pre + Contant.PROJECT_LIST;
			}else if(tag.equals("activity")){
				url = Contant.GYHDLB;
			}else if(tag.equals("seek_help")){
				url = url_pre + Contant.SEEK_HELP;
				map.put("ac", "projectlist");
			}
			
			map.put("charityId", Contant.organizationId);
			map.put("userId", userid);
			try {
				// The trimmed keyword is URL-encoded as UTF-8, which Java always supports, so the
				// catch is not expected to run.
				map.put("searchkey", URLEncoder.encode(searchEdt.getText().toString().trim(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// The signature is the MD5 of the organization id, user id and key joined together.
			// For activity the first two swap places: with organization "A" and user "u", it
			// hashes "Au" plus the key, but "uA" plus the key for activity.
			String md5 = Contant.organizationId+userid+Contant.MD5KEY;  //md5加密
			if(tag.equals("activity")){
				md5 = userid+Contant.organizationId+Contant.MD5KEY;
			}
			md5 = Tool.MD5(md5);
			
			map.put("md5", md5);

			postParameter(Tool.getUrl(url, map), this);
			System.out.println("search_url=="+Tool.getUrl(url, map));
		}
	}
	
	/**
	 * 解析Json
	 * @param json
	 */
	private  void praseJson(String json){
		try {
			JSONObject jsonA = new JSONObject(json);
			// The server's "success" field is compared as the string "true"; anything else shows
			// its "message".
			if(jsonA.getString("success").equals("true")){
				if(tag.equals("business")){
					// Parse mode per category: project 1, goods 2, business 3, activity 4,
					// seek_help 5.
					list = JsonUtils.getSearchResult(json,3);
				}else if(tag.equals("goods")){
					list = JsonUtils.getSearchResult(json,2);
				}else if(tag.equals("project")){
					list = JsonUtils.getSearchResult(json,1);
				}else if(tag.equals("activity")){
					list = JsonUtils.getSearchResult(json,4);
				}else if(tag.equals("seek_help")){
					list = JsonUtils.getSearchResult(json,5);
				}
				
				// An empty result shows the server message, but the adapter is still updated
				// below, so earlier results are cleared.
				if(list.size() == 0){
					Toast.makeText(getApplicationContext(), jsonA.getString("message"),
							Toast.LENGTH_SHORT).show();
				}

				// Flags are rebuilt as one "0" per new item so that getView's index lookup matches
				// the new list.
				listString.clear();
				for(int i = 0; i < list.size(); i++){
					listString.add("0");
				}

				adapter.setList(list);
				// A fresh view cache is needed because cached rows still show the old results;
				// reusing them would display stale titles and images.
				HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
				adapter.setHashMap(hashMap);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(getApplicationContext(), jsonA.getString("message"),
						Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postParameter(String url, Context context) { // 进行网络请求
		
		// Without a network, the dialog shown by getData is dismissed and no request is sent.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),Toast.LENGTH_SHORT).show();
			cancle(dialog, SearchActivity.this);
		} else {
			get4_0(url, context);
		}
	}

	private void get4_0(String url, Context context) {
		// One request queue is created on the first search and reused by later searches.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Removes "&nbsp;" from the response text before parsing.
						String detailsJson = response.toString().replace("&nbsp;", "");
						praseJson(detailsJson);
						cancle(dialog, SearchActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The first error switches "url_pre" between Contant.URL and Contant.URL_
						// and calls getData again with the new prefix. Later errors show a failure
						// toast and close the dialog.
						if(flag_integer == 0){
							flag_integer ++;
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							// commit writes the change before the next line reads the prefix back,
							// so the retry uses the switched value.
							urlEditor.commit();
							System.out.println(urlPreferences.getString("url_pre", ""));
							
							getData(urlPreferences.getString("url_pre", ""));
						}else{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog, SearchActivity.this);
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops pending requests so that no callback touches this activity after it is destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}
	
	/**
	 * Keeps one inflated row per position in hashMap rather than recycling convertView, so each
	 * position is inflated once per result set.
	 */
	class SearchListAdapter extends BaseAdapter {

		private List<SearchResultVo> list = new ArrayList<SearchResultVo>();
		private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private LayoutInflater mInflater;

		public SearchListAdapter(Context mContext, List<SearchResultVo> list){
			this.mInflater = LayoutInflater.from(mContext);
			this.list = list;
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}
		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}
		public List<SearchResultVo> getList() {
			return list;
		}
		public void setList(List<SearchResultVo> list) {
			this.list = list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			
			// Looks up the cached row for this position and ignores convertView.
			View v = hashMap.get(position);
			ViewHolder holder;
			if (v == null) {
				holder = new ViewHolder();
				v = mInflater.inflate(R.layout.search_item, parent, false);
				holder.llt = (LinearLayout)v.findViewById(R.id.search_item_llt);
				holder.pic_iv = (ImageView) v.findViewById(R.id.pic_iv);
				holder.title_tv = (TextView) v.findViewById(R.id.title_tv);
				holder.data_tv = (TextView) v.findViewById(R.id.data_tv);
				holder.content_tv = (TextView) v.findViewById(R.id.content_tv);
				
				// Image width is 40% of the screen width minus 38dp, and height keeps 4:3. For
				// example, with a 1080px screen and 38dp equal to 100px, the width is
				// (1080-100)*0.4=392px and the height is 392/(4/3)=294px.
				double widths = (screenWidth - Tool.dip2px(SearchActivity.this, 38)) * 0.4;  //传入宽度

				width = (int) widths;
				double heights = widths / (4.0/3.0);   //传入高度

				android.widget.LinearLayout.LayoutParams imagebtn_params = new android.widget.LinearLayout.LayoutParams(
						android.widget.LinearLayout.LayoutParams.FILL_PARENT,
						android.widget.LinearLayout.LayoutParams.FILL_PARENT);
				imagebtn_params.height = (int) heights;
				imagebtn_params.width = width;
				holder.pic_iv.setLayoutParams(imagebtn_params);
				
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}

			// The image loads only on the first draw of this position; later draws reuse the
			// cached view, which already shows it.
			if(listString.get(position).equals("0")){
				listString.remove(position);
				listString.add(position, "1");
				imageLoader.displayImage(list.get(position).getPicUrl(), holder.pic_iv, options, animateFirstListener);
			}
			holder.title_tv.setText(list.get(position).getTitle());

			// Business and goods rows show the first entry of wayList as the donation method, or
			// blank text if the list is empty. Seek_help rows set only the title.
			if(tag.equals("business")){
				if(list.get(position).getWayList().size() > 0){
					for(int i = 0; i < list.get(position).getWayList().size(); i++){
						holder.content_tv.setText("捐赠方式："+list.get(position).getWayList().get(0));
					}
				}else{
					holder.content_tv.setText("");
				}
				holder.data_tv.setText("捐赠总额："+list.get(position).getEnterpriseDonations()+"元");
			}else if(tag.equals("goods")){
				if(list.get(position).getWayList().size() > 0){
					for(int i = 0; i < list.get(position).getWayList().size(); i++){
						holder.content_tv.setText("捐赠方式："+list.get(position).getWayList().get(0));
					}
				}else{
					holder.content_tv.setText("");
				}
				holder.data_tv.setText("捐赠总额："+list.get(position).getGoodsDonations()+"元");
			}else if(tag.equals("project")){
				holder.data_tv.setText("已募善款："+list.get(position).getProjectDonateAmount()+"元");
				holder.content_tv.setText(list.get(position).getContent());
			}else if(tag.equals("activity")){
				holder.data_tv.setText("活动状态："+list.get(position).getActivityState());
				holder.content_tv.setText(list.get(position).getContent());
			}
			// Stores the row so that later calls for this position return the same view.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, v);
			}
			return v;
		}

		class ViewHolder {
			
			LinearLayout llt;
			ImageView pic_iv;
			TextView title_tv;
			TextView data_tv;
			TextView content_tv;
		}
	}
}
