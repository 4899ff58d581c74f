/*
 * Shows a donation form for one project and sends the donation, then opens the payment page the
 * server returns. onCreate reads the project id, name and image URL from the launching Intent,
 * sizes the image from the screen width and wires the views in findViewById(). The amount comes
 * either from one of four preset buttons or from free text, and both paths write the shared
 * donate_money field. On the donate tap, donate() builds the user id, signature and fields.
 * getParams() posts them with Volley and either shows the server's message or opens
 * DonateWapActivity with the response body. A failed request flips the stored base URL and
 * resubmits once.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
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
 *
 * description：资助项目捐赠支付页面
 *
 */
public class DonateActivity extends BaseActivity {
	// 点击事件标签（0-3 为金额按钮）
	private static final int BACK = 10;
	/**
	 * Tags 0 to 3 belong to the amount buttons (their index in buttons), so every other click tag
	 * is kept outside that range to stay distinct in onClick's switch.
	 */
	private static final int DONATEBTN = 11;
	private static final int DONATE_MONEY = 12;
	private static final int ISLOGINBUTTON = 100;

	private Button donateBtn;
	private String idStr, projectpicStr, projectnameStr;
	private TextView projectname;
	private ImageView projectImage, topBack;
	private Button oneBtn, fivebtn, tenbtn, twentybtn;
	private EditText donate_money_edt;
	/**
	 * map holds the detail-request parameters and donate_map the donation parameters; both are
	 * reused across calls, so each put overwrites the previous value for that key.
	 */
	private Map<String, String> map = new HashMap<String, String>(),
			donate_map = new HashMap<String, String>();
	/**
	 * Amount sent as "money"; it stays "5" until a preset button or the text field replaces it.
	 */
	private String donate_money = "5";
	private int screenWidth, width;
	private CheckBox nimingcheck;
	/**
	 * 1 while the nimingcheck box is checked, 0 otherwise; donate() uses it to choose the user-id
	 * prefix and whether the name and phone are sent.
	 */
	private int flag = 0;
	private TextView projectName_tv;
	private EditText peoplename_edt;
	private EditText photo_edt;
	private Button isLoginButton;
	private SharedPreferences.Editor urlEditor;
	private SharedPreferences urlPreferences;
	private String userid = "";
	private ProgressDialog dialog = null;
	private RequestQueue requestQueue;
	private InputMethodManager imm;
	private LinearLayout juanzen_layout;
	private String donatePeople = "";
	private String donateTel = "";
	private SharedPreferences preferences;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * checks and unChecks are indexed in parallel with buttons, so entry i must be the highlighted
	 * or plain image of button i.
	 */
	private int[] checks = { R.drawable.one_yuan_check,
			R.drawable.five_yuan_check, R.drawable.ten_yuan_check,
			R.drawable.twenty_yuan_check };
	private int[] unChecks = { R.drawable.oneyuan, R.drawable.fiveyuan,
			R.drawable.tenyuan, R.drawable.twentyyuan };
	private Button[] buttons;
	private MyReceiver myReceiver;
	/**
	 * Counts retries already used by the error listener; it is never reset, so an activity
	 * instance retries a failed donation at most once.
	 */
	private int flag_integer = 0;
	private int mobileSDKVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The screen width is read here, before findViewById(), because the image size computed
		// there depends on screenWidth.
		setContentView(R.layout.activity_donate_money);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);// 获得屏幕分辨率
		screenWidth = dm.widthPixels;
		
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);

		// These three extras must be read before findViewById(), which shows the project name and
		// loads the image; the login button passes the same keys back out.
		idStr = getIntent().getStringExtra("id");
		projectnameStr = getIntent().getStringExtra("projectname");
		projectpicStr = getIntent().getStringExtra("projectimage");
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.donate_wyjz));
		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		// urlPreferences must exist before findViewById(), because that method ends by calling
		// getDetailData with the stored "url_pre" base.
		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();

		if (Tool.getNetworkState(getApplicationContext())) {
			getDetailData(urlPreferences.getString("url_pre", ""));
		}
	}

	/**
	 * 捐赠点击按钮
	 *
	 * @param tag
	 * @param money
	 */
	private void btnBack(int tag, String money) {
		// Selecting a preset empties the text field first. Its afterTextChanged then sets
		// donate_money to "", and the assignment below restores the preset amount, so these two
		// steps must stay in this order.
		imm.hideSoftInputFromWindow(donate_money_edt.getWindowToken(), 0); // 强制隐藏键盘
		donate_money_edt.setCursorVisible(false);
		donate_money_edt.setText("");
		donate_money = money;
		juanzen_layout.setBackgroundResource(R.drawable.donate_bar);

		// Only the tapped index gets its checked image. For example, tag 2 highlights the ten
		// button and resets buttons 0, 1 and 3.
		for (int i = 0; i < buttons.length; i++) {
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
	 * 清除所有btn点击按钮
	 */
	private void clearBtnCheck() {
		// Uses the same plain images as unChecks, so after a call no preset looks selected while
		// the typed amount is in use.
		int[] ids = { R.drawable.oneyuan, R.drawable.fiveyuan,
				R.drawable.tenyuan, R.drawable.twentyyuan };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBackgroundDrawable(getResources().getDrawable(
					ids[i]));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page directly; every other key returns false instead of going to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void findViewById() {
		// Every view given this activity as its click listener below also gets an Integer tag,
		// because onClick casts getTag() to Integer.
		super.findViewById();
		// 返回键
		topBack.setOnClickListener(this);
		topBack.setTag(BACK);
		donateBtn = (Button) findViewById(R.id.donate_btn);
		donateBtn.setOnClickListener(this);
		donateBtn.setTag(DONATEBTN);
		isLoginButton = (Button) findViewById(R.id.isLogin);

		projectName_tv = (TextView) findViewById(R.id.projectTitle);
		projectName_tv.setText(projectnameStr);

		peoplename_edt = (EditText) findViewById(R.id.peoplename_edt);
		String islogin = Tool.getStringShared(getApplicationContext(), "userId");
		// A stored "userId" counts as logged in: the name field is filled from "userName" and the
		// login button is hidden. Otherwise the login button is shown and given its tag.
		if (!TextUtils.isEmpty(islogin)) {
			peoplename_edt.setText(Tool.getStringShared(
					getApplicationContext(), "userName"));
			isLoginButton.setVisibility(View.GONE);
		} else {
			isLoginButton.setVisibility(View.VISIBLE);
			isLoginButton.setOnClickListener(this);
			isLoginButton.setTag(ISLOGINBUTTON);
		}

		photo_edt = (EditText) findViewById(R.id.photo_edt);
		juanzen_layout = (LinearLayout) findViewById(R.id.jzlayout);

		donate_money_edt = (EditText) findViewById(R.id.donate_money_edt);
		donate_money_edt.setOnClickListener(this);
		donate_money_edt.setTag(DONATE_MONEY);
		donate_money_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Calling setText inside this callback fires the watcher again with the corrected
				// text, so each branch leaves text that the later checks accept.
				if (s.length() != 0) {
					// Limits input to two decimals. For "12.345" the dot is at index 2 and 6 - 1 -
					// 2 = 3 > 2, so the text becomes "12.34" with the cursor at the end.
					if (s.toString().contains(".") && s.length() - 1
							- s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(
								0,
								s.toString().indexOf(".")
										+ 3);
						donate_money_edt.setText(s);
						donate_money_edt.setSelection(s.length());
						clearBtnCheck();
					}
					// A lone "." becomes "0." with the cursor after the dot.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						donate_money_edt.setText(s);
						donate_money_edt.setSelection(2);
						clearBtnCheck();
					}

					// A leading zero may only be followed by a dot. "05" is cut back to "0", while
					// "0.5" is kept and does not reach the else branch.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2)
								.equals(".")) {
							donate_money_edt
									.setText(s.subSequence(0, 1));
							donate_money_edt.setSelection(1);
							clearBtnCheck();
						}
					} else {
						// Any other typed value becomes the amount and clears the preset
						// highlight.
						donate_money = donate_money_edt.getText().toString()
								.trim();
						clearBtnCheck();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, so donate_money always ends up equal to the trimmed
				// field text, including "" when the field is emptied.
				donate_money = donate_money_edt.getText().toString()
						.trim();
			}
		});
		projectname = (TextView) findViewById(R.id.projectTitle);
		projectname.setText(projectnameStr);

		projectImage = (ImageView) findViewById(R.id.projectImage);
		// The image takes the screen width minus 10 dp, with height width / 1.6. If the screen is
		// 1080 px and dip2px yields 30 px, width is 1050 and height is (int) 656.25 = 656.
		width = screenWidth - Tool.dip2px(this, 10.0F);
		double heights = width / 1.6;
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = (int) heights;
		imagebtn_params.width = width;
		projectImage.setLayoutParams(imagebtn_params);

		// imageLoader is inherited; animateFirstListener fades the image in the first time each
		// URL is shown.
		imageLoader.displayImage(projectpicStr, projectImage, options,
				animateFirstListener);
		oneBtn = (Button) findViewById(R.id.one);
		fivebtn = (Button) findViewById(R.id.five);
		tenbtn = (Button) findViewById(R.id.ten);
		twentybtn = (Button) findViewById(R.id.twenty);
		buttons = new Button[] { oneBtn, fivebtn, tenbtn, twentybtn };

		// Each preset button's tag is its index, which onClick maps to an amount and btnBack uses
		// to pick its image.
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			buttons[i].setTag(i);
		}

		nimingcheck = (CheckBox) findViewById(R.id.nimingcheck);
		nimingcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					flag = 1;
				} else {
					flag = 0;
				}

			}
		});

		// The phone field starts with the stored "userTel" value; donate() accepts it empty or
		// only if Tool.isMobileNO passes.
		photo_edt.setText(Tool.getStringShared(this, "userTel"));

		// getDetailData runs here unconditionally, and onCreate calls it again when
		// Tool.getNetworkState reports a connection.
		getDetailData(urlPreferences.getString("url_pre", ""));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int tag = (Integer) v.getTag();
		switch (tag) {
		case BACK:
			exitActivity();
			break;
		
		//点击一元按钮
		case 0: 
			btnBack(tag, "1");
			break;
		//点击五元按钮
		case 1: 
			btnBack(tag, "5");
			break;
		//点击十元按钮
		case 2:
			btnBack(tag, "10");
			break;
		//点击二十元按钮
		case 3:
			btnBack(tag, "20");
			break;
			
			//输入项目捐赠金额
		case DONATE_MONEY:
			// Focusing the free-text amount takes the current text as the amount, switches the bar
			// to its checked background and removes any preset highlight.
			donate_money_edt.setCursorVisible(true); // 显示光标
			imm.showSoftInput(donate_money_edt, 0); // 显示键盘
			donate_money = donate_money_edt.getText().toString().trim();
			juanzen_layout.setBackgroundResource(R.drawable.donate_bar_check);
			clearBtnCheck();
			break;
		
			//捐赠点击按钮
		case DONATEBTN: 
			// 只注册一次，onDestroy 中注销
			if (myReceiver == null) {
				myReceiver = new MyReceiver();
				IntentFilter filter = new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION);
				registerReceiver(myReceiver, filter);
			}
			if (Tool.getNetworkState(getApplicationContext())) {
				donate(urlPreferences.getString("url_pre", ""));
			} else {
				Toast.makeText(getApplicationContext(), "网络不稳定，请检查网络后重新提交",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// 点击登录按钮
		case ISLOGINBUTTON:
			// Opens the login page with CLEAR_TOP and passes back the project id, name and image
			// under the keys this activity reads in onCreate.
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("flag", true);
			intent.putExtra("id", idStr);
			intent.putExtra("projectname", projectnameStr);
			intent.putExtra("projectimage", projectpicStr);
			enterActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 捐赠动作响应方法
	 *
	 * @param url_pre
	 */
	private void donate(String url_pre) {
		// An empty phone number is accepted; a non-empty one must pass Tool.isMobileNO, or a toast
		// is shown and nothing is sent.
		if (photo_edt.getText().toString().trim().length() != 0
				&& !Tool.isMobileNO(photo_edt.getText().toString()
						.trim())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.donate_lxdh_zq), Toast.LENGTH_SHORT).show();
		} else {
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, getResources().getString(R.string.get_data_ing));
			donate_map.put("projectid", idStr);
			donate_map.put("money", donate_money);
			System.out.println("登陆状态：boolean=="
					+ preferences.getBoolean("isLogining", false));
			String donate_people = peoplename_edt.getText().toString().trim();
			String donate_tel = photo_edt.getText().toString().trim();
			// The "isLogining" preference chooses the guest or member branch. A checked box sends
			// a fresh UUID (also stored as "youkeid") prefixed "nmyk:" for a guest, or the stored
			// userId prefixed "nm:" for a member.
			if (!preferences.getBoolean("isLogining", false)) {
				String youkeid = Tool.getStringShared(
						getApplicationContext(), "youkeid");
				if (flag == 1) {
					userid = UUID.randomUUID() + "";
					Tool.setStringShared(getApplicationContext(), "youkeid",
							userid);
					userid = "nmyk:" + userid;
				} else if (flag == 0) {
					// Only a guest who typed a name sets donatePeople and donateTel; other guest
					// cases keep whatever values these fields held before.
					if (peoplename_edt.getText().toString().trim().length() != 0) { // 输入了游客姓名
						userid = "yk:" + youkeid;
						donatePeople = peoplename_edt.getText().toString()
								.trim();
						donateTel = photo_edt.getText().toString().trim();
						System.out.println("donatePeople==" + donatePeople
								+ ";;" + "donateTel==" + donateTel);
					} else {
						userid = "yk:" + youkeid;
					}
				}
			} else {
				String userId = Tool.getStringShared(getApplicationContext(),
						"userId");
				if (flag == 1) {
					userid = "nm:" + userId;
					donatePeople = "";
					donateTel = "";
				} else {
					userid = userId;
					donatePeople = donate_people;
					donateTel = donate_tel;
				}
			}
			// POST请求参数
			try {
				donate_map.put("userid", userid);
				donate_map.put("juanzengman",
						URLEncoder.encode(donatePeople, "utf-8"));
				donate_map.put("juanzengtel", donateTel);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The signature hashes userid + idStr + Contant.MD5KEY, so it must be computed after
			// userid is chosen above.
			String md5 = userid + idStr + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			donate_map.put("md5", md5);
			// The final URL comes from Tool.getUrl with the stored base plus Contant.ZFB_DONATE
			// and donate_map.
			postParameter(
					Tool.getUrl(url_pre + Contant.ZFB_DONATE, donate_map), this);
			System.out
					.println("url--"
							+ Tool.getUrl(url_pre + Contant.ZFB_DONATE,
									donate_map));
		}
	}

	/**
	 * 组装详情请求参数
	 *
	 * @param url_pre
	 */
	private void getDetailData(String url_pre) {

		// The request is signed with Tool.MD5 of idStr + Contant.MD5KEY and carries "ac" =
		// "geticon".
		map.put("projectid", idStr);

		map.put("ac", "geticon");
		String md5 = idStr + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);

		// postParameter1 only checks connectivity, showing a toast and dismissing the dialog when
		// offline.
		postParameter1(
				Tool.getUrl(url_pre + Contant.ORG_DETAIL, map), this);
	}

	/**
	 * 请求数据
	 *
	 * @param url
	 * @param context
	 */
	private void postParameter(String url, Context context) {
		// When offline, no request is queued and the progress dialog opened by donate() is
		// dismissed.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		} else {
			getParams(url, context);
		}
	}

	/**
	 * 使用volley上传参数给服务器，上传信息方式：post 请求
	 *
	 * @param url
	 *            ：上传的服务器网址
	 * @param context
	 *            ：调用过程的上下文
	 */
	private void getParams(String url, final Context context) {

		// One queue is created lazily and reused for later requests; onDestroy stops it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}

		StringRequest sRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						cancle(dialog, DonateActivity.this);
						// Any response containing "false" is parsed as JSON and its "message" is
						// shown. Text that is not valid JSON falls to the generic fault toast.
						if (response.contains("false")) {
							try {
								JSONObject jsonObject = new JSONObject(response
										.toString());
								Toast.makeText(getApplicationContext(),
										jsonObject.optString("message"),
										Toast.LENGTH_SHORT).show();
								System.out.println("message=="
										+ jsonObject.optString("message"));
								cancle(dialog, DonateActivity.this);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.VOLLORY_FAULT),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							// 跳到wap支付中
							Intent intent = new Intent();
							intent.setClass(DonateActivity.this,
									DonateWapActivity.class);
							intent.putExtra("url", response);
							enterActivity(intent);
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("服务器挂掉啦...");
						// On the first failure the stored base switches between Contant.URL and
						// Contant.URL_, is committed, and donate() resubmits with it. A second
						// failure shows the fault toast and dismisses the dialog.
						if (flag_integer == 0) {
							flag_integer++;
							// 切换到备用地址重试一次
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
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
											R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT)
									.show();
							cancle(dialog, DonateActivity.this);
						}
					}
				});
		requestQueue.add(sRequest);
	}

	/**
	 * 检查网络状态，无网络时提示
	 *
	 * @param url
	 * @param context
	 */
	private void postParameter1(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		}
	}

	/**
	 * 图片加载第一次显示监听器
	 *
	 *
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Grows by one entry per distinct URI that finishes loading, so each image fades in (500
		 * ms) only on its first display.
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
		if (myReceiver != null) {
			unregisterReceiver(myReceiver);
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	/**
	 * 网络连接广播接收器
	 *
	 *
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wInfo = mConnectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wTempMobile = wInfo == null ? null : wInfo.getState();
			NetworkInfo mInfo = mConnectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State m4GTempMobile = mInfo == null ? null : mInfo.getState();
			// Only when both Wi-Fi and mobile info exist and neither is CONNECTED does it toast
			// and dismiss the progress dialog. Mobile-only connectivity, a connected Wi-Fi or
			// missing info changes nothing.
			if (wTempMobile != null && m4GTempMobile != null
					&& NetworkInfo.State.CONNECTED != wTempMobile
					&& NetworkInfo.State.CONNECTED == m4GTempMobile) {
			} else {
				if (wTempMobile != null && m4GTempMobile != null
						&& NetworkInfo.State.CONNECTED != wTempMobile
						&& NetworkInfo.State.CONNECTED != m4GTempMobile) {
					Toast.makeText(context, "网络不稳定，请检查网络后重新提交",
							Toast.LENGTH_SHORT).show();
					cancle(dialog, DonateActivity.this);
				} else if (wTempMobile != null && NetworkInfo.State.CONNECTED == wTempMobile) {

				}
			}
		}
	}
}
