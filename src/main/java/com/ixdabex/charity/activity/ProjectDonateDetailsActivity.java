/*
 * Shows one donation project's details and lets the user follow, collect, share or donate to it.
 * onCreate builds image options, measures the screen, wires the views, then getData sends a signed
 * detail request. Every request goes through postParameter and getParams, whose Volley listener
 * passes the JSON on by tag: 1 to praseJson, 2 to praseGz, 3 to praseShoucang. The parsers fill
 * the shared fields (vo, isCollect, isConcern, projectstatus and the share title, text, image and
 * link), which the click handlers and showShare then read. On a failed request the stored domain
 * prefix in the "url_flag" preferences is switched once and detail loads are retried.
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
 * Views call setOnClickListener(this), so the class also acts as a View.OnClickListener and
 * onClick handles every tap. onItemClick serves the share/cancel menu.
 */
public class ProjectDonateDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private TextView title_tv; //项目名称
	private TextView money_tv; //已募集的钱
	private TextView donate_peoplesum_tv; //多少人捐助
	private ImageView collect_iv; //收藏
	private ImageView concern_iv; //关注
	private TextView fbwd_tv; //发布者单位
	private ImageView picture_iv; //项目主图片
	private WebView webViewContent;
	private Button wyjkBtn = null;
	private ProgressDialog dialog = null;
	/**
	 * Holds the default-constructed object until praseJson replaces it with the parsed detail
	 * response. intentAc, onItemClick and the login dialog read their extras from it.
	 */
	private ProjectDonateDetailsVo vo = new ProjectDonateDetailsVo(); //项目详情实体类
	/**
	 * Stays 0 until the first layout pass, when the global-layout listener in findViewById sets
	 * both sizes. onItemClick passes them to Tool.getShareImage.
	 */
	private int width = 0;
	private int height = 0;
	private String id; //传递过来的id
	private boolean mIsfromCollect = false;
	private boolean mIsfromConnect = false;
	/**
	 * Menu entries built in findViewById. It gets two entries, share and a cancel item, only when
	 * the caller passed fromMyCollect or fromMyConnect; otherwise it stays empty.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Share link set by praseJson only when the response has one. showShare falls back to a fixed
	 * address while it is empty.
	 */
	private String url = "";
	private String shareTilte;
	private String shareContent;
	private EditText shareMessage;
	private String httpurlString = ""; // 分享的项目主图片http格式
	/**
	 * Parameters for the detail request. It is a field, so a retry from the error listener
	 * overwrites the same keys rather than adding new ones.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private boolean isCollect; //判断是否收藏
	private boolean isConcern; //是否关注
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options; //图片相关配置
	private int screenWidth; //屏幕像素宽
	/**
	 * Compared against "3" in onClick and after parsing. Any other value, including the "1"
	 * default, counts as still open.
	 */
	private String projectstatus = "1"; //项目结束状态 3已经结束
	private Dialog isLoginDialog;
	private Button warm_login;
	private Button warm_jump;
	private ImageView warm_end;
	private SharedPreferences preferences;
	private String categoryId;
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Counts failed requests of every tag and is never reset. Only the first failure switches the
	 * domain, and the count limits detail retries.
	 */
	private int flag_integer = 0;
	/**
	 * Created lazily on the first request and reused after that; onDestroy stops it.
	 */
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_projectdonate_details);
		//将当前的Activity加入到AppManager中
		AppManager.getAppManager().addActivity(this);
		// 初始化ImageLoader配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.moren)
				.showImageForEmptyUri(R.drawable.moren)
				.showImageOnFail(R.drawable.moren).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		//获取手机屏幕像素
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel width of the display, used by the layout listener to size the main image.
		screenWidth = dm.widthPixels;
		//读取preferences
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		//读取域名
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
        // Kept so the error listener can write the alternate domain prefix without building a new
        // editor.
        urlEditor = urlPreferences.edit();
		// Must run before getData, because getData sends categoryId, which is read from the intent
		// here, and praseJson writes into the views found here.
		findViewById();
		// A missing SD card only produces a toast; loading continues.
		if (!ExistSDCard()) {
			//sd卡不能用
			Toast.makeText(getApplicationContext(),
					"SD卡不能用，只能进行文字分享", Toast.LENGTH_SHORT)
					.show();
		}
		//调用获取数据接口
		getData(urlPreferences.getString("url_pre", ""));
	}
	
	//实例化控件
	@Override
	protected void findViewById() {
		super.findViewById();
		picture_iv = (ImageView) findViewById(R.id.picture_iv);
		//对控件设置焦点
		picture_iv.setFocusable(true); //需要设面焦点的View，首先需要设布为可获得焦点
		picture_iv.setFocusableInTouchMode(true); //在触摸模式下要获得焦点
		picture_iv.requestFocus();
		collect_iv = (ImageView) findViewById(R.id.collect_iv);
		concern_iv = (ImageView) findViewById(R.id.concern_iv);
		collect_iv.setOnClickListener(this);
		concern_iv.setOnClickListener(this);
		// Always true on the first call, so the listener is registered once per creation.
		if (width == 0) {
			ViewTreeObserver vto2 = picture_iv.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removes itself first, so the resize runs only on the first layout pass and
					// setLayoutParams does not trigger it again.
					picture_iv.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					// Screen width minus 10 dp as converted by Tool.dip2px. If that conversion
					// gives 30 on a 1080-pixel screen, width is 1050.
					width = screenWidth
							- Tool.dip2px(ProjectDonateDetailsActivity.this, 10.0F);
			    	// Dividing by 4/3 gives a 4:3 box: 1050 / 1.333… = 787.5, which the cast below
			    	// truncates to 787.
			    	double heights = width / (4.0 / 3.0);
					RelativeLayout.LayoutParams imagebtn_params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imagebtn_params.height = (int) heights;
					// Saved so the share path can request an image of the same size.
					height = imagebtn_params.height;
					imagebtn_params.width = width;
					picture_iv
							.setLayoutParams(imagebtn_params);
				}
			});
	 	}
		//项目标题
		title_tv = (TextView) findViewById(R.id.title_tv);
		//已经募集到的钱
		money_tv = (TextView) findViewById(R.id.money_tv);
		//多少人捐过款
		donate_peoplesum_tv = (TextView) findViewById(R.id.donate_peoplesum_tv);
		//项目来源
		fbwd_tv = (TextView) findViewById(R.id.fbwd_tv);
		//项目描述
		webViewContent = (WebView) findViewById(R.id.webView);
		webViewContent.getSettings().setJavaScriptEnabled(true); //启用JavaScript
		webViewContent.getSettings().setBuiltInZoomControls(true); //设置可以使用缩放
		webViewContent.getSettings().setSupportZoom(true);			//支持缩放
		webViewContent.getSettings().setSaveFormData(false);		//不保存表单数据
		webViewContent.setHorizontalScrollBarEnabled(false);
		categoryId = getIntent().getStringExtra("categoryId");
		webViewContent.setVerticalScrollBarEnabled(false); //不显示滚动条
		webViewContent.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //允许JS自动打开窗口
		webViewContent.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//设置改变之后打开的网页也用我的打开，不用浏览器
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
		// These two caller flags decide which cancel item the menu gets and which request
		// onItemClick sends.
		mIsfromCollect = getIntent().
				getBooleanExtra("fromMyCollect", false);
		mIsfromConnect = getIntent().
				getBooleanExtra("fromMyConnect", false);
		topRight.setBackgroundDrawable(
				getResources().
				getDrawable(R.drawable.more_detailtitle_right_btn));
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(this);
		wyjkBtn = (Button) findViewById(R.id.wyjk_btn);
		wyjkBtn.setOnClickListener(this);
		if (mIsfromCollect) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "分享");
			list.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "取消收藏");
			list.add(map1);
		}else if (mIsfromConnect) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("name", "分享");
			list.add(map);
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "取消关注");
			list.add(map1);
		}
	}
	
	//获取数据
	private void getData(String url_pre){
		// One ProgressDialog is shared by every request; the response and error paths close it
		// through cancle.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		// The project id is also used as operateId by the follow and collect requests and as
		// shareId by the share statistics task.
		id = getIntent().getStringExtra("id");
		map.put("projectId", id);
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// Without a logged-in userId, a guest id is used: the stored youkeid if present, otherwise
		// a random UUID that is saved so later requests reuse it. getGzGz, getShoucang and
		// MyShareTask repeat this fallback.
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		// The signature is the MD5 of project id, then user id, then Contant.MD5KEY. The follow
		// and collect requests put the user id first instead.
		String md5 =  id + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		map.put("categoryid",categoryId);
		// Tag 1 routes the response to praseJson and also makes failures eligible for the retry in
		// the error listener.
		postParameter(Tool.getUrl(url_pre + Contant.PRO_DETAIL, map), this, 1);
		System.out.println("==" + Tool.getUrl(url_pre + Contant.PRO_DETAIL, map));
	}
	
	//解析数据
	private void praseJson(String json){
		// A JSONException is only printed; the caller still closes the dialog afterwards.
		try {
			JSONObject jsonA = new JSONObject(json);
			// Android's JSONObject.getString turns a boolean true into "true", so both a string
			// and a boolean flag pass this check.
			if (jsonA.getString("success").equals("true")) {
				vo = JsonUtils.getProjectDonateDetails(json);
				//项目名称
				if (!TextUtils.isEmpty(vo.getProjectName())) {
					// Each share field is overwritten only when the response value is non-empty,
					// so earlier values remain otherwise.
					shareTilte = vo.getProjectName();
				}
				//项目进行状态
				if (!TextUtils.isEmpty(vo.getProjectstatus())) {
					// An empty status resets to "1", so a project is shown as open unless the
					// server explicitly sends "3".
					projectstatus = vo.getProjectstatus();
				}else {
					projectstatus = "1";
				}
				//分享内容
				if (!TextUtils.isEmpty(vo.getSharecontent())) {
					shareContent = vo.getSharecontent();
					String donatenumString = vo.getProjectID();
					if (donatenumString.equals("")) {
						donatenumString = "null";
					}
				}
				//分享图片
				if (!TextUtils.isEmpty(vo.getProjectPhoto())) {
					httpurlString = vo.getProjectPhoto();
				}
				//分享链接
				if (!TextUtils.isEmpty(vo.getShareurl())) {
					url = vo.getShareurl();
				}
				title_tv.setText(vo.getProjectName());
				money_tv.setText(vo.getProjectDonateAmount() + "元");
				// Only "1" and "0" are recognised; any other value leaves isCollect and the icon
				// as they were. The follow flag below works the same way.
				if (vo.getIsCollected().equals("1")) {
					isCollect = true;
					collect_iv
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.collect_select));
				} else if (vo.getIsCollected().equals("0")) {
					isCollect = false;
					collect_iv
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.collect_default));
				}
				if (vo.getIsfollowed().equals("1")) {
					isConcern = true;
					concern_iv
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.concern_select));
				} else if (vo.getIsfollowed().equals("0")) {
					isConcern = false;
					concern_iv
							.setBackgroundDrawable(getResources().getDrawable(
									R.drawable.concern_default));
				}
				donate_peoplesum_tv.setText(vo.getProjectDonateNumber() + "次");
				fbwd_tv.setText(vo.getCharityName());
				// The project description is a page loaded from the URL in the response rather
				// than text placed in a view.
				webViewContent.loadUrl(vo.getProjectinfourl());
				//图片加载
				imageLoader.displayImage(vo.getProjectPhoto(), picture_iv, options, animateFirstListener);
			}else {
				// On a failed response the server message is shown and the screen closes.
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				picture_iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.moren));
				exitActivity();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the monery_layout case uses this intent.
		Intent intent = new Intent();
		switch (v.getId()) {
		//回退
		case R.id.top_back:
			exitActivity();
			break;
			//右上角
		case R.id.top_right:
			showShare();
			break;
			//收藏
		case R.id.collect_iv:
			// Collecting requires a stored userId; guests get the login dialog. The current
			// isCollect value picks the action: "1" removes the item, "0" adds it.
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				if (isCollect) {
					getShoucang(urlPreferences.getString("url_pre", ""),"1"); //取消收藏
				}else {
					getShoucang(urlPreferences.getString("url_pre", ""),"0"); //收藏
				}
			}else {
				Tool.loginDialog(this);
			}
			break;
			//关注
		case R.id.concern_iv:
			// Same rule as collecting: "1" unfollows and "0" follows, based on isConcern.
			if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				if (isConcern) {
					getGzGz(urlPreferences.getString("url_pre", ""),"1"); //取消关注
				}else {
					getGzGz(urlPreferences.getString("url_pre", ""),"0"); //关注
				}
			}else {
				Tool.loginDialog(this);
			}
			break;
		case R.id.monery_layout:
			intent.setClass(ProjectDonateDetailsActivity.this,
					DonateMoneryWapActivity.class);
			intent.putExtra("url", "http://www.portal.example");
			enterActivity(intent);
			break;
			//我要捐款
		case R.id.wyjk_btn:
			// Taps on an ended project ("3") do nothing.
			if (!projectstatus.equals("3")) { // 结束状态为未结束才能触发下面事件
				// Login here is checked with the isLogining flag in "preferences", not with the
				// userId that the collect and follow cases check.
				if (!preferences.getBoolean("isLogining", false)) {
					// 如果没有登录,弹获告知是否登录
					System.out.println("用户没有登录,弹出dialog");
					isLoginDialog = new MyDialog().isLoginDialog(this);
					isLoginDialog.show();
					warm_login = (Button) isLoginDialog.findViewById(R.id.warm_login);
					warm_jump = (Button) isLoginDialog.findViewById(R.id.warm_cancle);
					warm_end = (ImageView) isLoginDialog.findViewById(R.id.warm_end);
					warm_login.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							isLoginDialog.dismiss();
							Intent intent=new Intent();
							intent.setClass(getApplicationContext(), LoginActivity.class);
							// The login screen receives the project's id, image, name and charity
							// id together with from=project.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("flag", true);
							intent.putExtra("from", "project");
							intent.putExtra("id", vo.getProjectID());
							intent.putExtra("projectimage", vo.getProjectPhoto());
							intent.putExtra("projectname", vo.getProjectName());
							intent.putExtra("charityID", vo.getCharityID());
							enterActivity(intent);
						}
					});
					warm_jump.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isLoginDialog.dismiss();
							// Skipping login goes straight to the donation screen with the same
							// project extras.
							intentAc(MyDonateActivity.class);
						}
					});
					warm_end.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isLoginDialog.dismiss();
						}
					});
				}else {
					System.out.println("用户已经登录,跳转");
					intentAc(MyDonateActivity.class);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens cls with CLEAR_TOP and the project id, image, name and charityID taken from vo.
	 */
	private void intentAc(Class<?> cls){
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls
				);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("id", vo.getProjectID());
		intent.putExtra("projectimage", vo.getProjectPhoto());
		intent.putExtra("projectname", vo.getProjectName());
		intent.putExtra("charityID", vo.getCharityID());
		enterActivity(intent);
	}
	
	/**
	 * With no network, a toast is shown, the dialog closed and the default image set; nothing is
	 * queued, so no listener runs.
	 */
	private void postParameter(String url, Context context,int tag) {
		// 获取数据之前 先判断是否有网络连接
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			// 关闭加载框（ProgressDialog）
			cancle(dialog, ProjectDonateDetailsActivity.this);
			picture_iv.setBackgroundDrawable(getResources().
					getDrawable(R.drawable.moren));
		} else {
			getParams(url, context, tag);
		}
	}

	private void getParams(String url, Context context,int tag) {
		// 1.创建一个请求队列
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context); // 参数是上下文
		}

		// 2.创建一个请求
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The tag given by the caller picks the parser: 1 details, 2 follow, 3
						// collect.
						if (tag == 1) {
							// Every "&nbsp;" in the whole JSON text becomes two spaces before
							// parsing, so the HTML entity never reaches the views.
							praseJson(response.toString()
									.replaceAll("&nbsp;", "  "));
							 // Runs after praseJson, so it sees the status from this response and
							 // switches the donate button to its ended look for "3".
							 if (projectstatus.equals("3")) {
								 wyjkBtn.setBackgroundDrawable(
											getResources().getDrawable(R.drawable.donate_end));
									wyjkBtn.setText("募捐结束");
							 }else {
								 wyjkBtn.setBackgroundDrawable(
											getResources().getDrawable(R.drawable.donate));
							 }
						} else if (tag == 2) {
							praseGz(response.toString());
						} else if (tag == 3) {
							praseShoucang(response.toString());
						}
						// Closes the dialog after any tag, including when parsing threw.
						cancle(dialog, ProjectDonateDetailsActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("服务器挂掉了...");
						// 第一次失败时切换备用域名
						flag_integer ++;
						if (flag_integer == 1) {
							// Swaps between Contant.URL and Contant.URL_. Any other stored value,
							// including an empty one, becomes Contant.URL.
							if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							}else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							// commit writes the prefix synchronously, so the retry below and later
							// reads already see the new domain.
							urlEditor.commit();
						}
						// Only detail requests are retried; follow and collect failures go
						// straight to the toast.
						if (tag == 1 && (flag_integer==0||flag_integer==1||flag_integer==2)) {
							getData(urlPreferences.getString("url_pre", ""));
						}else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();

							// 关闭加载框（ProgressDialog）
							cancle(dialog);
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Takes this activity out of AppManager's records.
		AppManager.getAppManager().finishActivity(this);
		if (requestQueue != null) {
			// Stops the queue's dispatchers so no further queued requests are sent after the
			// screen is gone.
			requestQueue.stop();
		}
		// Exceptions from dismiss are caught and printed so destruction continues.
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fades each image in only the first time its URI is shown through this listener; later
	 * displays appear at once.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * A synchronized list, so reads and adds of the shared record are serialized when
		 * callbacks come from different threads.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so there is nothing to animate or record.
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
	 * Caps shareMessage at 140 characters. The sequence captured before each change has its length
	 * checked afterwards.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = shareMessage.getSelectionStart();
			editEnd = shareMessage.getSelectionEnd();
			if (temp.length() > 140) {
				Toast.makeText(ProjectDonateDetailsActivity.this,
						"输入的字数最多140个字！", Toast.LENGTH_SHORT).show();
				// Removes the character just before the cursor. With 141 characters and the cursor
				// at 141, delete(140, 141) leaves 140.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				shareMessage.setText(s);
				shareMessage.setSelection(tempSelection);
			}
		}
	};

	/**
	 * Item 0 opens the share screen. Any other item sends a cancel ("1"): unfollow when opened
	 * from the follow list, otherwise uncollect when opened from the collect list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		if (position == 0) {
			Intent intent = new Intent();
			intent.setClass(ProjectDonateDetailsActivity.this,
					ShareActivity.class);
			intent.putExtra("title", vo.getProjectName());
			intent.putExtra("content", vo.getProjectReturns());
			// width and height are the sizes measured by the layout listener, so they are 0 if
			// that pass has not run yet.
			intent.putExtra("imgPath", Tool.getShareImage(width, height, vo.getProjectPhoto()));
			// imghttp is added only when the project has a photo URL.
			if (!TextUtils.isEmpty(vo.getProjectPhoto())) {
				intent.putExtra("imghttp", vo.getProjectPhoto());
			}
			intent.putExtra("url", vo.getShareurl());
			enterActivity(intent);
		} else {
			// Cancelling needs a stored userId; without one the login dialog appears and nothing
			// is sent.
			if (!TextUtils.isEmpty(Tool.
					getStringShared(getApplicationContext(), "userId"))) {
				if (dialog == null) {
					dialog = new ProgressDialog(
							ProjectDonateDetailsActivity.this);
				}
				show(dialog, this, getResources().getString(R.string.get_data_ing));
				if (mIsfromConnect) {
					getGzGz(urlPreferences.getString("url_pre", ""),
							"1");
				}else {
					if (mIsfromCollect) {
						getShoucang(urlPreferences.getString("url_pre", ""),
								"1");
					}
				}
			} else {
				Tool.loginDialog(this);
			}
		}
	}
	
	//关注/取消关注
	private void getGzGz(String url_pre,String type) {
		// A local map, so follow parameters never mix with the detail parameters kept in the
		// field.
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		map.put("operateId", id);
		map.put("actionType", type);
		// operatetype "0" marks a follow; getShoucang sends "1" for a collect. Both send
		// operateobj "0".
		map.put("operatetype", "0");
		map.put("operateobj", "0");
		// Signed as MD5 of user id, then project id, then the key.
		String md5 = userid + id + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// Tag 2 routes the reply to praseGz.
		postParameter(Tool.getUrl(url_pre + Contant.ATTENTION, map), this, 2);
	}
	
	
	//解析关注
	private void praseGz(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			// A failed reply shows its message and leaves isConcern and the icon as they were.
			if (jsonA.getString("success").equals("true")) {
				if (isConcern) {
					Toast.makeText(getApplicationContext(), "取消关注", Toast.LENGTH_SHORT).show();
					isConcern = false;
					concern_iv.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.concern_default));
				}else {
					Toast.makeText(getApplicationContext(), "关注成功", Toast.LENGTH_SHORT).show();
					isConcern = true;
					concern_iv.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.concern_select));
				}
			}else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//收藏/取消收藏
	private void getShoucang(String url_pre,String type) {
		// Same fields and signature as getGzGz, differing only in operatetype and endpoint.
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else {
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
		// Tag 3 routes the reply to praseShoucang.
		postParameter(Tool.getUrl(url_pre + Contant.COLLECTION, map), this, 3);
		System.out.println("收藏==" + Tool.getUrl(url_pre + Contant.COLLECTION, map));
	}
	
	//解析收藏
	private void praseShoucang(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				if (isCollect) {
					Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
					isCollect = false;
					collect_iv.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.collect_default));
				}else {
					Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
					isCollect = true;
					collect_iv.setBackgroundDrawable(
							getResources().getDrawable(R.drawable.collect_select));
				}
			}else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//开始分享
	private void showShare() {
		// Fallback link used whenever the project has no share URL.
		String hpjyString = "http://www.foundation.example";
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		String titleString = "分享自【公益宝】 " + shareTilte;
		String textString = shareContent + "\n" + url;
	
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// Titles longer than 127 characters are cut: a 130-character title keeps its first 127.
		if (titleString.length() > 127) {
			oks.setTitle(titleString.substring(0, 127));
		} else {
			oks.setTitle(titleString);
		}
		oks.setText(textString);
		
		//微信分享的图片使用uri，本地分享图片使用filePath，网络分享使用ImageURL
		if (!TextUtils.isEmpty(httpurlString)) {
			oks.setImageUrl(httpurlString);
		} 
	
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		if (TextUtils.isEmpty(url)) {
			oks.setTitleUrl(hpjyString);
			oks.setSiteUrl(hpjyString);
			oks.setUrl(hpjyString);
		} else {
			oks.setTitleUrl(url);
			oks.setSiteUrl(url);
			oks.setUrl(url);
		}
		// The statistics report starts as soon as the panel is prepared, before oks.show, whether
		// or not the user completes the share.
		new  MyShareTask(url).execute(Contant.SHARESTATIC_URL);
		// comment是我对这条分享的评论，仅在人人网使用
		if (textString.length() > 499) {
			oks.setComment(textString.substring(0, 499));
		} else {
			oks.setComment(textString);
		}
		oks.setSite(getString(R.string.app_name));
		// This later call sets the site URL to the fixed address in both branches above.
		oks.setSiteUrl(hpjyString);
		oks.setSilent(true);

		oks.show(this);
	}
	
	/**
	 * Concatenating with "" turns whatever Tool.getIMEI returns into a String.
	 */
	private String getMyUUID() {
		return "" + Tool.getIMEI(this);
	}
	
	// 得到应用程序版本名称
	private String getAppVersionName(Context context) {
		String versionName = "";
		try {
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
	
	// 上报项目分享统计
	private class MyShareTask extends AsyncTask<String, Void, String> {
		String shareUrl;

		public MyShareTask(String shareUrl) {
			this.shareUrl = shareUrl;
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> shareMap = new HashMap<String, String>();
			String userid = Tool.getStringShared(
					getApplicationContext(), "userId");
			if (TextUtils.isEmpty(userid)) {
				String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
				if (youkeid.length() == 0) {
					userid = "" + UUID.randomUUID();
					Tool.setStringShared(getApplicationContext(), "youkeid", userid);
				}else {
					userid = youkeid;
				}
			}
			shareMap.put("userid", userid);
			shareMap.put("charityId", Contant.organizationId);
			// Signed as MD5 of organization id, then user id, then the key.
			String md5 = Contant.organizationId + userid + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			shareMap.put("md5", md5);
			shareMap.put("appType", "0");
			shareMap.put("phoneId", getMyUUID());
			shareMap.put("appVersion", getAppVersionName(getApplicationContext()));
			shareMap.put("shareType", "1");
			// The project id from the intent identifies what was shared; the share URL is the one
			// captured when the task was built.
			shareMap.put("shareId", id);
			shareMap.put("shareUrl", shareUrl);
			URL url;
			try {
				// params[0] is Contant.SHARESTATIC_URL, passed in by showShare. Only a malformed
				// URL is caught here.
				url = new URL(params[0]);
				String data = HttpUtils.get().submitPostData(url, shareMap, "utf-8");
				System.out.println("项目分享数量统计---" + data);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
