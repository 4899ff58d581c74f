/*
 * Shows the details of one help request, picked by the "HelpID" intent extra, and turns its
 * province, city and county ids into place names. onCreate binds the views and calls getData.
 * getData signs and posts the "helpdetails" request through a lazily created Volley queue. On
 * success praseJson fills the fields from a BasicInfoBean, then starts up to three "arealist"
 * lookups whose results are merged into the address field. Every request shares one progress
 * dialog and one failover counter: the first network error anywhere flips the stored base URL and
 * retries, and any later error only shows a toast.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.AreaBean;
import com.ixdabex.charity.charit.bean.BasicInfoBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRecordDetailActivity extends BaseActivity {

	private ImageView top_back;
	private TextView top_title;
	/**
	 * Filled from the bean in praseJson, except addressDetail, which is rebuilt from the area
	 * lookups in getAreaParams.
	 */
	private EditText applicantName, applicantBirthday, applicantIdentify,
			applicantTel, applicantHometown, addressDetail, emergencyName,
			emergencyTel, applyMoney, poorReason, application_sex, helpTilte;

	private TextView project_title;
	private TextView love_num;
	private BasicInfoBean basicInfoBean;
	private ProgressDialog mDialog = null;
	/**
	 * Reused by every getData call; a retry writes the same keys again, so earlier values are
	 * overwritten, not added to.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String HelpID;
	/**
	 * Only stages the tag for each getAreaData call; each request captures its own copy, so later
	 * changes here do not affect pending callbacks.
	 */
	private String tag = "";
	/**
	 * The "url_flag" file keeps the base URL under "url_pre"; the failover handlers change it with
	 * commit, so the switch also holds for later requests and launches.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Replaced by the lists parsed in the praseJson* methods; only their sizes are checked before
	 * the name is looked up.
	 */
	private List<AreaBean> mProvinceList, mCityList, mCountryList;
	// 省市区的名称
	private String mProviceString = "", mCityString = "", mContryString = "";
	// 记录是否是第二次
	private int flag_integer = 0;
	private TextView[] tvs;
	/**
	 * Created on first use by getRequestQueue, then stopped and cleared in onDestroy.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_basic_info_detail);
		AppManager.getAppManager().addActivity(this);
		// getStringExtra returns null when the extra is absent.
		HelpID = getIntent().getStringExtra("HelpID");
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewByID();
		// On a first launch "url_pre" defaults to "", so the path is used alone. If that request
		// fails, the error handler finds "" is not Contant.URL and stores Contant.URL before
		// retrying.
		getData(urlPreferences.getString("url_pre", "") + Contant.MY_SEEK_HELP);
	}

	private void findViewByID() {
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("基本信息详情");
		project_title = (TextView) findViewById(R.id.project_title);
		love_num = (TextView) findViewById(R.id.love_num);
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
		application_sex = (EditText) findViewById(R.id.application_sex);
		helpTilte = (EditText) findViewById(R.id.helpTilte);
	}

	private void getData(String url) {
		// One dialog instance is reused by the detail request and all area requests.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		show(mDialog, this, getResources().getString(R.string.get_data_ing));
		// Without a logged-in "userId", a guest id is used: the stored "youkeid", or a new random
		// UUID saved under that key. This keeps the same id across requests and launches.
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
		map.put("ac", "helpdetails");
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		// The signature is the MD5 of organizationId + userId + MD5KEY joined in that order; it
		// does not include HelpID.
		String md5 = Contant.organizationId + userid + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		map.put("HelpID", HelpID);
		postParameter(Tool.getUrl(url, map), this);
	}

	/**
	 * When offline, the dialog is dismissed here because no Volley callback will ever arrive to
	 * close it.
	 */
	private void postParameter(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT)
					.show();
			cancle(mDialog);
		} else {
			getParams(url, context);
		}
	}

	private RequestQueue getRequestQueue(Context context) {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		return mRequestQueue;
	}

	/**
	 * Posts with a null body; all parameters travel in the URL built by Tool.getUrl.
	 */
	private void getParams(String url, Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						cancle(mDialog);
						// Removes literal "&nbsp;" text from the whole response before parsing, so
						// it never reaches the views.
						praseJson(response.toString().replaceAll("&nbsp;", ""));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("服务器挂掉了...");
						// flag_integer is shared with the area handler and never reset. After one
						// failover from any request, every later error goes to the toast branch.
						if (flag_integer == 0) {
							flag_integer++;
							// Toggles between the two base URLs. Example: url_pre == Contant.URL
							// stores Contant.URL_; any other value, including "", stores
							// Contant.URL.
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							// 再一次请求数据
							getData(urlPreferences.getString("url_pre", "")
									+ Contant.MY_SEEK_HELP);
						} else {
							// 再次出现的话提示用户
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							// No retry after the second failure, so the dialog is closed here.
							cancle(mDialog);
						}
					}
				});
		getRequestQueue(context).add(jsonObjectRequest);
	}

	private void praseJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// "success" is compared as a string. If the key is missing, getString throws and the
			// catch leaves every field empty.
			boolean is_success = jsonObject.getString("success").equals("true") ? true
					: false;
			if (is_success) {
				basicInfoBean = JsonUtils.getBasicInfoBean(json);
				project_title.setText(basicInfoBean.getProjectName());
				helpTilte.setText(basicInfoBean.getHelpTitle());
				applicantName.setText(basicInfoBean.getApplicantName());
				applicantBirthday.setText(basicInfoBean.getApplicantBirthday());
				applicantIdentify
						.setText(basicInfoBean.getApplicantIdentify());
				applicantHometown
						.setText(basicInfoBean.getApplicantHometown());
				applicantTel.setText(basicInfoBean.getApplicantTel());
				emergencyName.setText(basicInfoBean.getEmergencyName());
				emergencyTel.setText(basicInfoBean.getEmergencyTel());
				applyMoney.setText(basicInfoBean.getApplyMoney());
				poorReason.setText(basicInfoBean.getPoorReason());
				// The love count comes from shared preferences, not from this response.
				love_num.setText(Tool.getStringShared(getApplicationContext(),
						"loveNo"));
				// 设置性别
				if (basicInfoBean.getApplicantSex().equals("0")) {
					// Sex code "0" shows 男 (male) and "1" shows 女 (female); any other code shows
					// 保密 (undisclosed).
					application_sex.setText("男");
				} else if (basicInfoBean.getApplicantSex().equals("1")) {
					application_sex.setText("女");
				} else {
					application_sex.setText("保密");
				}
				// A city is looked up only when a province id exists, and a county only when a
				// city id exists. The lookups are started together without waiting, so their
				// responses can arrive in any order.
				if (basicInfoBean.getProvinceId() != null
						&& basicInfoBean.getProvinceId().length() != 0) {
					tag = "get_provice";
					mProvinceList = new ArrayList<AreaBean>();
					// The province list is fetched with this fixed parent code. Each lower level
					// uses the id of the level above as its parent code.
					getAreaData(urlPreferences.getString("url_pre", ""),
							"A1560000", tag, basicInfoBean.getProvinceId());
					// 发起请求获取城市的名字
					if (basicInfoBean.getCityId() != null
							&& basicInfoBean.getCityId().length() != 0) {
						tag = "get_city";
						mCityList = new ArrayList<AreaBean>();
						getAreaData(urlPreferences.getString("url_pre", ""),
								basicInfoBean.getProvinceId(), tag, basicInfoBean.getCityId());
						if (basicInfoBean.getCountyId() != null
								&& basicInfoBean.getCountyId().length() != 0) {
							tag = "get_contry";
							mCountryList = new ArrayList<AreaBean>();
							getAreaData(urlPreferences.getString("url_pre", ""),
									basicInfoBean.getCityId(), tag, basicInfoBean.getCountyId());
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The local map shadows the field, so area requests never change the parameters stored for the
	 * detail request.
	 */
	private void getAreaData(String url_pre, String areaCode, String tag,final String id) {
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
		// MY_AREA is appended to the base URL passed in, so a retry after failover reaches the
		// other server.
		getAreaParams(Tool.getUrl(url_pre + Contant.MY_AREA, map), this, tag, id);
	}

	private void getAreaParams(String url, Context context, final String tag, final String id) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The tag picks which parser handles the response and which name field it
						// sets; an unknown tag sets nothing but still updates the address.
						if (tag.equals("get_provice")) {
							praseJsonProvice(response.toString(), tag, id);
						} else if (tag.equals("get_city")) {
							praseJsonCity(response.toString(), tag, id);
						} else if (tag.equals("get_contry")) {
							praseJsonContry(response.toString(), tag, id);
						}
						// Every area response closes the shared dialog, even if other lookups are
						// still pending.
						cancle(mDialog);
						// Rebuilt after each area response from whatever names are known so far.
						// After only the province arrives, the text is "Province" + "  " + "\n" +
						// detail; once all three have arrived, the text is the same in any arrival
						// order.
						addressDetail.setText(mProviceString + " "
								+ mCityString + " " + mContryString + "\n"
								+ basicInfoBean.getAddressDetail());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						e.printStackTrace();
						if (flag_integer == 0) {
							flag_integer++;
							if (urlPreferences.getString("url_pre", "").equals(
									Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
							// 再一次请求数据
							if (tag.equals("get_provice")) {
								getAreaData(
										urlPreferences.getString("url_pre", ""),
										"A1560000", tag, basicInfoBean.getProvinceId());
							} else if (tag.equals("get_city")) {
								getAreaData(
										urlPreferences.getString("url_pre", ""),
										basicInfoBean.getProvinceId(), tag, basicInfoBean.getCityId());
							} else if (tag.equals("get_contry")) {
								getAreaData(
										urlPreferences.getString("url_pre", ""),
										basicInfoBean.getCityId(), tag, basicInfoBean.getCountyId());
							}
						} else {
							// 再次出现的话提示用户
							Toast.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(mDialog);
						}
					}
				});
		getRequestQueue(context).add(jsonObjectRequest);
	}

	/**
	 * The name comes from JsonUtils.areaMap keyed by the stored id, not from mProvinceList itself.
	 * A failed or empty response clears the name to "".
	 */
	private void praseJsonProvice(String json, String tag,final String id) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean is_success = jsonObject.getString("success").equals("true") ? true
					: false;
			if (is_success) {
				mProvinceList = JsonUtils.getAreaList(json);
				if (mProvinceList.size() > 0 && mProvinceList != null) {
					mProviceString = JsonUtils.areaMap.get(id);
				}else{
					mProviceString = "";
				}
			} else {
				mProviceString = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as praseJsonProvice, but for the city name.
	 */
	private void praseJsonCity(String json, String tag,final String id) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean is_success = jsonObject.getString("success").equals("true") ? true
					: false;
			if (is_success) {
				mCityList = JsonUtils.getAreaList(json);
				if (mCityList.size() > 0 && mCityList != null) {
					mCityString = JsonUtils.areaMap.get(id);
				}else{
					mCityString = "";
				}
			} else {
				mCityString = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as praseJsonProvice, but for the county name.
	 */
	private void praseJsonContry(String json, String tag,final String id) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			boolean is_success = jsonObject.getString("success").equals("true") ? true
					: false;
			if (is_success) {
				mCountryList = JsonUtils.getAreaList(json);
				if (mCountryList.size() > 0 && mCountryList != null) {
					mContryString = JsonUtils.areaMap.get(id);
				}else{
					mContryString = "";
				}
			} else {
				mContryString = "";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the back arrow is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this activity from the AppManager stack that onCreate added it to.
		AppManager.getAppManager().finishActivity(this);
		if (mRequestQueue != null) {
			// Stopping the queue prevents further dispatch of queued requests. Nulling the field
			// makes getRequestQueue build a fresh queue if one is needed again.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
	}
}
