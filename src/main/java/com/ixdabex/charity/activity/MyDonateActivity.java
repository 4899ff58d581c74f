/*
 * Runs a donation form for one project, named by the launching Intent. The user picks a preset
 * amount (1, 5, 10 or 20) or types one, enters a name, phone number and wish, and may tick an
 * anonymous box. Each clickable view carries an integer tag that onClick switches on: 0–3 for the
 * preset buttons, 10 for back, 11 for donate, 12 for the amount field. On donate, the form is
 * validated and an identity chosen from login state and the anonymous flag. The result and an MD5
 * signature are committed to the "saveDonate" preferences before SelectDonateActivity opens with
 * the charity id.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.R;
import com.ixdabex.charity.charit.bean.ActivityInfoGetList;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDonateActivity extends BaseActivity {
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	private SharedPreferences urlPreferences, preferences, saveDonatePreferences;
	private SharedPreferences.Editor saveDonateEditor;
	private Button fivebtn, tenbtn, twentybtn, donateBtn, oneBtn;
	private ImageView topBack,projectImage;
	private int screenWidth;
	private TextView projectname;
	private CheckBox nimingcheck;
	private String projectnameStr, idStr, userid = "";
	/**
	 * Starts at "5", so a donation made without touching any amount control saves 5.
	 */
	private String projectpicStr, donate_money = "5";
	private String donate_tel, donate_people, charityID;
	private LinearLayout juanzen_layout;
	private EditText donate_money_edt, peoplename_edt;
	/**
	 * flag is 1 while the anonymous checkbox is ticked and 0 otherwise; donate() reads it to
	 * choose the user id prefix and which contact fields to save.
	 */
	private int width, flag = 0;
	private String donatePeople = "", donateTel = "", presureWish = "";// 捐赠的实际用户名
	private EditText photo_edt, presure_edt;
	private InputMethodManager imm;
	private MyReceiver myReceiver;
	private Button[] buttons;
	private List<ActivityInfoGetList> projectIdGetLists;
	// 选项按钮的背景色，选中与非选中
	private int[] checks = { R.drawable.one_yuan_check, R.drawable.five_yuan_check, R.drawable.ten_yuan_check,
			R.drawable.twenty_yuan_check };
	/**
	 * Indexed in parallel with checks and the buttons array, so index i (also button i's tag) maps
	 * to the same amount in all three.
	 */
	private int[] unChecks = { R.drawable.oneyuan, R.drawable.fiveyuan, R.drawable.tenyuan, R.drawable.twentyyuan };
	private Map<String, String> projectIdMap = new HashMap<String, String>();
	private ProgressDialog dialog = null;
	private String fromAC = "";
	private String count = "";
	private List<String> partnerTypes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// findViewById() is called last because it reads the Intent extras (project name and
		// picture) and the topBack view that this method sets up first.
		this.setContentView(R.layout.my_donate_money);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);
		saveDonatePreferences = getSharedPreferences("saveDonate", Context.MODE_PRIVATE);
		saveDonateEditor = saveDonatePreferences.edit();
		fromAC = getIntent().getStringExtra("from");
		idStr = getIntent().getStringExtra("id");
		projectnameStr = getIntent().getStringExtra("projectname");
		projectpicStr = getIntent().getStringExtra("projectimage");
		charityID = getIntent().getStringExtra("charityID");
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.donate_wyjz));
		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);

		projectIdGetLists = new ArrayList<ActivityInfoGetList>();
		
		findViewById();
	}

	private void getData(String url_pre) {
		if (dialog == null) {
			dialog = new ProgressDialog(MyDonateActivity.this);
		}
		show(dialog, MyDonateActivity.this, getResources().getString(R.string.get_data_ing));
		projectIdMap.put("charityId", this.charityID);
		String md5 = this.charityID + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		projectIdMap.put("md5", md5);
		postParameter(Tool.getUrl(url_pre + Contant.CHARITY_CHOISE, projectIdMap),
				MyDonateActivity.this);
		System.out.println("机构网址==" + Tool.getUrl(url_pre + Contant.CHARITY_CHOISE, projectIdMap));
	}

	/**
	 * 普通请求
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter(final String url, Context context) {
		// 判断有没有网络
		if (!Tool.getNetworkState(context)) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT);
			toast.show();
			cancle(dialog, MyDonateActivity.this);
		} else {
			getParams(url, context);
		}
	}

	/**
	 * 响应请求
	 * 
	 * @param url
	 * @param context
	 */
	private void getParams(final String url, final Context context) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						cancle(dialog);
						praseDataJson(response.toString());

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("");
						cancle(dialog);

						Toast toast = Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT);
						toast.show();

					}
				});
		requestQueue.add(jsonRequest);
	}

	/**
	 * 解析数据
	 * 
	 * @param result
	 */
	private void praseDataJson(String result) {
		try {
			JSONObject jsonA = new JSONObject(result);
			if (jsonA.getString("success").equals("true")) {
				JSONObject jsonB = new JSONObject(jsonA.optString("data"));

				count = jsonB.optString("count");

				JSONArray jsonArray = jsonB.optJSONArray("payList");
				if (null != jsonArray && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonC = jsonArray.optJSONObject(i);
						partnerTypes.add(jsonC.optString("PartnerType"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("我要捐赠编辑页面");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply finishes the screen; any other key returns false, so it is reported as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 绑定界面控件
	 */
	@Override
	protected void findViewById() {
		super.findViewById();
		topBack.setOnClickListener(this);
		topBack.setTag(10);
		
		// The tag set here is what onClick switches on, so a new clickable view needs a tag that
		// no other case uses.
		donateBtn = (Button) findViewById(R.id.donate_btn);
		donateBtn.setOnClickListener(this);
		donateBtn.setTag(11);
		
		TextView project_name_tv = (TextView) findViewById(R.id.projectTitle);
		project_name_tv.setText(projectnameStr);
		
		peoplename_edt = (EditText) findViewById(R.id.peoplename_edt);
		// The name field is prefilled from the saved user name only when a user id is stored;
		// otherwise it stays empty.
		if (TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))) {
		} else {
			peoplename_edt.setText(Tool.getStringShared(getApplicationContext(), "userName"));
		}
		// 手机号编辑textview
		photo_edt = (EditText) findViewById(R.id.photo_edt);
		// 祝福语
		presure_edt = (EditText) findViewById(R.id.presure_edt);

		juanzen_layout = (LinearLayout) findViewById(R.id.jzlayout);
		// 选择捐赠金额editText
		donate_money_edt = (EditText) findViewById(R.id.donate_money_edt);
		donate_money_edt.setOnClickListener(this);
		donate_money_edt.setTag(12);
		// Keeps the typed amount in a valid form, and each change made here with setText re-enters
		// this watcher. For example, "12.345" has three digits after the dot, so it is cut to
		// "12.34". A lone "." becomes "0." with the cursor after the dot. "05" becomes "0",
		// because a leading zero may only be followed by a dot.
		donate_money_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					// s.length() - 1 - indexOf(".") counts the digits after the dot; for "1.234"
					// that is 5 - 1 - 1 = 3, so the text is cut to indexOf(".") + 3 characters,
					// "1.23".
					if (s.toString().contains(".") && (s.length() - 1 - s.toString().indexOf(".") > 2)) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						donate_money_edt.setText(s);
						donate_money_edt.setSelection(s.length());
						clearBtnCheck();
					}
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						donate_money_edt.setText(s);
						donate_money_edt.setSelection(2);
						clearBtnCheck();
					}
					// A value already fixed above is not copied here, because setText re-runs the
					// watcher with the corrected text and that call reaches the else branch.
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							donate_money_edt.setText(s.subSequence(0, 1));
							donate_money_edt.setSelection(1);
							clearBtnCheck();
						}
					} else {
						donate_money = donate_money_edt.getText().toString().trim();
						clearBtnCheck();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Runs after every change, including the clear done by btnBack, so donate_money
				// always mirrors the field when it was the last thing edited.
				donate_money = donate_money_edt.getText().toString().trim();
			}
		});

		projectname = (TextView) findViewById(R.id.projectTitle);
		projectname.setText(projectnameStr);
		projectImage = (ImageView) findViewById(R.id.projectImage);
		// The image fills the screen width less 10dp and keeps a 4:3 ratio. For a 1080px screen,
		// if dip2px returns 30, the width is 1050 and the height is 1050 / 1.3333 = 787.
		width = screenWidth - Tool.dip2px(this, 10);
		double heights = width / 1.3333333333333333d;
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = (int) heights;
		imagebtn_params.width = width;
		projectImage.setLayoutParams(imagebtn_params);
		imageLoader.displayImage(projectpicStr, projectImage, options, animateFirstListener);
		oneBtn = (Button) findViewById(R.id.one);
		fivebtn = (Button) findViewById(R.id.five);
		tenbtn = (Button) findViewById(R.id.ten);
		twentybtn = (Button) findViewById(R.id.twenty);
		// The array order must match the tags 0–3 and the checks and unChecks drawables, since
		// onClick and btnBack index all of them by tag.
		buttons = new Button[] { oneBtn, fivebtn, tenbtn, twentybtn };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOnClickListener(this);
			buttons[i].setTag(i);
		}
		nimingcheck = (CheckBox) findViewById(R.id.nimingcheck);
		nimingcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
		});
		// Prefills the phone field with the stored user phone number.
		photo_edt.setText(Tool.getStringShared(this, "userTel"));
	}

	/*
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Assumes every view routed here has an Integer tag; a view with no tag would fail on this
		// cast.
		int tag = (Integer) v.getTag();
		switch (tag) {
		case 10:
			exitActivity();
			break;
		case 11:
			// Stops here when donate() rejects the phone number, so the next screen only opens
			// once the form values are committed.
			if (!donate()) break;
			Intent intent2 = new Intent();
			intent2.putExtra("charityID", charityID);
			intent2.setClass(getApplicationContext(), SelectDonateActivity.class);
			intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(intent2);
			break;
		case 12:
			donate_money_edt.setCursorVisible(true);
			imm.showSoftInput(donate_money_edt, 0);
			// Tapping the typed-amount field takes that field's current text as the amount, even
			// if it is empty, and removes any preset highlight.
			donate_money = donate_money_edt.getText().toString().trim();
			juanzen_layout.setBackgroundResource(R.drawable.donate_bar_check);
			clearBtnCheck();
			break;

		case 0:
			btnBack(tag, "1");
			break;

		case 1:
			btnBack(tag, "5");
			break;

		case 2:
			btnBack(tag, "10");
			break;

		case 3:
			btnBack(tag, "20");
			break;

		default:
			break;
		}
	}

	/**
	 * Selects a preset amount. The field is cleared before donate_money is set, because clearing
	 * fires the watcher, which would otherwise overwrite the amount with an empty string.
	 */
	private void btnBack(int tag, String money) {
		imm.hideSoftInputFromWindow(donate_money_edt.getWindowToken(), 0);
		donate_money_edt.setCursorVisible(false);
		donate_money_edt.setText("");
		donate_money = money;
		juanzen_layout.setBackgroundResource(R.drawable.donate_bar);

		// Only the button whose index equals the tag gets its checked drawable; the rest revert,
		// so at most one preset is highlighted.
		for (int i = 0; i < buttons.length; i++) {
			if (i == tag) {
				buttons[i].setBackgroundDrawable(getResources().getDrawable(checks[i]));
			} else {
				buttons[i].setBackgroundDrawable(getResources().getDrawable(unChecks[i]));
			}
		}
	}

	/**
	 * Resets all four presets to their unchecked drawables; used whenever the typed amount takes
	 * over.
	 */
	private void clearBtnCheck() {

		int[] ids = new int[] { R.drawable.oneyuan, R.drawable.fiveyuan, R.drawable.tenyuan, R.drawable.twentyyuan };

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setBackgroundDrawable(getResources().getDrawable(ids[i]));
		}
	}

	/*
	 * 捐赠
	 */
	private boolean donate() {
		// 判断联系电话输入是否规范
		if (photo_edt.getText().toString().trim().length() != 0) {
			// The phone number is optional; it is checked with isMobileNO only when something was
			// entered, and a bad number returns false without saving anything.
			if (!Tool.isMobileNO(photo_edt.getText().toString().trim())) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.donate_lxdh_zq), Toast.LENGTH_SHORT);
				toast.show();
				return false;
			}
		}
		saveDonateEditor.putString("projectid", idStr);
		System.out.println("idStr==" + idStr);
		saveDonateEditor.putString("money", donate_money);
		donate_people = peoplename_edt.getText().toString().trim();
		donate_tel = photo_edt.getText().toString().trim();
		// A guest who ticks anonymous gets a fresh random UUID, stored as "youkeid" and sent as
		// "nmyk:<uuid>". A guest who does not tick it is sent as "yk:" plus the stored youkeid. A
		// logged-in user is sent as "nm:<userId>" when anonymous, with name and phone blanked, or
		// as the plain userId otherwise.
		if (!preferences.getBoolean("isLogining", false)) {
			String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
			if (flag == 1) {
				userid = UUID.randomUUID() + "";
				// 储存游客的id
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
				userid = "nmyk:" + userid;
			} else if (flag == 0) {
				if (peoplename_edt.getText().toString().trim().length() != 0) {
					userid = "yk:" + youkeid;
					donatePeople = peoplename_edt.getText().toString().trim();
					donateTel = photo_edt.getText().toString().trim();
					presureWish = presure_edt.getText().toString().trim();
				} else {
					userid = "yk:" + youkeid;
					donatePeople = donate_people;
					donateTel = donate_tel;
					presureWish = presure_edt.getText().toString().trim();
				}
			}
		} else {
			String userId = Tool.getStringShared(getApplicationContext(), "userId");
			if (flag == 1) {
				userid = "nm:" + userId;
				donatePeople = "";
				donateTel = "";
			} else {
				userid = userId;
				donatePeople = donate_people;
				donateTel = donate_tel;
				presureWish = presure_edt.getText().toString().trim();
			}
		}

		try {
			saveDonateEditor.putString("userid", userid);
			// The name and wish are URL-encoded as UTF-8 before storing, so a reader of
			// "juanzengman" and "remark" gets encoded text; the phone is stored as typed.
			saveDonateEditor.putString("juanzengman", URLEncoder.encode(donatePeople, "utf-8"));
			saveDonateEditor.putString("juanzengtel", donateTel);
			saveDonateEditor.putString("remark", URLEncoder.encode(presureWish, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signature is the MD5 of userid, then project id, then the key, in that order, so it
		// must be rebuilt the same way wherever it is checked.
		String md5 = userid + idStr + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		saveDonateEditor.putString("md5", md5);
		// commit() writes synchronously, so the values are on disk before onClick starts the next
		// activity.
		saveDonateEditor.commit();
		System.out.println("存储提交的信息");
		return true;
	}

	/**
	 * 普通请求
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter1(final String url, Context context) {
		// 判断有没有网络
		if (!Tool.getNetworkState(context)) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this screen from the app-wide activity stack that onCreate registered it with,
		// and unregisters the receiver only if one was created.
		AppManager.getAppManager().finishActivity(this);
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
	}

	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading through this listener;
	 * later loads of the same URI appear at once. The list is synchronized so that concurrent
	 * callbacks can record URIs.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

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
	 * Reads the Wi-Fi and mobile connection states on each broadcast; either may be null if the
	 * device lacks that network type.
	 */
	public class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifiState = wifiInfo == null ? null : wifiInfo.getState();
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State mobileState = mobileInfo == null ? null : mobileInfo.getState();
			if ((wifiState != null && mobileState != null) && NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED == mobileState) {
			} else if ((wifiState != null && mobileState != null) && NetworkInfo.State.CONNECTED != wifiState
					&& NetworkInfo.State.CONNECTED != mobileState) {
				// Warns only when both states are known and neither network is connected; the
				// other combinations do nothing.
				Toast.makeText(context, "网络不稳定，请检查网络后重新提交", Toast.LENGTH_SHORT).show();
			} else if (wifiState != null && NetworkInfo.State.CONNECTED == wifiState) {
			}
		}
	}

}
