/*
 * Shows a paged list of goods from a server, with three dropdown filters for category, sort order
 * and distance. onCreate reads the stored base URL prefix ("url_pre") and city, then getData fills
 * the shared parameter map and posts it through one lazily built Volley queue. findViewById also
 * fires two side requests that fill the category and distance lists the popups show. Parsed goods
 * go into consumeBusinessList, which the adapter reads directly, and flag_integer caps retries
 * across all the error handlers. onClick must set concernOrClassify before a popup item reaches
 * onItemClick, which reloads the list or opens a nearby-shops screen.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.ConsumeGoodsBean;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.listview.XListView.IXListViewListener;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the item-click listener for every ClassifyPopupWindow built in onClick; the
 * goods list itself has its own anonymous listener.
 */
public class ConsumeGoodsActivity extends BaseActivity implements OnItemClickListener {
	private XListView dragListView = null;
	private ListAdapter adapter = null;
	private ClassifyPopupWindow popWindow = null;
	/**
	 * praseClassifyJson replaces this list and puts a "全部" entry with an empty id at index 0.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>(); // 爱心商品分类
	/**
	 * Filled once in findViewById with three fixed labels; the chosen index becomes the goodshit
	 * value 0, 1 or 2 in getData.
	 */
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>(); // 爱心商品sort
	/**
	 * praseDistanceJson replaces this list; each entry's "id" is sent as the "fw" extra to
	 * NearByShopsListActivity.
	 */
	private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>(); // 商家距离集合
	private ProgressDialog dialog = null;
	/**
	 * An empty id asks for all categories, both at start and after picking the "全部" entry.
	 */
	private String categoryId = "";
	private List<ConsumeGoodsBean> consumeBusinessList = new ArrayList<ConsumeGoodsBean>();
	private int selectPosition = 0;
	private LinearLayout zjqkzdLayout;
	private LinearLayout flLayout, gzdLayout;
	int width = 0;// 商品图片的宽度
	/**
	 * One "0"/"1" flag per loaded item; getView loads a row's image only while its flag is "0" and
	 * then sets it to "1".
	 */
	private List<String> listString = new ArrayList<String>();
	/**
	 * Selected indexes of the category, sort and distance popups, passed to setIndex each time a
	 * popup opens.
	 */
	private int index_class = 0, index_class1 = 0, index_class2 = 0;
	/**
	 * Built by getData and reused unchanged by onLoadMore, so loading more keeps the current
	 * category and sort filters.
	 */
	private Map<String, String> map = new HashMap<String, String>(); // 爱心商品请求参数
	/**
	 * Shared by both side requests; entries are only put, so keys set for the classify call are
	 * still present when the distance call is built.
	 */
	private Map<String, String> classifyOrDistanceMap = new HashMap<String, String>(); // 两个接口所要传的参数
	private SharedPreferences urlPreferences;
	/**
	 * pageIndex is reset to 1 by getData and raised by onLoadMore; pageSize 18 goes with every
	 * goods request.
	 */
	private int pageIndex = 1,pageSize = 18;
	private TextView no_data;
	private String locationCity;
	private SharedPreferences cityPreferences;
	private int mobileSDKVersion;
	private int screenWidth;
	private TextView zjqkzd_tv;
	/**
	 * Retry counter read by all three error handlers; the shown code only ever increases it.
	 */
	private int flag_integer = 0;
	private Editor urlEditor;
	/**
	 * Created on first use by getQueue and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumedonate);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		zjqkzd_tv=(TextView) findViewById(R.id.zjqkzd_tv);
		zjqkzd_tv.setText(getIntent().getStringExtra("text"));
		screenWidth = dm.widthPixels;
		// Chooses between the HttpUtils path and the Volley path for the distance request in
		// postParameter2.
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		cityPreferences = getSharedPreferences("cityName", Context.MODE_PRIVATE);
		locationCity = cityPreferences.getString("locationCity", "");
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
		// With no stored prefix the default "" is used as the base of the URL.
		getData(urlPreferences.getString("url_pre", ""), categoryId); // 获取数据
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getIntent().getStringExtra(Contant.TITLE));
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		// Only the love_goods title keeps the right icon (invisible); any other title removes the
		// icon and has the text "right" stripped from it, so "xright" shows as "x".
		if (getIntent().getStringExtra(Contant.TITLE).equals(getResources().getString(R.string.love_goods))) {
			topRight.setVisibility(View.INVISIBLE);
		} else {
			topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.business));
			topRight.setVisibility(View.GONE);
			topTitle.setText(getIntent().getStringExtra(Contant.TITLE).replace("right", ""));
		}

		ImageView searchIv = (ImageView) findViewById(R.id.search_iv);
		searchIv.setOnClickListener(this);
		no_data = (TextView) findViewById(R.id.no_data);
		flLayout = (LinearLayout) findViewById(R.id.flLayout);
		gzdLayout = (LinearLayout) findViewById(R.id.gzdLayout);
		zjqkzdLayout = (LinearLayout) findViewById(R.id.zjqkzdLayout);
		flLayout.setOnClickListener(this);
		gzdLayout.setOnClickListener(this);
		zjqkzdLayout.setOnClickListener(this);
		dragListView = (XListView) findViewById(R.id.draglistview); // 商品列表
		// Pull-up loads more pages while pull-down refresh is off, which is why onRefresh does
		// nothing.
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(false); // 设置下拉不可用
		adapter = new ListAdapter(this); // 创建适配器
		dragListView.setAdapter(adapter); // 绑定适配器
		dragListView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The page number is raised before the URL is built; from page 1 the first
				// load-more asks for pageIndex=2&pageSize=18, and type 1 appends the result.
				pageIndex++;
				postParameter(Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.COMMODITY_CLASSIFY, map)
						+ "&pageIndex=" + pageIndex+"&pageSize="+pageSize, getApplicationContext(), 2, 1);
				System.out.println("onLoadMore==" + Tool.getUrl(urlPreferences.getString("url_pre", "") + Contant.COMMODITY_CLASSIFY, map)
						+ "&pageIndex=" + pageIndex+"&pageSize="+pageSize);
			}

		});

		dragListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// List positions are one ahead of consumeBusinessList, as get(arg2 - 1) shows;
				// position 0 opens nothing, and tapping position 3 opens item 2.
				if (arg2 != 0) {
					Intent intent = new Intent(getApplicationContext(),
							ConsumeGoodsDetalisActivity.class);
					intent.putExtra("id", consumeBusinessList.get(arg2 - 1).getGoodsId());				
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					enterActivity(intent);
				}
			}
		});
		// post获取爱心商品的分类和获取商家的距离
		getClassifyOrDistance(urlPreferences.getString("url_pre", ""), "classify"); // 分类
		getClassifyOrDistance(urlPreferences.getString("url_pre", ""), "distance"); // 获取商家的距离
		// popWidth stays 0 until flLayout has been laid out; the listener removes itself, so the
		// width is read only once.
		ViewTreeObserver vto2 = flLayout.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				flLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				popWidth = flLayout.getWidth();
			}
		});
		// This local map hides the field of the same name; the insert order makes "默认", "由高到低",
		// "由低到高" match goodshit "0", "1", "2".
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", "默认");
		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("name", "由高到低");
		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("name", "由低到高");
		list1.add(0, map);
		list1.add(1, map1);
		list1.add(2, map2);
	}

	/**
	 * 获取爱心商品的分类或商家的距离
	 * 
	 */
	private void getClassifyOrDistance(String url_pre, String claddifyOrDistance) {
		// The user id is the logged-in "userId", else a guest id that is made once as a random
		// UUID, stored as "youkeid" and reused after that.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				youkeid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", youkeid);
				userid = youkeid;
			} else {
				userid = youkeid;
			}
		}
		String md5 = "";
		// The signature differs by request: classify hashes userId plus MD5KEY, distance hashes
		// organizationId plus MD5KEY.
		if (claddifyOrDistance.equals("classify")) {
			classifyOrDistanceMap.put("userId", userid); // 用户id
			classifyOrDistanceMap.put("ac", "Goodscategory"); // ac
			md5 = userid + Contant.MD5KEY;
		} else if (claddifyOrDistance.equals("distance")) {
			classifyOrDistanceMap.put("ac", "distance"); // ac
			classifyOrDistanceMap.put("charityId", Contant.organizationId);
			md5 = Contant.organizationId + Contant.MD5KEY;
		}
		md5 = Tool.MD5(md5); // md5加密
		classifyOrDistanceMap.put("md5", md5); // md5
		if (claddifyOrDistance.equals("classify")) {
			postParameter1(Tool.getUrl(url_pre + Contant.COMMODITY_CLASSIFY, classifyOrDistanceMap), this);
		} else if (claddifyOrDistance.equals("distance")) {
			postParameter2(Tool.getUrl(url_pre + Contant.BUSINESS, classifyOrDistanceMap), this);
		}
	
		System.out.println("分类==" + Tool.getUrl(url_pre + Contant.COMMODITY_CLASSIFY, classifyOrDistanceMap));
	}

	/**
	 * postRequest获取商家的分类
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter1(final String url, final Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		}else{
			get1_4_0(url, context);
		}
	}
	/**
	 * A single queue built from the application context serves all requests of this activity until
	 * onDestroy stops it.
	 */
	private RequestQueue getQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return mRequestQueue;
	}
	/**
	 * POST with a null body, so all parameters travel in the query string built by Tool.getUrl.
	 */
	private void get1_4_0(String url,Context context){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						praseClassifyJson(arg0.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("获取商家的分类");
						// On the first failure the stored prefix is swapped, URL to URL_ and
						// anything else to URL, and committed before the retry so that call reads
						// the new prefix.
						if(flag_integer==0){
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						// flag_integer is raised only after the prefix swap above, so the swap
						// runs on the first failure only; one retry follows, and a later failure
						// stops load-more and shows the fault message.
						if(flag_integer==0){//第一次调
							flag_integer++;
							getClassifyOrDistance(urlPreferences.getString("url_pre", ""), "classify");
						}else{//两次都调用读服务器挂了
							dragListView.setPullLoadEnable(false);
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog, ConsumeGoodsActivity.this);
						}
					}
				});
		getQueue(context).add(jsonObjectRequest);
	}
	/**
	 * postRequest获取商家的距离
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter2(final String url, final Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		} else if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
			get2_2_0(url);
		} else {
			get2_4_0(url, context);
		}
	}
	/**
	 * The dialog is dismissed here because praseDistanceJson closes it only on a failed response.
	 */
	private void get2_2_0(String url){
		try {
			URL url2=new URL(url);
			String data = HttpUtils.get().submitPostData(url2, classifyOrDistanceMap, "utf-8");
			dialog.dismiss();
			praseDistanceJson(data.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * On success the response is parsed without closing the dialog in this listener.
	 */
	private void get2_4_0(String url,Context context){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println("result : " + arg0.toString());
						praseDistanceJson(arg0.toString());
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("获取商家的距离");
							// This handler retries while flag_integer is 0 or 1. The counter is
							// advanced here on each retry, as in the classify and goods-list error handlers.
							if(flag_integer==0||flag_integer==1){//调用不成功，重新调用
								flag_integer++;
								getClassifyOrDistance(urlPreferences.getString("url_pre", ""), "distance");
							}else{//两次不成功，接口问题
								Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
										Toast.LENGTH_SHORT).show();
								cancle(dialog, ConsumeGoodsActivity.this);
							}
					}
				});
		getQueue(context).add(jsonObjectRequest);
	}

	/**
	 * 解析商家分类的json
	 * 
	 * @param json
	 */
	private void praseClassifyJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				list = JsonUtils.getSPLBClass(json);
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "全部");
				map.put("id", "");
				list.add(0, map);
				if (list.size() == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.error_exception), Toast.LENGTH_SHORT).show();// 错误异常异常
					exitActivity();
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				cancle(dialog, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析商家距离
	 * 
	 * @param json
	 */
	private void praseDistanceJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				list2 = JsonUtils.getSPLBDistance(json); // json
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "全部");
				map.put("id", "");
				list2.add(0, map);
				if (list2.size() == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.error_exception), Toast.LENGTH_SHORT).show();// 错误异常异常
					exitActivity();
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				cancle(dialog, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 爱心商品
	 * 
	 */
	private void getData(String url_pre, String categoryId) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		map.put("ac", "consumptiongoods"); // ac
		map.put("charityid", Contant.organizationId); // charityid
		String area = null;
		try {
			// Java always supports UTF-8, so the catch is not expected to run; had it run, area
			// would stay null.
			area = URLEncoder.encode(locationCity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("area==" + area);
		map.put("area", area); // area
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				youkeid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", youkeid);
				userid = youkeid;
			} else {
				userid = youkeid;
			}
		}
		map.put("userid", userid); // userid
		map.put("enterpriseid", "");
		map.put("categoryid", categoryId); // categoryid
		// Values outside 0 to 2 leave the previous goodshit entry in the map.
		if (index_class1 == 0) {
			map.put("goodshit", "0"); // goodshit
		} else if (index_class1 == 1) {
			map.put("goodshit", "1"); // goodshit
		} else if (index_class1 == 2) {
			map.put("goodshit", "2"); // goodshit
		}
		// The signature is the MD5 of organizationId, userid and MD5KEY joined in that order.
		String md5 = Contant.organizationId + userid + Contant.MD5KEY; // md5
		md5 = Tool.MD5(md5); // md5加密
		map.put("md5", md5); // md5
		pageIndex = 1;
		postParameter(Tool.getUrl(url_pre+Contant.COMMODITY_CLASSIFY, map) + "&pageIndex="+pageIndex+"&pageSize="+pageSize, this, 2, 0);
		System.out.println("爱心商品URL--"+Tool.getUrl(url_pre+Contant.COMMODITY_CLASSIFY, map) + "&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	/**
	 * 解析
	 * 
	 * @param json
	 */
	private void praseDataJson(String json, int type) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				List<ConsumeGoodsBean> consumeBusinessList2 = new ArrayList<ConsumeGoodsBean>();
				consumeBusinessList2 = JsonUtils.getConsumeGoodsList(json);
				if (type == 0) {
					consumeBusinessList.clear();
					// The adapter reads the consumeBusinessList field on every call, so assigning
					// the new list here is enough for it to show.
					consumeBusinessList = consumeBusinessList2;
					dragListView.setPullLoadEnable(true);
				} else if (type == 1) {
					consumeBusinessList.addAll(consumeBusinessList2);
					// On an appended page these server messages mean there is nothing further, so
					// load-more is turned off.
					if (jsonA.getString("message").contains("商家信息为空")||jsonA.getString("message").contains("爱心商品即将进驻")) {
						Toast.makeText(getApplicationContext(),"已加载全部最新数据", Toast.LENGTH_SHORT).show();
						dragListView.setPullLoadEnable(false);
					}
				}
				if (consumeBusinessList2 != null && consumeBusinessList2.size() > 0) {
					// Every row is inflated again with the new cache, so every image must load
					// again; after pages of 18 and 18, listString holds 36 "0" entries.
					listString.clear();
					for (int i = 0; i < consumeBusinessList.size(); i++) {
						listString.add("0");
					}
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					adapter.notifyDataSetChanged();
					no_data.setVisibility(View.GONE);
					dragListView.setVisibility(View.VISIBLE);
					onLoad();
				} else {
					// Only an empty first page shows the no-data text; an empty later page just
					// ends paging and keeps the list visible.
					if(pageIndex==1){
						no_data.setVisibility(View.VISIBLE);
						no_data.setText("暂无商品信息");
						dragListView.setVisibility(View.GONE);
					}				
					dragListView.setPullLoadEnable(false);
					adapter.notifyDataSetChanged();
					onLoadNoMore();
				}
			} else {
				dragListView.setPullLoadEnable(false);
				dragListView.setPullRefreshEnable(false);
				adapter.notifyDataSetChanged();
				onLoadNoMore();
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注成功之后解析json
	 * 
	 * @param json
	 */
	private void praseGz(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
			if (consumeBusinessList.get(selectPosition).getIscollected().equals("0")) {
				consumeBusinessList.get(selectPosition).setIscollected("1");
			} else {
				consumeBusinessList.get(selectPosition).setIscollected("0");
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * postRequest
	 * 
	 * @param categorytype
	 * @param context
	 * @param tag
	 * @param type
	 */
	private void postParameter(final String categorytype, final Context context, final int tag, final int type) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			// Undoes the increment from onLoadMore so the next pull asks for the same page: 2
			// becomes 3 there and returns to 2 here.
			if (type == 1) {
				pageIndex--;
			}
		} else {
			getParams(categorytype, context, tag, type);
		}
	}

	/**
	 * Sends the request as a Volley POST with every parameter in the URL and a null body.
	 */
	private void getParams(String categorytype, Context context, final int tag, final int type) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, categorytype, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						if (tag == 1) { // 关注关注
						} else if (tag == 2) {
							// "&nbsp;" is turned into two spaces before parsing so it shows as
							// spacing in the item text.
							praseDataJson(arg0.toString().replaceAll("&nbsp;", "  "), type);
							cancle(dialog, ConsumeGoodsActivity.this);
						} else if (tag == 3) {
							praseGz(arg0.toString());
							cancle(dialog, ConsumeGoodsActivity.this);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if(flag_integer==0||flag_integer==1){//调用不成功，重新调用
							flag_integer++;
							// getData resets pageIndex to 1 and uses type 0, so a failed load-more
							// retries by reloading the first page.
							if(tag==2){
								getData(urlPreferences.getString("url_pre", ""), categoryId); // 获取数据
							}
						}else{//两次不成功，接口问题
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog, ConsumeGoodsActivity.this);
						}
					}
				});
		getQueue(context).add(jsonObjectRequest);
	}

	/**
	 * Set by onClick to "Classify", "concern" or "nearbyBusiness" to tell onItemClick which popup
	 * an item came from; null until a popup has been opened.
	 */
	private String concernOrClassify;
	/**
	 * Stays 0 until the layout listener in findViewById has read flLayout's width.
	 */
	private int popWidth; // 分类与关注店的popwindow等宽

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.flLayout:// 分类
			concernOrClassify = "Classify";
			popWindow = new ClassifyPopupWindow(this, this, list, popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class);
			break;
		case R.id.gzdLayout:
			concernOrClassify = "concern";
			popWindow = new ClassifyPopupWindow(this, this, list1, popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class1);
			break;
		case R.id.zjqkzdLayout:
			concernOrClassify = "nearbyBusiness";
			popWindow = new ClassifyPopupWindow(this, this, list2, popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class2);
			break;
		case R.id.search_iv:// 搜索
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("classify", "goods");
			enterActivity(intent);
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		if (concernOrClassify.equals("Classify")) {
			index_class = position;
			popWindow.setIndex(index_class);
			index_class1 = 0;
			popWindow.setIndex(index_class1);
			categoryId = (list.get(position).get("id"));
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			// Scrolls back to the top so the reloaded first page starts in view.
			dragListView.setSelection(0);
			getData(urlPreferences.getString("url_pre", ""), categoryId);
		} else if (concernOrClassify.equals("concern")) {
			index_class1 = position;
			popWindow.setIndex(index_class1);
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			dragListView.setSelection(0);
			getData(urlPreferences.getString("url_pre", ""), categoryId);
		} else if (concernOrClassify.equals("nearbyBusiness")) {
			Intent intent = new Intent();
			index_class2 = position;
			popWindow.setIndex(index_class2);
			intent.putExtra("fw", list2.get(position).get("id"));
			intent.setClass(getApplicationContext(), NearByShopsListActivity.class);
			enterActivity(intent);
		}
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}

	}

	/**
	 * ListView的适配器
	 */
	class ListAdapter extends BaseAdapter {
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
		private LayoutInflater mInflater;

		public ListAdapter(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		@Override
		public int getCount() {
			return consumeBusinessList.size();
		}

		@Override
		public Object getItem(int position) {
			return consumeBusinessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled convertView from the list is discarded; a row is reused only from the
			// cache for the same position.
			convertView = hashMap.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.consume_goods_item, null);
				holder.pic_iv = (ImageView) convertView.findViewById(R.id.pic_iv);
				holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
				holder.nowmonery_tv = (TextView) convertView.findViewById(R.id.nowmonery_tv);
				holder.monery_tv = (TextView) convertView.findViewById(R.id.monery_tv);
				// The original price is drawn struck through, though it is hidden again below.
				holder.monery_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				holder.jzze_tv = (TextView) convertView.findViewById(R.id.donate_money_tv);
				holder.jzfs_tv = (TextView) convertView.findViewById(R.id.donate_way);
				// ================设置主题图片======================================
				double widths = 0.4 * (screenWidth - Tool.dip2px(ConsumeGoodsActivity.this, 38.0F));
				width = (int) widths;
				double heights = widths / (4.0 / 3.0);
				LayoutParams imagebtn_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				imagebtn_params.height = (int) heights;
				imagebtn_params.width = width;
				holder.pic_iv.setLayoutParams(imagebtn_params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title_tv.setText(consumeBusinessList.get(position).getGoodsTitle());
			holder.jzze_tv.setText(consumeBusinessList.get(position).getGoodsDonations() + "元");
			// "实价为准" is shown as is; any other discount value gets "元" appended.
			if (consumeBusinessList.get(position).getGoodsDiscount().equals("实价为准")) {
				holder.nowmonery_tv.setText(consumeBusinessList.get(position).getGoodsDiscount());
			} else {
				holder.nowmonery_tv.setText(consumeBusinessList.get(position).getGoodsDiscount() + "元");
			}
			holder.monery_tv.setVisibility(View.GONE);
			holder.monery_tv.setText(consumeBusinessList.get(position).getGoodsPrice());

			String wayString = "";
			// The donation ways are joined with no separator.
			for (int i = 0; i < consumeBusinessList.get(position).getWayList().size(); i++) {
				wayString += consumeBusinessList.get(position).getWayList().get(i);
			}
			holder.jzfs_tv.setText(wayString);
			// 每个位置的图片只加载一次
			if (listString.get(position).equals("0")) {
				listString.set(position, "1");
				imageLoader.displayImage(consumeBusinessList.get(position).getGoodsImg(), holder.pic_iv, options, animateFirstListener);
			}
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, convertView);
			}
			return convertView;
		}

		/**
		 * Stored as the row's tag so a cached row's views are found again without looking them up.
		 */
		class ViewHolder {
			ImageView pic_iv;
			TextView title_tv;
			TextView nowmonery_tv;
			TextView monery_tv;
			TextView jiner_tv;
			ImageView concern_iv;
			ImageView share_iv;
			TextView scan_sum_tv;
			ImageView concern_iv1;
			TextView jzze_tv;
			TextView jzfs_tv;

		}

	}

	/**
	 * Ends both refresh and load-more indicators and labels the last update as "刚刚".
	 */
	private void onLoad() {
		dragListView.stopRefresh();
		dragListView.stopLoadMore();
		dragListView.setRefreshTime("刚刚");
	}

	/**
	 * Like onLoad, but marks the list as having no more pages.
	 */
	private void onLoadNoMore() {
		dragListView.stopRefresh();
		dragListView.stopLoadMoreAndNoMore();
		dragListView.setRefreshTime("刚刚");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
