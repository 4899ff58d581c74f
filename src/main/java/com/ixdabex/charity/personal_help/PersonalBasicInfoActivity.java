/*
 * Collects a help application for a charity project and posts it to the server. The applicant
 * fills in text fields and picks a gender and a birthday, and can attach a photo from the camera
 * or the gallery. The province, city and county come from a chain of server lookups shown in a
 * popup grid: each pick loads the next level. On submit, `submitMap` checks the fields in a fixed
 * order, then signs and sends the form through `postParameter` and `getParams`. The popup window,
 * the progress dialog, the stored "url_pre" server prefix and the failure counter are shared by
 * the area lookups and the submission.
 */
package com.ixdabex.charity.personal_help;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.MyCharityActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.charit.bean.AreaBean;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;
import com.ixdabex.charity.util.MehodUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the back button, the gender buttons, the three area labels and
 * the submit image.
 */
public class PersonalBasicInfoActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * `mail` and `femail` are the two gender buttons. `mail_img` and `femail_img` are their check
	 * marks; only one of these is visible at a time.
	 */
	private ImageView top_back, submit, mail, femail, mail_img, femail_img,
			time_picker;
	private TextView project_title, top_title, love_num, provinceName,
			cityName, countyName;
	/**
	 * The array order is a contract with `submitMap`. Indexes 0 to 9 line up with the messages in
	 * `titles_null`, and index 10 is the help title.
	 */
	private EditText[] editTexts;
	private EditText helpTitle, applicantName, applicantBirthday,
			applicantIdentify, applicantTel, applicantHometown, addressDetail,
			emergencyName, emergencyTel, applyMoney, poorReason;
	/**
	 * One popup window is shared by the photo chooser and the area grid. Both builders create
	 * content only while the field is null, so code that wants a fresh grid must dismiss the
	 * window and null it first.
	 */
	private PopupWindow popupWindow;
	private Intent intent;
	private String[] titles_null;
	private View view;
	/**
	 * Holds the submission parameters. It is cleared at the start of every `submitMap` call, so a
	 * retry rebuilds it from the current fields.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * `applicantSex` starts as "2" and stays that way until a gender button sets "0" or "1". `tag`
	 * holds the kind of area lookup in progress, and the adapter's click handler also reads and
	 * moves it.
	 */
	private String userId = "", projectId = "", projectName = "",
			applicantSex = "2", tag = "";
	/**
	 * Must match the 1 passed to `showDialog` in `saleHandler`, or no date dialog is built.
	 */
	private static final int DATE_DIALOG_ID = 1;
	private InputMethodManager imm;// 键盘控制器
	private Dialog dialog;
	private MyDialog myDialog;
	private TextView tv;
	private Button ok;
	private ProgressDialog mDialog = null;

	/**
	 * Each list is replaced by the parsed server result. The adapter reads codes from these lists
	 * by the index of the tapped grid item, so each list has to be the same object the grid shows.
	 */
	private List<AreaBean> mProvinceList;
	private List<AreaBean> mCityList;
	private List<AreaBean> mCountryList;

	// 存入字符串
	private String mProviceString = "", mCityString = "", mContryString = "";

	/**
	 * The last names chosen in this screen. `AreaAdapter` highlights them, and falls back to the
	 * user's stored province, city or county while these are empty.
	 */
	public String mProvinceTemp = "";
	public String mCityTemp = "";
	public String mCountryTemp = "";
	// 编码
	private String mProviceCodeString = "", mCityCodeString = "",
			mContryCodeString = "";

	private Button makePhotoBtn = null, selectPhotoBtn = null, cancelBtn = null;
	/**
	 * Set just before the camera starts, or while a camera or crop result is handled. It is the
	 * path later written to and decoded.
	 */
	private String imageFilePath = null;
	private static final int MESSAGETAG = 888;
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	private ImageView end;
	//防止多次提交
	private boolean subMitFlag=true;

	// 时间选择
	private static final int SHOW_DATAPICK = 0;
	/**
	 * The month is zero-based, as in `Calendar` and `DatePickerDialog`.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * Stores the picked date and rewrites the birthday field in the same format as `setDateTime`.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * On `MESSAGETAG` it closes the progress dialog and parses the string in `msg.obj`; it shows a
	 * toast when that string is null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGETAG:
				cancle(mDialog);
				String jsonString = (String) msg.obj;
				if (jsonString != null) {
					try {
						JSONObject jsonA = new JSONObject(jsonString);
						System.out.println("jsonA==" + jsonA.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getApplicationContext(), "未知异常",Toast.LENGTH_SHORT).show();
				}

				break;
			}
		}

	};
	/**
	 * Turns `SHOW_DATAPICK` into `showDialog(1)`. The Activity then calls `onCreateDialog` the
	 * first time and `onPrepareDialog` every time.
	 */
	Handler saleHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SHOW_DATAPICK:
				showDialog(1);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Preferences must be ready before any click handler reads "url_pre". `init` must run before
	 * `findViewbyId`, because the latter shows `projectName`.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_basic_info2);
		urlPreferences = getSharedPreferences("url_flag",
				Activity.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		init();
		findViewbyId();

	}

	/**
	 * Reads the stored user id and the project id and name from the launching intent. It also
	 * prepares the result dialog reused by submission, with its "end" image hidden.
	 */
	private void init() {
		userId = Tool.getStringShared(getApplicationContext(), "userId");
		intent = getIntent();
		projectId = intent.getStringExtra("id");
		myDialog = new MyDialog();
		dialog = myDialog.getSubmitDialog(this);
		tv = (TextView) dialog.findViewById(R.id.tv);
		ok = (Button) dialog.findViewById(R.id.ok);
		end = (ImageView) dialog.findViewById(R.id.end);
		end.setVisibility(View.GONE);
		System.out.println("projectId==" + projectId);
		projectName = intent.getStringExtra("projectname");
		titles_null = new String[] { "姓名不能为空", "出生日期不能为空", "身份证号不能为空", "联系电话不能为空",
				"户口所在地不能为空", "详细地址不能为空", "紧急联系人不能为空", "紧急联系电话不能为空", "求助金额不能为空",
				"求助原因不能为空" };
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Called from `findViewbyId`, so the birthday field starts out holding today's date. That
	 * birthday check in `submitMap` therefore fails only if the user clears the field.
	 */
	private void setDateTime() {
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		updateDisplay();
	}

	/**
	 * Pads the month and day to two digits. For example, year 2000, `mMonth` 2 and `mDay` 5 give
	 * "2000/03/05": the month is shifted by one because it is zero-based.
	 */
	private void updateDisplay() {
		applicantBirthday.setText(new StringBuilder().append(mYear).append("/")
				.append((mMonth + 1) < 10 ? "0" + (mMonth + 1) : (mMonth + 1))
				.append("/")
				.append((mDay < 10) ? "0" + mDay : mDay));
	}

	private void findViewbyId() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("基本资料");

		project_title = (TextView) findViewById(R.id.project_title);
		project_title.setText(projectName);

		love_num = (TextView) findViewById(R.id.love_num);
		love_num.setText(Tool.getStringShared(getApplicationContext(),
				"loveNo"));
		provinceName = (TextView) findViewById(R.id.provinceName);
		provinceName.setOnClickListener(this);
		cityName = (TextView) findViewById(R.id.cityName);
		cityName.setOnClickListener(this);
		countyName = (TextView) findViewById(R.id.countyName);
		countyName.setOnClickListener(this);
		helpTitle = (EditText) findViewById(R.id.helpTilte);
		applicantName = (EditText) findViewById(R.id.applicantName);
		applicantBirthday = (EditText) findViewById(R.id.applicantBirthday);
		applicantIdentify = (EditText) findViewById(R.id.applicantIdentify);
		applicantTel = (EditText) findViewById(R.id.applicantTel);
		applicantHometown = (EditText) findViewById(R.id.applicantHometown);
		addressDetail = (EditText) findViewById(R.id.addressDetail);
		emergencyName = (EditText) findViewById(R.id.emergencyName);
		emergencyTel = (EditText) findViewById(R.id.emergencyTel);
		applyMoney = (EditText) findViewById(R.id.applyMoney);
		poorReason = (EditText) findViewById(R.id.poorReason);

		// Order matters; `submitMap` reads these fields only by index.
		editTexts = new EditText[] { applicantName, applicantBirthday,
				applicantIdentify, applicantTel, applicantHometown,
				addressDetail, emergencyName, emergencyTel, applyMoney,
				poorReason, helpTitle };

		mail = (ImageView) findViewById(R.id.mail_btn);
		mail.setOnClickListener(this);
		mail_img = (ImageView) findViewById(R.id.mail_img);
		femail = (ImageView) findViewById(R.id.femail_btn);
		femail.setOnClickListener(this);
		femail_img = (ImageView) findViewById(R.id.femail_img);

		submit = (ImageView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// 出生日期
		time_picker = (ImageView) findViewById(R.id.time_picker);
		// This view gets its own listener rather than `this`, so taps on it go through
		// `DateButtonOnClickListener`.
		time_picker.setOnClickListener(new DateButtonOnClickListener());
		// get the current date
		setDateTime();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.top_back:
			exitActivity();
			break;
		case R.id.headimage:
			showPhotoWindow(v);
			break;
		case R.id.mail_btn:
			// Gender codes sent as "ApplicantSex": "0" for this button and "1" for the other.
			applicantSex = "0";
			mail_img.setVisibility(View.VISIBLE);
			femail_img.setVisibility(View.GONE);
			break;
		case R.id.femail_btn:
			applicantSex = "1";
			mail_img.setVisibility(View.GONE);
			femail_img.setVisibility(View.VISIBLE);
			break;
		case R.id.time_picker:
			Message msg = new Message();
			msg.what = SHOW_DATAPICK;
			saleHandler.sendMessage(msg);
			break;
		// Hides the keyboard so the popup is not covered. The province level always uses the fixed
		// parent code below.
		case R.id.provinceName:
			imm.hideSoftInputFromWindow(provinceName.getWindowToken(), 0); // 强制隐藏键盘
			tag = "get_provice";
			mProvinceList = new ArrayList<AreaBean>();
			getAreaData(urlPreferences.getString("url_pre", ""),
					"A1560000", tag, v);
			break;
		// A city lookup needs a province code first; otherwise a toast is shown and nothing is
		// sent.
		case R.id.cityName:
			if (!TextUtils.isEmpty(mProviceCodeString)) {
				tag = "get_city";
				mCityList = new ArrayList<AreaBean>();
				getAreaData(urlPreferences.getString("url_pre", ""),
						mProviceCodeString, tag, v);
			} else {
				Toast.makeText(getApplicationContext(), "未选择省份",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// A county lookup needs both the province code and the city code; only the city code is
		// sent as the parent.
		case R.id.countyName:
			if (!TextUtils.isEmpty(mProviceCodeString)
					&& !TextUtils.isEmpty(mCityCodeString)) {
				tag = "get_contry";
				mCountryList = new ArrayList<AreaBean>();
				getAreaData(urlPreferences.getString("url_pre", ""),
						mCityCodeString, tag, v);
			} else {
				Toast.makeText(getApplicationContext(), "未选择市",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.submit:
			submitMap(urlPreferences.getString("url_pre", ""));
			break;
		}

	}

	/**
	 * Builds the full-screen chooser only while `popupWindow` is null, but rebinds the three
	 * button listeners on every call. The camera and cancel buttons only dismiss it, so it is
	 * reused next time. The gallery button also nulls it.
	 */
	private void showPhotoWindow(View parent) {

		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.make_photo, null);
			makePhotoBtn = (Button) view.findViewById(R.id.make_photo_btn);
			selectPhotoBtn = (Button) view.findViewById(R.id.select_photo_btn);
			cancelBtn = (Button) view.findViewById(R.id.cancel);
			popupWindow = new PopupWindow(view, windowManager
					.getDefaultDisplay().getWidth(), windowManager
					.getDefaultDisplay().getHeight());
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		makePhotoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("从相机获得图片");
				// With external storage, the camera writes its full image to
				// charityheard/applyImage.jpg. Without it, no output file is set, and the camera
				// returns only a small bitmap in the result extras, which `onActivityResult`
				// handles under code 102.
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE); // 调用系统相机
				if (ExistSDCard()) { // 判断是否有SD卡
					System.out.println("有SDCARD----->");
					File file = new File(Environment.getExternalStorageDirectory() + "/charityheard/");
					if (!file.exists()) {
						file.mkdirs();
					}
					imageFilePath = Environment.getExternalStorageDirectory() + "/charityheard/applyImage.jpg";
					File imageFile = new File(imageFilePath);
					Uri imageFileUri = Uri.fromFile(imageFile);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri); // 将拍照的照片保存到临时文件
				} else {

					System.out.println("没有SDCARD----->");
				}
				startActivityForResult(intent, 102); // 102为相机的请求码
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});
		selectPhotoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("从相册获得图片");
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// Request code 101 is handled in `onActivityResult` as a gallery pick.
				startActivityForResult(intent, 101);
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Request codes: 101 is a gallery pick, 102 is the camera and 103 is the crop result. Gallery
	 * and camera images go on to `startPhotoZoom`. The no-storage camera path and the crop path
	 * write a bitmap to `imageFilePath` and then call `savePhoto`.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 101:
			// A null `data` from a cancelled pick throws here and is only logged by the catch.
			try {
				// 裁剪图片
				Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
				startPhotoZoom(selectedImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 102:

			// With storage, the camera has already written the file at `imageFilePath`, so it is
			// cropped from there.
			if (ExistSDCard()) {
				File imageFile = new File(imageFilePath);
				startPhotoZoom(Uri.fromFile(imageFile));
			} else {
				// Without storage, the thumbnail from the "data" extra is saved into the app's
				// private "charity" directory and cropping is skipped, as the toast says.
				File file = new File(this.getDir("charity", 0)+ "/charityheard/");
				if (!file.exists()) {
					file.mkdirs();
				}
				imageFilePath = this.getDir("charity", 0)+ "/charityheard/applyImage.jpg";
				File imageFile = new File(imageFilePath);
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				FileOutputStream fOut = null;
				try {
					fOut = new FileOutputStream(imageFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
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
				Toast.makeText(getApplicationContext(), "没有sd卡，无法裁剪",
						Toast.LENGTH_SHORT).show();
				savePhoto();
			}
			break;
		case 103:
			// Ignored unless the crop finished with `RESULT_OK` and returned extras. The cropped
			// bitmap then goes to external storage if present, else to the private directory.
			if (data != null) {
				if (resultCode != Activity.RESULT_OK) {
					return;
				}
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					try {
						if (ExistSDCard()) {
							File file = new File(
									Environment.getExternalStorageDirectory() + "/charityheard/");
							if (!file.exists()) {
								file.mkdirs();
							}
							imageFilePath = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath()
									+ "/charityheard/applyImage.jpg";
						} else {
							File file = new File(this.getDir("charity", 0) + "/charityheard/");
							if (!file.exists()) {
								file.mkdirs();
							}
							imageFilePath = this.getDir("charity", 0)+ "/charityheard/applyImage.jpg";
						}
						File imageFile = new File(imageFilePath);
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(imageFile);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						photo.compress(Bitmap.CompressFormat.PNG, 100, fOut);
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

					} catch (Exception e) {
						e.printStackTrace();
					}
					savePhoto();

				}

			}
			break;

		}
	}

	private void savePhoto() {
		setPhoto(imageFilePath);
	}

	/**
	 * Decodes the saved file. The bitmap is not kept or shown here.
	 */
	private void setPhoto(String imageFilePath) {
		BitmapFactory.decodeFile(imageFilePath);
	}

	/**
	 * 地区信息
	 * */

	private void getAreaData(String url_pre, String areaCode, String tag,
			View parent) {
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
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("ac", "arealist");
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		map.put("parentcode", areaCode);
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		postParameter(Tool.getUrl(url_pre + Contant.MY_AREA, map), this, tag,
				parent);
		System.out.println("获取地区=="+Tool.getUrl(url_pre + Contant.MY_AREA, map));

	}

	/**
	 * 地区选择框
	 * */
	private void showAreaWindow(View parent, List<AreaBean> list, String tag) {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.area_layout, (ViewGroup) null,
					true);
			GridView areaGridview = (GridView) view
					.findViewById(R.id.gridview_area);
			AreaAdapter adapter = new AreaAdapter(getApplicationContext(),
					list, tag);
			areaGridview.setAdapter(adapter);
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
	 * `clickStatus` maps each area name to whether it is drawn highlighted. Entries are keyed by
	 * name, so two areas with the same name share one flag.
	 */
	private class AreaAdapter extends BaseAdapter {
		private List<AreaBean> list = new ArrayList<AreaBean>();
		private String areaname = "";
		private Map<String, Boolean> clickStatus = new HashMap<String, Boolean>();

		/**
		 * Chooses the name to preselect: the last pick from this screen if there is one, else the
		 * user's stored province, city or county for the same level.
		 */
		public AreaAdapter(Context context, List<AreaBean> list, String tag) {
			this.list = list;
			if (tag.equals("get_provice")) {

				if (mProvinceTemp.equals("")) {
					if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userProvince"))) {
						areaname = Tool.getStringShared(getApplicationContext(), "userProvince");
					}
				} else {
					areaname = mProvinceTemp;
				}
				System.out.println("areaname===" + areaname);
			} else if (tag.equals("get_city")) {
				if (mCityTemp.equals("")) {
					if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userCity"))) {
						areaname = Tool.getStringShared(getApplicationContext(), "userCity");
					}
				} else {
					areaname = mCityTemp;
				}
			} else if (tag.equals("get_contry")) {
				if (mCountryTemp.equals("")) {
					if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userCountry"))) {
						areaname = Tool.getStringShared(getApplicationContext(), "userCountry");
					}

				} else {
					areaname = mCountryTemp;
				}
			}

			// Every name gets an entry here, so the lookup in `getView` never unboxes a null.
			for (int i = 0; i < list.size(); i++) {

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
					.from(PersonalBasicInfoActivity.this);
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

			holder.name.setTag(list.get(position).getAreaName());

			holder.name.setText(list.get(position).getAreaName());
			// Red marks the selected area; white marks the rest.
			if (clickStatus.get(list.get(position).getAreaName())) {
				holder.name
						.setTextColor(getResources().getColor(R.color.red));
			} else {
				holder.name.setTextColor(getResources().getColor(R.color.white));
			}

			holder.name.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickStatus.put((String) v.getTag(), true);
					for (int i = 0; i < list.size(); i++) {
						if (!list.get(i).getAreaName().equals((String) v.getTag())) {
							clickStatus.put(list.get(i).getAreaName(), false);
						} else {
							if (tag.equals("get_provice")) {
								mProviceCodeString = mProvinceList.get(i)
										.getAreaCode();
								mProviceString = mProvinceList.get(i)
										.getAreaName();
								provinceName.setText(mProviceString);
								mProvinceTemp = mProviceString;
								tag = "get_city";
								mCityList = new ArrayList<AreaBean>();
								// Picking a province starts the city lookup at once, anchored to
								// the tapped cell. It then blanks the city and county labels and
								// codes, so a stale city cannot be submitted with the new
								// province.
								getAreaData(urlPreferences.getString("url_pre", ""),
										mProviceCodeString, tag, v);
								cityName.setText("");
								countyName.setText("");
								mCityCodeString = "";
								mContryCodeString = "";
							} else if (tag.equals("get_city")) {
								mCityCodeString = mCityList.get(i)
										.getAreaCode();
								mCityString = mCityList.get(i).getAreaName();
								cityName.setText(mCityString);
								mCityTemp = mCityString;
								tag = "get_contry";
								mCountryList = new ArrayList<AreaBean>();
								// Picking a city loads its counties the same way and blanks the
								// county label.
								getAreaData(
										urlPreferences.getString("url_pre", ""),
										mCityCodeString, tag, v);
								countyName.setText("");
							} else if (tag.equals("get_contry")) {
								mContryCodeString = mCountryList.get(i)
										.getAreaCode();
								mContryString = mCountryList.get(i)
										.getAreaName();
								countyName.setText(mContryString);
								mCountryTemp = mContryString;

								// Only a county pick closes the grid. Province and city picks
								// leave it open until the next lookup's response replaces it.
								if (popupWindow != null) {
									popupWindow.dismiss();
									popupWindow = null;
								}

							}

						}

					}
					// Repaints every cell so the colors follow the new `clickStatus`.
					AreaAdapter.this.notifyDataSetChanged();

				}
			});

			return convertView;
		}

	}

	/**
	 * 检查网络后请求地区数据
	 */
	private void postParameter(String url, Context context, String tag,
			View parent) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog);
		} else {
			getParams(url, context, tag, parent);
		}
	}

	/**
	 * Failure counter shared by the area lookup's and the submission's error listeners.
	 */
	private int flag_integer=0;
	/**
	 * Does nothing for a null dialog or one that is not showing, so it can be called on any path.
	 */
	@Override
	public void cancle(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Built from the application context, so the shared queue does not hold this Activity. It is
	 * created lazily the first time it is needed.
	 */
	private static RequestQueue sRequestQueue;

	private static RequestQueue getRequestQueue(Context context) {
		if (sRequestQueue == null) {
			sRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sRequestQueue;
	}

	/**
	 * Each response closes the progress dialog and drops any open popup, so `showAreaWindow`
	 * builds a grid for the new list. The parser is chosen by the `tag` captured when the request
	 * was made.
	 */
	private void getParams(String url, Context context, final String tag,
			final View parent) {
		// One Volley queue is shared by all requests.
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						cancle(mDialog);
						if (tag.equals("get_provice")) {
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							praseJsonProvice(arg0.toString(), parent, tag);
						} else if (tag.equals("get_city")) {
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							praseJsonCity(arg0.toString(), parent, tag);
						} else if (tag.equals("get_contry")) {
							if (popupWindow != null) {
								popupWindow.dismiss();
								popupWindow = null;
							}
							praseJsonContry(arg0.toString(), parent, tag);
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The first failure only swaps the stored "url_pre" between Contant.URL
						// and Contant.URL_, and nothing is re-sent. Every later lookup reads the
						// prefix again, so the next tap goes to the other server. The counter
						// stops at 2. The failure toast and the progress dialog cancel happen on
						// every failure.
						if(flag_integer==0){
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						if(flag_integer==0||flag_integer==1){
							flag_integer++;
						}
						Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();
						cancle(mDialog);
					}
				});
		getRequestQueue(context).add(request);
	}

	/****
	 * 解析省份
	 **/
	private void praseJsonProvice(String json, View parent, String tag) {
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

	/****
	 * 解析城市
	 **/

	private void praseJsonCity(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {

				mCityList = JsonUtils.getAreaList(json);
				if (mCityList.size() > 0 && mCityList != null) {
					showAreaWindow(parent, mCityList, tag);
					cityName.setVisibility(View.VISIBLE);
					countyName.setVisibility(View.VISIBLE);
				} else {
					cityName.setVisibility(View.GONE);
					countyName.setVisibility(View.GONE);
				}

			} else {

				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/****
	 * 解析区域
	 **/
	private void praseJsonContry(String json, View parent, String tag) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				mCountryList = JsonUtils.getAreaList(json);
				if (mCountryList.size() > 0 && mCountryList != null) {
					showAreaWindow(parent, mCountryList, tag);
					countyName.setVisibility(View.VISIBLE);
				} else {

					countyName.setVisibility(View.GONE);
				}

			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		}
		return dialog;
	}

	/**
	 * `msg.what` defaults to 0, which equals `SHOW_DATAPICK`, so the date dialog opens even when
	 * the check fails.
	 */
	class DateButtonOnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			Message msg = new Message();
			if (time_picker.equals((ImageView) v)) {
				msg.what = SHOW_DATAPICK;
			}

			saleHandler.sendMessage(msg);

		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	/**
	 * Adds the signed common fields, then checks the inputs in a fixed order: project name, help
	 * title, name, birthday, ID card, phone, hometown, address, emergency name, emergency phone,
	 * amount, reason, then province. The first failure shows one toast and stops. For example, an
	 * empty name shows `titles_null[0]` and sends nothing. Text values are URL-encoded as UTF-8
	 * before they are stored.
	 */
	private void submitMap(String url_pre) {
		map.clear();
		map.put("userid", userId);
		map.put("charityid", Contant.organizationId);
		map.put("ac", "helpedit");
		String md5 = Contant.organizationId + userId + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);

		map.put("projectId", projectId);
		// "HelpID" is always sent empty from this screen.
		map.put("HelpID", "");
		map.put("ApplicantSex", applicantSex);

		if (projectName == null || projectName.length() == 0) {
			Toast.makeText(getApplicationContext(), "项目标题不能为空",
					Toast.LENGTH_SHORT).show();
		}

		else {
			try {
				map.put("projectName",
						URLEncoder.encode(projectName, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			if (editTexts[10].getText().toString().trim() == null
					|| editTexts[10].getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "求助标题不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					map.put("helpTitle", URLEncoder.encode(editTexts[10]
							.getText().toString().trim(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (editTexts[0].getText().toString().trim() == null
						|| editTexts[0].getText().toString().trim().length() == 0) {
					Toast.makeText(getApplicationContext(), titles_null[0],
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						map.put("ApplicantName",
								URLEncoder.encode(editTexts[0].getText()
										.toString().trim(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (editTexts[1].getText().toString().trim() == null
							|| editTexts[1].getText().toString().trim()
									.length() == 0) {
						Toast.makeText(getApplicationContext(), titles_null[1],
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							map.put("ApplicantBirthday",
									URLEncoder.encode(editTexts[1].getText()
											.toString().trim(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (editTexts[2].getText().toString().trim() == null
								|| editTexts[2].getText().toString().trim()
										.length() == 0) {
							Toast.makeText(getApplicationContext(),
									titles_null[2], Toast.LENGTH_SHORT).show();
						} else {
							// `IDCardValidate` returns "ok" for a valid number, or a message that
							// the else branch at the end shows as a toast. The ID number is stored
							// without URL encoding.
							String errorString=MehodUtils.IDCardValidate(editTexts[2].getText().toString().trim());
							if(errorString.equals("ok")){
								map.put("ApplicantIdentify",editTexts[2].getText()
										.toString().trim());
							
							if (editTexts[3].getText().toString().trim() == null
									|| editTexts[3].getText().toString().trim()
											.length() == 0) {
								Toast.makeText(getApplicationContext(),
										titles_null[3], Toast.LENGTH_SHORT)
										.show();
							} else {
								// The phone must pass `isPhoneValid` as well as being non-empty.
								// The emergency phone below is checked the same way.
								if (!MehodUtils.isPhoneValid(editTexts[3]
										.getText().toString().trim())) {
									Toast.makeText(getApplicationContext(),
											"联系电话格式错误", Toast.LENGTH_SHORT)
											.show();
								} else {
									try {
										map.put("ApplicantTel", URLEncoder
												.encode(editTexts[3].getText()
														.toString().trim(),
														"UTF-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									if (editTexts[4].getText().toString().trim() == null
											|| editTexts[4].getText()
													.toString().trim()
													.length() == 0) {
										Toast.makeText(getApplicationContext(),
												titles_null[4],
												Toast.LENGTH_SHORT).show();
									} else {
										try {
											map.put("ApplicantHometown",
													URLEncoder.encode(editTexts[4]
															.getText()
															.toString().trim(),
															"UTF-8"));
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if (editTexts[5].getText().toString()
												.trim() == null
												|| editTexts[5].getText()
														.toString().trim()
														.length() == 0) {
											Toast.makeText(
													getApplicationContext(),
													titles_null[5],
													Toast.LENGTH_SHORT).show();
										} else {
											try {
												map.put("AddressDetail",
														URLEncoder.encode(editTexts[5]
																.getText()
																.toString()
																.trim(),
																"UTF-8"));
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											if (editTexts[6].getText()
													.toString().trim() == null
													|| editTexts[6].getText()
															.toString().trim()
															.length() == 0) {
												Toast.makeText(
														getApplicationContext(),
														titles_null[6],
														Toast.LENGTH_SHORT)
														.show();
											} else {
												try {
													map.put("EmergencyName",
															URLEncoder.encode(editTexts[6]
																	.getText()
																	.toString()
																	.trim(),
																	"UTF-8"));
												} catch (UnsupportedEncodingException e) {
													e.printStackTrace();
												}
												if (editTexts[7].getText()
														.toString().trim() == null
														|| editTexts[7]
																.getText()
																.toString()
																.trim()
																.length() == 0) {
													Toast.makeText(
															getApplicationContext(),
															titles_null[7],
															Toast.LENGTH_SHORT)
															.show();
												} else {
													if (!MehodUtils.isPhoneValid(editTexts[7]
															.getText()
															.toString()
															.trim())) {
														Toast.makeText(
																getApplicationContext(),
																"紧急联系电话格式错误",
																Toast.LENGTH_SHORT)
																.show();
													} else {
														try {
															map.put("EmergencyTel",
																	URLEncoder.encode(
																			editTexts[7]
																					.getText()
																					.toString()
																					.trim(),
																			"UTF-8"));
														} catch (UnsupportedEncodingException e) {
															e.printStackTrace();
														}
														if (editTexts[8]
																.getText()
																.toString()
																.trim() == null
																|| editTexts[8]
																		.getText()
																		.toString()
																		.trim()
																		.length() == 0) {
															Toast.makeText(
																	getApplicationContext(),
																	titles_null[8],
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															// The amount must also pass `isMoneryValid` before
															// it is stored.
															if (!MehodUtils
																	.isMoneryValid(editTexts[8]
																			.getText()
																			.toString()
																			.trim())) {
																Toast.makeText(
																		getApplicationContext(),
																		"输入金额格式不正确，请重新输入",
																		Toast.LENGTH_SHORT)
																		.show();
															} else {
																try {
																	map.put(
																		"ApplyMoney",
																		URLEncoder
																				.encode(editTexts[8]
																						.getText()
																						.toString()
																						.trim(),
																						"UTF-8"));
																} catch (UnsupportedEncodingException e) {
																	e.printStackTrace();
																}
																if (editTexts[9]
																		.getText()
																		.toString()
																		.trim() == null
																		|| editTexts[9]
																				.getText()
																				.toString()
																				.trim()
																				.length() == 0) {
																	Toast.makeText(
																			getApplicationContext(),
																			titles_null[9],
																			Toast.LENGTH_SHORT)
																			.show();
																} else {
																	try {
																		map.put(
																			"PoorReason",
																			URLEncoder
																					.encode(editTexts[9]
																							.getText()
																							.toString()
																							.trim(),
																							"UTF-8"));
																	} catch (UnsupportedEncodingException e) {
																		e.printStackTrace();
																	}
																	// Only the province code is required. The city and
																	// county codes may still be empty strings when they
																	// are sent.
																	if (mProviceCodeString
																			.length() != 0
																			&& mProviceCodeString != null) {
																		map.put("ProvinceId",
																			mProviceCodeString);
																		map.put("CityId",
																				mCityCodeString);
																		map.put("CountyId",
																				mContryCodeString);
																	
																		System.out.println("subMitFlag=="+subMitFlag);
																		// Set to false once a request is queued, and set
																		// back by the failure paths in getParams and when
																		// there is no network. Until the server answers,
																		// another tap passes every check but sends nothing.
																		if (subMitFlag) {
																			subMitFlag=false;
																			postParameter(
																					Tool.getUrl(
																					url_pre
																						+ Contant.MY_SEEK_HELP,
																					map),
																						this);
																			System.out.println("提交url=="+Tool.getUrl(
																					url_pre
																						+ Contant.MY_SEEK_HELP,
																					map));
																		}
																		
																	} else {
																		Toast.makeText(
																			getApplicationContext(),
																			"请选择现住所所属省市区",
																			Toast.LENGTH_SHORT)
																			.show();
																	}
																}
															}
														}
													}
												}

											}
										}
									}
								}
							}
						}else{
							Toast.makeText(getApplicationContext(),
									errorString, Toast.LENGTH_SHORT)
									.show();
						}
						}
					}
				}
			}
		}
		

	}

	/**
	 * 检查网络后提交求助信息
	 */
	private void postParameter(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			subMitFlag=true;
		} else {
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this,"正在提交数据，请稍后...");
			getParams(url, context);
		}

	}

	/**
	 * On a "true" success, the result dialog's OK button opens `MyCharityActivity` with
	 * `FLAG_ACTIVITY_CLEAR_TOP` and finishes this screen. On a server refusal, OK re-enables
	 * submit. Each response replaces the OK listener from any earlier one.
	 */
	private void getParams(String url, Context context) {
		JsonObjectRequest request = new JsonObjectRequest(Method.POST, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println("arg0=="+arg0.toString());
						try {
							JSONObject jsonA = new JSONObject(arg0.toString());
							if (jsonA.getString("success").equals("true")) {
								cancle(mDialog);
								dialog.show();
								tv.setText("提交信息成功，请等待机构审核");
								ok.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// 返回我的慈善项目
										Intent intent = new Intent();
										intent.setClass(
												getApplicationContext(),
												MyCharityActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										enterActivity(intent);
										finish();
										if (dialog.isShowing()) {
											dialog.cancel();
										}
									}
								});

							} else {
								cancle(mDialog);
								dialog.show();
								tv.setText(jsonA.getString("message"));
								ok.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										subMitFlag=true;
										if (dialog.isShowing()) {
											dialog.cancel();
										}
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Only while the shared counter is still 0 does a failure swap servers and
						// resend. An earlier failed area lookup has already raised the counter, so
						// in that case a submit failure goes straight to the error dialog.
						if (flag_integer == 0) {
							flag_integer++;
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							// 换用另一地址重新提交
							subMitFlag=true;
							// Rereads the prefix just committed. `submitMap` clears the map,
							// checks the fields again and posts to the other server.
							submitMap(urlPreferences.getString("url_pre", ""));
						}

						else {
							// Later failures re-enable submit and show an error dialog whose OK
							// button only closes it.
							subMitFlag=true;
							cancle(mDialog);
							dialog.show();
							tv.setText("提交信息过程中出现错误，请重新提交");
							ok.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
						}
					}
				});
		getRequestQueue(context).add(request);
	}

	/**
	 * Caches a grid row's text view so recycled rows skip `findViewById`.
	 */
	public class ViewHolder {

		TextView name;
	}

}
