/*
 * Shows a paged list of charity merchants fetched with Volley, filtered through three drop-down
 * headers: category, a three-way ordering, and distance. onCreate reads the stored city and base
 * URL and sets up the views, which starts the category and distance option requests; it then loads
 * page 1 through getData, and pull-to-load-more fetches later pages with the same query map. Each
 * request built here carries an md5 over ids joined with Contant.MD5KEY. A failed request can swap
 * the stored base URL between Contant.URL and Contant.URL_ and retry, with flag_integer shared by
 * the list and category error handlers to bound the retries. Merchants are kept in
 * consumeBusinessList, which the inner adapter reads directly.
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
import android.view.ViewTreeObserver;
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
import com.ixdabex.charity.charit.bean.ConsumeBusinessBean;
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
 * Its onItemClick reads positions as indexes into the options list of the last opened filter
 * pop-up; the merchant list uses a separate anonymous listener set in findViewById.
 */
public class ConsumeDonateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout flLayout,gzdLayout,zjqkzdLayout;
	private XListView dragListView = null;
	private TextView zjqkzd_tv,no_data;
	private ListAdapter adapter = null;
	private ClassifyPopupWindow popWindow = null;
	private SharedPreferences cityPreferences;
	private String locationCity;
	/**
	 * Category options from the server, with a "全部" entry carrying an empty id put at index 0
	 * after each parse.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * The three fixed ordering choices; the chosen index is index_class1, which getData sends as
	 * the activity parameter.
	 */
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();
	/**
	 * Distance options, also led by a "全部" entry; the chosen id is passed to
	 * NearByShopsListActivity as "fw".
	 */
	private List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();
	private ProgressDialog dialog = null;
	/**
	 * Category sent with every list query; empty at start, and choosing the "全部" entry sets it
	 * back to empty.
	 */
	private String categoryId = "";
	private List<ConsumeBusinessBean> consumeBusinessList = new ArrayList<ConsumeBusinessBean>();
	/**
	 * Index into consumeBusinessList whose collected flag praseGz toggles.
	 */
	private int selectPosition = 0;
	private int screenWidth;
	private int width = 0;
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * One flag per loaded merchant: "0" means its logo has not been requested since the last
	 * rebuild, "1" means it has. getView reads it by position, so it must be at least as long as
	 * consumeBusinessList.
	 */
	private List<String> listString = new ArrayList<String>();
	/**
	 * Selected positions in the category, ordering and distance pop-ups, handed to each pop-up
	 * through setIndex when it opens.
	 */
	private int index_class = 0;

	private int index_class1 = 0;
	private int index_class2 = 0;
	/**
	 * Query parameters of the last getData call; onLoadMore reuses it unchanged, so later pages
	 * keep the same filters.
	 */
	private Map<String, String> dataMap = new HashMap<String, String>();
	/**
	 * Shared by both option queries, so keys written for one stay for the next; the distance query
	 * built after the category one still carries userId.
	 */
	Map<String, String> classifyOrDistanceMap = new HashMap<String, String>();
	/**
	 * getData resets it to 1, onLoadMore raises it, and a load-more stopped by a missing network
	 * takes the raise back.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;
	/**
	 * Failover counter shared by the list and category error handlers: at 0 a failure switches the
	 * stored base URL, at 0 or 1 a list request is retried, beyond that the list handler gives up.
	 */
	private int flag_integer = 0;
	/**
	 * Width given to every filter pop-up, read from flLayout after its first layout pass; 0 until
	 * then.
	 */
	private int popWidth;
	private RequestQueue requestQueue;
	/**
	 * Keeps the distance error handler to one retry.
	 */
	private boolean distanceRetried = false;

	/**
	 * Order matters: locationCity and the url_pre preferences and editor must be set before
	 * findViewById, whose option requests and load-more listener read url_pre, and before getData
	 * uses both.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumedonate);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		cityPreferences = this.getSharedPreferences("cityName",
				MODE_PRIVATE);
		// Empty when no city is stored; sent URL-encoded as the area of each list query.
		locationCity = cityPreferences.getString("locationCity", "");

		zjqkzd_tv =(TextView) findViewById(R.id.zjqkzd_tv);
		zjqkzd_tv.setText(getIntent().getStringExtra("text"));
		// 获取屏幕尺度
		screenWidth = dm.widthPixels;

		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();

		getData(urlPreferences.getString("url_pre", ""), categoryId);
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(getIntent().getStringExtra(Contant.TITLE));
		ImageView topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);

		ImageView searchIv = (ImageView) this.findViewById(R.id.search_iv);
		searchIv.setOnClickListener(this);

		no_data = (TextView) this.findViewById(R.id.no_data);

		flLayout = (LinearLayout) this.findViewById(R.id.flLayout);
		gzdLayout = (LinearLayout) this.findViewById(R.id.gzdLayout);
		zjqkzdLayout = (LinearLayout) this.findViewById(R.id.zjqkzdLayout);

		flLayout.setOnClickListener(this);
		gzdLayout.setOnClickListener(this);
		zjqkzdLayout.setOnClickListener(this);
		dragListView = (XListView) findViewById(R.id.draglistview);

		// praseDataJson switches load-more off when the server reports the end of data or the list
		// query fails.
		dragListView.setPullLoadEnable(true);
		dragListView.setPullRefreshEnable(false);

		adapter = new ListAdapter(ConsumeDonateActivity.this);

		dragListView.setAdapter(adapter);
		dragListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				System.out.println("onLoadMore");
				// The page number is raised before the request; type 1 makes praseDataJson append,
				// and postParameter lowers it again if there is no network.
				pageIndex++;
				postParameter(Tool.getUrl(urlPreferences.getString("url_pre", "")+Contant.BUSINESS, dataMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize, getApplicationContext(), 2, "", 1);
			}
		});

		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position 0 is skipped and the rest shifted by one, so the row at position 1
				// opens consumeBusinessList index 0.
				if (arg2 != 0) {
					Intent intent = new Intent(ConsumeDonateActivity.this,
							ConsumeDonateDetailsActivity.class);
					intent.putExtra("id", consumeBusinessList.get(arg2 -1)
							.getEnterpriseID());
					enterActivity(intent);
				}
			}
		});

		// The listener removes itself so the width is read once, after flLayout has been measured.
		ViewTreeObserver vto2 = flLayout.getViewTreeObserver(); 
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
					public void onGlobalLayout() {
						flLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
						popWidth = flLayout.getWidth(); 		
						} 
					});
		// 获取商家分类
		getClassifyOrDistance(urlPreferences.getString("url_pre", ""),"classify");
		// 获取距离
		getClassifyOrDistance(urlPreferences.getString("url_pre", ""),"distance");

		// Indexes 0, 1 and 2 of these choices are sent by getData as activity "0", "1" and "2".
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
	 * Builds and sends one option query; mode "classify" goes through postParameter1, "distance"
	 * through postParameter2.
	 */
	private void getClassifyOrDistance(String url_pre, String claddifyOrDistance) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// Without a logged-in userId a stored guest id "youkeid" is used, created as a random UUID
		// and saved the first time, so later requests reuse it.
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		// The category query signs userid plus MD5KEY; the distance query signs organizationId
		// plus MD5KEY.
		String md5 = "";
		if (claddifyOrDistance.equals("classify")) {
			classifyOrDistanceMap.put("userId", userid);
			classifyOrDistanceMap.put("ac", "categorylist");
			md5 = userid + Contant.MD5KEY;
		} else if (claddifyOrDistance.equals("distance")) {
			classifyOrDistanceMap.put("ac", "distance");
			classifyOrDistanceMap.put("charityId", Contant.organizationId);
			md5 = Contant.organizationId + Contant.MD5KEY;
		}
		md5 = Tool.MD5(md5);
		classifyOrDistanceMap.put("md5", md5);
		if (claddifyOrDistance.equals("classify")) {
			postParameter1(Tool.getUrl(url_pre+Contant.BUSINESS, classifyOrDistanceMap), ConsumeDonateActivity.this);
		} else if (claddifyOrDistance.equals("distance")) {
			postParameter2(Tool.getUrl(url_pre+Contant.BUSINESS, classifyOrDistanceMap), ConsumeDonateActivity.this);
		}
	}

	/**
	 * On success replaces list with the parsed categories led by "全部"; a server failure shows its
	 * message and closes the dialog; malformed JSON is only printed, leaving list as it was.
	 */
	private void praseClassifyJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				list = JsonUtils.getSJLBClassify(json);

				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "全部");
				map.put("id", "");
				list.add(0, map);

				if (list.size() == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.error_exception),
							Toast.LENGTH_SHORT).show();
					exitActivity();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				cancle(dialog, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as the category parse but fills list2, and a server failure closes the dialog without
	 * showing a message.
	 */
	private void praseDistanceJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				list2 = JsonUtils.getSPLBDistance(json);

				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "全部");
				map.put("id", "");
				list2.add(0, map);
				if (list2.size() == 0) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.error_exception),
							Toast.LENGTH_SHORT).show();
					exitActivity();
				}
			} else {
				cancle(dialog, this);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts a first-page merchant query with the current category, ordering and city.
	 */
	private void getData(String url_pre, String categoryId) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		dataMap.put("ac", "business");
		dataMap.put("charityId", Contant.organizationId);
		dataMap.put("userId", userid);
		dataMap.put("category", categoryId);
		String area = locationCity;
		// If encoding fails, the raw city name is sent.
		try {
			area = URLEncoder.encode(area,"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		dataMap.put("area", area);

		// Any other index leaves the previous activity value in dataMap.
		if (index_class1 == 0) {
			dataMap.put("activity", "0");
		} else if (index_class1 == 1) {
			dataMap.put("activity", "1");
		} else if (index_class1 == 2) {
			dataMap.put("activity", "2");
		}
		// Signed over organizationId, userid and MD5KEY joined in that order.
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		dataMap.put("md5", md5);

		// Every getData call starts again at page 1; type 0 makes praseDataJson replace the list
		// rather than append.
		pageIndex = 1;
		postParameter(Tool.getUrl(url_pre+Contant.BUSINESS, dataMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize,
				ConsumeDonateActivity.this, 2, "", 0);
		System.out.println("爱心商家地址url--"+Tool.getUrl(url_pre+Contant.BUSINESS, dataMap)+"&pageIndex="+pageIndex+"&pageSize="+pageSize);
	}

	/**
	 * Caches one built view per position in hashMap instead of recycling convertView;
	 * praseDataJson swaps in an empty map whenever a non-empty page arrives, so all rows are
	 * rebuilt.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		public ListAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		class ViewHolder {
			ImageView pic_iv;
			ImageView sign;
			TextView title_tv, donate_money_tv, donate_way;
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
			ViewHolder holder;
			// Reuse is keyed by position alone; convertView is never used.
			View view1 = hashMap.get(position);
			if (view1 == null) {
				holder = new ViewHolder();
				view1 = mInflater.inflate(R.layout.consume_business_item,
						parent, false);
				holder.pic_iv = (ImageView) view1.findViewById(R.id.pic_iv);
				holder.sign = (ImageView) view1.findViewById(R.id.sign);
				holder.title_tv = (TextView) view1.findViewById(R.id.title_tv);
				holder.donate_money_tv = (TextView) view1
						.findViewById(R.id.donate_money_tv);
				holder.donate_way = (TextView) view1
						.findViewById(R.id.donate_way);
				// The logo is 40% of the screen width less 38dp, at a 4:3 width-to-height ratio;
				// e.g. a 1080px screen where dip2px gives 114 yields 0.4 × 966 = 386.4, so width
				// 386 and height 386.4 / 1.333 ≈ 289.
				double widths = 0.4 * (screenWidth - Tool.dip2px(ConsumeDonateActivity.this, 38.0F));
				
				width = (int) widths;
				double heights = widths / 1.3333333333333333;
				
				LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				imagebtn_params.height = (int)heights;
				imagebtn_params.width = width;
				holder.pic_iv.setLayoutParams(imagebtn_params);
				view1.setTag(holder);
			} else {
				holder = (ViewHolder) view1.getTag();
			}
			// Contract value "0" shows sign_no; any other value shows sign.
			if (consumeBusinessList.get(position).getEnterpriseContract()
					.equals("0")) {
				holder.sign.setImageResource(R.drawable.sign_no);
			} else {
				holder.sign.setImageResource(R.drawable.sign);
			}
			holder.title_tv.setText(consumeBusinessList.get(position)
					.getEnterpriseName());

			holder.donate_money_tv.setText(consumeBusinessList.get(position)
					.getEnterpriseDonations()+"元");
			// The row shows only entry 0 of getWayList, however many entries there are; an empty
			// list shows empty text.
			if (consumeBusinessList.get(position).getWayList().size() > 0) {
				for (int i = 0; i < consumeBusinessList.get(position).getWayList()
						.size(); i++) {
					holder.donate_way.setText(consumeBusinessList.get(position)
							.getWayList().get(0));
				}
			} else {
				holder.donate_way.setText("");
			}
			
			
			// 表明该条没被显示过
			if (listString.get(position).equals("0")) {
				// Marking before loading makes the logo request happen once per position until
				// praseDataJson resets the flags.
				listString.set(position, "1");
				// 加载商家图片
				imageLoader.displayImage(
						consumeBusinessList.get(position)
								.getEnterpriseLogo(), holder.pic_iv,
						options, animateFirstListener);
			}
			// The next call for this position returns this view, with its holder read back from
			// the tag.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view1);
			}
			return view1;
		}

	}

	/**
	 * 获取商家列表
	 * 
	 * @param url
	 * @param context
	 * @param tag
	 * @param claddifyOrDistance
	 */
	private void postParameter(String url, Context context, int tag, String claddifyOrDistance, int type) {
		// Without network nothing is sent and the dialog closes; tag and type are passed on to
		// pick the parser and append mode.
		if (Tool.getNetworkState(context)) {
			getParams(url, context, tag, type);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			if (type == 1) {
				pageIndex--;
			}
		}
	}

	/**
	 * One queue is created on first use and serves every request; onDestroy stops it.
	 */
	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	/**
	 * POSTs with the query in the URL and no body. Tag 1 parses both option lists, 2 a merchant
	 * page with type passed through, 3 a collect-toggle result.
	 */
	private void getParams(String url, Context context, final int tag, final int type) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null

				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						if (tag == 1) {
							praseClassifyJson(arg0.toString());
							praseDistanceJson(arg0.toString());
						} else if (tag == 2) {
							// "&nbsp;" in the response is replaced with two spaces before parsing.
							praseDataJson(arg0.toString().replaceAll("&nbsp;", "  "),type);
							cancle(dialog, ConsumeDonateActivity.this);
						} else if (tag == 3){
							praseGz(arg0.toString());
							cancle(dialog, ConsumeDonateActivity.this);
						}
					}

					

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Trace: a first failure with flag_integer 0 swaps the base URL, sets 1
						// and a list request retries; a second leaves the URL, sets 2 and retries;
						// a third disables load-more and shows VOLLORY_FAULT. Retrying through
						// getData restarts a failed load-more at page 1 in replace mode.
						if (flag_integer != 0&&flag_integer != 1) {
							dragListView.setPullLoadEnable(false);
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog, ConsumeDonateActivity.this);
						} else {
							// Whichever request fails first switches url_pre, as the category
							// handler does.
							if (flag_integer == 0) {
								// A stored value equal to Contant.URL becomes Contant.URL_;
								// anything else, empty included, becomes Contant.URL. The commit
								// stores it before the retry below reads url_pre.
								if(urlPreferences.getString("url_pre","").equals(Contant.URL)){
									urlEditor.putString("url_pre",Contant.URL_);
								}else {
									urlEditor.putString("url_pre",Contant.URL);
								}
								urlEditor.commit();
							}
							flag_integer++;
							if (tag == 2) {
								getData(urlPreferences.getString("url_pre", ""), categoryId);
							}
						}
					}
				});
		getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 获取商家的分类
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter1(String url, Context context) {
		if (Tool.getNetworkState(context)) {
			get1_4_0(url, context);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		}
	}

	/**
	 * Success parses the categories and closes the dialog; a failure while flag_integer is 0
	 * switches the base URL, raises the counter and asks once more, and later failures send no
	 * retry.
	 */
	private void get1_4_0(String url, Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null

				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						praseClassifyJson(arg0.toString());
						cancle(dialog, ConsumeDonateActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("获取商家的分类");
						if (flag_integer == 0) {
							if(urlPreferences.getString("url_pre","").equals(Contant.URL)){
								urlEditor.putString("url_pre",Contant.URL_);
							}else {
								urlEditor.putString("url_pre",Contant.URL);
							} 
							urlEditor.commit();
							
						}
						if (flag_integer == 0) {
							flag_integer++;
							getClassifyOrDistance(urlPreferences.getString("url_pre", ""),"classify");
						}
					}
				});
		getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * 获取商家的距离
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter2(String url, Context context) {
		if (Tool.getNetworkState(context)) {
			get2_4_0(url, context);
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		}
	}

	/**
	 * Success parses the distance options without closing the dialog; the list and category
	 * success paths close it.
	 */
	private void get2_4_0(String url, Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null

				, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						praseDistanceJson(arg0.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("获取商家的距离");
						// Retries the distance request once with whatever url_pre is stored now. That
						// may be the base just switched by the category failure handler. This
						// handler never changes flag_integer.
						if (!distanceRetried && (flag_integer == 0||flag_integer == 1)) {
							distanceRetried = true;
							getClassifyOrDistance(urlPreferences.getString("url_pre", ""),"distance");
						} else {
							cancle(dialog, ConsumeDonateActivity.this);
						}
					}
				});
		getRequestQueue().add(jsonObjectRequest);
	}

	/**
	 * Type 0 replaces the shown merchants with the parsed page, type 1 appends it.
	 */
	private void praseDataJson(String json,int type) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				List<ConsumeBusinessBean> consumeBusinessList1 = new ArrayList<ConsumeBusinessBean>();
				
				consumeBusinessList1 = JsonUtils.getConsumeList(json);
				if (type == 0) {
					// The old list is cleared and the field pointed at the new one; the adapter
					// reads the field, so it sees the change.
					consumeBusinessList.clear();
					consumeBusinessList  = consumeBusinessList1;
					dragListView.setPullLoadEnable(true);
				}else if (type == 1) {
					consumeBusinessList.addAll(consumeBusinessList1);
					// These message texts mark the end of the data; load-more is turned off even
					// though the page's rows were added.
					if (jsonA.getString("message").contains("商家信息为空") || jsonA.getString("message").contains("爱心商品即将进驻")) {
						Toast.makeText(getApplicationContext(),
								"已加载全部最新数据",
								Toast.LENGTH_SHORT).show();
						dragListView.setPullLoadEnable(false);
					}
				}
				// A non-empty page sets the image flag to "0" for every row of the whole list, not
				// only the new page, and hands the adapter an empty view cache, so all rows are
				// rebuilt and their logos requested again.
				if(consumeBusinessList1!=null&&consumeBusinessList1.size()>0){
					listString.clear();
					for (int i = 0; i < consumeBusinessList.size(); i++) {
						listString.add("0");
					}
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					onLoad();
					adapter.notifyDataSetChanged();
					no_data.setVisibility(View.GONE);
					dragListView.setVisibility(View.VISIBLE);
				}else {
					// An empty first page hides the list and shows the server message in no_data;
					// an empty later page only stops load-more.
					if (pageIndex == 1) {
						no_data.setVisibility(View.VISIBLE);
						no_data.setText(jsonA.getString("message"));
						dragListView.setVisibility(View.GONE);
					}
					dragListView.setPullLoadEnable(false);
					onLoadNoMore();
					adapter.notifyDataSetChanged();
				}
			} else {
				// A server failure disables both pull modes and shows the server message.
				dragListView.setPullLoadEnable(false);
				dragListView.setPullRefreshEnable(false);
				onLoadNoMore();
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On success flips the collected flag of the entry at selectPosition: "0" becomes "1", any
	 * other value becomes "0". Either way the adapter is refreshed and the server message shown.
	 */
	private void praseGz(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				if (consumeBusinessList.get(selectPosition).getIscollected()
						.equals("0")) {
					consumeBusinessList.get(selectPosition).setIscollected("1");
				} else {
					consumeBusinessList.get(selectPosition).setIscollected("0");
				}
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "concern", "Classify" or "nearbyBusiness"; set in onClick and read by onItemClick to route
	 * the chosen position.
	 */
	private String concernOrClassifyOrNearBusiness;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.search_iv:
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("classify", "business");
			enterActivity(intent);
			break;
		case R.id.gzdLayout:
			concernOrClassifyOrNearBusiness = "concern";
			// Each header opens a new pop-up below itself, given popWidth and the matching options
			// list, with the current choice passed in.
			popWindow = new ClassifyPopupWindow(this, this, list1,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class1);
			break;
		case R.id.flLayout:
			concernOrClassifyOrNearBusiness = "Classify";
			popWindow = new ClassifyPopupWindow(this, this, list,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class);
			break;
		case R.id.zjqkzdLayout:
			concernOrClassifyOrNearBusiness = "nearbyBusiness";
			popWindow = new ClassifyPopupWindow(this, this, list2,popWidth);
			popWindow.showAsDropDown(v, 0, 0);
			popWindow.setIndex(index_class2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		Intent intent = new Intent();
		System.out.println("onItemClick==" + position);
		// A category choice resets the ordering to default, so the reload goes out with activity
		// "0".
		if (concernOrClassifyOrNearBusiness.equals("Classify")) {
			index_class = position;
			popWindow.setIndex(index_class);
			index_class1 = 0;
			popWindow.setIndex(index_class1);
			categoryId = list.get(position).get("id");
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			System.out.println("1---------");
			dragListView.setSelection(0);
			getData(urlPreferences.getString("url_pre", ""), categoryId);
		} else if (concernOrClassifyOrNearBusiness.equals("concern")) {
			// An ordering change keeps the current category; getData sends the new index as
			// activity.
			index_class1 = position;
			popWindow.setIndex(index_class1);
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			dragListView.setSelection(0);
			getData(urlPreferences.getString("url_pre", ""), categoryId);
		} else if (concernOrClassifyOrNearBusiness.equals("nearbyBusiness")) {
			index_class2 = position;
			popWindow.setIndex(index_class2);
			// A distance choice does not reload this list; it opens another screen with the chosen
			// id.
			intent.putExtra("fw", list2.get(position).get("id"));
			intent.setClass(getApplicationContext(), NearByShopsListActivity.class);
			enterActivity(intent);
		}

		// The pop-up is dismissed and dropped after any choice; the next header click builds a new
		// one.
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
	}

	/**
	 * Ends both pull indicators; the next onLoadMore can fire again.
	 */
	private void onLoad() {
		dragListView.stopRefresh();
		dragListView.stopLoadMore();
		dragListView.setRefreshTime("刚刚");
	}

	/**
	 * Like onLoad, but the load-more footer ends through stopLoadMoreAndNoMore.
	 */
	private void onLoadNoMore() {
		dragListView.stopRefresh();
		dragListView.stopLoadMoreAndNoMore();
		dragListView.setRefreshTime("刚刚");
	}

	/**
	 * Unregisters from AppManager, stops the request queue if one was made, and dismisses the
	 * dialog, printing any exception that raises.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (requestQueue != null) {
			requestQueue.stop();
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
