/*
 * Shows a Baidu map with shop markers placed around the user's first location fix. onCreate reads
 * optional x and y extras and the url_flag preferences. findViewById then wires the title bar, and
 * initMap starts the map manager, location updates, the popup view and the marker overlay. On the
 * first fix with positive coordinates, onLocationChanged either requests nearby shops through
 * getData, postParameter and getParams, whose response feeds praseJson and setMap, or builds one
 * shop from the intent extras in setData. The change flag limits this to one fix, every marker
 * goes into the shared CustomItemizedOverlay, and onDestroy removes location updates and stops the
 * manager.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.ixdabex.charity.charit.bean.NearByShopBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyShopsActivity extends MapActivity implements LocationListener,
		View.OnClickListener {
	private MapView mMapView = null;
	private MKLocationManager locationManager = null;
	private MapController mapController;
	private View mPopView = null;
	private ProgressDialog dialog = null;
	private RequestQueue requestQueue;
	/**
	 * Last handled fix in degrees, set by onLocationChanged; getData sends it as wd and jd, and
	 * setMap scales it by 1E6 for GeoPoint.
	 */
	private double mLatitude;
	private double mLongtitude;
	/**
	 * Shops to draw: replaced as a whole by praseJson, appended to by setData, and walked by the
	 * marker loop in onLocationChanged.
	 */
	private List<NearByShopBean> list = new ArrayList<NearByShopBean>();
	/**
	 * Set after the first handled fix so later location updates are ignored; reset in onDestroy.
	 */
	private boolean change = false;
	/**
	 * Request parameters reused across retries; each getData call overwrites the same keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/** 用于切换缓存和系统预设的url地址 */
	private int flag_integer = 0;
	/**
	 * Holds url_pre, the base address read on every getData call and switched between Contant.URL
	 * and Contant.URL_ by the error handler.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Shop coordinates from the intent; x is used as longitude and y as latitude when markers are
	 * built.
	 */
	String business_location_x;
	String business_location_y;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置键盘不会自动弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_shops);

		AppManager.getAppManager().addActivity(this);
		business_location_x = getIntent().getStringExtra("x");
		business_location_y = getIntent().getStringExtra("y");

		urlPreferences = NearbyShopsActivity.this.getSharedPreferences(
				"url_flag", MODE_PRIVATE);// 获取缓存url标志,第一次使用是没有的,但不影响第一次请求数据
		urlEditor = urlPreferences.edit();

		findViewById();
	}

	/**
	 * One overlay shared by setMap, setMapDetails and the marker loop; it is created at the end of
	 * initMap.
	 */
	private CustomItemizedOverlay overlay;
	private Drawable marker;

	private void findViewById() {
		mMapView = (MapView) findViewById(R.id.mapView);
		((TextView) findViewById(R.id.top_title)).setText("商家地址");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.maplist));
		// The list button is hidden when no x extra was passed, that is, in the nearby-shops path.
		if (getIntent().getStringExtra("x") == null) {
			topRight.setVisibility(View.INVISIBLE);
		}
		topRight.setOnClickListener(this);
		initMap();
	}

	/**
	 * Builds the signed nearby-shops request for the current fix and sends it; url_pre is the base
	 * address, empty on first use. The identity is the stored userId, else the stored youkeid,
	 * else a fresh UUID saved as youkeid so later calls reuse it. The md5 parameter is Tool.MD5
	 * over organizationId, userid and MD5KEY concatenated in that order.
	 */
	private void getData(String url_pre) {
		// Created once and reused across retries, so show does not stack dialogs.
		if (dialog == null) {
			dialog = new ProgressDialog(NearbyShopsActivity.this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		map.put("ac", "nearby");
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
		map.put("charityid", Contant.organizationId);
		// jd carries longitude and wd latitude.
		map.put("jd", String.valueOf(mLongtitude));
		map.put("wd", String.valueOf(mLatitude));
		String s = Contant.organizationId + userid + Contant.MD5KEY;
		s = Tool.MD5(s);
		map.put("md5", s);
		String url = Tool.getUrl(url_pre + Contant.BUSINESS, map);
		postParameter(url, this);
	}

	/**
	 * Only a success value of exactly the string true counts. The parsed list then replaces the
	 * current one and is copied to Contant.list when non-empty, and setMap runs even for an empty
	 * result. Otherwise the server message is shown, and a malformed body or missing key only
	 * prints in the catch.
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				list = JsonUtils.getNearByList(json);
				if (list.size() == 0) {
					Toast.makeText(getApplicationContext(), "无最近商家", Toast.LENGTH_SHORT).show();
				} else {
					Contant.list = list;
				}
				setMap();
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a current-position marker at the last fix and centres the map on it; degrees become
	 * microdegrees, so latitude 39.915 becomes 39915000.
	 */
	private void setMap() {
		System.out.println("mLatitude==" + mLatitude + "---mLongtitude=="
				+ mLongtitude);
		GeoPoint p = new GeoPoint((int) (mLatitude * 1E6),
				(int) (mLongtitude * 1E6));
		OverlayItem result = new OverlayItem(p, "当前位置", "");
		overlay.addOverlay(result);
		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.add(overlay);
		mapController.setCenter(p);
	}

	/**
	 * Same steps as setMap; reached from setData in the single-shop path.
	 */
	private void setMapDetails() {
		System.out.println("mLatitude==" + mLatitude + "---mLongtitude=="
				+ mLongtitude);
		GeoPoint p = new GeoPoint((int) (mLatitude * 1E6),
				(int) (mLongtitude * 1E6));
		OverlayItem result = new OverlayItem(p, "当前位置", "");
		overlay.addOverlay(result);
		List<Overlay> mapOverlays = mMapView.getOverlays();
		mapOverlays.add(overlay);
		mapController.setCenter(p);
	}

	/**
	 * 判断网络状态
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter(String url, Context context) {
		// With no connection nothing is queued, and the dialog opened by getData is dismissed
		// here.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources()
							.getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog);
		} else {
			getParams(url, context);
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param url
	 * @param context
	 */
	private void getParams(String url, Context context) {
		// The queue is created lazily once and stopped in onDestroy.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// POST with a null body, so every parameter travels in the URL built by getData.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						String aaaaa = response.toString();
						// Each "&nbsp;" in the serialized JSON is replaced with two spaces before
						// parsing, so the text shown contains no entity.
						String newAaaaa = aaaaa.replaceAll("&nbsp;", "  ");
						praseJson(newAaaaa);
						// Dismissed only after parsing, so the dialog stays up while markers are
						// added.
						cancle(dialog);
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						// Retry rule: on the first failure the stored base is switched, URL to
						// URL_ and any other value, empty included, to URL, and committed before
						// the retry reads it back. Trace: a failure at flag 0 switches and retries
						// at 1, a failure at 1 retries the same base at 2, and a third failure
						// shows the fault toast, so at most three requests go out.
						if (flag_integer == 0) {
							System.out.println(urlPreferences.getString(
									"url_pre", ""));
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						if (flag_integer == 1 || flag_integer == 0) {
							flag_integer++;
							getData(urlPreferences.getString("url_pre", ""));
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 地图的基本操作，包括显示地图，缩放，以及设置地图状态，
	 */
	private void initMap() {
		// The manager is kept on MyApp so that startMap and stopMap reach the same instance;
		// initMapActivity receives it only after init, the location request and start.
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan = new BMapManager(getApplication());
		app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		locationManager = app.mBMapMan.getLocationManager();
		// 设置定位数据更新事件
		locationManager.enableProvider(1);
		locationManager.requestLocationUpdates(this);
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView.setBuiltInZoomControls(true);
		mapController = mMapView.getController();
		// Zoom errors are swallowed so map setup carries on.
		try {

			mapController.setMaxZoomLevel(18);

			mapController.setZoom(16);
		} catch (Exception e) {
		}

		// The popup is attached once with no geo point; onTap moves it over a tapped marker.
		mPopView = super.getLayoutInflater()
				.inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPopView.setVisibility(View.VISIBLE);
		// startMap calls start again on the same manager.
		startMap();
		// 用给定的drawable定义默认的ItemizedOverlay
		marker = getResources().getDrawable(R.drawable.iconmarka);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		overlay = new CustomItemizedOverlay(marker, this);
	}

	/**
	 * Builds the only shop entry from the title, address and juli extras and the x/y coordinates,
	 * then adds the current-position marker; the caller's loop draws this shop afterwards.
	 */
	private void setData() {
		NearByShopBean shop = new NearByShopBean();
		shop.setX_point(business_location_x);
		shop.setY_point(business_location_y);
		shop.setEnterpriseName(getIntent().getStringExtra("title"));
		shop.setEnterpriseAddress(getIntent().getStringExtra("address"));
		shop.setJuli(getIntent().getStringExtra("juli"));
		list.add(shop);
		setMapDetails();
	}

	private void startMap() {
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.start();
	}

	/**
	 * Clears every overlay before stopping the shared manager.
	 */
	private void stopMap() {

		mMapView.getOverlays().clear();

		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.stop();
	}

	@Override
	protected void onDestroy() {
		change = false;
		if (requestQueue != null) {
			requestQueue.stop();
		}
		// Location updates are removed before stopMap stops the manager.
		locationManager.removeUpdates(this);
		stopMap();
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * Only the first usable fix is handled: a null location or any call after change is set does
	 * nothing. A fix with latitude or longitude at or below zero returns without setting change,
	 * so the next update is tried.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null && !change) {
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			if (mLatitude > 0 && mLongtitude > 0) {
				if (getIntent().getStringExtra("x") == null) {
					getData(urlPreferences.getString("url_pre", ""));
				} else {
					setData();
				}
			} else {
				return;
			}

			// Draws a marker for each shop in list at this moment, skipping entries with an empty
			// x or y, and leaves the map centred on the last one. Example: x 116.40 and y 39.91
			// give GeoPoint(39910000, 116400000). In the nearby path getData has only queued the
			// request, so this loop sees the list as it was before the response.
			for (int i = 0; i < list.size(); i++) {
				String x = list.get(i).getX_point();
				String y = list.get(i).getY_point();
				if (x.length() > 0 && y.length() > 0) {
					double double_x = Double.valueOf(x);
					double double_y = Double.valueOf(y);
					GeoPoint p = new GeoPoint((int) (double_y * 1E6),
							(int) (double_x * 1E6));
					OverlayItem result = new OverlayItem(p, list.get(i)
							.getEnterpriseName(), "地 址："
							+ list.get(i).getEnterpriseAddress());
					overlay.addOverlay(result);
					List<Overlay> mapOverlays = mMapView.getOverlays();
					// The overlay joins the map list once, while addOverlay grows it once per
					// shop.
					if (!mapOverlays.contains(overlay)) {
						mapOverlays.add(overlay);
					}
					mapController.setCenter(p);
				}
			}
			change = true;
			// Only the single-shop path dismisses here; cancle tolerates the dialog never having
			// been created.
			if (getIntent().getStringExtra("x") != null) {
				cancle(dialog);
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Back finishes and then clears the shared Contant.list; the right button opens
		// NearByShopsListActivity.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			Contant.list.clear();
			break;
		case R.id.top_right:
			Intent intent = new Intent();
			intent.setClass(NearbyShopsActivity.this, NearByShopsListActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			break;

		default:
			break;
		}
	}

	/**
	 * Overlay backed by its own list; addOverlay calls populate so the base class re-reads size
	 * and createItem.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {
		private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		public CustomItemizedOverlay(Drawable marker, Context context) {
			super(boundCenterBottom(marker));
		}

		@Override
		protected OverlayItem createItem(int i) {
			return overlayItemList.get(i);
		}

		@Override
		public int size() {
			return overlayItemList.size();
		}

		public void addOverlay(OverlayItem overlay) {
			overlayItemList.add(overlay);
			this.populate();
		}

		// 绘制Marker文字标题
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			Projection projection = mapView.getProjection();
			// After the base class draws the marker icons, each item's title is drawn in red at 13
			// px, 10 px right of and 15 px above its projected point.
			for (int index = size() - 1; index >= 0; index--) {
				OverlayItem overLayItem = getItem(index);// 得到给定索引的item
				Point point = projection
						.toPixels(overLayItem.getPoint(), null);

				Paint paintText = new Paint();
				paintText.setColor(Color.RED);
				paintText.setTextSize(13);
				canvas.drawText(overLayItem.getTitle(), point.x + 10,
						point.y - 15, paintText);
			}
		}

		@Override
		protected boolean onTap(int i) {
			setFocus(overlayItemList.get(i));
			GeoPoint pt = overlayItemList.get(i).getPoint();

			MapView.LayoutParams param = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			mMapView.updateViewLayout(mPopView, param);
			mPopView.setVisibility(View.VISIBLE);
			TextView txtView = (TextView) mPopView
					.findViewById(R.id.popview_text);
			txtView.setText("" + overlayItemList.get(i).getTitle());
			TextView popview_address = (TextView) mPopView
					.findViewById(R.id.popview_address);
			popview_address.setText("" + overlayItemList.get(i).getSnippet());
			ImageView imageview = (ImageView) mPopView
					.findViewById(R.id.delete);
			imageview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopView.setVisibility(View.GONE);
				}
			});
			return true;
		}
	}

	public void show(ProgressDialog dialog, Context context, String text) {
		// Outside touches cannot dismiss it, and show is skipped when the dialog is already up, as
		// on a retry.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(text);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void cancle(ProgressDialog dialog) {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	// 捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is handled, the same way as the top_back button; repeats fall
		// through to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			Contant.list.clear();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
		// 极光推送
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
		// 极光推送
		JPushInterface.onPause(this);
	}
}
