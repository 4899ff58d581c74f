/*
 * Shows two tabbed lists for one shake id passed in the intent: nearby caring people and caring
 * businesses, each fetched from the server. onCreate reads the "tag" and "shakeid" extras, builds
 * the tabs, opens the tab the tag selects and fetches its list; onResume and every tab change
 * fetch the current tab's list again. getData fills the shared parameter map, signs it and hands
 * it to postParameter, which uses a synchronous post on SDK 1–10 and a Volley request otherwise.
 * Both paths parse the reply into mList or mList1 and refresh the matching adapter, and the
 * progress dialog opened by getData is dismissed when the reply, a request error or the no-network
 * check ends the request.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.charit.bean.LovePersonBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇更多找爱心列表
 */
public class MoreShakeListActivity extends FragmentActivity implements View.OnClickListener,DragListView.OnRefreshLoadingMoreListener{

	/**
	 * People list; its adapter reads mList.
	 */
	private DragListView mdragListView=null;//爱心人士
	private DragListView mdragListView1=null;//爱心商家
	private ListAdapter madapter=null;
	private ListAdapter1 madapter1=null;
	private ProgressDialog mDialog=null;
	private ImageView topRight;
	private TabHost tabHost;
	/**
	 * Replaced as a whole by each successful parse, never edited in place; both adapters read
	 * these lists directly.
	 */
	private List<LovePersonBean> mList=new ArrayList<LovePersonBean>();
	private List<LoveBusineseBean> mList1=new ArrayList<LoveBusineseBean>();
	/**
	 * Width of the first row image, measured once after layout; it starts at 0 and is shared by
	 * both adapters, so whichever measures first stops the other from registering its listener.
	 */
	private int mWidth=0;
	/**
	 * One "0"/"1" flag per person row: "0" means the row's image still has to be requested, "1"
	 * that it has been.
	 */
	private List<String> listString=new ArrayList<String>();
	private List<String> listString1=new ArrayList<String>();
	private String tag="";
	private String mShakeId="";
	/**
	 * Field reused by every getData call, so keys are overwritten rather than added; get2_0 also
	 * sends this same map as its post body.
	 */
	private Map<String, String> map=new HashMap<String, String>();
	private ImageLoader imageLoader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	private int mobileSDKVersion;
	/**
	 * Created on the first get4_0 call and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the keyboard hidden and lets the window pan instead of resizing.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shake_list);
        // Registered with AppManager here and handed back to it in onDestroy.
        AppManager.getAppManager().addActivity(this);
		// Every row image shows the moren drawable while loading, for an empty URI and on failure;
		// loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren)
		.showImageForEmptyUri(R.drawable.moren)//容器为空的时候显示的图片
		.showImageOnFail(R.drawable.moren)//加载错误时显示的图片
		.cacheInMemory(true)//加载来的图片会被缓存到内存里面
		.cacheOnDisk(true)//加载来的图片会被缓存到硬盘里面
        .considerExifParams(true)
		.build();
  	   mobileSDKVersion=GetSDKVersion.getMobileSDKVersion();//获取系统版本

		tag=getIntent().getStringExtra("tag");
		mShakeId=getIntent().getStringExtra("shakeid");

		TextView topTitle=(TextView)this.findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mymore_shake_list));
		ImageView topBack=(ImageView)this.findViewById(R.id.top_back);
		topRight=(ImageView)this.findViewById(R.id.top_right);
		topBack.setVisibility(View.VISIBLE);
		topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.map));
		topRight.setVisibility(View.INVISIBLE);
		topBack.setOnClickListener(this);
		topRight.setOnClickListener(this);

		// A TabHost found by id must have setup() called before tabs can be added.
		tabHost=(TabHost)this.findViewById(android.R.id.tabhost);
		tabHost.setup();
		View view1=LayoutInflater.from(this).inflate(R.layout.cm_tab_indicator, null);
		((TextView)view1.findViewById(R.id.title)).setText(R.string.mymore_love_person);

		View view2=LayoutInflater.from(this).inflate(R.layout.cm_tab_indicator, null);
		((TextView)view2.findViewById(R.id.title)).setText(R.string.mymore_love_business);
		// These tab tags are what the tab change listener compares against.
		tabHost.addTab(tabHost.newTabSpec("love_person_draglistview")
				.setIndicator(view1).setContent(R.id.love_person_draglistview));
		tabHost.addTab(tabHost.newTabSpec("love_businese_draglistview")
				.setIndicator(view2).setContent(R.id.love_businese_draglistview));

			// Any tag other than "loveperson" opens the business tab. The listener below is
			// attached only after this choice, so selecting the first tab fires no change and
			// fetches once.
			if(tag.equals("loveperson"))
			{
				tabHost.setCurrentTab(0);
				getData("yyyuserlist");
			}
			else
			{
				tabHost.setCurrentTab(1);
				getData("yyyshangjialist");
				}

				// The map button appears only on the business tab.
				if(tabHost.getCurrentTab()==1)
				{
					topRight.setVisibility(View.VISIBLE);
				}

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				// Switching tabs always fetches that tab's list again and shows the map button
				// only for businesses.
				if(tabId.equals("love_businese_draglistview"))
				{
					topRight.setVisibility(View.VISIBLE);
					getData("yyyshangjialist");
				}
				else {
					getData("yyyuserlist");
					topRight.setVisibility(View.INVISIBLE);
				}
			}
		});

		mdragListView=(DragListView)this.findViewById(R.id.love_person_draglistview);
		madapter=new ListAdapter(this);
		mdragListView.setAdapter(madapter);
		mdragListView.setOnRefreshListener(this);
		mdragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// A row opens the person detail screen only when its user id differs from the
				// fixed id in this check; the user id and distance go along as extras.
				if(!mList.get(position).getUserid().equals("00000000-0000-0000-0000-000000000000"))
				{
					Intent intent=new Intent(MoreShakeListActivity.this,MoreShakeListPersonDetailActivity.class);
					intent.putExtra("userid", mList.get(position).getUserid());
					intent.putExtra("juli", mList.get(position).getJuli());
					startActivity(intent);
					overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);
				}
			}
		});

		mdragListView1=(DragListView)this.findViewById(R.id.love_businese_draglistview);
		madapter1=new ListAdapter1(this);
		mdragListView1.setAdapter(madapter1);
		mdragListView1.setOnRefreshListener(this);
		mdragListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Businesses are always clickable and pass their enterprise id to the detail
				// screen.
				Intent intent=new Intent(MoreShakeListActivity.this,ConsumeDonateDetailsActivity.class);
				intent.putExtra("id", mList1.get(position).getEnterpriseID());
				startActivity(intent);
				overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);
			}
		});
	}

	/**
	 * Reports the resume to the analytics and push SDKs before reloading the current tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		

		JPushInterface.onResume(this);
					// Runs on every return to the screen, including right after onCreate, so the
					// list is fetched again each time. The current tab is kept, so no tab change
					// fires here.
					if(tabHost.getCurrentTab()==0)
					{
						tabHost.setCurrentTab(0);
						getData("yyyuserlist");
					}
					else
					{
						tabHost.setCurrentTab(1);
						getData("yyyshangjialist");
						}
						if(tabHost.getCurrentTab()==1)
						{
							topRight.setVisibility(View.VISIBLE);
						}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			overridePendingTransition(R.anim.back_enter,R.anim.back_exit);
			break;
		// Opens the business map screen; the button is visible only on the business tab.
		case R.id.top_right:
			Intent intent=new Intent(this,MoreShakeBusinessMapActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_enter,R.anim.anim_exit);
			break;

		default:
			break;
		}
	}

	/**
	 * Both DragListView callbacks are no-ops, so pull and scroll gestures fetch nothing; data
	 * arrives only through getData.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * ac names the list to fetch: "yyyuserlist" for people or "yyyshangjialist" for businesses,
	 * and the same value later picks the parser.
	 */
	public void getData(String ac)
	{
		// One dialog is created lazily and reused; show only updates its message if it is already
		// open.
		if(mDialog==null){
			mDialog=new ProgressDialog(this);
		}
		show(mDialog, this, getResources().getString(R.string.get_data_ing));
		// With no logged-in user id stored, a random UUID is saved once as the visitor id and kept
		// on later calls because its stored length is then non-zero.
		if(TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId")))
		{
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if(youkeid.length()==0)
			{
				String userid=UUID.randomUUID()+"";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}	
		}
		map.put("ac", ac);
		map.put("charityid", Contant.organizationId);
		map.put("shakeid", mShakeId);
		// The signature input is the shake id, then the organization id, then the key, joined in
		// that order and passed through Tool.MD5.
		String md5=mShakeId+Contant.organizationId+Contant.MD5KEY;
		md5=Tool.MD5(md5);
		map.put("md5", md5);
		// The request URL is built by Tool.getUrl from the MY_MORE_SHAKE address and the map.
		postParameter(Tool.getUrl(Contant.MY_MORE_SHAKE, map), this, ac);
	}

	private void prasePersonJson(String json)
	{
		try {
			JSONObject jsonA=new JSONObject(json);
			// On failure the server's message is shown and the old list stays on screen.
			if(jsonA.getString("success").equals("true"))
			{
				// Resetting every flag to "0" and handing the adapter an empty view cache makes
				// each row rebuild and request its image again for the new data.
				mList=JsonUtils.getLovePersonList(json);
				listString.clear();
				for(int i=0;i<mList.size();i++)
				{
					listString.add("0");
				}
				HashMap<Integer, View> hashMap=new HashMap<Integer, View>();
				madapter.setHashMap(hashMap);
				madapter.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			// A malformed reply is only logged and leaves the list as it was.
			e.printStackTrace();
		}
	}
	private void praseBusinessJson(String json)
	{
		try {
			JSONObject jsonA=new JSONObject(json);
			if(jsonA.getString("success").equals("true"))
			{
				mList1=JsonUtils.getLoveBusinessList(json);
				// The business list is also published through the shared Contant.businesslist
				// field.
				Contant.businesslist=mList1;
				listString1.clear();
				for(int i=0;i<mList1.size();i++)
				{
					listString1.add("0");
				}
				HashMap<Integer, View> hashMap=new HashMap<Integer, View>();
				madapter1.setHashMap(hashMap);
				madapter1.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds person rows. It keeps one inflated view per position in hashMap instead of reusing
	 * convertView, so each position keeps its holder and the image already loaded into it.
	 */
	class ListAdapter extends BaseAdapter {
		HashMap<Integer, View> hashMap=new HashMap<Integer, View>();
		private LayoutInflater mInflater;

		public ListAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		/**
		 * Called by prasePersonJson with a fresh empty map after each load, which discards every
		 * cached row.
		 */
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A cached view for this position skips inflation and only has its texts rebound.
			View view=hashMap.get(position);
			ViewHolder holder = null;
			final LovePersonBean bean=(LovePersonBean)mList.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.shake_love_person, null);
				holder.img1=(ImageView)view.findViewById(R.id.pic);
				holder.sex=(ImageView)view.findViewById(R.id.sex);
				holder.titleTextView = (TextView)view.findViewById(R.id.title_textview);
				holder.concernTextview1 = (TextView)view.findViewById(R.id.concern_textview1);
				holder.concernTextview2 = (TextView)view.findViewById(R.id.concern_textview2);

				// On the first row built while no width is known, waits for layout, reads the
				// image width, then resets all flags to "0" and refreshes so every visible row
				// requests its image again.
				if(mWidth==0){
					ViewTreeObserver mObserver=holder.img1.getViewTreeObserver();
					final ViewHolder holderRef=holder;
					mObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Removed at once so the measurement and reload run a single time.
							holderRef.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							mWidth=holderRef.img1.getWidth();
							for(int i=0;i<mList.size();i++)
							{
								listString.set(i, "0");
							}
							madapter.notifyDataSetChanged();
						}

					});
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			holder.titleTextView.setText(mList.get(position).getName());
			String juliString="";
			// Distance is taken as metres and always shown with one decimal: 850 gives "850.0米",
			// and 2500 is at least 1000, so it is multiplied by 0.001 and gives "2.5公里".
			DecimalFormat df=new DecimalFormat("#####0.0");
			if(Double.parseDouble(bean.getJuli())<1000){
				juliString=df.format(Double.parseDouble(bean.getJuli()))+"米";
			}else if(Double.parseDouble(bean.getJuli())>=1000){
				juliString=df.format((Double.parseDouble(bean.getJuli()))*0.001)+"公里";
			}
			holder.concernTextview1.setText(juliString);
			// City and district names are joined with nothing between them.
			holder.concernTextview2.setText(bean.getCityname()+"" +bean.getDistrictName());
			// The flag is set to "1" before the request, so later rebinds of the cached row do not
			// request the image again.
			if(listString.get(position).equals("0")){
				listString.set(position, "1");
				imageLoader.displayImage(bean.getLogo(), holder.img1, options,animateFirstListener);
			}
			// Only the first build of a position is cached; later calls return the same view.
			if(!hashMap.containsKey(position)){
				hashMap.put(position, view);
			}
			return view;
		}
		
		class ViewHolder {
			ImageView img1;
			ImageView sex;
			TextView titleTextView;
			TextView briefTextview;
			TextView concernTextview1;
			TextView concernTextview2;
			TextView concernTextview3;
			TextView concernTextview4;
			TextView concernTextview5;
		}
	}
	/**
	 * Builds business rows the same way as ListAdapter, with mList1, listString1 and its own view
	 * cache, and shows the brief as the second line.
	 */
	class ListAdapter1 extends BaseAdapter {
		HashMap<Integer, View> hashMap=new HashMap<Integer, View>();
		private LayoutInflater mInflater;
		private Context mContext;

		public ListAdapter1(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
			this.mContext=mContext;
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		@Override
		public int getCount() {
			return mList1.size();
		}

		@Override
		public Object getItem(int position) {
			return mList1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view=hashMap.get(position);
			ViewHolder holder = null;
			final LoveBusineseBean bean=(LoveBusineseBean)mList1.get(position);
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.shake_love_business, null);
				holder.img1=(ImageView)view.findViewById(R.id.pic);
				holder.titleTextView = (TextView)view.findViewById(R.id.title_textview);
				holder.concernTextview1 = (TextView)view.findViewById(R.id.concern_textview1);
				holder.concernTextview2 = (TextView)view.findViewById(R.id.concern_textview2);

				// Skipped when the person list has already measured mWidth.
				if(mWidth==0){
					ViewTreeObserver mObserver=holder.img1.getViewTreeObserver();
					final ViewHolder holderRef=holder;
					mObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							holderRef.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							mWidth=holderRef.img1.getWidth();
							for(int i=0;i<mList1.size();i++)
							{
								listString1.set(i, "0");
							}
							madapter1.notifyDataSetChanged();
						}

					});
				}
				view.setTag(holder);
			} else {
				holder = (ViewHolder)view.getTag();
			}
			holder.titleTextView.setText(mList1.get(position).getEnterpriseName());
			String juliString="";
			DecimalFormat df=new DecimalFormat("#####0.0");
			// Same distance rule as the person rows: below 1000 as metres, otherwise kilometres
			// with one decimal.
			if(Double.parseDouble(bean.getJuli())<1000){
				juliString=df.format(Double.parseDouble(bean.getJuli()))+"米";
			}else if(Double.parseDouble(bean.getJuli())>=1000){
				juliString=df.format((Double.parseDouble(bean.getJuli()))*0.001)+"公里";
			}
			holder.concernTextview1.setText(juliString);
			holder.concernTextview2.setText(bean.getBrief());
			// Requests the enterprise logo only while this row's flag is "0".
			if(listString1.get(position).equals("0")){
				listString1.set(position, "1");
				imageLoader.displayImage(bean.getEnterpriseLogo(), holder.img1, options,animateFirstListener);
			}
			if(!hashMap.containsKey(position)){
				hashMap.put(position, view);
			}
			return view;
		}
		
		class ViewHolder {
			ImageView img1;
			TextView titleTextView;
			TextView briefTextview;
			TextView concernTextview1;
			TextView concernTextview2;
			TextView concernTextview3;
			TextView concernTextview4;
			TextView concernTextview5;
		}
	}
	
	
	/**
	 * Touching outside does not close the dialog; an open dialog only gets its message changed.
	 */
	public void show(ProgressDialog Dialog,Context context,String info){
		Dialog.setCanceledOnTouchOutside(false);
		Dialog.setMessage(info);
		if(!Dialog.isShowing()){
			Dialog.show();
		}
	}
	/**
	 * Dismisses only when the dialog exists and is showing, so repeated calls do nothing.
	 */
	public void cancle(ProgressDialog Dialog){
		if(Dialog!=null&&Dialog.isShowing()){
			Dialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stopping the queue halts its dispatchers so queued requests are no longer sent.
		super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if(requestQueue!=null){
            requestQueue.stop();
        }
	}
	/**
	 * 显示imageview 淡入
	 * 图片加载的第一个的监听器
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * URIs already faded in during this activity's life; synchronized so the list can be
		 * shared between callbacks.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A URI fades in over 500 ms the first time it loads; later loads of the same URI
			// appear at once.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * 检查网络后按系统版本选择方式获取服务器上数据
	 * @param url
	 * @param mContext
	 * @param ac
	 */
	private void postParameter(String url, final Context mContext,final String ac){
		// Without a network it shows a toast and closes the dialog without sending anything.
		if(!Tool.getNetworkState(mContext)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog);
		}else{
			// SDK versions 1 through 10 use the synchronous path; everything else uses Volley.
			if(mobileSDKVersion>=1&&mobileSDKVersion<=10){
				get2_0(url, ac);
			}else{
				get4_0(url, mContext, ac);
			}
		}
	}
	/**
	 * 2.0 post获取json数据
	 * @param url
	 * @param ac
	 */
	private void get2_0(String url, final String ac) {
		URL requestUrl;
		try {
			// Runs on the calling thread and returns only when HttpUtils has posted the map as
			// UTF-8 and read the reply.
			requestUrl = new URL(url);
			String data=HttpUtils.get().submitPostData(requestUrl,map, "utf-8");
			// An ac other than the two list names gets no parsing, but the dialog still closes.
			if(ac.equals("yyyuserlist"))
				prasePersonJson(data.toString());
			else if(ac.equals("yyyshangjialist")){
				praseBusinessJson(data.toString());
			}
			cancle(mDialog);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 4.0以上 post获取json数据
	 * @param url
	 * @param context
	 * @param ac
	 */
	private void get4_0(String url,Context context,final String ac) {
		// One request queue is built on the first call and reused.
		if(requestQueue==null){
			requestQueue=Volley.newRequestQueue(context);
		}
		// Posts with a null JSON body, so the parameters travel only in the URL built by getData.
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.POST, url,null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Volley delivers this on the main thread, so the parsers can touch the adapters
				// directly.
				MyLog.i("LOG", "result : "+response.toString());
				if(ac.equals("yyyuserlist"))
					prasePersonJson(response.toString());
				else if(ac.equals("yyyshangjialist")){
					praseBusinessJson(response.toString());
				}
				cancle(mDialog);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request keeps the current lists, shows a generic toast and closes the
				// dialog.
				MyLog.i("Error: ", "error---->"+error.getMessage());
				Toast.makeText(getApplicationContext(), MoreShakeListActivity.this.getResources().getString(R.string.VOLLORY_FAULT),Toast.LENGTH_SHORT).show();
				cancle(mDialog);
			}
		});
		requestQueue.add(jsonObjectRequest);
	}
}
