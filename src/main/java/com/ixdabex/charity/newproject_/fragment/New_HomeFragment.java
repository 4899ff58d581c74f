/*
 * Builds a home screen with a cycling banner, a hot-project list, a sign-in button, a city label
 * fed by a location client, and shortcut buttons that open other screens. onCreateView wires the
 * listeners, starts location and sends three POST requests through getParams, which tags each
 * reply (1 banner, 2 hot list, 3 sign) and sends it to the matching view update. Pull-to-refresh
 * repeats the banner and hot-list requests after a 3-second delay. The sign request goes out at
 * creation only when the saved login flag is set, or when the sign button is clicked. paramsMap is
 * shared by every request builder and cleared at the start of each one.
 */
package com.ixdabex.charity.newproject_.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LocationCityActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.activity.New_hotProActActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_FunctionActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_GyProActivity;
import com.ixdabex.charity.newproject_.activity.grid.New_PersonSeekActivity;
import com.ixdabex.charity.newproject_.bean.BackToDataBean;
import com.ixdabex.charity.newproject_.bean.HP;
import com.ixdabex.charity.newproject_.bean.MainLunbo;
import com.ixdabex.charity.newproject_.bean.SignInfo;
import com.ixdabex.charity.newproject_.broadcast.ConnectionChangeReceiver;
import com.ixdabex.charity.newproject_.json.JsonGet;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.ixdabex.charity.newproject_.view.gridview.CustomGridView;
import com.ixdabex.charity.newproject_.view.listview.AbPullToRefreshView2;
import com.ixdabex.charity.newproject_.view.scrollview.ObservableScrollView;
import com.ixdabex.charity.newproject_.view.scrollview.ScrollViewListenerListener;
import com.ixdabex.charity.newproject_.view.viewpager.CycleViewPager;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.FastJsonUtils;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.TotalHeightListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the pull-refresh header listener, the scroll listener, the click listener
 * for every button and a network-change observer, so each callback below is dispatched to this
 * instance.
 */
public class New_HomeFragment extends New_BaseFragment implements
		AbPullToRefreshView2.OnHeaderRefreshListener, ScrollViewListenerListener, View.OnClickListener,
		ConnectionChangeReceiver.NetEventHandler {
	@ViewInject(R.id.mypager)
	private CycleViewPager cycleViewPager;
	/**
	 * Static, so it holds the view injected by the most recent instance; onHeaderRefresh shows it
	 * and makes its background transparent.
	 */
	@ViewInject(R.id.header_view)
	public static LinearLayout headerView;
	/**
	 * Static and replaced on each banner reply; MyLunboAdapter, getDot and AdPageChangeListener
	 * all read it and index it modulo its size.
	 */
	private static List<MainLunbo> lunboTuList = new ArrayList<MainLunbo>();
	@ViewInject(R.id.viewGroup1)
	private LinearLayout group;
	private ViewPager adViewPager;
	@ViewInject(R.id.view_pager_content)
	private LinearLayout linear01;
	@ViewInject(R.id.viewGroup)
	private LinearLayout linear02;
	private ImageView imageView;
	private ImageView[] imageViews;
	@ViewInject(R.id.list_)
	private TotalHeightListView hotActListView;
	@ViewInject(R.id.refresh)
	private AbPullToRefreshView2 abPullToRefreshView;
	/**
	 * One dot per banner entry, rebuilt by getDot; the dot at index i matches banner position i
	 * modulo the list size.
	 */
	private ImageView[] points;
	// 上下文
	private Context mContext;
	// 适配器
	private MyLunboAdapter myLunboAdapter;
	private AdPageAdapter adPageAdapter;

	/*
	 * 定位相关
	 */
	public LocationClient mLocationClient = null;
	/**
	 * Created at field initialisation so it already exists when initMap registers it with the
	 * location client.
	 */
	public BDLocationListener myListener = new MyLocationListener();
	@ViewInject(R.id.location_city)
	private TextView locationCityTv;

	/**
	 * Reused by getHotData, getLunBoTu and getSign; each clears it and refills it, so a URL must
	 * be built from it before the next builder runs.
	 */
	Map<String, String> paramsMap = new HashMap<String, String>();

	@ViewInject(R.id.my_scrollview)
	private ObservableScrollView myScrollView;
	@ViewInject(R.id.my_main_layout)
	private LinearLayout my_main_layout;
	@ViewInject(R.id.search_et)
	private EditText search;
	@ViewInject(R.id.new_charity_pro_btn)
	private TextView newCharityPro;
	@ViewInject(R.id.new_help_btn)
	private TextView newHelpBtn;
	@ViewInject(R.id.new_jijin_btn)
	private TextView newJijin;
	@ViewInject(R.id.new_xiaofei_btn)
	private TextView newXiaofei;
	@ViewInject(R.id.new_zhongchou_btn)
	private TextView newZhongchou;
	@ViewInject(R.id.hot_act_btn)
	private TextView hot_act_btn;
	@ViewInject(R.id.hot_pro_more)
	private TextView hot_pro_more;
	/**
	 * Start index into listView for the next grid page that getGridView builds.
	 */
	private int next = 0;

	/**
	 * Holds the last grid page selected, written by AdPageChangeListener in grid mode.
	 */
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private List<View> gridViewlist = new ArrayList<View>();
	/**
	 * Scroll distance in pixels that maps to percent 1; for example y = 250 gives 0.5 and y = 800
	 * is clamped to 1.
	 */
	private float max = 500;
	private float percent;
	private String alpha;
	private SharedPreferences.Editor editor;
	private MyPreference myPreference;
	@ViewInject(R.id.scan_iv)
	private ImageView scan_iv;
	@ViewInject(R.id.new_act_btn)
	private TextView newActivityBtn;
	@ViewInject(R.id.back_to_top)
	private ImageView backToTtop;
	@ViewInject(R.id.sign)
	private ImageView sign;
	List<HP> hotProList = new ArrayList<HP>();
	// 网络
	private ConnectionChangeReceiver mNetworkStateReceiver;
	// 是否连接网络
	private boolean netState = false;
	/**
	 * Set once the scroll view has moved down; the back-to-top click only scrolls when it is true.
	 */
	private boolean flag_flesh_top = false;
	/**
	 * Read once in onCreateView from the login preferences, so a login made later is not seen
	 * until the view is rebuilt.
	 */
	private boolean login_flag = false;
	/**
	 * Shared Intent used by the consumption and crowdfunding branches of onClick; each branch puts
	 * its own extras on it before handing it on.
	 */
	private Intent intent = new Intent();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflates the layout through the base class; every annotated view field below is used
		// only after this call.
		View view = getRootView(container, inflater,
				R.layout.new_main_homefragment);
		System.out
				.println("岂敢岂敢去11111" + Tools.isPhoneNumberValid("010-12345678"));
		scan_iv.setOnClickListener(this);
		newCharityPro.setOnClickListener(this);
		newHelpBtn.setOnClickListener(this);
		newJijin.setOnClickListener(this);
		newXiaofei.setOnClickListener(this);
		newZhongchou.setOnClickListener(this);
		newActivityBtn.setOnClickListener(this);
		locationCityTv.setOnClickListener(this);
		// Only header refresh is enabled, so onHeaderRefresh is the only callback this view
		// triggers here.
		abPullToRefreshView.setPullRefreshEnable(true);
		abPullToRefreshView.setLoadMoreEnable(false);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		myScrollView.setScrollViewListener(this);
		myPreference = new MyPreference(getActivity());
		login_flag = myPreference.getSaveLoginPre().getBoolean("isLogin", false);
		// Editor for the saved-city preferences; MyLocationListener writes the first located city
		// through it.
		editor = myPreference.getSaveCity().edit();
		// The banner pager asks for focus here; focus reaching the search field opens the search
		// screen once onResume has installed its listener.
		cycleViewPager.setFocusable(true);
		cycleViewPager.setFocusableInTouchMode(true);
		cycleViewPager.requestFocus();
		myLunboAdapter = new MyLunboAdapter();
		// Creates and starts the location client; this must run before onResume, which calls
		// isStarted on it.
		initMap();

		// Flag 0 puts the listener in banner mode, so page changes move the banner dots.
		cycleViewPager
				.setOnPageChangeListener(new AdPageChangeListener(0));
		// Banner request, tag 1; refresh is false, and for this tag it has no effect.
		getLunBoTu("http://appapi.example/ScrollAdv/ScrollAdv.ashx", false);
		getHotData("http://appapi.example/api/Home.ashx");
		hot_act_btn.setOnClickListener(this);
		backToTtop.setOnClickListener(this);
		sign.setOnClickListener(this);
		Register();
		// Status check only: refresh false sends type 0, and the reply just chooses the sign icon
		// without a toast.
		if (login_flag) {
			getSign("http://appapi.example/api/Home.ashx", false);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts location after onStop stopped it; the isStarted check keeps an already running
		// client from being started twice.
		if (!mLocationClient.isStarted()) mLocationClient.start();
		search.setFocusable(true);
		// Installed on every resume, replacing the previous listener instance.
		search.setOnFocusChangeListener(new focusChangeListener());

	}

	/**
	 * Registers for connectivity broadcasts and adds this fragment to the receiver's static
	 * observer list so onNetChange is called; onDestroyView undoes both steps.
	 */
	private void Register() {
		if (mNetworkStateReceiver == null) {
			mNetworkStateReceiver = new ConnectionChangeReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(mNetworkStateReceiver, filter);
		// 添加观察者
		ConnectionChangeReceiver.mListeners.add(this);
	}

	/**
	 * Builds the hot-project query from the action, the current city and the user id, and sends it
	 * as tag 2.
	 */
	private void getHotData(String url) {
		paramsMap.clear();
		paramsMap.put("ac", "hottop");
		paramsMap.put("city", locationCity);
		paramsMap.put("uid", getUserId());
		getParams(Tools.getUrl(url, paramsMap), getActivity(), 2, false);
		System.out.println("爱救助======================" + Tools.getUrl(url, paramsMap));
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Builds the banner query with only the action parameter and sends it as tag 1.
	 */
	private void getLunBoTu(String url, boolean refresh) {
		paramsMap.clear();
		paramsMap.put("ac", "scrolllist");
		getParams(Tools.getUrl(url, paramsMap), getActivity(), 1, refresh);
	}

	/**
	 * The md5 parameter is the MD5 of the user id followed by Contant.MD5KEY. Type is 1 when the
	 * user presses sign (refresh true) and 0 for a silent status check; the reply is handled as
	 * tag 3.
	 */
	private void getSign(String url, boolean refresh) {
		paramsMap.clear();
		paramsMap.put("ac", "sign");
		paramsMap.put("userid", getUserId());
		String md5_ = getUserId() + Contant.MD5KEY;
		md5_ = Tools.MD5(md5_);
		paramsMap.put("md5", md5_);
		if (refresh) {
			paramsMap.put("type", "1");
		} else {
			paramsMap.put("type", "0");
		}
		getParams(Tools.getUrl(url, paramsMap), getActivity(), 3, refresh);
	}

	/**
	 * Sends a POST with no body because all parameters are already in the URL. tag chooses the
	 * reply branch, and refresh matters only for tag 3. Errors are only printed and the base-class
	 * dialog dismissed, so the views keep their previous content.
	 */
	private void getParams(String url, Context context, final int tag,
			final boolean refresh) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// a reply that comes after the fragment has left its activity is dropped
						if (response != null && getActivity() != null) {
							// Tag 1 replaces the static banner list; only a non-empty list
							// rebuilds the dots and restarts the pager.
							if (tag == 1) {
								lunboTuList = JsonGet.getMainLunbo(response
										.toString());
								if (lunboTuList != null
										&& lunboTuList.size() > 0) {
									initViewPager();
								}
							} else if (tag == 2) {
								// Tag 2 parses the hot projects and attaches a new adapter on
								// every reply instead of updating the old one.
								hotProList = JsonUtils
										.praseJsonNewProjectList(response
												.toString());
								hotActListView
										.setAdapter(new MyListAdapter(hotProList));
							} else if (tag == 3) {
								JSONObject jsonA;
								try {
									jsonA = new JSONObject(response.toString());
									// When success is true on a user click, a result of true
									// switches to the signed icon and the reason is always
									// toasted. On a status check, issign "1" selects sign_on_ and
									// any other value sign_on.
									if (jsonA.optString("success").equals(
											"true")) {
										SignInfo signInfo = JsonUtils
												.praseSign(response.toString());
										if (refresh) {
											if (signInfo.getResult().equals(
													"true")) {
												sign.setBackgroundResource(R.drawable.sign_on_);
											}
											getToast(signInfo.getReason());
										} else
											sign.setBackgroundResource(!signInfo
													.getIssign().equals("1") ? R.drawable.sign_on
													: R.drawable.sign_on_);
									} else {
										// When success is not true, a user click toasts the server
										// message, while a status check resets the icon to
										// sign_on.
										if (refresh) {
											getToast(jsonA
													.optString("message"));
										} else
											sign.setBackgroundResource(R.drawable.sign_on);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Shows message in a custom layout scaled by AbViewUtil, centred on screen for the long
	 * duration.
	 */
	private void getToast(String message) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View toastLayout1 = inflater.inflate(R.layout.toast1, null);
		AbViewUtil.scaleContentView((ViewGroup) toastLayout1);
		TextView toast1 = (TextView) toastLayout1.findViewById(R.id.toast_tv1);
		toast1.setText(message);
		Toast toast = new Toast(getActivity());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(toastLayout1);
		toast.show();
	}

	/**
	 * Returns null for a null or empty string; otherwise FastJsonUtils maps the JSON onto a
	 * BackToDataBean.
	 */
	private BackToDataBean getBackToDataBean(String jsonString) {
		return TextUtils.isEmpty(jsonString) ? null : FastJsonUtils.getObject(
				jsonString, BackToDataBean.class);
	}

	private void initViewPager() {
		// Dots are rebuilt first so the points array matches the new list before the page listener
		// indexes into it.
		getDot();
		if (lunboTuList != null && lunboTuList.size() > 0) {
			cycleViewPager.setAdapter(myLunboAdapter);
			cycleViewPager.setOffscreenPageLimit(1);
			cycleViewPager.startAutoScroll();
			cycleViewPager.setCycle(true);
			// Auto-scroll advances the banner every 4000 ms and wraps around, and touching it does
			// not stop scrolling.
			cycleViewPager.setInterval(4000);
			cycleViewPager.setStopScrollWhenTouch(false);
		}
	}

	/**
	 * Clears the dot container so repeated refreshes do not append extra dots, then adds one dot
	 * per banner entry with 14 px side margins, the first marked focused.
	 */
	private void getDot() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(14, 0, 14, 0);
		points = new ImageView[lunboTuList.size()];
		group.removeAllViews();
		for (int i = 0; i < lunboTuList.size(); i++) {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dotimg, group, false);
			ImageView point = (ImageView) view.findViewById(R.id.iv_dot);
			point.setLayoutParams(lp);
			points[i] = point;
			if (i == 0) {
				points[i].setBackgroundResource(R.drawable.new_lunbo_focuse);
			} else {
				points[i].setBackgroundResource(R.drawable.new_lunbo_default);
			}
			group.addView(view);
		}

	}

	/**
	 * Pairs each icon with the title at the same index into six maps holding resource ids, appends
	 * them to listView, then splits them into grid pages.
	 */
	private void getParentView() {
		int intView[] = { R.drawable.charity_pro_icon,
				R.drawable.seekhelp_icon, R.drawable.charity_fund_icon,
				R.drawable.charity_act_icon, R.drawable.shopping_icon,
				R.drawable.charity_crowdfunding_icon };
		int[] titles = { R.string.grid_title1, R.string.grid_title2,
				R.string.grid_title3, R.string.grid_title4, R.string.grid_title5,
				R.string.grid_title6 };
		for (int i = 0; i < intView.length; i++) {
			Map<String, Object> mapView = new HashMap<String, Object>();
			mapView.put("image", intView[i]);
			mapView.put("title", titles[i]);
			listView.add(mapView);
		}
		getGridView();
	}

	private List<Map<String, Object>> listView;

	/**
	 * Cuts listView into pages of eight starting at next. With 6 entries and next 0, result is 8,
	 * which is not below 6, and 8 - 6 = 2 is within 8, so one three-column GridView holds all six
	 * and the loop ends. With 20 entries, items 0–7 and 8–15 become custom-grid pages, and then
	 * result 24 gives a last page of 16–19.
	 */
	private void getGridView() {
		boolean bool = true;
		while (bool) {
			int result = next + 8;
			// A full page is built only when a later entry remains after it; otherwise the
			// final-page branch below takes the rest.
			if (listView.size() != 0 && result < listView.size()) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(R.layout.new_custom_grid, null);
				AbViewUtil.scaleContentView((ViewGroup) view);
				CustomGridView gridView = (CustomGridView) view
						.findViewById(R.id.my_grid);
				List<Map<String, Object>> gridlist = new ArrayList<Map<String, Object>>();
				for (int i = next; i < result; i++) {
					gridlist.add(listView.get(i));
				}
				MyGidViewAdapter myGidViewAdapter = new MyGidViewAdapter(
						gridlist);
				gridView.setAdapter(myGidViewAdapter);
				next = result;
				gridViewlist.add(gridView);
				// Mode 0 pages ignore clicks, because MyGridItemClick reacts only when its index
				// is 1.
				gridView.setOnItemClickListener(new MyGridItemClick(0));
			} else if ((result - listView.size()) <= 8) {
				List<Map<String, Object>> gridlist = new ArrayList<Map<String, Object>>();
				for (int i = next; i < listView.size(); i++) {
					gridlist.add(listView.get(i));
				}
				GridView gridView = new GridView(getActivity());
				gridView.setSelector(new ColorDrawable(0));
				gridView.setNumColumns(3);
				MyGidViewAdapter myGidViewAdapter = new MyGidViewAdapter(
						gridlist);
				gridView.setAdapter(myGidViewAdapter);
				gridView.setOnItemClickListener(new MyGridItemClick(1));
				// Set to the last valid index rather than the size.
				next = listView.size() - 1;
				gridViewlist.add(gridView);
				bool = false;
			} else {
				bool = false;
			}

		}

		// Wraps every page built so far, including pages from earlier calls, because gridViewlist
		// is never cleared.
		adPageAdapter = new AdPageAdapter(gridViewlist);

	}

	/**
	 * Creates one indicator per grid page with 16 px side margins, the first marked focused; the
	 * views are stored in imageViews but not added to any parent here.
	 */
	private void initCirclePoint() {
		imageViews = new ImageView[gridViewlist.size()];
		for (int i = 0; i < gridViewlist.size(); i++) {
			imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, -1);
			layoutParams.setMargins(16, 0, 16, 0);
			imageView.setLayoutParams(layoutParams);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i]
						.setBackgroundResource(R.drawable.new_grid_focuse);
			} else {
				imageViews[i]
						.setBackgroundResource(R.drawable.new_grid_default);
			}
		}

	}

	/** 定位监听 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Only the first fix is used: while no city is saved, the located city is shown and
		 * committed. Later fixes, which arrive every 5000 ms, only redisplay the saved value, so
		 * the label changes only when that preference does.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (myPreference.getSaveCity().getString("location", "").length() == 0
					&& myPreference.getSaveCity().getString("location", "")
							.equals("")) {
				locationCityTv.setText(location.getCity());
				editor.putString("location", locationCityTv.getText()
						.toString());
				editor.commit();
			} else {
				locationCityTv.setText(myPreference.getSaveCity().getString(
						"location", ""));
			}
		}
	}

	/**
	 * Requests high-accuracy fixes with GPS and the address included, so location.getCity can be
	 * filled; the client is started immediately.
	 */
	private void initMap() {
		mLocationClient = new LocationClient(getActivity()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();

		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A scan span of 5000 ms makes the client deliver fixes repeatedly instead of once.
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * Hides the soft keyboard on every scroll. y is divided by max and clamped to 0..1. For
	 * example, y = 120 gives 0.24, which shows the back-to-top button and enables its click;
	 * returning to 0,0 hides the button again.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		if (x == 0 && y == 0) {
			backToTtop.setVisibility(View.GONE);
		}
		imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
		percent = y / max;
		if (percent > 1) {
			percent = 1;
		}
		if (percent < 0) {
			percent = 0;
		}
		if (percent > 0 && percent <= 1) {
			flag_flesh_top = true;
			backToTtop.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Routes every registered button by view id; the shortcut buttons open the same screens as
		// grid positions 0–5 in MyGridItemClick.
		switch (v.getId()) {
		case R.id.back_to_top:
			if (flag_flesh_top) {
				myScrollView.smoothScrollTo(0, 0);
			}
			break;
		case R.id.location_city:
			jumpAC(LocationCityActivity.class);
			break;
		case R.id.sign:
			// Without a saved login, opens the login screen and passes this fragment's name in the
			// activity extra.
			if (login_flag) {
				getSign("http://appapi.example/api/Home.ashx", true);
			} else {
				Intent intent = new Intent();
				intent.putExtra("activity", "New_HomeFragment");
				jumpACWithExtra(intent, LoginActivity.class);
			}
			break;
		case R.id.hot_act_btn:
			jumpAC(New_GyProActivity.class);
			break;
		case R.id.scan_iv: {
			Intent intent1 = new Intent();
			intent1.setClass(getActivity(), CaptureActivity.class);
			startActivity(intent1);
			break;
		}
		case R.id.new_charity_pro_btn:
			jumpAC(New_GyProActivity.class);
			break;
		case R.id.new_help_btn:
			jumpAC(New_PersonSeekActivity.class);
			break;
		case R.id.new_jijin_btn:
			jumpAC(New_FunctionActivity.class);
			break;
		case R.id.new_act_btn:
			jumpAC(CharityListActivity.class);
			break;
		case R.id.new_xiaofei_btn:
			intent.putExtra("from", "xiaofeijuan");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.new_zhongchou_btn:
			// 跳转到网页
			intent.putExtra("from", "SettingActivity");
			intent.putExtra("url", "http://appweb.example/" + Contant.ZHONGCHOU);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		}

	}

	/**
	 * Opens the hot list screen at the given index with CLEAR_TOP, so an existing instance on the
	 * back stack is brought forward.
	 */
	private void jumpHotFragment(int index) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", index);
		intent.setClass(getActivity(), New_hotProActActivity.class);
		startActivity(intent);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(final AbPullToRefreshView2 view) {
		// Runs the refresh 3000 ms later on the main thread and returns early if the fragment has
		// been detached by then. The refresh indicator is closed as soon as the requests are sent,
		// not when they answer, and the sign state is not re-requested.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null) {
					return;
				}
				getLunBoTu("http://appapi.example/ScrollAdv/ScrollAdv.ashx", true);
				getHotData("http://appapi.example/api/Home.ashx");
				abPullToRefreshView.onHeaderRefreshFinish();
				headerView.setVisibility(View.VISIBLE);
				headerView.setBackgroundColor(getResources().getColor(
						R.color.transparent));
			}
		}.sendEmptyMessageDelayed(0, 3000);
	}

	/** 广告页面改变事件监听器 */
	private final class AdPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Chooses which indicator set onPageSelected updates.
		 */
		private int flag;// 0表示lunbo，1表示grid

		public AdPageChangeListener(int i) {
			flag = i;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * In banner mode, the position is reduced modulo the list size; for example, position 7
		 * with 3 banners marks dot 1 focused and the others default. In grid mode, the raw
		 * position is stored in atomicInteger and used directly as the indicator index.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (flag == 0) {
				int index = arg0 % lunboTuList.size();
				for (int i = 0; i < points.length; i++) {
					points[index]
							.setBackgroundResource(R.drawable.new_lunbo_focuse);
					if (index != i)
						points[i]
								.setBackgroundResource(R.drawable.new_lunbo_default);
				}
			} else if (flag == 1) {
				atomicInteger.getAndSet(arg0);
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[arg0].setBackgroundResource(R.drawable.new_grid_focuse);
					if (arg0 != i) {
						imageViews[i].setBackgroundResource(R.drawable.new_grid_default);
					}
				}
			}
		}
	}

	/** 填充广告页面List适配器 */
	private final class AdPageAdapter extends PagerAdapter {
		/**
		 * Page views built by getGridView; the adapter adds and removes these same instances and
		 * never inflates new ones.
		 */
		private List<View> views = null;

		public AdPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Binds grid entries whose image and title values are resource ids; both are parsed back from
	 * their string form.
	 */
	private class MyGidViewAdapter extends BaseAdapter {

		List<Map<String, Object>> listgrid;

		private MyGidViewAdapter(List<Map<String, Object>> listgrid) {
			this.listgrid = listgrid;
		}

		@Override
		public int getCount() {
			return listgrid.size();
		}

		@Override
		public Object getItem(int position) {
			return listgrid.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.new_gridview_item, parent, false);
				AbViewUtil.scaleContentView((ViewGroup) convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Child views are looked up again on every call, even when the holder came from a
			// recycled view.
			viewHolder.image = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.tView = (TextView) convertView.findViewById(R.id.tv1);
			viewHolder.image.setBackgroundResource(Integer
					.parseInt(listgrid.get(position).get("image").toString()));
			viewHolder.tView.setText(Integer.parseInt(listgrid.get(position)
					.get("title").toString()));
			return convertView;
		}
	}

	/**
	 * Holds one grid cell's icon and title.
	 */
	private class ViewHolder {
		private ImageView image;
		private TextView tView;
	}

	/**
	 * Only index 1, the final grid page, reacts; positions 0–5 map to the same destinations as the
	 * shortcut buttons in onClick, with a fresh Intent per click.
	 */
	private class MyGridItemClick implements AdapterView.OnItemClickListener {
		private int index;

		public MyGridItemClick(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			if (index == 1) {
				Intent intent = new Intent();
				switch (pos) {
				case 0:
					jumpAC(New_GyProActivity.class);
					break;
				case 1:
					jumpAC(New_PersonSeekActivity.class);
					break;
				case 2:
					jumpAC(New_FunctionActivity.class);
					break;
				case 3:
					jumpAC(CharityListActivity.class);
					break;
				case 4:
					intent.putExtra("from", "xiaofeijuan");
					jumpACWithExtra(intent, GybMainDetailActivity.class);
					break;
				case 5:
					// 跳转到网页
					intent.putExtra("from", "SettingActivity");
					intent.putExtra("url", "http://appweb.example/" + Contant.ZHONGCHOU);
					jumpACWithExtra(intent, GybMainDetailActivity.class);
					break;
				}
			}
		}
	}

	/**
	 * The page count equals the banner list size, and each position is reduced modulo that size
	 * before indexing.
	 */
	private class MyLunboAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return lunboTuList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.lunbotu_view_pager_item, container, false);
			AbViewUtil.scaleContentView((ViewGroup) view);
			ImageView imageView_ = (ImageView) view.findViewById(R.id.img);
			imageLoader.displayImage(lunboTuList.get(
					position % lunboTuList.size()).getAdvertiseImg(),
					imageView_, lunboOptions, animateFirstListener);
			// A tap is wired only when the entry has a non-empty link, and it opens the detail
			// screen with that link.
			if (!(lunboTuList.get(position % lunboTuList.size())
					.getAdvertiseUrl()).equals("")) {
				imageView_.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("from", "lunbotu");
						intent.putExtra("url",
								lunboTuList.get(
										position % lunboTuList.size())
										.getAdvertiseUrl());
						jumpACWithExtra(intent, GybMainDetailActivity.class);
					}
				});
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem returned for this position.
			container.removeView((View) object);
		}
	}

	/**
	 * Keeps its own reference to the list it was built with, so a later reply needs a new adapter
	 * to appear.
	 */
	private class MyListAdapter extends BaseAdapter {

		public List<HP> hotProList;

		public MyListAdapter(List<HP> hotProList) {
			this.hotProList = hotProList;
		}

		@Override
		public int getCount() {
			return hotProList.size();
		}

		@Override
		public Object getItem(int position) {
			return hotProList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HotProViewHolder holder;
			LayoutInflater inflater = LayoutInflater
					.from(getActivity());
			if (convertView == null) {
				holder = new HotProViewHolder();
				convertView = inflater.inflate(R.layout.new_project_item,
						parent, false);
				AbViewUtil.scaleContentView((ViewGroup) convertView);
				convertView.setTag(holder);
			} else {
				holder = (HotProViewHolder) convertView.getTag();
			}
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.projectDonateNumber = (TextView) convertView
					.findViewById(R.id.donate_num);
			// The donate number is turned into text by appending an empty string, so a numeric
			// value is not taken as a resource id.
			holder.projectDonateNumber.setText(hotProList.get(position)
					.getProjectDonateNumber() + "");
			holder.projectName = (TextView) convertView
					.findViewById(R.id.new_title_tv);
			holder.projectName
					.setText(hotProList.get(position).getProjectName());
			holder.projectInfor = (TextView) convertView
					.findViewById(R.id.new_infor_tv);
			holder.projectInfor
					.setText(hotProList.get(position).getProjectDesc());
			holder.hotProImg = (ImageView) convertView
					.findViewById(R.id.new_pro_pic);
			imageLoader.displayImage(hotProList.get(position)
					.getProjectPhoto(), holder.hotProImg, options,
					animateFirstListener);
			// A tap opens the detail screen for this project id with CLEAR_TOP set.
			holder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "hot_pro");
					intent.putExtra("pid", hotProList.get(position)
							.getProjectID());
					intent.setClass(getActivity(),
							GybMainDetailActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class HotProViewHolder {
			private LinearLayout layout;
			private TextView projectName;
			private TextView projectDonateNumber;
			private TextView projectInfor;
			private ImageView hotProImg;
		}
	}

	/**
	 * Stops location updates while the fragment is not visible; onResume starts them again.
	 */
	@Override
	public void onStop() {
		super.onStop();
		mLocationClient.stop();
	}

	/**
	 * Undoes what onCreateView set up: stops location, unregisters the connectivity receiver and
	 * removes this fragment from the static observer list.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mLocationClient.stop();
		if (mNetworkStateReceiver != null)
			getActivity().unregisterReceiver(mNetworkStateReceiver);
		ConnectionChangeReceiver.mListeners.remove(this);
	}

	@Override
	public void onNetChange() {
		// A network state of 0 means no connection: netState is cleared and a short toast is
		// shown; any other state sets netState.
		if (NetUtil.getNetworkState(mContext.getApplicationContext()) == 0) {
			netState = false;
			Toast.makeText(mContext.getApplicationContext(), "网络连接出错", Toast.LENGTH_SHORT).show();
		} else {
			netState = true;
		}
	}

	/**
	 * Makes the search field act as a button: gaining focus clears it at once and opens the detail
	 * screen with the search extra, so the next tap can gain focus again.
	 */
	private class focusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText editText = search;
			if (hasFocus) {
				editText.clearFocus();
				Intent intent = new Intent();
				intent.putExtra("from", "search");
				jumpACWithExtra(intent, GybMainDetailActivity.class);

			}
		}

	}
}
