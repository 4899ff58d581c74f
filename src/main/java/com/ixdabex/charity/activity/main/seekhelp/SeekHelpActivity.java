/*
 * Shows the help-seeking menu: a count loaded from the server, the saved avatar, and five tappable
 * entries that go either to login or to the shared detail screen. init reads the saved login
 * preferences and wires the click listeners. When a network is available it calls getNumber, which
 * builds the signed query and hands it to getParams; the POST response fills the count. Login is
 * checked two ways: the help entry uses the isLogin flag captured once in init, while the progress
 * and organisation entries read userId from saveLoginPre at click time.
 */
package com.ixdabex.charity.activity.main.seekhelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.DetailBaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SeekHelpActivity extends DetailBaseActivity implements View.OnClickListener{
	@ViewInject(R.id.back_img) private ImageView backImg;
	@ViewInject(R.id.title) private TextView title;
	@ViewInject(R.id.count) private TextView count;
	@ViewInject(R.id.seek_help_progress) private TextView seekHelpProgress;
	@ViewInject(R.id.seek_help_organization) private TextView seekHelpOrganization;
	@ViewInject(R.id.click_for_help) private TextView clickForHelp;
	@ViewInject(R.id.helpTips) private TextView helpTips;
	@ViewInject(R.id.helpEnd) private TextView helpEnd;
	@ViewInject(R.id.head_img) private ImageView head_img;
	/**
	 * Set only in init, so onClick uses this snapshot rather than rereading the preferences.
	 */
	private boolean login_flag;
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private MyPreference preference;
	protected SharedPreferences savePersonInfo;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		getRootView(R.layout.seek_help);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		init();
	}
	private void init() {
		preference = new MyPreference(getApplicationContext());
		savePersonInfo = preference.getSaveLoginPre();
		// The avatar loads only when a non-empty saved picture URL exists; otherwise the layout's
		// default image stays.
		if(savePersonInfo.getString("userPic", "") != null && !TextUtils.isEmpty(savePersonInfo.getString("userPic", ""))){
			imageLoader.displayImage(savePersonInfo.getString("userPic", ""), head_img, options_circle, animateFirstListener);
		}
		login_flag = preference.getSaveLoginPre().getBoolean("isLogin",false);
		title.setText(getResources().getString(R.string.seek_help_title));
		backImg.setOnClickListener(this);
		clickForHelp.setOnClickListener(this);
		seekHelpProgress.setOnClickListener(this);
		seekHelpOrganization.setOnClickListener(this);
		helpTips.setOnClickListener(this);
		helpEnd.setOnClickListener(this);
		// With no network it shows a toast, dismisses the dialog and sends no request, so the
		// count keeps its layout text.
		if(!Tools.getNetworkState(getApplicationContext())){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			dismissDilaog();
		}else{
			getNumber("http://api.charity.example/");
		}
	}
	@Override
	public void onClick(View v) {
		// One intent with CLEAR_TOP is built per click; the back branch never uses it.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		switch(v.getId()){
		case R.id.back_img:
			finish();
			break;
		case R.id.click_for_help:
			// A logged-out user goes to the login screen, and the "activity" extra tells it which
			// entry was tapped.
			if(!login_flag){
				intent.putExtra("activity", "clickForHelp");
				jumpACWithExtra(intent, LoginActivity.class);
			}else{
				intent.putExtra("from", "clickForHelp");
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}
			break;
		case R.id.seek_help_progress:
			// An empty saved userId means not logged in; each entry passes its own tag to login,
			// "lv2_" here and "lv1_" for the organisation entry.
			if(!saveLoginPre.getString("userId", "").equals("")){
				intent.putExtra("from", "lv_");
				intent.putExtra("url", "http://web.charity.example/" + Contant.HELPSUCCESS);
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}else{
				intent.putExtra("activity", "lv2_");
				jumpACWithExtra(intent, LoginActivity.class);
			}
			break;
		case R.id.seek_help_organization:
			if(!saveLoginPre.getString("userId", "").equals("")){
				intent.putExtra("from", "lv_");
				intent.putExtra("url", "http://web.charity.example/" + Contant.HELPCHARITY);
				jumpACWithExtra(intent, GybMainDetailActivity.class);
			}else{
				intent.putExtra("activity", "lv1_");
				jumpACWithExtra(intent, LoginActivity.class);
			}
			break;
		// The tips and end pages open the detail screen with a web URL and need no login.
		case R.id.helpTips:
			intent.putExtra("from", "lv_");
			intent.putExtra("url", "http://web.charity.example/" + Contant.HELPTIPS);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.helpEnd:
			intent.putExtra("from", "lv_");
			intent.putExtra("url", "http://web.charity.example/" + Contant.HELPEND);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		}
	}
	private void getNumber(String url) {
		paramsMap.clear();
		paramsMap.put("ac", "charitynum");
		String userid = getUserId_2();
		paramsMap.put("uid", userid);
		// Signed the same way as the other requests: the hash of the user id followed by
		// Contant.MD5KEY.
		String md5 = userid+Contant.MD5KEY;
		md5 =Tools.MD5(md5);
		paramsMap.put("md5", md5);
		// Only ac, uid and md5 are sent; no paging or locale parameters.
		getParams(Tools.getUrl(url+"Project/help.ashx", paramsMap), this);
		System.out.println("获取到求助机构："+Tools.getUrl(url+"Project/help.ashx", paramsMap));
	}
	private void getParams(String url, Context context) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response=="+response.toString());
						if (response != null) {
							try {
								// The response text is parsed again into a new object; a
								// JSONException here is only printed and the count is left as it
								// was.
								JSONObject jsonObject = new JSONObject(response.toString());
								// The count changes only when success is the string "true"; any
								// other value leaves the current text.
								if(jsonObject.optString("success").equals("true")){
									JSONObject jsonObject2 = jsonObject.optJSONObject("data");
									count.setText(jsonObject2.optString("count"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the count keeps its current text, and the dialog is dismissed
						// here.
						error.printStackTrace();
						dismissDilaog();
					}
				});
		/**
		 * 当网络连接超时的时候。，调用该方法 解决Volley网络框架的链接超时问题
		 */
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		// The request is queued; both callbacks run later, after onCreate has returned.
		requestQueue.add(jsonObjectRequest);
		
	}

}
