/*
 * Shows the signed-in user's or guest's followed items in a list, reloading them from the server
 * every time the screen comes to the front. onResume calls getData, which builds a signed
 * parameter map and hands the URL to postParameter; that checks the network, and getParams posts
 * the request through a shared Volley queue. On a first failure the stored base URL is toggled and
 * the load is repeated once; on success praseJson replaces mList, resets the per-row flags and
 * view cache, and refreshes ListAdapter. Tapping a row opens the details screen that matches the
 * row's operate object.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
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
import com.ixdabex.charity.charit.bean.MyConcernBean;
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

public class MyConcernActivity extends BaseActivity implements View.OnLongClickListener,
		DragListView.OnRefreshLoadingMoreListener {

	private LinearLayout mNodataLayout;

	private XListView mdragListView = null;
	private ListAdapter madapter = null;
	private ProgressDialog mDialog = null;
	/**
	 * Replaced as a whole by each successful parse; the adapter reads this field directly, so the
	 * adapter must be notified after it changes.
	 */
	private List<MyConcernBean> mList = new ArrayList<MyConcernBean>();
	/**
	 * Holds one "0" or "1" per row of mList; "1" means the image load for that row has already
	 * been started.
	 */
	private List<String> listString = new ArrayList<String>();// 标志位列表
	private int screenWidth; // 屏幕宽

	/**
	 * Set from the most recently inflated row to the computed image width in pixels.
	 */
	private int width = 0;
	private SharedPreferences urlPreferences;
	/**
	 * Reused on every load; each put overwrites the same four keys, so no stale parameters build
	 * up.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private SharedPreferences.Editor urlEditor;
	/**
	 * Counts how many times the base URL has been switched. It is reset after each answer or
	 * final failure, so every load may retry once.
	 */
	private int flag_integer = 0;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_concern);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		// The "url_pre" entry is empty until the first failed request writes one of the two base
		// URLs.
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a details screen reloads the list with the
		// stored base URL.
		getData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		// top标题
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mycharity_wdgz));
		// topback布局
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		// 暂无数据
		mNodataLayout = (LinearLayout) findViewById(R.id.no_data);

		mdragListView = (XListView) findViewById(R.id.draglistview);
		madapter = new ListAdapter(this);
		mdragListView.setAdapter(madapter);
		// 初始化listview的监听事件
		mdragListView.setPullLoadEnable(false);// 不允许加载更多
		mdragListView.setPullRefreshEnable(false);// 不允许刷新数据
		mdragListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row,
					long id) {
				// The list position is one higher than the mList index, so row 1 maps to index 0.
				int position = row - 1;// 减去列表头部
				Intent intent = new Intent();
				intent.putExtra("fromMymore", true);
				intent.putExtra("fromMyConnect", true);
				// Rows whose operate object is not "0" to "4" build the intent but open nothing.
				if (mList.get(position).getOperateObj().equals("0")) {
					intent.setClass(getApplicationContext(),
							ProjectDonateDetailsActivity.class);
					// Both "0" and "4" send a category, "0" here and "1" for FundDetailActivity;
					// the other types send only the id.
					intent.putExtra("categoryId", "0");
					intent.putExtra("id", mList.get(position).getProjectId());
					enterActivity(intent);
					// 善款项目
				} else if (mList.get(position).getOperateObj().equals("1")) {
					intent.setClass(getApplicationContext(),
							PublicServiceDetailsActivity.class);
					intent.putExtra("id", mList.get(position).getProjectId());
					enterActivity(intent);
					// 公益活动
				} else if (mList.get(position).getOperateObj().equals("2")) {
					intent.setClass(getApplicationContext(),
							ConsumeDonateDetailsActivity.class);
					intent.putExtra("id", mList.get(position).getProjectId());
					enterActivity(intent);
					// 消费捐项目
				} else if (mList.get(position).getOperateObj().equals("3")) {
					intent.setClass(getApplicationContext(),
							ConsumeGoodsDetalisActivity.class);
					intent.putExtra("id", mList.get(position).getProjectId());
					enterActivity(intent);
					// 消费捐商品
				} else if (mList.get(position).getOperateObj().equals("4")) {
					intent.setClass(getApplicationContext(),
							FundDetailActivity.class);
					intent.putExtra("categoryId", "1");
					intent.putExtra("id", mList.get(position).getProjectId());
					enterActivity(intent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:// topleft按钮的响应
			exitActivity();
			break;

		default:
			break;
		}
	}

	/**
	 * 加载我的关注列表
	 * 
	 * @param url_pre
	 */
	private void getData(String url_pre) {
		// The dialog is created once and shown again on each load, including the repeat load after
		// a failure.
		if (mDialog == null) {
			mDialog = new ProgressDialog(MyConcernActivity.this);
		}
		show(mDialog, MyConcernActivity.this,
				getResources().getString(R.string.get_data_ing));
		String flag = "getlist";
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// Without a stored user id, a stored guest id is used; if none exists, a random UUID is
		// made and saved under "youkeid", so later loads send the same id.
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}

		map.put("ac", flag);// 标志
		map.put("userId", userid);// 编号
		map.put("charityId", Contant.organizationId);
		// The signature input is organizationId, then userid, then MD5KEY concatenated in that
		// order before going through Tool.MD5.
		String md5 = Contant.organizationId + userid;
		md5 = md5 + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);

		// The base URL comes first, so an empty stored value leaves only Contant.MY_ATTENTION as
		// the request path.
		postParameter(
				Tool.getUrl(url_pre + Contant.MY_ATTENTION, map),
				this);
		System.out.println("我的关注=="+Tool.getUrl(url_pre + Contant.MY_ATTENTION, map));
	}

	private void postParameter(String url, Context context) {
		// Without a network the request is skipped and the no-data layout replaces the list.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog, MyConcernActivity.this);
			mdragListView.setVisibility(View.GONE);
			mNodataLayout.setVisibility(View.VISIBLE);
			return;// 网络异常，不去请求数据
		}
		getParams(url, context);
	}

	/**
	 * 获取json数据
	 */
	private void getParams(final String url, Context context) {
		// The request queue is created on the first load and reused afterwards.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Every "&nbsp;" is removed from the raw response text before parsing.
						flag_integer = 0;
						praseJson(response.toString().replaceAll("&nbsp;", ""));
						// The dialog is dismissed only after parsing, so it stays up while the
						// list is rebuilt.
						cancle(mDialog, MyConcernActivity.this);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("服务器挂掉了...");
						// Only the first failure in a row switches servers; the counter is then 1,
						// so a second failure falls to the else branch.
						if (flag_integer == 0) {
							flag_integer = flag_integer + 1;
							// Anything other than Contant.URL, including the empty first value,
							// switches to Contant.URL, and Contant.URL switches to Contant.URL_.
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							// The commit happens before this call, so getData reads the new base
							// URL back from the preferences.
							getData(urlPreferences.getString("url_pre", ""));
						} else {
							flag_integer = 0;
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(mDialog, MyConcernActivity.this);
							mdragListView.setVisibility(View.GONE);
							mNodataLayout.setVisibility(View.VISIBLE);
						}

					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 解析json数据
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			// The "success" value is compared as a string, so only "true" counts as success.
			if (jsonA.getString("success").equals("true")) {
				// The whole response text is parsed again by JsonUtils to build the new list.
				mList = JsonUtils.getMyConcernList(json);
				if (mList.size() > 0) {// 验证数据是否为空
					mdragListView.setVisibility(View.VISIBLE);
					mNodataLayout.setVisibility(View.GONE);
					// 为标志位添加元素
					listString.clear();
					for (int i = 0; i < mList.size(); i++) {
						listString.add("0");
					}
					// A new empty view cache forces getView to build every row again instead of
					// showing views of the old list.
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					madapter.setHashMap(hashMap);
					madapter.notifyDataSetChanged();// 刷新ListView
				} else {
					mdragListView.setVisibility(View.GONE);
					mNodataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				mdragListView.setVisibility(View.GONE);
				mNodataLayout.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class ListAdapter extends BaseAdapter {
		/**
		 * Keeps one built row view per position; getView returns the cached view for a position
		 * rather than the recycled convertView.
		 */
		HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		private LayoutInflater mInflater;

		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		// 设置HashMap为最新的数据
		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		public ListAdapter(Context mContext) {
			mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// The recycled view passed in is discarded and replaced by the cached view for this
			// position, or null when none is cached yet.
			convertView = hashMap.get(position);
			final MyConcernBean bean = mList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myconcern_item,
						null);
				// 图片
				holder.img1 = (ImageView) convertView.findViewById(R.id.pic);
				// 项目标题
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.title_textview);
				// 简介
				holder.briefTextview = (TextView) convertView
						.findViewById(R.id.brief_textview);
				// 关注
				holder.concernTextview1 = (TextView) convertView
						.findViewById(R.id.concern_textview1);
				holder.concernTextview2 = (TextView) convertView
						.findViewById(R.id.concern_textview2);
				// 标签
				holder.tagImage = (ImageView) convertView
						.findViewById(R.id.tag_image);

				// The image takes 40% of the screen width minus 38 dp; for a 1080 px screen where
				// Tool.dip2px returns 114, that is 0.40 × 966 = 386.4, stored as 386.
				double widths = 0.40 * (screenWidth - Tool.dip2px(MyConcernActivity.this, 38));
				width = (int) widths;

				// Dividing by 4/3 gives a 4:3 image; 386.4 / (4.0 / 3.0) = 289.8, cast to 289 px.
				double heights = widths / (4.0 / 3.0);

				LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
				imagebtn_params.height = (int) heights;
				imagebtn_params.width = width;
				holder.img1.setLayoutParams(imagebtn_params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 项目标题
			holder.titleTextView.setText(bean.getTitle());
			holder.briefTextview.setText(bean.getBrief());

			// Types "0" and "4" show the raised money, "1" shows the activity status; other types
			// keep the inflated layout's defaults for these views.
			if (bean.getOperateObj().equals("0")||bean.getOperateObj().equals("4")) {// 款项目标签
				holder.tagImage.setImageResource(R.drawable.mytag_project);
				holder.concernTextview1.setVisibility(View.GONE);
				holder.concernTextview2.setVisibility(View.VISIBLE);
				holder.concernTextview2.setText("已募善款："
						+ bean.getDonateMoney() + "元");
			} else if (bean.getOperateObj().equals("1")) {// 公益活动标签
				holder.tagImage.setImageResource(R.drawable.mytag_act);
				holder.concernTextview1.setVisibility(View.VISIBLE);
				holder.concernTextview2.setVisibility(View.GONE);
				holder.concernTextview1.setText("活动状态：" + bean.getStatus());
				holder.concernTextview2.setText(Html
						.fromHtml("<font color=#aaaaaa>招募人数：</font><font color=#fe0202>"
								+ bean.getNeedNumber() + "</font>"));

			}

			// 加载图片
			if (listString.get(position).equals("0")) {
				// Marking the row before the load starts means later getView calls for this
				// position do not request the image again.
				listString.set(position, "1");// 已载入
				imageLoader.displayImage(bean.getImg(), holder.img1, options,
						animateFirstListener);
			}

			// Only the first view built for a position is cached, which keeps the image that was
			// loaded into it.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, convertView);
			}
			return convertView;
		}

		class ViewHolder {

			// 图片
			ImageView img1;
			// 项目标题
			TextView titleTextView;
			// 简介
			TextView briefTextview;
			// 关注
			TextView concernTextview1;
			TextView concernTextview2;
			TextView concernTextview3;
			TextView concernTextview4;
			TextView concernTextview5;
			// 标签
			ImageView tagImage;

		}
	}

	/**
	 * 刷新数据
	 */
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		
	}

	/**
	 * 长按监听
	 */
	@Override
	public boolean onLongClick(View v) {
		
		return false;
	}



	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers so no responses are delivered after the screen
		// is destroyed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}

}
