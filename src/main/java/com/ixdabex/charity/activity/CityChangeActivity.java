/*
 * Lets the user pick a city, either the one reported by AMap network location or one from a
 * server-provided list, and saves it before returning to MainActivity2. On create it sizes the
 * chooser, starts location and posts a signed request for the city list to the base URL stored
 * under "url_pre"; the first failed request switches to the other base URL and retries. The popup
 * shows whatever cities list holds when it opens. Either choice writes "locationCity" and
 * "city_flag" to the "cityName" preferences, finishes this screen and starts MainActivity2 with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.ixdabex.charity.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.myView.CityPopupWindow;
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
 * 城市切换
 * 
 */
public class CityChangeActivity extends BaseActivity implements
		View.OnClickListener, AMapLocationListener, AdapterView.OnItemClickListener {
	private ImageView cancle;
	private TextView top_title, location_city_name, ok, popwindow_tv;
	private LinearLayout city_choose_layout;
	private CityPopupWindow popWindow = null;
	private List<String> list = new ArrayList<String>();
	/**
	 * Request parameters for the city list; the same map is reused on retry, so each getData call
	 * overwrites the same three keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private SharedPreferences cityPreferences, urlPreferences;
	private SharedPreferences.Editor cityEditor, urlEditor;
	// 高德地图定位
	private LocationManagerProxy mLocationManagerProxy;
	private int screenWidth, screenHeight;
	/**
	 * Counts failures handled by the retry branch; it is never reset, so only the first failure in
	 * this activity's life switches the base URL.
	 */
	private int flag_integer = 0;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_change);
		getScreenWidth();
		cityPreferences = getSharedPreferences("cityName", MODE_PRIVATE);
		cityEditor = cityPreferences.edit();
		// url_flag holds the base URL prefix that the retry logic flips; cityName holds the chosen
		// city and city_flag.
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		initMap();
		cancle = (ImageView) findViewById(R.id.cancle);
		cancle.setOnClickListener(this);
		ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		location_city_name = (TextView) findViewById(R.id.location_city_name);
		location_city_name.setOnClickListener(this);
		cityPreferences = getSharedPreferences("cityName", MODE_PRIVATE);
		top_title.setText("城市选择");
		getData(urlPreferences.getString("url_pre", ""));
		popwindow_tv = (TextView) findViewById(R.id.popwindow_tv);
		popwindow_tv.setText(getIntent().getStringExtra("locationCityName"));
		System.out.println("------当前城市-----"
				+ cityPreferences.getString("locationCity", ""));
		city_choose_layout = (LinearLayout) findViewById(R.id.city_choose_layout);
		city_choose_layout.setOnClickListener(this);
		// The chooser is the screen width minus Tool.dip2px(this, 150); if that returns 300 on a
		// 720 px screen, the width is 420 px.
		double widths = screenWidth;
		double widths1 = widths - Tool.dip2px(this, 150);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		linearParams.width = (int) widths1;
		city_choose_layout.setLayoutParams(linearParams);
	}

	private void getData(String url_pre) {
		// Signed-in users send their userId; otherwise a guest id is used, generated once as a
		// random UUID and saved under "youkeid" so later requests reuse it.
		String userId = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userId)) {
			// 未登录时使用游客ID
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userId = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userId);
			} else {
				userId = youkeid;
			}
		}
		map.put("charityId", Contant.organizationId);
		map.put("userId", userId);
		// organizationId, userId and Contant.MD5KEY are joined in that order and hashed with
		// Tool.MD5 to form the md5 parameter.
		String val = Contant.organizationId + userId + Contant.MD5KEY;
		String md5 = Tool.MD5(val);

		map.put("md5", md5);
		postParameter(Tool.getUrl(url_pre + Contant.CITYURL, map), this);
		System.out.println("城市选择=="
				+ Tool.getUrl(url_pre + Contant.CITYURL, map));
	}

	private void postParameter(String url, Context context) {
		// 检测网络并警告
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else
			getParams(url, context);
	}

	private void getParams(String url, Context context) {
		// The queue is created on first use and reused by the retry; onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		// The body is null, so every parameter travels in the URL that Tool.getUrl built from the
		// prefix, path and map.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						parseCityList(jsonObject.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("服务器挂掉啦...");
						// 首次失败时切换备用地址重试一次
						if (flag_integer == 0) {
							flag_integer = flag_integer + 1;
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							getData(urlPreferences.getString("url_pre", ""));
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		mRequestQueue.add(request);
	}

	/**
	 * 返回数据
	 * 
	 */
	private void parseCityList(String output) {
		try {
			JSONObject jsons = new JSONObject(output);
			// list is replaced only when "success" is the string "true"; otherwise the server
			// message is toasted and the old list kept, and malformed JSON is caught and printed.
			if (jsons.getString("success").equals("true")) {
				list = JsonUtils.getCityLists(output);
			} else {
				Toast.makeText(getApplicationContext(),
						jsons.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 地图初始化
	 */
	private void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		// Requests AMap network-based fixes at most every 6000 ms or 15 m, delivered to
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData(
				LocationProviderProxy.AMapNetwork, 6000, 15, this);
	}

	/**
	 * 销毁定位
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Updates are requested in onCreate and again in onResume after a pause.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		// Nulling the proxy tells onResume that location must be started again.
		mLocationManagerProxy = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first start onCreate has already called initMap, so this is skipped; after a
		// pause it restarts location.
		if (mLocationManagerProxy == null) {
			initMap();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle:
			exitActivity();
			break;
		case R.id.location_city_name:
			this.finish();
			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// While the label still shows the placeholder text no city is known, so an empty city
			// is saved instead.
			if (!location_city_name.getText().toString().trim().equals("定位中...")) {
				cityEditor.putString("locationCity", location_city_name
						.getText().toString().trim());
			} else {
				cityEditor.putString("locationCity", "");
			}
			cityEditor.putBoolean("city_flag", true);
			cityEditor.commit();
			intent.setClass(getApplicationContext(), MainActivity2.class);
			enterActivity(intent);
			break;
		case R.id.city_choose_layout:
			// Popup width is a third of the screen width, widened for three exact resolutions:
			// 480×800 gives 160 + 30 = 190 px, 320×480 gives 106 + 20 = 126, and 540×960 gives 180
			// + 10 = 190; the popup is shifted right by a quarter of the width and up by 5 dp.
			double widths = screenWidth * 0.3333333333333333;
			int width = (int) widths;
			if (screenWidth == 480 && screenHeight == 800) {
				width = (int) widths + 30;
			} else if (screenWidth == 320 && screenHeight == 480) {
				width = (int) widths + 20;
			} else if (screenWidth == 540 && screenHeight == 960) {
				width = (int) widths + 10;
			}
			// A new popup is built on each tap from the current list, with this activity as its
			// item listener so that choices reach onItemClick.
			popWindow = new CityPopupWindow(CityChangeActivity.this, this, list,
					width);
			popWindow.showAsDropDown(v, (int) (screenWidth * 0.25),
					-Tool.dip2px(this, 5f));
			popWindow.setIndex(8);
			break;
		}
	}

	/**
	 * These platform LocationListener callbacks come with AMapLocationListener and are left empty;
	 * fixes are handled in onLocationChanged(AMapLocation).
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	// 如果从GPS和网络获得了城市地址
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			// Only a fix with AMap error code 0 updates the label; a null or failed fix leaves the
			// previous text.
			if (location.getAMapException().getErrorCode() == 0) {
				// 然后可以调取amapLocation的相关属性
				String amapLocationCity = location.getCity();
				location_city_name.setText(amapLocationCity);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes list directly; the popup is dismissed and cleared, then the choice is
		// saved and MainActivity2 is opened just as for the located city.
		popwindow_tv.setText(list.get(position));
		if (popWindow != null) {
			popWindow.dismiss();
			popWindow = null;
		}
		CityChangeActivity.this.finish();
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		cityEditor.putString("locationCity", list.get(position));
		System.out.println("list.get(position)==" + list.get(position));
		cityEditor.putBoolean("city_flag", true);
		cityEditor.commit();
		intent.setClass(getApplicationContext(), MainActivity2.class);
		enterActivity(intent);

	}
}
