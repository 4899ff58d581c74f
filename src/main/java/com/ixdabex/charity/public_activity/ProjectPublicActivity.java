/*
 * Shows a paged, filterable list of charity activities that it fetches from a server with Volley
 * POST requests and renders through the inner ListAdapter. getData builds the query in the shared
 * map, resets to page 1 and sends it; onLoadMore sends the same query with the next pageIndex;
 * praseDataJson then replaces or extends projectList, which the adapter reads directly. The two
 * filter bars open ClassifyPopupWindow lists, and the activity's own onItemClick stores the choice
 * and reloads. Row taps open detail screens, and the donate button first checks the stored login
 * flag. A failed request switches the stored base URL once and retries.
 */
package com.ixdabex.charity.public_activity;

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
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.charit.bean.ActivityListBean;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AdapterView.OnItemClickListener so that it can receive selections from the filter
 * popups; taps on the activity list itself are handled by a separate anonymous listener.
 */
public class ProjectPublicActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private XListView dragListView = null;
	
	private ListAdapter adapter = null;

	/**
	 * Built anew each time a filter bar is tapped and set to null once a choice is made.
	 */
	private ClassifyPopupWindow popWindow = null;
	private LinearLayout flLayout, gzdLayout;
	/**
	 * Category options, each a map with "name" and "id"; the chosen id becomes activityType.
	 */
	private List<Map<String,String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Order options; position 0 is sent as DESC and position 1 as ASC.
	 */
	private List<Map<String,String>> list1 = new ArrayList<Map<String, String>>();
	private ProgressDialog dialog = null;
	/**
	 * Current category id; "0" is the all-categories entry built in getClassify, and it also
	 * selects how rows are drawn and where taps go.
	 */
	private String activityType = "0";

	private int screenWidth;
	private List<ActivityListBean> projectList = new ArrayList<ActivityListBean>();
	private int width = 0;
	/**
	 * index_class is the selected category position and index_class1 the selected order position;
	 * choosing a category resets the order to 0.
	 */
	private int index_class = 0,index_class1 = 0;
	/**
	 * Query parameters shared by getData and onLoadMore, so that a later page repeats the filter
	 * and signature of the last full reload.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	/**
	 * 1-based page number; getData resets it to 1, onLoadMore increments it, and postParameter
	 * decrements it when there is no network.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;
	/**
	 * Records which popup is open ("Classify" or "concern") so that onItemClick knows which option
	 * list the position refers to.
	 */
	private String concernOrClassify;
	/**
	 * Width of the category bar, measured after the first layout pass and used as the popup width;
	 * it is 0 until then.
	 */
	private int popWidth;
	private TextView no_project;
	private Dialog isLoginDialog;
	private Button warm_login,warm_jump;
	private ImageView warm_end;
	private SharedPreferences preferences,urlPreferences;
	private SharedPreferences cityPreferences;
	private String locationCity;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Counts failed requests that triggered a base-URL switch; nothing here sets it back to 0, so
	 * only the first failure in this activity's lifetime retries.
	 */
	private int flag_integer = 0;
	/**
	 * Created lazily on the first request and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, used by the adapter to size each row's picture.
		screenWidth = dm.widthPixels;
		cityPreferences = getSharedPreferences("cityName",MODE_PRIVATE);
		locationCity = cityPreferences.getString("locationCity", "");
		preferences = getSharedPreferences("preferences",MODE_PRIVATE);
		urlPreferences = getSharedPreferences("url_flag",MODE_PRIVATE);
	    // Editor used by the error handler to write the alternate base URL.
	    urlEditor = urlPreferences.edit();
		// Builds the views and the filter option lists; the first fetch waits until onResume.
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onResume");
		
		// Reloads page 1 each time the screen returns to the foreground, for example after coming
		// back from a detail screen, using whichever base URL is currently stored.
		getData(urlPreferences.getString("url_pre", ""),activityType);
	}
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause");
	}


	@Override
	protected void findViewById() {
		super.findViewById();

		TextView textView = (TextView) findViewById(R.id.top_title);
		textView.setText("爱活动");

		ImageView imgBack = (ImageView) findViewById(R.id.top_back);
		imgBack.setVisibility(View.VISIBLE);
		imgBack.setOnClickListener(this);
		ImageView imgRight = (ImageView) findViewById(R.id.top_right);
		imgRight.setVisibility(View.GONE);
		imgRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_title));
		
		ImageView searchIv =(ImageView)findViewById(R.id.search_iv); 
		searchIv.setOnClickListener(this);

		no_project = (TextView) findViewById(R.id.no_project);
		flLayout = (LinearLayout) findViewById(R.id.flLayout);
		gzdLayout = (LinearLayout) findViewById(R.id.gzdLayout);
		/**
		 * 获取筛选页面的宽度
		 */
		ViewTreeObserver vto2 = flLayout.getViewTreeObserver(); 
		// The listener removes itself on its first call, so the bar width is read once, after the
		// layout has given it a real size.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @Override 
		    public void onGlobalLayout() { 
		        flLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
		        popWidth = flLayout.getWidth();
		    }
		}); 
		flLayout.setOnClickListener(this);
		gzdLayout.setOnClickListener(this);

		dragListView = (XListView) findViewById(R.id.draglistview);
		// Loading more at the bottom is enabled and pull-to-refresh is disabled; the parse step
		// later turns load-more off when a page comes back empty.
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(false);
		adapter = new ListAdapter(this);
		dragListView.setAdapter(adapter);
		dragListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
				System.out.println("onLoadMore-----"+activityType);
				// Asks for the next page with type 1 so the results are appended. For example,
				// after the first page the first load-more requests pageIndex=2&pageSize=18, which
				// is items 19 to 36.
				pageIndex ++;
				String url = Contant.PUBLIC_AC;
				postParameter(Tool.getUrl(urlPreferences.getString("url_pre", "")+url,map)+
						"&pageIndex="+pageIndex+"&pageSize="+pageSize, getApplicationContext(), 2, 1,activityType);
			}
		});
		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position1,long id) {
				// Position 0 is skipped and the rest are shifted down by one, so tapping position
				// 3 reads projectList index 2.
				if(position1 != 0){
					position1 = position1 - 1;
					Intent intent = new Intent();
					// Under the all-categories filter each item's own type decides the screen:
					// type "1" opens ProjectPublicDetailsActivity and any other type opens
					// ProjectPublicDetails_2Activity. Under a specific filter, the filter value
					// decides instead.
					if(activityType.equals("0")){
						if(projectList.get(position1).getActivityType().equals("1")){
							jumpPub(position1,intent);
						}else if(projectList.get(position1).getActivityType().equals("4")){
							jumpOther(position1,intent);
						}else{
							jumpOther(position1,intent);
						}
					}else if(activityType.equals("1")){
						jumpPub(position1,intent);
					}else if(activityType.equals("4")){
						jumpOther(position1,intent);
					}else{
						jumpOther(position1,intent);
					}
				}
			}
			private void jumpPub(int position1,Intent intent){
				// The extra carries the current filter value, not the item's own type, so it is
				// "0" when all categories are shown.
				intent.putExtra("activityType",activityType);
				intent.putExtra("id",projectList.get(position1).getActivityId());
				intent.putExtra("isAccept", projectList.get(position1).getIsAcceptDonation());
				intent.putExtra("projectsCount", projectList.get(position1).getProjectsCount());
				intent.putExtra("activityStatus", projectList.get(position1).getActivityStatus());
				intent.setClass(getApplicationContext(), ProjectPublicDetailsActivity.class);
				enterActivity(intent);
			}
			private void jumpOther(int position1,Intent intent){
				intent.putExtra("id", projectList.get(position1).getActivityId());
				intent.putExtra("activityType",activityType);
				intent.putExtra("activityStatus", projectList.get(position1).getActivityStatus());
				intent.putExtra("isAccept", projectList.get(position1).getIsAcceptDonation());
				intent.putExtra("projectsCount", projectList.get(position1).getProjectsCount());
				intent.setClass(getApplicationContext(), ProjectPublicDetails_2Activity.class);
				enterActivity(intent);
			}
		});
		// Fills the category and order option lists once; both append, so they are only built here
		// during onCreate.
		getClassify();

		getOrder();
	}

	/**
	 * Builds the two order options; their positions are mapped to DESC and ASC in getData.
	 */
	private void getOrder() {
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name","由高到低");
		Map<String, String>  map2= new HashMap<String, String>();
		map2.put("name","由低到高");
		
		list1.add(map1);
		list1.add(map2);
	}

	/**
	 * 获取爱活动列表筛选的sort值
	 */
	private void getClassify() {
		Map<String, String> map4 = new HashMap<String, String>();
		map4.put("name", "全部活动");
		map4.put("id", "0");
		list.add(map4);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "公益活动");
		map.put("id", "1");
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "商品活动");
		map1.put("id", "2");
		list.add(map1);
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "企业活动");
		map2.put("id", "3");
		list.add(map2);
		Map<String, String> map3 = new HashMap<String, String>();
		map3.put("name", "机构活动");
		map3.put("id", "4");
		list.add(map3);
	}

	/**
	 * Starts a fresh load: it shows the progress dialog, fills map with the user, type, order and
	 * signature, resets to page 1 and sends a type-0 request, which replaces the list.
	 */
	private void getData(String url_pre,String activityType) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		
		// Without a logged-in user a random UUID is created once and kept as "youkeid", so later
		// calls reuse the same guest id.
		if(TextUtils.isEmpty(userid)){//userid为空时使用游客id
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if(youkeid.length() == 0){
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else{
				userid=youkeid;
			}
		}
		
		map.put("userId",userid);
		map.put("activityType",activityType);
		// Order position 0 sends DESC and 1 sends ASC; any other value leaves the previous entry
		// in the map.
		if (index_class1 == 0) {
			map.put("PQAscOrDesc", "DESC");
		} else if (index_class1 == 1) {
			map.put("PQAscOrDesc", "ASC");
		}
		// The signature input is userid, then activityType, then the fixed key, joined in that
		// order and passed through Tool.MD5; for guest users it changes only if youkeid is
		// cleared.
		String	md5 = userid+activityType+Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		pageIndex = 1;
		// A new empty row-view cache makes every row inflate again instead of reusing views drawn
		// for the old data.
		HashMap<Integer, View>	hashMap=new HashMap<Integer, View>();
		adapter.setHashMap(hashMap);
		postParameter(Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PUBLIC_AC,map)+
				"&pageIndex="+pageIndex+"&pageSize="+pageSize, this, 2, 0,activityType);
		System.out.println("活动列表详情=="+Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.PUBLIC_AC,map)+
				"&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	/**
	 * type 0 replaces projectList with the new page and type 1 appends to it. The adapter is
	 * refreshed, and the list footer is updated according to whether the page held any items.
	 */
	private void praseDataJson(String json,int type) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			// The server's "success" field is compared as the string "true"; any other value
			// disables both pulls.
			if(jsonA.getString("success").equals("true")){
				List<ActivityListBean> projectList2  = new ArrayList<ActivityListBean>();
				projectList2 = JsonUtils.getActivityList(json);
				if(type == 0){
					projectList.clear();
					// The field now points at the parsed list itself; the adapter reads the field,
					// so it sees the new list.
					projectList = projectList2;
					dragListView.setPullLoadEnable(true);
				}else if(type == 1){
					projectList.addAll(projectList2);
				}
				
				// A non-empty page resets the row cache so that rows are rebuilt, then shows the
				// list and hides the empty-state text.
				if(projectList2 != null && projectList2.size() > 0){
					HashMap<Integer, View>	hashMap=new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					adapter.notifyDataSetChanged();
					no_project.setVisibility(View.GONE);
					dragListView.setVisibility(View.VISIBLE);
					onLoad();
				}else{
					// An empty first page shows the server's message in place of the list. An
					// empty page at any position turns off load-more and marks the footer as
					// having no more items.
					if(pageIndex == 1){
						no_project.setVisibility(View.VISIBLE);
						no_project.setText(jsonA.getString("message"));
						dragListView.setVisibility(View.GONE);
					}
					dragListView.setPullLoadEnable(false);
					adapter.notifyDataSetChanged();
					onLoadNoMore();
				}
				
			}else{
				adapter.notifyDataSetChanged();
				dragListView.setPullLoadEnable(false);
				dragListView.setPullRefreshEnable(false);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			onLoadNoMoreWithError();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * With no network it shows a toast, closes the dialog and decrements pageIndex. If a load-more
	 * had just moved it to 3, it returns to 2, so the next load-more asks for page 3 again.
	 */
	private void postParameter(String  url, Context context, final int tag, final int type, final String activityType) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			pageIndex--;
		} else {
			getParams(url 
					, context, tag,type,activityType);
		}
	}
	/**
	 * Only tag 2 is handled on success, and both callers pass 2. A successful response is parsed
	 * with the caller's type, then the dialog is closed.
	 */
	private void getParams(String url  
			, Context context, final int tag,final int type, final String activityType) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null , new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (tag == 2) {
							praseDataJson(response.toString(),type);
							cancle(dialog, ProjectPublicActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("项目出错啦。。。。"+error.toString());
						// 第一次出错时切换备用地址重试
						if(flag_integer == 0){
							flag_integer ++;
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							// commit stores the new prefix before getData reads url_pre back from
							// the preferences.
							urlEditor.commit();
							getData(urlPreferences.getString("url_pre", ""),activityType);
						}else{
							dragListView.setPullLoadEnable(false);
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
					}
		});
		requestQueue.add(jsonObjectRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.flLayout:
			// The category bar lists the categories with the current category highlighted; the
			// order bar below does the same with the order options and index_class1.
			concernOrClassify = "Classify";
			popWindow = new ClassifyPopupWindow(this,this, list,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class);
			break;
		case R.id.gzdLayout:
			concernOrClassify = "concern";
			popWindow = new ClassifyPopupWindow(this,this, list1,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class1);
			break;
		default:
			break;
		}
	}
	/**
	 * 动画
	 */
	protected LayoutAnimationController getAnimationController() {
		int duration = 300;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
		return controller;
	}
	/**
	 * 筛选分类或关注度监听接口
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// A category choice sets activityType from the option's id and resets the order to DESC;
		// an order choice only changes index_class1. Either way the popup is closed, the list is
		// scrolled to the top and page 1 is reloaded.
		if (concernOrClassify.equals("Classify")) {
			index_class = position;
			popWindow.setIndex(index_class);
			activityType = list.get(position).get("id");
			index_class1 = 0;
			popWindow.setIndex(index_class1);
		} else if (concernOrClassify.equals("concern")) {
			index_class1 = position;
			popWindow.setIndex(index_class1);
		}
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		dragListView.setSelection(0);
		getData(urlPreferences.getString("url_pre", ""),activityType);
	}
	/**
	 * 自定义适配器
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Keeps one row view per position in place of the convertView that is passed in; the
		 * activity swaps in an empty map whenever it wants all rows rebuilt.
		 */
		private HashMap<Integer, View>	hashMap=new HashMap<Integer, View>();
		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}


		public ListAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return projectList.size();
		}

		@Override
		public Object getItem(int position) {
			return projectList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it says nothing about the activity itself.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// The cached view for this position is used if there is one; otherwise a row is
			// inflated, its views are captured in a ViewHolder and its picture is sized.
			convertView=hashMap.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.public_item, parent, false);
				holder.wyjkBtn = (Button) convertView.findViewById(R.id.wyjk_btn);
				holder.pic_iv = (ImageView) convertView.findViewById(R.id.picture_iv);
				holder.ymjk_tv = (TextView) convertView.findViewById(R.id.ymjk_tv);
				holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
				holder.jkrs_tv = (TextView) convertView.findViewById(R.id.jkrs_tv);
				holder.donate_peoplesum_tv = (TextView)convertView.findViewById(R.id.donate_peoplesum_tv);
				holder.project_item_title = (TextView) convertView.findViewById(R.id.project_item_title);
				// The picture is the screen width minus Tool.dip2px of 10, with a height of three
				// quarters of that width. If the screen is 1080 px and dip2px returns 30, the
				// picture is 1050 by 787 px.
				width = (screenWidth - Tool.dip2px(ProjectPublicActivity.this, 10.0f));
				double heights = width / 1.3333333333333333;
				RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				imagebtn_params.height = (int)heights;
				imagebtn_params.width = width;
				holder.pic_iv.setLayoutParams(imagebtn_params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Title and image are bound on every call, including for cached rows.
			holder.project_item_title.setText(projectList.get(position).getActivityName());
			imageLoader.displayImage(projectList.get(position).getActivityImg(), holder.pic_iv, options, animateFirstListener);

			if(!hashMap.containsKey(position)){
				hashMap.put(position, convertView);
			}
			
			System.out.println("activityType=="+activityType);
			// With all categories shown, a row displays the item's category name and view count.
			// With a specific filter it displays views and donation count instead.
			if(activityType == "0"){
				holder.ymjk_tv.setText("活动类型");
				// The local variable hides the field inside this block; an unknown type leaves the
				// label empty.
				String  activityType = "";
				if(projectList.get(position).getActivityType().equals("1")){
					activityType = "公益活动";
				}else if(projectList.get(position).getActivityType().equals("2")){
					activityType="商品活动";
				}else if(projectList.get(position).getActivityType().equals("3")){
					activityType = "企业活动";
				}else if(projectList.get(position).getActivityType().equals("4")){
					activityType = "机构活动";
				}
				holder.money_tv.setText(activityType);
				holder.jkrs_tv.setText("浏览人数");
				holder.donate_peoplesum_tv.setText(projectList.get(position).getClickRate()+"人");
				// The donate button appears only when the item accepts donations ("1") and has a
				// project count other than "0"; otherwise the button shows the activity status.
				if(projectList.get(position).getIsAcceptDonation().equals("1")){
					if (projectList.get(position).getProjectsCount().equals("0")) {
						getActivityState(position, holder);
					}  else {
						getJump(position, holder);
					}
				}else{
					getActivityState(position, holder);
				}
			}else if(activityType == "1"){
				holder.ymjk_tv.setText("浏览人数");
				// Sets the status label first; getJump below may overwrite it with the donate
				// button.
				getActivityState(position, holder);
				holder.money_tv.setText(projectList.get(position).getClickRate()+"人");
				holder.donate_peoplesum_tv.setText(projectList.get(position).getDonationNum()+"次");
				if(projectList.get(position).getIsAcceptDonation().equals("1")){
					if (projectList.get(position).getProjectsCount().equals("0")) {
						getActivityState(position, holder);
					}  else {
						getJump(position, holder);
					}
				}else{
					getActivityState(position, holder);
				}
			}else if(activityType == "4"){
				System.out.println("activityId =="+projectList.get(position).getActivityId());
				System.out.println("IsAcceptDonation=="+projectList.get(position).getIsAcceptDonation());
				holder.ymjk_tv.setText("浏览人数");
				holder.money_tv.setText(projectList.get(position).getClickRate()+"人");
				holder.donate_peoplesum_tv.setText(projectList.get(position).getDonationNum()+"次");
				if(projectList.get(position).getIsAcceptDonation().equals("1")){
					if (projectList.get(position).getProjectsCount().equals("0")) {
						getActivityState(position, holder);
					}  else {
						getJump(position, holder);
					}
				}else{
					getActivityState(position, holder);
				}
			}else{
				holder.ymjk_tv.setText("浏览人数");
				getActivityState(position, holder);
				holder.money_tv.setText(projectList.get(position).getClickRate()+"人");
				holder.donate_peoplesum_tv.setText(projectList.get(position).getDonationNum()+"次");
			}
			return convertView;
		}
		/**
		 * Turns the row button into a donate button. Logged-out users get a dialog where login
		 * opens LoginActivity with the item's details, skip continues as if logged in, and close
		 * only dismisses it.
		 */
		private void getJump(final int position, ViewHolder holder) {
			holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate));
			holder.wyjkBtn.setText("我要捐赠");
			holder.wyjkBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!preferences.getBoolean("isLogining", false)) {//跳转登录
							System.out.println("用户没有登录,弹出dialog");
							isLoginDialog = new MyDialog().isLoginDialog(ProjectPublicActivity.this);
							isLoginDialog.show();
							warm_login = (Button) isLoginDialog.findViewById(R.id.warm_login);
							warm_jump = (Button) isLoginDialog.findViewById(R.id.warm_cancle);
							warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);
							warm_login.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isLoginDialog.dismiss();
									Intent intent = new Intent();
									intent.putExtra("flag", true);
									intent.putExtra("from","activityAC");
									intent.putExtra("id", projectList.get(position).getActivityId());
									intent.putExtra("projectname", projectList.get(position).getActivityName());
									intent.putExtra("projectsCount", projectList.get(position).getProjectsCount());
									intent.putExtra("isAccept", projectList.get(position).getIsAcceptDonation());
									intent.putExtra("activityStatus", projectList.get(position).getActivityStatus());
									// CLEAR_TOP is set on the login intent so that it reuses an
									// existing LoginActivity instance if one is already in the
									// task.
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.setClass(getApplicationContext(), LoginActivity.class);
									enterActivity(intent);
								}
							});
							warm_jump.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isLoginDialog.dismiss();
									// Items that do not accept donations, or that have zero
									// projects, do nothing. One project opens PublicDonateActivity
									// directly; any other count opens PublicSubListActivity with
									// the activity id, for example a count of "3".
									if (projectList.get(position).getIsAcceptDonation().equals("0")) {
									}else if (projectList.get(position).getProjectsCount().equals("0")) {
									}  else if (projectList.get(position).getProjectsCount().equals("1")) {
										System.out.println("id====" + projectList.get(position).getActivityId());
										Intent intent = new Intent();
										intent.setClass(ProjectPublicActivity.this, PublicDonateActivity.class);
										intent.putExtra("from", "activityAC");
										intent.putExtra("id", projectList.get(position).getActivityId());
										intent.putExtra("projectimage",projectList.get(position).getActivityImg());
										intent.putExtra("projectname", projectList.get(position).getActivityName());
										enterActivity(intent);
									} else {
										Intent intent = new Intent();
										intent.putExtra("activityId", projectList.get(position).getActivityId());
										System.out.println("activityId==" + projectList.get(position).getActivityId());
										intent.setClass(getApplicationContext(), PublicSubListActivity.class);
										enterActivity(intent);
									}
								}
							});
							warm_end.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isLoginDialog.dismiss();
								}
							});
						}else {// 跳转
							System.out.println("用户已经登录,跳转");
							// Same routing as the skip button above, used when the stored login
							// flag is true.
							if(projectList.get(position).getIsAcceptDonation().equals("0")){
							} else if (projectList.get(position).getProjectsCount().equals("0")) {
							}else if(projectList.get(position).getProjectsCount().equals("1")){
								Intent intent = new Intent();
								intent.setClass(ProjectPublicActivity.this, PublicDonateActivity.class);
								intent.putExtra("from", "activityAC");
								intent.putExtra("id", projectList.get(position).getActivityId());
								intent.putExtra("projectimage",projectList.get(position).getActivityImg());
								intent.putExtra("projectname",projectList.get(position).getActivityName());
								enterActivity(intent);
							}else{
								System.out.println("-------------------activityId=="+projectList.get(position).getActivityId());
								Intent intent = new Intent();
								intent.putExtra("activityId",projectList.get(position).getActivityId());
								intent.setClass(getApplicationContext(), PublicSubListActivity.class);
								enterActivity(intent);
							}		
						}
					}
				});
		}
		/**
		 * Status "0", "1" and "2" set the preparing, in-progress and ended looks; any other value
		 * leaves the button as it was, which on a cached row is whatever it last showed.
		 */
		private void getActivityState(final int position, ViewHolder holder) {
			System.out.println("getDonateState=="+
		    projectList.get(position).getActivityStatus());
		    if (projectList.get(position).getActivityStatus().equals("0")) {
		    	holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate_end));
			    holder.wyjkBtn.setText("筹备中");
		    } else if (projectList.get(position).getActivityStatus().equals("1")) {
		    	holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate));
			    holder.wyjkBtn.setText("进行中");
		    } else if (projectList.get(position).getActivityStatus().equals("2")) {
		    	holder.wyjkBtn.setBackground(getResources().getDrawable(R.drawable.donate_end));
			    holder.wyjkBtn.setText("已结束");
		    }
		}
		class ViewHolder {
			ImageView pic_iv;
			TextView project_item_title;
			TextView project_item_content, ymjk_tv, money_tv, jkrs_tv,donate_peoplesum_tv;
			Button wyjkBtn;
		}
	}
	/**
	 * Ends a normal load and stamps the refresh time with "刚刚"; the two methods below differ only
	 * in marking no more items or an error in the footer.
	 */
	private void onLoad() {
		dragListView.stopRefresh();
		dragListView.stopLoadMore();
		dragListView.setRefreshTime("刚刚");
	}
	private void onLoadNoMore() {
		dragListView.stopRefresh();
		dragListView.stopLoadMoreAndNoMore();
		dragListView.setRefreshTime("刚刚");
	}
	private void onLoadNoMoreWithError() {
		dragListView.stopRefresh();
		dragListView.stopLoadMoreWithError();
		dragListView.setRefreshTime("刚刚");
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from closing the dialog are caught and printed, so they do not interrupt the
		// rest of this cleanup.
		try{
			dialog.dismiss();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Stops the queue's dispatchers when it was ever created.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		// Removes this screen from AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(ProjectPublicActivity.this);
	}
}
