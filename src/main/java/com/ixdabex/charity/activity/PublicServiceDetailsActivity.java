/*
 * Shows one public-service activity fetched by the "id" intent extra, and lets the user follow or
 * unfollow it, sign up, leave it, give feedback or share it. Each request builds a parameter map
 * with a user id, the activity id and an MD5 of those values joined with a key, turns it into a
 * URL with Tool.getUrl, and passes it to postParameter with a tag from 1 to 4. postParameter picks
 * a synchronous HttpUtils path or a Volley POST, and both send the reply by tag to one of the four
 * parse methods and then dismiss the shared progress dialog. The detail reply fills bean and
 * connectState, which the click handlers later read. The fromMymore and fromMyApply intent flags
 * decide the top-right action and the popup menu.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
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
import com.ixdabex.charity.charit.bean.PublicServiceDetailsBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PublicServiceDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * One progress dialog shared by every request. It is created lazily wherever a request starts
	 * and dismissed through cancle when a reply, an error or the no-network case ends the request.
	 */
	private ProgressDialog dialog = null;
	private TextView title_tv, signup_num_tv, fbjg_tv, hdsj_count_tv, ymrs_tv, hddd_tv, hdzt_tv, scan_num_tv, coin_tv,
			hdsj_tv;
	private ImageView concert_iv, pic_iv;
	private Button wybm_btn, wyfk_btn;
	private WebView webViewContent;
	/**
	 * Starts as a fresh bean and is replaced only by a successful detail reply; the share,
	 * feedback and popup handlers read their values from it.
	 */
	private PublicServiceDetailsBean bean = new PublicServiceDetailsBean();
	/**
	 * id comes from the "id" extra in getData. connectState holds "0" or "1" from the detail reply
	 * or praseGzJson; while it is neither, tapping the follow icon does nothing.
	 */
	private String id, connectState;
	/**
	 * Picture size in pixels, computed in findViewById and passed to Tool.getShareImage when
	 * sharing.
	 */
	private int width = 0, height = 0;
	private RelativeLayout wybm_layout;
	private boolean mIsfrommore;
	// 我的申请跳转到活动详情
	private boolean mIsfromApply = false;
	/**
	 * list is filled only in the from-apply case, with share at index 0 and leave at index 1;
	 * onItemClick relies on that order.
	 */
	private ClassifyPopupWindow popWindow = null;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Instance-level parameter map filled by getWyBm and posted as the body by get2_0; the other
	 * request builders use local maps of the same name that hide this field.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private int screenWidth;
	private int mobileSDKVersion;
	/**
	 * Comes from the intent in getData and is used only by the leave request.
	 */
	private String participateActivityId;
	/**
	 * Created lazily in get4_0, then stopped and cleared in onDestroy so no queued reply reaches a
	 * destroyed screen.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publicservice_details);
		// 将Activity添加到Activity管理类中
		AppManager.getAppManager().addActivity(PublicServiceDetailsActivity.this);
		// The screen width is measured before findViewById because the picture size is derived
		// from it there.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// 获取当前手机系统版本号
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		// Binds the views and also starts the detail request at its end.
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		title_tv = (TextView) findViewById(R.id.title_tv);
		signup_num_tv = (TextView) findViewById(R.id.signup_num_tv);
		fbjg_tv = (TextView) findViewById(R.id.fbjg_tv);
		hdsj_count_tv = (TextView) findViewById(R.id.hdsj_count_tv);
		ymrs_tv = (TextView) findViewById(R.id.ymrs_tv);
		hddd_tv = (TextView) findViewById(R.id.hddd_tv);
		hdzt_tv = (TextView) findViewById(R.id.hdzt_tv);
		scan_num_tv = (TextView) findViewById(R.id.scan_num_tv);
		coin_tv = (TextView) findViewById(R.id.coin_tv);
		hdsj_tv = (TextView) findViewById(R.id.hdsj_tv);
		pic_iv = (ImageView) findViewById(R.id.picture_iv);
		wybm_btn = (Button) findViewById(R.id.wybm_btn);
		wyfk_btn = (Button) findViewById(R.id.wyfk_btn);
		wybm_layout = (RelativeLayout) findViewById(R.id.wybm_layout);
		wybm_btn.setOnClickListener(this);
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mymore_detail));
		topTitle.setText("活动详情");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		// Both flags are read before the top-right icon and the sign-up bar are configured below.
		mIsfrommore = getIntent().getBooleanExtra("fromMymore", false);
		mIsfromApply = getIntent().getBooleanExtra("fromMyApply", false);
		topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_detailtitle_right_btn));
		// From apply: share icon, sign-up bar shown and a two-entry popup. Neither flag: sign-up
		// bar shown and sharing is direct. Only fromMymore: the bar keeps its layout visibility.
		if (mIsfromApply) {
			// 右上角显示分享两个字
			topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_share));
			// 底部显示为立即报名
			wybm_layout.setVisibility(View.VISIBLE);
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "分享");
			list.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "退出活动");
			list.add(map1);
		} else if (mIsfromApply == false && mIsfrommore == false) {
			wybm_layout.setVisibility(View.VISIBLE);
			topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_detailtitle_right_btn));
		}
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(this);
		concert_iv = (ImageView) findViewById(R.id.concert_iv);
		concert_iv.setOnClickListener(this);
		webViewContent = (WebView) findViewById(R.id.webView);
		webViewContent.getSettings().setJavaScriptEnabled(true);
		// 设置显示工具栏
		webViewContent.getSettings().setBuiltInZoomControls(true);
		webViewContent.getSettings().setSupportZoom(true);
		webViewContent.getSettings().setSaveFormData(false);// 不保存密码类似数据
		webViewContent.setHorizontalScrollBarEnabled(false);
		webViewContent.setVerticalScrollBarEnabled(false); // 垂直不显示滚动条
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Links tapped in the page are loaded into this same WebView, and returning true stops the
		// system from opening another app for them.
		webViewContent.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { // 网页访问异常
			super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webViewContent.loadUrl(url);
				return true;
			}
		});
		// Picture width is the screen width minus 10dp, and its height follows a 16:9 ratio.
		// Example: a 1080px screen where 10dp is 30px gives width 1050 and height 1050 / 1.7778 ≈
		// 590.6, cast down to 590.
		width = screenWidth - Tool.dip2px(this, 10);
		double heights = width / 1.77777777777777777777778;

		// 设置图片的宽高
		RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = (int) heights;
		// Kept as a field so sharing can send the same size.
		height = imagebtn_params.height;
		imagebtn_params.width = width;
		pic_iv.setLayoutParams(imagebtn_params);
		// The request starts only after every view is bound, so praseJson can fill them.
		getData();

	}

	private void getData() {
		// 进入网络请求
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));

		Map<String, String> map = new HashMap<String, String>();
		// User id fallback: the logged-in "userId"; if that is empty, the stored guest "youkeid";
		// if that is also empty, a new random UUID, saved as "youkeid" so later requests reuse it.
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		id = getIntent().getStringExtra("id");
		participateActivityId = getIntent().getStringExtra("participateActivityId");
		map.put("userId", userid);
		map.put("activityId", id);
		// Signature input is userId, activityId and the key, joined in that order with no
		// separator.
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		String urls = Tool.getUrl(Contant.GYHDXQ, map);

		// Tag 1 sends the reply to praseJson.
		postParameter(urls, PublicServiceDetailsActivity.this, 1);

	}

	private void praseJson(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			// A reply without a "success" field throws JSONException, which the catch below turns
			// into a toast and closes the screen.
			if (jsonA.getString("success").equals("true")) {
				this.bean = JsonUtils.getPublicServiceDetails(json);
				title_tv.setText(bean.getTitle());
				signup_num_tv.setText(bean.getAlreadyCount());
				ymrs_tv.setText(bean.getNeedCount());
				hdzt_tv.setText(bean.getActivityState());
				// 我申请的跳转过来 设置背景为不可点击
				if (bean.getActivityState().equals("已归档")) {
					wybm_btn.setVisibility(View.GONE);
					wyfk_btn.setVisibility(View.VISIBLE);
					wyfk_btn.setOnClickListener(this);
				} else {
					if (mIsfromApply) {
						wybm_btn.setBackgroundResource(R.drawable.donate_no);
						wybm_btn.setClickable(false);
					} else {
						wybm_btn.setClickable(true);
					}
					wybm_btn.setVisibility(View.VISIBLE);
					wyfk_btn.setVisibility(View.GONE);
				}
				coin_tv.setText(bean.getGongyicoin());
				hdsj_tv.setText(bean.getActivityDate());
				hddd_tv.setText(bean.getActivityAddress());
				hdsj_count_tv.setText(bean.getActivityHours() + "小时");
				fbjg_tv.setText(bean.getCharityName());
				scan_num_tv.setText(bean.getActivityview() + "次浏览");
				webViewContent.loadUrl(bean.getActivityinfourl());
				// Only "0" and "1" change connectState and the icon; any other value leaves both
				// as they were.
				if (bean.getIsfollowed().equals("0")) {
					connectState = "0";
					concert_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_default));
				} else if (bean.getIsfollowed().equals("1")) {
					concert_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_select));
					connectState = "1";
				}
				this.imageLoader.displayImage(bean.getImageUrl(), pic_iv, options, animateFirstListener);
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
					Toast.LENGTH_SHORT).show();
			exitActivity();
		}
	}

	private void postParameter(String url, Context context, int tag) {
		// With no network, no request is sent; the dialog is dismissed here so it does not stay on
		// screen.
		if (Tool.getNetworkState(context) == false) {

			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, PublicServiceDetailsActivity.this);
		} else {
			// SDK values 1 to 10 take the synchronous path. Every other value, including 0, goes
			// through Volley.
			if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
				get2_0(url, tag);
			} else {
				get4_0(url, context, tag);
			}
		}

	}

	/**
	 * Runs on the calling thread and posts the instance map as the body, whatever the tag.
	 */
	private void get2_0(String url, int tag) {
		try {
			URL url2 = new URL(url);
			String data = HttpUtils.get().submitPostData(url2, map, "utf-8");
			if (tag == 1) {
				// Only the detail reply has "&nbsp;" replaced by two spaces before parsing.
				praseJson(data.toString().replaceAll("&nbsp;", "  "));
			} else if (tag == 2) {
				praseGzJson(data.toString());
			} else if (tag == 3) {
				praseWyBmJson(data.toString());
			} else if (tag == 4) {
				praseExitJson(data.toString());
			}
			cancle(dialog, PublicServiceDetailsActivity.this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * tag is final so the anonymous listeners below can read it.
	 */
	private void get4_0(String url, Context context, final int tag) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// The body is null, so the parameters travel only in the URL built by Tool.getUrl.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						MyLog.i("LOG", "result : " + arg0.toString());
						if (tag == 1) {
							praseJson(arg0.toString().replaceAll("&nbsp;", "  "));
						} else if (tag == 2) {
							praseGzJson(arg0.toString());
						} else if (tag == 3) {
							praseWyBmJson(arg0.toString());
						} else if (tag == 4) {
							praseExitJson(arg0.toString());
						}

						cancle(dialog, PublicServiceDetailsActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						MyLog.i("Error: ", "error---->" + arg0.getMessage());
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();
						cancle(dialog, PublicServiceDetailsActivity.this);
						// Only a failed detail request closes the screen; failed follow, sign-up
						// or leave requests just show the toast.
						if (tag == 1) {
							// 请求活动链接无效跳回页面
							exitActivity();
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			// Without either flag the share screen opens directly. Otherwise the popup built from
			// list in findViewById is shown.
			if (mIsfrommore == false && mIsfromApply == false) {
				// 不是通过更多，我的报名进来的都可以分享
				intent.setClass(this, ShareActivity.class);
				intent.putExtra("title", bean.getTitle());
				intent.putExtra("content", bean.getActivityDescription());
				// The share image is requested at the same size computed for the picture view.
				intent.putExtra("imgPath", Tool.getShareImage(width, height, bean.getImageUrl()));
				if (!TextUtils.isEmpty(bean.getImageUrl())) {
					intent.putExtra("imghttp", bean.getImageUrl());
				}
				intent.putExtra("url", bean.getShareurl());
				enterActivity(intent);
			} else {
				// 显示popwindow
				popWindow = new ClassifyPopupWindow(PublicServiceDetailsActivity.this,
						PublicServiceDetailsActivity.this, list, 220);
				popWindow.showAsDropDown(v, 0, 0);
			}
			break;

		case R.id.concert_iv:
			// The current state is sent as actionType, so the server decides whether the request
			// follows or unfollows.
			if ("0".equals(connectState)) {
				getGzGz("0");
			} else if ("1".equals(connectState)) {
				getGzGz("1");
			}
			break;

		case R.id.wybm_btn:
			// 立即报名
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, PublicServiceDetailsActivity.this, getResources().getString(R.string.get_data_ing));
				getWyBm();
			} else {
				Tool.loginDialog(this);
			}
			break;
		case R.id.wyfk_btn:
			// 我要反馈
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				// Feedback needs a logged-in user, a known activity id and isfeedback "1"; "0"
				// shows a toast and any other value does nothing.
				if (!TextUtils.isEmpty(id)) {
					if (bean.getIsfeedback().equals("1")) {// 会员可以反馈
						Intent intent1 = new Intent();
						intent1.setClass(getApplicationContext(), FeedbackActivity.class);
						intent1.putExtra("projectId", id);
						enterActivity(intent1);
					} else if (bean.getIsfeedback().equals("0")) {
						Toast.makeText(PublicServiceDetailsActivity.this, "非会员不能反馈", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "无该项目信息，不能反馈", Toast.LENGTH_SHORT).show();
				}
			} else {
				Tool.loginDialog(this);
			}
			break;
		}

	}

	/**
	 * Stores the user, organization and activity ids in the instance map, which get2_0 also posts
	 * as its body.
	 */
	private void getWyBm() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, PublicServiceDetailsActivity.this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		map.put("activityId", id);
		// Signature input is userId, organizationId, activityId and the key, joined in that order.
		String md5 = userid + Contant.organizationId + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		String urls = Tool.getUrl(Contant.GYHDCJ, map);

		postParameter(urls, PublicServiceDetailsActivity.this, 3);
	}

	/**
	 * Shows success or the server's message. A parse error is only printed, and the dialog is
	 * still dismissed by the caller.
	 */
	private void praseWyBmJson(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), "报名成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches show the server's message, so the user sees the result whether leaving worked
	 * or not.
	 */
	private void praseExitJson(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Position 0 is share, matching the first entry of list; any other position is the leave
		// entry.
		if (arg2 == 0) {
			// 分享
			Intent intent = new Intent();
			intent.setClass(PublicServiceDetailsActivity.this, ShareActivity.class);
			intent.putExtra("title", bean.getTitle());
			intent.putExtra("content", bean.getActivityDescription());
			intent.putExtra("imgPath", Tool.getShareImage(width, height, bean.getImageUrl()));
			if (!TextUtils.isEmpty(bean.getImageUrl())) {
				intent.putExtra("imghttp", bean.getImageUrl());
			}
			intent.putExtra("url", bean.getShareurl());
			enterActivity(intent);
		} else {

			// 退出报名
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId")) && mIsfromApply == false) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, PublicServiceDetailsActivity.this, getResources().getString(R.string.get_data_ing));
				getGzGz("1");
			} else if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))
					&& mIsfromApply == true) {

				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, PublicServiceDetailsActivity.this, getResources().getString(R.string.get_data_ing));
				getExitApply();
			} else {
				Tool.loginDialog(this);
			}
		}
	}

	/**
	 * ifConnert is sent as actionType and is also part of the signature, so the signed value
	 * matches the value sent.
	 */
	private void getGzGz(String ifConnert) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, PublicServiceDetailsActivity.this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}

		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", ifConnert);
		// Signature input is userId, activityId, actionType and the key, joined in that order.
		String md5 = userid + id + ifConnert + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		String urls = Tool.getUrl(Contant.GYHDGZ, map);
		postParameter(urls, PublicServiceDetailsActivity.this, 2);

	}

	/**
	 * Sends the participation id taken from the intent as well as the activity id, with actionType
	 * fixed at "1".
	 */
	private void getExitApply() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, PublicServiceDetailsActivity.this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}

		map.put("ac", "exit");
		map.put("userId", userid);
		map.put("activityid", id);
		map.put("participateActivityId", participateActivityId);
		map.put("actionType", "1");
		// Unlike the other requests, the signature covers only userId, participateActivityId and
		// the key.
		String md5 = userid + participateActivityId + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		String urls = Tool.getUrl(Contant.GYHD_EXIT, map);
		postParameter(urls, PublicServiceDetailsActivity.this, 4);

	}

	private void praseGzJson(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				// State and icon change only when the message matches one of these two exact
				// server texts. Any other success message leaves connectState unchanged and shows
				// no toast.
				if ("取消关注活动成功。".equals(jsonA.getString("message"))) {
					Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
					connectState = "0";
					concert_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_default));
				} else if ("关注活动成功。".equals(jsonA.getString("message"))) {
					Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
					connectState = "1";
					concert_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_select));
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue is stopped and cleared before this activity is removed from AppManager.
		if (requestQueue != null) {
			requestQueue.stop();
			requestQueue = null;
		}
		// 从Activity管理类中移除现在的Activity
		AppManager.getAppManager().finishActivity(PublicServiceDetailsActivity.this);
	}
}
