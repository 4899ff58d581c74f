/*
 * Shows charity businesses as markers on a Baidu map, together with a marker for the user's
 * current position. The businesses come either from the shared list Contant.businesslist or from
 * one business passed in the intent extras "x", "y", "title", "address" and "juli". onCreate calls
 * findViewById, which calls initMap. initMap starts the shared BMapManager, registers for location
 * updates, and builds the hidden popup view and the CustomItemizedOverlay. Markers are added only
 * after the first usable location fix reaches onLocationChanged, and the change flag makes that
 * happen once. Leaving through the back arrow, the back key or the top-right button clears
 * Contant.list.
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
import android.widget.Toast;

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
import com.ixdabex.charity.charit.bean.LoveBusineseBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MoreShakeBusinessMapActivity extends MapActivity implements LocationListener,View.OnClickListener
{
	
	public static String TAG="NearbyShopsActivity";
	private MapView mMapView = null;
	private double mLatitude;
	private double mLongtitude;
	private MapController mapController;
	private MKLocationManager locationManager = null;
	private View mPopView = null;
	private ProgressDialog dialog = null;
	/**
	 * Starts empty. initData may point it at the shared Contant.businesslist itself, and setData
	 * appends the single intent business to it.
	 */
	private List<LoveBusineseBean> list = new ArrayList<LoveBusineseBean>();
	/**
	 * Becomes true after the first accepted location fix, so later fixes add no duplicate markers.
	 */
	private boolean change = false;
	private boolean addMap = false;
	private CustomItemizedOverlay overlay;
	private Drawable marker;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearby_shops);
		AppManager.getAppManager().addActivity(this);

		findViewById();

	}
	

	private void findViewById()
	{
		mMapView = (MapView) findViewById(R.id.mapView);
		TextView textView=(TextView) findViewById(R.id.top_title);
		textView.setText(getResources().getString(R.string.map_fjsj));
		ImageView imageview=(ImageView) findViewById(R.id.top_back);
		imageview.setVisibility(View.VISIBLE);
		imageview.setOnClickListener(this);
		ImageView imageview2=(ImageView) findViewById(R.id.top_right);
		Drawable drawable=getResources().getDrawable(R.drawable.maplist);
		imageview2.setBackgroundDrawable(drawable);
		// The top-right button is shown only in list mode, when no single business was passed in
		// through the "x" extra.
		if (getIntent().getStringExtra("x")==null) {
			imageview2.setVisibility(View.VISIBLE);
		}
		imageview2.setOnClickListener(this);
        initMap();
	}
	
	private void initData()
	{
		
		// With an empty shared list a toast is shown and list stays empty, so setMap adds no
		// business markers.
		if(Contant.businesslist.size()==0){
			Toast.makeText(getApplicationContext(), "无最近商家", Toast.LENGTH_SHORT).show();
		}else {
			list=Contant.businesslist;
		}

		setMap();
		
	}
	
	private void setMap(){
		// Converts degrees to the integer microdegrees that GeoPoint takes, latitude first. For
		// example, lat 39.9 and lon 116.4 become GeoPoint(39900000, 116400000).
		for (int i = 0; i < list.size(); i++)
		{
			
			MyLog.i(TAG, "x:"+list.get(i).getLon()+";;y:"+list.get(i).getLat());
			// Entries with an empty longitude or latitude string are skipped and get no marker.
			if (list.get(i).getLon().length() > 0 && list.get(i).getLat().length() > 0)
			{
				double x = Double.valueOf(list.get(i).getLon());
				double y = Double.valueOf(list.get(i).getLat());
				GeoPoint point = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
				
				String string="";
				DecimalFormat df=new DecimalFormat("#####0.0");
				// juli is a distance in metres. Below 1000 it is shown in metres, for example 850
				// gives "850.0米". Otherwise it is scaled by 0.001 and shown in kilometres, for
				// example 2500 gives "2.5公里". A non-numeric juli makes parseDouble throw.
				if(Double.parseDouble(list.get(i).getJuli())<1000){
					string=df.format(Double.parseDouble(list.get(i).getJuli()))+"米";
				}else if (Double.parseDouble(list.get(i).getJuli())>=1000) {
					string=df.format(Double.parseDouble(list.get(i).getJuli())*0.001)+"公里";
				}
				OverlayItem overlayItem = new OverlayItem(point, list.get(i).getEnterpriseName(), "地 址："
						+ list.get(i).getEnterpriseAddress()+";  距离 : "+string);
				overlay.addOverlay(overlayItem);
				List<Overlay> mapOverlays = mMapView.getOverlays();
				// The same overlay instance is reused for every marker, so it is added to the map
				// only once.
				if (!mapOverlays.contains(overlay)) mapOverlays.add(overlay);
				// The centre moves for each valid entry, so it ends on the last one.
				// onLocationChanged then recentres on the user's position anyway.
				mapController.setCenter(point);

			}
		}
		
	}
	/**
	 * Builds a single marker from list entry 0, which setData has just added. Unlike setMap it
	 * does not check for empty coordinates, so a missing or non-numeric extra makes Double.valueOf
	 * throw.
	 */
	private void setMapDetails(){
	
			double x = Double.valueOf(list.get(0).getLon());
			double y = Double.valueOf(list.get(0).getLat());
			GeoPoint point = new GeoPoint((int) (y * 1E6), (int) (x * 1E6));
			
			String string="";
			DecimalFormat df=new DecimalFormat("#####0.0");
			if(Double.parseDouble(list.get(0).getJuli())<1000){
				string=df.format(Double.parseDouble(list.get(0).getJuli()))+"米";
			}else if (Double.parseDouble(list.get(0).getJuli())>=1000) {
				string=df.format(Double.parseDouble(list.get(0).getJuli())*0.001)+"公里";
			}
			OverlayItem overlayItem = new OverlayItem(point, list.get(0).getEnterpriseName(), "地址："
					+ list.get(0).getEnterpriseAddress()+";  距离 : "+string);
			overlay.addOverlay(overlayItem);
			List<Overlay> mapOverlays = mMapView.getOverlays();
			if (!mapOverlays.contains(overlay)) mapOverlays.add(overlay);
			mapController.setCenter(point);

		
		
	}

	private void initMap()
	{

		MyApp app = (MyApp) this.getApplication();
		// The application-wide map manager is created once and then reused; it must be
		// initialized before its location manager is fetched and before initMapActivity binds it.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new MyApp.MyGeneralListener());
		}

		locationManager = app.mBMapMan.getLocationManager();
		locationManager.enableProvider(1);
		// Registers this activity as the listener, so onLocationChanged is what triggers loading
		// the business markers.
		locationManager.requestLocationUpdates(this);
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView.setBuiltInZoomControls(true);
		mapController = mMapView.getController();

		try
		{
			mapController.setMaxZoomLevel(18);
			mapController.setZoom(16);
		} catch (Exception e)
		{
		}

		// The popup is inflated once and added hidden. onTap later moves it to the tapped marker's
		// geographic position.
		mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
		mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null, MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.GONE);
		startMap();

		marker = getResources().getDrawable(R.drawable.iconmarka);
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());

		// The overlay must exist before any code path calls addOverlay on it: setMap,
		// setMapDetails and onLocationChanged.
		overlay = new CustomItemizedOverlay(marker, this);
	

	}
	
	private void setData(){
		
		LoveBusineseBean loveBusineseBean=new LoveBusineseBean();
		// The "x" extra becomes the latitude and "y" the longitude. setMapDetails reads them back
		// through getLat and getLon.
		loveBusineseBean.setLat(getIntent().getStringExtra("x"));
		loveBusineseBean.setLon(getIntent().getStringExtra("y"));
		loveBusineseBean.setEnterpriseName(getIntent().getStringExtra("title"));
		loveBusineseBean.setEnterpriseAddress(getIntent().getStringExtra("address"));
		loveBusineseBean.setJuli(getIntent().getStringExtra("juli"));
		list.add(loveBusineseBean);
		setMapDetails();
		
	}


	private void startMap()
	{
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.start();
	}

	private void stopMap()
	{
		// Clears every overlay on the map and then stops the application-wide map manager shared
		// through MyApp.
		mMapView.getOverlays().clear();
		MyApp app = (MyApp) this.getApplication();
		app.mBMapMan.stop();
	}


	@Override
	protected void onDestroy()
	{
		change = false;
		// Removes the location listener before the map is stopped, so no fix reaches an activity
		// that is being destroyed.
		locationManager.removeUpdates(this);
		stopMap();
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}


	@Override
	public void onLocationChanged(Location location)
	{

		// Null fixes, and any fix after the first accepted one, are ignored.
		if (location != null && !change)
		{
			mLatitude = location.getLatitude();
			mLongtitude = location.getLongitude();
			// Only fixes with both coordinates above zero are used. A zero or negative fix leaves
			// change false, so the next update is tried again.
			if (mLatitude > 0 && mLongtitude > 0)
			{
				if (getIntent().getStringExtra("x")==null) {
					initData();
				}else {
					
					setData();
					addMap=true;
				}

				MyLog.i("Log", "latitude:" + mLatitude + "    longtitude:" + mLongtitude);

				GeoPoint point = new GeoPoint((int) (mLatitude * 1E6), (int) (mLongtitude * 1E6));
				OverlayItem overlayItem = new OverlayItem(point, "当前位置", "");
				overlay.addOverlay(overlayItem);
				List<Overlay> mapOverlays = mMapView.getOverlays();
				if (!mapOverlays.contains(overlay)) mapOverlays.add(overlay);
				mapController.setCenter(point);
				// Set only after the data markers and the "当前位置" marker have been added, which
				// locks out later fixes.
				change = true;
				cancle(dialog);
			}

		}

	}



	@Override
	protected boolean isRouteDisplayed()
	{
		return false;
	}
	/**
	 * Keeps its own list of OverlayItem objects and serves them to ItemizedOverlay through
	 * createItem and size. It also draws each item's title next to its marker and opens the popup
	 * for a tapped item.
	 */
	class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem>
	{
		private ArrayList<OverlayItem> overlayItemList = new ArrayList<OverlayItem>();
		private Context context;

		public CustomItemizedOverlay(Drawable defaultMarker)
		{
			// boundCenterBottom anchors the marker image at its bottom centre, so the pin's tip
			// sits on the geographic point.
			super(boundCenterBottom(defaultMarker));
		}

		public CustomItemizedOverlay(Drawable marker, Context context)
		{
			super(boundCenterBottom(marker));
			this.context = context;
		}

		@Override
		protected OverlayItem createItem(int i)
		{
			return overlayItemList.get(i);
		}

		@Override
		public int size()
		{
			return overlayItemList.size();
		}

		public void addOverlay(OverlayItem overlayItem)
		{
			overlayItemList.add(overlayItem);
			// populate must follow each add so that ItemizedOverlay reads the new size and calls
			// createItem for the new item. Without it the marker would not be drawn or tappable.
			populate();
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow)
		{
			super.draw(canvas, mapView, shadow);
			Projection projection = mapView.getProjection();
			int size = this.size();
			// Walks the items from last to first and projects each GeoPoint to screen pixels. The
			// title is drawn in red 13px text, 10px right of and 15px above the point.
			for (int i = size - 1; i >= 0; i--)
			{
				OverlayItem overLayItem = getItem(i);

				String title = overLayItem.getTitle();
				// 文字的位置
				Point point = projection.toPixels(overLayItem.getPoint(), null);
				Paint paintText = new Paint();
				paintText.setColor(Color.RED);
				paintText.setTextSize(13);
				canvas.drawText(title, point.x + 10, point.y - 15, paintText);

			}
		}

		@Override
		protected boolean onTap(int i) // 处理当点击事件
		{
			setFocus(overlayItemList.get(i));

			GeoPoint pt = overlayItemList.get(i).getPoint();
			// Anchors the popup's bottom centre at the tapped item's geographic point.
			MapView.LayoutParams geoLP = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
					MapView.LayoutParams.WRAP_CONTENT, pt, MapView.LayoutParams.BOTTOM_CENTER);
			mMapView.updateViewLayout(mPopView, geoLP); // 更新图标的新位置
			mPopView.setVisibility(View.VISIBLE);
			TextView txtView = (TextView) mPopView.findViewById(R.id.popview_text); // 标题
			txtView.setText("" + overlayItemList.get(i).getTitle()); // 设标题文字
			TextView popview_address = (TextView) mPopView.findViewById(R.id.popview_address); // 描述
			popview_address.setText("" + overlayItemList.get(i).getSnippet());
			ImageView imageview = (ImageView) mPopView.findViewById(R.id.delete);
			// The delete icon only hides the popup, and the next tap shows it again.
			imageview.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					mPopView.setVisibility(View.GONE);
				}
			});

			// Returning true marks the tap as handled by this overlay.
			return true;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			overridePendingTransition(R.anim.back_enter,
					R.anim.back_exit);
			// Clears the shared Contant.list whenever the activity is left by the back arrow. The
			// same happens at the top-right button and the back key.
			Contant.list.clear();
			break;
		case R.id.top_right:
			finish();
			overridePendingTransition(R.anim.back_enter,
					R.anim.back_exit);
			Contant.list.clear();
			break;
		default:
			break;
		}
	}


	public void show(ProgressDialog progressDialog, Context context, String msg)
	{

		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}

	public void cancle(ProgressDialog progressDialog)
	{

		// Dismisses only a dialog that is non-null and showing, so otherwise the call does
		// nothing.
		if (null != progressDialog && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back-key event is handled here. Repeats from a held key fall through to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{

			finish();
			overridePendingTransition(R.anim.back_enter,
					R.anim.back_exit);
			Contant.list.clear();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onResume() {
		super.onResume();
		 // These analytics and push session calls are paired with the matching onPause calls
		 // below.
		 MobclickAgent.onResume(this);
		 JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		 MobclickAgent.onPause(this);
		 JPushInterface.onPause(this);
	}
	

}
