/*
 * Shows one charity project's details and lets the user collect, follow, share or donate to it. On
 * create, getData builds a signed query from the project id, the user or guest id and a key, and
 * posts it through a Volley queue. praseJson then fills the title, amount, donor count,
 * foundation, web description and photo. The collect and concern icons send the same kind of
 * signed request, tagged 3 and 2. The shared response listener routes each reply by tag to the
 * matching parser, which flips the isCollect or isConcern flag and its icon. On the first failed
 * request, the server prefix stored under "url_flag" is switched between two constants and the
 * request is retried once.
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
import com.ixdabex.charity.activity.ShareActivity;
import com.ixdabex.charity.charit.bean.ProjectDonateDetailsVo;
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
 * Clicks on the header arrows, the collect and concern icons and the donate button arrive in
 * onClick; rows of the bottom list arrive in onItemClick by position.
 */
public class PublicSubDetailsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private Button wyjkBtn = null;
	private TextView title_tv, money_tv, donate_peoplesum_tv, fbwd_tv;
	private ImageView picture_iv, collect_iv, concern_iv, warm_end;
	private ProgressDialog dialog = null;
	private String id;
	private String categoryId;
	private String shareContent;
	private String shareTilte;
	private EditText shareMessage;
	private DisplayImageOptions options;
	/**
	 * Starts as an empty bean so that intentAc, onItemClick and the login dialog have an object to
	 * read before the detail response arrives; praseJson replaces it on success.
	 */
	private ProjectDonateDetailsVo vo = new ProjectDonateDetailsVo();
	private int screenWidth;

	/**
	 * Stays 0 until the first layout pass; the global layout listener sets it along with height,
	 * and both are passed to Tool.getShareImage in onItemClick.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Decides, together with mIsfromConnect, which two rows findViewById adds to the bottom list
	 * and which request row 1 sends in onItemClick.
	 */
	private boolean mIsfromCollect = false;// 是否从收藏界面进入
	private boolean mIsfromConnect = false;// 是否从关注界面进入

	private SharedPreferences preferences;// 登录信息SharedPreferences
	/**
	 * Holds the collected state last confirmed by the server; onClick sends actionType "1" when it
	 * is true and "0" when it is false, and only a successful praseShoucang or praseJson changes
	 * it.
	 */
	private boolean isCollect; // 项目是否收藏--0默认未收藏，1默认已收藏
	private boolean isConcern;// 项目是否关注--0默认未关注，1默认已经关注

	/**
	 * The "url_pre" entry in this file is the server prefix put in front of every endpoint; the
	 * error listener rewrites it, so the switch persists for later requests and later launches.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;

	/**
	 * 底部列表
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Share link taken from the detail response; showShare appends it to the share text and uses
	 * it as the title, site and target link when it is not empty.
	 */
	private String url = "";
	/**
	 * Project photo address from the detail response, used by showShare as the share image when
	 * not empty.
	 */
	private String httpurlString = "";

	/**
	 * Request parameters for the detail call only, since getGzGz and getShoucang build local maps;
	 * MyTask also posts this field map.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Defaults to "1" so the donate button stays active until a response reports "3"; praseJson
	 * resets empty statuses back to "1".
	 */
	private String projectstatus = "1";// 项目状态，"3"表示募捐结束

	// 网络请求异常处理
	private int flag_integer = 0;

	/**
	 * Created lazily by getParams on first use and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	private WebView webViewContent;
	private Dialog isLoginDialog;
	private Button warm_login;
	private Button warm_jump;

	// 分享内容最多输入140个字
	TextWatcher mTextWatcher = new TextWatcher() {
		private int editEnd;
		private int editStart;
		private CharSequence temp;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Keeps the sequence seen before the edit so that afterTextChanged can test its length
			// against the 140-character cap.
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = shareMessage.getSelectionStart();
			editEnd = shareMessage.getSelectionEnd();
			if (temp.length() > 140) {
				Toast.makeText(PublicSubDetailsActivity.this, "输入的字数最多140个字！",
						Toast.LENGTH_SHORT).show();
				// Removes the range from one before the cursor to the selection end, which is the
				// character just typed; with the cursor at 141 this deletes the text between index
				// 140 and 141, then the text and cursor are put back into the field.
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
		setContentView(R.layout.activity_projectdonate_details);

		AppManager.getAppManager().addActivity(this);
		// 配置图片加载选项
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Read here because the layout listener in findViewById derives the image width from it.
		screenWidth = dm.widthPixels;
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		// One editor is kept so that the error listener can switch and commit the server prefix.
		urlEditor = urlPreferences.edit();
		findViewById();

		if (!ExistSDCard()) {
			Toast.makeText(getApplicationContext(), "SD卡不能用，只能进行文字分享",
					Toast.LENGTH_SHORT).show();
		}
		getData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		// 项目图片
		picture_iv = (ImageView) this.findViewById(R.id.picture_iv);
		picture_iv.setFocusable(true);
		picture_iv.setFocusableInTouchMode(true);
		picture_iv.requestFocus();
		// 项目收藏和关注
		collect_iv = (ImageView) this.findViewById(R.id.collect_iv);
		concern_iv = (ImageView) this.findViewById(R.id.concern_iv);
		collect_iv.setOnClickListener(this);
		concern_iv.setOnClickListener(this);

		// width is still 0 on the first call, so a one-shot listener sizes the image once the real
		// layout is known.
		if (width == 0) {
			ViewTreeObserver vto2 = picture_iv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed before resizing; setLayoutParams triggers another layout, which
					// would otherwise call this listener again.
					picture_iv.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// Example: on a 1080-pixel-wide screen, if Tool.dip2px returns 30, width is
					// 1050 and heights is 1050 / 1.333 = 787.5, which the int cast below turns
					// into 787.
					width = screenWidth - Tool.dip2px(PublicSubDetailsActivity.this, 10);
					// 图片宽高比 4:3
					double heights = width / ((double) 4 / 3);

					RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imagebtn_params.height = (int) heights;
					// Kept so that the share screen can request an image of the same 4:3 size.
					height = imagebtn_params.height;
					imagebtn_params.width = width;
					picture_iv.setLayoutParams(imagebtn_params);
				}
			});
		}

		// 项目标题
		title_tv = (TextView) this.findViewById(R.id.title_tv);
		// 项目金钱展示
		money_tv = (TextView) this.findViewById(R.id.money_tv);
		// 捐赠人数
		donate_peoplesum_tv = (TextView) this
				.findViewById(R.id.donate_peoplesum_tv);
		// 发布基金会
		fbwd_tv = (TextView) this.findViewById(R.id.fbwd_tv);

		webViewContent = (WebView) findViewById(R.id.webView);
		webViewContent.getSettings().setJavaScriptEnabled(true);// 是否启用js，根据页面需要设置
		webViewContent.getSettings().setBuiltInZoomControls(true);// 是否出现缩放工具
		webViewContent.getSettings().setSupportZoom(true);// 是否可缩放
		webViewContent.getSettings().setSaveFormData(false);// 是否保存表单数据
		webViewContent.setHorizontalScrollBarEnabled(false);

		categoryId = getIntent().getStringExtra("categoryId");
		webViewContent.setVerticalScrollBarEnabled(false);
		// 是否开启新窗口打开
		webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(
				true);
		webViewContent.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link tapped inside the description loads in this same web view; returning
				// true tells WebView the app has handled the navigation itself.
				webViewContent.loadUrl(url);
				return true;
			}
		});

		// 标题
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		top_title.setText(this.getResources().getString(R.string.mymore_detail));
		top_title.setText("项目详情");

		// 左上角箭头
		ImageView top_back = (ImageView) this.findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);

		// 右上角汉堡
		ImageView top_right = (ImageView) this.findViewById(R.id.top_right);
		// These extras decide the bottom list below; when both are true, the collect rows are
		// added because that branch is checked first.
		mIsfromCollect = getIntent().getBooleanExtra("fromMyCollect", false);
		mIsfromConnect = getIntent().getBooleanExtra("fromMyConnect", false);
		top_right.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.more_detailtitle_right_btn));
		top_right.setVisibility(View.VISIBLE);
		top_right.setOnClickListener(this);

		this.wyjkBtn = (Button) findViewById(R.id.wyjk_btn);
		this.wyjkBtn.setOnClickListener(this);

		// 项目列表底部
		if (mIsfromCollect) {
			// Row 0 is always share and row 1 the cancel action; onItemClick relies on these
			// positions.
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

	/*
	 * 获取数据
	 */
	private void getData(String url_pre) {
		// One progress dialog is reused across requests; the response handlers or the no-network
		// and final-error paths cancel it.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, this.getResources().getString(R.string.get_data_ing));
		// The project id is stored in a field that getGzGz, getShoucang and MyShareTask also read,
		// so those requests depend on getData having run first.
		id = getIntent().getStringExtra("id");
		map.put("projectId", id);
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// Without a logged-in user, a random UUID is created once and saved under "youkeid"; later
		// calls reuse it so that the same guest identity is sent every time.
		if (TextUtils.isEmpty(userid)) {
			// 未登录时使用游客UUID
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		// The signature is the MD5 of project id, then user id, then key; the attention and
		// collection requests put the user id first instead.
		String md5 = id + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		map.put("categoryid", categoryId);
		// 得到url
		String url = Tool.getUrl(url_pre + Contant.PRO_DETAIL, map);
		
		// Tag 1 makes the response listener parse the result with praseJson and then redraw the
		// donate button.
		postParameter(url, this, 1);

	}

	// 得到数据后解析
	private void praseJson(String json) {
		// When "success" is anything other than "true", the server message is shown, a placeholder
		// picture is set and the screen closes; a missing key throws JSONException, which is only
		// logged, leaving the views as they were.
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				vo = JsonUtils.getProjectDonateDetails(json);
				if (!TextUtils.isEmpty(vo.getProjectName())) {
					shareTilte = vo.getProjectName();
				}
				// An empty status falls back to "1", which keeps donating open.
				if (!TextUtils.isEmpty(vo.getProjectstatus())) {
					projectstatus = vo.getProjectstatus();
				} else {
					projectstatus = "1";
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
				// Values other than "1" or "0" leave the flag and the icon unchanged; the follow
				// check below works the same way.
				if (vo.getIsCollected().equals("1")) { // 已经收藏
					isCollect = true;
					collect_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.collect_select));
				} else if (vo.getIsCollected().equals("0")) { // 未收藏
					isCollect = false;
					collect_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.collect_default));
				}
				if (vo.getIsfollowed().equals("1")) { // 已经关注
					isConcern = true;
					concern_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.concern_select));
				} else if (vo.getIsfollowed().equals("0")) {// 未关注
					isConcern = false;
					concern_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.concern_default));
				}
				donate_peoplesum_tv
						.setText(vo.getProjectDonateNumber() + "次");
				fbwd_tv.setText(vo.getCharityName());
				// The long description is a web page loaded from a server-supplied address rather
				// than text.
				webViewContent.loadUrl(vo.getProjectinfourl());
				// The listener fades the photo in only the first time each address finishes
				// loading.
				imageLoader.displayImage(vo.getProjectPhoto(), picture_iv,
						options, animateFirstListener);
			} else {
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.collect_iv:
			// Collecting needs a stored user id; guests get the login dialog and nothing is sent.
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
					"userId"))) {
				// 收藏请求，收藏或是取消收藏
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, this.getResources().getString(
						R.string.get_data_ing));
				// Sends the current state, not the target: "1" while collected and "0" otherwise.
				// praseShoucang flips the flag only after the server reports success.
				if (isCollect == true) {
					getShoucang(urlPreferences.getString("url_pre", ""), "1");
				} else {
					getShoucang(urlPreferences.getString("url_pre", ""), "0");

				}
			} else {
				Tool.loginDialog(this);
				return;
			}
			break;
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			showShare();
			break;
		case R.id.concern_iv:
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
					"userId"))) {
				// 关注请求，关注或是取消关注
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, this.getResources().getString(
						R.string.get_data_ing));
				// Same pattern as collecting: "1" while followed and "0" otherwise, handled by
				// praseGz.
				if (isConcern == true) {
					getGzGz(urlPreferences.getString("url_pre", ""), "1");
				} else {
					getGzGz(urlPreferences.getString("url_pre", ""), "0");
				}
			} else {
				Tool.loginDialog(this);
				return;
			}
			break;
		case R.id.monery_layout:
			intent.setClass(this, DonateMoneryWapActivity.class);
			intent.putExtra("url", "http://www.donate-portal.example");
			enterActivity(intent);
			break;
		case R.id.wyjk_btn:
			// Status "3" marks an ended fundraiser; the button then does nothing.
			if (!projectstatus.equals("3")) {
				// 根据是否登录---判断跳转方法
				if (preferences.getBoolean("isLogining", false)) {
					System.out.println("用户已经登录,跳转");
					intentAc(PublicDonateActivity.class);
				} else {
					System.out.println("用户没有登录,弹出dialog");
					// The dialog offers three choices: log in, skip and donate as a guest, or
					// close.
					isLoginDialog = new MyDialog()
							.isLoginDialog(PublicSubDetailsActivity.this);
					isLoginDialog.show();
					warm_login = (Button) isLoginDialog
							.findViewById(R.id.warm_login);// 登陆
					warm_jump = (Button) isLoginDialog
							.findViewById(R.id.warm_cancle); // 跳过登录
					warm_end = (ImageView) isLoginDialog
							.findViewById(R.id.warm_end);// 关闭按钮
					
					// Logging in carries the project id, photo and name plus flag and from extras,
					// so the login screen receives the same project data as intentAc.
					warm_login.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							isLoginDialog.dismiss();
							
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(),
									LoginActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("flag", true);
							intent.putExtra("from", "project");
							intent.putExtra("id", vo.getProjectID());
							intent.putExtra("projectimage", vo.getProjectPhoto());
							intent.putExtra("projectname", vo.getProjectName());
							enterActivity(intent);
						}
					});
					// Skipping login opens the donate screen directly with the project extras.
					warm_jump.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							isLoginDialog.dismiss();
							intentAc(PublicDonateActivity.class);

						}
					});
					warm_end.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							isLoginDialog.dismiss();
						}
					});
				}
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 跳转并传递项目数据
	 */
	private void intentAc(@SuppressWarnings("rawtypes") Class cls) {
		// CLEAR_TOP is set, and the project id, photo and name are copied from vo; before the
		// detail response arrives these are the empty bean's values.
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", vo.getProjectID());
		intent.putExtra("projectimage", vo.getProjectPhoto());
		intent.putExtra("projectname", vo.getProjectName());
		enterActivity(intent);
	}

	/*
	 * 发送postParameter请求
	 */
	@SuppressWarnings("static-access")
	private void postParameter(String url, Context context, final int tag) {
		// Without a network, the dialog closes, a placeholder picture is shown and nothing is
		// queued, so the error listener's retry never runs.
		if (!(Tool.getNetworkState(context))) {
			Toast.makeText(getApplicationContext(),
					this.getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			picture_iv.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.moren));
		} else {
			getParams(url, context, tag);
		}
	}

	/*
	 * 发送请求，web请求
	 */
	private void getParams(String url, Context context, final int tag) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		// The POST carries no JSON body; all parameters travel in the query string built by
		// Tool.getUrl.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Tag 1 is the detail load, tag 2 the attention toggle and tag 3 the
						// collection toggle.
						if (tag == 1) {
							// 得到相应的项目数据
							praseJson(response.toString().replaceAll("&nbsp;",
									"  "));
							// Checked after praseJson because that call updates projectstatus.
							if (projectstatus.equals("3")) {
								wyjkBtn.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.donate_end));
								wyjkBtn.setText("募捐结束");
							} else {
								wyjkBtn.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.donate));
							}
						} else if (tag == 2) {
							praseGz(response.toString());
						} else if (tag == 3) {
							praseShoucang(response.toString());
						}
						// The dialog closes after every successful reply, whatever the tag.
						cancle(dialog, PublicSubDetailsActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("服务器挂掉了...");
							// 首次失败时切换备用服务器地址重试
							if (flag_integer == 0) {
								// The first failure flips the stored prefix from Contant.URL to
								// Contant.URL_ (or back) and repeats the same kind of request.
								// flag_integer is never reset, so any later failure in this
								// activity only shows the error toast.
								flag_integer += 1;
								if (urlPreferences.getString("url_pre", "")
										.equals(Contant.URL)) {
									urlEditor.putString("url_pre",
											Contant.URL_);
								} else {
									urlEditor.putString("url_pre",
											Contant.URL);
								}
								// commit writes synchronously, so the getString calls below
								// already see the new prefix.
								urlEditor.commit();
								if (tag == 2) {
									// The retries rebuild actionType from the current flags, which
									// have not changed since the failed call.
									getGzGz(urlPreferences.getString("url_pre", ""), isConcern ? "1" : "0");
								} else if (tag == 3) {
									getShoucang(urlPreferences.getString("url_pre", ""), isCollect ? "1" : "0");
								} else {
									getData(urlPreferences.getString("url_pre", ""));
								}
								
							} else {
								Toast.makeText(
										getApplicationContext(),
										PublicSubDetailsActivity.this
												.getResources()
												.getString(
														R.string.VOLLORY_FAULT),
										Toast.LENGTH_SHORT).show();
								cancle(dialog);
							}

					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the share row; the image path is derived from the measured width and
		// height, which are still 0 if layout has not finished.
		if (position == 0) {
			// 分享
			Intent intent = new Intent();
			intent.setClass(this, ShareActivity.class);
			intent.putExtra("title", vo.getProjectName());
			intent.putExtra("content", vo.getProjectReturns());
			intent.putExtra("imgPath",
					Tool.getShareImage(width, height, vo.getProjectPhoto()));
			if (!TextUtils.isEmpty(vo.getProjectPhoto())) {
				intent.putExtra("imghttp", vo.getProjectPhoto());
			}
			intent.putExtra("url", vo.getShareurl());
			enterActivity(intent);
		} else {
			// 其他(取消收藏或是取消关注)
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
					"userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, this.getResources().getString(
						R.string.get_data_ing));
				// Row 1 always sends actionType "1", the value used when the item is currently
				// followed or collected.
				if (mIsfromConnect) {

					getGzGz(urlPreferences.getString("url_pre", ""), "1");

				} else if (mIsfromCollect) {

					getShoucang(urlPreferences.getString("url_pre", ""), "1");

				}
			} else {
				Tool.loginDialog(this);
				return;
			}
		}
	}

	/** ---关注请求---------------------------------------------------------- */
	private void getGzGz(String url_pre, String type) {
		// Uses a local map, so the field map keeps only the detail parameters.
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			// 未登录时使用游客UUID
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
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
		// operatetype "0" marks an attention request; getShoucang sends "1" to a different
		// endpoint.
		map.put("operatetype", "0");
		map.put("operateobj", "0");
		// The signature is the MD5 of user id, then project id, then key.
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		String url = Tool.getUrl(url_pre + Contant.ATTENTION, map);
		// Tag 2 routes the reply to praseGz.
		postParameter(url, this, 2);
	}

	private void praseGz(String json) {
		// On success, the local flag is inverted regardless of the actionType that was sent, and
		// the icon and toast follow the new state; on failure, only the server message is shown.
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isConcern) {

					Toast.makeText(getApplicationContext(), "取消关注",
							Toast.LENGTH_SHORT).show();
					isConcern = false;
					concern_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.concern_default));
				} else {
					Toast.makeText(getApplicationContext(), "关注成功",
							Toast.LENGTH_SHORT).show();
					isConcern = true;
					concern_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.concern_select));

				}
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** ---收藏请求---------------------------------------------------------- */
	private void getShoucang(String url_pre, String type) {
		// Builds the same request as getGzGz, except for operatetype "1", the COLLECTION endpoint
		// and tag 3.
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			// 未登录时使用游客UUID
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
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
		map.put("operatetype", "1");
		map.put("operateobj", "0");
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		String url = Tool.getUrl(url_pre + Contant.COLLECTION, map);
		postParameter(url, this, 3);
	}

	private void praseShoucang(String json) {
		// Mirrors praseGz for the collected flag and its icon.
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {

				if (isCollect) {
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					isCollect = false;
					collect_iv.setBackgroundDrawable(this.getResources()
							.getDrawable(R.drawable.collect_default));
				} else {
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					isCollect = true;
					collect_iv.setBackgroundDrawable(this.getResources()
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

	/**
	 * Remembers every address already shown, in a synchronized list, for the life of this
	 * activity, so each photo fades in over 500 ms only once.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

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
	 * Posts the field map on a worker thread through HttpUtils and handles the result by tag in
	 * the same way as the Volley listener.
	 */
	class MyTask extends AsyncTask<String, Void, String> {
		private int tag;

		public MyTask(int tag) {
			this.tag = tag;
		}

		@Override
		protected String doInBackground(String... params) {
			// A malformed address leaves the result as an empty string; praseJson then fails to
			// parse it and only logs the JSONException.
			String data = "";
			try {
				URL url = new URL(params[0]);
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
			if (tag == 1) {
				praseJson(result.replaceAll("&nbsp;", "  "));
				if (projectstatus.equals("3")) {
					wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.donate_end));
					wyjkBtn.setText("募捐结束");
				} else {
					wyjkBtn.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.donate));
				}
			} else if (tag == 2) {
				praseGz(result);
			} else if (tag == 3) {
				praseShoucang(result);
			}
			cancle(dialog, PublicSubDetailsActivity.this);
		}
	}

	/**
	 * 分享
	 * */
	private void showShare() {
		// Fallback link used when the detail response supplied no share link.
		String hpjyString = "http://www.charity-site.example";
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		String donate_appname = "分享自【公益宝】 ";// 标题
		String donate_content = shareContent == null ? "" : shareContent;// 内容
		// The title is a fixed prefix followed by the project name, or just the prefix when the
		// name is still null.
		donate_appname = donate_appname + (shareTilte == null ? "" : shareTilte);
		// The text is the share content, a newline and the share link; with no link the text ends
		// in the newline.
		donate_content = donate_content + "\n" + url;

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));

		// Titles longer than 127 characters are cut; a 150-character title keeps its first 127.
		donate_appname = donate_appname.length() > 127 ? donate_appname
				.substring(0, 127) : donate_appname;
		oks.setTitle(donate_appname);
		// text是分享文本
		oks.setText(donate_content);
		// 图片地址
		if (!TextUtils.isEmpty(httpurlString)) {
			oks.setImageUrl(httpurlString);
		}
		// titleUrl是标题的网络链接
		if (TextUtils.isEmpty(url)) {
			// An empty share link falls back to the site link for all three links; the site URL is
			// set again to the fallback after the comment, whichever branch ran.
			oks.setTitleUrl(hpjyString);
			oks.setSiteUrl(hpjyString);
			oks.setUrl(hpjyString);
		} else {
			oks.setTitleUrl(url);
			oks.setSiteUrl(url);
			oks.setUrl(url);
		}
		// The share-count request starts when the panel opens, before the user picks a target or
		// completes the share.
		new MyShareTask(url).execute(Contant.SHARESTATIC_URL);
		// 评论留言
		if (donate_content.length() > 499) {
			// The comment is capped at 499 characters.
			oks.setComment(donate_content.substring(0, 499));
		} else {
			oks.setComment(donate_content);
		}

		// 网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(hpjyString);
		// 去除列表栏
		oks.setSilent(true);
		// 启动分享GUI
		oks.show(this);
	}

	// 获取手机的唯一标识码
	private String getMyUUID() {
		// String concatenation turns whatever Tool.getIMEI returns, including null, into a String.
		return "" + Tool.getIMEI(this);
	}

	// 获取程序版本名称
	private String getAppVersionName(Context context) {
		// Returns "" when the version name is empty or the package lookup throws.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(Contant.PACKAGE_NAME, 0);
			versionName = pi.versionName;
			if (TextUtils.isEmpty(versionName)) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	// 分享统计;（项目才有）
	private class MyShareTask extends AsyncTask<String, Void, String> {
		String shareUrl;

		public MyShareTask(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			// Repeats the guest-id logic of getData so that the count uses the same persisted
			// identity.
			Map<String, String> map = new HashMap<String, String>();
			String userid = Tool.getStringShared(getApplicationContext(),
					"userId");
			if (TextUtils.isEmpty(userid)) {
				// 未登录时使用游客UUID
				String youkeid = Tool.getStringShared(getApplicationContext(),
						"youkeid");
				if (youkeid.length() == 0) {
					userid = "" + UUID.randomUUID();
					Tool.setStringShared(getApplicationContext(), "youkeid",
							userid);
				} else {
					userid = youkeid;
				}
			}
			map.put("userid", userid);
			map.put("charityId", Contant.organizationId);
			// The signature here is the MD5 of organization id, then user id, then key.
			String md5 = Contant.organizationId + userid + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			map.put("md5", md5);
			map.put("appType", "0");
			map.put("phoneId", getMyUUID());
			map.put("appVersion",
					getAppVersionName(getApplicationContext()));
			map.put("shareType", "1");
			// Uses the project id that getData stored.
			map.put("shareId", id);
			map.put("shareUrl", shareUrl);
			try {
				URL url = new URL(params[0]);
				String data = HttpUtils.get()
						.submitPostData(url, map, "utf-8");
				System.out.println("项目分享数量统计---" + data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
