/*
 * Shows a form for applying to set up a fund, checks the three inputs and sends them with a signed
 * request, then reports the server's answer. submit validates the fields, fills the shared map and
 * opens the progress dialog. postParameter then picks a transport by SDK version: get2_0 sends
 * synchronously through HttpUtils, and get4_0 queues a Volley request. Both paths pass the reply
 * to praseJson, which shows the message and closes the screen on success, and then dismiss the
 * dialog. onDestroy stops the Volley queue and removes the activity from AppManager, which
 * onCreate registered it with.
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
 * 我要基金Activity<br>
 * 我的->更多->我要基金
 */
public class MoreLoveMoneryActivity extends BaseActivity implements View.OnClickListener{

	
	private EditText mLovemonerytitle;//基金名称
	private EditText mLovemoneryUsername;//设立人
	private EditText mLovemoneryTel;//联系方式
	private Button mSubmit;//提交
	/** 进度框 */
	private ProgressDialog mDialog = null;
	//手机SDK版本
	private int mobileSDKVersion;
	/**
	 * Request parameters, kept across submits; each submit overwrites the same six keys, so
	 * repeated attempts never pile up stale entries.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/** 请求队列，首次提交时创建，onDestroy时停止 */
	private RequestQueue mRequestQueue = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_love_monery);
		AppManager.getAppManager().addActivity(this);
		// Read once here and used by postParameter to choose between the two transports.
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		findViewById();
	}
	
	@Override
	protected void findViewById() {
		super.findViewById();
		TextView title = (TextView) this.findViewById(R.id.top_title);
		title.setText(getResources().getString(R.string.mymore_love_monery));
		ImageView back = (ImageView) this.findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		mLovemonerytitle = (EditText) this.findViewById(R.id.lovemonery_title_edittext);
		mLovemoneryUsername = (EditText) this.findViewById(R.id.lovemonery_username_edittext);
		mLovemoneryTel = (EditText) this.findViewById(R.id.lovemonery_tel_edittext);
		mSubmit = (Button) this.findViewById(R.id.lovemonerysubmit_btn);
		mSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.lovemonerysubmit_btn:
			submit();
			break;
		default:
			break;
		}
	}
	
	/** 校验输入并提交基金申请 */
	private void submit() {
		// Checks run in order and stop at the first failure, so the user sees one toast per tap; a
		// phone number is only format-checked once it is non-empty.
		if(mLovemonerytitle.getText().toString().trim().length() == 0){
			Toast.makeText(getApplicationContext(), "基金名称不能为空", Toast.LENGTH_SHORT).show();
		}else if(mLovemoneryUsername.getText().toString().trim().length() == 0){
			Toast.makeText(getApplicationContext(), "设立人不能为空", Toast.LENGTH_SHORT).show();
		}else if(mLovemoneryTel.getText().toString().trim().length() == 0){
			Toast.makeText(getApplicationContext(), "联系电话不能为空", Toast.LENGTH_SHORT).show();
		}else if (!MehodUtils.isPhoneValid(mLovemoneryTel.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "联系电话格式错误", Toast.LENGTH_SHORT).show();
		}else {
			// The dialog is made once and reused on later submits.
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this, getResources().getString(R.string.get_data_ing));
			String userid;
			userid = Tool.getStringShared(getApplicationContext(), "userId");
			if(TextUtils.isEmpty(userid)){
				// 未登录时使用游客id，没有则生成一个并保存
				userid = Tool.getStringShared(getApplicationContext(), "youkeid");
				// An empty stored guest id means none exists yet; the new UUID is saved so later
				// submissions from this device send the same id.
				if(userid.length() == 0){
					userid = UUID.randomUUID() + "";
					Tool.setStringShared(getApplicationContext(), "youkeid", userid);
				}
			}
			map.put("userId", userid);
			// The name, founder and contact values are URL-encoded in the map, but the signature
			// below is built from the plain trimmed text.
			map.put("fundName", URLEncoder.encode(mLovemonerytitle.getText().toString().trim()));
			map.put("founderName", URLEncoder.encode(mLovemoneryUsername.getText().toString().trim()));
			map.put("contactWay", URLEncoder.encode(mLovemoneryTel.getText().toString().trim()));
			map.put("charityid", Contant.organizationId);
			// The signature input joins user id, organization id, fund name, founder, contact and
			// MD5KEY in exactly this order, so changing the order or using the encoded values
			// yields a different hash.
			String md5 = userid+Contant.organizationId+mLovemonerytitle.getText().toString().trim()+mLovemoneryUsername.getText().toString().trim()+mLovemoneryTel.getText().toString().trim()+Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			map.put("md5", md5);
			postParameter(Tool.getUrl(Contant.MY_MORE_LOVEMONERY,map), this);
		}
	}
	
	/** 解析提交结果 */
	private void praseJson(String text) {
		try {
			JSONObject jsonA = new JSONObject(text);
			// success is read as a string and compared with "true", so a missing key throws
			// JSONException and only the stack trace is printed.
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();
			}else {
				// This one server message is swapped for local wording; every other failure
				// message is shown as sent.
				if (jsonA.getString("message").equals("[contactWay]格式错误。")) {
					Toast.makeText(getApplicationContext(), "联系方式的格式错误", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 网络请求
	 * 
	 * @param url 路径
	 * @param context 上下文
	 **/
	private void postParameter(String url, Context context) {
		//无网络时提示并关闭进度框
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
		}else {
			// Versions 1 to 10 take the synchronous path, for example 10 goes to get2_0 and 11 to
			// get4_0; anything outside that range, including 0, uses Volley.
			if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
				get2_0(url);
			}else {
				get4_0(url,context);
			}
		}

	}
	
	/***
	 * 二点几系统网络请求
	 *  @param url 路径
	 **/
	private void get2_0(final String url) {
		URL serverUrl;
		try {
			serverUrl = new URL(url);
			String data = HttpUtils.get().submitPostData(serverUrl, map, "utf-8");
			// praseJson runs before the dialog is dismissed and may already have called
			// exitActivity on success.
			praseJson(data.toString());
			cancle(mDialog, this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	/***
	 * 四点几系统网络请求
	 *  @param url 路径
	 *  @param context 上下文
	 **/
	private void get4_0(final String url,Context context) {
		
		// The request queue is created on the first submit and reused on later submits.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(context);
		}
		// The body is null, so the server receives the parameters only through the URL that
		// Tool.getUrl built from map.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				JsonObjectRequest.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						MyLog.i("LOG", "result : " + response.toString());
						praseJson(response.toString());
						// Runs after praseJson so the dialog is dismissed even when a success has
						// already started closing the screen.
						cancle(mDialog, MoreLoveMoneryActivity.this);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						MyLog.i("Error: ", "error---->" + error.getMessage());
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
						cancle(mDialog, MoreLoveMoneryActivity.this);

					}
				});
		mRequestQueue.add(jsonObjectRequest);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Stopping the queue and clearing the field means a later submit builds a fresh queue
			// rather than reusing a stopped one.
			mRequestQueue.stop();
			mRequestQueue = null;
		}
		// Pairs with addActivity in onCreate so AppManager no longer tracks this screen.
		AppManager.getAppManager().finishActivity(this);
	}
}
