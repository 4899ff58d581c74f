/*
 * Shows one public charity activity: its picture, title, money raised, donation count, organiser
 * and an HTML description page in a WebView. It also lets the user follow, collect, share or
 * donate. Each server call builds a parameter map with a user id and an MD5 signature, then posts
 * it through one lazily created Volley queue. An integer tag sends each JSON reply to its parser.
 * On the first failed request, the shared "url_pre" preference is switched to the other server
 * base and the failed request is retried once. Follow and collect state live in two booleans that
 * are flipped only after the server reports success.
 */
package com.ixdabex.charity.public_activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.DonateMoneryWapActivity;
import com.ixdabex.charity.activity.LoginActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.charit.bean.ActivityDetailInforBean;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectPublicDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Donate button. It only gets a click listener when the "isAccept" extra is "1"; otherwise it
	 * just shows the activity status.
	 */
	private Button wyjkBtn = null;
	// 加载数据时的进度框
	private ProgressDialog dialog = null;

	/**
	 * Replaced by the parsed detail bean once the detail request succeeds. Until then its getters
	 * feed the login and donate intents with whatever the empty bean holds.
	 */
	private ActivityDetailInforBean vo = new ActivityDetailInforBean();

	/**
	 * Image options built in onCreate. Loading, empty-URI and failure states all show the same
	 * placeholder drawable, and results are cached in memory and on disk.
	 */
	private DisplayImageOptions options;
	/**
	 * Stays 0 until the first global layout pass sets it, so the picture is sized once from the
	 * screen width.
	 */
	private int width = 0;

	private ImageView picture_iv;
	private TextView title_tv, money_tv, donate_peoplesum_tv, fbwd_tv;
	private WebView webViewContent;
	/**
	 * Set from the "fromMyCollect" extra; it selects which second item goes into weiboList.
	 */
	private boolean mIsfromCollect = false;
	private boolean mIsfromConnect = false;
	/**
	 * Menu items of name maps; the first is always "分享" and the second depends on which screen
	 * opened this one.
	 */
	private List<Map<String, String>> weiboList = new ArrayList<Map<String, String>>();
	/**
	 * Filled from the detail reply and combined in showShare; each stays null if the reply did not
	 * provide it.
	 */
	private String shareTilte, shareContent;
	private String url = "";
	private EditText shareMessage;
	// 图片首次显示时的淡入效果
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Image URL of the activity, passed to the share dialog only when non-empty.
	 */
	private String httpurlString = "";
	private ImageView collect_iv, concern_iv;
	private TextView topTitle;
	/**
	 * Parameter map for the detail request, kept in a field; repeated getData calls overwrite the
	 * same keys rather than adding new ones.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	// 登录的提示框
	private Dialog isLoginDialog;
	// 控制跳转的PrefrenceS
	private SharedPreferences preferences;
	// 是否关注
	private boolean isConcern;
	// 是否收藏
	private boolean isCollect;
	// 这些字段由Intent传入
	private String id, activityType, activityStatus, isAccept, projectsCount;
	// 弹出的警报dialog的button
	private Button warm_login, warm_jump;
	private ImageView warm_end;
	/**
	 * Screen width in pixels, read in onCreate before the layout listener that uses it can fire.
	 */
	private int screenWidth;
	/**
	 * 请求地址相关
	 */
	private SharedPreferences urlPreferences;
	/**
	 * Editor for "url_flag"; the error handler writes the swapped base URL through it and commits
	 * at once, so later reads see the new value.
	 */
	private SharedPreferences.Editor urlEditor;
	/**
	 * Counts failed requests across all tags. Only when it is still 0 does a failure swap servers
	 * and retry, so this activity fails over at most once in its life.
	 */
	private int flag_integer = 0;
	private LinearLayout collect_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdonate_details);
		AppManager.getAppManager().addActivity(this);
		// Must be built before any request is made, because praseJson passes these options to the
		// image loader.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

		// Reads the real screen width now, so the layout listener can compute the picture size
		// later.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// 第一个参数为xml_name，第二个为打开的方式，私有
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);

		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();

		// These extras are read before findViewById(), which uses isAccept and activityStatus to
		// style the donate button.
		id = getIntent().getStringExtra("id");
		activityType = getIntent().getStringExtra("activityType");
		activityStatus = getIntent().getStringExtra("activityStatus");
		isAccept = getIntent().getStringExtra("isAccept");
		projectsCount = getIntent().getStringExtra("projectsCount");
		findViewById();
		if (!ExistSDCard()) {
			Toast.makeText(getApplicationContext(), "SD卡不能用，只能进行文字分享", Toast.LENGTH_SHORT)
					.show();
		}
		// Both requests use the same base URL read here. The detail request shows a progress
		// dialog and can fail over; the click-count request is silent.
		getData(urlPreferences.getString("url_pre", ""));
		getClickData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		picture_iv = (ImageView) findViewById(R.id.picture_iv);
		// Giving the picture focus at start keeps the scroll position at the top instead of
		// jumping to the focusable WebView below.
		picture_iv.setFocusable(true);
		picture_iv.setFocusableInTouchMode(true);
		picture_iv.requestFocus();
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		collect_layout.setVisibility(View.GONE);
		collect_iv = (ImageView) findViewById(R.id.collect_iv);
		concern_iv = (ImageView) findViewById(R.id.concern_iv);
		// The listener removes itself on its first callback, so the size is computed exactly once.
		if (width == 0) {
			ViewTreeObserver vto2 = picture_iv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					picture_iv.getViewTreeObserver().removeGlobalOnLayoutListener(
							this);
					// Example: a screen 1080 px wide where dip2px returns 30 gives width 1050 and
					// height 1050 / 4 * 3 = 787.5, cast to 787, for a 4:3 picture.
					width = screenWidth - Tool.dip2px(ProjectPublicDetailsActivity.this, 10.0F);
					double heights = (width / 4D) * 3D;
					RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					imagebtn_params.height = (int) heights;
					imagebtn_params.width = width;
					picture_iv.setLayoutParams(imagebtn_params);

				}
			});
		}
		title_tv = (TextView) findViewById(R.id.title_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		donate_peoplesum_tv = (TextView) findViewById(R.id.donate_peoplesum_tv);
		fbwd_tv = (TextView) findViewById(R.id.fbwd_tv);

		webViewContent = (WebView) findViewById(R.id.webView);
		// JavaScript and zoom are enabled for the description page, whose URL comes from the
		// detail reply.
		webViewContent.getSettings().setJavaScriptEnabled(true);
		webViewContent.getSettings().setBuiltInZoomControls(true);
		webViewContent.getSettings().setSupportZoom(true);// 可缩放
		webViewContent.getSettings().setSaveFormData(false); // 防止密码被明文保存在密码框中
		webViewContent.setHorizontalScrollBarEnabled(false);// 水平滚动条
		webViewContent.setVerticalScrollBarEnabled(false);// 禁止垂直滚动条
		webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		webViewContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

			}

			// Every link tapped in the description opens inside this same WebView; returning true
			// stops the platform from handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webViewContent.loadUrl(url);
				return true;
			}
		});

		topTitle = (TextView) findViewById(R.id.top_title);

		topTitle.setText("活动详情");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		mIsfromCollect = getIntent().getBooleanExtra("fromMyCollect", false);
		mIsfromConnect = getIntent().getBooleanExtra("fromMyConnect", false);
		topRight.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.more_detailtitle_right_btn));
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(this);
		wyjkBtn = (Button) findViewById(R.id.wyjk_btn);

		/**
		 * 判断是否允许捐赠,允许时按钮可点击进入捐赠,否则只显示活动状态
		 */
		System.out.println("receiver_isAccept==" + isAccept);
		// isAccept comes from the intent and is compared as a string. If the button is not
		// accepting donations, its text instead reflects activityStatus: "0", "1", or anything
		// else for ended.
		if (isAccept.equals("1")) {
			// receiver_isAccept为1的时候可以进行捐赠
			wyjkBtn.setOnClickListener(this);
			wyjkBtn.setText("我要捐赠");
			wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.donate));
		} else {
			if (activityStatus.equals("0")) { // 0 尚未开始 不可捐赠
				wyjkBtn.setText("筹募中");
				wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.donate_end));
			} else if (activityStatus.equals("1")) { // 1进行中//不可捐赠
				wyjkBtn.setText("进行中");
				wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.donate));
			} else {
				wyjkBtn.setText("已结束");
				wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.donate_end));
			}

		}
		// Collect takes priority: when both extras are true, only the collect menu items are
		// added.
		if (mIsfromCollect) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", "分享");
			weiboList.add(item);
			Map<String, String> item2 = new HashMap<String, String>();
			item2.put("name", "取消收藏");
			weiboList.add(item2);
		} else if (mIsfromConnect) {
			Map<String, String> item = new HashMap<String, String>();
			item.put("name", "分享");
			weiboList.add(item);
			Map<String, String> item2 = new HashMap<String, String>();
			item2.put("name", "取消关注");
			weiboList.add(item2);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param url_pre
	 */
	private void getData(String url_pre) {
		// The progress dialog is created once and reused by every later request; postParameter or
		// the response handlers close it.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		// The detail request identifies the activity by "activityId" and asks for action
		// "baseinfo".
		map.put("activityId", id);
		map.put("Action", "baseinfo");
		String receiver_userId = Tool.getStringShared(getApplicationContext(),
				"userId"), userid;
		// User id resolution, repeated in each request builder: the logged-in "userId" is used if
		// set. Otherwise the stored "youkeid" is used, and if that is empty too a random UUID is
		// created and saved, so later calls reuse the same id.
		if (TextUtils.isEmpty(receiver_userId)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		} else {
			userid = receiver_userId;
		}
		map.put("userId", userid);
		// Signature input order here is activity id, then user id, then the key; the follow and
		// collect requests use user id first, so the orders must not be swapped.
		String test = id + userid + Contant.MD5KEY;
		test = Tool.MD5(test);
		map.put("md5", test);
		// 提交请求
		postParameter(
				Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL, map),
				this, 1);
		System.out.println("详情页网住=="
				+ Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL, map));
	}

	/**
	 * Parses the detail reply, already cleaned of "&nbsp;", and fills the header views,
	 * description page and picture. A JSONException is only logged, which leaves the views as they
	 * were.
	 */
	private void praseJson(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			// The server reports its result as the string "true" in "success"; any other value
			// goes to the error branch.
			if (jsonA.getString("success").equals("true")) {
				vo = JsonUtils.getActivityInfor(json);
				if (!TextUtils.isEmpty(vo.getActivityName())) {
					shareTilte = vo.getActivityName();
				}
				// Share content and link are taken only when a share URL is present, so a reply
				// without one leaves both unset.
				if (!TextUtils.isEmpty(vo.getShareUrl())) {
					shareContent = vo.getShareContent();
					url = vo.getShareUrl();
					if (vo.getActivityId().equals("")) {
					} else {
					}
				}
				if (!TextUtils.isEmpty(vo.getActivityImg())) {
					httpurlString = vo.getActivityImg();
				}
				title_tv.setText(vo.getActivityName());
				// Money and count are shown with unit suffixes appended as text, e.g. "1200元" and
				// "35次".
				money_tv.setText(vo.getDonationMoney() + "元");
				donate_peoplesum_tv.setText(vo.getDonationNum() + "次");
				fbwd_tv.setText(vo.getCoOrganizer());
				webViewContent.loadUrl(vo.getActivityInfoView());
				imageLoader.displayImage(vo.getActivityImg(), picture_iv,
						options, animateFirstListener);
			} else {
				// On a server-side failure the message is shown, the placeholder is set and the
				// screen closes; getParams still closes the dialog afterwards.
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				picture_iv.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.moren));
				exitActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		// Follow and collect both need a logged-in user id; without one a login dialog is shown
		// and no request is sent.
		case R.id.collect_iv:
			if (TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
					"userId"))) {
				Tool.loginDialog(this);
				break;
			}
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			// The request type is chosen from the current state: "1" undoes an existing collect,
			// "0" adds one. The flag only changes in praseShoucang after success.
			if (isCollect) {
				getShoucang(urlPreferences.getString("url_pre", ""), "1");
			} else {
				getShoucang(urlPreferences.getString("url_pre", ""), "0");
			}
			break;
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			showShare();
			break;
		case R.id.concern_iv:
			if (TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
					"userId"))) {
				Tool.loginDialog(this);
				break;
			}
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			if (isConcern) {
				getGzGz(urlPreferences.getString("url_pre", ""), "1");
			} else {
				getGzGz(urlPreferences.getString("url_pre", ""), "0");
			}
			break;
		case R.id.monery_layout:
			intent.setClass(this, DonateMoneryWapActivity.class);
			intent.putExtra("url", "http://www.donate-portal.example");
			enterActivity(intent);
			break;
		case R.id.wyjk_btn:
			// Login here is read from the "isLogining" preference, not from the stored user id
			// that follow and collect check.
			if (preferences.getBoolean("isLogining", false)) { // 用户已经登陆
				System.out.println("用户已经登录,跳转");
				// projectsCount routing: "0" shows a toast and stops, "1" opens the donate screen
				// directly, and any other value, null included, opens the project list.
				if("0".equals(projectsCount)){
					Toast.makeText(getApplicationContext(), "该活动没有项目", Toast.LENGTH_LONG).show();
					return;
				}
				if (projectsCount != null && projectsCount.equals("1")) {
					intentAc(PublicDonateActivity.class);
				} else {
					intentSubAc(PublicSubListActivity.class);
				}
			} else {// 用户尚未登陆
				System.out.println("用户没有登录,弹出dialog");
				// The dialog is inflated first; its three buttons are looked up from its view
				// afterwards.
				isLoginDialog = new MyDialog().isLoginDialog(this);
				isLoginDialog.show();

				warm_login = (Button) isLoginDialog
						.findViewById(R.id.warm_login);
				warm_jump = (Button) isLoginDialog
						.findViewById(R.id.warm_cancle);
				warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);

				// 去登陆
				warm_login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								LoginActivity.class);
						// Clears activities above LoginActivity. The extras carry enough activity
						// data for the login screen to come back to the donation flow.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("flag", true);
						intent.putExtra("from", "activityAC");
						intent.putExtra("id", vo.getActivityId());
						intent.putExtra("projectimage", vo.getActivityImg());
						intent.putExtra("projectname", vo.getActivityName());
						intent.putExtra("projectsCount", projectsCount);
						enterActivity(intent);
					}
				});
				// 游客进入
				warm_jump.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
						// Guest entry uses the same projectsCount routing as a logged-in user.
						if("0".equals(projectsCount)){
							Toast.makeText(getApplicationContext(), "该活动没有项目", Toast.LENGTH_LONG).show();
							return;
						}
						if (projectsCount != null && projectsCount.equals("1")) {
							intentAc(PublicDonateActivity.class);
						} else {
							intentSubAc(PublicSubListActivity.class);
						}

					}
				});
				// 点击消失
				warm_end.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到活动的项目列表界面
	 * 
	 * @param class1 
	 */
	private void intentSubAc(Class<?> class1) {
		// Opens the project list for this activity, keyed by the activity id taken from the parsed
		// bean.
		Intent intent = new Intent();
		intent.putExtra("activityId", vo.getActivityId());
		intent.setClass(getApplicationContext(), PublicSubListActivity.class);
		enterActivity(intent);
	}

	/**
	 * 跳转到指定的捐赠界面
	 * 
	 * @param class1
	 */
	private void intentAc(Class<?> class1) {
		// Passes the activity's id, image and name to the chosen donate screen, marked as coming
		// from "activityAC".
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), class1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from", "activityAC");
		intent.putExtra("id", vo.getActivityId());
		intent.putExtra("projectimage", vo.getActivityImg());
		intent.putExtra("projectname", vo.getActivityName());
		enterActivity(intent);
	}

	/**
	 * 检查网络后提交请求
	 * 
	 * @param url
	 * 
	 * @param context
	 * 
	 * @param tag
	 */
	private void postParameter(String url, Context context, int tag) {

		// With no network the request is dropped: the dialog is closed and the placeholder is
		// shown, for follow and collect calls as well as the detail call.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			picture_iv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.moren));
			return;
		}

		getParams(url, context, tag);
	}

	/**
	 * Requests share one Volley queue. The tag picks the parser: 1 for the detail data, 2 for
	 * follow, 3 for collect. The progress dialog is closed only after the parser has run.
	 */
	private void getParams(String url, Context context, final int tag) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println("详情页数据==" + arg0.toString());
						if (tag == 1) {
							// Each "&nbsp;" entity becomes two spaces before parsing, so the
							// detail fields never show the raw entity text.
							praseJson(arg0.toString().replaceAll("&nbsp;",
									"  "));
						} else if (tag == 2) {
							praseGz(arg0.toString());
						} else if (tag == 3) {
							praseShoucang(arg0.toString());
						}
						// Closing runs after every tag's parser, including when praseJson has
						// already called exitActivity.
						cancle(dialog, ProjectPublicDetailsActivity.this);
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("服务器挂掉了...");
						System.out.println("arg0==" + arg0.toString());
						// The base URL toggles between Contant.URL and Contant.URL_. Any stored
						// value other than Contant.URL, the empty default included, becomes
						// Contant.URL.
						if (flag_integer == 0) {
							flag_integer++;
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							// The retry reissues the request that failed, chosen by its tag.
							if (tag == 2) {
								getGzGz(urlPreferences.getString("url_pre", ""),
										isConcern ? "1" : "0");
							} else if (tag == 3) {
								getShoucang(urlPreferences.getString("url_pre", ""),
										isCollect ? "1" : "0");
							} else {
								getData(urlPreferences
										.getString("url_pre", ""));
							}
						} else {
							// Any failure after the single failover only shows a fault toast and
							// closes the dialog; there is no further retry.
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
					}
				});
		getRequestQueue(context).add(jsonObjectRequest);
	}

	/**
	 * One queue per activity, created on first use and shared by the detail, follow, collect and
	 * click requests.
	 */
	private RequestQueue mRequestQueue;

	private RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		return mRequestQueue;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Stopping the queue halts dispatching of any queued requests once the screen is gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		// Dismissal is wrapped so an exception from the dialog is only logged and does not break
		// teardown.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fades an image in over 500 ms the first time each URI finishes loading; later loads of the
	 * same URI show without animation.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs already animated, kept for the life of this listener; lookups scan the list.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Required by AdapterView.OnItemClickListener; it does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * 关注的取消关注
	 */
	private void getGzGz(String url_pre, String type) {
		// actionType：0：关注，1：取消关注
		Map<String, String> map = new HashMap<String, String>();
		// Follow request: operatetype "0" marks follow, compared with "1" for collect, and the
		// reply goes to tag 2.
		String receiver_userId = Tool.getStringShared(getApplicationContext(),
				"userId"), userid;
		if (TextUtils.isEmpty(receiver_userId)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		} else {
			userid = receiver_userId;
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);
		map.put("operatetype", "0");
		map.put("operateobj", "0");
		// Signature input order is user id, then activity id, then the key.
		String test = userid + id + Contant.MD5KEY;
		test = Tool.MD5(test);
		map.put("md5", test);

		postParameter(Tool.getUrl(url_pre + Contant.ATTENTION, map),
				this, 2);
	}

	/**
	 * On success the follow flag is flipped from its value before the request, and the icon and
	 * toast are changed to match.
	 */
	private void praseGz(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isConcern) {
					Toast.makeText(getApplicationContext(), "取消关注",
							Toast.LENGTH_SHORT).show();
					isConcern = false;
					concern_iv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.concern_default));
				} else {
					Toast.makeText(getApplicationContext(), "关注成功",
							Toast.LENGTH_SHORT).show();
					isConcern = true;
					concern_iv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.concern_select));

				}
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏或取消收藏
	 */
	private void getShoucang(String url_pre, String type) {
		// Collect request: same fields as follow, but with operatetype "1", the collection
		// endpoint and tag 3.
		Map<String, String> map = new HashMap<String, String>();
		String receiver_userId = Tool.getStringShared(getApplicationContext(),
				"userId"), userid;
		if (TextUtils.isEmpty(receiver_userId)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		} else {
			userid = receiver_userId;
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);
		map.put("operatetype", "1");
		map.put("operateobj", "0");
		String test = userid + id + Contant.MD5KEY;
		test = Tool.MD5(test);
		map.put("md5", test);
		postParameter(Tool.getUrl(url_pre + Contant.COLLECTION,
				map), this, 3);
	}

	/**
	 * On success isCollect is flipped and the collect icon is swapped. A reported failure only
	 * shows the server message and leaves the state unchanged.
	 */
	private void praseShoucang(String json) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isCollect) {
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					isCollect = false;
					collect_iv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.collect_default));
				} else {
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					isCollect = true;
					collect_iv.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.collect_select));
				}
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void showShare() {

		// The SDK is initialised on every share before the one-key share dialog is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// A title that has not been set shows as "null" through string concatenation, and the same
		// is true of content and URL in the text below.
		String titleString = "分享自【公益宝】 " + shareTilte;
		String textString = shareContent + "\n" + url;

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 设置wx分享标题
		if (titleString.length() > 127) {
			// Titles longer than 127 characters are cut to their first 127; e.g. a 140-character
			// title loses its last 13.
			oks.setTitle(titleString.substring(0, 127));
		} else {
			oks.setTitle(titleString);
		}

		oks.setText(textString);
		// 设置显示的图片
		if (!TextUtils.isEmpty(httpurlString)) {
			oks.setImageUrl(httpurlString);
		}
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);
		oks.setUrl(url);
		// The share statistic is posted as soon as the share panel is prepared, before the user
		// picks a target.
		new MyShareTask(url).execute(Contant.SHARESTATIC_URL);

		if (textString.length() > 499) {
			// The comment is capped the same way, at 499 characters.
			oks.setComment(textString.substring(0, 499));
		} else {
			oks.setComment(textString);
		}
		// 设置分享站点名称
		oks.setSite(getString(R.string.app_name));
		// 设置分享站点链接
		oks.setSiteUrl(url);
		// Silent mode is set so sharing runs without the SDK's own edit page.
		oks.setSilent(true);
		// 执行分享
		oks.show(this);
	}

	/**
	 * Device id from Tool.getIMEI; the concatenation turns a null result into the string "null".
	 */
	private String getMyUUID() {
		return "" + Tool.getIMEI(this);
	}

	/**
	 * 获取App安装包信息
	 * 
	 * @return
	 */
	private String getAppVersionName(Context context) {
		// Returns "" when the package lookup throws or when the version name is null or empty.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Contant.PACKAGE_NAME, 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Background task that posts a share statistic to the URL given to execute. The server's reply
	 * is only printed, and the task yields null.
	 */
	private class MyShareTask extends AsyncTask<String, Void, String> {
		String shareUrl;

		public MyShareTask(String url) {
			this.shareUrl = url;
		}

		@Override
		protected String doInBackground(String... params) {
			/**
			 * 上报分享统计：userId为登录用户ID，未登录时为游客UUID；md5为
			 * charityId + userId + 秘钥；shareType为1
			 */
			Map<String, String> map = new HashMap<String, String>();
			// Same user id resolution as the other requests. The UUID save can happen on this
			// background thread.
			String receiver_userId = Tool.getStringShared(
					getApplicationContext(), "userId"), userid;
			if (TextUtils.isEmpty(receiver_userId)) {
				String youkeid = Tool.getStringShared(getApplicationContext(),
						"youkeid");
				if (youkeid.length() == 0) {
					userid = "" + UUID.randomUUID();
					Tool.setStringShared(getApplicationContext(), "youkeid",
							userid);
				} else {
					userid = youkeid;
				}
			} else {
				userid = receiver_userId;
			}
			map.put("userid", userid);
			map.put("charityId", Contant.organizationId);
			String test = Contant.organizationId + userid + Contant.MD5KEY;
			test = Tool.MD5(test);
			map.put("md5", test);
			map.put("appType", "0");
			map.put("phoneId", getMyUUID());
			map.put("appVersion", getAppVersionName(getApplicationContext()));
			map.put("shareType", "1");
			map.put("shareId", id);
			map.put("shareUrl", shareUrl);
			try {
				// Only a malformed URL is caught here; what submitPostData does on network errors
				// depends on HttpUtils.
				URL url = new URL(params[0]);
				String post = HttpUtils.get().submitPostData(url, map, "utf-8");
				System.out.println("项目分享数量统计---" + post);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * 提交点击率统计
	 */
	private void getClickData(String url_pre) {
		// Click-rate request with the same signature order as the detail request, but keyed
		// "actionId" and action "clickrate".
		String receiver_userId = Tool.getStringShared(getApplicationContext(),
				"userId"), userid;
		if (TextUtils.isEmpty(receiver_userId)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		} else {
			userid = receiver_userId;
		}
		clickMap.put("userId", userid);
		clickMap.put("actionId", id);
		clickMap.put("Action", "clickrate");
		String test = id + userid + Contant.MD5KEY;
		test = Tool.MD5(test);
		clickMap.put("md5", test);
		// 提交请求
		postParameterClick(
				Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL,
						clickMap), this);
		System.out.println("机构活动浏览量===="
				+ Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL, clickMap));
	}

	/**
	 * Separate map for the click request, so its keys never mix with the detail request's map.
	 */
	private Map<String, String> clickMap = new HashMap<String, String>();

	/**
	 * Shows the no-network toast but, unlike postParameter, touches neither the dialog nor the
	 * picture.
	 */
	private void postParameterClick(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else {
			getParamsClick(url, context);
		}
	}

	/**
	 * Errors are ignored and replies only printed, so this request never triggers the server swap
	 * or a retry.
	 */
	private void getParamsClick(String url, Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println("arg0==" + arg0.toString());
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
		getRequestQueue(context).add(jsonObjectRequest);
	}

	/**
	 * Limits shareMessage to 140 characters: when the text reaches 141 it removes the newly typed
	 * span, refills the field and restores the cursor.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private int editStart;
		private int editEnd;
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the sequence seen before the change; its length is what afterTextChanged
			// checks against 140.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Cursor positions after the edit are read before deleting, so the removed range ends
			// at the cursor.
			editStart = shareMessage.getSelectionStart();
			editEnd = shareMessage.getSelectionEnd();

			if (temp.length() > 140) {
				Toast.makeText(ProjectPublicDetailsActivity.this,
						"输入的字数最多140个字！", Toast.LENGTH_SHORT).show();
				// Example: typing a 141st character with the cursor at 141 gives delete(140, 141),
				// which removes just that character. setText triggers this watcher again, but the
				// shorter text fails the length check.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				shareMessage.setText(s);
				shareMessage.setSelection(tempSelection);
			}
		}
	};

}
