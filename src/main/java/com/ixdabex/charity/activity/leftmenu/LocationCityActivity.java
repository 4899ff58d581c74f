/*
 * Lets the user pick a city, saves it under "location" in the saved-city preferences and then
 * opens New_MainActivity. onCreate asks the server for a city list by a signed POST; when the JSON
 * reply arrives, the parsed CityBean list fills the grid, and each grid button saves its own city.
 * A location client writes the current city into a text view every five seconds while the activity
 * is visible. Tapping that view or the all-cities label saves its text, and so does a search on
 * the edit field. A popup path filters the same city list by substring as the user types.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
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
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.CityBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocationCityActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;

	@ViewInject(R.id.location_city_)
	private TextView locationCityTextView;
	@ViewInject(R.id.gridView1)
	private GridView cityGrid;
	/**
	 * Used by the popup list. set_mListView_adapter builds it over mData and eChanged refreshes
	 * it, so eChanged needs it set first.
	 */
	private SimpleAdapter adapter;

	private MyPreference myPreference;
	/**
	 * Editor for the saved-city preferences, taken once in onCreate and reused by every postEdit.
	 */
	private SharedPreferences.Editor editor;

	@ViewInject(R.id.all_city)
	private TextView allCity;
	private Map<String, String> paramsMap = new HashMap<String, String>();

	@ViewInject(R.id.location_search)
	private EditText locationSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.location_city);
		PushAgent.getInstance(getApplicationContext()).onAppStart();

		cityList = new ArrayList<CityBean>();
		myPreference = new MyPreference(LocationCityActivity.this);
		// Must exist before any click or search handler runs, since each of them ends in postEdit.
		editor = myPreference.getSaveCity().edit();
		backImg.setOnClickListener(this);
		title.setText(getResources().getString(R.string.location_city_title));
		locationCityTextView.setOnClickListener(this);

		allCity.setOnClickListener(this);
		// The request goes out before the location client starts, so the grid and the located city
		// fill in whichever order their replies come back.
		getCity("http://appapi.example/");
		mLocationClient = new LocationClient(getApplicationContext());
		// 声明LocationClient类

		mLocationClient.registerLocationListener(myListener); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		// 返回的定位结果是百度经纬度
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 5000 ms gives a fix every five seconds rather than a single one, so the
		// city text keeps updating until onStop.
		option.setScanSpan(5000);
		// Address details are needed for BDLocation.getCity to carry a city name in the listener.
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

		locationSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					postEdit(locationSearch.getText().toString());

				}
				// Returning false leaves the key event to the default handling after the city is
				// saved.
				return false;
			}
		});

	}

	/**
	 * Clears every key in the saved-city preferences before writing, so "location" is the only
	 * entry left. commit writes synchronously, so the value is stored before New_MainActivity is
	 * opened. Empty text is saved as is.
	 */
	private void postEdit(String location) {
		editor.clear();
		editor.putString("location", location);
		editor.commit();
		jumpAC(New_MainActivity.class);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finishAc();
			break;

		case R.id.location_city_:
			// Saves whatever the located-city view shows; before the first fix that is the text it
			// had from the layout.
			postEdit(locationCityTextView.getText().toString());
			break;
		case R.id.all_city:
			postEdit(allCity.getText().toString());

			break;
		}
	}

	/** gridview上的各个城市 */
	private List<CityBean> cityList = null;

	/**
	 * The md5 parameter hashes organization id, user id and MD5KEY joined in that order, the same
	 * values sent as charityId and uid, so changing either parameter means changing the hash input
	 * too. Without a network only a toast is shown and the grid stays empty.
	 */
	private void getCity(String url) {
		paramsMap.put("charityId", Contant.organizationId);
		String userid = getUserId_2();
		paramsMap.put("language", language);

		paramsMap.put("uid", userid);

		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		if (Tools.getNetworkState(this)) {
			getParams(Tools.getUrl(url + "Project/CityList.ashx", paramsMap), this);
			System.out.println("获取到的城市url为：" + Tools.getUrl(url + "Project/CityList.ashx", paramsMap));
		} else {
			Toast.makeText(this, getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Volley delivers both callbacks on the main thread, which is why the grid can be set directly
	 * in onResponse. The body is null, so all parameters travel in the URL. A null or unparsable
	 * reply leaves the grid untouched, and errors are only printed.
	 */
	private void getParams(String url, Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							cityList = JsonUtils.praseJsonCity(response.toString());
							if (cityList != null) {
								cityGrid.setAdapter(new MyAdapter(cityList, getApplicationContext()));
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 定位
	 */
	public LocationClient mLocationClient = null;
	/**
	 * The field initializer runs before onCreate, so the listener exists when it is registered
	 * there.
	 */
	public BDLocationListener myListener = new MyLocationListener();

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// start() runs in onCreate and again in onRestart, so updates stopped in onStop resume when
		// the activity returns.
		mLocationClient.stop();
	}

	@Override
	protected void onStop() {

		super.onStop();
		// Stopping here ends location updates while hidden; onRestart starts them again.
		mLocationClient.stop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		mLocationClient.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Called on every fix at the five-second span set in onCreate, so the text follows the
			// latest city.
			locationCityTextView.setText(location.getCity());
		}
	}

	/**
	 * Grid adapter over the list passed in at response time; a later response installs a new
	 * adapter rather than changing this one.
	 */
	class MyAdapter extends BaseAdapter {
		private List<CityBean> list;
		private Context context;

		public MyAdapter(List<CityBean> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.location_city_item, parent, false);
				AbViewUtil.scaleContentView((ViewGroup) convertView);// 自适应
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityBtn = (Button) convertView.findViewById(R.id.city_btn);
			holder.cityBtn.setText(list.get(position).getCityName());
			// Each call sets a new listener that captures its own position, so a recycled row
			// saves the city it now shows.
			holder.cityBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					postEdit(list.get(position).getCityName());
				}
			});
			return convertView;
		}
	}

	class ViewHolder {
		private Button cityBtn;
	}

	ListView mListView;
	EditText eSearch;
	ImageView ivDeleteText;
	/**
	 * Rows for the popup list, one map per city with the single key "text". The SimpleAdapter
	 * keeps this same list, so it is cleared and refilled in place rather than replaced.
	 */
	private ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Plain city names copied from cityList by getmData; eChanged filters from this copy.
	 */
	private ArrayList<String> cityArrayList = new ArrayList<String>();

	/**
	 * Shows a screen-sized popup at the bottom centre, anchored to the first child of the content
	 * view. It is focusable so the search field can take the keyboard, and the listeners and
	 * adapter are attached after it shows. getmData reads cityList, so the city list reply must
	 * have arrived first.
	 */
	private void showPopwindow() {
		final View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		View popView = View.inflate(this, R.layout.city_pop_window, null);
		AbViewUtil.scaleView(popView);// 自适应

		eSearch = (EditText) popView.findViewById(R.id.etSearch);
		mListView = (ListView) popView.findViewById(R.id.mListView);
		ivDeleteText = (ImageView) popView.findViewById(R.id.ivDeleteText);
		int w = this.getResources().getDisplayMetrics().widthPixels;
		int h = this.getResources().getDisplayMetrics().heightPixels;
		PopupWindow window = new PopupWindow(popView, w, h);
		// 设置popwindow出现和消失动画
		window.setAnimationStyle(R.style.AnimBottom);
		// 获取popwindow焦点
		window.setFocusable(true);
		// 点击外面区域不关闭popwindow
		window.setOutsideTouchable(false);
		ColorDrawable dw = new ColorDrawable(0x30000000);
		window.setBackgroundDrawable(dw);

		window.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		set_eSearch_TextChanged();
		set_ivDeleteText_OnClick();
		set_mListView_adapter();
	}

	private void set_mListView_adapter() {
		getmData(mData);

		adapter = new SimpleAdapter(this, mData, R.layout.city_item, new String[] { "text" },
				new int[] { R.id.city_name });
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 列表显示的是过滤后的 mData，按其取城市名
				String cityName = (String) mData.get(position).get("text");
				eSearch.setText(cityName);
				Toast.makeText(getApplicationContext(), cityName, Toast.LENGTH_LONG).show();
				postEdit(cityName);
			}
		});
	}

	private void set_eSearch_TextChanged() {
		eSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
				// Posting to the handler runs the filter on a later pass of the main loop rather
				// than inside the text callback.
				myhandler.post(eChanged);
			}
		});
		eSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					Toast.makeText(getApplicationContext(), eSearch.getText().toString(), Toast.LENGTH_LONG).show();
					postEdit(eSearch.getText().toString());
				}
				return false;
			}
		});
	}

	Handler myhandler = new Handler();
	/**
	 * Rebuilds mData from the names containing the current text, a case-sensitive substring match.
	 * An empty text matches every name, so clearing the field brings back the full list; "an", for
	 * example, keeps "Xi'an" and drops "Beijing".
	 */
	Runnable eChanged = new Runnable() {
		public void run() {
			String data = eSearch.getText().toString();
			mData.clear();
			getmDataSub(mData, data);
			adapter.notifyDataSetChanged();
		}
	};

	private void getmDataSub(ArrayList<Map<String, Object>> mDataSubs, String data) {
		System.out.println("cityArrayList==" + cityArrayList.size());
		for (int i = 0, length = cityArrayList.size(); i < length; i++) {
			if (cityArrayList.get(i).contains(data)) {

				Map<String, Object> item = new HashMap<String, Object>();
				item.put("text", cityArrayList.get(i));
				mDataSubs.add(item);
			}
		}
	}

	private void set_ivDeleteText_OnClick() {

		ivDeleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Setting empty text fires afterTextChanged, which hides this icon and posts the
				// filter that restores the full list.
				eSearch.setText("");
			}
		});
	}

	/**
	 * Refreshes cityArrayList from the latest cityList and then lists every name as a row, so the
	 * popup starts unfiltered.
	 */
	private void getmData(ArrayList<Map<String, Object>> mDatas) {
		if (mDatas != null) {
			mDatas.clear();
		}

		if (cityArrayList.size() != 0) {
			cityArrayList.clear();
		}
		for (int i = 0; i < cityList.size(); i++) {
			cityArrayList.add(cityList.get(i).getCityName());

		}
		System.out.println("cityArrayList.size()==" + cityArrayList.size());
	
		for (int i = 0; i < cityArrayList.size(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("text", cityArrayList.get(i));
			mDatas.add(item);
		}
	}
}
