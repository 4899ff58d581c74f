/*
 * Serves as the JavaScript bridge for a WebView page: each @JavascriptInterface method is called
 * by page script, usually with a JSON string, and either answers a query or opens a native screen.
 * The navigation methods parse the JSON, copy chosen fields into an Intent and pass it to
 * jumpACWithExtra, which starts the activity from the stored context with FLAG_ACTIVITY_CLEAR_TOP.
 * The query methods return the app version, the user id given at construction, or a fixed browser
 * name. stf and ws both write the share_inVisible flag that the constructor first sets from
 * isshow.
 */
package com.ixdabex.charity.newproject_.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.html.AndroidForJs;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareForJs extends AndroidForJs{
	/**
	 * 用于安卓本地与网页调用的js，包括网页js比安卓和安卓调用网页的js
	 */
	
	private boolean share_inVisible;
	private String userId;
	/**
	 * Both activity launches and the PackageManager lookup in j_getVersion go through this
	 * context, so it must be able to start activities.
	 */
	private Context context;
	
	public ShareForJs(Activity activity, Context context, WebView detailView,
			String userId,boolean isshow ) {
		super(activity, context, detailView, userId);
		this.context=context;
		// Only the starting value: page calls to stf or ws overwrite it later.
		this.share_inVisible=isshow;
		this.userId=userId;
	}

	@JavascriptInterface
	public void stf(String value) {
		  System.out.println("获取到分享的标识flag=="+value);
		// Only the exact string "1" turns the flag on; for example "0", "true" or "" all set it to
		// false.
		if(value.equals("1")){
			 this.share_inVisible=true;
		}else{
			 this.share_inVisible=false;
		}
	}
	
	@Override
	@JavascriptInterface
	public void activitylist(String data) {
		System.out.println("data=="+data);
		String vol = null;
		try {
			// Expects a payload such as {"charityid":"12"}. If the key is missing, optString
			// yields "" and the intent still goes out with an empty id; malformed JSON is caught
			// and no screen opens.
			JSONObject jsonObject = new JSONObject(data);
			 vol = jsonObject.optString("charityid");
			Intent intent = new Intent();
			intent.putExtra("charityid", vol);
			intent.putExtra("vol", "vol");
			jumpACWithExtra(intent, CharityListActivity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * setFlags replaces any flags the caller already put on the intent, so CLEAR_TOP is the only
	 * flag the started activity sees.
	 */
	protected void jumpACWithExtra(Intent intent, Class<?> class1) {
		intent.setClass(context, class1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	@Override
	@JavascriptInterface
	public String gotoact(String data) {
		// Starts as "" so the page gets an empty string back when the JSON cannot be parsed or has
		// no "proid".
		String id = "";
		try {
			JSONObject jsonObject = new JSONObject(data.toString());
			 id = jsonObject.optString("proid");//返回数据
			Intent intent = new Intent();
			intent.putExtra("from", "js");
			intent.putExtra("proid", id);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			jumpACWithExtra(intent, CharityListActivity.class);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return id;
	}
	
	@Override
	@JavascriptInterface
	public void login(String data) {
		try {
			JSONObject jsonObject = new JSONObject(data);
			String url = jsonObject.optString("url");//用于跳转到登录界面，登录成功后又返回到跳转的链接上的webview上面，并且该添加参数
			String type = jsonObject.optString("type");//如果是直接提交捐助，此处为submitdonate
			Intent intent = new Intent();
			intent.putExtra("url", url);
			// Maps "type" to the "activity" extra: "together" and "submitdonate" pass through
			// unchanged, "activity" also copies "activityid", and "phpgoods" becomes "js". Any
			// other value, including a missing type (optString gives ""), falls to the
			// volunteer-detail value.
			if (type.equals("together")) {
				intent.putExtra("activity", "together");
			} else if(type.equals("submitdonate")){
				intent.putExtra("activity", "submitdonate");
			}else if(type.equals("activity")){//活动的跳转
				String activityid = jsonObject.optString("activityid");
				intent.putExtra("activityid", activityid);
				intent.putExtra("activity", "AndroidJsCharityDetailActivity");
			}else if(type.equals("phpgoods")){
				intent.putExtra("activity", "js");
			}else{//pic or vol
				intent.putExtra("activity", "AndroidJsVolunteerDetailActivity");
			}
			jumpACWithExtra(intent, LoginActivity.class);//跳转到登录界面
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	@JavascriptInterface
	public String j_getVersion() {
		// If the package lookup fails, version stays empty and the page receives just "Android:".
		String version = "";
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(
					Contant.PACKAGE_NAME, 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "Android:" + version;
	}

	@Override
	@JavascriptInterface
	public String j_getUserID() {
		// Returns the id passed to the constructor; nothing in this class updates it after the
		// login flow runs.
		return userId;
	}
	
	@Override
	@JavascriptInterface
	public String j_getBrowserName() {
		return  "ixdabex/Android/APP";
	}
	@JavascriptInterface
	public void ws(String shareData) {
		// Sets the flag whatever the page sends, even for null or empty shareData.
		this.share_inVisible=true;
		if (!TextUtils.isEmpty(shareData)) {
		}
	}

	

}
