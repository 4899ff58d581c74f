/*
 * Shows the current user's donation records and help-application records in two tabs, each a
 * DragListView backed by an inner BaseAdapter that reads a list field of the activity. onCreate
 * builds the views and loads the donation tab; each tab switch requests that tab's list again.
 * getData builds the query parameters, postParameter checks connectivity, and getDonateParams
 * sends a Volley POST whose JSON goes to praseJson or praseJson1. Those methods replace the list,
 * switch between the list and its empty-state layout, and notify the adapter. On a failed request
 * the stored base URL is switched and the request retried, with flag_integer counting the
 * attempts.
 */
package com.ixdabex.charity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.MyApplyRecordBean;
import com.ixdabex.charity.charit.bean.MyRecordBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.upppay.UPPayWapActivity;
import com.ixdabex.charity.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back arrow and as the refresh/load-more listener for both
 * DragListViews.
 */
public class MyRecordActivity extends FragmentActivity implements View.OnClickListener, DragListView.OnRefreshLoadingMoreListener {
	private DragListView mdragListView = null;
	private DragListView mdragListView1 = null;
	/**
	 * Header digits of the donation total: num1 and num2 hold the two fractional digits, num3 the
	 * last integer digit, and so on leftwards up to num9, the seventh integer digit from the
	 * right.
	 */
	private TextView num1, num2, num3, num4, num5, num6, num7, num8, num9;
	private ListAdapter madapter = null;
	private ListAdapter1 madapter1 = null;
	private ProgressDialog mDialog = null;
	/**
	 * ListAdapter reads this field on every getCount/getView call. Because praseJson assigns a new
	 * list to the field, the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<MyRecordBean> mList = new ArrayList<MyRecordBean>();
	/**
	 * Read by ListAdapter1 and by the item-click handler on the apply list; praseJson1 assigns a
	 * new list to it in the same way.
	 */
	private List<MyApplyRecordBean> applyLists = new ArrayList<MyApplyRecordBean>();
	private TabHost tabHost;
	/**
	 * Starts at "0.00" and is overwritten with the server's donationamount each time donation
	 * records load with at least one row.
	 */
	private String summonery = "0.00"; // 捐赠总额
	/**
	 * Shared by both request types. getData clears it first, so parameters from one tab's request
	 * never end up in the other's URL.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Retry counter for failed requests: 0 on a fresh attempt, raised by one for each retry, and
	 * reset to 0 on success or after the third failure.
	 */
	private int flag_integer = 0;
	private RequestQueue requestQueue;
	/**
	 * The "url_flag" preferences hold the base URL prefix under "url_pre". Every request reads
	 * that prefix, and the error handler switches it.
	 */
	private SharedPreferences.Editor urlEditor;
	private SharedPreferences urlPreferences;
	/**
	 * Empty-state layouts that replace the donation list and the apply list when there is no
	 * network, no data, or a final failure.
	 */
	private LinearLayout no_data, no_data1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden and pans rather than resizes the window; it is set before
		// the content view is inflated.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_record);
		// Registers with AppManager; onDestroy removes this activity again through finishActivity.
		AppManager.getAppManager().addActivity(this);
		urlPreferences = getSharedPreferences("url_flag", Activity.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		// This is the no-argument helper declared below, not the framework's findViewById(int).
		findViewById();
	}

	protected void findViewById() {
		TextView top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText(getResources().getString(R.string.mycharity_wdjl));
		ImageView top_back = (ImageView) this.findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);

		// setup() must run before addTab because the TabHost is taken from the layout rather than
		// from a TabActivity.
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		View tabview_danate = (View) LayoutInflater.from(this).inflate(R.layout.cm_tab_indicator, null);
		TextView title_danate = (TextView) tabview_danate.findViewById(R.id.title);
		title_danate.setText(R.string.mymore_donate_record);

		no_data = (LinearLayout) findViewById(R.id.no_data);
		no_data1 = (LinearLayout) findViewById(R.id.no_data1);

		View tabview_apply = (View) LayoutInflater.from(this).inflate(R.layout.cm_tab_indicator1, null);
		TextView title_apply = (TextView) tabview_apply.findViewById(R.id.title);
		title_apply.setText(R.string.mymore_applt_record);

		// These tag strings are compared again in onTabChanged, so renaming one means changing
		// both places.
		tabHost.addTab(tabHost.newTabSpec("danate_draglayout").setIndicator(tabview_danate).setContent(R.id.danate_draglayout));
		tabHost.addTab(tabHost.newTabSpec("apply_draglayout").setIndicator(tabview_apply).setContent(R.id.apply_draglayout));

		tabHost.setCurrentTab(0);

		// Registered after setCurrentTab(0), so the initial selection sends no request; the first
		// load is the explicit call at the end of this method.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("danate_draglayout")) {
					getData(urlPreferences.getString("url_pre", ""), "donate_record");
				} else {
					getData(urlPreferences.getString("url_pre", ""), "apply_record");
				}
			}
		});

		mdragListView = (DragListView) findViewById(R.id.danate_draglistview);
		// The nine digit views live in a header row, so the total scrolls with the donation list.
		// The header is added before setAdapter, as older ListView versions require.
		View view = LayoutInflater.from(this).inflate(R.layout.my_recode_list_heard, null);
		num9 = (TextView) view.findViewById(R.id.num9);
		num8 = (TextView) view.findViewById(R.id.num8);
		num7 = (TextView) view.findViewById(R.id.num7);
		num6 = (TextView) view.findViewById(R.id.num6);
		num5 = (TextView) view.findViewById(R.id.num5);
		num4 = (TextView) view.findViewById(R.id.num4);
		num3 = (TextView) view.findViewById(R.id.num3);
		num2 = (TextView) view.findViewById(R.id.num2);
		num1 = (TextView) view.findViewById(R.id.num1);
		mdragListView.addHeaderView(view);
		madapter = new ListAdapter(this);
		mdragListView.setAdapter(madapter);
		this.mdragListView.setOnRefreshListener(this);

		mdragListView1 = (DragListView) findViewById(R.id.apply_draglistview);
		madapter1 = new ListAdapter1(this);
		mdragListView1.setAdapter(madapter1);
		this.mdragListView1.setOnRefreshListener(this);
		// Opens MyRecordDetailActivity with the HelpID of the clicked record. The size check keeps
		// an empty list from being indexed, and position is used directly as the index into
		// applyLists.
		this.mdragListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (applyLists.size() != 0) {
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MyRecordDetailActivity.class);
					intent.putExtra("HelpID", applyLists.get(position).getHelpID());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					enterActivity(intent);
				}
			}
		});

		// First load of the donation tab, using the stored prefix, or "" if none has been stored
		// yet.
		getData(urlPreferences.getString("url_pre", ""), "donate_record");
	}

	/**
	 * Both refresh callbacks are empty, so pull-to-refresh and load-more gestures send no new
	 * request.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics and push session tracking, paired with the matching calls in onPause.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void onClick(View view) {
		// Only the back arrow registers this listener.
		switch (view.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads one list: tag "donate_record" targets MY_DONATE_RECORD with a signed request, and
	 * "apply_record" targets MY_SEEK_HELP; the answer arrives asynchronously through
	 * getDonateParams.
	 */
	private void getData(String url_pre, String tag) {
		System.out.println("tag===" + tag);
		map.clear();
		// One dialog is created lazily and reused. show() only calls dialog.show() when the dialog
		// is not already visible, so retries and tab switches keep a single dialog on screen.
		if (mDialog == null)
			mDialog = new ProgressDialog(this);
		show(mDialog, this, getResources().getString(R.string.get_data_ing));

		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		String md5 = null;
		String youkeid = null;
		// Without a userId the request uses a guest id. If no "youkeid" is stored, a random UUID
		// is generated and saved, so later calls read back and reuse the same guest id.
		if (TextUtils.isEmpty(userid)) {
			youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				UUID uuid = UUID.randomUUID();
				userid = uuid + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		if (tag.equals("donate_record")) {
			map.put("userId", userid);
			map.put("charityId", Contant.organizationId);
			// The digest covers organizationId, then userid, then MD5KEY, concatenated in that
			// order; changing the order changes the md5 value that is sent.
			md5 = Contant.organizationId + userid + Contant.MD5KEY; // 最终md5加密的字符串
			md5 = Tool.MD5(md5);
			map.put("md5", md5);
			postParameter(Tool.getUrl(url_pre + Contant.MY_DONATE_RECORD, map), MyRecordActivity.this, tag);
			System.out.println("捐赠记录==" + Tool.getUrl(url_pre + Contant.MY_DONATE_RECORD, map));
		} else if (tag.equals("apply_record")) {
			// The apply-record request sends the "ac" action and the user id only, with no md5
			// parameter.
			map.put("ac", "personalhelplist");
			map.put("userId", userid);
			postParameter(Tool.getUrl(url_pre + Contant.MY_SEEK_HELP, map), MyRecordActivity.this, tag);
			System.out.println("申请记录URL==" + Tool.getUrl(url_pre + Contant.MY_SEEK_HELP, map));
		}
	}

	/**
	 * When offline, shows the empty state for the requested tab, shows a toast and dismisses the
	 * dialog without queuing any request.
	 */
	private void postParameter(String url, Context context, final String tag) {
		if (!Tool.getNetworkState(context)) {
			if (tag.equals("donate_record")) {
				mdragListView.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			} else if (tag.equals("apply_record")) {
				mdragListView1.setVisibility(View.GONE);
				no_data1.setVisibility(View.VISIBLE);
			}
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog);
		} else {
			getDonateParams(url, context, tag);
		}
	}

	/**
	 * The queue is created once and reused, and onDestroy stops it. The POST has a null body, so
	 * every parameter travels in the URL that getData built.
	 */
	private void getDonateParams(String url, Context context, final String tag) {
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(context);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// A success resets the retry counter, so the next failure starts a full retry
				// cycle.
				flag_integer = 0;
				if (tag.equals("donate_record")) {
					// Removes every "&nbsp;" from the serialized JSON before the parser reads it
					// again.
					praseJson(response.toString().replaceAll("&nbsp;", ""));
				} else if (tag.equals("apply_record")) {
					praseJson1(response.toString().replaceAll("&nbsp;", ""));
				}
				// The dialog is dismissed after parsing, including when parsing failed and only
				// printed its exception.
				cancle(mDialog);
			}
		}, new com.android.volley.Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("服务器挂掉了...");

				// Only the first failure switches the base URL: Contant.URL becomes Contant.URL_,
				// and any other stored value, including "", becomes Contant.URL. commit() updates
				// the in-memory preferences, so the retry below reads the new prefix.
				if (flag_integer == 0) {
					String url_flag = urlPreferences.getString("url_pre", "");
					if (url_flag.equals(Contant.URL)) {
						urlEditor.putString("url_pre", Contant.URL_);
					} else {
						urlEditor.putString("url_pre", Contant.URL);
					}
					urlEditor.commit();
				}

				// Trace: attempt 1 fails with counter 0, so the URL is switched, the counter
				// becomes 1 and the request is retried. Attempt 2 fails with counter 1, so the
				// counter becomes 2 and the request is retried on the same switched URL. Attempt 3
				// fails with counter 2 and falls into the else branch. Each retry goes back
				// through getData, which rebuilds the map and md5 from the new prefix.
				if (flag_integer == 0 || flag_integer == 1) {
					flag_integer += 1;
					if (tag.equals("donate_record")) {
						getData(urlPreferences.getString("url_pre", ""), "donate_record");
					} else if (tag.equals("apply_record")) {
						getData(urlPreferences.getString("url_pre", ""), "apply_record");
					}
				} else {
					if (tag.equals("donate_record")) {
						mdragListView.setVisibility(View.GONE);
						no_data.setVisibility(View.VISIBLE);
					} else if (tag.equals("apply_record")) {
						mdragListView1.setVisibility(View.GONE);
						no_data1.setVisibility(View.VISIBLE);
					}
					// Reset here so the next request, for example after a tab switch, gets a full
					// set of attempts again.
					flag_integer = 0;
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
					cancle(mDialog);
				}
			}
		});

		// Volley runs the request off the main thread and delivers both listeners on the main
		// thread, so the UI updates inside them are allowed.
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Needs a "success" key. A missing key or malformed JSON throws JSONException, which is only
	 * printed, and the list and header then keep their previous state.
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			String success = jsonA.getString("success");
			if (success.equals("true")) {
				// 获取捐赠记录集合
				mList.clear();
				// The new list replaces the field; the clear() above empties only the old list
				// object.
				mList = JsonUtils.getMyRecordList(json);
				if (mList.size() > 0) {
					mdragListView.setVisibility(View.VISIBLE);
					no_data.setVisibility(View.GONE);
					// "data" is read as a string and parsed again to get the donation total.
					JSONObject json1 = new JSONObject(jsonA.getString("data"));
					summonery = json1.getString("donationamount");

					/**
					 * 格式化捐赠数额
					 */
					if (!TextUtils.isEmpty(summonery)) {
						// Whole-number amounts: both fractional digits show 0 and the integer
						// digits fill from the right. Example "2500" (length 4): num3='0',
						// num4='0', num5='5', num6='2', num7 to num9='0'.
						if (!summonery.contains(".")) {
							int intsumLength = summonery.length();
							num1.setText("0");
							num2.setText("0");
							if (intsumLength == 1) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText("0");
								num5.setText("0");
								num6.setText("0");
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 2) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(summonery.charAt(intsumLength - 2)));
								num5.setText("0");
								num6.setText("0");
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 3) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(summonery.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(summonery.charAt(intsumLength - 3)));
								num6.setText("0");
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 4) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(summonery.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(summonery.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(summonery.charAt(intsumLength - 4)));
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 5) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(summonery.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(summonery.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(summonery.charAt(intsumLength - 4)));
								num7.setText(String.valueOf(summonery.charAt(intsumLength - 5)));
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 6) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(summonery.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(summonery.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(summonery.charAt(intsumLength - 4)));
								num7.setText(String.valueOf(summonery.charAt(intsumLength - 5)));
								num8.setText(String.valueOf(summonery.charAt(intsumLength - 6)));
								num9.setText("0");
							} else if (intsumLength >= 7) {
								num3.setText(String.valueOf(summonery.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(summonery.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(summonery.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(summonery.charAt(intsumLength - 4)));
								num7.setText(String.valueOf(summonery.charAt(intsumLength - 5)));
								num8.setText(String.valueOf(summonery.charAt(intsumLength - 6)));
								num9.setText(String.valueOf(summonery.charAt(intsumLength - 7)));
							}
						} else {
							// A single fractional digit is padded to two, so "12.5" becomes
							// "12.50", giving num1='0' and num2='5'.
							if (summonery.indexOf(".") == summonery.length() - 2)
								summonery = summonery + "0";
							num1.setText(String.valueOf(summonery.charAt(summonery.length() - 1)));
							num2.setText(String.valueOf(summonery.charAt(summonery.length() - 2)));
							// Removes the dot and the two fractional digits, assuming exactly two
							// after the padding. Example: "12.50" gives intsum "12", so num3='2',
							// num4='1' and the rest are '0'.
							String intsum = summonery.substring(0, summonery.length() - 3);
							int intsumLength = intsum.length();
							// Fills the integer digits right to left exactly like the whole-number
							// branch, but from intsum.
							if (intsumLength == 1) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText("0");
								num5.setText("0");
								num6.setText("0");
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 2) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(intsum.charAt(intsumLength - 2)));
								num5.setText("0");
								num6.setText("0");
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 3) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(intsum.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(intsum.charAt(intsumLength - 3)));
								num6.setText("0");
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 4) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(intsum.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(intsum.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(intsum.charAt(intsumLength - 4)));
								num7.setText("0");
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 5) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(intsum.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(intsum.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(intsum.charAt(intsumLength - 4)));
								num7.setText(String.valueOf(intsum.charAt(intsumLength - 5)));
								num8.setText("0");
								num9.setText("0");
							} else if (intsumLength == 6) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(intsum.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(intsum.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(intsum.charAt(intsumLength - 4)));
								num7.setText(String.valueOf(intsum.charAt(intsumLength - 5)));
								num8.setText(String.valueOf(intsum.charAt(intsumLength - 6)));
								num9.setText("0");
							} else if (intsumLength >= 7) {
								num3.setText(String.valueOf(intsum.charAt(intsumLength - 1)));
								num4.setText(String.valueOf(intsum.charAt(intsumLength - 2)));
								num5.setText(String.valueOf(intsum.charAt(intsumLength - 3)));
								num6.setText(String.valueOf(intsum.charAt(intsumLength - 4)));
								num7.setText(String.valueOf(intsum.charAt(intsumLength - 5)));
								num8.setText(String.valueOf(intsum.charAt(intsumLength - 6)));
								num9.setText(String.valueOf(intsum.charAt(intsumLength - 7)));
							}
						}
					} // 结束捐赠数额的格式化

					// Redraws rows from the new mList; the header digits were already set directly
					// above.
					madapter.notifyDataSetChanged();

				} else {
					// A successful response with no rows shows the empty state and leaves the
					// header digits unchanged.
					mdragListView.setVisibility(View.GONE);
					no_data.setVisibility(View.VISIBLE);
				}
			} else {
				mdragListView.setVisibility(View.GONE);
				no_data.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirrors praseJson for the apply list, with no header to fill; the same JSONException
	 * handling leaves the views as they were.
	 */
	private void praseJson1(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			String success = jsonA.getString("success");
			if (success.equals("true")) {
				// 获取申请记录集合
				applyLists.clear();
				applyLists = JsonUtils.getMyApplyRecordList(json);
				if (applyLists.size() > 0) {
					mdragListView1.setVisibility(View.VISIBLE);
					no_data1.setVisibility(View.GONE);
					madapter1.notifyDataSetChanged();
				} else {
					mdragListView1.setVisibility(View.GONE);
					no_data1.setVisibility(View.VISIBLE);
				}
			} else {
				mdragListView1.setVisibility(View.GONE);
				no_data1.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adapter for donation rows; each row also offers a pay-again button for unpaid records.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The bean is marked final so the pay-again click listener below can capture it.
			final MyRecordBean bean = mList.get(position);
			// View-holder pattern: child views are looked up once per inflated row, cached in the
			// tag, and reused when the row is recycled.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myrecord_donate_item, parent, false);
				viewHolder.day = (TextView) convertView.findViewById(R.id.day_textview);
				viewHolder.month = (TextView) convertView.findViewById(R.id.month_textview);
				viewHolder.nopay_iv = (ImageView) convertView.findViewById(R.id.nopay_iv); // 未支付按钮
				viewHolder.recordeDtailDextview1 = (TextView) convertView.findViewById(R.id.record_detail_textview1);
				viewHolder.recordeDtailDextview2 = (TextView) convertView.findViewById(R.id.record_detail_textview2);
				viewHolder.recordeDtailDextview3 = (TextView) convertView.findViewById(R.id.record_detail_textview3);
				viewHolder.recordeDtailDextview4 = (TextView) convertView.findViewById(R.id.record_detail_textview4);
				viewHolder.donate_record_layout = (LinearLayout) convertView.findViewById(R.id.donate_record_layout);
				viewHolder.lineVertical = (ImageView) convertView.findViewById(R.id.line_vertical);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Chooses the background by position: the first row gets the top background, the last
			// row the bottom one, and the rest the middle one. A single row matches position 0
			// first and gets the top background.
			if (position == 0) {
				viewHolder.donate_record_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.myrecode_topitem_bg));
			} else if (position == mList.size() - 1) {
				viewHolder.donate_record_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.myrecode_bottomitem_bg));
			} else if (position > 0 && position < mList.size() - 1) {
				viewHolder.donate_record_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.myrecode_middleitem_bg));
			}

			viewHolder.day.setText(bean.getDay());
			viewHolder.month.setText(bean.getMonth() + "月");
			viewHolder.recordeDtailDextview1.setText("爱心捐赠： " + bean.getAmount() + "元");
			viewHolder.recordeDtailDextview2.setText(bean.getProjectname());
			viewHolder.recordeDtailDextview3.setText("捐赠途径： " + bean.getDonationway());
			// "0" shows the unpaid text and the pay-again button; "1" shows the paid text and
			// hides the button.
			if (bean.getDonationstatus().equals("0")) {
				viewHolder.recordeDtailDextview4.setText("支付状态： " + "未支付");
				viewHolder.nopay_iv.setVisibility(View.VISIBLE);
			} else if (bean.getDonationstatus().equals("1")) {
				viewHolder.recordeDtailDextview4.setText("支付状态： " + "已支付");
				viewHolder.nopay_iv.setVisibility(View.GONE);
			}

			// Hides the vertical connector on the last row only.
			if (position == mList.size() - 1) {
				viewHolder.lineVertical.setVisibility(View.GONE);
			} else {
				viewHolder.lineVertical.setVisibility(View.VISIBLE);
			}

			// A new listener is set on every bind, so a recycled row always pays for its current
			// bean rather than a previous one.
			viewHolder.nopay_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(MyRecordActivity.this, DonateWapActivity.class);
					intent.putExtra("fromDonateAgain", true);

					// The first pay-type literal opens DonateWapActivity at ZFB_DONATE_WEB with
					// the donation id. The second switches the target to UPPayWapActivity at
					// WAP_DONATE_AGAIN_YL with flag=0. Both carry fromDonateAgain=true, and any
					// other pay type starts nothing.
					if (bean.getPaytype().equals("支付宝")) {
						intent.putExtra("url", (urlPreferences.getString("url_pre", "")) + Contant.ZFB_DONATE_WEB + "?id=" + bean.getDonationid());
						System.out.println("支付宝继续支付==" + urlPreferences.getString("url_pre", "") + Contant.ZFB_DONATE_WEB + "?id=" + bean.getDonationid());
						enterActivity(intent);
					} else if (bean.getPaytype().equals("银联")) {
						intent.setClass(MyRecordActivity.this, UPPayWapActivity.class);
						intent.putExtra("url", (urlPreferences.getString("url_pre", "")) + Contant.WAP_DONATE_AGAIN_YL + "?id=" + bean.getDonationid() + "&flag=0");
						enterActivity(intent);
					}
				}
			});
			return convertView;
		}

		/**
		 * Cached child views of one donation row, filled when the row is first inflated.
		 */
		class ViewHolder {
			TextView day;
			TextView month;
			ImageView img1;
			TextView addtimeTextView;
			ImageView nopay_iv;
			TextView recordeDtailDextview1;
			TextView recordeDtailDextview2;
			TextView recordeDtailDextview3;
			TextView recordeDtailDextview4;
			LinearLayout donate_record_layout;
			ImageView lineVertical;
		}
	}

	/**
	 * Adapter for help-application rows; it reads the applyLists field on every call.
	 */
	class ListAdapter1 extends BaseAdapter {
		private LayoutInflater mInflater;

		public ListAdapter1(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return applyLists.size();
		}

		@Override
		public Object getItem(int position) {
			return applyLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			MyApplyRecordBean bean = applyLists.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.myrecord_apply_item3, parent, false);
				viewHolder.day_textview = (TextView) convertView.findViewById(R.id.day_textview);
				viewHolder.month_textview = (TextView) convertView.findViewById(R.id.month_textview);
				viewHolder.donate_record_layout = (LinearLayout) convertView.findViewById(R.id.donate_record_layout);
				viewHolder.applicantTitle = (TextView) convertView.findViewById(R.id.applicantTitle);
				viewHolder.applicant_start = (TextView) convertView.findViewById(R.id.Applicant_start);
				viewHolder.Applicant_end = (TextView) convertView.findViewById(R.id.Applicant_end);
				viewHolder.applicantName = (TextView) convertView.findViewById(R.id.applicantName);
				viewHolder.helpStatus = (TextView) convertView.findViewById(R.id.helpStatus);
				viewHolder.apply_time = (TextView) convertView.findViewById(R.id.apply_time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Uses the same top/middle/bottom background rule as the donation adapter.
			if (position == 0) {
				viewHolder.donate_record_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.myrecode_topitem_bg));
			} else if (position == applyLists.size() - 1) {
				viewHolder.donate_record_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.myrecode_bottomitem_bg));
			} else if (position > 0 && position < applyLists.size() - 1) {
				viewHolder.donate_record_layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.myrecode_middleitem_bg));
			}

			viewHolder.day_textview.setText(bean.getDay());
			viewHolder.month_textview.setText(bean.getMonth() + "月");
			viewHolder.applicantTitle.setText(bean.getHelpTitle());
			viewHolder.applicant_start.setText(bean.getStartTime());
			viewHolder.Applicant_end.setText(bean.getEndTime());
			viewHolder.applicantName.setText(bean.getApplicantName());

			// Status codes "0" to "4" each get their own label; "5" and every other value share
			// the final label.
			if (bean.getHelpStatus().equals("0"))
				viewHolder.helpStatus.setText("新申请");
			else if (bean.getHelpStatus().equals("1"))
				viewHolder.helpStatus.setText("已审核");
			else if (bean.getHelpStatus().equals("2"))
				viewHolder.helpStatus.setText("已审批");
			else if (bean.getHelpStatus().equals("3"))
				viewHolder.helpStatus.setText("救助中");
			else if (bean.getHelpStatus().equals("4"))
				viewHolder.helpStatus.setText("救助完成");
			else if (bean.getHelpStatus().equals("5"))
				viewHolder.helpStatus.setText("下架/捐赠完成");
			else
				viewHolder.helpStatus.setText("下架/捐赠完成");

			viewHolder.apply_time.setText(bean.getApplyTime());
			return convertView;
		}

		class ViewHolder {
			TextView day_textview;
			TextView month_textview;
			TextView applicantTitle;
			TextView applicant_start;
			TextView Applicant_end;
			TextView applicantName;
			TextView helpStatus;
			TextView apply_time;
			LinearLayout donate_record_layout;
		}
	}

	/**
	 * Starts the target screen with the forward transition; used for the detail and payment
	 * screens.
	 */
	protected void enterActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}

	/**
	 * Finishes with the reverse transition; triggered by the back arrow.
	 */
	protected void exitActivity() {
		this.finish();
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	/**
	 * Touches outside the dialog cannot dismiss it, and the message is updated even when the
	 * dialog is already showing.
	 */
	public void show(ProgressDialog dialog, Context context, String str) {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(str);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Checks for null so it can be called before any dialog exists. It runs on success, when
	 * offline and after the final failure, but not between retries.
	 */
	public void cancle(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Stops the request queue's dispatchers and removes this activity from AppManager, undoing the
	 * registration in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (requestQueue != null)
			requestQueue.stop();
		AppManager.getAppManager().finishActivity(this);
	}

}
