/*
 * Lets a signed-in user, or a guest with a generated id, edit profile fields, choose a province,
 * city and county from server lists, and replace the head image. initData fills the form from
 * shared preferences, and postData validates phone and email before sending a signed parameter map
 * through postParameter and getParams. getParams routes each Volley response by its tag string,
 * and on failure it switches the stored base URL and retries. Area picking chains getAreaData, a
 * praseJson* parser and showAreaWindow, and each AreaAdapter click fetches the next level. A photo
 * result goes through onActivityResult to savePhoto, whose worker thread uploads the file and
 * reports back through handler; the popupWindow and view fields are shared by the photo chooser
 * and the area picker.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.AreaBean;
import com.ixdabex.charity.http.HttpFileUpTool;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.AsyncImageLoader;
import com.ixdabex.charity.util.JsonUtils;
import com.ixdabex.charity.util.MehodUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心修改界面
 * 
 */
public class PersonalCenterEditActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mNick, mLovedeclaration, mTel, mEmail, mAddress, mZipcode;
	private RadioGroup mSex;
	private RadioButton mMan, mWoman;
	private TextView mProvinceNameTextview, mCityNameTextview,
			mCountryNameTextview;
	private LinearLayout mProvinceImage, mCityImage, mCounty_image;// 省，市，区下拉箭头
	private ImageView mHeardImage;// 头像
	/**
	 * Root view of whichever popup was built last: the photo chooser layout or the area grid
	 * layout. showPhotoWindow inspects it to tell which of the two it holds.
	 */
	private View view;
	/**
	 * One popup slot shared by the photo chooser and the area picker. Code that needs a fresh area
	 * list sets it to null so that showAreaWindow inflates a new window.
	 */
	private PopupWindow popupWindow;
	private ProgressDialog mDialog = null;
	private Button makePhotoBtn = null;
	private Button selectPhotoBtn = null;
	private Button cancelBtn = null;
	/**
	 * Set when the camera is launched or a cropped or thumbnail bitmap is written. The upload
	 * thread and setPhoto later read the file at this path.
	 */
	private String imageFilePath = null;// 图片路径
	// 提交到服务器的参数
	private String mProviceString = "";// 省份当前选择的名称
	private String mCityString = "";// 城市当前选择的名称
	private String mContryString = "";// 区县当前选择的名称
	private String mProviceCodeString = "";// 省份当前选择的编码
	private String mCityCodeString = "";// 城市当前选择的编码
	private String mContryCodeString = "";// 区县当前选择的编码
	// 修改个人信息 获取数据
	private List<AreaBean> mProvinceList, mCityList, mCountryList;

	/**
	 * what value used by the upload thread when it posts its result, and checked by handler.
	 */
	private static final int MESSAGETAG = 888;
	/**
	 * The "url_pre" entry holds the base URL that every request is built on. The Volley error
	 * handler switches it between Contant.URL and Contant.URL_.
	 */
	private SharedPreferences urlPreferences;// 数据保存语句
	private SharedPreferences.Editor urlEditor;

	/**
	 * Set only when the user picks an item in AreaAdapter. A non-empty value takes priority over
	 * the stored profile name when the grid's highlighted item is chosen.
	 */
	public String mProvinceTemp = "", mCityTemp = "", mCountryTemp = "";//为了在创建列表的时候判断初始选项是否为以前选的信息而不是默认进入上次所选信息
	/**
	 * AreaAdapter clicks also read and rewrite this field to decide which level the tapped item
	 * belongs to and which level to fetch next.
	 */
	private String tag = ""; // 请求类型标志

	/**
	 * Reused by every profile submit. Each submit writes the same keys again, so values from an
	 * earlier attempt are overwritten rather than accumulated.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Counts failures over the whole activity lifetime, and success does not reset it. At 0 the
	 * base URL is switched and the request retried, at 1 it is retried only, and from 2 on the
	 * failure toast is shown.
	 */
	private int flag_integer = 0;// 请求失败重试次数，用于切换备用地址

	private RequestQueue mRequestQueue;// 网络请求队列

	/**
	 * Saved by getAreaData so that the error handler can repeat the same area request after a
	 * failure.
	 */
	private String mAreaCode = "";// 当前请求的地区编码

	private String mSexString = "";// 性别：0 男，1 女

	/**
	 * Preferences must be opened before initData runs, because initData reads "url_pre" to build
	 * the head image URL.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center_edit);
		AppManager.getAppManager().addActivity(this);

		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();

		findViewById();
		initData();

	}

	/**
	 * Listeners are attached here, before initData fills the fields. The sex listener and the
	 * declaration watcher therefore also run for the prefilled values.
	 */
	@Override
	public void findViewById() {
		// 顶部布局
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mycharity_grzx));
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		ImageView rightBack = (ImageView) findViewById(R.id.top_right);
		rightBack.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.over));
		rightBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		rightBack.setOnClickListener(this);

		mNick = (EditText) findViewById(R.id.nick);

		mSex = (RadioGroup) findViewById(R.id.sex);
		mMan = (RadioButton) findViewById(R.id.man);
		mWoman = (RadioButton) findViewById(R.id.woman);

		mProvinceNameTextview = (TextView) findViewById(R.id.province_name);
		mCityNameTextview = (TextView) findViewById(R.id.city_name);
		mCountryNameTextview = (TextView) findViewById(R.id.county_name);

		mProvinceImage = (LinearLayout) findViewById(R.id.province_layout);
		mCityImage = (LinearLayout) findViewById(R.id.city_layout);
		mCounty_image = (LinearLayout) findViewById(R.id.county_layout);

		mLovedeclaration = (EditText) findViewById(R.id.lovedeclaration);
		mLovedeclaration.addTextChangedListener(mTextWatcher);
		mTel = (EditText) findViewById(R.id.tel);
		mEmail = (EditText) findViewById(R.id.email);
		mAddress = (EditText) findViewById(R.id.address);
		mZipcode = (EditText) findViewById(R.id.zipcode);

		mHeardImage = (ImageView) findViewById(R.id.headimage);
		mHeardImage.setOnClickListener(this);

		mSex.setOnCheckedChangeListener(sexChangeListener);

		mProvinceImage.setOnClickListener(this);
		mCityImage.setOnClickListener(this);
		mCounty_image.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each area click first resets the matching list and sets tag, so the response handler
		// knows which parser and which popup to use.
		switch (v.getId()) {
		case R.id.top_back:
			finish();
			break;
		case R.id.top_right:
			// Submits the form against the base URL stored at this moment.
			postData(urlPreferences.getString("url_pre", ""));
			break;
		case R.id.headimage:
			showPhotoWindow(v);
			break;
		case R.id.province_layout:
			// The fixed code is sent as the parent code for the top-level request, whose result is
			// the province list.
			tag = "get_provice";
			mProvinceList = new ArrayList<AreaBean>();
			getAreaData(urlPreferences.getString("url_pre", ""), "A1560000",
					tag, v);
			break;
		case R.id.city_layout:
			// Cities are keyed by the chosen province code. Without one, only a toast is shown and
			// no request is made.
			if (!TextUtils.isEmpty(mProviceCodeString)) {
				tag = "get_city";
				mCityList = new ArrayList<AreaBean>();
				getAreaData(urlPreferences.getString("url_pre", ""),
						mProviceCodeString, tag, v);
			} else {
				Toast.makeText(getApplicationContext(), "未选择省份", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.county_layout:
			// Counties are requested by city code. Both province and city codes must already be
			// set, whether from stored data or from picks in this session.
			if (!TextUtils.isEmpty(mProviceCodeString)
					&& !TextUtils.isEmpty(mCityCodeString)) {
				tag = "get_contry";
				mCountryList = new ArrayList<AreaBean>();
				getAreaData(urlPreferences.getString("url_pre", ""),
						mCityCodeString, tag, v);
			} else {
				Toast.makeText(getApplicationContext(), "未选择市", Toast.LENGTH_SHORT)
						.show();
			}
			break;

		default:
			break;
		}

	}

	/***
	 * 进度条显示
	 * 
	 * @param dialog
	 *            进度条
	 * @param msg
	 *            提示文字
	 */
	public void show(ProgressDialog dialog, Context context, String msg) {
		// The same dialog instance is reused. When it is already visible only its message changes,
		// so back-to-back calls never stack dialogs.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/***
	 * 进度条取消
	 * 
	 */
	public void cancle(ProgressDialog dialog) {
		// Safe to call before any dialog has been created, because of the null check.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		// Each text field is filled from stored profile data, and its cursor is moved to the end
		// of the text.
		mNick.setText(Tool.getStringShared(this, "userTrueName"));
		Editable etext = mNick.getText();
		Selection.setSelection(etext, etext.length());

		// Only "0" and "1" select a radio button. Any other stored value leaves mSexString empty,
		// and it is then submitted empty.
		if (Tool.getStringShared(this, "personalSex").equals("0")) {
			mMan.setChecked(true);
			mSexString = "0";

		} else if (Tool.getStringShared(this, "personalSex").equals("1")) {
			mWoman.setChecked(true);
			mSexString = "1";
		}
		

		// Name and code are restored together only when a name is stored. The stored code makes
		// the city and county arrows usable without picking again.
		if (!(TextUtils.isEmpty(Tool.getStringShared(
				getApplicationContext(), "userProvince")))) {
			mProvinceNameTextview.setText(Tool.getStringShared(
					getApplicationContext(), "userProvince"));
			mProviceString = Tool.getStringShared(getApplicationContext(),
					"userProvince");
			mProviceCodeString = Tool.getStringShared(getApplicationContext(),
					"userProvinceCode");
		}

		if (!(TextUtils
				.isEmpty(Tool.getStringShared(getApplicationContext(),"userCity")))) {
			mCityNameTextview.setText(Tool.getStringShared(
					getApplicationContext(), "userCity"));
			mCityString = Tool.getStringShared(getApplicationContext(),
					"userCity");
			mCityCodeString = Tool.getStringShared(getApplicationContext(),
					"userCityCode");
		}

		if (!(TextUtils.isEmpty(Tool.getStringShared(
				getApplicationContext(), "userCountry")))) {
			mCountryNameTextview.setText(Tool.getStringShared(
					getApplicationContext(), "userCountry"));
			mContryString = Tool.getStringShared(getApplicationContext(),
					"userCountry");
			mContryCodeString = Tool.getStringShared(getApplicationContext(),
					"userCountryCode");
		}

		mLovedeclaration.setText(Tool.getStringShared(getApplicationContext(),
				"userLoveDeclartion"));
		Editable etext1 = mLovedeclaration.getText();
		Selection.setSelection(etext1, etext1.length());

		mTel.setText(Tool.getStringShared(getApplicationContext(), "userTel"));
		Editable etext2 = mTel.getText();
		Selection.setSelection(etext2, etext2.length());

		mEmail.setText(Tool.getStringShared(getApplicationContext(),
				"userEmail"));
		Editable etext3 = mEmail.getText();
		Selection.setSelection(etext3, etext3.length());

		mAddress.setText(Tool.getStringShared(getApplicationContext(),
				"userAddress"));
		Editable etext4 = mAddress.getText();
		Selection.setSelection(etext4, etext4.length());

		mZipcode.setText(Tool.getStringShared(getApplicationContext(),
				"userZipCode"));
		Editable etext5 = mZipcode.getText();
		Selection.setSelection(etext5, etext5.length());

		// The stored logo value is appended to the current base URL, so it is treated as a
		// relative path on the server.
		initImage(mHeardImage, urlPreferences.getString("url_pre", "")
				+ Tool.getStringShared(getApplicationContext(), "userLogo"));

	}

	/**
	 * 提交修改个人信息
	 */
	private void postData(String url_pre) {

		if (mTel.getText().toString().trim().length() != 0) {
			if (!MehodUtils.isPhoneNumberValid(mTel.getText().toString()
					.trim())) {
				Toast.makeText(getApplicationContext(), "手机格式不正确",
						Toast.LENGTH_SHORT).show();
			} else {
				if (mEmail.getText().toString().trim().length() != 0) {
					if (MehodUtils.emailFormat(mEmail.getText().toString()
							.trim()) == false) {
						Toast.makeText(getApplicationContext(), "邮箱格式不正确",
								Toast.LENGTH_SHORT).show();

					} else {

						// The dialog is created lazily once and then shared by every request and
						// by the photo upload.
						if (mDialog == null) {
							mDialog = new ProgressDialog(this);
						}
						show(mDialog, this, getResources().getString(
								R.string.get_data_ing));

						// With no logged-in user id, a guest id is used. It is generated as a
						// random UUID on first need and stored under "youkeid", so later requests
						// reuse it.
						String userid = Tool.getStringShared(
								getApplicationContext(), "userId");
						if (TextUtils.isEmpty(userid)) {
							String youkeid = Tool.getStringShared(
									getApplicationContext(), "youkeid");
							if (youkeid.length() == 0) {
								UUID uuid = UUID.randomUUID();
								userid = "" + uuid;
								Tool.setStringShared(getApplicationContext(),
										"youkeid", userid);
							} else {
								userid = youkeid;
							}
						}

						// "ac" selects the server action on the shared profile endpoint. The photo
						// upload sends "editLogo" to the same path.
						map.put("userId", userid);
						map.put("ac", "editInfo");
						map.put("charityId", Contant.organizationId);
						// Free-text fields go through the one-argument URLEncoder.encode, which
						// uses the platform default charset, because they end up in the request
						// URL.
						map.put("usertruename",
								URLEncoder.encode(mNick.getText().toString()));
						map.put("personalsex", URLEncoder.encode(mSexString));
						map.put("personaldeclaration", URLEncoder.encode(mLovedeclaration
								.getText().toString()));
						map.put("useremail",
								URLEncoder.encode(mEmail.getText().toString()));
						map.put("userphone",
								URLEncoder.encode(mTel.getText().toString()));
						map.put("useraddress", URLEncoder.encode(mAddress
								.getText().toString()));
						map.put("userzipcode", URLEncoder.encode(mZipcode
								.getText().toString()));
						// Area codes are sent as stored, without encoding. Empty strings are sent
						// when no area was chosen.
						map.put("provincecode", mProviceCodeString);
						map.put("citycode", mCityCodeString);
						map.put("districtcode", mContryCodeString);
						// The signature is the MD5 of organization id, user id and key
						// concatenated in that order. The server can check it with the same
						// inputs.
						String md5 = Contant.organizationId + userid
								+ Contant.MD5KEY;
						md5 = Tool.MD5(md5);
						map.put("md5", md5);

						// The error handler reads this tag to decide that a retry must call
						// postData again.
						tag = "alter_info";
						// The view argument does not affect this request; a profile response
						// ignores its parent view.
						postParameter(
								Tool.getUrl(url_pre
										+ Contant.MY_PERSONAL_CENTER_EDIT, map),
								this, tag, view);

						System.out.println("提交修改个人中心数据修改=="
								+ Tool.getUrl(url_pre
										+ Contant.MY_PERSONAL_CENTER_EDIT, map));

					}
				} else {

					// Reached when the phone is valid and the email is empty. The request is built
					// exactly as in the branch above.
					if (mDialog == null) {
						mDialog = new ProgressDialog(this);
					}
					show(mDialog, this, getResources().getString(
							R.string.get_data_ing));

					String userid = Tool.getStringShared(getApplicationContext(),
							"userId");
					if (TextUtils.isEmpty(userid)) {
						String youkeid = Tool.getStringShared(
								getApplicationContext(), "youkeid");
						if (youkeid.length() == 0) {
							UUID uuid = UUID.randomUUID();
							userid = "" + uuid;
							Tool.setStringShared(getApplicationContext(),
									"youkeid", userid);
						} else {
							userid = youkeid;
						}
					}

					map.put("userId", userid);
					map.put("ac", "editInfo");
					map.put("charityId", Contant.organizationId);
					map.put("usertruename",
							URLEncoder.encode(mNick.getText().toString()));
					map.put("personalsex", URLEncoder.encode(mSexString));
					map.put("personaldeclaration", URLEncoder.encode(mLovedeclaration
							.getText().toString()));
					map.put("useremail",
							URLEncoder.encode(mEmail.getText().toString()));
					map.put("userphone",
							URLEncoder.encode(mTel.getText().toString()));
					map.put("useraddress",
							URLEncoder.encode(mAddress.getText().toString()));
					map.put("userzipcode",
							URLEncoder.encode(mZipcode.getText().toString()));
					map.put("provincecode", mProviceCodeString);
					map.put("citycode", mCityCodeString);
					map.put("districtcode", mContryCodeString);
					String md5 = Contant.organizationId + userid + Contant.MD5KEY;

					md5 = Tool.MD5(md5);
					map.put("md5", md5);

					tag = "alter_info";
					postParameter(Tool.getUrl(url_pre
							+ Contant.MY_PERSONAL_CENTER_EDIT, map),
							this, tag, view);

					System.out.println("提交修改个人中心数据修改=="
							+ Tool.getUrl(url_pre
									+ Contant.MY_PERSONAL_CENTER_EDIT, map));

				}
			}

		} else if (mEmail.getText().toString().trim().length() != 0) {
			// Reached when the phone is empty. Only the email format is checked here.
			if (MehodUtils.emailFormat(mEmail.getText().toString().trim()) == false) {
				Toast.makeText(getApplicationContext(), "邮箱格式不正确",
						Toast.LENGTH_SHORT).show();

			} else {

				if (mDialog == null) {
					mDialog = new ProgressDialog(this);
				}
				show(mDialog, this,
						getResources().getString(R.string.get_data_ing));

				String userid = Tool.getStringShared(getApplicationContext(),
						"userId");
				if (TextUtils.isEmpty(userid)) {
					String youkeid = Tool.getStringShared(getApplicationContext(),
							"youkeid");
					if (youkeid.length() == 0) {
						UUID uuid = UUID.randomUUID();
						userid = "" + uuid;
						Tool.setStringShared(getApplicationContext(), "youkeid",
								userid);
					} else {
						userid = youkeid;
					}
				}

				map.put("userId", userid);
				map.put("ac", "editInfo");
				map.put("charityId", Contant.organizationId);
				map.put("usertruename",
						URLEncoder.encode(mNick.getText().toString()));
				map.put("personalsex", URLEncoder.encode(mSexString));
				map.put("personaldeclaration", URLEncoder.encode(mLovedeclaration
						.getText().toString()));
				map.put("useremail",
						URLEncoder.encode(mEmail.getText().toString()));
				map.put("userphone",
						URLEncoder.encode(mTel.getText().toString()));
				map.put("useraddress",
						URLEncoder.encode(mAddress.getText().toString()));
				map.put("userzipcode",
						URLEncoder.encode(mZipcode.getText().toString()));
				map.put("provincecode", mProviceCodeString);
				map.put("citycode", mCityCodeString);
				map.put("districtcode", mContryCodeString);
				String md5 = Contant.organizationId + userid + Contant.MD5KEY;

				md5 = Tool.MD5(md5);
				map.put("md5", md5);

				tag = "alter_info";
				postParameter(Tool.getUrl(url_pre
						+ Contant.MY_PERSONAL_CENTER_EDIT, map),
						this, tag, view);

				System.out.println("提交修改个人中心数据修改=="
						+ Tool.getUrl(url_pre
								+ Contant.MY_PERSONAL_CENTER_EDIT, map));

			}

		} else {

			// Both phone and email are empty, so the request is sent without any format check.
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this,
					getResources().getString(R.string.get_data_ing));

			String userid = Tool.getStringShared(getApplicationContext(),
					"userId");
			if (TextUtils.isEmpty(userid)) {
				String youkeid = Tool.getStringShared(getApplicationContext(),
						"youkeid");
				if (youkeid.length() == 0) {
					UUID uuid = UUID.randomUUID();
					userid = "" + uuid;
					Tool.setStringShared(getApplicationContext(), "youkeid",
							userid);
				} else {
					userid = youkeid;
				}
			}

			map.put("userId", userid);
			map.put("ac", "editInfo");
			map.put("charityId", Contant.organizationId);
			map.put("usertruename", URLEncoder.encode(mNick.getText().toString()));
			map.put("personalsex", URLEncoder.encode(mSexString));
			map.put("personaldeclaration", URLEncoder.encode(mLovedeclaration.getText().toString()));
			map.put("useremail",
					URLEncoder.encode(mEmail.getText().toString()));
			map.put("userphone",
					URLEncoder.encode(mTel.getText().toString()));
			map.put("useraddress",
					URLEncoder.encode(mAddress.getText().toString()));
			map.put("userzipcode",
					URLEncoder.encode(mZipcode.getText().toString()));
			map.put("provincecode", mProviceCodeString);
			map.put("citycode", mCityCodeString);
			map.put("districtcode", mContryCodeString);
			String md5 = Contant.organizationId + userid + Contant.MD5KEY;

			md5 = Tool.MD5(md5);
			map.put("md5", md5);

			tag = "alter_info";
			postParameter(Tool.getUrl(url_pre
					+ Contant.MY_PERSONAL_CENTER_EDIT, map),
					this, tag, view);

			System.out.println("提交修改个人中心数据修改=="
					+ Tool.getUrl(url_pre
							+ Contant.MY_PERSONAL_CENTER_EDIT, map));

		}

	}

	/**
	 * 获取数据的方法
	 * 
	 * @param url
	 *            ：连接
	 * @param context
	 *            ：上下文
	 * @param tag
	 *            ：标志
	 * @param parent
	 *            ：父view
	 */
	private void postParameter(String url, Context context, final String tag,
			final View parent) {
		// Without a network connection, the progress dialog opened by the caller is closed and no
		// request is queued.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			// 设备无网络提示加载失败
			cancle(mDialog);
		} else {
			getParams(url, context, tag, parent);
		}
	}

	private void getParams(String url, Context context, final String tag,
			final View parent) {
		// The queue is created lazily on first use and kept until onDestroy stops it.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		// A POST with no JSON body. Every parameter is carried in the URL that Tool.getUrl built
		// from the map.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Method.POST, url, null,

				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						// The dialog is dismissed before the response is dispatched, for every
						// tag.
						cancle(mDialog);

						if (tag.equals("alter_info")) {
							praseJson(response.toString());
						} else if (tag.equals("get_provice")) {

							// The old popup is dismissed and dropped so that showAreaWindow
							// inflates a new grid bound to the freshly parsed list instead of
							// reusing the old window.
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							praseJsonProvice(response.toString(), parent, tag);
						} else if (tag.equals("get_city")) {

							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							praseJsonCity(response.toString(), parent, tag);
						} else if (tag.equals("get_contry")) {
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							praseJsonContry(response.toString(), parent, tag);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only the first failure switches between the primary and alternate base
						// URL. commit writes it synchronously so the retry below reads the new
						// value.
						if (flag_integer == 0) {
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);

							} else {

								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						// A retry re-enters postData or getAreaData with the updated base URL.
						// Area retries reuse mAreaCode and the original tag and parent.
						if (flag_integer == 0 || flag_integer == 1) {
							flag_integer++;
							if (tag.equals("alter_info")) {
								postData(urlPreferences.getString("url_pre", ""));
							} else {
								getAreaData(urlPreferences.getString("url_pre", ""),
										mAreaCode, tag, parent);
							}

						} else {
							// After two retries every later failure ends here, and the dialog
							// opened by the request is closed.
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							// 服务器繁忙，请求加载失败
							cancle(mDialog);
						}
					}
				});
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * 修改个人信息解析
	 * 
	 * @param json
	 */
	private void praseJson(String json) {
		// getString throws when "success" or "message" is missing. That case is only printed, and
		// the screen stays open.
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				// The whole response, minus "&nbsp;" entities, is passed to Tool.saveUserInfo so
				// that stored profile values match the server. The activity then closes.
				Tool.saveUserInfo(getApplicationContext(),
						((String) (json.replaceAll("&nbsp;", ""))));

				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				finish();

			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * 设置图像
	 * 
	 * @param image
	 *            ：ImageView布局
	 * @param url
	 *            ：图片链接
	 */
	private void initImage(ImageView image, String url) {
		// A non-null return from loadDrawable is applied at once. Otherwise the callback sets the
		// loaded drawable, or the default head background when loading yields nothing.
		AsyncImageLoader load = new AsyncImageLoader();
		Drawable imageDrawable = load.loadDrawable(url, image,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {

						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);

						} else { // 若无取到图片应添加默认图片
							imageView
									.setBackgroundDrawable(getResources()
											.getDrawable(R.drawable.my_default_head));
						}
					}
				});
		// 获取内存中的图像
		if (imageDrawable != null) {
			image.setImageDrawable(imageDrawable);
		}

	}

	/**
	 * 获取相机或相册图片
	 * 
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	private void showPhotoWindow(View parent) {
		// The popup is sized to the full default display width and height.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// A rebuild is needed when no popup exists, or when the existing one holds the area grid.
		// The null check on popupWindow short-circuits first, so view is never read while it is
		// still null.
		if (popupWindow == null || view.findViewById(R.id.make_photo_btn) == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.make_photo, null);
			makePhotoBtn = (Button) view.findViewById(R.id.make_photo_btn);
			selectPhotoBtn = (Button) view.findViewById(R.id.select_photo_btn);
			cancelBtn = (Button) view.findViewById(R.id.cancel);
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), windowManager
					.getDefaultDisplay().getHeight());

		}
		// A background drawable together with outside-touchable lets touches outside the window
		// dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		// Listeners are set on every showing. That is harmless, because they replace the previous
		// ones on the same buttons.
		makePhotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(android.view.View v) {
				// 从相机里面获取照片
				System.out.println("从相机获得图片");
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// With external storage, the camera is told to write the full-size photo to a
				// fixed file, and result 102 crops that file. Without it, no output is set, and
				// the camera returns only a small bitmap in the result extras.
				if (ExistSDCard()) {
					System.out.println("有SDCARD----->");
					// 如果SDCARD存在的话，新建头像文件夹
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/charityheard/");
					if (!file.exists())
						file.mkdirs();
					imageFilePath = Environment.getExternalStorageDirectory()
							+ "/charityheard/heardimage.jpg";

					System.out.println("imageFilePath==" + imageFilePath);

					File imageFile = new File(imageFilePath);// 初始化一个空的路径文件

					// 拍照结果输出到该文件
					Uri imageFileUri = Uri.fromFile(imageFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);

				} else {
					System.out.println("没有SDCARD----->");
				}

				// The camera result arrives in onActivityResult with code 102.
				startActivityForResult(intent, 102);
				// The popup is dismissed but kept, so the next showPhotoWindow reuses it unless an
				// area popup has replaced it.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});

		selectPhotoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 从相册里面获得照片
				System.out.println("从相册获得图片");
				// A pick from the external image collection. Its result arrives with code 101 and
				// carries the chosen image's URI.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 101);
				if (popupWindow != null) {
					// The popup is dropped here, so the next call to showPhotoWindow inflates a
					// new one.
					popupWindow.dismiss();
					popupWindow = null;
				}

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 101 and 102 lead into startPhotoZoom or a direct upload. Code 103 handles a result
		// whose extras carry a cropped bitmap under "data".
		switch (requestCode) {
		// The gallery path does not check resultCode. Any failure in reading the returned URI is
		// caught and printed, and nothing else happens.
		case 101:
			try {
				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
				// 启动系统的裁剪
				startPhotoZoom(selectedImage);
				System.out.println("裁剪图片");
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		// A cancelled camera shot leaves both the file and the photo unchanged.
		case 102:
			if (resultCode != RESULT_OK) {
				break;
			}
			// With external storage, the full photo already sits at imageFilePath, written by the
			// camera, and is passed on for cropping.
			if (ExistSDCard()) {
				System.out.println("sd卡挂载...");
				File imageFile = new File(imageFilePath);
				startPhotoZoom(Uri.fromFile(imageFile));
			} else {
				System.out.println("sd卡没有挂载...");
				// 无SD卡时保存到应用私有目录
				File file = new File(getDir("charity", MODE_PRIVATE)
						+ "/charityheard/");
				// Without external storage, the thumbnail is written into the app-private
				// "charity" directory under the same relative name.
				if (!file.exists())
					file.mkdirs();

				imageFilePath = (getDir("charity", MODE_PRIVATE)
						+ "/charityheard/heardimage.jpg");

				File imageFile = new File(imageFilePath);

				FileOutputStream fOut = null;
				// The small bitmap the camera returns in its extras when no output file was given.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				try {
					fOut = new FileOutputStream(imageFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				try {
					fOut.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// This path skips cropping and uploads the saved thumbnail directly.
				Toast.makeText(getApplicationContext(), "没有sd卡，无法裁剪",
						Toast.LENGTH_SHORT).show();

				// 保存修改好的图片进行提交
				savePhoto();

			}

			break;

		// Both null data and a non-OK result are ignored, so a cancelled crop changes nothing.
		case 103:
			if (data != null && resultCode == RESULT_OK) {
				// 拿到剪切数据
				Bundle extras = data.getExtras();
				// 获取到裁剪后的图像
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					boolean saved = false;

					try {
						// The destination mirrors the camera path: external storage when
						// available, otherwise the app-private directory. The same file name is
						// overwritten each time.
						if (ExistSDCard()) {
							// 如果SDCARD存在的话
							File file1 = new File(Environment
									.getExternalStorageDirectory()
									+ "/charityheard/");

							if (!file1.exists())
								file1.mkdirs();
							imageFilePath = (Environment
									.getExternalStorageDirectory()
									.getAbsolutePath() + "/charityheard/heardimage.jpg");

						} else {

							File file = new File(getDir("charity",
									MODE_PRIVATE)
									+ "/charityheard/");
							if (!file.exists())
								file.mkdirs();

							imageFilePath = (getDir("charity", MODE_PRIVATE)
									+ "/charityheard/heardimage.jpg");

						}

						File imageFile = new File(imageFilePath);
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(imageFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							// Rethrowing skips writing and leaves saved false. The outer catch
							// logs the error, and no upload starts.
							throw e;
						}
						photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
						try {
							fOut.flush();
						} catch (IOException e) {
							e.printStackTrace();
							throw e;
						}
						try {
							fOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Set only after the bitmap was compressed and flushed without error. A
						// failure while closing is printed but does not clear it.
						saved = true;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// 保存修改好的图片
					if (saved) {
						// Uploads the just-written file. setPhoto shows it only after the server
						// reports success.
						savePhoto();
					}

				}
			}
			break;

		default:
			break;
		}

		// Called for every request code after local handling, including codes this switch ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置头像 头像显示设置
	 * 
	 * @param path
	 *            ：图片路径
	 */
	private void setPhoto(String path) {
		// Decodes the file at the given path and shows it. A file that cannot be decoded yields a
		// null bitmap, which clears the image.
		Bitmap bmp = BitmapFactory.decodeFile(path);
		mHeardImage.setImageBitmap(bmp);
	}

	/**
	 * 保存修改好的图片
	 * 
	 */
	private void savePhoto() {
		// Opens the shared dialog on the UI thread before the network work is moved to a
		// background thread. handler dismisses it.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		show(mDialog, this,
				getResources().getString(R.string.commit_data_ing));
		// A new thread per upload. The blocking post in runnable cannot run on the main thread.
		Thread thread = new Thread(runnable);
		thread.start();
	}

	/**
	 * 提交修改好的图片的线程
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// A local map is used, so the upload does not touch the map field shared with profile
			// submits.
			Map<String, String> map = new HashMap<String, String>();
			String userid;
			if (!TextUtils.isEmpty(Tool.getStringShared(PersonalCenterEditActivity.this, "userId"))) {
				userid = Tool.getStringShared(PersonalCenterEditActivity.this,
						"userId");
			} else {
				String youkeid = Tool.getStringShared(getApplicationContext(),
						"youkeid");
				if (youkeid.length() == 0) {
					UUID uuid = UUID.randomUUID();
					userid = "" + uuid;
					Tool.setStringShared(getApplicationContext(),
							"youkeid", userid);
				} else {
					userid = youkeid;
				}
			}

			map.put("userId", userid);
			// Same endpoint and signature scheme as profile submits, but "ac" selects the logo
			// update.
			map.put("ac", "editLogo");
			map.put("charityId", Contant.organizationId);
			String md5 = Contant.organizationId + userid + Contant.MD5KEY;

			md5 = Tool.MD5(md5);
			map.put("md5", md5);

			// 上传压缩后的图片
			Map<String, File> files = new HashMap<String, File>();
			// The file is compressed before sending and attached under the "userlogo" form field.
			files.put("userlogo",
					Tool.compressFile(new File(imageFilePath)));

			try {
				// The call blocks until the server answers. The base URL is read at upload time,
				// so a switch made by an earlier failure applies here too.
				String result = HttpFileUpTool.post(urlPreferences.getString("url_pre", "")
						+ Contant.MY_PERSONAL_CENTER_EDIT, map, files);
				System.out.println("result---->" + result);
				// 使用handler传值到主线程更新UI
				Message msg = handler.obtainMessage(MESSAGETAG);
				msg.obj = result;
				msg.sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O failure sends the message with no object, which handler treats as an
				// unknown error.
				handler.obtainMessage(MESSAGETAG).sendToTarget();
			}
		}
	};

	/**
	 * handler 可以更改UI传值
	 * 
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only MESSAGETAG is handled; any other message is ignored after the superclass call.
			switch (msg.what) {
			case MESSAGETAG:
				// The dialog is dismissed first, whatever the outcome of the upload.
				cancle(mDialog);
				String message = (String) msg.obj;

				// A null result means the upload threw. A non-null result that is not valid JSON
				// is caught and printed without a toast.
				if (message != null) {

					try {
						JSONObject jsonA = new JSONObject(message);
						if (jsonA.getString("success").equals("true")) {
							System.out.println("MESSAGETAG_ : " + message);
							// Stored profile data is refreshed from the response, and the local
							// file is shown, so the image updates without reloading it from the
							// server.
							Tool.saveUserInfo(getApplicationContext(), message);
							setPhoto(imageFilePath);
							Toast.makeText(getApplicationContext(),
									jsonA.getString("message"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(),
									jsonA.getString("message"),
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// The "unknown error" toast for an upload that produced no response.
					Toast.makeText(getApplicationContext(), "未知异常",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	/**
	 * 显示地址列表框
	 * 
	 * @param parent
	 * @param list
	 *            地区列表
	 * @param tag
	 *            请求类型标志
	 */
	@SuppressWarnings("deprecation")
	private void showAreaWindow(View parent, List<AreaBean> list, String tag) {

		// A window is built only when the slot is empty. The response handler empties it before
		// each list, so every call gets a grid bound to the list passed in.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {

			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.area_layout, null, true);
			GridView areaGridview = (GridView) view
					.findViewById(R.id.gridview_area);

			// Each adapter gets the tag of the current request, which decides which stored or
			// picked name is highlighted at first.
			AreaAdapter adapter = new AreaAdapter(getApplicationContext(),
					list, tag);
			areaGridview.setAdapter(adapter);
			areaGridview.setOnItemClickListener(gridviewOnItemClickListener);

			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), windowManager
					.getDefaultDisplay().getHeight());
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}

	/**
	 * 获取数据的地区数据
	 * 
	 * @param areaCode
	 *            地区编码
	 */
	private void getAreaData(String url_pre, String areaCode, String tag,
			View parent) {

		// Shows the shared dialog, builds the signed "arealist" request, and hands it to
		// postParameter. The response is routed by tag.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		show(mDialog, this, getResources().getString(R.string.get_data_ing));

		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				UUID uuid = UUID.randomUUID();
				userid = "" + uuid;
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		// The parent code selects which level's children the server lists: provinces for the fixed
		// top code, cities for a province code, counties for a city code.
		map.put("ac", "arealist");
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		map.put("parentcode", areaCode);
		// Remembered before sending so that a failed request can be repeated by the error handler.
		mAreaCode = areaCode;
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;

		md5 = Tool.MD5(md5);
		map.put("md5", md5);

		// parent is the view the popup is anchored to when the list arrives.
		postParameter(Tool.getUrl(url_pre + Contant.MY_AREA, map),
				this, tag, parent);

		System.out.println("我的慈善--个人中心修改--获取地区=="
				+ Tool.getUrl(url_pre + Contant.MY_AREA, map));

	}

	// 地区列表框点击事件
	private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> gridView, View v, int position,
				long id) {
		}
	};

	/**
	 * 地区请求网络数据直接Json解析
	 * 
	 * @param json
	 */
	private void praseJsonProvice(String json, View parent, String tag) {
		// On success, the parsed list replaces mProvinceList, which AreaAdapter clicks index into
		// by position.
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				mProvinceList = JsonUtils.getAreaList(json);
				if (mProvinceList.size() > 0 && mProvinceList != null) {
					showAreaWindow(parent, mProvinceList, tag);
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
	 * On success, mCityList is replaced and the grid is shown. An empty list hides the city and
	 * county arrows until a later non-empty city list shows them again.
	 */
	private void praseJsonCity(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				mCityList = JsonUtils.getAreaList(json);
				if (mCityList.size() > 0 && mCityList != null) {
					showAreaWindow(parent, mCityList, tag);
					// A non-empty city list makes both the city and county arrows visible.
					mCityImage.setVisibility(View.VISIBLE);
					mCounty_image.setVisibility(View.VISIBLE);
				} else {
					mCityImage.setVisibility(View.GONE);
					mCounty_image.setVisibility(View.GONE);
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
	 * On success, mCountryList is replaced, and its size decides whether the county arrow is
	 * shown.
	 */
	private void praseJsonContry(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				mCountryList = JsonUtils.getAreaList(json);
				if (mCountryList.size() > 0 && mCountryList != null) {
					showAreaWindow(parent, mCountryList, tag);
					mCounty_image.setVisibility(View.VISIBLE);
				} else {
					mCounty_image.setVisibility(View.GONE);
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
	 * 展示爱心宣言，输入30字以内
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Captures the text before each change. afterTextChanged checks its length against
		// maxLength.
		private CharSequence temp;// 监听前的文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置
		private final int maxLength = 30;// 最大字符数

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
			// 光标的位置
			editStart = mLovedeclaration.getSelectionStart();
			editEnd = mLovedeclaration.getSelectionEnd();
			// 最大字数限制
			if (temp.length() > maxLength) {
				Toast.makeText(PersonalCenterEditActivity.this, "输入的字数最多30个字！",
						Toast.LENGTH_SHORT).show();
				// Removes the character before the cursor, up to the end of the selection. For
				// example, typing a 31st character at position 31 deletes range 30–31 and leaves
				// 30 characters.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText runs this watcher again. The text is then no longer over the limit, so
				// the nested call changes nothing and the cursor is restored.
				mLovedeclaration.setText(s);
				mLovedeclaration.setSelection(tempSelection);
			}
		}
	};

	/**
	 * 地区GridView的适配器
	 *
	 */
	private class AreaAdapter extends BaseAdapter {
		/**
		 * Entries are compared and keyed by area name, so two items with the same name share one
		 * highlight state.
		 */
		private List<AreaBean> list = new ArrayList<AreaBean>();
		private String areaname = "";
		private Map<String, Boolean> clickStatus = new HashMap<String, Boolean>();

		public AreaAdapter(Context context, List<AreaBean> list, String tag) {
			this.list = list;
			// A name picked in this session wins. Otherwise the stored profile name for that level
			// is used, and with neither, no item starts highlighted.
			if (tag.equals("get_provice")) {
				if (mProvinceTemp.equals("")) {
					if (!(TextUtils.isEmpty(Tool.getStringShared(
							getApplicationContext(), "userProvince")))) {
						areaname = Tool.getStringShared(
								getApplicationContext(), "userProvince");
					}
				} else {
					areaname = mProvinceTemp;
				}
				System.out.println("areaname===" + areaname);
			} else if (tag.equals("get_city")) {
				if (mCityTemp.equals("")) {
					if (!(TextUtils.isEmpty(Tool.getStringShared(
							getApplicationContext(), "userCity")))) {
						areaname = Tool.getStringShared(
								getApplicationContext(), "userCity");
					}
				} else {
					areaname = mCityTemp;
				}
			} else if (tag.equals("get_contry")) {
				if (mCountryTemp.equals("")) {
					if (!(TextUtils.isEmpty(Tool.getStringShared(
							getApplicationContext(), "userCountry")))) {
						areaname = Tool.getStringShared(
								getApplicationContext(), "userCountry");
					}
				} else {
					areaname = mCountryTemp;
				}
			}

			// Marks the item matching the preselected name as true and every other item as false,
			// so getView always finds an entry for each name.
			for (int i = 0; i < list.size(); i++) { // 初始化数据
				// 与已选地区同名的项设为选中
				if (list.get(i).getAreaName().equals(areaname)) {
					clickStatus.put(list.get(i).getAreaName(), true);
					System.out.println("AreaName=="
							+ String.valueOf(clickStatus.get(list.get(i)
									.getAreaName())));
				} else {
					clickStatus.put(list.get(i).getAreaName(), false);
				}

			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			LayoutInflater inflater = LayoutInflater
					.from(PersonalCenterEditActivity.this);

			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.area_grid_item, parent,
						false);
				holder.name = (TextView) convertView
						.findViewById(R.id.area_text);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The area name is stored on the view so the click handler can tell which item was
			// tapped without the position.
			holder.name.setTag(list.get(position).getAreaName());
			holder.name.setText(list.get(position).getAreaName());

			// The selected item is drawn red and all others white.
			if (clickStatus.get(list.get(position).getAreaName())) {
				holder.name.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.name
						.setTextColor(getResources().getColor(R.color.white));
			}

			holder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tapped name becomes the only selected one. The loop below clears all
					// other names and handles the position whose name matches.
					clickStatus.put((String) v.getTag(), true);
					// for循环将其他的全部设为false
					for (int i = 0; i < list.size(); i++) {
						// For a matching position, the activity's tag field, not the adapter's
						// constructor argument, decides which level the pick belongs to. It
						// indexes the activity list of that level, which is the list this adapter
						// displays.
						if (!list.get(i).getAreaName().equals((String) v.getTag())) {
							clickStatus.put(list.get(i).getAreaName(), false);
						} else {
							// 获取数据所对应名称和编码
							if (tag.equals("get_provice")) {
								// A province pick stores name and code, requests the city list at
								// once, and clears the city and county labels and codes, so the
								// old choice cannot be submitted with the new province.
								mProviceCodeString = mProvinceList.get(i).getAreaCode();
								mProviceString = mProvinceList.get(i).getAreaName();

								mProvinceNameTextview.setText(mProviceString);
								mProvinceTemp = mProviceString;

								// The activity tag is moved forward before the request, so the
								// city grid that follows treats its clicks as city picks.
								tag = "get_city";
								mCityList = new ArrayList<AreaBean>();
								getAreaData(urlPreferences.getString("url_pre", ""),
										mProviceCodeString, tag, v);
								// The city list request is still in flight, and the next popup
								// appears when its response arrives.
								mCityNameTextview.setText("");
								mCountryNameTextview.setText("");
								mCityCodeString = "";
								mContryCodeString = "";

							} else if (tag.equals("get_city")) {
								// A city pick stores the city, requests its counties, and clears
								// only the county label.
								mCityCodeString = mCityList.get(i).getAreaCode();
								mCityString = mCityList.get(i).getAreaName();

								mCityNameTextview.setText(mCityString);
								mCityTemp = mCityString;

								tag = "get_contry";
								mCountryList = new ArrayList<AreaBean>();
								getAreaData(urlPreferences.getString("url_pre", ""),
										mCityCodeString, tag, v);
								mCountryNameTextview.setText("");

							} else if (tag.equals("get_contry")) {
								// A county pick completes the chain. It stores the county and
								// closes the popup without another request.
								mContryCodeString = mCountryList.get(i).getAreaCode();
								mContryString = mCountryList.get(i).getAreaName();

								mCountryNameTextview.setText(mContryString);
								mCountryTemp = mContryString;

								// Dropping the popup lets the next area or photo popup be built
								// anew.
								if (popupWindow != null) {
									popupWindow.dismiss();
									popupWindow = null;
								}
							}
						}
					}
					// Redraws the grid so that the new highlight shows if the popup stays open.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds the one text view of an area grid cell between getView calls.
	 */
	public class ViewHolder {
		TextView name;
	}

	/**
	 * 性别选择监听
	 */
	private RadioGroup.OnCheckedChangeListener sexChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// "0" stands for male and "1" for female. This value is what postData sends as
			// "personalsex".
			if (checkedId == R.id.man) {
				mSexString = "0";
			} else if (checkedId == R.id.woman) {
				mSexString = "1";
			}
		}
	};

	/**
	 * Stopping the queue halts its dispatcher threads. Removing the activity from AppManager keeps
	 * its activity list current.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
