/*
 * Validates a help request form with title, name, phone and amount, then sends it with a signed
 * parameter map to Contant.MY_MORE_HELP and reports the JSON reply in toasts. submit builds the
 * shared field map, and postParameter checks connectivity and picks a transport by the SDK version
 * read in onCreate. Versions 1 to 10 post the map through HttpUtils; newer ones use a Volley POST
 * with the parameters placed in the URL. Both transports pass the reply to praseJson and then
 * dismiss the progress dialog; a Volley error only shows a toast, with no retry or base-URL
 * switch.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.MehodUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求助帮忙
 */
public class MoreHelpActivity extends BaseActivity implements View.OnClickListener {
	/**titile*/
	private EditText mHelptitle;
	/**姓名*/
	private EditText mHelpUsername;
	/**电话*/
	private EditText mHelpTel;
	/**金额*/
	private EditText mHelpMonery;
	/**要提交的按钮*/
	private Button mSubmit;
	/**
	 * Created on the first valid submit and reused afterwards.
	 */
	private ProgressDialog mDialog = null;
	/**
	 * Kept across submissions; each submit overwrites the same keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Read once in onCreate; postParameter uses it to choose the transport.
	 */
	private int mobileSDKVersion;
	/**
	 * Created on the first Volley request and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_help);
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		//标题栏
		((TextView)findViewById(R.id.top_title)).setText(getResources().getString(R.string.mymore_help));
		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		mHelptitle = (EditText) findViewById(R.id.help_title_edittext);
		mHelpUsername = (EditText) findViewById(R.id.help_username_edittext);
		mHelpTel = (EditText)  findViewById(R.id.help_tel_edittext);
		mHelpMonery = (EditText) findViewById(R.id.help_monery_edittext);
		mSubmit = (Button) findViewById(R.id.helpsubmit_btn);
		mSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:  //上一级
			exitActivity();
			break;
		case R.id.helpsubmit_btn:  //提交
			submit();
			break;
		}
	}
	/**
	 * 求助提交
	 */
	private void submit(){
		// Checks run in order and only the first failure is shown; blank phone and amount are
		// caught before their format validators run.
		if(mHelptitle.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "求助标题不能为空", Toast.LENGTH_SHORT).show();
		}else if(mHelpUsername.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "求助者名称不能为空", Toast.LENGTH_SHORT).show();
		}else if(mHelpTel.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "联系电话不能为空", Toast.LENGTH_SHORT).show();
		}else if(MehodUtils.isPhoneValid(mHelpTel.getText().toString().trim())==false){
			Toast.makeText(getApplicationContext(), "联系电话格式错误", Toast.LENGTH_SHORT).show();
		}else if(mHelpMonery.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "求助金额不能为空", Toast.LENGTH_SHORT).show();
		}else if(MehodUtils.isMoneryValid(mHelpMonery.getText().toString().trim())==false){
			Toast.makeText(getApplicationContext(), "求助金额格式错误", Toast.LENGTH_SHORT).show();
		}else{

			if(mDialog == null){
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this, getResources().getString(R.string.get_data_ing));
			//存放登录用户Id
			String userid = Tool.getStringShared(this.getApplicationContext(), "userId");
			if(TextUtils.isEmpty(userid)){
				String youkeid = Tool.getStringShared(this.getApplicationContext(), "youkeid");
				if (youkeid.length() == 0) {
					UUID uuid = UUID.randomUUID();
					youkeid = uuid+"";
					Tool.setStringShared(this.getApplicationContext(), "youkeid", youkeid);
				}
				userid = youkeid;
			}
			// Falls back to the same "youkeid" guest id the feedback screen uses, so both screens
			// send the same id for a guest.
			map.put("userId", userid);
			/**titil*/
			map.put("seekHelpTitle",URLEncoder.encode(mHelptitle.getText().toString().trim()));
			/**拨打电话的姓名*/
			map.put("SeekHelperName",URLEncoder.encode(mHelpUsername.getText().toString().trim()));
			/**联系电话*/
			map.put("contactWay",URLEncoder.encode(mHelpTel.getText().toString().trim()));
			/**求助金额*/
			map.put("seekAmount",URLEncoder.encode(mHelpMonery.getText().toString().trim()));
			/**组织的Id*/
			map.put("charityid",Contant.organizationId);
			//md5加密
			String md5 = userid + Contant.organizationId + mHelptitle.getText().toString().trim() + mHelpUsername.getText().toString().trim()
					+ mHelpTel.getText().toString().trim() + mHelpMonery.getText().toString().trim() + Contant.MD5KEY;
			// The hash covers the trimmed raw text in the order userid, organizationId, title,
			// name, phone, amount, MD5KEY.
			md5 = Tool.MD5(md5);
			map.put("md5",md5);
			// The endpoint is used as given, with no stored base-URL prefix.
			postParameter(Tool.getUrl(Contant.MY_MORE_HELP, map),this);
		}
	}
	/**
	 * 解析返回信息
	 * @param json
	 */
	private void praseJson(String json) {
		try{
			JSONObject jsonA = new  JSONObject(json);
			// On success the server message is shown and the screen closes.
			if(jsonA.getString("success").equals("true")){
				Toast.makeText(this.getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();
			}else{
				// The server's contact-format message is replaced with a local one.
				if(jsonA.getString("message").equals("[contactWay]格式错误。")){
					Toast.makeText(this.getApplicationContext(), "联系方式格式错误", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this.getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}catch (JSONException e) {
			// A malformed reply is only logged; both callers dismiss the dialog afterwards.
			e.printStackTrace();
		}
	}
	/**
	 * 请求数据
	 * @param url
	 */
	private void postParameter(String url, Context context) {
		// Offline: show a toast and dismiss the dialog without sending.
		if (!Tool.getNetworkState(context)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
		}else{
			//判断当前安卓系统版本
			if(mobileSDKVersion>= 1 && mobileSDKVersion <= 10){
				// SDK 1 to 10 take this path, e.g. 10 uses HttpUtils and 11 uses Volley.
				get2_0(url);
			}else{
				get4_0(url, context);
			}
		}
	}
	/**
	 * 请求数据
	 * @param url
	 */
	private void get2_0(String url) {
		URL u;
		try {
			u = new URL(url);
			// Posts the map, whose values are already URL-encoded, as UTF-8 and returns the reply
			// text in the calling thread.
			String result = HttpUtils.get().submitPostData(u, map, "utf-8");
			praseJson(result.toString());
			cancle(mDialog, this);
		} catch (MalformedURLException e) {
			// A malformed URL is only logged.
			e.printStackTrace();
		}
	}
	/**
	 * volley请求数据
	 * @param url
	 */
	private void get4_0(String url, Context context) {
		//1、创建RequestQueue对象。
		if (mRequestQueue == null) {
			// One queue per activity, created on demand.
			mRequestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Logs the raw reply before parsing it.
				MyLog.i("LOG", "result : " +  response.toString());
				praseJson(response.toString());
				cancle(mDialog, MoreHelpActivity.this);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MyLog.i("Error: ", "error---->" + error.getMessage());
				// Any Volley error ends the attempt: show a toast and dismiss the dialog.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
				cancle(mDialog, MoreHelpActivity.this);
			}
		});
		//3、将Request对象添加到RequestQueue中，这样才可以发起请求。
		mRequestQueue.add(jsonObjectRequest);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Stops the queue's dispatchers once the screen is gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	}
}
