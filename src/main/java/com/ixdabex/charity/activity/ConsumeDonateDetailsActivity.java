/*
 * Shows the details page for one business whose id arrives in the "id" intent extra. It waits for
 * a location update or a ten-second timer, whichever comes first, then posts a details request
 * with Volley, parses the reply into a BusinessDetailsBean and fills the views from it. The
 * `change` flag lets only the first of those two triggers send the request. Collect and uncollect
 * actions use the same postParameter → getParam path, told apart by an integer tag; on a network
 * error that path switches the stored base URL and retries. Praise and share-count requests run on
 * AsyncTasks through HttpUtils instead. A visitor without a "userId" gets a random UUID stored as
 * "youkeid", and every request reuses it.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.ixdabex.charity.charit.bean.BusinessDetailsBean;
import com.ixdabex.charity.charit.bean.EnterpriseGoodsBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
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
 * Extends MapActivity so the Baidu map manager can run and deliver location updates. The activity
 * is its own LocationListener, view click listener and list item click listener.
 */
public class ConsumeDonateDetailsActivity extends MapActivity implements
		LocationListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView  title_tv, if_chain, address_tv,scan_num_tv;
	private ImageView pic_iv;
	private TextView collection_tv ;
	private TextView discount_tv;
	private ImageView tel_iv,collect_iv;
	private TextView more ,donate_way_tv;
	private LinearLayout hot_goods;
	private ImageView  enterprise2DCode, love_board;
	private WebView webViewContent;
	/**
	 * "1" means the current user has already praised this business; it is copied from the bean in
	 * setData.
	 */
	private String isPraise;
	// 图片加载
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * One progress dialog is shared by all requests. show() is called before a request starts, and
	 * cancle() closes it in the response, error and no-network paths.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Starts as an empty bean and is replaced when praseJson reads a successful reply. Click
	 * handlers read it, so before the details arrive they see the empty bean's values.
	 */
	private BusinessDetailsBean bean = new BusinessDetailsBean();
	/**
	 * Holds "0" or "1" once setData has run and is null before that. The collect click returns
	 * early while it is null, and praseGz flips it after a successful collect request.
	 */
	private String mIsCollect;
	/**
	 * width and height hold the banner image size measured in the global layout listener, and
	 * onItemClick reuses them for the share image. width1 holds the hot-goods picture width.
	 * screenWidth is read from the display metrics in onCreate.
	 */
	private int width = 0, width1 = 0, height = 0,screenWidth;;
	/**
	 * Menu entries in order: share, then cancel collection. onItemClick treats position 0 as share
	 * and any other position as cancel.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String telString = "";
	/**
	 * Becomes true once the details request has been sent by the location callback or by the
	 * timer, so the other trigger does nothing.
	 */
	private boolean change = false;
	private double mLatitude, mLongtitude;
	private MKLocationManager locationManager = null;
	/**
	 * Parameters for the details request. It is a field, so a retry writes new values over the
	 * same keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Used twice: its entries build the query URL and the same map is sent as the POST body by
	 * MyIsPraiseTask.
	 */
	Map<String, String> mapIsPraise = new HashMap<String, String>();
	/**
	 * praseJson fills these and showShare reads them. An empty `url` makes the share fall back to
	 * a fixed site link, and an empty httpurlString leaves out the share image.
	 */
	private String shareTitle, shareContent, url = "", httpurlString = "";
	private DisplayImageOptions options;
	/**
	 * Fades each image URI in once. Later loads of the same URI appear without the animation.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private String enterpriseid = "";
	private TextView donate_monery_tv, charityname;
	/**
	 * Set after the first praise request, so later taps on the praise icon send nothing.
	 */
	private boolean isClick = false;
	private ImageView donate_arraw, arraw;
	private TextView donate_text;
	/**
	 * Replaced by the bean's way list in setData. The donate arrow opens the full list only when
	 * it holds more than one entry.
	 */
	private ArrayList<String> donate_list = new ArrayList<String>();
	private LinearLayout donate_use;
	private ImageView praise_img;
	private TextView donate_use_layout, praise_tv;
	/**
	 * The "preferences" file. Only its "isLogining" flag is read here, and that flag decides
	 * whether praise is shown and allowed.
	 */
	private SharedPreferences preferences;
	private LinearLayout collection_layout,hot_goods_layout,enterprise2DCode_layout,love_board_layout,discount_layout;
	/**
	 * The "url_flag" file stores "url_pre", the base URL prefix that every details and collect
	 * request starts with. The error handler switches it between two constants.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Counts network failures for this activity instance and is never reset. At 0 the first
	 * failure switches the base URL and retries. At 1 the second failure retries again. From 2 on
	 * the request gives up.
	 */
	private int flag_integer = 0;
	/**
	 * Created on first use in getParam and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ShareSDK.initSDK(this);
		// Keeps the soft keyboard hidden when the page opens, and pans the window instead of
		// resizing it if the keyboard does appear.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumebusiness_details);
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		// The same id is read again from the intent in getData's checksum, in praseGz and in the
		// if_chain click.
		enterpriseid = getIntent().getStringExtra("id");
		AppManager.getAppManager().addActivity(this);
		// Images show the same placeholder while loading, for an empty URI and on failure, and
		// they are cached in both memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren)
		.showImageForEmptyUri(R.drawable.moren)
		.showImageOnFail(R.drawable.moren).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        // screenWidth must be set before findViewById runs, because the banner's layout listener
        // and setData's goods sizing both compute from it.
        screenWidth = dm.widthPixels; 
		// The editor is kept so the Volley error handler can commit a new "url_pre" without
		// opening the file again.
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		// Runs last because findViewById also shows the dialog, starts location updates and
		// schedules the timeout, and all of those need the fields set above.
		findViewById();
	}

	/**
	 * 页面元素初始化
	 */
	protected void findViewById() {
		
		 more = (TextView) findViewById(R.id.more );
		 more.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		donate_monery_tv = (TextView) findViewById(R.id.donate_monery_tv);
		scan_num_tv = (TextView) findViewById(R.id.scan_num_tv);
		donate_use_layout = (TextView) findViewById(R.id.donate_use_layout);
		donate_arraw = (ImageView) findViewById(R.id.donate_arraw);
		donate_arraw.setOnClickListener(this);
		arraw = (ImageView) findViewById(R.id.arraw);
		charityname = (TextView) findViewById(R.id.charityname);

		if_chain = (TextView) findViewById(R.id.if_chain);
		if_chain.setOnClickListener(this);
		address_tv = (TextView) findViewById(R.id.address_tv);
		discount_tv = (TextView) findViewById(R.id.discount_tv);
		collection_layout = (LinearLayout)findViewById(R.id.collect_layout);
		collection_layout.setOnClickListener(this);
		collect_iv = (ImageView)findViewById(R.id.collect_iv);
		collection_tv = (TextView) findViewById(R.id.collect_tv);
		donate_way_tv = (TextView) findViewById(R.id.donate_way_tv);
		donate_use = (LinearLayout) findViewById(R.id.donate_use);
		
		enterprise2DCode_layout = (LinearLayout) findViewById(R.id.enterprise2DCode_layout);
		
		love_board_layout = (LinearLayout) findViewById(R.id.love_board_layout);
		
		hot_goods_layout = (LinearLayout) findViewById(R.id.hot_goods_layout);
		discount_layout = (LinearLayout) findViewById(R.id.discount_layout);
		hot_goods = (LinearLayout) findViewById(R.id.hot_goods);
	
		pic_iv = (ImageView) findViewById(R.id.pic_iv);
		pic_iv.setFocusable(true);
		pic_iv.setFocusableInTouchMode(true);
		pic_iv.requestFocus();
		enterprise2DCode = (ImageView) findViewById(R.id.enterprise2DCode);
		love_board = (ImageView) findViewById(R.id.love_board);
		tel_iv = (ImageView) findViewById(R.id.tel_iv);
		tel_iv.setOnClickListener(this);
		praise_img = (ImageView) findViewById(R.id.praise_img);
		praise_img.setOnClickListener(this);
		praise_tv = (TextView) findViewById(R.id.praise_tv);
		donate_text = (TextView) findViewById(R.id.donate_text);
		donate_text.setOnClickListener(this);
		// width is still 0 on the first call, so the listener is registered. It removes itself on
		// the first layout pass, so the banner is sized once to a 4:3 box. For example, with
		// screenWidth 1080 and 10 dp converted to 30 px, width is 1050 and height is (int)(1050 /
		// 1.3333) = 787.
		if (width == 0) {
			ViewTreeObserver vto2 = pic_iv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					pic_iv.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					width = screenWidth
							- Tool.dip2px(ConsumeDonateDetailsActivity.this, 10);
					double heights = width / 1.3333333333333333;
					RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					imagebtn_params.height = (int) heights;
					// Keeps the computed height for onItemClick, which passes it with width to
					// Tool.getShareImage.
					height = imagebtn_params.height;
					imagebtn_params.width = width;
					pic_iv.setLayoutParams(imagebtn_params);
				}
			});
		}

		TextView top = (TextView) findViewById(R.id.top_title);
		top.setText(getResources().getString(R.string.mymore_detail));
		top.setText("商家详情");
		ImageView top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		ImageView top_right = (ImageView) findViewById(R.id.top_right);
		top_right
				.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_detailtitle_right_btn));
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);
		// This local map hides the `map` field. Each entry holds only a "name" key, and the order
		// in which they are added sets the positions that onItemClick checks.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "分享");
		list.add(map);
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "取消收藏");
		list.add(map1);
		
		webViewContent = (WebView)findViewById(R.id.webView);
		WebSettings webSettings = webViewContent.getSettings(); 
		    // 设置与Js交互的权限
		webSettings.setJavaScriptEnabled(true);
		    webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		    // 链接在当前WebView中打开
		    webViewContent.setWebViewClient(new WebViewClient() {
		        @Override
		        public boolean shouldOverrideUrlLoading(WebView view,String url) {
		            view.loadUrl(url);
		            return true;
		        }
		    });
		// The dialog is created at most once and reused by every later request.
		if (dialog == null) {
			dialog = new ProgressDialog(ConsumeDonateDetailsActivity.this);
		}
		show(dialog, ConsumeDonateDetailsActivity.this, getResources()
				.getString(R.string.get_data_ing));
		// Registers this activity for location updates, so onLocationChanged may send the details
		// request before the timer fires.
		initMap();
		// With no fix within ten seconds the details are asked for with the last saved position.
		title_tv.postDelayed(new Runnable() {
			@Override
			public void run() {
				// isFinishing stops a request for a page that is already closing. `change` stops a
				// second request if a location update already sent one.
				if (!change && !isFinishing()) {
					getData(urlPreferences.getString("url_pre", ""));
					change = true;
				}
			}
		}, 10000);
	}

	// 获取数据
	private void getData(String url_pre) {
		// The "ac" key selects the details action within the BUSINESS endpoint.
		map.put("ac", "enterpriseinfo");
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// A logged-in user sends their "userId". Otherwise a stored "youkeid" is reused, or a new
		// random UUID is created and saved, so a guest keeps the same id across requests and
		// launches.
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userid", userid);
		map.put("charityId", Contant.organizationId);
		map.put("enterpriseid", enterpriseid);
		// jd/wd come from the stored longitude/latitude. onLocationChanged writes them before
		// calling this method; on the timer path the last saved values are sent instead.
		map.put("jd", Tool.getStringShared(this, Contant.Longtitude));
		map.put("wd", Tool.getStringShared(this, Contant.Latitude));
		// The checksum is MD5 of the user id, the enterprise id and the shared key joined in that
		// order. Changing the order or the id used makes it differ from what the request would
		// otherwise carry.
		String md5 = (userid + getIntent().getStringExtra("id") + Contant.MD5KEY);
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// Tag 1 sends the reply to praseJson. The empty actiontype is not used on that path.
		postParameter(
				Tool.getUrl(url_pre
						+ Contant.BUSINESS, map), ConsumeDonateDetailsActivity.this, 1,"");
		System.out.println("爱心商家详情页面==" + Tool.getUrl(url_pre
				+ Contant.BUSINESS, map));

	}

	// 关注
	private void getGzGz(String url_pre,String actiontype) {

		// Builds its own parameter map, so a collect request does not change the details request's
		// `map`.
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		// operateType "1" and operateobj "2" are fixed values sent with every collect request.
		// actiontype is "0" to collect and "1" to remove, as chosen by the callers in onClick and
		// onItemClick.
		map.put("operateType", "1");
		map.put("operateobj", "2");
		map.put("operateid", bean.getEnterpriseID());
		map.put("actiontype", actiontype);
		// The checksum uses the enterprise id from the loaded bean, not the intent extra used by
		// getData.
		String md5 = (userid +bean.getEnterpriseID()+ Contant.MD5KEY);
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// Tag 2 sends the reply to praseGz and passes actiontype on, so a retry after an error can
		// repeat the same action.
		postParameter(Tool.getUrl(url_pre+Contant.COLLECT_ACTION, map),
				ConsumeDonateDetailsActivity.this, 2 ,actiontype);

	}
	
	/**
	 * 关注解析
	 * 
	 * @param json
	 */
	private void praseGz(String json, String actionType) {
		// On success the new state is the opposite of mIsCollect, and it is copied into every
		// matching entry of the shared Contant.list so that list shows the same state. This relies
		// on setData having set mIsCollect; on failure only the server message is shown.
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_LONG)
						.show();
				if (mIsCollect.equals("0")) {// 收藏
					mIsCollect = "1";
					for (int i = 0; i < Contant.list.size(); i++) {
						if (Contant.list.get(i).getEnterpriseID()
								.equals(getIntent().getStringExtra("id"))) {
							Contant.list.get(i).setIscollected("1");
						}
					}
					collect_iv.setImageResource(R.drawable.red_star);
					collection_tv.setText("已收藏");
					collection_tv.setTextColor(Color.parseColor("#FF003C"));
				} else {
					mIsCollect = "0";
					for (int i = 0; i < Contant.list.size(); i++) {
						if (Contant.list.get(i).getEnterpriseID()
								.equals(getIntent().getStringExtra("id"))) {
							Contant.list.get(i).setIscollected("0");
						}
					}
					collect_iv.setImageResource(R.drawable.white_star);
					collection_tv.setTextColor(Color.parseColor("#FFFFFF"));
					collection_tv.setText("收藏");
				}
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_LONG)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Success replaces the bean, stores the share fields and fills the page. A server-side failure
	 * shows the message and closes the activity. Unparsable JSON shows a generic error toast but
	 * leaves the page open.
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				bean = JsonUtils.getBuinessDetailsBean(json);
				shareTitle = bean.getEnterpriseName();
				shareContent = bean.getSharecontent();
				url = bean.getShareurl();
				// httpurlString keeps its previous value, empty at first, when the logo is blank,
				// so showShare then sends no image.
				if (!TextUtils.isEmpty(bean.getEnterpriseLogo())) {
					httpurlString = bean.getEnterpriseLogo();
				}
				setData();
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_LONG)
						.show();
				exitActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_FAULT),
					Toast.LENGTH_SHORT).show();
		}
	}

	// 设置数据
	private void setData() {
		// Only "1" changes the star. Any other value leaves the icon and text set by the layout.
		mIsCollect = bean.getIscollected();
		isPraise = bean.getIspraise();
		if (mIsCollect.equals("1")) {
			collect_iv.setImageResource(R.drawable.red_star);
			collection_tv.setText("已收藏");
			collection_tv.setTextColor(Color.parseColor("#FF003C"));
		}
		System.out.println("boolean=="+preferences.getBoolean("isLogining", false));
		System.out.println("isPraise=="+isPraise);
		// The filled praise icon appears only when the "isLogining" flag is true and isPraise is
		// "1". This is a different login check from the "userId" used for collecting.
		if(preferences.getBoolean("isLogining", false)){
			if(isPraise.equals("1")){
				praise_img.setImageResource(R.drawable.praise);
			}
		}
		
		praise_tv.setText(bean.getPraiseNum());
		title_tv.setText(bean.getEnterpriseName());
		donate_monery_tv.setText(bean.getEnterpriseDonations()+  "元");
		telString = bean.getEnterprisePhone();
		address_tv.setText(bean.getEnterpriseAddress());
		// Shows only the first donation purpose. The row gets its click listener only when the
		// list is not empty, so an empty list leaves the row with no action.
		if (bean.getDonationForList().size() != 0) {
			donate_use_layout.setText(bean.getDonationForList().get(0));
			charityname.setText(bean.getCharityname());
			 arraw.setVisibility(View.VISIBLE);
		 donate_use.setOnClickListener(this);
		}else {
			donate_use_layout.setText("捐赠项目正在洽谈中，敬请期待");
			charityname.setText(bean.getCharityname());
			arraw.setVisibility(View.GONE);
		}
		
		// Type "0" is a single shop whose label leads to a map, and "1" or "2" lead to the chain
		// shop list. For any other type the label is plain, and the if_chain click does nothing.
		if(bean.getEnterpriseType().equals("0")){
			if_chain.setText("商家信息 (点击定位商家)");
		}else if(bean.getEnterpriseType().equals("1") || bean.getEnterpriseType().equals("2")){
			if_chain.setText("商家信息  (点击进入连锁商家)");
		}else{
			if_chain.setText("商家信息");
		}
		// The discount, QR code and love board sections are hidden when their value is empty, and
		// each image section loads its URL only when shown.
		if(TextUtils.isEmpty(bean.getEnterpriseDiscount())){
			discount_layout.setVisibility(View.GONE);
		}else{
			discount_layout.setVisibility(View.VISIBLE);
			discount_tv.setText(bean.getEnterpriseDiscount());
		}
		if(TextUtils.isEmpty(bean.getEnterprise2DCode())){
			enterprise2DCode_layout.setVisibility(View.GONE);
		}else{
			enterprise2DCode_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getEnterprise2DCode(),
					enterprise2DCode, options, animateFirstListener);
			
		}
		
		if(TextUtils.isEmpty(bean.getEnterpriseLoveBoard())){
			love_board_layout.setVisibility(View.GONE);
		}else{
			love_board_layout.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getEnterpriseLoveBoard(),
					love_board, options, animateFirstListener);
			
		}
		
		webViewContent.loadUrl(bean.getEnterpriseinfourl());
		
		System.out.println("bean.getWayList()=="+bean.getWayList());
		// donate_list now refers to the bean's list, which the donate arrow click passes on.
		donate_list =bean.getWayList(); 
		if (bean.getWayList().size() != 0) {
			donate_way_tv.setText(bean.getWayList().get(0));
		}else{
			donate_way_tv.setVisibility(View.VISIBLE);
			donate_way_tv.setText("爱心商品正在洽谈中，敬请期待");
		}
		
		// An empty goods list hides the section. Otherwise the loop bound of 1 builds a row for
		// the first item only.
		if (bean.getList().size() < 1) {
			hot_goods.setVisibility(View.GONE);
		}else{
			hot_goods.setVisibility(View.VISIBLE);
			if (bean.getList().size() > 0) {
				// 只展示第一件热门商品
				for (int i = 0; i < 1; i++) {
					LinearLayout goodslayout = (LinearLayout) LayoutInflater
							.from(ConsumeDonateDetailsActivity.this)
							.inflate(R.layout.hot_goods_item, null);
					
					// The row's tag stores the goods index, and the click listener below reads it
					// back to pick the goods id.
					goodslayout.setTag(i);
					ImageView pic_iv = (ImageView) goodslayout
							.findViewById(R.id.pic_iv);
					TextView title_tv = (TextView) goodslayout
							.findViewById(R.id.title_tv);
					TextView nowmonery_tv = (TextView) goodslayout
							.findViewById(R.id.nowmonery_tv);
					TextView monery_tv = (TextView) goodslayout
							.findViewById(R.id.monery_tv);
					monery_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					TextView jzze_tv = (TextView)goodslayout.findViewById(
							R.id.donate_money_tv);
					TextView jzfs_tv = (TextView)goodslayout.findViewById(
							R.id.donate_way);
					title_tv.setText(bean.getList().get(i).getTitle());

					// The price sentinel text is shown as it is. Any other value gets the currency
					// unit appended.
					if (bean.getList().get(i).getNowmonery().equals("实价为准")) {
						nowmonery_tv.setText(bean.getList().get(i)
								.getNowmonery());
					} else {
						nowmonery_tv.setText(bean.getList().get(i)
								.getNowmonery() + "元");
					}
					// The struck-through original price is filled in but hidden.
					monery_tv.setVisibility(View.GONE);
					monery_tv.setText(bean.getList().get(i).getMonery());

					jzze_tv.setText(bean.getList().get(i).getSummonery()+"元");
					// Donation way strings are joined with no separator. An empty list leaves the
					// label empty.
					String wayString = "";
					if(bean.getList().get(i).getWayList().size() > 0){
						for(int j = 0;j<bean.getList().get(i).getWayList().size();j++){
							wayString = wayString+bean.getList().get(i).getWayList().get(j);
							jzfs_tv.setText(wayString);
						}
					}else{
						jzfs_tv.setText(wayString);
					}
					
					// The goods picture takes 40% of the width left after 38 dp and uses a 4:3
					// ratio. For example, with screenWidth 1080 and 38 dp converted to 114 px,
					// widths is 0.4 × 966 = 386.4, width1 is 386 and the height is (int)(386.4 /
					// 1.3333) = 289.
					double widths = 0.4*(screenWidth
							- Tool.dip2px(ConsumeDonateDetailsActivity.this, 38));
					width1 = (int) widths;
					double heights = widths / 1.3333333333333333;
					LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
					imagebtn_params.height = (int) heights;
					imagebtn_params.width = width1;
					pic_iv.setLayoutParams(imagebtn_params);
					goodslayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(
									ConsumeDonateDetailsActivity.this,
									ConsumeGoodsDetalisActivity.class);
							intent.putExtra(
									"id",
									bean.getList()
											.get((Integer) v.getTag()).getId());
							enterActivity(intent);
						}
					});
					imageLoader.displayImage(bean.getList().get(i)
							.getGoodsimg(), pic_iv, options,
							animateFirstListener);
					// Rows are appended without clearing the container, so every call to setData
					// adds another row.
					hot_goods_layout.addView(goodslayout);

				}
			}
		
		}
		scan_num_tv.setText(bean.getEnterpriseActivity()+"人看过");
		// The logo goes into the banner field pic_iv, not the goods-row ImageView of the same name
		// declared inside the loop.
		imageLoader.displayImage(bean.getEnterpriseLogo(), pic_iv, options,
				animateFirstListener);
	}

	private void postParameter(String url, Context context, int tag, String actiontype) {
		// With no network a toast is shown and the dialog closed. No request is made and
		// flag_integer is not changed.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_LONG).show();
			cancle(dialog);
		} else {
			getParam(url, context, tag,actiontype);
		}

	}

	// 网络获取数据
	private void getParam(String url, Context context, final int tag,final String  actiontype) {
		// A single queue serves every Volley request this activity makes.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {

						if (tag == 1) { // 获取商家详情
							// "&nbsp;" entities in the reply text are replaced by two spaces
							// before parsing, so the fields copied into the bean hold plain
							// spaces.
							praseJson(arg0.toString().replaceAll("&nbsp;", "  "));
						} else { 
							praseGz(arg0.toString(), actiontype); 
						}
						// The dialog closes after either parser has run.
						cancle(dialog);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("onErrorResponse");
						// 首次失败时切换备用地址
						if(flag_integer ==0){
							System.out.println(urlPreferences.getString("url_pre", ""));
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						// The counter is shared by details and collect requests, so their failures
						// together use up the two retries. Each retry reads the prefix again and
						// rebuilds the request for its tag.
						if(flag_integer == 0 || flag_integer == 1){
							flag_integer ++;
							System.out.println("tag=="+tag);
							if(tag == 1){ // 获取商家详情
								getData(urlPreferences.getString("url_pre", ""));
							}else{  // 关注 or 取消关注
								getGzGz(urlPreferences.getString("url_pre", ""),actiontype);
							}
						}else{
							// From the third failure on, an error toast is shown and the dialog is
							// closed.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
						
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 收藏
		case R.id.collect_layout:
			// Collecting needs a stored "userId"; without one the login dialog opens. A null
			// mIsCollect means the details have not loaded, and the tap is ignored.
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (mIsCollect == null) {
					break;
				}
				if (dialog == null) {
					dialog = new ProgressDialog(ConsumeDonateDetailsActivity.this);
				}
				show(dialog, ConsumeDonateDetailsActivity.this,
						getResources().getString(R.string.get_data_ing));
				if (mIsCollect.equals("0")) {// 收藏
					getGzGz(urlPreferences.getString("url_pre", ""),"0");
				} else {
					getGzGz(urlPreferences.getString("url_pre", ""),"1");
				}
			} else {
				Tool.loginDialog(ConsumeDonateDetailsActivity.this);
			}
			break;
		case R.id.praise_img://点赞
			// Praise needs the "isLogining" flag. isClick allows only one praise request while the
			// page is open.
			if(preferences.getBoolean("isLogining", false)){
				if(!isClick){
					getIsPraise();
					isClick = true;
				}
			}else{
				Toast.makeText(getApplicationContext(), "您还没有登录", Toast.LENGTH_SHORT).show();
			}
			
			break;

		case R.id.donate_arraw:
			// With one way or none, a tap on the arrow does nothing.
			if (donate_list.size() > 1) {
				Intent intent2 = new Intent();
				intent2.setClass(getApplicationContext(),
						BusinessDonateWayActivity.class);
				intent2.putStringArrayListExtra("donateList", donate_list);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				enterActivity(intent2);
			}

			break;
		case R.id.donate_use:
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(),
					ConsumeDonateDetailsUseActivity.class);
			intent.putStringArrayListExtra("donationFor", bean.getDonationForList());
			intent.putExtra("charityname", bean.getCharityname());
			enterActivity(intent);
			break;
		// The map screen and the chain shop screen get the same extras: id, name, address and both
		// coordinates.
		case R.id.if_chain://点击定位商家
			if(bean.getEnterpriseType().equals("0")){
				Intent intentMap = new Intent(ConsumeDonateDetailsActivity.this, NearbyShopsActivity.class);
				intentMap.putExtra("id", getIntent().getStringExtra("id"));
				intentMap.putExtra("title", bean.getEnterpriseName());
				intentMap.putExtra("address", bean.getEnterpriseAddress());
				intentMap.putExtra("x", bean.getX_point());
				intentMap.putExtra("y", bean.getY_point());
				enterActivity(intentMap);
			}else if(bean.getEnterpriseType().equals("1") || bean.getEnterpriseType().equals("2")){
				Intent intentMap = new Intent(ConsumeDonateDetailsActivity.this, ConsumeDonateMutipleShopActivity.class);
				intentMap.putExtra("id", getIntent().getStringExtra("id"));
				intentMap.putExtra("title", bean.getEnterpriseName());
				intentMap.putExtra("address", bean.getEnterpriseAddress());
				intentMap.putExtra("x", bean.getX_point());
				intentMap.putExtra("y", bean.getY_point());
				enterActivity(intentMap);
			}
		
			break;
		case R.id.tel_iv:
			makeMobile();
			break;
		// Opens with plain startActivity, so the custom transition used by enterActivity is not
		// applied.
		case R.id.more:
			Intent intent_more = new Intent();
			intent_more.setClass(getApplicationContext(), ConsumeOthersActivity.class);
			intent_more.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent_more.putExtra("enterpriseid", enterpriseid);
			startActivity(intent_more);
			
			break;
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			showShare();
		
			break;
		default:
			break;
		}
	}
	/**
	 * Builds the praise request for type "2" with the enterprise id and its share link. The
	 * checksum has the same form as the one in getGzGz.
	 */
	private void getIsPraise(){
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		mapIsPraise.put("userId", userid);
		mapIsPraise.put("ac", "praise");
		String md5 = (userid + bean.getEnterpriseID() + Contant.MD5KEY);

		md5 = Tool.MD5(md5);
		mapIsPraise.put("md5", md5);
		mapIsPraise.put("type", "2");
		mapIsPraise.put("objectid", bean.getEnterpriseID());
		mapIsPraise.put("Link", bean.getShareurl());
		// The URL is built from the fixed Contant.SHARE address, not from "url_pre", so the
		// base-URL switch in the error handler does not apply here.
		postParameterIsPraise(
				Tool.getUrl(Contant.SHARE, mapIsPraise),
						ConsumeDonateDetailsActivity.this);
		System.out.println("点赞url--"+Tool.getUrl(Contant.SHARE, mapIsPraise));
	}
	/**
	 * With no network only a toast is shown, and isClick stays true.
	 */
	private void postParameterIsPraise(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_LONG).show();
			cancle(dialog);
		} else {
			new MyIsPraiseTask().execute(url);
		}

	}
	/**
	 * Runs the blocking POST off the main thread and updates the praise views on the main thread
	 * in onPostExecute.
	 */
	class MyIsPraiseTask extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			String data = "";
			URL url;
			try {
				url = new URL(params[0]);
				// mapIsPraise is sent again as the POST body, along with the URL that already
				// carries it as a query.
				data = HttpUtils.get().submitPostData(url, mapIsPraise, "utf-8");
				cancle(dialog);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			System.out.println("点赞data=="+data);
			return data;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				JSONObject jsonA = new JSONObject(result);
				// optString returns an empty string for a missing key, so a reply without
				// "success" simply leaves the views unchanged.
				if(jsonA.optString("success").equals("true")){
					praise_img.setImageResource(R.drawable.praise);
					System.out.println("praiseNum=="+jsonA.optString("praiseNum"));
					praise_tv.setText(jsonA.optString("praiseNum"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 拨打电话
	 */
	private void makeMobile() {
		// A null or blank number shows a toast. Any other value is dialled at once with
		// ACTION_CALL, which on Android needs the CALL_PHONE permission.
		if (telString == null || "".equals(telString.trim())) {
			Toast.makeText(getApplicationContext(), "没有电话号码",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + telString));
			startActivity(intent);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The share image is built from the banner width and height, which stay 0 until the banner
		// has gone through layout.
		if (arg2 == 0) { // 分享
			Intent intent = new Intent();
			intent.setClass(ConsumeDonateDetailsActivity.this,
					ShareActivity.class);
			intent.putExtra("title", bean.getEnterpriseName());
			intent.putExtra("content", bean.getEnterpriseDesc());
			intent.putExtra("imgPath",
					Tool.getShareImage(width, height, bean.getEnterpriseLogo()));
			if (!TextUtils.isEmpty(bean.getEnterpriseLogo())) {
				intent.putExtra("imghttp", bean.getEnterpriseLogo());
			}
			intent.putExtra("url", bean.getShareurl());
			enterActivity(intent);
		} else {// 取消收藏
			// Removing a collection always sends actiontype "1" and needs a stored "userId".
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(ConsumeDonateDetailsActivity.this);
				}
				show(dialog, ConsumeDonateDetailsActivity.this,
						getResources().getString(R.string.get_data_ing));
				getGzGz(urlPreferences.getString("url_pre", ""),"1");
			} else {
				Tool.loginDialog(ConsumeDonateDetailsActivity.this);
			}
		}

	}

	/**
	 * Plays the forward transition after starting the screen; exitActivity below plays the back
	 * transition after finishing.
	 */
	protected void enterActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.anim_enter,
				R.anim.anim_exit);
	}
	protected void exitActivity() {
		finish();
		overridePendingTransition(R.anim.back_enter,
				R.anim.back_exit);
	}

	/**
	 * Replaces the message even when the dialog is already showing, and calls show() only when it
	 * is not, so repeated calls never stack dialogs. Touching outside does not close it.
	 */
	public void show(ProgressDialog dialog, Context context, String msg) {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Does nothing for a null or hidden dialog, so it can be called from any path without checks.
	 */
	public void cancle(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Makes a new BMapManager and stores it on the application object, replacing any manager left
	 * from earlier, then registers this activity with provider 1 for location updates.
	 */
	private void initMap() {
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan = new BMapManager(getApplication());
		app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		locationManager = app.mBMapMan.getLocationManager();
		locationManager.enableProvider(1);
		locationManager.requestLocationUpdates(this);
		app.mBMapMan.start();
		startMap();
	}

	private void startMap() {
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.start();

	}

	private void stopMap() {
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		try {
			// Resetting change does not matter after updates are removed, since this instance
			// receives no more location callbacks.
			change = false;
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}
			stopMap();
		} catch (Exception e) {
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Only the first usable location counts. Coordinates are accepted only when both are above
		// zero: a reading of 0.0, 0.0 is skipped, and so are negative values, which leaves the
		// request to the ten-second timer.
		if (location != null && change == false) {
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			if (mLatitude > 0 && mLongtitude > 0) {
				Tool.setStringShared(this, Contant.Latitude,
						String.valueOf(mLatitude));
				Tool.setStringShared(this, Contant.Longtitude,
						String.valueOf(mLongtitude));
				getData(urlPreferences.getString("url_pre", ""));
				change = true;
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list because the image loader may report completion from more than one
		 * thread. It lives as long as the listener, so each URI fades in at most once per page.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	// 获取deviceid
	private String getMyUUID() {
		// Concatenating with "" makes a null IMEI the string "null" instead of failing.
		return "" + Tool.getIMEI(this);
	}

	/**
	 * Returns the version name of Contant.PACKAGE_NAME, or an empty string if the name is missing
	 * or the lookup throws.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Contant.PACKAGE_NAME, 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 分享
	 */
	private void showShare() {
		// Fallback link used when the business has no share URL.
		final String hpUtl = "http://www.charity-home.example";
	// 初始化
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
	// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		
		String titleString = "分享自【公益宝】 " + shareTitle;
		String contentString = shareContent + "\n" + url;
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// The title is cut to 127 characters and the comment to 499; shorter strings pass through
		// unchanged.
		if (titleString.length() > 127) {
			oks.setTitle(titleString.substring(0, 127));
		} else {
			oks.setTitle(titleString);
		}
		if (!TextUtils.isEmpty(httpurlString)) {
			oks.setImageUrl(httpurlString);
		}
		// Both branches replace the content built above, so the text always ends with the link
		// that was actually set.
		if(TextUtils.isEmpty(url)){
			oks.setTitleUrl(hpUtl);
			oks.setUrl(hpUtl);
			oks.setSiteUrl(hpUtl);
			contentString = shareContent + "\n" + hpUtl;
		}else{
			oks.setSiteUrl(url);
			oks.setTitleUrl(url);
			oks.setUrl(url);
			contentString = shareContent + "\n" + url;
		}
		oks.setText(contentString);
		// The share count is posted when the share menu opens, whether or not the user goes on to
		// share.
		new MyShareTask(url).execute(Contant.SHARESTATIC_URL);
		if (contentString.length() > 499) {
			oks.setComment(contentString.substring(0, 499));
		} else {
			oks.setComment(contentString);
		}
		oks.setSite(getString(R.string.app_name));
		// Silent mode is passed to OnekeyShare through setSilent(true).
		oks.setSilent(true);
		oks.show(this);
	}
	/**
	 * Posts share statistics in the background and ignores the reply. shareUrl may be empty when
	 * the business has no share link.
	 */
	private class MyShareTask extends AsyncTask<String, Void, String> {
		String shareUrl;
		
		public MyShareTask(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> shareMap = new HashMap<String, String>();
			String userid = Tool.getStringShared(getApplicationContext(), "userId");
			if(TextUtils.isEmpty(userid)){
				String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
				if (youkeid.length() == 0) {
					userid = UUID.randomUUID() + "";
					Tool.setStringShared(getApplicationContext(), "youkeid", userid);
				} else {
					userid = youkeid;
				}
			}
			shareMap.put("charityid", Contant.organizationId);
			shareMap.put("userId", userid);
			// This checksum hashes the organization id, then the user id, then the key, in an
			// order different from the other requests.
			String md5 = (Contant.organizationId + userid + Contant.MD5KEY);

			md5 = Tool.MD5(md5);
			shareMap.put("md5", md5);
			shareMap.put("appType", "0");
			shareMap.put("appVersion", getAppVersionName(getApplicationContext()));
			shareMap.put("phoneId", getMyUUID());
			// shareType "2" and shareId mark the share as belonging to this business.
			shareMap.put("shareType", "2");
			shareMap.put("shareId", enterpriseid);
			shareMap.put("shareUrl", shareUrl);
			try {
				URL url;
				url = new URL(params[0]);
				String data = HttpUtils.get().submitPostData(url, shareMap,
						"utf-8");
				System.out.println("分享数量统计---"+data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}
	
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics and push sessions are paired with the onPause calls below, so both must stay
		// in matching lifecycle methods.
		MobclickAgent.onResume(this); //统计时长
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this );
		JPushInterface.onPause(this);
	}

}
