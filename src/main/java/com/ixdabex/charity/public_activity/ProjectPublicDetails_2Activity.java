/*
 * Shows the detail page of one public charity activity. onCreate reads the activity id, status,
 * type, acceptance flag and project count from the launching Intent, builds the views, then sends
 * a detail request and a view-count request. Detail, follow and collect requests go through
 * postParameter, which checks connectivity, and then getParams, which posts with Volley and routes
 * the JSON reply by an integer tag (1 detail, 2 follow, 3 collect) to the matching parse method.
 * The server base address is read from the "url_flag" preferences for each request, and the first
 * failed request swaps it between two constants and resends once; flag_integer permits that swap
 * only once per instance. The donate button and the top-right share icon start other screens or
 * the share panel from the bean filled by the detail reply.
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

/**
 * View clicks arrive through onClick, registered with `this` in findViewById; adapter item clicks
 * land in onItemClick, which does nothing.
 */
public class ProjectPublicDetails_2Activity extends BaseActivity implements
		android.widget.AdapterView.OnItemClickListener {
	/**
	 * Intent extras read in onCreate. findViewById calls equals on isAccept, and on activityStatus
	 * when isAccept is not "1", so those extras must be present when the screen opens.
	 */
	private String id, activityStatus, activityType, isAccept;
	private Button wyjkBtn = null;
	private ProgressDialog dialog = null;
	/**
	 * Replaced by praseJson after a successful detail reply; the login and donate intents and the
	 * list intent read its id, image and name.
	 */
	private ActivityDetailInforBean vo = new ActivityDetailInforBean();
	private WebView webViewContent;
	private TextView title_tv, start_time, end_time, charity, activity_address;
	private ImageView picture_iv, collect_iv, concern_iv, warm_end;
	private LinearLayout collect_layout;
	/**
	 * Zero means the picture has not been sized yet; the one-shot layout listener sets it.
	 */
	private int width = 0;
	/**
	 * The two "from" flags come from the Intent and pick the menu labels put into list. isCollect
	 * and isConcern start false, flip only on a successful reply, and choose actionType "1"
	 * (cancel) or "0" for the next request.
	 */
	private boolean mIsfromCollect = false, isCollect, mIsfromConnect = false,
			isConcern;
	private String shareTilte;
	private String shareContent;
	/**
	 * httpurlString and url start empty and are overwritten only by non-empty values from the
	 * detail reply, so the share image is skipped when the reply has none.
	 */
	private String httpurlString = "";
	private String url = "";
	/**
	 * Each list entry maps "name" to a menu label. map holds the detail request parameters and is
	 * reused on a retry, so getData's puts overwrite the same keys.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Map<String, String> map = new HashMap<String, String>();
	private Map<String, String> clickMap = new HashMap<String, String>();
	private int screenWidth;

	private SharedPreferences preferences;
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	private Dialog isLoginDialog;
	private Button warm_login, warm_jump;
	private String projectsCount;
	/**
	 * One listener instance serves every image load, so its record of shown URIs lasts for the
	 * activity's lifetime.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
    /**
     * Shared by all three request tags: after the first failure it is 1, and any later failure
     * only shows an error toast with no address swap.
     */
    private  int flag_integer = 0;
	/**
	 * Created lazily by getRequestQueue, shared by both request paths and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	// 分享内容最多140个字
	TextWatcher mTextWatcher = new TextWatcher() {
		// Cursor positions of shareMessage, read after each edit to find the character just typed.
		private int editEnd;
		private int editStart;
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
				int arg3) {
			// Kept so afterTextChanged can test the length of the text.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = shareMessage.getSelectionStart();
			editEnd = shareMessage.getSelectionEnd();
			// Past 140 characters, the character before the cursor is removed and the cursor is
			// put back. For example, typing the 141st character with the cursor ending at 141
			// deletes the range 140 to 141.
			if (temp.length() > 140) {
				Toast.makeText(ProjectPublicDetails_2Activity.this,
						"输入的字数最多140个字！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				shareMessage.setText(s);
				shareMessage.setSelection(tempSelection);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdonate_details02);
		// Registers with AppManager; onDestroy calls finishActivity to remove it again.
		AppManager.getAppManager().addActivity(this);
		// The default drawable stands in while loading, for an empty URI and on failure; images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		
		// Screen width in pixels, read later by the layout listener to size the picture.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		
		// The base address is kept under "url_pre". Each request reads it again, so a swap made by
		// the error handler applies to every later call.
		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		id = getIntent().getStringExtra("id");
		activityStatus = getIntent().getStringExtra("activityStatus");
		activityType = getIntent().getStringExtra("activityType");
		isAccept = getIntent().getStringExtra("isAccept");
		projectsCount = getIntent().getStringExtra("projectsCount");
		// Runs after the extras are read because it branches on isAccept and activityStatus.
		findViewById();
		// Only a warning; sharing still goes ahead with text.
		if (!ExistSDCard()) {
			Toast.makeText(getApplicationContext(), "SD卡不能用，只能进行文字分享",
					Toast.LENGTH_SHORT).show();
		}
		// Both requests start at once; the detail reply fills the page, and the view-count reply
		// is ignored.
		getData(urlPreferences.getString("url_pre", ""), activityType);
		getClickData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		picture_iv = (ImageView) findViewById(R.id.picture_iv);
		picture_iv.setFocusable(true);
		picture_iv.setFocusableInTouchMode(true);
		picture_iv.requestFocus();
		collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
		collect_layout.setVisibility(View.GONE);
		// The listener is added only while width is 0, because the real size is known only after
		// the first layout pass.
		if (width == 0) {
			ViewTreeObserver vto2 = picture_iv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removes itself first so the sizing runs once and setting new layout params
					// does not trigger it again.
					picture_iv.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// The picture takes the screen width minus a 10dp margin, at a 4:3 ratio. For
					// example, on a 1080 px screen where dip2px returns 30, width is 1050 and
					// height is 1050 × 0.75 = 787.5, cast to 787.
					width = screenWidth - Tool.dip2px(ProjectPublicDetails_2Activity.this, 10);
					double heights = width / (4 / (double) 3);
					RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imagebtn_params.height = (int) heights;
					imagebtn_params.width = width;
					picture_iv.setLayoutParams(imagebtn_params);

				}
			});
		}
		title_tv = (TextView) findViewById(R.id.title_tv);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		activity_address = (TextView) findViewById(R.id.activity_address);
		charity = (TextView) findViewById(R.id.charity);
		webViewContent = (WebView) findViewById(R.id.webView);

		// JavaScript and zoom are enabled, form data is not saved and both scroll bars are hidden.
		webViewContent.getSettings().setJavaScriptEnabled(true);
        webViewContent.getSettings().setBuiltInZoomControls(true);
        webViewContent.getSettings().setSupportZoom(true);
        webViewContent.getSettings().setSaveFormData(false);
        webViewContent.setHorizontalScrollBarEnabled(false);
        webViewContent.setVerticalScrollBarEnabled(false);
        webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        
		/**
		 * 用webview来显示html的内容
		 */
		webViewContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Only defers to the default handling; no error view is shown.
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true keeps the system
				// from handing the URL to another app.
				webViewContent.loadUrl(url);
				return true;
			}
		});

		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mymore_detail));
		// The second setText replaces the string resource, so the title shows the fixed text.
		topTitle.setText("活动详情");
		
		ImageView topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) this.findViewById(R.id.top_right);
		mIsfromCollect = getIntent().getBooleanExtra("fromMyCollect", false);
		mIsfromConnect = getIntent().getBooleanExtra("fromMyConnect", false);
		topRight.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.more_detailtitle_right_btn));
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(this);
		wyjkBtn = (Button) findViewById(R.id.wyjk_btn);
		// Only when isAccept is "1" does the button get a click listener. Otherwise it just shows
		// the status: "0" fund-raising, "1" in progress, anything else ended.
		if (isAccept.equals("1")) {
			wyjkBtn.setOnClickListener(this);
			wyjkBtn.setText("我要捐赠");
			wyjkBtn.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.donate));
		} else {
			if (activityStatus.equals("0")) {
				wyjkBtn.setText("筹募中");
				wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.donate_end));
			} else if (activityStatus.equals("1")) {
				wyjkBtn.setText("进行中");
				wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.donate));
			} else {
				wyjkBtn.setText("已结束");
				wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.donate_end));
			}
		}
		// Opening from the collection list adds Share and Cancel collection, and opening from the
		// follow list adds Share and Cancel follow; otherwise list stays empty.
		if (mIsfromCollect) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "分享");
			list.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "取消收藏");
			list.add(map1);
		} else if (mIsfromConnect) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "分享");
			list.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "取消关注");
			list.add(map1);
		}

	}

	// 获取活动详情
	private void getData(String url_pre, final String activityType) {

		System.out.println("activityType==" + activityType);
		// Created once and reused by every request; it is closed by the reply handler, by the
		// no-network path or after the second failure.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));

		// User id fallback: the logged-in id first, then the stored guest id, and if both are
		// empty a new random UUID is saved as the guest id so later requests reuse it. The follow,
		// collect, share and view-count requests repeat this.
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}

		map.put("userId", userid);
		map.put("Action", "baseinfo");
		map.put("activityId", id);
		// The signature hashes userId, activity id and Contant.MD5KEY in that order; getClickData
		// uses the id first.
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// Tag 1 sends the reply to praseJson; the same call path is used again if the error
		// handler retries.
		postParameter(Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL, map), this,
				1, activityType);
		System.out.println("详情页网住=="
				+ Tool.getUrl(url_pre + Contant.PUBLIC_DETAIL, map));
	}

	// 解析活动详情
	private void praseJson(String json) {

		try {
			JSONObject jsonA = new JSONObject(json);
			// getString throws JSONException when "success" is missing; the catch below only
			// prints it, and the page keeps its empty views.
			if (jsonA.getString("success").equals("true")) {
				// JsonUtils parses the full text again into the bean.
				vo = JsonUtils.getActivityInfor(json);
				if (!TextUtils.isEmpty(vo.getActivityName())) {
					shareTilte = vo.getActivityName();
				}
				// The share text is taken only when the reply also has a share URL, so both come
				// together.
				if (!TextUtils.isEmpty(vo.getShareUrl())) {
					shareContent = vo.getShareContent();

					if (vo.getActivityId().equals("")) {

					}
				}
				if (!TextUtils.isEmpty(vo.getActivityImg())) {
					httpurlString = vo.getActivityImg();
				}
				if (!TextUtils.isEmpty(vo.getShareUrl())) {
					url = vo.getShareUrl();
				}

				title_tv.setText(vo.getActivityName());
				start_time.setText(vo.getActivityStartTime());
				end_time.setText(vo.getActivityEndTime());
				charity.setText(vo.getOrganizer());
				// The description is a URL loaded into the WebView, not inline HTML.
				webViewContent.loadUrl(vo.getActivityInfoView());
				activity_address.setText(vo.getActivityAddress());
				imageLoader.displayImage(vo.getActivityImg(), picture_iv,
						options, animateFirstListener);
			} else {
				// On a failed reply the server message is shown, the placeholder is set, and the
				// activity closes.
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				picture_iv.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.moren));
				exitActivity();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the donation-record case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		
		
		// Collecting needs a real logged-in userId, not a guest id; without one the login dialog
		// is shown and no request is sent.
		case R.id.collect_iv:
			String userid_ = Tool.getStringShared(getApplicationContext(),
					"userId");
			if (!TextUtils.isEmpty(userid_)) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				if (isCollect) {
					getShoucang(urlPreferences.getString("url_pre", ""), "1");
				} else {
					getShoucang(urlPreferences.getString("url_pre", ""), "0");
				}
			} else {
				Tool.loginDialog(this);
			}
			break;
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			showShare();
			break;
		// Same flow as collecting, but sent through getGzGz with tag 2.
		case R.id.concern_iv:
			String userid = Tool.getStringShared(getApplicationContext(),
					"userId");
			if (!TextUtils.isEmpty(userid)) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				if (isConcern) {
					getGzGz(urlPreferences.getString("url_pre", ""), "1");
				} else {
					getGzGz(urlPreferences.getString("url_pre", ""), "0");
				}
			} else {
				Tool.loginDialog(this);
			}
			break;
		// Opens the donation-record web page through DonateMoneryWapActivity with a fixed address.
		case R.id.monery_layout:// 捐款记录

			intent.setClass(this, DonateMoneryWapActivity.class);
			intent.putExtra("url", "http://www.charity.example");
			enterActivity(intent);
			break;

		
		
		case R.id.wyjk_btn:// 我要捐款

			// Login state comes from the "isLogining" flag in preferences, not from the stored
			// userId that collect and follow check.
			boolean isLogining = preferences.getBoolean("isLogining", false);
			if (isLogining == false) {
				System.out.println("用户没有登录,弹出dialog");
				// The dialog offers login, continue without login, or close.
				isLoginDialog = new MyDialog().isLoginDialog(this);
				isLoginDialog.show();
				warm_login = (Button) isLoginDialog
						.findViewById(R.id.warm_login);
				warm_jump = (Button) isLoginDialog
						.findViewById(R.id.warm_cancle);
				warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);
				// Passes the activity data and project count to LoginActivity, with CLEAR_TOP set.
				warm_login.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								LoginActivity.class);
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
				warm_jump.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
						// As for a member: "0" only shows a toast, "1" opens the donate page and
						// any other value the project list.
						if("0".equals(projectsCount)){
							Toast.makeText(getApplicationContext(), "该活动没有项目", Toast.LENGTH_LONG).show();
							return;
						}
						if (projectsCount != null
								&& projectsCount.equals("1")) {
							intentAc(PublicDonateActivity.class);
						} else {
							intentSubAc(PublicSubListActivity.class);
						}
					}
				});
				warm_end.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						isLoginDialog.dismiss();
					}
				});
			} else {
				System.out.println("用户已经登录,跳转");
				// A null count, or any value other than "0" or "1", opens the sub-project list.
				if("0".equals(projectsCount)){
					Toast.makeText(getApplicationContext(), "该活动没有项目", Toast.LENGTH_LONG).show();
				}else {
					if (projectsCount != null && projectsCount.equals("1")) {
						intentAc(PublicDonateActivity.class);
					} else {
						intentSubAc(PublicSubListActivity.class);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens PublicSubListActivity with only activityId and, unlike intentAc, sets no CLEAR_TOP
	 * flag.
	 */
	private void intentSubAc(Class<?> cls) {
		Intent intent = new Intent();
		intent.putExtra("activityId", vo.getActivityId());
		intent.setClass(getApplicationContext(), PublicSubListActivity.class);
		enterActivity(intent);
	}

	/**
	 * Starts cls with CLEAR_TOP, the "activityAC" origin marker and the activity id, image and
	 * name from the bean.
	 */
	private void intentAc(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("from", "activityAC");
		intent.putExtra("id", vo.getActivityId());
		intent.putExtra("projectimage", vo.getActivityImg());
		intent.putExtra("projectname", vo.getActivityName());
		enterActivity(intent);
	}

	private void postParameter(String url, Context context, int tag,
			String activityType) {
		// Without a network the request is not sent and no retry happens; the dialog is closed and
		// the placeholder image is shown.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			picture_iv.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.moren));
		} else {
			getParams(url, context, tag, activityType);
		}

	}

	private void getParams(String url, Context context, final int tag,
			final String activityType) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				com.android.volley.Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// The tag is captured when the request is built, so each reply reaches the
						// parser of the request that produced it.
						if (tag == 1) {
							// Only detail responses have "&nbsp;" replaced with two spaces, and
							// this happens before the text is parsed.
							praseJson(response.toString().replaceAll("&nbsp;",
									"  "));
						}
						// A separate if from the tag-1 check, so tag 1 matches only the first
						// branch.
						if (tag == 2) {
							praseGz(response.toString());
						} else if (tag == 3) {
							praseShoucang(response.toString());
						}
						// The dialog is closed after any parse, whether it succeeded or not.
						cancle(dialog, ProjectPublicDetails_2Activity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("arg0=="+arg0.toString());
						// 首次失败时切换备用地址重试一次
						if(flag_integer == 0 ){
							flag_integer++;
							if(urlPreferences.getString("url_pre","").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							// commit applies the change before the getString calls below read it
							// back for the retry.
							urlEditor.commit();
							if (tag == 2) {
								// The retry rebuilds actionType from the current isConcern or
								// isCollect, which are unchanged because only a successful reply
								// flips them.
								getGzGz(urlPreferences.getString("url_pre",""), isConcern ? "1" : "0");
							} else if (tag == 3) {
								getShoucang(urlPreferences.getString("url_pre",""), isCollect ? "1" : "0");
							} else {
								getData(urlPreferences.getString("url_pre",""),activityType);
							}
						}else {
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
					}

				});

		getRequestQueue().add(jsonObjectRequest);

	}

	/**
	 * One queue per activity, created on first use.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	/**
	 * Fades an image in only the first time its URI finishes loading through this listener; later
	 * loads of the same URI show at once.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap is neither animated nor recorded, so a later successful load still
			// fades in.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (mRequestQueue != null) {
			// Stops the queue's dispatchers when the screen goes away.
			mRequestQueue.stop();
		}
		// dismiss is wrapped so any exception from it is printed instead of propagating out of
		// onDestroy.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Follow or unfollow: operatetype "0" marks follow, while getShoucang sends "1" to the same
	 * ATTENTION path. The reply goes to praseGz with tag 2.
	 */
	private void getGzGz(String url_pre, String type) {//关注取消关注
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);// 操作类型：0——关注，1——取消关注
		map.put("operatetype", "0");
		// 关注的对象（操作对象）：0活动，1项目，2慈善组织
		map.put("operateobj", "0");
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(
				Tool.getUrl(url_pre + Contant.ATTENTION, map),
				this, 2, activityType);
	}

	/**
	 * On success, flips isConcern from its previous value and swaps the icon; on a failed reply,
	 * state is left as it was and the server message is shown.
	 */
	private void praseGz(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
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
	 * Collect or uncollect, signed the same way as the follow request; the reply goes to
	 * praseShoucang with tag 3.
	 */
	private void getShoucang(String url_pre, String type) {//收藏
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);// 操作类型：0——收藏，1——取消收藏
		map.put("operatetype", "1");
		// 收藏的对象（操作对象）：0活动，1项目，2慈善组织
		map.put("operateobj", "0");
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(
				Tool.getUrl(url_pre + Contant.ATTENTION, map),
				this, 3, activityType);
	}

	/**
	 * Mirrors praseGz for isCollect and the collect icon.
	 */
	private void praseShoucang(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isCollect) {
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					isCollect = false;
					collect_iv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.collect_default));
				} else {
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					isCollect = true;
					collect_iv.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.collect_select));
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
	 * Read by mTextWatcher to enforce the 140-character limit.
	 */
	private EditText shareMessage;

	/**
	 * Builds the share panel from the fields praseJson filled; before the detail reply arrives,
	 * the share fields still hold their initial values.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		String titleString = "分享自【公益宝】 " + shareTilte;

		// text是分享文本
		String textString = shareContent + "\n" + url;// 分享网址

		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// 标题最多127个字
		if (titleString.length() > 127) {
			// Keeps the first 127 characters; for example, a 130-character title loses its last 3.
			oks.setTitle(titleString.substring(0, 127));
		} else {
			oks.setTitle(titleString);
		}
		oks.setText(textString);
		// 分享网络图片
		if (!TextUtils.isEmpty(httpurlString)) {
			oks.setImageUrl(httpurlString);
		}
		oks.setTitleUrl(this.url);
		oks.setSiteUrl(this.url);

		// The same share URL is used as title link, site link and content link.
		oks.setUrl(url);

		// The statistics post is sent each time the panel opens, before any platform is chosen.
		new MyShareTask(url).execute(Contant.SHARESTATIC_URL);//添加分享数量统计

		// 评论最多499个字
		if (textString.length() > 499) {
			oks.setComment(textString.substring(0, 499));
		} else {
			oks.setComment(textString);
		}
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(this.url);

		// 是否直接分享
		oks.setSilent(true);
		// 启动分享GUI
		oks.show(this);
	}

	private String getMyUUID() {
		// Concatenating with "" turns the value from Tool.getIMEI into a String.
		return "" + Tool.getIMEI(this);
	}

	/**
	 * Returns the version name of the Contant.PACKAGE_NAME package, or "" when it is empty or the
	 * lookup throws.
	 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					Contant.PACKAGE_NAME, 0);
			versionName = packageInfo.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Posts one share-count record off the UI thread; params[0] is the statistics address, and the
	 * share URL comes in through the constructor.
	 */
	private class MyShareTask extends AsyncTask<String, Void, String> {

		String shareUrl;

		public MyShareTask(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> shareMap = new HashMap<String, String>();
			String userid = Tool.getStringShared(getApplicationContext(),
					"userId");
			if (TextUtils.isEmpty(userid)) {
				userid = Tool.getStringShared(getApplicationContext(),
						"youkeid");
				if (userid.length() == 0) {
					userid = "" + UUID.randomUUID();
					Tool.setStringShared(getApplicationContext(), "youkeid",
							userid);
				}
			}
			shareMap.put("userid", userid);
			shareMap.put("charityId", Contant.organizationId);
			// This signature hashes organization id, then user id, then key, unlike the activity
			// requests.
			String md5 = Contant.organizationId+userid + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			shareMap.put("md5",md5);
			shareMap.put("appType","0");
			shareMap.put("phoneId", getMyUUID());
			shareMap.put("appVersion",
					getAppVersionName(getApplicationContext()));

			// shareType "1" with shareId set to the activity id.
			shareMap.put("shareType", "1");
			shareMap.put("shareId", id);
			shareMap.put("shareUrl", shareUrl);
			try {
				URL url = new URL(params[0]);
				String data = "";
				// The reply is only printed; doInBackground returns null and no onPostExecute is
				// defined.
				data = HttpUtils.get().submitPostData(url, shareMap, "utf-8");
				System.out.println("项目分享数量统计---"+data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * Reports a view of this activity through the same PUBLIC_DETAIL path with Action "clickrate".
	 */
	private void getClickData(String url_pre) {
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			userid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (userid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}
		}
		clickMap.put("userId", userid);
		clickMap.put("actionId", id);
		clickMap.put("Action", "clickrate");
		String md5 = id + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		clickMap.put("md5", md5);
		postParameterClick(Tool.getUrl(url_pre+Contant.PUBLIC_DETAIL, clickMap),
				this);
		System.out.println("浏览量===="+ Tool.getUrl(url_pre+Contant.PUBLIC_DETAIL, clickMap));
	}

	private void postParameterClick(String url, Context context) {
		// Without a network, only a toast is shown; no dialog is involved here.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else {
			getParamsClick(url, context);
		}

	}

	/**
	 * Reply and error are both ignored, so this request never swaps the address or retries.
	 */
	private void getParamsClick(String url, final Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				com.android.volley.Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}

				});
		getRequestQueue().add(jsonObjectRequest);

	}
}
