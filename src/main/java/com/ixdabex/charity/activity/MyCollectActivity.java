/*
 * Loads the current user's collected items from the server each time the screen resumes and lists
 * them, with a tap opening the matching detail screen. getData builds the signed request,
 * postParameter checks the network, and getParams sends a Volley POST whose response praseJson
 * turns into mList. The inner adapter reads mList and listString directly and keeps one view per
 * position. On a request error the stored base URL is switched once between Contant.URL and
 * Contant.URL_ and the call repeated; a second failure in a row shows the no-data layout.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.MyConcernBean;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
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
 * 我的收藏
 */
public class MyCollectActivity extends BaseActivity implements View.OnLongClickListener, DragListView.OnRefreshLoadingMoreListener {
	
	private XListView mdragListView = null;
	private ListAdapter madapter = null;
	private ProgressDialog mDialog = null;
	/**
	 * Replaced as a whole by praseJson; the adapter reads this field directly, so
	 * notifyDataSetChanged must follow each replacement.
	 */
	private List<MyConcernBean> mList = new ArrayList<MyConcernBean>();
	/**
	 * Holds one flag per mList position: "0" means the image has not been requested yet and
	 * getView sets it to "1". It must be at least as long as mList, or getView's get(position)
	 * throws.
	 */
	private List<String> listString = new ArrayList<String> ();
	private int screenWidth;
	private int width = 0;
	private Map<String,String> map = new HashMap<String, String>();
	private LinearLayout mNodataLayout;
	private ImageView nodataImage;
	/**
	 * Retry counter for failed requests: 0 allows one retry against the other base URL, and 1
	 * means the retry is already in flight.
	 */
	private int flag_integer = 0;
	private SharedPreferences.Editor urlEditor;
	/**
	 * The "url_flag" preferences hold the base URL currently in use under "url_pre"; the error
	 * handler rewrites it.
	 */
	private SharedPreferences urlPreferences;
	/**
	 * Created on the first request and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_concern);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from a detail screen reloads the whole list.
		getData(urlPreferences.getString("url_pre", ""));
	};
	
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView)findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mycharity_wdsc));
		ImageView topBack = (ImageView)findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		
		mNodataLayout = (LinearLayout)findViewById(R.id.no_data);
		nodataImage = (ImageView)findViewById(R.id.no_data_image);
		nodataImage.setImageResource(R.drawable.my_collect_nodata);
		
		mdragListView = (XListView)findViewById(R.id.draglistview);
		madapter = new ListAdapter(this);
		mdragListView.setAdapter(madapter);
		// With pull-to-load and pull-to-refresh both off, the empty onRefresh and onLoadMore are
		// never needed.
		mdragListView.setPullLoadEnable(false);
		mdragListView.setPullRefreshEnable(false);
		mdragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the list has a header row, so shift the position back by one
				int position = arg2-1;
				// operateObj picks the target screen. "0" and "5" both open
				// ProjectDonateDetailsActivity, told apart only by categoryId "0" or "3". "4"
				// opens FundDetailActivity with categoryId "1". Any other code does nothing.
				if(mList.get(position).getOperateObj().equals("0")){//项目捐献
					Intent intent = new Intent(MyCollectActivity.this, ProjectDonateDetailsActivity.class);
					intent.putExtra("categoryId", "0");
					intent.putExtra("id", mList.get(position).getProjectId());
					intent.putExtra("fromMyCollect", true);
					intent.putExtra("fromMymore", true);
					enterActivity(intent);
				}else if(mList.get(position).getOperateObj().equals("1")){//公益服务
					Intent intent = new Intent(MyCollectActivity.this, PublicServiceDetailsActivity.class);
					intent.putExtra("id", mList.get(position).getProjectId());
					intent.putExtra("fromMyCollect", true);
					intent.putExtra("fromMymore", true);
					enterActivity(intent);
				}else if(mList.get(position).getOperateObj().equals("2")){//消费捐献 
					Intent intent = new Intent(MyCollectActivity.this, ConsumeDonateDetailsActivity.class);
					intent.putExtra("id", mList.get(position).getProjectId());
					intent.putExtra("fromMyCollect", true);
					intent.putExtra("fromMymore", true);
					enterActivity(intent);
				}else if(mList.get(position).getOperateObj().equals("3")){//公益物品
					Intent intent = new Intent(MyCollectActivity.this, ConsumeGoodsDetalisActivity.class);
					intent.putExtra("id", mList.get(position).getProjectId());
					intent.putExtra("fromMyCollect", true);
					intent.putExtra("fromMymore", true);
					enterActivity(intent);
				}else if(mList.get(position).getOperateObj().equals("4")){//基金
					Intent intent = new Intent(MyCollectActivity.this, FundDetailActivity.class);
					intent.putExtra("categoryId", "1");
					intent.putExtra("id", mList.get(position).getProjectId());
					intent.putExtra("fromMyCollect", true);
					intent.putExtra("fromMymore", true);
					enterActivity(intent);
				}else if(mList.get(position).getOperateObj().equals("5")){
					Intent intent = new Intent(MyCollectActivity.this, ProjectDonateDetailsActivity.class);
					intent.putExtra("categoryId", "3");
					intent.putExtra("id", mList.get(position).getProjectId());
					intent.putExtra("fromMyCollect", true);
					intent.putExtra("fromMymore", true);
					enterActivity(intent);
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;

		default:
			break;
		}
	}
	
	private void getData(String url_pre){
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		// The dialog is shown before any request; each outcome path (offline, success, final
		// failure) closes it with cancle.
		show(mDialog, this, getResources().getString(R.string.get_data_ing));
		
		//用户id  查询条件 
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if(TextUtils.isEmpty(userid)){//没有用户名登录，就用默认uuid
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			// A generated guest UUID is saved under "youkeid", so later calls reuse the same id
			// instead of creating a new one.
			if(youkeid.length() == 0){
				userid = ""+UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else{
				userid = youkeid;
			}
		}
		map.put("ac", "getcollectionlist");
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		
		//md5加密
		String s_md5 = Contant.organizationId + userid + Contant.MD5KEY;
		// The digest covers organizationId, then userid, then MD5KEY, joined with no separators;
		// changing the order or the userid chosen above gives a different signature.
		s_md5 = Tool.MD5(s_md5);
		map.put("md5", s_md5);
		
		postParameter(Tool.getUrl(url_pre + Contant.MY_ATTENTION, map), this);
		System.out.println("我的收藏=="+Tool.getUrl(url_pre + Contant.MY_ATTENTION, map));
	}
	
	private void postParameter(String url,Context context){
		// When offline no request is made; the dialog is closed and the no-data layout replaces
		// the list.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog, MyCollectActivity.this);
			mdragListView.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
		} else {
			getParams(url, context);
		}
	}
	
	private void getParams(String url,Context context){
		// One Volley queue is created per activity and reused for every request.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// The request body is null, so all request data is carried by the url argument.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,null,new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						//将&nbsp;替换掉
						String string = arg0.toString().replaceAll("&nbsp;", "");
						// Resetting here lets a later failure earn a fresh retry.
						flag_integer = 0;
						praseJson(string);
						cancle(mDialog, MyCollectActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("服务器挂掉了...");
						// retry once against the other server address
						if(flag_integer == 0){
							flag_integer++;
							// Flips the base URL: if it equals Contant.URL it becomes
							// Contant.URL_, otherwise (including an empty value) it becomes
							// Contant.URL. Trace: the first error moves flag_integer from 0 to 1,
							// switches the URL and calls getData; if that also fails, flag_integer
							// goes back to 0 and the error toast is shown.
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							// commit writes synchronously, so the getString on the next line
							// already sees the switched URL.
							urlEditor.commit();
							getData(urlPreferences.getString("url_pre", ""));
						}else{
							flag_integer = 0;
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(mDialog, MyCollectActivity.this);
							mdragListView.setVisibility(View.GONE);
							mNodataLayout.setVisibility(View.VISIBLE);
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	private void praseJson(String json){
		try {
			JSONObject jsonA = new JSONObject(json);
			// "success" is compared as a string, so any value other than "true" goes to the
			// message branch.
			if(jsonA.getString("success").equals("true")){
				mList = JsonUtils.getMyConcernList(json);
				if(mList.size() > 0){
					mdragListView.setVisibility(View.VISIBLE);
					mNodataLayout.setVisibility(View.GONE);
					// Every flag is reset to "0", so each item's image is requested again after a
					// reload.
					listString.clear();

					for(int i = 0 ; i < mList.size(); i++)
						listString.add("0");
					
					// A fresh cache drops views built for the previous list, which could otherwise
					// be shown at the same positions with stale images.
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					madapter.setHashMap(hashMap);
					madapter.notifyDataSetChanged();
				
				}else{
					mdragListView.setVisibility(View.GONE);
					mNodataLayout.setVisibility(View.VISIBLE);
				}
			}else{
				mdragListView.setVisibility(View.GONE);
				mNodataLayout.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// On a parse error only the stack trace is printed; the list and no-data visibility
			// stay as they were, and onResponse still closes the dialog afterwards.
			e.printStackTrace();
		}
	}
	
	class ListAdapter extends BaseAdapter
	{
		
		/**
		 * Position-keyed view cache; getView fills it, and praseJson replaces it through
		 * setHashMap.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private LayoutInflater mInflater;
		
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
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// item views are cached per position instead of being recycled
			View view2 = hashMap.get(position);
			final MyConcernBean bean = mList.get(position);
			
			if(view2 == null){
				holder = new ViewHolder();
				view2 = mInflater.inflate(R.layout.myconcern_item, null);
				holder.img1 = (ImageView)view2.findViewById(R.id.pic);
				holder.titleTextView = (TextView)view2.findViewById(R.id.title_textview);
				holder.briefTextview = (TextView)view2.findViewById(R.id.brief_textview);
				holder.concernTextview1 = (TextView)view2.findViewById(R.id.concern_textview1);
				holder.concernTextview2 = (TextView)view2.findViewById(R.id.concern_textview2);
				holder.tagImage = (ImageView)view2.findViewById(R.id.tag_image);
				
				// The image width is 40% of the screen width minus 38dp, and its height is width ×
				// 3/4. Example: for a 1080px screen where dip2px gives 114px, widths = 0.4 × 966 =
				// 386.4, so width is 386 and the height is 289.8, cut to 289.
				double widths = 0.4*(screenWidth - Tool.dip2px(MyCollectActivity.this, 38));
				width = (int)widths;
				double heights = widths/(4/3.0); 
				LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);  
				imagebtn_params.height = (int)heights;
				imagebtn_params.width = width;
				
				holder.img1.setLayoutParams(imagebtn_params);
				
				// The holder is kept as the view's tag, so a cached view skips the findViewById
				// lookups.
				view2.setTag(holder);
			}else{
				holder = (ViewHolder)view2.getTag();
			}
			holder.titleTextView.setText(bean.getTitle());
			holder.briefTextview.setText(bean.getBrief());
			
			//项目捐献 & 基金
			if(bean.getOperateObj().equals("0") || bean.getOperateObj().equals("4")){
				holder.tagImage.setImageResource(R.drawable.mytag_project);
				holder.concernTextview1.setVisibility(View.GONE);
				holder.concernTextview2.setVisibility(View.VISIBLE);
				holder.concernTextview2.setText("已募善款："+bean.getDonateMoney()+"元");
			}
			//消费捐献
			else if(bean.getOperateObj().equals("2")){
				holder.tagImage.setImageResource(R.drawable.mytag_business);
				holder.concernTextview1.setVisibility(View.GONE);
				holder.concernTextview2.setVisibility(View.VISIBLE);
				// concernTextview1 is hidden just above, so this text is set but not shown.
				holder.concernTextview1.setText("关注度："+bean.getHits());
				holder.concernTextview2.setText("捐赠总额："+bean.getDonations()+"元");
			}
			//公益物品
			else if(bean.getOperateObj().equals("3")){
				holder.tagImage.setImageResource(R.drawable.mytag_goods);
				holder.concernTextview1.setVisibility(View.GONE);
				holder.concernTextview2.setVisibility(View.VISIBLE);
				holder.concernTextview1.setText("活跃度："+bean.getHits());
				holder.concernTextview2.setText("捐赠总额："+bean.getDonations()+"元");
			}
			
			//图片
			if(listString.get(position).equals("0")){
				listString.set(position, "1");
				imageLoader.displayImage(bean.getImg(), holder.img1, options, animateFirstListener);
			}
			
			if(!hashMap.containsKey(position))
			{
				// Stores the view only the first time, so later calls for this position get the
				// same view back.
				hashMap.put(position, view2);
			}
			return view2;
		}
		
		class ViewHolder{
			ImageView img1;
			TextView titleTextView,briefTextview;
			/**
			 * Only concernTextview1 and concernTextview2 are bound in getView.
			 */
			TextView concernTextview1,concernTextview2,concernTextview3,concernTextview4,concernTextview5;
			ImageView tagImage;
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}
	
	@Override
	public boolean onLongClick(View view) {
		// Returning false leaves the long click unconsumed.
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's tracking. Stopping the queue halts its
		// dispatchers, so no further requests run for this screen.
		AppManager.getAppManager().finishActivity(this);
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}
}
