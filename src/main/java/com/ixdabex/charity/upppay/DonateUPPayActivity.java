/*
 * Collects a donation for the project named in the launching intent: the amount, the donor's name
 * and phone, and whether to give anonymously. It sends these to the server and opens
 * UPPayWapActivity with the reply. The amount comes from four preset buttons or the free-entry
 * field, and both write donate_money, which donate() reads. onClick dispatches on view tags.
 * Donating needs a network and the com.unionpay.uppay package; if the package is absent, the user
 * is offered a download through UpLoadPlugService. The request base comes from the "url_flag"
 * preferences, and on the first Volley error it is swapped between Contant.URL and Contant.URL_
 * and the donation is resubmitted once.
 */
package com.ixdabex.charity.upppay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.service.UpLoadPlugService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 银联支付界面
 */
public class DonateUPPayActivity extends BaseActivity {

	private EditText peoplename_edt, photo_edt, donate_money_edt;// 捐赠人姓名、电话、金额
	private Button donateBtn, oneBtn, fivebtn, tenbtn, twentybtn;
	/**
	 * Array index equals the tag set on each button and indexes checks and unChecks, in the order
	 * 1, 5, 10, 20 yuan.
	 */
	private Button[] buttons;
	private SharedPreferences preferences;
	private LinearLayout juanzen_layout;// 捐金额布局
	private String userid = "";
	private InputMethodManager imm;
	private ProgressDialog dialog = null;
	private Map<String, String> map = new HashMap<String, String>();// 传给bean 的参数（获取图标-详情）
	/**
	 * Query parameters of the donation request; the map is reused, so each donate() call
	 * overwrites the same keys.
	 */
	private Map<String, String> donate_map = new HashMap<String, String>();
	/**
	 * Amount sent as "money"; stays "5" if the user touches neither the buttons nor the field.
	 */
	private String donate_money = "5";
	private int flag = 0;// 是否匿名捐款 匿名：1
	private TextView projectname;
	private ImageView projectImage;
	private CheckBox nimingcheck;// 是否匿名checkbox
	private MyReceiver myReceiver;
	/**
	 * Set only in some branches of donate(); in the others they keep their earlier values,
	 * starting empty.
	 */
	private String donatePeople = "", donateTel = "";
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private ImageView topBack;
	private int screenWidth;
	private int width;
	private SharedPreferences urlPreferences;
	private Editor urlEditor;
	private RequestQueue requestQueue;
	
	// 手机 银联支付地址
	private String mLoadUrl = "https://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";

	
	/**
	 * Highlighted backgrounds, parallel to buttons; unChecks holds the normal ones in the same
	 * order.
	 */
	private int[] checks = { R.drawable.one_yuan_check,
			R.drawable.five_yuan_check, R.drawable.ten_yuan_check,
			R.drawable.twenty_yuan_check };

	private int[] unChecks = { R.drawable.oneyuan, R.drawable.fiveyuan,
			R.drawable.tenyuan, R.drawable.twentyyuan };

	/**
	 * Counts retries after a failed donation request; once it is 1, a further error ends with a
	 * toast.
	 */
	private int flag_integer = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_upppay_money);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Needed before findViewById() runs, which sizes the project image from it.
		screenWidth = dm.widthPixels;
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren) // resource or drawable
		.showImageForEmptyUri(R.drawable.moren) // resource or drawable
		.showImageOnFail(R.drawable.moren) // resource or drawable
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.donate_wyjz));
		topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		// Holds "url_pre", the base address prefixed to every endpoint, with an empty default.
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
		// 获得数据
		if (Tool.getNetworkState(getApplicationContext())) {
			getDetailData(urlPreferences.getString("url_pre", ""));
		}
	}

	// 返回键直接关闭界面，其他按键不处理
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Local flag hides the anonymity field; returning true consumes only the back key.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		topBack.setOnClickListener(this);
		topBack.setTag(10);
		donateBtn = (Button) this.findViewById(R.id.donate_btn);
		donateBtn.setOnClickListener(this);
		donateBtn.setTag(11);
		TextView project_name_tv = (TextView) this
				.findViewById(R.id.projectTitle);
		project_name_tv.setText(getIntent().getStringExtra("projectname"));
		peoplename_edt = (EditText) this.findViewById(R.id.peoplename_edt);
		// The name is prefilled only when a userId is stored.
		if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
				"userId"))) {
			peoplename_edt.setText(Tool.getStringShared(getApplicationContext(),
					"userName"));
		}
		photo_edt = (EditText) this.findViewById(R.id.photo_edt);
		donate_money_edt = (EditText) this.findViewById(R.id.donate_money_edt);
		juanzen_layout = (LinearLayout) this.findViewById(R.id.jzlayout);
		donate_money_edt.setOnClickListener(this);
		donate_money_edt.setTag(12);
		donate_money_edt.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Normalises the typed amount, and each setText re-enters this watcher with the
				// corrected text. Example: "12.345" has its dot at index 2, and 6-1-2=3 exceeds 2,
				// so it is cut to "12.34".
				if (s.length() != 0) {
					// 输入的小数点后面有两位以上，不能再输入。
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							donate_money_edt.setText(s);
							donate_money_edt.setSelection(s.length());
							clearBtnCheck();
						}
					}
					// 第一个字符不能为小数点（自动追加”0.“）
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						donate_money_edt.setText(s);
						donate_money_edt.setSelection(2);
						clearBtnCheck();
					}
					// Example: "05" has "5" at index 1, not ".", so the text is reset to "0";
					// "0.5" is kept as is.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							donate_money_edt.setText(s.subSequence(0, 1));
							donate_money_edt.setSelection(1);
							clearBtnCheck();
						}
					} else {
						donate_money = donate_money_edt.getText().toString()
								.trim();
						clearBtnCheck();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs after every change, so donate_money always mirrors the field text,
				// including "" when the field is cleared.
				donate_money = donate_money_edt.getText().toString().trim();
			}
			
		});
		projectname = (TextView) this.findViewById(R.id.projectTitle);
		projectname.setText(getIntent().getStringExtra("projectname"));
		projectImage = (ImageView) this.findViewById(R.id.projectImage);
		// Example: on a 1080 px screen where 10 dp converts to 30 px, the image is 1050 wide and
		// (int)(1050/1.6)=656 high.
		width = screenWidth - Tool.dip2px(this, 10);
		double heights = width / 1.6;
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = (int) heights;
		imagebtn_params.width = width;
		projectImage.setLayoutParams(imagebtn_params);
		imageLoader.displayImage(getIntent().getStringExtra("projectimage"),
				projectImage, options, animateFirstListener);
		oneBtn = (Button) this.findViewById(R.id.one);
		fivebtn = (Button) this.findViewById(R.id.five);
		tenbtn = (Button) this.findViewById(R.id.ten);
		twentybtn = (Button) this.findViewById(R.id.twenty);
		// This order fixes the tags 0–3 assigned below.
		buttons = new Button[] { oneBtn, fivebtn, tenbtn, twentybtn };

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			buttons[i].setTag(i);
		}

		nimingcheck = (CheckBox) this.findViewById(R.id.nimingcheck);
		nimingcheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							flag = 1;
						} else {
							flag = 0;
						}
					}
				});

		// The phone field is prefilled from the stored "userTel".
		photo_edt.setText(Tool.getStringShared(this, "userTel"));
		// 获得数据
		getDetailData(urlPreferences.getString("url_pre", ""));
	}

	/***
	 * 根据tag标签处理点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every view routed here must carry an Integer tag; a view with no tag would fail on
		// unboxing.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 0: // 一元
			btnBack(tag, "1");
			break;
		case 1: // 五元
			btnBack(tag, "5");
			break;
		case 2: // 十元
			btnBack(tag, "10");
			break;
		case 3: // 二十元
			btnBack(tag, "20");
			break;
		case 10:// 返回键
			exitActivity();
			break;
		case 11: // 捐赠
			// The receiver is registered once, on the first donate tap, and unregistered in
			// onDestroy.
			if (myReceiver == null) {
				myReceiver = new MyReceiver();
				IntentFilter filter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(myReceiver, filter);
			}
			if (Tool.getNetworkState(getApplicationContext())) {
				// 检查是否安装了银联支付插件
				if (check()) {
					// 捐赠
					donate(urlPreferences.getString("url_pre", ""));
				} else {
					dialog();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络不稳定，请检查网络后重新提交",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 12:// 输入的金额
			donate_money_edt.setCursorVisible(true);
			imm.showSoftInput(donate_money_edt, 0);
			// Tapping the field adopts its current text as the amount, which may be "".
			donate_money = donate_money_edt.getText().toString().trim();
			juanzen_layout.setBackgroundResource(R.drawable.donate_bar_check);
			// 重置按钮为未选中状态
			clearBtnCheck();
			break;
		default:
			break;
		}
	}

	/**
	 * Clearing the field fires afterTextChanged, which sets donate_money to ""; that is why the
	 * chosen amount is assigned only after setText("").
	 */
	private void btnBack(int tag, String money) {
		// 选择金额
		imm.hideSoftInputFromWindow(donate_money_edt.getWindowToken(), 0);
		donate_money_edt.setCursorVisible(false);
		donate_money_edt.setText("");
		donate_money = money;
		juanzen_layout.setBackgroundResource(R.drawable.donate_bar);
		for (int i = 0; i < this.buttons.length; i++) {
			if (i == tag) {
				buttons[i].setBackgroundDrawable(getResources().getDrawable(
						checks[i]));
			} else {
				buttons[i].setBackgroundDrawable(getResources().getDrawable(
						unChecks[i]));
			}
		}
	}

	/**
	 * 检查手机上是否安装了银联支付插件
	 * 
	 * @return
	 */
	private boolean check() {
		// Scans the installed packages for the UnionPay plugin's package name.
		List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(4);
		for (PackageInfo info : pinfo) {
			if ("com.unionpay.uppay".equals(info.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The positive button starts the plugin download from mLoadUrl; the negative button only
	 * closes the dialog.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否安装银联插件？");
		builder.setPositiveButton("现在下载",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						startDownService(mLoadUrl);
					}
				});
		builder.setNegativeButton("稍后再说",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Passes the download address and the app name to UpLoadPlugService as "url" and "name"
	 * extras.
	 */
	private void startDownService(String url) {
		Intent service = new Intent(this, UpLoadPlugService.class);
		service.putExtra("url", url);
		service.putExtra("name", getResources().getString(R.string.app_name));
		startService(service);
	}

	/**
	 * 捐款
	 */
	private void donate(String url_pre) {
		// 电话为空或格式正确时才提交
		if (photo_edt.getText().toString().trim().length() == 0
				|| Tool.isMobileNO(photo_edt.getText().toString().trim())) {
			// One ProgressDialog is created lazily and reused; cancle dismisses it on the
			// response, error and no-network paths.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			donate_map.put("projectid", getIntent().getStringExtra("id"));
			donate_map.put("money", donate_money);
			String donate_people = peoplename_edt.getText().toString().trim();
			String donate_tel = photo_edt.getText().toString().trim();
			System.out.println("boolean==" + preferences
					.getBoolean("isLogining", false));
			// userid by case: an anonymous guest gets "nmyk:" plus a new UUID, and a named guest
			// gets "yk:" plus the stored youkeid. A logged-in anonymous donor gets "nm:" plus
			// userId, and a logged-in named donor gets the plain userId.
			if (!preferences.getBoolean("isLogining", false)) {
				String youkeid = Tool.getStringShared(getApplicationContext(),
						"youkeid");
				if (flag == 1) {// 匿名
					// A fresh UUID replaces the stored youkeid on each anonymous guest donation,
					// so later non-anonymous guest donations reuse it.
					userid = UUID.randomUUID() + "";
					Tool.setStringShared(getApplicationContext(), "youkeid",
							userid);
					userid = "nmyk:" + userid;
				} else if (flag == 0) {// 不匿名
					if (peoplename_edt.getText().toString().trim().length() != 0) {
						userid = "yk:" + youkeid;
						donatePeople = peoplename_edt.getText().toString()
								.trim();
						donateTel = photo_edt.getText().toString().trim();
					}
					else {
						userid = "yk:" + youkeid;
					}

				}
			} else {
				// 已登录
				String userId = Tool.getStringShared(getApplicationContext(),
						"userId");
				if (flag == 1)// 匿名
				{
					userid = "nm:" + userId;
					donatePeople = "";
					donateTel = "";
				} else {
					userid = userId;
					donatePeople = donate_people;
					donateTel = donate_tel;
				}
			}
			// The donor name is URL-encoded as UTF-8 before going into the map.
			try {
				donate_map.put("userid", userid);
				donate_map.put("juanzengman",
						URLEncoder.encode(donatePeople, "utf-8"));
				donate_map.put("juanzengtel", donateTel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The signature is the MD5 of userid, then the project id, then Contant.MD5KEY.
			String md5 = userid + getIntent().getStringExtra("id") + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			donate_map.put("md5", md5);
			donate_map.put("flag", "0");// 0：手机客户端
			postParameter(Tool.getUrl(url_pre+Contant.UPPAY_DONATE, donate_map), this);
			System.out.println("银联提交的数据url==" + Tool.getUrl(url_pre+Contant.UPPAY_DONATE, donate_map));
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.donate_lxdh_zq),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取项目详情
	 */
	private void getDetailData(String url_pre) {
		// The detail request is signed with the project id and Contant.MD5KEY only.
		map.put("projectid", getIntent().getStringExtra("id"));
		map.put("ac", "geticon");
		String md5 = getIntent().getStringExtra("id") + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter1(Tool.getUrl(url_pre+Contant.ORG_DETAIL, map), this);
	}

	// 提交捐赠的数据 （其中传入一个URL）
	private void postParameter(String url, final Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, DonateUPPayActivity.this);
		} else {
			getParams(url, context);
		}
	}

	// 发送请求，失败时切换备用地址重试一次
	private void getParams(String url, final Context context) {
		// The queue is created on first use and stopped in onDestroy.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		StringRequest sRequest = new StringRequest(Method.POST, url,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println("银联支付_返回数据response==" + response);
						// Any response containing the text "false" counts as a failure, and its
						// "message" field is shown. Otherwise the whole body is passed as "url" to
						// UPPayWapActivity, and this screen finishes.
						if (response.contains("false")) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.toString());
								Toast.makeText(getApplicationContext(),
										jsonObject.optString("message"),
										Toast.LENGTH_SHORT).show();
								System.out.println("message=="
										+ jsonObject.optString("message"));
								cancle(dialog, DonateUPPayActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.VOLLORY_FAULT),
										Toast.LENGTH_SHORT).show();
								cancle(dialog, DonateUPPayActivity.this);
							}
						} else {
							cancle(dialog, DonateUPPayActivity.this);
							Intent intent = new Intent();
							intent.setClass(DonateUPPayActivity.this,
									UPPayWapActivity.class);
							intent.putExtra("url", response.toString());
							enterActivity(intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On the first error, the base address is toggled, persisted and used by a
						// new donate() call, which rebuilds the map and URL. flag_integer is never
						// reset, so each activity instance retries at most once.
						if (flag_integer == 0) {
							flag_integer ++;
							if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							donate(urlPreferences.getString("url_pre", ""));
						} else {
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog, DonateUPPayActivity.this);
						}
					}
				});
		requestQueue.add(sRequest);
	}

	// 获取 详细信息
	private void postParameter1(String url, final Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, DonateUPPayActivity.this);
		}
	}

	// 将各个按钮(未选中时)的背景还原
	private void clearBtnCheck() {
		// 重置按钮为未选中状态
		int[] ids = { R.drawable.oneyuan, R.drawable.fiveyuan,
				R.drawable.tenyuan, R.drawable.twentyyuan };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBackgroundDrawable(getResources().getDrawable(ids[i]));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager and unregisters the receiver only if a donate tap
		// created it.
		AppManager.getAppManager().finishActivity(this);
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		if (requestQueue != null)
			requestQueue.stop();
	}

	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * URIs already faded in, so the 500 ms fade plays only the first time this listener shows
		 * each image.
		 */
		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	 * Listens for connectivity changes while a donation may be in flight.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@SuppressWarnings("deprecation")
		@Override
		public void onReceive(Context context, Intent arg1) {

			ConnectivityManager divConnectivityMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = divConnectivityMgr.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = divConnectivityMgr.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			// NetworkInfo is null when the device lacks that network type; a null state suppresses
			// the toast below.
			State wifi = wifiInfo == null ? null : wifiInfo.getState();
			State mobile = mobileInfo == null ? null : mobileInfo.getState();// 获取3G的状态

			// WiFi和移动网络都未连接时提示
			if (null != wifi && null != mobile && State.CONNECTED != wifi
					&& State.CONNECTED != mobile) {
				Toast.makeText(context, "网络不稳定，请检查网络后重新提交",
						Toast.LENGTH_SHORT).show();
				cancle(dialog, DonateUPPayActivity.this);
			}

		}
	}
}
