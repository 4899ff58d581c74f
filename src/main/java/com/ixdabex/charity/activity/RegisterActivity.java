/*
 * Validates a registration form, sends it as a Volley POST to a server whose base address is kept
 * in the "url_flag" preferences, and on success logs the same user in automatically. Control runs
 * from onClick to register (validation, parameter map, signature), then postParameter (network
 * check) and getParams (request); the response reaches praseJson, which on success calls login,
 * loginpostParameter, getloginParams and finally loginpraseJson. The flag_integer counter is
 * shared by both phases and limits retries. A progress dialog is shown before each request and
 * dismissed on response, on failure, or when there is no network.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.SharePopupWindow;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.MehodUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is passed as click listener to its views and to SharePopupWindow, so clicks
 * are handled in onClick; onItemClick has an empty body.
 */
public class RegisterActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private EditText usernameEdt = null;
	private EditText passwordEdt = null;
	private EditText emailEdt = null;
	private EditText repititionPasswordEdt = null;
	private EditText phone_edt=null;
	private Button registerBtn = null;
	private Button shareFriendBtn = null; // 分享给朋友
	private SharePopupWindow popWindow = null; // 分享给朋友

	private ProgressDialog dialog = null;
	/**
	 * Reused on every attempt; each register call overwrites the same keys rather than building a
	 * new map.
	 */
	private Map<String, String> map = new HashMap<String, String>(); // 负责注册
	private Map<String, String> login_map = new HashMap<String, String>(); // 负责登陆
	
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	public static final String TAG ="RegisterActivity";
	
	private SharedPreferences userPreferences; //用来保存用户的name
	private SharedPreferences.Editor userEditor;

	/**
	 * Holds "url_pre", the base address prefix; the registration error handler switches it between
	 * Contant.URL and Contant.URL_.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Starts at 0; the first registration failure raises it to 1, praseJson resets it to 0 before
	 * login, and login retries while it is 0 or 1, giving up to three login attempts.
	 */
	private int flag_integer=0; //记录请求失败后的重试次数
	/**
	 * Created lazily by whichever request runs first, shared by both requests, and stopped in
	 * onDestroy.
	 */
	private RequestQueue requestQueue = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		AppManager.getAppManager().addActivity(this);
		
		preferences=getSharedPreferences("preferences", Context.MODE_PRIVATE);
		editor=preferences.edit();
		
		userPreferences=getSharedPreferences("username", Context.MODE_PRIVATE);
		userEditor=userPreferences.edit();
		
		urlPreferences=getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor=urlPreferences.edit();

		// Must run after setContentView, because it looks up views in the inflated layout and
		// attaches listeners.
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.register_account));
		ImageView topBack = (ImageView) findViewById(R.id.top_back);

		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		usernameEdt = (EditText) findViewById(R.id.username_edt);
		phone_edt = (EditText) findViewById(R.id.phone_edt);
		emailEdt = (EditText) findViewById(R.id.email_edt);
		passwordEdt = (EditText) findViewById(R.id.password_edt);
		repititionPasswordEdt = (EditText) findViewById(R.id.repetition_password);
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		shareFriendBtn = (Button) findViewById(R.id.share_btn);
		shareFriendBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()) {
		case R.id.share_btn: // 分享给朋友
			popWindow = new SharePopupWindow(this, this, this);
			popWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.register_btn:
			// The prefix is read again on every click, so an address switched by the error handler
			// is used next time; it is an empty string if never stored.
			register(urlPreferences.getString("url_pre", ""));
			break;
		case R.id.cancel_btn: // 分享给朋友
			// popWindow stays null until the share button has been pressed once.
			if (popWindow != null)
				popWindow.dismiss();
			break;
		case R.id.top_back:
			// Returns to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP instead of relying on the back
			// stack.
			finish();
			intent=new Intent();
			intent.setClass(getApplicationContext(), LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.back_enter, R.anim.back_exit);

			break;
		default:
			break;
		}
	}

	/**
	 * @param url_pre 服务器地址前缀
	 */
	private void register(String url_pre) {
		// Checks stop at the first failure with a toast, in order: username, phone, email,
		// password, repeated password.
		if (usernameEdt.getText().toString().trim().length() == 0) {
			// 校验用户名
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.input_username),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (MehodUtils.isUserName(usernameEdt.getText().toString().trim()) == false) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.username_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}

		//校验手机
		if (!(phone_edt.getText().toString().trim().length() == 0) && !Tool.isMobileNO(phone_edt.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "手机号格式有误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		//校验邮箱
		if (!(emailEdt.getText().toString().trim().length() == 0) && !isEmail(emailEdt.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		// 校验密码
		if (passwordEdt.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.input_password),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (MehodUtils.isUserPassword(passwordEdt.getText().toString().trim()) == false) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.password_tip),
					Toast.LENGTH_SHORT).show();
			return;
		}
		//校验重复的密码 
		if (repititionPasswordEdt.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.repetition_password),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Compared after trimming, so "abc " and "abc" count as the same password.
		if (!repititionPasswordEdt.getText().toString().trim()
				.equals(passwordEdt.getText().toString().trim())) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.password_not_same),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// One dialog is created and reused by every later request.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		// 显示ProgressDialog
		show(dialog, this,
				getResources().getString(R.string.get_data_ing));
		map.put("charityId", Contant.organizationId); // 慈善组织id
		map.put("usertel", phone_edt.getText().toString().trim()); // 手机号
		map.put("email", Uri.parse(emailEdt.getText().toString().trim()).toString()); // email
		map.put("username", usernameEdt.getText().toString().trim()); // username
		
		// The username is written to the "username" preferences before the request is sent, so it
		// is stored whatever the server answers.
		userEditor.putString("username", usernameEdt.getText().toString().trim());
		userEditor.commit();
		
		map.put("password", passwordEdt.getText().toString().trim()); // 密码
		// The signature is organizationId + username + password + MD5KEY, hashed by Tool.MD5; for
		// username "amy" and password "pw12" the input is organizationId + "amypw12" + MD5KEY.
		// login builds it the same way.
		String md5 = Contant.organizationId
				+ usernameEdt.getText().toString().trim()
				+ passwordEdt.getText().toString().trim() + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5); // 校验位
		// The request body is null (see getParams), so every parameter travels only in the URL
		// built by Tool.getUrl.
		postParameter(Tool.getUrl(url_pre+Contant.REGISTER, map), this);

	}

	private void praseJson(String json) { // 解析json
		System.out.println("register_json--" + json);
		JSONObject jsonA;
		try {

			jsonA = new JSONObject(json);
			// A missing "success" or "message" key throws JSONException and ends in the fault
			// toast.
			if (jsonA.getString("success").equals("true")) { // 注册成功
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();

				// 注册成功后自动登录
				editor.putBoolean("isLogining", true);
				editor.commit();

				// Resetting the counter gives login its full retry count, whatever happened during
				// registration.
				flag_integer = 0;
				// The dialog is shown again because onResponse dismissed it before calling this
				// method.
				show(dialog, this,
						getResources().getString(R.string.get_data_ing));
				login(urlPreferences.getString("url_pre", ""));

			} else { // 注册失败
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_FAULT),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 网络请求方法
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter(final String url, Context context) {

		// Without a network nothing is queued; the toast is shown and the dialog is dismissed.
		if (Tool.getNetworkState(context) == false) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		} else {
			getParams(url, context);

		}

	}

	/**
	 * @param url
	 * @param context
	 */
	private void getParams(final String url, Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		int method = JsonObjectRequest.Method.POST;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Dismissed before parsing so that praseJson can show the dialog again for
						// the login request.
						cancle(dialog, RegisterActivity.this);
						praseJson(response.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("注册时候服务器挂掉了...");
						// On the first failure the stored prefix is toggled: if it equals
						// Contant.URL it becomes Contant.URL_, and any other value, including
						// empty, becomes Contant.URL.
						if(flag_integer==0){
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							urlEditor.commit();
						}
						
						//第一次失败时切换到另一个服务器地址并重试一次
						if(flag_integer==0){
							flag_integer++;
							// register runs the form validation again and reads the newly stored
							// prefix; a second failure finds the counter at 1 and shows the fault
							// toast.
							register(urlPreferences.getString("url_pre", ""));
						}else{
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog, RegisterActivity.this);
						}
						
					}
				});

		// Timeout of 20000 ms, one retry inside Volley, backoff multiplier 1.0; the error listener
		// fires only after these are used up. The login request sets no policy and uses Volley's
		// default.
		jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
				20000, 1, 1.0f));
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * Reads the current field contents again. The key here is lowercase "charityid", while
	 * registration sends "charityId".
	 */
	public void login(String url_pre) {
		//执行网络请求
		login_map.put("username", usernameEdt.getText()
				.toString().trim()); // username
		login_map.put("password", passwordEdt.getText()
				.toString().trim()); // 密码
		login_map.put("charityid", Contant.organizationId);
		String md5 = Contant.organizationId
				+ usernameEdt.getText().toString().trim() + passwordEdt.getText().toString().trim()
				+ Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		login_map.put("md5", md5); // 校验位
		loginpostParameter(Tool.getUrl(url_pre+Contant.LOGIN, login_map), this);

	}
	
	/**
	 * 解析获取到的json数据
	 * 
	 * @param json 返回的json值
	 */
	private void loginpraseJson(String json) {

		JSONObject jsonA;
		try {

			jsonA = new JSONObject(json);
			// Stored user info is cleared before the raw response JSON is saved, and then the
			// screen exits.
			if (jsonA.getString("success").equals("true")) { // 登陆成功
				// 获取到用户的登陆信息保存在本地
				Tool.clearUserInfo(getApplicationContext()); // 删除用户的登陆信息.
				Tool.saveUserInfo(getApplicationContext(), json); // 保存用户信息
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();

			} else { // 登陆帐户失败
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				return;
			}

		} catch (JSONException e) {
			// Parse errors during login are only printed; the dialog is still dismissed by the
			// caller right after.
			e.printStackTrace();
		}

	}

	/**
	 * 网络请求方法
	 * 
	 * @param url
	 * @param context
	 */
	private void loginpostParameter(final String url, Context context) {

		if (Tool.getNetworkState(context) == false) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		} else {
			getloginParams(url, context);

		}

	}

	/**
	 * @param url
	 * @param context
	 */
	private void getloginParams(final String url, Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		int method = JsonObjectRequest.Method.POST;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The order is the reverse of registration: parse first, then dismiss the
						// dialog.
						loginpraseJson(response.toString());
						cancle(dialog, RegisterActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("登录时服务器挂掉了...");
						//失败时重新登录，重试次数用完后提示错误
						if(flag_integer==0||flag_integer==1){
							flag_integer++;
							login(urlPreferences.getString("url_pre", ""));
						}else{
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(dialog, RegisterActivity.this);
						}
						
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	
	
	
	/**
	 * @param email
	 * @return 验证出来email
	 */
	public boolean isEmail(String email) {
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";

		// The pattern is compiled again on each call.
		Pattern p = Pattern.compile(str);

		Matcher m = p.matcher(email);

		return m.matches();
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (requestQueue != null) {
			// Stops the queue's dispatchers, so no response from a queued request is delivered
			// after the screen is gone.
			requestQueue.stop();
		}
		// Pairs with addActivity in onCreate and removes this screen from AppManager.
		AppManager.getAppManager().finishActivity(this);
	}
}
