/*
 * Shows the paged list of projects that belong to one activity, whose id arrives as an intent
 * extra. getData builds a signed parameter map, resets to page 1 and hands the URL to
 * postParameter, which checks the network before getParams queues a Volley POST. Scrolling to the
 * bottom posts the next page to the PROJECT_LIST endpoint with the same map. Each response goes to
 * praseDataJson, which replaces the list (what 0) or appends to it (what 1) and then refreshes the
 * adapter. The first request failure swaps the stored base URL between two constants and restarts
 * the whole load; a second failure in a row turns off loading more.
 */
package com.ixdabex.charity.public_activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.ProjectDonateDetailsActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchActivity;
import com.ixdabex.charity.charit.bean.ActivityInfoGetList;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.listview.XListView;
import com.ixdabex.charity.listview.XListView.IXListViewListener;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicSubListActivity extends BaseActivity implements
		OnItemClickListener {

	private XListView dragListView = null;
	private ListAdapter adapter = null;
	private ProgressDialog dialog = null;
	/**
	 * Backing list for the adapter: a fresh load replaces it and each further page is appended, so
	 * adapter positions index it directly.
	 */
	private List<ActivityInfoGetList> projectIdGetLists = new ArrayList<ActivityInfoGetList>();
	/**
	 * Position of the row whose donate button was last tapped; each handler sets it and reads it
	 * back at once.
	 */
	private int selectPosition = 0;
	private int width = 0;
	private TextView no_project;
	private int screenWidth;
	private Dialog isLoginDialog;
	private SharedPreferences preferences;
	private Button warm_login;
	private Button warm_jump;
	private ImageView warm_end;

	private SharedPreferences urlPreferences;
	private Editor urlEditor;
	/**
	 * One flag per list item: "0" means its image has not been requested yet and "1" means
	 * displayImage was called; every non-empty response rebuilds it as all "0".
	 */
	private List<String> listString = new ArrayList<String>();
	/**
	 * Query parameters filled by getData and reused unchanged by every load-more request.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * 1-based page number, raised before a load-more request and lowered again when there is no
	 * network.
	 */
	private int pageIndex = 1;
	private int pageSize = 18;
	/**
	 * 0 until a request fails, then 1, so only one server switch happens before giving up; any
	 * response resets it to 0.
	 */
	private int flag_integer = 0;
	private RequestQueue requestQueue;
	private String activityId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_list);
		AppManager.getAppManager().addActivity(this);
		// 获得屏幕的宽
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		Intent intent = getIntent();
		activityId = intent.getStringExtra("activityId");

		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		// Kept so the error handler can rewrite "url_pre" when it switches servers.
		urlEditor = urlPreferences.edit();
		// Views and the adapter must exist before getData, because the response handler updates
		// them.
		findViewById();
		// The base URL comes from "url_pre" and is an empty string if nothing has been stored yet.
		getData(urlPreferences.getString("url_pre", ""), activityId);
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("活动项目");
		ImageView back_image_btn = (ImageView) findViewById(R.id.top_back);
		back_image_btn.setVisibility(View.VISIBLE);
		back_image_btn.setOnClickListener(this);
		ImageView right_image_btn = (ImageView) findViewById(R.id.top_right);
		right_image_btn.setVisibility(View.VISIBLE);
		right_image_btn.setOnClickListener(this);
		right_image_btn.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.search_title));

		no_project = (TextView) findViewById(R.id.no_project);

		dragListView = (XListView) findViewById(R.id.draglistview);
		dragListView.setPullLoadEnable(true);
		// Only pull-up load-more is active, which is why onRefresh does nothing.
		dragListView.setPullRefreshEnable(false);
		adapter = new ListAdapter(this);
		dragListView.setAdapter(adapter);
		dragListView.setXListViewListener(new IXListViewListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						System.out.println("onLoadMore-----");
						// The page is raised before the request; if the device is offline,
						// postParameter lowers it again so the same page is asked for next time.
						pageIndex++;
						// The paging arguments are appended after Tool.getUrl builds the URL, and
						// what=1 makes the result append to the list.
						postParameter(
								Tool.getUrl(
										urlPreferences.getString("url_pre", "")
												+ Contant.PROJECT_LIST, map)
										+ "&pageIndex=" + pageIndex
										+ "&pageSize=" + pageSize,
								getApplicationContext(), 1);
					}
				});
		dragListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is skipped and the rest shift down by one, so tapping position 3
				// opens the project at index 2.
				if (position != 0) {
					Intent intent = new Intent();
					// 跳公益项目详情
					intent.putExtra("categoryId", "0");
					intent.putExtra("id", projectIdGetLists.get(position - 1)
							.getProjectId());
					intent.setClass(PublicSubListActivity.this,
							ProjectDonateDetailsActivity.class);
					enterActivity(intent);

				}
			}
		});
	}

	/**
	 * Volley请求数据
	 */
	private void getData(String url_pre, String activityId) {
		// A single ProgressDialog is created and reused, including for the reload after a server
		// switch.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		map.put("activityId", activityId);
		map.put("Action", "activityProject");
		// The signature is activityId, the action name and Contant.MD5KEY joined in that order and
		// hashed by Tool.MD5; a missing activityId extra concatenates as "null".
		String md5 = activityId + "activityProject" + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// Starting again at page 1 goes with what=0, so the response replaces the current list.
		pageIndex = 1;
		postParameter(
				Tool.getUrl(
						urlPreferences.getString("url_pre", "")
								+ Contant.PUBLIC_DETAIL, map)
						+ "&pageIndex=" + pageIndex + "&pageSize=" + pageSize,
				this, 0);

		System.out.println("列表详情=="
				+ Tool.getUrl(urlPreferences.getString("url_pre", "")
						+ Contant.PUBLIC_DETAIL, map) + "&pageIndex="
				+ pageIndex + "&pageSize=" + pageSize);

	}

	/**
	 * 通过Volley请求后解析Json数据
	 */
	private void praseDataJson(String json, int what) {
		List<ActivityInfoGetList> activityInfoList = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing "success" key throws JSONException, which is caught below and leaves the
			// list and views as they were.
			if (jsonObject.getString("success").equals("true")) {
				activityInfoList = new ArrayList<ActivityInfoGetList>();
				activityInfoList = JsonUtils.getActivityProject(json);
				if (what == 0) {
					projectIdGetLists.clear();
					// On a fresh load the field now points at the parsed list itself, so later
					// pages are added into that list.
					projectIdGetLists = activityInfoList;
				} else if (what == 1) {
					projectIdGetLists.addAll(activityInfoList);
				}
				// For a non-empty page, the adapter gets an empty row cache, so every row is
				// inflated again and every image is requested again.
				if (activityInfoList != null && activityInfoList.size() > 0) {
					listString.clear();
					// 得到列表数目
					for (int i = 0; i < projectIdGetLists.size(); i++) {
						listString.add("0");
					}
					HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
					adapter.setHashMap(hashMap);

					adapter.notifyDataSetChanged();
					no_project.setVisibility(View.GONE);
					dragListView.setVisibility(View.VISIBLE);
					onLoad();
				} else {

					// The server's message replaces the list only when the first page is empty; an
					// empty later page just ends load-more.
					if (pageIndex == 1) {
						no_project.setVisibility(View.VISIBLE);
						no_project.setText(jsonObject.getString("message"));
						dragListView.setVisibility(View.GONE);
					}
					dragListView.setPullLoadEnable(false);
					adapter.notifyDataSetChanged();
					onLoadNoMore();
				}
			} else {
				// When success is not "true", both pull directions are turned off and the current
				// rows stay.
				adapter.notifyDataSetChanged();
				dragListView.setPullLoadEnable(false);
				dragListView.setPullRefreshEnable(false);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * listView的适配器
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Caches each inflated row view by position; getView uses this map instead of convertView,
		 * and praseDataJson swaps in an empty map after each non-empty response.
		 */
		private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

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
			return projectIdGetLists.size();
		}

		@Override
		public Object getItem(int position) {
			return projectIdGetLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// The lookup is by position, so each position keeps its own view object for as long as
			// this map exists.
			View bigView = hashMap.get(position);

			ViewHolder viewHolder = null;
			if (bigView == null) {
				viewHolder = new ViewHolder();
				bigView = mInflater.inflate(R.layout.projectdonate_item, null);
				viewHolder.wyjkBtn = (Button) bigView
						.findViewById(R.id.wyjk_btn);
				viewHolder.pic_iv = (ImageView) bigView
						.findViewById(R.id.picture_iv);
				viewHolder.money_tv = (TextView) bigView
						.findViewById(R.id.money_tv);
				viewHolder.donate_peoplesum_tv = (TextView) bigView
						.findViewById(R.id.donate_peoplesum_tv);
				viewHolder.project_item_title = (TextView) bigView
						.findViewById(R.id.project_item_title);

				// The image is the screen width minus 10dp, with height at a 4:3 ratio; a width of
				// 1070 px gives 1070 / 1.333… = 802.5, stored as 802.
				width = screenWidth - Tool.dip2px(PublicSubListActivity.this, 10);
				double heights = width / (4 / 3.0);
				RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				imagebtn_params.height = (int) heights;
				imagebtn_params.width = width;
				viewHolder.pic_iv.setLayoutParams(imagebtn_params);

				bigView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) bigView.getTag();
			}

			// The listener is set on every call so that it captures this call's position, which
			// indexes the list directly with no minus-one shift.
			viewHolder.wyjkBtn.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Login state is read from "isLogining" in "preferences" and defaults
							// to false.
							if (!preferences.getBoolean("isLogining", false)) {
								System.out.println("用户没有登录,弹出dialog");
								isLoginDialog = new MyDialog()
										.isLoginDialog(PublicSubListActivity.this);
								isLoginDialog.show();
								// The dialog's buttons are looked up only after show().
								warm_login = (Button) isLoginDialog
										.findViewById(R.id.warm_login);
								warm_jump = (Button) isLoginDialog
										.findViewById(R.id.warm_cancle);
								warm_end = (ImageView) isLoginDialog
										.findViewById(R.id.warm_end);
								// The login button opens LoginActivity with CLEAR_TOP, flag true,
								// from "project" and the project's id, image and name.
								warm_login.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												isLoginDialog.dismiss();
												selectPosition = position;
												Intent intent = new Intent();
												intent.putExtra("flag", true);
												intent.putExtra("from",
														"project");
												intent.setClass(getApplicationContext(), LoginActivity.class);
												intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
												intent.putExtra("id",
														projectIdGetLists
																.get(selectPosition)
																.getProjectId());
												intent.putExtra(
														"projectimage",
														projectIdGetLists
																.get(selectPosition)
																.getProjectImages());
												intent.putExtra(
														"projectname",
														projectIdGetLists
																.get(selectPosition)
																.getProjectName());
												enterActivity(intent);
											}
										});
								// The warm_cancle button skips login and opens
								// PublicDonateActivity with from "project" and the same project
								// extras.
								warm_jump.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												isLoginDialog.dismiss();
												selectPosition = position;
												Intent intent = new Intent();
												intent.setClass(
														PublicSubListActivity.this,
														PublicDonateActivity.class);
												intent.putExtra("from",
														"project");
												intent.putExtra("id",
														projectIdGetLists
																.get(selectPosition)
																.getProjectId());
												intent.putExtra(
														"projectimage",
														projectIdGetLists
																.get(selectPosition)
																.getProjectImages());
												intent.putExtra(
														"projectname",
														projectIdGetLists
																.get(selectPosition)
																.getProjectName());
												enterActivity(intent);
											}
										});
								warm_end.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												isLoginDialog.dismiss();
											}
										});
							} else {

								// 已经登录则直接跳转
								System.out.println("用户已经登录,跳转");

								// When already logged in, the row goes straight to
								// PublicDonateActivity with flag true and isdetail false, and no
								// "from" extra.
								selectPosition = position;
								Intent inten = new Intent();
								inten.setClass(PublicSubListActivity.this,
										PublicDonateActivity.class);
								inten.putExtra("flag", true);
								inten.putExtra("id", projectIdGetLists.get(
										selectPosition).getProjectId());
								inten.putExtra("projectimage",
										projectIdGetLists
												.get(selectPosition)
												.getProjectImages());
								inten.putExtra("projectname",
										projectIdGetLists.get(selectPosition)
												.getProjectName());
								inten.putExtra("isdetail", false);
								enterActivity(inten);
							}

						}
					});
			viewHolder.project_item_title
					.setText(projectIdGetLists.get(position).getProjectName());
			viewHolder.money_tv.setText(projectIdGetLists.get(position)
					.getDonationMoney() + "元");
			viewHolder.donate_peoplesum_tv.setText(projectIdGetLists.get(
					position).getDonationNum()
					+ "次");

			// The image is requested only the first time a position is drawn after the flags are
			// reset; later calls reuse the cached row, which still holds its image.
			if (listString.get(position).equals("0")) {
				listString.set(position, "1");
				imageLoader.displayImage(
						projectIdGetLists.get(position).getProjectImages(),
						viewHolder.pic_iv, options, animateFirstListener);
			}
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, bigView);
			}
			return bigView;
		}

		/**
		 * Stored as the row's tag so a cached row's views are found without another findViewById.
		 */
		class ViewHolder {
			ImageView pic_iv;
			TextView project_item_title;
			TextView project_item_content;
			TextView money_tv;
			TextView donate_peoplesum_tv;
			Button wyjkBtn;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.top_back:
			exitActivity();
			break;

		case R.id.top_right:
			intent.setClass(this, SearchActivity.class);
			intent.putExtra("categoryId", "0");
			intent.putExtra("classify", "project");
			enterActivity(intent);
			break;
		}
	}

	private void postParameter(String url, Context context, final int what) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			// Undoes the page increment, so a load-more from page 2 to 3 while offline returns to
			// 2.
			pageIndex--;
		} else {
			getParams(url, context, what);
		}

	}

	private void getParams(String url, Context context, final int what) {
		// The queue is created once, reused for every page, and stopped in onDestroy.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		// A POST with a null body, so all parameters travel in the query string.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Success clears the failure flag, so a later error may switch servers
						// again.
						flag_integer = 0;
						praseDataJson(response.toString(), what);
						cancle(dialog, PublicSubListActivity.this);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("项目出错啦。。。。" + arg0.toString());
						System.out.println("flag_integer=="
								+ flag_integer);
						// 请求失败时切换到另一个服务器地址重新请求
						if (flag_integer == 0) {
							flag_integer = 1;
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							getData(urlPreferences.getString("url_pre", ""),
									activityId);
						} else {
							// A second failure in a row turns off load-more, shows the fault toast
							// and closes the dialog.
							dragListView.setPullLoadEnable(false);
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}

					}

				});
		requestQueue.add(jsonObjectRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 返回一个动画
	 */
	protected LayoutAnimationController getAnimationController() {
		// Each child fades in over 300 ms while it slides in, as shown below.
		int duration = 300;
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// The slide starts one full item height above its final place (-1.0 relative to self) and
		// ends at 0.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setDuration(duration);
		set.addAnimation(animation);

		// A delay of 0.5 of the 300 ms duration starts each child 150 ms after the one before it.
		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.5f);
		controller.setOrder(LayoutAnimationController.ORDER_NORMAL);

		return controller;
	}

	/**
	 * 刷新加载完成调用
	 */
	private void onLoad() {
		// Ends the list's header and footer loading states after a non-empty page.
		dragListView.stopRefresh();
		dragListView.stopLoadMore();
		dragListView.setRefreshTime("刚刚");
	}

	private void onLoadNoMore() {
		dragListView.stopRefresh();
		// An empty page ends the footer in its no-more state.
		dragListView.stopLoadMoreAndNoMore();
		dragListView.setRefreshTime("刚刚");
	}

	private void onLoadNoMoreWithError() {
		dragListView.stopRefresh();
		// Like onLoad, but ends the footer in its error state.
		dragListView.stopLoadMoreWithError();
		dragListView.setRefreshTime("刚刚");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions from dismissing are caught and printed so the rest of the cleanup still runs.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (requestQueue != null) {
			// Stopping the queue halts its dispatchers, so queued requests are not sent after the
			// screen is gone.
			requestQueue.stop();
		}
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

}
