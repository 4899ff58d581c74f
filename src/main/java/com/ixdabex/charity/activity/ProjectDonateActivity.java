/*
 * Shows a paged list of donation projects fetched with Volley, with two drop-down popups: one
 * filters by category and one sets the sort order. onCreate reads the saved server base URL and
 * city from SharedPreferences, then starts a category request (tag 1) and a first-page list
 * request (tag 2). Responses come back through get4_0's listener, which dispatches by tag to the
 * parse methods; these fill `list` or `projectList` and refresh the adapter. The query map built
 * by getData is kept in a field, so load-more paging and retries reuse the last chosen category,
 * sort and city. On a failed request the base URL may be switched and the request re-sent, at most
 * twice over the activity's life.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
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
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.ProjectDonateVo;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow;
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

/**
 * 项目捐赠页面 
 * 含有popupwindow
 */
public class ProjectDonateActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	
	/**
	 * Pull-to-load-more list. It has a header row, so a click position is one more than the
	 * projectList index.
	 */
	private XListView dragListView=null;
	private ListAdapter adapter=null;

	/**
	 * One popup object serves both the category and the sort menu; concernOrClassify records which
	 * one is showing.
	 */
	private ClassifyPopupWindow popWindow=null;
	
	private Intent myintent=null;
	/**
	 * Category entries with "name" and "id". praseClassifyJson replaces this list and puts a "全部"
	 * entry with an empty id at index 0.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	/**
	 * Fixed sort options. Their positions 0, 1 and 2 are the index_class1 values that getData
	 * turns into the order parameter.
	 */
	private List<Map<String, String>> list1 = new ArrayList<Map<String,String>>();
	private ProgressDialog dialog=null;
	private RequestQueue requestQueue=null;
	/**
	 * True while a tag-2 list request is in flight. A tag-1 response then leaves the shared
	 * progress dialog open for the list response to close.
	 */
	private boolean listLoading=false;
	/**
	 * Empty by default, which is the same id as the "全部" entry.
	 */
	private String categoryId="";
	/**
	 * Backing data of the adapter. A first-page load replaces it and a load-more appends to it.
	 */
	private List<ProjectDonateVo> projectList=new ArrayList<ProjectDonateVo>();
	
	/**
	 * Row index that the donate-button handlers and the follow/collect parsers act on.
	 */
	private int selectPosition=0;
	private int width=0;
	/**
	 * Must hold one flag per projectList entry. "0" means the image has not been requested yet and
	 * "1" means it has; praseDataJson rebuilds it after every non-empty page.
	 */
	private List<String> listString=new ArrayList<String>();//标识需要取哪条数据下载图片
	/**
	 * Category positions 3 and 4 change both the row-click target and which count a row shows.
	 */
	private int index_class=0,index_class1=0;//标识用户选择的是哪一条数据
	/**
	 * Shared query parameters. getData fills them, and onLoadMore and the error retry reuse them
	 * as they stand.
	 */
	private Map<String,String> map=new HashMap<String,String>();
	/**
	 * 1-based page number. getData and getClassify reset it to 1, onLoadMore increments it, and
	 * postParameter decrements it when there is no network.
	 */
	private int pageIndex=1;
	/**
	 * Rows requested per page.
	 */
	private int pageSize=18;
	private String locationCity;//记录当前城市
	/**用户偏好设置*/
	private SharedPreferences preferences;
	private LinearLayout flLayout,gzdLayout;
	private SharedPreferences cityPreferences;
	private TextView gzd_tv;
/**
 * Either "Classify" or "concern". onClick sets it before showing a popup and onItemClick reads it.
 */
private String concernOrClassify;
/**
 * Holds the server base URL under "url_pre"; the error handler rewrites it.
 */
private SharedPreferences urlPreferences;
private SharedPreferences.Editor urlEditor;
/**
 * Counts failures that the error handler has handled. The shown code never resets it, so retries
 * are limited per activity instance.
 */
private int flag_integer=0;
/**
 * Width of the category bar, measured once after the first layout and used as the popup width.
 */
private int popWidth;//popupwindow的宽

private TextView no_project;

/**Dialog*/
private Dialog isLoginDialog;
private Button warm_login,warm_jump;
private ImageView warm_end;

/**
 * Screen width in pixels, used to size row images.
 */
private int screenWidth;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdonate);
		// Registers with AppManager; onDestroy removes this activity again.
		AppManager.getAppManager().addActivity(this);
		// 获取当前机器的分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		gzd_tv=(TextView)findViewById(R.id.gzd_tv);
		gzd_tv.setText("排序");//默认显示为排序
		cityPreferences=getSharedPreferences("cityName", MODE_PRIVATE);
		locationCity=cityPreferences.getString("locationCity", "");//获取当前城市
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		urlPreferences=getSharedPreferences("url_flag",MODE_PRIVATE);
		urlEditor=urlPreferences.edit();
		// Must run before getData, because it creates dragListView and the adapter that
		// praseDataJson updates. It also starts the category request, so two requests share the
		// one progress dialog.
		findViewById();
		//默认加载
		getData(urlPreferences.getString("url_pre", ""),categoryId);
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView top_title=(TextView)findViewById(R.id.top_title);
		top_title.setText("直接捐");
		ImageView top_back=(ImageView)findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		// Header taps go to this activity's onClick. Popup item taps go to its onItemClick.
		top_back.setOnClickListener(this);
		ImageView top_right=(ImageView)findViewById(R.id.top_right);
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
		top_right.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_title));
		ImageView search_iv=(ImageView)findViewById(R.id.search_iv);
		search_iv.setOnClickListener(this);
		
		
		no_project=(TextView)findViewById(R.id.no_project);
		
		
		
		
		flLayout=(LinearLayout)findViewById(R.id.flLayout);
		gzdLayout=(LinearLayout)findViewById(R.id.gzdLayout);
		
		// Reads flLayout's width after the first layout pass. The listener removes itself, so
		// popWidth is set once.
		ViewTreeObserver vto2 = flLayout.getViewTreeObserver(); 
	    vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
	        @Override 
	        public void onGlobalLayout() { 
	        	flLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
	        	popWidth=flLayout.getWidth(); 
	        } 
	    }); 
	    
	    
		flLayout.setOnClickListener(this);
		gzdLayout.setOnClickListener(this);
		
		dragListView=(XListView)findViewById(R.id.draglistview);
		// Only load-more is enabled; onRefresh does nothing.
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(false);
		adapter=new ListAdapter(this);
		dragListView.setAdapter(adapter);
		
		
		// 加载listener
		dragListView.setXListViewListener(new XListView.IXListViewListener(){

			public void onRefresh() {
				
			}

			
			@Override
			public void onLoadMore() {//加载更多
				System.out.println("onLoadMore-----");
				// Increments first, then builds the URL from the shared map, so the next page
				// keeps the last category, sort and city. Example: after a first page, the first
				// pull sends pageIndex=2&pageSize=18.
				pageIndex++;
				String transFalse=Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PROJECT_LIST, map)+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
				
				// Type 1 makes praseDataJson append instead of replace.
				postParameter(transFalse,getApplicationContext(),2,1);
			}
			
		});
		
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picks the detail screen. Project type "1" or category position 3 opens
				// FundDetailActivity with categoryId "1". Type "2" or position 4 opens it with
				// "2". Type "0" or "3", or positions 0 to 2, open ProjectDonateDetailsActivity.
				// The checks run in order, so a type "1" project opens as "1" even under category
				// position 4. If no case matches, nothing opens.
				if(position!=0){//列表带有头部，位置需减一
				if(projectList.get(position-1).getProjecttype().equals("1")||projectList.get(position-1).getProjecttype()=="1"||index_class==3){//公募型跳转公募详情页
					myintent=new Intent();
					myintent.putExtra("categoryId", "1");
					myintent.putExtra("id", projectList.get(position-1).getProjectID());
					myintent.setClass(ProjectDonateActivity.this, FundDetailActivity.class);
					enterActivity(myintent);
				}else if(projectList.get(position-1).getProjecttype().equals("2")||projectList.get(position-1).getProjecttype()=="2"||index_class==4){//知名基金型跳转知名基金详情页
					myintent=new Intent();
					myintent.putExtra("categoryId", "2");
					myintent.putExtra("id", projectList.get(position-1).getProjectID());
					myintent.setClass(ProjectDonateActivity.this, FundDetailActivity.class);
					enterActivity(myintent);
				}else if(projectList.get(position-1).getProjecttype().equals("0")||projectList.get(position-1).getProjecttype().equals("3")||index_class==0||index_class==1||index_class==2){//直接捐
					myintent=new Intent();
					myintent.putExtra("categoryId", "0");
					myintent.putExtra("id", projectList.get(position-1).getProjectID());
					myintent.setClass(ProjectDonateActivity.this, ProjectDonateDetailsActivity.class);
					enterActivity(myintent);
				}
				}
			}
			
			});
		
		getClassify(urlPreferences.getString("url_pre", ""));
		
		
		Map<String, String> map_=new HashMap<String, String>();
		map_.put("name", "默认");
		
		Map<String, String> map2_=new HashMap<String, String>();
		map2_.put("name", "已募善款");
		
		Map<String, String> map3_=new HashMap<String, String>();
		map3_.put("name", "参与人次");
		
		// The order must match getData's mapping of index_class1: 0 is Default, 1 is dm_1 and 2 is
		// dc_1.
		list1.add(0, map_);
		list1.add(1, map2_);
		list1.add(2, map3_);
		
	}

	/**获取分类集合，并显示在popupwindow当中*/
	private void getClassify(String url_pre){

		//弹出加载圈
		if (dialog==null) {
			// The same dialog is created lazily and shared by every request.
			dialog=new ProgressDialog(ProjectDonateActivity.this);
		}
		show(dialog, ProjectDonateActivity.this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map=new HashMap<String,String>();
		// Uses the logged-in userId when there is one. Otherwise it uses the stored visitor id
		// "youkeid", or creates a random UUID and saves it as youkeid so that later requests send
		// the same id.
		String userId=Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userId)) {
			userId=Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userId.length()==0) {
				userId=UUID.randomUUID()+"";
				Tool.setStringShared(getApplicationContext(), "youkeid", userId);
			}
		}
		map.put("userId", userId);
		map.put("charityId",Contant.organizationId);
		// The signature is the MD5 of organizationId, userId and MD5KEY joined in that order.
		String mds=Contant.organizationId+userId+Contant.MD5KEY;
		mds=Tool.MD5(mds);
		map.put("md5", mds);
		
		pageIndex=1;
		String urlFalse=Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PROJECT_CLASSIFY, map)+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
		
		
		// Tag 1 routes the response to praseClassifyJson.
		postParameter(urlFalse,ProjectDonateActivity.this,1,0);
		System.out.println("获取分类url=="+Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PROJECT_CLASSIFY, map)+"&pageIndex="+pageIndex+"&pageSize="+pageSize);

	}
/**解析分类json字段*/
	private void praseClassifyJson(String json){
		try {
			// success is compared as the string "true".
			JSONObject jsonA=new JSONObject(json);
			String success=jsonA.getString("success");
			if (success.equals("true")) {
				
				// The prepended "全部" entry lets popup position 0 send an empty categoryId.
				list=JsonUtils.getXmClassify(json);

				Map<String, String> map=new HashMap<String,String>();
				map.put("name", "全部");
				map.put("id", "");
				list.add(0, map);
				if (list.size()==0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_exception), Toast.LENGTH_SHORT).show();
					exitActivity();
				}
				

			}else {
				// On failure it shows the server message and closes the dialog.
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				cancle(dialog, ProjectDonateActivity.this);
				
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	/**获取项目列表*/
	private void getData(String url_pre,String categoryId){
		//弹出加载圈
				if (dialog==null) {
					dialog=new ProgressDialog(ProjectDonateActivity.this);
				}
				show(dialog, ProjectDonateActivity.this, getResources().getString(R.string.get_data_ing));
				
				
			
				
		String userId=Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userId)) {
			userId=Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userId.length()==0) {
				userId=UUID.randomUUID()+"";
				Tool.setStringShared(getApplicationContext(), "youkeid", userId);
			}
		}
		// Writes into the field map rather than a local one, so load-more and retries reuse these
		// values.
		map.put("charityId",Contant.organizationId);
		map.put("userId", userId);
		map.put("categoryId", categoryId);
		String loc=locationCity;
		try {
			// The city is URL-encoded as UTF-8. If that throws, the raw name stays in loc.
			loc=URLEncoder.encode(loc,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		map.put("city", loc);
		// Maps the sort position to an order code. Any other index leaves the previous order value
		// in the map.
		if (index_class1==0) {//默认
			map.put("order", "Default");
		}else if (index_class1==1) {//已募善款
			map.put("order", "dm_1");
		}else if (index_class1==2) {//参与人次
			map.put("order", "dc_1");
		}
		String mds=Contant.organizationId+userId+Contant.MD5KEY;
		mds=Tool.MD5(mds);
		map.put("md5", mds);
		
		pageIndex=1;
		//0,第一次加载；1，加载更多
		String urlFalse=Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PROJECT_LIST, map)+"&pageIndex="+pageIndex+"&pageSize="+pageSize;
		// Tag 2 with type 0 means a first-page load that replaces projectList.
		postParameter(urlFalse,ProjectDonateActivity.this,2,0);
		System.out.println("列表详情=="+Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PROJECT_LIST, map)+"&pageIndex="+pageIndex+"&pageSize="+pageSize);

	}
	/**解析列表详情Json*/
	private void praseDataJson(String json,int type){
	
		try {
			JSONObject jsonO=new JSONObject(json);
			String success=jsonO.getString("success");
			if (success.equals("true")) {
				List<ProjectDonateVo> tempList=new ArrayList<ProjectDonateVo>();
				tempList=JsonUtils.getProjectDonate(json);
				// clear() empties the old list object before projectList is pointed at the newly
				// parsed one.
				if (type==0) {//0，第一次加载数据
					
					projectList.clear();
					projectList=tempList;
					dragListView.setPullLoadEnable(true);
					
				}else if(type==1){//加载更多

					projectList.addAll(tempList);
					
				}
				
				// After a non-empty page, every entry, not only the new ones, is flagged "0", and
				// the adapter gets an empty view cache. All rows are therefore re-inflated and all
				// images requested again. Example: after two pages of 18, listString holds 36 "0"
				// flags.
				if (tempList!=null&&tempList.size()>0) {
					listString.clear();
					for (int i = 0; i < projectList.size(); i++) {
						listString.add("0");
					}
		
					HashMap<Integer, View> hashMap=new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					adapter.notifyDataSetChanged();
					
					no_project.setVisibility(View.GONE);
					dragListView.setVisibility(View.VISIBLE);
					onLoad();
				} else {//当数据为空的时候，展示提示信息；当加载更多的时候不处理
					// pageIndex 1 means the first page came back empty, so the server message
					// replaces the list. For a later empty page only load-more is stopped.
					if (pageIndex==1) {
						no_project.setVisibility(View.VISIBLE);
						no_project.setText(jsonO.getString("message"));
						dragListView.setVisibility(View.GONE);
					}
					
					// Load-more stays off until a type-0 load succeeds again.
					dragListView.setPullLoadEnable(false);
					adapter.notifyDataSetChanged();
					onLoadNoMore();
				}
			}else {//接口返回失败时执行else内的代码
				// When success is not "true", both pull actions are turned off.
				adapter.notifyDataSetChanged();
				dragListView.setPullLoadEnable(false);
				dragListView.setPullRefreshEnable(false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void praseGz(String json){
		try {
			JSONObject jsonA=new JSONObject(json);
			String success=jsonA.getString("success");
			if (success.equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				// Toggles the follow flag of the selected row: "1" becomes "0" and any other value
				// becomes "1". The server message is shown either way.
				if (projectList.get(selectPosition).getIsfollowed().equals("1")) {
					projectList.get(selectPosition).setIsfollowed("0");
				}else {
					projectList.get(selectPosition).setIsfollowed("1");
				}
				
				adapter.notifyDataSetChanged();
			}else {
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	private void praseShoucang(String json){
		try {
			JSONObject jsonA=new JSONObject(json);
			String success=jsonA.getString("success");
			if (success.equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				// Same toggle as praseGz, applied to the collected flag.
				if (projectList.get(selectPosition).getIscollected().equals("1")) {
					projectList.get(selectPosition).setIscollected("0");
				}else {
					projectList.get(selectPosition).setIscollected("1");
				}
				
				adapter.notifyDataSetChanged();
			}else {
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
	
	
	private void postParameter(String url,Context context,int tag,final int type){
		// With no network it shows a toast, closes the dialog and decrements pageIndex. For a
		// load-more this undoes onLoadMore's increment, e.g. 2 goes back to 1, so the same page is
		// asked for next time.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
	    	cancle(dialog,ProjectDonateActivity.this);
	    	pageIndex=pageIndex-1;
		}else {
			get4_0(url, context, tag, type);
		}
	}
	/**4.0 volley*/
	private void get4_0(String url,Context context,final int tag,final int type){

		// One Volley queue is built on the first call and reused. It is a POST with no body, so all parameters
		// travel in the query string built by the caller.
		if (requestQueue==null) {
			requestQueue=Volley.newRequestQueue(context);
		}
		// Volley delivers both callbacks on the main thread, so the parse methods can update
		// views. tag and type are final so each callback knows which request it answers.
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {
				
					// tag picks the parser. Tag 1 leaves the progress dialog up on success
					// while a list request (tag 2) is pending, because that request is the one
					// that closes it.
					if (tag==1) {
						praseClassifyJson(arg0.toString());
						if (!listLoading) {
							cancle(dialog,ProjectDonateActivity.this);
						}
					}else if (tag==2) {
						// Cleared before parsing. type is passed on so praseDataJson knows whether
						// to replace or append.
						listLoading=false;
						praseDataJson(arg0.toString(),type);
						cancle(dialog,ProjectDonateActivity.this);
					}else if (tag==3) {
						// Tags 3 and 4 toggle the follow and collect flags of the row at
						// selectPosition.
						praseGz(arg0.toString());
						cancle(dialog,ProjectDonateActivity.this);
					}else if (tag==4) {
						praseShoucang(arg0.toString());
						cancle(dialog,ProjectDonateActivity.this);
					}
					
				
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {				
				System.out.println("项目出错啦。。。。"+arg0.toString());
				// Clearing the flag lets a later tag-1 response close the dialog.
				if (tag==2) {
					listLoading=false;
				}
				System.out.println("onErrorResponse_tag=="+tag);
				System.out.println("flag_integer=="+flag_integer);
				// Only the first failure changes the base URL. Contant.URL becomes Contant.URL_,
				// and any other value, including the empty default, becomes Contant.URL. commit()
				// saves it before the retry reads it back.
				if (flag_integer==0) {
					if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
						urlEditor.putString("url_pre", Contant.URL_);
					}else {
						urlEditor.putString("url_pre", Contant.URL);
						
					}
					
					urlEditor.commit();
				}
				
				
				// flag_integer 0 or 1 triggers a retry and an increment, so the first two failures
				// retry and the third gives up. A retried tag 1 calls getClassify, and a
				// first-page tag 2 calls getData, which rebuilds the map. A load-more re-sends the
				// current pageIndex with the shared map. Tags 3 and 4 are counted but not re-sent.
				if (flag_integer==0||flag_integer==1) {
					flag_integer++;
					System.out.println("tag=="+tag);
					if (tag==1) {
						getClassify(urlPreferences.getString("url_pre", ""));
					}else if (tag==2) {
						if (type==1) {
							postParameter(Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PROJECT_LIST, map)+"&pageIndex="+pageIndex+"&pageSize="+pageSize,getApplicationContext(),2,1);
						}else {
							getData(urlPreferences.getString("url_pre", ""), categoryId);
						}
					}
				}else {
					dragListView.setPullLoadEnable(false);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
					cancle(dialog);
				}
			}
		});
	
		
		// Set just before queuing, so a tag-1 response that arrives earlier still sees the list
		// request as pending.
		if (tag==2) {
			listLoading=true;
		}
		requestQueue.add(jsonObjectRequest);
	}
	
		@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			intent.setClass(this, SearchActivity.class);
			// Opens search with categoryId "0" and classify "project".
			intent.putExtra("categoryId", "0");
			intent.putExtra("classify", "project");
			enterActivity(intent);
			break;
		case R.id.flLayout://分类
			// Set before the popup is built so that onItemClick applies the choice to the category
			// list.
			concernOrClassify="Classify";
			// A new popup is built on each tap from the current list and the measured popWidth;
			// setIndex marks the current choice.
			popWindow=new ClassifyPopupWindow(ProjectDonateActivity.this,this,list,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class);
			break;
		case R.id.gzdLayout://排序
			concernOrClassify="concern";
			// Sort popup built from the three fixed entries, marked at index_class1.
			popWindow=new ClassifyPopupWindow(ProjectDonateActivity.this,this,list1,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class1);
			break;
		
		
		default:
			break;
		}
	}

	protected LayoutAnimationController getAnimationController() {
        // Builds a list layout animation. Each child fades from 0 to 1 while sliding from one own
        // height above into place over 300 ms. With a delay of 0.5, each child starts 150 ms after
        // the previous one, in normal order.
        int duration=300;
        AnimationSet set=new AnimationSet(true);
        
        Animation animation=new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        
        animation=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF,
                0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);
        
        LayoutAnimationController lAC=new LayoutAnimationController(set, 0.5f);
        lAC.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return lAC;
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position,
			long id) {

		
			// Applies the popup choice, then reloads page 1 through getData, which rebuilds the
			// shared map. Example: picking "参与人次" (position 2) in the sort popup sends order=dc_1.
			if (concernOrClassify.equals("Classify")) {
				index_class=position;
				popWindow.setIndex(index_class);
				categoryId=list.get(position).get("id");
				System.out.println("onItemClick_categoryId=="+categoryId);
				// getData reads index_class1 for the order code, so a new category always starts
				// with the Default order.
				index_class1=0;//此处一定要归零
				popWindow.setIndex(index_class1);
			}else if (concernOrClassify.equals("concern")) {
				index_class1=position;
				popWindow.setIndex(index_class1);
			}
			
			// Dismissed and cleared; onClick builds a fresh popup next time.
			if (popWindow!=null) {
				popWindow.dismiss();
				popWindow=null;
			}
		
		
		

		//弹出加载圈
		if (dialog==null) {
			dialog=new ProgressDialog(ProjectDonateActivity.this);
		}
		show(dialog, ProjectDonateActivity.this, getResources().getString(R.string.get_data_ing));
		
		// Scrolls to the top so the new first page is seen from its start.
		dragListView.setSelection(0);//使listview滚动到顶部
		
		
		getData(urlPreferences.getString("url_pre", ""),categoryId);
	}
	
	/**
	 * 停止刷新和加载更多的方法
	 */
	private void onLoad() {
		// Called after a non-empty page.
		dragListView.stopRefresh();
		dragListView.stopLoadMore();
		dragListView.setRefreshTime("刚刚");
	}
	/**
	 * 停止刷新和加载更多的方法
	 */
	private void onLoadNoMore() {
		// Called after an empty page; the footer shows that there is no more data.
		dragListView.stopRefresh();
		dragListView.stopLoadMoreAndNoMore();
		dragListView.setRefreshTime("刚刚");
	}
	/**停止刷新和加载更多的方法，服务器返回错误导致*/
	private void onLoadNoMoreWithError(){
		dragListView.stopRefresh();
		dragListView.stopLoadMoreWithError();
		dragListView.setRefreshTime("刚刚");
		
	}
/**Adapter*/
class ListAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	/**
	 * Caches one row View per position. getView looks rows up here and never uses convertView, so
	 * each position keeps its own inflated row until praseDataJson swaps in an empty map.
	 */
	private HashMap<Integer, View> hashMap=new HashMap<Integer, View>();
	
	public ListAdapter(Context mContext) {
		mInflater = LayoutInflater.from(mContext);
	}

public HashMap<Integer, View> getHashMap() {
		return hashMap;
	}


	public void setHashMap(HashMap<Integer, View> hashMap) {
		this.hashMap = hashMap;
	}
	@Override
	public int getCount() {
		// Reads projectList live, so a new list or appended items show after notifyDataSetChanged.
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The view is found by position, not by convertView.
		View mView=hashMap.get(position);
	    ViewHolder holder=null;
		
		if (mView==null) {
			holder=new ViewHolder();
			mView=mInflater.inflate(R.layout.projectdonate_item, null);
			holder.wyjkBtn=(Button)mView.findViewById(R.id.wyjk_btn);
			holder.pic_iv=(ImageView)mView.findViewById(R.id.picture_iv);
			holder.money_tv=(TextView)mView.findViewById(R.id.money_tv);
			holder.donate_peoplesum_tv=(TextView)mView.findViewById(R.id.donate_peoplesum_tv);
			
			holder.project_item_title= (TextView)mView.findViewById(R.id.project_item_title);
			
			// The image is the screen width minus 10dp, with a 4:3 height. Example: on a
			// 1080-pixel screen at density 3, 10dp is 30px, so the image is 1050 by 787 pixels.
			width=screenWidth-Tool.dip2px(ProjectDonateActivity.this, 10);
			double heights=(double)width/(double)(4.00/3.00);
			RelativeLayout.LayoutParams imagebtn_params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imagebtn_params.height=(int)heights;
			imagebtn_params.width=width;
			holder.pic_iv.setLayoutParams(imagebtn_params);
			
			// The holder is stored on the row so that cached rows skip the lookups.
			mView.setTag(holder);
		}else {
			holder=(ViewHolder)mView.getTag();
		}
		
		
		/**赋值*/
		if (projectList.get(position).getProjectstatus().equals("3")) {//已结束
			holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate_end));
			holder.wyjkBtn.setText("募捐结束");
		}else {
			holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate));
			holder.wyjkBtn.setText("我要捐赠");
			// Uses the isLogining preference. Without a login it shows a prompt dialog: login
			// opens LoginActivity with the project fields, skip goes straight to MyDonateActivity,
			// and close only dismisses. With a login it opens MyDonateActivity with isdetail
			// false. Every path sets selectPosition first.
			holder.wyjkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!preferences.getBoolean("isLogining", false)) {
						System.out.println("用户没有登录,弹出dialog");
						MyDialog myDialog=new MyDialog();
						isLoginDialog=myDialog.isLoginDialog(ProjectDonateActivity.this);
						isLoginDialog.show();
						warm_login=(Button)isLoginDialog.findViewById(R.id.warm_login);
						warm_jump=(Button)isLoginDialog.findViewById(R.id.warm_cancle);
						warm_end=(ImageView)isLoginDialog.findViewById(R.id.warm_end);
						warm_login.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								isLoginDialog.dismiss();
								selectPosition=position;
								Intent i=new Intent();
								i.putExtra("flag", true);
								i.putExtra("from", "project");
								i.setClass(getApplicationContext(), LoginActivity.class);
								// CLEAR_TOP, so an existing LoginActivity instance on the back
								// stack is brought forward.
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								i.putExtra("id", projectList.get(selectPosition).getProjectID());
								i.putExtra("projectimage", projectList.get(selectPosition).getProjectPhoto());
								i.putExtra("projectname", projectList.get(selectPosition).getProjectName());
								i.putExtra("charityID", projectList.get(selectPosition).getCharityID());
								enterActivity(i);
							}

						});
						warm_jump.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								isLoginDialog.dismiss();
								// Status is checked again so that an ended project never opens the
								// donate screen.
								if (!projectList.get(position).getProjectstatus().equals("3")) {
									
									selectPosition=position;
									Intent intent=new Intent();
									intent.setClass(ProjectDonateActivity.this, MyDonateActivity.class);
									intent.putExtra("id", projectList.get(selectPosition).getProjectID());
									intent.putExtra("projectimage", projectList.get(selectPosition).getProjectPhoto());
									intent.putExtra("projectname", projectList.get(selectPosition).getProjectName());
									intent.putExtra("charityID", projectList.get(selectPosition).getCharityID());
									
									enterActivity(intent);
								}
							}

						});
						warm_end.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								isLoginDialog.dismiss();
							}

						});
						
					}else {
						System.out.println("用户已经登录,跳转");
						if (!projectList.get(position).getProjectstatus().equals("3")) {
							
							selectPosition=position;
							Intent intent=new Intent();
							intent.setClass(ProjectDonateActivity.this, MyDonateActivity.class);
							intent.putExtra("id", projectList.get(selectPosition).getProjectID());
							intent.putExtra("projectimage", projectList.get(selectPosition).getProjectPhoto());
							intent.putExtra("projectname", projectList.get(selectPosition).getProjectName());
							intent.putExtra("isdetail", false);
							intent.putExtra("charityID", projectList.get(selectPosition).getCharityID());
							System.out.println();
							enterActivity(intent);
						}
					}
				}
			});
		}
		
		holder.project_item_title.setText(projectList.get(position).getProjectName());
		// Amount is shown with "元" and count with "次".
		holder.money_tv.setText(projectList.get(position).getProjectDonateAmount()+"元");
		holder.donate_peoplesum_tv.setText(projectList.get(position).getProjectDonateNumber()+"次");
		
		// Category positions 3 and 4 show the fund donation count instead.
		if (index_class==3||index_class==4) {//公募捐款，知名基金会排序
			holder.donate_peoplesum_tv.setText(projectList.get(position).getFundDonateNumber()+"次");
		}
		
		// Each image is requested once per rebuild of listString; later getView calls for the same
		// row skip the load.
		if (listString.get(position).equals("0")) {
			listString.set(position, "1");
			imageLoader.displayImage(projectList.get(position).getProjectPhoto(), holder.pic_iv, options, animateFirstListener);
		}
		
		

		// The row is stored on first display so that later calls return the same View.
		if (!hashMap.containsKey(position)) {
			hashMap.put(position, mView);//显示了，就put进去了
		}
		
		return mView;
	}

	/**
	 * Holds a row's child views so cached rows skip findViewById.
	 */
	class ViewHolder{
		ImageView pic_iv;
		TextView project_item_content;
		TextView donate_peoplesum_tv;
		TextView money_tv;
		Button wyjkBtn;
		TextView project_item_title;
		
	}
	
}
@Override
public void onDestroy() {
	super.onDestroy();
	// Wrapped in try so that a null or already detached dialog doesn't stop the queue shutdown and
	// the AppManager removal.
	try {
		dialog.dismiss();
	} catch (Exception e) {
		e.printStackTrace();
	}
	if (requestQueue!=null) {
		// Stops the queue so that no callback runs after the activity is gone.
		requestQueue.stop();
	}
	AppManager.getAppManager().finishActivity(this);
}

}
