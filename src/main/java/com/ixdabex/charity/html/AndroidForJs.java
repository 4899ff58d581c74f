/*
 * Gives JavaScript in a WebView a set of native actions: dialing a number, reading the app version
 * and user id, opening native screens, and building donation payment URLs. Most navigation methods
 * parse a JSON string from the page, copy fields into intent extras, and start a screen through
 * jumpAc or jumpWithAc, both of which set FLAG_ACTIVITY_CLEAR_TOP. The "together" flow has two
 * stages: it sends a signed request through a shared static Volley queue, and on success builds a
 * share-page URL from the returned record id and loads it into the held WebView. Every URL builder
 * clears and refills the one paramsMap, so each call replaces the previous call's parameters.
 */
package com.ixdabex.charity.html;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.charity.CharityProListActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.volunteer.VolunteerOrangizeListActivity;
import com.ixdabex.charity.bean.PayInfo;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidForJs {
	private Context context;
	/**
	 * sid is the record id from the last successful together response, and postUrlString is the
	 * last share URL that postTogether built; both are written only inside the Volley success
	 * callback.
	 */
	private String sid,postUrlString;
	/**
	 * Set by together() and read later in the success callback, so a second together() call before
	 * the first response arrives changes the userid and projectid used for the share URL.
	 */
	private PayInfo payInfo;
	private WebView webView;
	/**
	 * Shared scratch map for getTogetherDonate, postTogether and getDonate; each one clears it
	 * before filling it.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private MyDialog myDialog;
	private RetryPolicy retryPolicy;
	private MyPreference preference;
	private SharedPreferences preferences;
	private String UserId;
	/**
	 * Static, so every instance uses one queue; postParams creates it on first use.
	 */
	private static RequestQueue requestQueue;

	// 错误页面，打电话
	@JavascriptInterface
	public String gybDial(String num) {
		// Null or empty input shows tel_error_2, and a number rejected by Tools.isMobileNO shows
		// tel_error_1; only a passing number opens the dialer, which pre-fills the number without
		// placing the call. The input is returned unchanged in every case.
		if (num != null && !num.isEmpty()) {
			if (Tools.isMobileNO(num)) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + num));
				context.startActivity(intent);
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.tel_error_1), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(context, context.getResources().getString(R.string.tel_error_2), Toast.LENGTH_SHORT).show();
		}
		return num;
	}

	// 获取版本号
	@JavascriptInterface
	public String j_getVersion() {
		String versionName = "";
		try {
			// Looks up Contant.PACKAGE_NAME, not necessarily the context's own package; if that
			// package is not found, the exception is logged and "" is returned.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(Contant.PACKAGE_NAME, 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@JavascriptInterface
	public String j_getUserID() {
		return UserId;
	}

	@JavascriptInterface
	public String j_getBrowserName() {
		// Fixed identifier string returned to the page whenever it calls this method.
		return "ixdabex/Android/APP";
	}

	// 跳到登录页面
	@JavascriptInterface
	public void j_loginUI() {
		((Activity) context).finish();
		// finish() above casts context to Activity, so this method needs an Activity-backed
		// instance; the login screen is started after finish() is called, with "activity" set to
		// "j_loginUI".
		Intent intent = new Intent();
		intent.putExtra("activity", "j_loginUI");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, LoginActivity.class);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public String pay(String type) throws UnsupportedEncodingException {
		System.out.println("pay==" + type);
		String urlString = null;
		// Despite its name, type is a JSON string that is parsed into PayInfo.
		PayInfo tInfo = JsonUtils.prasePayInfo(type);

		// Paytype "0" builds the WapAlipay URL and "1" builds the UPMP URL; any other paytype
		// returns null.
		if (tInfo.getPaytype().equals("0")) {
			urlString = getDonate(tInfo.getExtend(), tInfo.getType(), tInfo.getPaytype(), tInfo.getUserid(),
					tInfo.getProjectid(), tInfo.getMoney(), tInfo.getJuanzengman(), tInfo.getJuanzengtel(),
					tInfo.getJuanzengremark(), "http://appweb2.donation.example/", "WapAlipay/default.aspx");
		} else if (tInfo.getPaytype().equals("1")) {

			// When check() does not find the UnionPay package, a dialog is shown and null is
			// returned to the page.
			if (!check()) {
				myDialog.getUppDialog(context);
			} else {
				urlString = getDonate(tInfo.getExtend(), tInfo.getType(), tInfo.getPaytype(), tInfo.getUserid(),
						tInfo.getProjectid(), tInfo.getMoney(), tInfo.getJuanzengman(), tInfo.getJuanzengtel(),
						tInfo.getJuanzengremark(), "http://appweb2.donation.example/", "UPMP/purchase.aspx");
			}
		}
		return urlString;
	}

	// 跳到活动列表
	@JavascriptInterface
	public void activitylist(String data) {
		System.out.println("data==" + data);
		JSONObject jsonObject;
		try {
			// Malformed JSON is logged and no screen opens; optString yields "" for missing keys.
			jsonObject = new JSONObject(data);
			Intent intent = new Intent();
			intent.putExtra("charityid", jsonObject.optString("charityid"));// 慈善组织id
			jumpAc(jsonObject, intent, CharityListActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 查看更多
	@JavascriptInterface
	public void allprojectlist(String data) {
		System.out.println("CharityProListActivity==" + data);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			Intent intent = new Intent();
			// jumpAc writes this same key again from the same JSON field, so the value is
			// unchanged.
			intent.putExtra("activityid", jsonObject.optString("activityid"));
			jumpAc(jsonObject, intent, CharityProListActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 参与志工通知
	@JavascriptInterface
	public void charitylist(String data) {

		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			Intent intent = new Intent();
			intent.putExtra("activityid", jsonObject.optString("activityid"));
			// The "from" extra is set to "activity" before the screen is started.
			intent.putExtra("from", "activity");
			jumpAc(jsonObject, intent, VolunteerOrangizeListActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 参与志工,详情页面
	@JavascriptInterface
	public void prodetails(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			Intent intent = new Intent();
			// categoryId "0" separates this entry from funddetails ("1") and helpdetails ("3"),
			// which open the same detail screen.
			intent.putExtra("categoryId", "0");
			jumpAc(jsonObject, intent, GybMainDetailActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the JSON key "projected" into the "projectId" extra and overwrites "activityid"; for
	 * example {"projected":"12","activityid":"5"} gives projectId "12" and activityid "5", and
	 * absent keys give "".
	 */
	private void jumpAc(JSONObject jsonObject, Intent intent, Class<?> class1) {
		intent.setClass(context, class1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("projectId", jsonObject.optString("projected"));
		intent.putExtra("activityid", jsonObject.optString("activityid"));// 慈善组id
		context.startActivity(intent);
	}

	// 帮助详情和筹款详情
	@JavascriptInterface
	public void funddetails(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			Intent intent = new Intent();
			intent.putExtra("categoryId", "1");
			jumpAc(jsonObject, intent, GybMainDetailActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 错误页面,跳到主页面
	@JavascriptInterface
	public void gotoindex(String data) {
		// The data argument is only printed; the main screen opens with no extras.
		System.out.println("错误页面，返回主页面" + data);
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@JavascriptInterface
	public void helpdetails(String data) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(data);
			Intent intent = new Intent();
			intent.putExtra("categoryId", "3");
			jumpAc(jsonObject, intent, GybMainDetailActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 不跳到注册进行登录
	@JavascriptInterface
	public void login(String str) {
		System.out.println("login_data==" + str);
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(str);
			// type chooses the "activity" extra that LoginActivity receives; a missing type ("")
			// or any unlisted type falls through to "AndroidJsVolunteerDetailActivity". For
			// example {"type":"activity","activityid":"7"} gives "AndroidJsCharityDetailActivity"
			// with activityid "7".
			String url = jsonObject.optString("url");
			String type = jsonObject.optString("type");
			Intent intent = new Intent();
			intent.putExtra("url", url);
			if (type.equals("together")) {
				intent.putExtra("activity", "together");// 参与志工，一起捐使用
			} else if (type.equals("submitdonate")) {
				intent.putExtra("activity", "submitdonate");// 公益保，一起捐使用
			} else if (type.equals("activity")) {
				intent.putExtra("activityid", jsonObject.optString("activityid"));
				intent.putExtra("activity", "AndroidJsCharityDetailActivity");
			} else if (type.equals("phpgoods")) {
				intent.putExtra("activity", "js");
			} else {
				intent.putExtra("activity", "AndroidJsVolunteerDetailActivity");
			}
			System.out.println("type==" + type);
			// The login screen starts before the current page is finished, and the cast below
			// needs an Activity context.
			jumpWithAc(LoginActivity.class, intent);
			((Activity) context).finish();// 关闭当前页面
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@JavascriptInterface
	public void login() {
		System.out.println("login()==");
		// Reads projectId and categoryId from the "DetailActivity" preferences, each "" when
		// absent; unlike login(String), this overload leaves the current page open.
		preferences = context.getSharedPreferences("DetailActivity", Context.MODE_PRIVATE);
		Intent intent = new Intent();
		intent.putExtra("activity", "DetailActivity");
		intent.putExtra("projectId", preferences.getString("projectId", ""));
		intent.putExtra("categoryId", preferences.getString("categoryId", ""));
		jumpWithAc(LoginActivity.class, intent);
	}

	private void jumpWithAc(Class<?> class1, Intent intent) {
		intent.setClass(context, class1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	// 一起捐
	@JavascriptInterface
	public String together(String data) throws UnsupportedEncodingException {
		System.out.println("together===" + data);
		String json = null;
		// Stored in the field so the asynchronous success callback can read userid and projectid.
		payInfo = JsonUtils.prasePayInfo(data);
		json = getTogetherDonate(payInfo.getPtype(), payInfo.getUserid(), payInfo.getProjectid(), payInfo.getAmount(),
				payInfo.getDesc(), "http://appweb2.donation.example/", "Project/DonateMethods.ashx");
		System.out.println("json==" + json);
		// postParams only queues the request, so the value returned below is whatever an earlier
		// completed callback left in postUrlString, or null if none has completed yet.
		postParams(json, context);
		return postUrlString;
	}

	// 发送请求，获得sid
	private void postParams(String url, Context context) {

		// The queue is built from the application context, so the static field does not keep this
		// Activity.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,

				// 成功时的回调函数,通过JSONObject传递响应数据
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject arg0) {
						System.out.println("arg0==" + arg0.toString());
						try {
							JSONObject jsonA = new JSONObject(arg0.toString());
							// getString throws JSONException if "success" is absent, which is
							// caught and logged; only the value "true" continues.
							if (jsonA.getString("success").equals("true")) {
								JSONObject jsonObject = jsonA.optJSONObject("data");
								sid = jsonObject.optString("recordid");
								String url = postTogether(sid, payInfo.getUserid(), payInfo.getProjectid(),
										"http://appweb2.donation.example/", "H5Page/DonateShare.aspx");
								System.out.println("url==" + url);
								// The page is loaded only after the record id is known, and the
								// URL is also kept in postUrlString.
								webView.loadUrl(url);// 获取sid之后，再进行加载页面
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						String string = arg0.toString();
						// On any Volley error the page is left as is and a VOLLORY_FAULT toast is
						// shown.
						Toast.makeText(AndroidForJs.this.context, AndroidForJs.this.context.getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
					}
				});
		// With the policy set in the constructor, the first attempt waits 10 s and the single
		// retry waits 20 s, because Volley adds timeout × multiplier (10 s × 1.0).
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);

	}

	private String getTogetherDonate(String ptype, String userid, String projectid, String amount, String desc,
			String url_pre, String url) throws UnsupportedEncodingException {
		// "ac" is always "2" here; "Amount" keeps its capital A.
		paramsMap.clear();
		paramsMap.put("ac", "2");
		paramsMap.put("userid", userid);
		paramsMap.put("ptype", ptype);
		paramsMap.put("projectid", projectid);
		paramsMap.put("Amount", amount);
		// The signature is the MD5 of userid + projectid + Contant.MD5KEY, so amount and desc are
		// not covered; for example userid "u1" and projectid "p9" hash "u1p9" followed by the key.
		String strBuilder = userid + projectid + Contant.MD5KEY;
		String md5 = Tools.MD5(strBuilder);
		paramsMap.put("md5", md5);
		// Only desc is URL-encoded as UTF-8 here; the other values go into the map as given.
		paramsMap.put("desc", URLEncoder.encode(desc, "utf-8"));// 中文编码

		return Tools.getUrl(url_pre + url, paramsMap);
	}

	private String postTogether(String sid, String userid, String projectid, String url_pre, String url)
			throws UnsupportedEncodingException {
		paramsMap.clear();
		paramsMap.put("sid", sid);
		paramsMap.put("userid", userid);
		paramsMap.put("proid", projectid);
		// 城市定位
		paramsMap.put("city", preference.getSaveCity().getString("location",""));

		paramsMap.put("language", preference.getSaveLocale().getString("language",""));
		
		// The project id is sent as "proid" here but as "projectid" in the donate requests.
		postUrlString = Tools.getUrl(url_pre + url, paramsMap);
		return postUrlString;
	}

	private String getDonate(String extend, String type, String paytype, String userid, String projectid, String money,
			String juanzengman, String juanzengtel, String juanzengremark, String url_pre, String url)
			throws UnsupportedEncodingException {
		String rtnUrlString = null;
		System.out.println("getDonate==");
		paramsMap.clear();
		paramsMap.put("extend", extend);
		paramsMap.put("userid", userid);
		paramsMap.put("type", type);
		paramsMap.put("paytype", paytype);
		paramsMap.put("projectid", projectid);
		paramsMap.put("money", money);
		// juanzengman and juanzengremark are URL-encoded as UTF-8 while juanzengtel is not; the
		// md5 uses the same userid + projectid + key scheme as getTogetherDonate.
		paramsMap.put("juanzengman", URLEncoder.encode(juanzengman, "utf-8"));
		String strBuilder = userid + projectid + Contant.MD5KEY;
		String md5 = Tools.MD5(strBuilder);
		paramsMap.put("md5", md5);
		paramsMap.put("juanzengtel", juanzengtel);
		paramsMap.put("juanzengremark", URLEncoder.encode(juanzengremark, "utf-8"));
		rtnUrlString = Tools.getUrl(url_pre + url, paramsMap);
		System.out.println("银联==rtnUrlString==" + rtnUrlString);
		return rtnUrlString;
	}

	private boolean check() {
		boolean check = false;
		PackageManager manager = context.getPackageManager();
		// Scans the installed packages for "com.unionpay.uppay" and stops at the first match; the
		// result is false if it is not listed.
		List<PackageInfo> infos = manager.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo packInfo : infos) {
			if ("com.unionpay.uppay".equals(packInfo.packageName)) {
				check = true;
				break;
			}
		}
		return check;
	}

	// 跳转js
	@JavascriptInterface
	public String gotoact(String data) {
		String proid = "";
		JSONObject jsonObject;
		try {
			// Returns the parsed proid, or "" when the JSON cannot be parsed and no screen opens.
			jsonObject = new JSONObject(data.toString());
			proid = jsonObject.optString("proid");
			Intent intent = new Intent();
			intent.putExtra("from", "js");
			intent.putExtra("proid", proid);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Opens the charity list with "from" set to "js", which is a different extra set from
			// activitylist, which opens the same screen.
			intent.setClass(context, CharityListActivity.class);
			context.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return proid;

	}

	/**
	 * The Activity argument is not stored; aContext is the context this instance uses.
	 */
	public AndroidForJs(Activity context, Context aContext, WebView aWebView, String userId) {
		this(aContext, aWebView, userId);
	}

	public AndroidForJs(Context context, WebView aWebView, String userId) {
		this.context = context;
		myDialog = new MyDialog(context);
		// 10 s initial timeout, one retry, backoff multiplier 1.0.
		retryPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
		preference = new MyPreference(context);
		this.UserId = userId;
		webView = aWebView;

	}

}
