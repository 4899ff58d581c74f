/*
 * Lists merchants near the user's current position. Once the Baidu location manager set up in
 * initMap reports the first fix with positive latitude and longitude, getData builds a signed
 * query from that position, the user (or guest) id and the range passed in the "fw" extra, and
 * postParameter sends it through a Volley queue. The response is parsed into consumeBusinessList,
 * the field ListAdapter reads for every row, and tapping a row opens the detail screen for that
 * merchant. If the request fails, the stored server prefix is swapped once and the query repeated.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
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
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.ixdabex.charity.charit.bean.NearByShopBean;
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

public class NearByShopsListActivity extends BaseActivity implements
		LocationListener, View.OnClickListener, DragListView.OnRefreshLoadingMoreListener {
	private XListView dragListView = null;
	private ListAdapter adapter = null;
	private ProgressDialog dialog = null;
	/**
	 * Replaced as a whole by praseJson; the adapter reads this field on every call, so it always
	 * sees the latest list.
	 */
	private List<NearByShopBean> consumeBusinessList = new ArrayList<NearByShopBean>();
	int height = 0;
	int width = 0;
	private int screenWidth;
	/**
	 * Set once the first usable location fix has started a request, so later fixes are ignored.
	 */
	private boolean change = false;
	private MKLocationManager locationManager = null;
	private double mLatitude;
	private double mLongtitude;
	private String mDistance = "";
	/**
	 * Reused by every getData call; the same keys are overwritten each time.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private SharedPreferences urlPreferences;// 服务器存储数据类
	private SharedPreferences.Editor urlEditor;
	/**
	 * Counts retries after a failed request; it is never reset, so at most one retry happens per
	 * activity instance.
	 */
	private int flag_integer = 0;
	private RequestQueue requestQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearby_shop);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Search range sent unchanged as the "fw" parameter; it may be null if the extra is
		// absent.
		mDistance = getIntent().getStringExtra("fw");
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
		System.out.println("附近商家列表");
	}

	@Override
	protected void findViewById() {
		((TextView) findViewById(R.id.top_title)).setText("附近商家");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.map));
		topRight.setVisibility(View.INVISIBLE);
		topRight.setOnClickListener(this);
		dragListView = (XListView) findViewById(R.id.draglistview);
		adapter = new ListAdapter(this);
		dragListView.setAdapter(adapter);
		dragListView.setPullLoadEnable(false);
		dragListView.setPullRefreshEnable(false);

		dragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position == 0) {

				} else {
					Intent intent = new Intent(NearByShopsListActivity.this,
							ConsumeDonateDetailsActivity.class);

					intent.putExtra("id", consumeBusinessList
							.get(position - 1).getEnterpriseID());
					enterActivity(intent);
				}
			}
		});
		initMap();
	}

	/**
	 * Registers this activity for location updates; no data is requested until onLocationChanged
	 * receives a usable fix.
	 */
	private void initMap() {
		MyApp app = (MyApp) getApplication();
		app.mBMapMan = new BMapManager(getApplication());
		app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		locationManager = app.mBMapMan.getLocationManager();
		locationManager.enableProvider(1);
		locationManager.requestLocationUpdates(this);
		app.mBMapMan.start();
		startMap();
	}

	private void startMap() {
		MyApp app = (MyApp) getApplication();
		app.mBMapMan.start();
	}

	private void stopMap() {
		MyApp app = (MyApp) getApplication();
		app.mBMapMan.stop();

	}

	/**
	 * Called with the server prefix stored under "url_pre"; the same progress dialog is reused
	 * across the first request and the retry.
	 */
	private void getData(String url_pre) {
		if (null == dialog)
			dialog = new ProgressDialog(this);
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// A logged-in user id is used as it is; otherwise the guest id is used.
		if (!TextUtils.isEmpty(userid))
			;
		else {
			// guests get a generated, persisted id
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);

			} else {
				userid = youkeid;
			}
		}
		map.put("ac", "nearby");
		map.put("userId", userid);
		map.put("charityid", Contant.organizationId);
		map.put("jd", String.valueOf(mLongtitude));
		map.put("wd", String.valueOf(mLatitude));
		map.put("fw", mDistance);
		// The signature is the MD5 of organization id, user id and key concatenated in that order,
		// so changing the user id changes the signature.
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// The signed parameters are passed to Tool.getUrl together with the prefix and business
		// path; the request itself is posted with no JSON body.
		postParameter(Tool.getUrl(url_pre + Contant.BUSINESS, map), this);
		System.out.println("附近商家的网址=="
				+ Tool.getUrl(url_pre + Contant.BUSINESS, map));
	}

	private void postParameter(String url, Context context) {
		// Without a network connection nothing is queued and the dialog is closed right away.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog);
		} else
			getParams(url, context);
	}

	private void getParams(String url, Context context) {
		// One request queue is created on first use and reused by later calls.
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("附件商家返回的数据---" + response.toString());
						// Each "&nbsp;" is turned into two spaces before the JSON is parsed.
						praseJson(response.toString().replaceAll("&nbsp;",
								"  "));

						cancle(dialog);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// on the first failure switch to the other server and retry once
						if (flag_integer == 0) {
							// The prefix alternates between Contant.URL and Contant.URL_; any
							// other stored value, including an empty one, is replaced with
							// Contant.URL.
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						// On the first failure flag_integer goes from 0 to 1 and the request is
						// repeated with the new prefix; a second failure only shows the error
						// toast.
						if (flag_integer == 0) {
							flag_integer++;
							getData(urlPreferences.getString("url_pre", ""));
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
					}
				});
		// The tag lets onDestroy cancel every request still pending for this activity.
		jsonObjectRequest.setTag(this);
		requestQueue.add(jsonObjectRequest);
	}

	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			// Only a "success" value of "true" fills the list; otherwise the server's "message" is
			// shown. A response missing either key throws JSONException, which is only printed.
			if (jsonA.getString("success").equals("true")) {
				consumeBusinessList.clear();
				consumeBusinessList = JsonUtils.getNearByList(json);
				if (consumeBusinessList.size() == 0) {
					Toast.makeText(getApplicationContext(), "无最近商家", Toast.LENGTH_SHORT)
							.show();
				} else {
					// A fresh cache discards the row views built for the previous list, so stale
					// rows are not shown after the data changes.
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"),Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Keeps one inflated row per position for the adapter's lifetime; entries are only
		 * replaced when praseJson installs a new map.
		 */
		private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			View v = hashMap.get(Integer.valueOf(position));
			// rows are cached per position instead of reusing the recycled view
			convertView = hashMap.get(Integer.valueOf(position));
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.consume_business_item,
						parent, false);

				holder.pic_iv = (ImageView) convertView
						.findViewById(R.id.pic_iv);
				holder.sign = (ImageView) convertView.findViewById(R.id.sign);
				holder.sign.setVisibility(View.GONE);
				holder.title_tv = (TextView) convertView
						.findViewById(R.id.title_tv);
				holder.donate_money_tv = (TextView) convertView
						.findViewById(R.id.donate_money_tv);
				holder.donate_way = (TextView) convertView
						.findViewById(R.id.donate_way);

				// image takes 40% of the usable width at a 4:3 ratio
				double widths = 0.4 * (screenWidth - Tool.dip2px(
						NearByShopsListActivity.this, 38));
				width = (int) widths;
				double heights = widths / (4.0 / 3.0);
				LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
						-1, -1);
				imagebtn_params.height = (int) heights;
				height = imagebtn_params.height;
				imagebtn_params.width = width;
				holder.pic_iv.setLayoutParams(imagebtn_params);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Row contents are rebound on every call, including for cached views, so they follow
			// the current list.
			imageLoader.displayImage(consumeBusinessList.get(position)
					.getEnterpriseLogo(), holder.pic_iv, options,
					animateFirstListener);
			holder.title_tv.setText(consumeBusinessList.get(position)
					.getEnterpriseName());
			holder.donate_money_tv.setText(consumeBusinessList.get(position)
					.getEnterpriseDonations() + "元");
			String wayString = "";
			// Each donation way is followed by a comma, so ["a", "b"] shows as "a,b,".
			for (int i = 0; i < consumeBusinessList.get(position).getWayList()
					.size(); i++) {
				wayString += consumeBusinessList.get(position).getWayList()
						.get(i) + ",";
			}
			holder.donate_way.setText(wayString);
			// Only the first view built for a position is stored; later calls for that position
			// return it from the cache.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, convertView);
			}

			return convertView;
		}

		class ViewHolder {
			ImageView pic_iv;
			TextView title_tv;
			TextView donate_money_tv;
			TextView donate_way;
			ImageView sign;
		}

	}
   
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		// The map button is set invisible in findViewById, but if tapped it would also just close
		// the screen.
		case R.id.top_right:
			exitActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (requestQueue != null) {
			// Pending requests are cancelled before the queue is stopped so their listeners do not
			// run on a destroyed activity.
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
		// Any exception while dismissing the dialog or stopping location updates is swallowed so
		// destruction always completes.
		try {
			change = false;
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			locationManager.removeUpdates(this);
			stopMap();
		} catch (Exception e) {

		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// only the first valid fix triggers a request
		if (location != null&&!change) {
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			System.out.println("当前位置的经纬度==mLatitude==" + mLatitude
					+ "mLongtitude==" + mLongtitude);
			// A fix with latitude or longitude at or below zero does not start a request and
			// leaves change false, so the next fix is tried.
			if (mLatitude > 0 && mLongtitude > 0) {
				getData(urlPreferences.getString("url_pre", ""));
				change = true;
			}
		}
	}

	@Override
	protected void enterActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}

	@Override
	protected void exitActivity() {
		finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	@Override
	public void show(ProgressDialog dialog, Context context, String msg) {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		if (!dialog.isShowing())
			dialog.show();
	}

	@Override
	public void cancle(ProgressDialog dialog) {
		// Safe to call when the dialog was never created or is already hidden.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
}
