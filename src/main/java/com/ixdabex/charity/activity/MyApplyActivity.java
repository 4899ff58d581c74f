/*
 * Shows the current user's or a visitor's list of activity sign-ups, and opens the detail screen
 * for a tapped row. Each onResume calls getData, which builds a signed query map and passes the
 * URL to postParameter. postParameter uses a blocking HttpUtils call for SDK levels 1 to 10 and a
 * Volley POST otherwise, and both paths end in praseJson. praseJson replaces mList, rebuilds the
 * per-row image flags in listString and gives the adapter an empty view cache before notifying it.
 * When there is no network, the request fails or the list comes back empty, the list is hidden and
 * the no-data layout is shown.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.ixdabex.charity.charit.bean.MyApplyBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 我的报名
 */

public class MyApplyActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener {
	private DragListView mdragListView = null;
	private ListAdapter madapter = null;
	private ProgressDialog mDialog = null;
	private List<MyApplyBean> mList = new ArrayList<MyApplyBean>();
	/**
	 * Holds one "0"/"1" flag per row of mList, so it must be rebuilt whenever mList is replaced,
	 * because getView indexes it by position.
	 */
	private List<String> listString = new ArrayList<String>();	// 记录每一项的图片是否已加载
	/**
	 * Holds the last thumbnail width in pixels, written each time getView inflates a row.
	 */
	private int width = 0;
	/**
	 * Query parameters shared by every request; each getData call overwrites the same four keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private LinearLayout mNodataLayout;
	private ImageView nodataImage;
	/**
	 * Set once in onCreate; getView compares both values with 480x800 to choose the row layout.
	 */
	private int screenWidth ;
	private int screenHeight ;
	private int mobileSDKVersion;// 手机SDK版本号
	/**
	 * Created lazily by get4_0 and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_activity);
		AppManager.getAppManager().addActivity(this);
		
		// The screen size must be read before findViewById creates the adapter whose getView
		// depends on it.
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
        
		findViewById();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because the fetch runs on every resume, returning from the detail screen reloads the
		// list.
		getData();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle=(TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mycharity_ybmhd));
		ImageView topBack=(ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		mNodataLayout = (LinearLayout) this.findViewById(R.id.no_data);
		nodataImage = (ImageView) this.findViewById(R.id.no_data_image);
		nodataImage.setImageResource(R.drawable.my_applay_nodate);
		mdragListView = (DragListView)findViewById(R.id.draglistview);
		madapter = new ListAdapter(this);
		mdragListView.setAdapter(madapter);
		mdragListView.setOnRefreshListener(this);
		mdragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MyApplyActivity.this,PublicServiceDetailsActivity.class);
				// The tapped position indexes mList directly for both ids; the two boolean extras
				// tell the detail screen it was opened from this list.
				intent.putExtra("id", mList.get(position).getActivityId());
				intent.putExtra("participateActivityId", mList.get(position).getParticipateActivityId());
				intent.putExtra("fromMyApply", true);
				intent.putExtra("fromMymore", false);
				enterActivity(intent);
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
		}
	};
	
	/**
	 * Resolves an id when no userId is stored: it reuses the saved visitor id, or, if that is
	 * empty, creates a random UUID and saves it under "youkeid" so later requests send the same
	 * id.
	 */
	private void getData(){
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		show(mDialog,this,getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if(TextUtils.isEmpty(userid)){
			String youkeid = Tool.getStringShared(getApplicationContext(),"youkeid");
			if (youkeid.length() == 0) {
				userid = UUID.randomUUID()+"";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else{
				userid = youkeid;
			}
		}
		map.put("ac", "applylist");
		map.put("userId", userid);
		map.put("charityId",Contant.organizationId);
		// The md5 parameter hashes userId, the organization id and the key joined in that order;
		// changing the order changes the hash.
		String md5 = userid+Contant.organizationId+Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(Tool.getUrl(Contant.MY_CHARITY_APPLY, map),this);
	}
	
	/**
	 * With no network, shows a toast, closes the dialog and switches to the no-data view without
	 * sending anything. Otherwise SDK versions 1 through 10 use get2_0, and every other value,
	 * including 0, uses get4_0.
	 */
	private void postParameter(String url , Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog,this);
			mdragListView.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
		}else{
			if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
				get2_0(url);
			}else{
				get4_0(url, context);
			}
		}
	}
	/**
	 * Fetches synchronously, posting map as the body as well as in the URL query, then parses the
	 * result and closes the dialog. A malformed URL only prints its stack trace.
	 */
	private void get2_0(String url){
		URL url1 = null;
		try {
			url1 = new URL(url);
			String data = HttpUtils.get().submitPostData(url1, map,"utf-8");
			// "&nbsp;" entities are removed before the text is parsed as JSON.
			praseJson(data.toString().replaceAll("&nbsp;", ""));
			cancle(mDialog,this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends a Volley POST with a null JSON body, so the parameters travel only in the URL query.
	 * On success the response is serialized again, "&nbsp;" is removed and praseJson runs.
	 */
	private void get4_0(String url , Context context){
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				MyLog.i("LOG", "result : "+response.toString());
				praseJson(response.toString().replaceAll("&nbsp;", ""));
				cancle(mDialog,MyApplyActivity.this);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// On a request error: toast, close the dialog, show the no-data view.
				MyLog.i("Error: ", "error---->"+error.getMessage());
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
						Toast.LENGTH_SHORT).show();
				cancle(mDialog,MyApplyActivity.this);
				mdragListView.setVisibility(View.GONE);
				mNodataLayout.setVisibility(View.VISIBLE);
			}
		});
		requestQueue.add(jsonObjectRequest);
	}
	/**
	 * Reads "success" as a string and compares it with "true". A JSONException, for example from a
	 * missing "success" or "message" field, is only printed.
	 */
	private void praseJson(String json){
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				
				mList = JsonUtils.getMyApplyList(json);	// json解析
				if (mList.size() > 0) {
					mdragListView.setVisibility(View.VISIBLE);
					mNodataLayout.setVisibility(View.GONE);
					// Resets every row to "0" so each image loads once for the new data; for
					// example, three entries give ["0","0","0"].
					listString.clear();
					for (int i = 0; i < mList.size(); i++) {
						listString.add("0");
					}
					// A fresh cache makes getView inflate new rows instead of returning views
					// bound to the previous list.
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
				// When the call does not succeed, the server's "message" text is shown as the
				// toast.
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * listView适配器
	 */
	class ListAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		public ListAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
			this.mContext = context;
		}
		
		/**
		 * Caches one row view per position. getView returns the cached row and never uses the
		 * recycled view the list passes in, so each position keeps its own row.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		 
	    public HashMap<Integer, View> getHashMap() {
	    	return hashMap;
	    }
	    
	    /**
	     * Replaces the cache; praseJson passes an empty map before notifyDataSetChanged.
	     */
	    public void setHashMap(HashMap<Integer, View> hashMap1) {
	    	hashMap = hashMap1;
	    }
		@Override
		public int getCount() {
			// Reads the outer mList, so the list that praseJson assigns is seen on the next layout
			// pass.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Returns the cached row on a hit; on a miss it inflates, sizes and tags a new row.
			// Text is bound again on every call.
			View view = hashMap.get(position);
			ViewHolder holder = null;
			final MyApplyBean bean = mList.get(position);
			if (view == null) {
				holder = new ViewHolder();
				// Only exactly 480 by 800 pixels selects myapply_item; any other size, including
				// 800 by 480, uses myconcern_item.
				if (screenWidth == 480 && screenHeight == 800) {
					view = mInflater.inflate(R.layout.myapply_item, null);
				}else{
					view = mInflater.inflate(R.layout.myconcern_item, null);
				}
				holder.img1 = (ImageView) view.findViewById(R.id.pic);
				holder.titleTextView = (TextView) view.findViewById(R.id.title_textview);
				holder.briefTextview = (TextView) view.findViewById(R.id.brief_textview);
				holder.concernTextview1 = (TextView) view.findViewById(R.id.concern_textview1);
				holder.concernTextview2 = (TextView) view.findViewById(R.id.concern_textview2);
				double widths = 0.4 * (screenWidth - Tool.dip2px(MyApplyActivity.this, 38.0F));					// 根据屏幕获取获取到的宽度，以及图片的周围间距获取图片实际的宽高
				// The thumbnail is 40% of the screen width minus 38dp of margin, with a 1.6 ratio;
				// for example, 720 px with 76 px of margin gives 0.4*644=257.6, so width 257 and
				// height 161.
				width = (int) widths;
				double heights = widths / 1.6;
				LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				imagebtn_params.height = (int) heights;
				imagebtn_params.width = width;
				holder.img1.setLayoutParams(imagebtn_params);

				view.setTag(holder);
			}else{
				holder = (ViewHolder) view.getTag();
			}
			holder.concernTextview1.setVisibility(View.VISIBLE);
			holder.concernTextview2.setVisibility(View.VISIBLE);
			// 获取当前需要加载的listView的参数
			holder.titleTextView.setText(bean.getTitle());
			holder.briefTextview.setText(bean.getSummary());
			holder.concernTextview1.setText(getResources().getString(R.string.mycharity_concern_orgation)+bean.getCharityName());
			holder.concernTextview2.setText(getResources().getString(R.string.mycharity_concern_act_time)+bean.getActivityDate());
			// Starts the image load only the first time a position binds after praseJson; later
			// binds reuse the cached row that already holds the image.
			if (listString.get(position).equals("0")) {
				listString.set(position, "1");
				imageLoader.displayImage(bean.getImageUrl(), holder.img1, options, animateFirstListener);
			}
			// Storing the row here makes later calls for this position hit the cache.
			if (!(hashMap.containsKey(position))) {
				hashMap.put(position, view);
			}
			return view;
		}
		/**
		 * Stored as the row's tag so a cached row's views need no second lookup.
		 */
		class ViewHolder {
			TextView titleTextView;
			TextView briefTextview;
			ImageView img1;
			TextView concernTextview1;
			TextView concernTextview2;
			TextView concernTextview3;
			TextView concernTextview4;
			TextView concernTextview5;
		}
		
	}

	/**
	 * Pull-to-refresh and load-more do nothing here; the list is reloaded only through onResume.
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Stops pending Volley work and clears the field, so get4_0 would create a new queue
			// if it ran again.
			requestQueue.stop();
			requestQueue = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
