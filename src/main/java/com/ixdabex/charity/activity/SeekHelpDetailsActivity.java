/*
 * Shows the details of one help-seeking project and lets the user follow, collect, share or go on
 * to apply for it. onCreate reads the server prefix from the url_flag preferences and calls
 * getData, which builds a query with an md5 parameter and passes it through postParameter to
 * getParams. The Volley response is routed by an integer tag to praseJson (1), praseGz (2) or
 * praseShoucang (3), which fill the views and flip the isConcern and isCollect flags. After the
 * first failed request the stored server prefix is switched, and only the details request is sent
 * again. Sharing goes through OnekeyShare, while MyShareTask reports the share to a statistics
 * endpoint on a background thread.
 */
package com.ixdabex.charity.activity;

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
import com.ixdabex.charity.charit.bean.ProjectDonateDetailsVo;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.personal_help.PersonalBasicInfoActivity;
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
 * The activity is also the click listener for its own views and the item listener for the
 * two-entry menu held in list.
 */
public class SeekHelpDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Button wyjkBtn = null;
	private ProgressDialog dialog = null;
	private DisplayImageOptions options;
	/**
	 * Starts as an empty object so the click handlers can read it before praseJson replaces it
	 * with the parsed details.
	 */
	private ProjectDonateDetailsVo vo = new ProjectDonateDetailsVo();
	private TextView money_tv;
	private TextView donate_peoplesum_tv;
	private TextView fbwd_tv;
	private TextView help_Type_tv;
	private TextView start_time_tv;
	private TextView jigou_email_tv;
	private TextView jigou_phone_tv;
	private TextView jigou_web_iv;
	private TextView end_time_iv;
	private TextView title_tv;
	private EditText shareMessage;
	private Dialog isLoginDialog;
	private Button warm_jump;
	private Button warm_login;
	private ImageView warm_end;
	private ImageView picture_iv;
	/**
	 * Both stay 0 until the global layout listener in findViewById sizes the banner; onItemClick
	 * passes them to Tool.getShareImage.
	 */
	private int width = 0;
	private int height = 0;
	private int screenWidth;
	/**
	 * Read from the launching intent; they decide which menu entries go into list and what the
	 * second menu entry cancels.
	 */
	private boolean mIsfromCollect = false;
	private boolean mIsfromConnect = false;
	/**
	 * Menu rows keyed by "name"; index 0 is always the share entry and index 1 the cancel entry,
	 * matching the positions tested in onItemClick.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ImageView collect_iv;
	private ImageView concern_iv;
	/**
	 * Mirror the server's isCollected and isfollowed values and decide both the request type ("1"
	 * or "0") and the toast shown after a successful toggle.
	 */
	private boolean isCollect;
	private boolean isConcern;
	/**
	 * Share link from the details response; when it stays empty showShare falls back to a fixed
	 * site address.
	 */
	private String url = "";
	private String id;
	/**
	 * Project photo address used as the share image; left empty when the response has no photo.
	 */
	private String httpurlString = "";
	/**
	 * Parameters of the details request; it keeps its entries between calls, so a retry overwrites
	 * the same keys rather than adding new ones.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private SharedPreferences preferences;
	private String shareContent;
	private WebView webViewContent;
	private String shareTilte;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Holds url_pre, the server prefix put in front of every request path; the error listener
	 * switches it between Contant.URL and Contant.URL_.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * "3" marks a finished project: the apply button then shows the finished background and text
	 * and its clicks are ignored.
	 */
	private String projectstatus = "1";
	/**
	 * Created lazily on the first request and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seek_help_details);
		AppManager.getAppManager().addActivity(this);
		// Image options used for the banner: the same placeholder drawable shows while loading,
		// for an empty address and on failure, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren).showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Screen width in pixels; the layout listener uses it to size the banner.
		screenWidth = metrics.widthPixels;
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);

		// The editor is kept in a field so the error listener can commit a new prefix without
		// opening another one.
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();

		findViewById();
		if (!ExistSDCard()) {
			Toast.makeText(getApplicationContext(), "SD卡不能用，只能进行文字分享", Toast.LENGTH_SHORT).show();
		}

		// An empty prefix is passed through unchanged when url_pre has never been stored.
		getData(urlPreferences.getString("url_pre", ""));
	};

	/**
	 * Runs from onCreate before getData, so every view and the menu list exist before any response
	 * arrives.
	 */
	@Override
	protected void findViewById() {
		super.findViewById();
		picture_iv = (ImageView) findViewById(R.id.picture_iv);
		picture_iv.setFocusable(true);
		picture_iv.setFocusableInTouchMode(true);
		// Gives the banner the initial focus.
		picture_iv.requestFocus();

		collect_iv = (ImageView) findViewById(R.id.collect_iv);
		concern_iv = (ImageView) findViewById(R.id.concern_iv);
		collect_iv.setOnClickListener(this);
		concern_iv.setOnClickListener(this);
		// The banner size can only be computed once layout has measured the view, so the work is
		// deferred to a one-shot global layout listener.
		if (width == 0) {
			ViewTreeObserver vto2 = picture_iv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed first so that the setLayoutParams call below, which triggers another
					// layout pass, does not run this code again.
					picture_iv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					// banner keeps a 4:3 aspect ratio
					width = screenWidth - Tool.dip2px(SeekHelpDetailsActivity.this, 10);
					double heights = width / (4.0d / 3.0d);
					RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					imagebtn_params.height = (int) heights;
					height = imagebtn_params.height;
					imagebtn_params.width = width;
					picture_iv.setLayoutParams(imagebtn_params);
				}
			});
		}
		title_tv = (TextView) findViewById(R.id.title_tv);
		money_tv = (TextView) findViewById(R.id.money_tv);
		donate_peoplesum_tv = (TextView) findViewById(R.id.donate_peoplesum_tv);
		fbwd_tv = (TextView) findViewById(R.id.fbwd_tv);
		help_Type_tv = (TextView) findViewById(R.id.xmlx_tv);
		start_time_tv = (TextView) findViewById(R.id.qssj_tv);
		end_time_iv = (TextView) findViewById(R.id.jssj_tv);
		jigou_phone_tv = (TextView) findViewById(R.id.jgph_tv);
		jigou_email_tv = (TextView) findViewById(R.id.jgmail_tv);
		jigou_web_iv = (TextView) findViewById(R.id.jgweb_tv);
		webViewContent = (WebView) findViewById(R.id.webView);
		// 为WebView扩充JavaScript支持
		webViewContent.getSettings().setJavaScriptEnabled(true);
		// 加入缩放按钮
		webViewContent.getSettings().setBuiltInZoomControls(true);
		// 可支持缩放
		webViewContent.getSettings().setSupportZoom(true);
		// 不自动保存密码等数据
		webViewContent.getSettings().setSaveFormData(false);

		webViewContent.setHorizontalScrollBarEnabled(false);
		webViewContent.setVerticalScrollBarEnabled(false);

		webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Keeps navigation from the project description page inside this WebView.
		webViewContent.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webViewContent.loadUrl(url);
				return true;
			}

		});

		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mymore_detail));
		topTitle.setText("项目详情");
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		// 从我的页面跳转进入此页面
		mIsfromCollect = getIntent().getBooleanExtra("fromMyCollect", false);
		mIsfromConnect = getIntent().getBooleanExtra("fromMyConnect", false);
		topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_detailtitle_right_btn));
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(this);

		wyjkBtn = (Button) findViewById(R.id.wyjk_btn);
		wyjkBtn.setOnClickListener(this);

		// fromMyCollect is tested first, so if both extras are true only the cancel-collection
		// entry is added.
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

	/**
	 * Shows the progress dialog, collects projectId, a user id and an md5 parameter, and sends
	 * them as request tag 1 to url_pre plus Contant.SEEK_HELP.
	 */
	private void getData(String url_pre) {


		// The same ProgressDialog is reused by later requests and the retry path instead of
		// creating a new one each time.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}

		show(dialog, this, getResources().getString(R.string.get_data_ing));

		// The project id comes only from the intent; the follow, collect and share requests reuse
		// this field.
		id = getIntent().getStringExtra("id");
		map.put("projectId", id);
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// Users with no userId get a guest id: a random UUID generated once, saved under youkeid
		// and reused on later calls.
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);

		// The digest input here is project id, user id, then key; the follow and collect requests
		// use a different order.
		String md5 = id + userid+ Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		map.put("ac", "projectdetails");

		postParameter(Tool.getUrl(url_pre + Contant.SEEK_HELP, map), this, 1);

	}

	/**
	 * Counts network errors; only while it is 0 does the error listener switch servers, and
	 * nothing resets it for this activity instance.
	 */
	private int flag_integer = 0;

	/**
	 * Fills the views from a details response; a success value other than the string "true" shows
	 * the server message and closes the activity.
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {

				vo = JsonUtils.getProjectDonateDetails(json);
				if (!TextUtils.isEmpty(vo.getProjectName())) {
					shareTilte = vo.getProjectName();
				}
				// An empty status resets to "1" so a stale "3" cannot survive a reload.
				if (!TextUtils.isEmpty(vo.getProjectstatus())) {
					projectstatus = vo.getProjectstatus();
				}else{
					projectstatus="1";
				}
				if (!TextUtils.isEmpty(vo.getSharecontent())) {
					shareContent = vo.getSharecontent();
					vo.getProjectID().equals("");
				}
				if (!TextUtils.isEmpty(vo.getProjectPhoto())) {
					httpurlString = vo.getProjectPhoto();
				}
				if (!TextUtils.isEmpty(vo.getShareurl())) {
					url = vo.getShareurl();
				}

				title_tv.setText(vo.getProjectName());
				money_tv.setText(vo.getProjectDonateAmount() + "元");
				// A value other than "1" or "0" leaves the flag and icon as they were; a missing
				// value throws, since equals is called on it.
				if (vo.getIsCollected().equals("1")) {
					isCollect = true;
					collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_select));
				} else if (vo.getIsCollected().equals("0")) {
					isCollect = false;
					collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_default));
				}

				if (vo.getIsfollowed().equals("1")) {
					isConcern = true;
					concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_select));
				} else if (vo.getIsfollowed().equals("0")) {
					isConcern = false;
					concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_default));
				}
				donate_peoplesum_tv.setText(vo.getHelpNumber() + "人");
				fbwd_tv.setText(vo.getCharityName());
				help_Type_tv.setText(vo.getProjectType());
				start_time_tv.setText(vo.getStartTime());
				end_time_iv.setText(vo.getEndTime());
				jigou_phone_tv.setText(vo.getCharityTel());
				jigou_email_tv.setText(vo.getCharityEmail());
				jigou_web_iv.setText(vo.getCharityWeb());

				// The description is a web page loaded into the WebView, while the banner photo is
				// fetched by the image loader with the fade-in listener.
				String projectinfourl = vo.getProjectinfourl();
				webViewContent.loadUrl(projectinfourl);
				imageLoader.displayImage(vo.getProjectPhoto(), picture_iv, options, animateFirstListener);
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				picture_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
				exitActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Login for collect and follow is judged by a stored userId, while the apply button checks the
	 * isLogining preference instead.
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.collect_iv:
			// Without a userId the login dialog from Tool is shown and no request is sent.
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				// The request type follows the current flag; praseCollect logic in praseShoucang
				// flips the flag only after the server reports success.
				if (isCollect) {
					getShoucang(urlPreferences.getString("url_pre", ""), "1");// "1"取消收藏
				} else {
					getShoucang(urlPreferences.getString("url_pre", ""), "0");// "0加收藏"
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
		case R.id.concern_iv:
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				if (isConcern) {
					getGzGz(urlPreferences.getString("url_pre", ""), "1");// "1"取消关注
				} else {
					getGzGz(urlPreferences.getString("url_pre", ""), "0");// "0加关注"
				}
			} else {
				Tool.loginDialog(this);
			}
			break;
		case R.id.monery_layout:
			intent.setClass(this, DonateMoneryWapActivity.class);
			intent.putExtra("url", "http://www.renrengy.com");
			enterActivity(intent);
			break;
		case R.id.wyjk_btn:

			// Clicks on a finished project (status "3") do nothing.
			if (!projectstatus.equals("3")) {

				if (!preferences.getBoolean("isLogining", false)) {
					System.out.println("用户没有登录,弹出dialog");
					isLoginDialog = new MyDialog().isSeekHelpLoginDialog(this);
					isLoginDialog.show();
					// The buttons are looked up after show() so the dialog's content view is
					// already set.
					warm_login = (Button) isLoginDialog.findViewById(R.id.warm_login);
					warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);

					warm_login.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isLoginDialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// Project id, photo and name are forwarded so the login screen has the
							// project data after login.
							intent.putExtra("flag", true);
							intent.putExtra("from", "seekHelp");
							intent.putExtra("id", vo.getProjectID());
							intent.putExtra("projectimage", vo.getProjectPhoto());
							intent.putExtra("projectname", vo.getProjectName());
							enterActivity(intent);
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
					intentAc(PersonalBasicInfoActivity.class);
				}

			}

			break;

		default:
			break;
		}
	}

	/**
	 * Opens clz with the project id, photo and name, clearing activities above an existing
	 * instance of it.
	 */
	private void intentAc(Class<?> clz) {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), clz);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", vo.getProjectID());
		intent.putExtra("projectimage", vo.getProjectPhoto());
		intent.putExtra("projectname", vo.getProjectName());
		enterActivity(intent);

	}

	

	/** 联网获取服务器数据 */
	private void postParameter(String url, final Context context, final int tag) {
		// With no network the request is never queued: the dialog is dismissed and the banner
		// shows the placeholder.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			picture_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
		} else {
			getParams(url, context, tag);
		}
	}

	private void getParams(String url, final Context context, final int tag) {
		// One queue serves the details, follow and collect requests of this activity.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		// POST with no JSON body: all parameters travel in the URL built by Tool.getUrl.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("tag==" + tag);

						// The tag tells the response apart: 1 is details, 2 follow and 3 collect;
						// any other value only dismisses the dialog.
						if (tag == 1) {
							// Each &nbsp; is replaced by two spaces before parsing, and the apply
							// button is restyled from the status praseJson just set.
							praseJson(response.toString().replaceAll("&nbsp;", "  "));
							// 设置项目状态按钮背景以及文字
							if (projectstatus.equals("3")) {

								wyjkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.donate_end));

								wyjkBtn.setText("求助结束");
							} else {
								wyjkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.donate));
							}

						}

						else if (tag == 2) {
							praseGz(response.toString());
						} else if (tag == 3) {
							praseShoucang(response.toString());
						}
						cancle(dialog, SeekHelpDetailsActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("onErrorResponse==" + error.toString());
						System.out.println("onErrorResponse_tag==" + tag);
						System.out.println("flag_integer==" + flag_integer);
						// switch to the other server once and retry
						if (flag_integer == 0) {
							flag_integer++;
							System.out.println("================");

							System.out.println(urlPreferences.getString("url_pre", ""));
							if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();

							// Only the details request is resent; returning keeps the dialog up,
							// since getData shows it again, while follow and collect errors fall
							// through to the error toast.
							if (tag == 1) {
								getData(urlPreferences.getString("url_pre", ""));
								return;
							}
						}
						cancle(dialog, SeekHelpDetailsActivity.this);
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * Stops pending requests so no listener touches the views after destroy; any exception thrown
	 * by dismissing the dialog is ignored.
	 */
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}

		try {

			dialog.dismiss();

		} catch (Exception e) {

		}
	}

	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = shareMessage.getSelectionStart();
			editEnd = shareMessage.getSelectionEnd();
			if (temp.length() > 140) {
				Toast.makeText(SeekHelpDetailsActivity.this, "输入的字数最多140个字！", Toast.LENGTH_SHORT).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				shareMessage.setText(s);
				shareMessage.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Handles the two-entry menu built in findViewById: position 0 opens ShareActivity, any other
	 * position cancels the collection or follow the page was opened from.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			intent.putExtra("title", vo.getProjectName());
			intent.putExtra("content", vo.getProjectReturns());
			// The share image is computed from the banner size measured at layout; before layout
			// both values are 0.
			intent.putExtra("imgPath", Tool.getShareImage(width, height, vo.getProjectPhoto()));
			if (!TextUtils.isEmpty(vo.getProjectPhoto())) {
				intent.putExtra("imghttp", vo.getProjectPhoto());
			}
			intent.putExtra("url", vo.getShareurl());
			enterActivity(intent);
		} else {
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				// fromMyConnect wins here, while findViewById gives fromMyCollect priority when
				// building the menu.
				if (mIsfromConnect) {
					getGzGz(urlPreferences.getString("url_pre", ""), "1");
				} else if (mIsfromCollect) {
					getShoucang(urlPreferences.getString("url_pre", ""), "1");
				}
			} else {
				Tool.loginDialog(this);
			}
		}
	}

	/**
	 * Sends a follow request, type "1" or "0", for the current project as tag 2; the local map
	 * hides the details map field so those parameters are left alone.
	 */
	private void getGzGz(String url_pre, String type) {
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);

		// Digest input order here is user id, project id, action type, then key.
		String md5 = userid + id + type + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(Tool.getUrl(url_pre +Contant.ATTENTION, map), this, 2);
	}

	/**
	 * The server reply carries no new state: the flag is simply inverted, so isConcern must not
	 * change between sending the request and this response.
	 */
	private void praseGz(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isConcern) {
					Toast.makeText(getApplicationContext(), "取消关注", Toast.LENGTH_SHORT).show();
					isConcern = false;
					concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_default));
				} else {
					Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
					isConcern = true;
					concern_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.concern_select));
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same scheme as getGzGz, but sent to Contant.COLLECTION with tag 3 and answered by
	 * praseShoucang.
	 */
	private void getShoucang(String url_pre, String type) {
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);

		String md5 = userid + id + type + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(Tool.getUrl(url_pre +Contant.COLLECTION, map), this, 3);
	}

	/**
	 * Inverts isCollect on success, so like praseGz it relies on the flag being unchanged since
	 * the request was sent.
	 */
	private void praseShoucang(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isCollect) {
					Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
					isCollect = false;
					collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_default));
				} else {
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					isCollect = true;
					collect_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_select));
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a OnekeyShare from the fields praseJson filled; before a successful response
	 * shareTilte and shareContent are still null and appear as "null" in the text.
	 */
	private void showShare() {
		String hpjyString = "http://www.hbcf.org.cn";
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();

		String titleString = "分享自【公益宝】 " + shareTilte;
		String textString = shareContent + "\n" + url;

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// The title is cut to its first 127 characters and the comment below to its first 499.
		if (titleString.length() > 127) {
			oks.setTitle(titleString.substring(0, 127));
		} else {
			oks.setTitle(titleString);
		}
		oks.setText(textString);

		if (!TextUtils.isEmpty(httpurlString)) {
			oks.setImageUrl(httpurlString);
		}

		// With no share link from the server, the title, site and target links all use the fixed
		// fallback address.
		if (TextUtils.isEmpty(url)) {
			oks.setTitleUrl(hpjyString);
			oks.setSiteUrl(hpjyString);
			oks.setUrl(hpjyString);
		} else {
			oks.setTitleUrl(url);
			oks.setSiteUrl(url);
			oks.setUrl(url);
		}
		// The statistics report is started each time the share panel opens, whether or not the
		// user completes the share.
		new MyShareTask(url).execute(Contant.SHARESTATIC_URL);
		if (textString.length() > 499) {
			oks.setComment(textString.substring(0, 499));
		} else {
			oks.setComment(textString);
		}

		oks.setSite(getString(R.string.app_name));

		// This runs after the branch above, so the site link is always the fallback address even
		// when a share link exists.
		oks.setSiteUrl(hpjyString);

		// 是否直接分享（true则直接分享）
		oks.setSilent(true);
		oks.show(this);
	}

	/**
	 * Posts one share record (user, organization, device, version, project id and link) on a
	 * background thread; the reply is only printed and null is returned.
	 */
	private class MyShareTask extends AsyncTask<String, Void, String> {
		String shareUrl;

		public MyShareTask(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> shareMap = new HashMap<String, String>();
			String userid = Tool.getStringShared(getApplicationContext(), "userId");
			if (TextUtils.isEmpty(userid)) {
				String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
				if (youkeid.length() == 0) {
					userid = "" + UUID.randomUUID();
					Tool.setStringShared(getApplicationContext(), "youkeid", userid);
				} else {
					userid = youkeid;
				}
			}
			shareMap.put("userid", userid);
			shareMap.put("charityId", Contant.organizationId);
			// Digest input order here is organization id, user id, then key.
			String md5 = Contant.organizationId + userid + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			shareMap.put("md5", md5);

			shareMap.put("appType", "0");

			shareMap.put("phoneId", getMyUUID());
			shareMap.put("appVersion", getAppVersionName(getApplicationContext()));
			shareMap.put("shareType", "1");
			shareMap.put("shareId", id);
			shareMap.put("shareUrl", shareUrl);
			String data = null;
			URL url;
			try {
				// A malformed address is logged and nothing is sent.
				url = new URL(params[0]);
				data = HttpUtils.get().submitPostData(url, shareMap, "utf-8");
				System.out.println("项目分享数量统计---" + data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * Concatenation with "" always yields a String, and "null" if Tool.getIMEI returns null.
	 */
	private String getMyUUID() {
		return "" + Tool.getIMEI(this);
	}

	/** 获取版本名称 */
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Contant.PACKAGE_NAME, 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				versionName = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Fades an image in over 500 ms only the first time its address loads in this listener; later
	 * loads of the same address show at once.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The list is synchronized because it is read and written from image loader
				// callbacks.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Posts the details parameter map on a background thread and dispatches the result by tag the
	 * same way the Volley listener does.
	 */
	class MyTask extends AsyncTask<String, Void, String> {
		private int tag;

		public MyTask(int tag) {
			this.tag = tag;
		}

		@Override
		protected String doInBackground(String... params) {
			URL url;
			String data = "";
			try {
				url = new URL(params[0]);
				data = HttpUtils.get().submitPostData(url, map, "utf-8");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			System.out.println("data--" + data);
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty result, as left after a malformed address, makes praseJson's JSONObject
			// constructor throw, which is only logged.
			if (tag == 1) {
				praseJson(result.replaceAll("&nbsp;", "  "));
				// 设置项目状态按钮背景以及文字
				if (projectstatus.equals("3")) {

					wyjkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.donate_end));

					wyjkBtn.setText("求助结束");
				} else {
					wyjkBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.donate));
				}

			}

			else if (tag == 2) {
				praseGz(result);
			} else if (tag == 3) {
				praseShoucang(result);
			}
			cancle(dialog, SeekHelpDetailsActivity.this);
		}

	}

}
