/*
 * Shows enterprises on a Baidu map and marks the device position. The intent's "list" extra is
 * read as flat groups of five strings and turned into EnterpriseListBean entries keyed from 0
 * upward, and initMap then sets up the map, the location manager and the marker overlay. Markers
 * appear only when the first fix with a positive latitude and longitude arrives: that callback
 * plots every enterprise through setMapDetails, adds a current-position item and centres on it.
 * One CustomItemizedOverlay holds all the items, draws their titles and moves the single shared
 * popup to a tapped item; onDestroy removes location updates, clears the overlays and stops the
 * map manager.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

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
import com.ixdabex.charity.charit.bean.EnterpriseListBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllShopsActivity extends MapActivity implements
		LocationListener, View.OnClickListener {

	public static String TAG = "NearbyShopsActivity";
	private MapView mMapView = null;
	private MapController mapController;

	private double mLatitude;
	private double mLongtitude;
	private MKLocationManager locationManager = null;
	/**
	 * Single popup view, added to the map once in initMap and kept hidden; onTap moves it to the
	 * tapped item rather than adding new views.
	 */
	private View mPopView = null;

	/**
	 * Created at the end of initMap and shared by the enterprise markers and the current-position
	 * marker, so setMapDetails and onLocationChanged both add to it.
	 */
	private CustomItemizedOverlay overlay;
	private Drawable marker;
	private ProgressDialog dialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_shops);
		// Registers this activity with AppManager; onDestroy removes it again through
		// finishActivity.
		AppManager.getAppManager().addActivity(this);
		findViewById();
	}

	private void findViewById() {
		mMapView = (MapView) this.findViewById(R.id.mapView);
		TextView title = (TextView) findViewById(R.id.top_title);
		title.setText("定位");
		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(ImageView.VISIBLE);
		back.setOnClickListener(this);
		ImageView top_right = (ImageView) findViewById(R.id.top_right);
		top_right.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.maplist));
		// The right-hand map-list button is shown only when the intent carries an "x" extra; the
		// extra's value is not otherwise used.
		String x = getIntent().getStringExtra("x");
		if (x == null) {
			top_right.setVisibility(ImageView.INVISIBLE);
		}
		top_right.setOnClickListener(this);

		// 每个企业占5项：ID、名称、地址、经度、纬度
		ArrayList<String> arrayList = getIntent().getStringArrayListExtra(
				"list");
		mapList = new HashMap<Integer, EnterpriseListBean>();
		// Integer division drops an incomplete trailing group: 12 strings give 12 / 5 = 2
		// enterprises taken from indexes 0 to 9, and indexes 10 and 11 are ignored.
		for (int i = 0; i < (arrayList.size()) / 5; i++) {
			EnterpriseListBean endBean = new EnterpriseListBean();
			endBean.setEnterpriseID(arrayList.get((i * 5) + 0));
			endBean.setEnterpriseName(arrayList.get((i * 5) + 1));
			endBean.setEnterpriseAddress(arrayList.get((i * 5) + 2));
			endBean.setX_point(arrayList.get((i * 5) + 3));
			endBean.setY_point(arrayList.get((i * 5) + 4));
			mapList.put(i, endBean);
		}
		initMap();
	}

	/**
	 * Keys run from 0 to the enterprise count minus one, which setMapDetails relies on when it
	 * looks entries up by its loop index.
	 */
	private Map<Integer, EnterpriseListBean> mapList;

	private void setMapDetails() {
		for (int i = 0; i < mapList.size(); i++) {
			// X_point is used as longitude and Y_point as latitude; GeoPoint takes latitude then
			// longitude in millionths of a degree, so Y_point "39.9" with X_point "116.4" becomes
			// GeoPoint(39900000, 116400000).
			double x = Double.valueOf(mapList.get(i).getX_point());
			double y = Double.valueOf(mapList.get(i).getY_point());
			GeoPoint point = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
			System.out.println("setMapDetails__point==" + point);
			OverlayItem item = new OverlayItem(point, mapList.get(i)
					.getEnterpriseName(), "地址："
					+ mapList.get(i).getEnterpriseAddress());
			overlay.addOverlay(item);
			List<Overlay> mapOverlays = mMapView.getOverlays();
			// The overlay instance is added to the map only once, and each pass recenters
			// the map. The last enterprise ends up centred until the caller recenters on the
			// device position.
			if (!mapOverlays.contains(overlay)) {
				mapOverlays.add(overlay);
			}
			mapController.setCenter(point);
		}
	}

	private void initMap() {
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan = new BMapManager(this.getApplication());
		// A new BMapManager is created and initialised with the application's key on each initMap
		// call and stored on MyApp, where startMap and stopMap later fetch it.
		app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		locationManager = app.mBMapMan.getLocationManager();
		locationManager.enableProvider(1);
		// Location updates are registered before the manager starts; fixes then reach
		// onLocationChanged until onDestroy removes this listener.
		locationManager.requestLocationUpdates(this);
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);// 此步完成地图的初始化
		mMapView.setBuiltInZoomControls(true);
		mapController = mMapView.getController();

		// Any exception from the zoom setup is swallowed, leaving the map at its default zoom.
		try {
			mapController.setMaxZoomLevel(18);
			mapController.setZoom(16);
		} catch (Exception e) {
		}
		mPopView = super.getLayoutInflater()
				.inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				81));
		mPopView.setVisibility(View.GONE);
		startMap();
		// 图标标注
		marker = getResources().getDrawable(R.drawable.iconmarka);
		// The marker's bounds are set to its intrinsic size before the overlay takes it;
		// boundCenterBottom then anchors its bottom centre on each item's point.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(),
				marker.getIntrinsicHeight());
		overlay = new CustomItemizedOverlay(marker, AllShopsActivity.this);
	}

	private void startMap() {
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.start();
	}

	private void stopMap() {
		// Overlays are cleared before the shared manager is stopped.
		mMapView.getOverlays().clear();
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.stop();
	}

	@Override
	protected void onDestroy() {
		change = false;
		AppManager.getAppManager().finishActivity(this);
		locationManager.removeUpdates(this);
		stopMap();
		super.onDestroy();
	}

	/**
	 * Set once the first usable fix is handled, so later fixes are ignored and the markers are
	 * plotted only once.
	 */
	private boolean change = false;

	@Override
	public void onLocationChanged(Location location) {
		// 只处理第一次有效定位
		if (null != location && !change) {
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			// A fix with a zero or negative latitude or longitude is skipped without setting
			// change, so the next fix is tried; (0.0, 0.0) is ignored while (31.2, 121.5) is
			// plotted.
			if (mLatitude > 0.0 && mLongtitude > 0.0) {
				// Enterprises are plotted before the current-position item, so the setCenter call
				// below leaves the map on the device.
				setMapDetails();
				System.out.println("latitude:" + mLatitude + " longtitude:"
						+ mLongtitude);
				GeoPoint point = new GeoPoint((int) (mLatitude * 1E6),
						(int) (mLongtitude * 1E6));
				OverlayItem item = new OverlayItem(point, "当前位置", "");// 设置item
				overlay.addOverlay(item);// 将item放入overlay层中
				List<Overlay> mapOverlays = mMapView.getOverlays();
				if (!mapOverlays.contains(overlay)) {
					mapOverlays.add(overlay);// 显示overlay层到地图中
				}
				mapController.setCenter(point);
				change = true;
				cancle(dialog);
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// 自定义的一个覆盖物类
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

		/**
		 * Backing list for createItem and size.
		 */
		private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();

		public CustomItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		public CustomItemizedOverlay(Drawable marker, Context context) {// 构造方法
			super(boundCenterBottom(marker));
		}

		@Override
		protected OverlayItem createItem(int i) {// 函数返回有关此 ItemizedOverlay
													// 中第 i 个 OverlayItem 的信息。
			return overlayItemList.get(i);
		}

		@Override
		public int size() {// 返回由此 ItemizedOverlay 表示的 OverlayItem 对象的数量。
			return overlayItemList.size();
		}

		public void addOverlay(OverlayItem overlay) {// 自己的方法，用来添加Overlay
														// Item
			overlayItemList.add(overlay);
			// populate makes ItemizedOverlay read size and createItem again so the new item is
			// shown and can be tapped.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// 函数为每个OverlayItem绘制标记
			super.draw(canvas, mapView, shadow);

			// 取得投影对象，用来将地理坐标转换为屏幕坐标
			Projection pj = mapView.getProjection();

			// Titles are drawn over the base markers from the last item to the first, in red 13 px
			// text placed 10 px right of and 15 px above each projected point; a point at (200,
			// 300) gets its label at (210, 285).
			for (int i = size() - 1; i >= 0; i--) {
				OverlayItem overlayItem = getItem(i);// 要绘制的标记

				// 把经纬度变为本地坐标
				Point mapCenterPoint = pj.toPixels(overlayItem.getPoint(), null);

				Paint paintText = new Paint();

				// 标记使用的颜色
				paintText.setColor(Color.RED);
				// 标记使用的字号
				paintText.setTextSize(13.0f);
				canvas.drawText(overlayItem.getTitle(), mapCenterPoint.x + 10,
						mapCenterPoint.y - 15, paintText);
			}
		}

		@Override
		protected boolean onTap(int i) {// 将函数绑定到标记点击事件中
			// Focuses the tapped item, moves the popup to its geo point and fills in the item's
			// title and snippet; the close icon only hides the popup.
			setFocus(overlayItemList.get(i));
			GeoPoint pt = overlayItemList.get(i).getPoint();

			MapView.LayoutParams geoLP = new MapView.LayoutParams(
					MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt, 81);

			mMapView.updateViewLayout(mPopView, geoLP);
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

	@Override
	public void onClick(View v) {
		// Only the back button is handled: it finishes with the reverse transition and empties the
		// shared Contant.list.
		switch (v.getId()) {
		case R.id.top_back:
			AllShopsActivity.this.finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			Contant.list.clear();
			break;
		}
	}

	/**
	 * Blocks dismissal by outside touches, sets the message and shows the dialog only if it is not
	 * already showing; context is not used.
	 */
	public void show(ProgressDialog progressDialog, Context context,
			String message) {
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void cancle(ProgressDialog progressDialog) {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/** 退出当前Activity */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key (repeat count 0) is consumed, acting like the
		// on-screen back button; held repeats and other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AllShopsActivity.this.finish();
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
			Contant.list.clear();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng analytics and JPush are told of resume here and of pause in onPause, pairing their
		// tracking with the activity lifecycle.
		MobclickAgent.onResume(this); 
		// 调用统计sdk
		JPushInterface.onResume(AllShopsActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 调用统计sdk
		JPushInterface.onPause(AllShopsActivity.this);
	}

}
