/*
 * Confirms a pledge for the card whose id arrives in the "cardId" intent extra. The phone number
 * is pre-filled and two paths are offered: an anonymous pledge, which goes through a confirmation
 * dialog, and a pledge with phone and password. Both paths set `tag` and then call postData.
 * postData builds a signed parameter map into a URL, checks the network, and queues a Volley POST.
 * praseJson then shows the server message according to `tag`. Shared state: `map` and `mDialog`
 * are reused across requests, and `mRequestQueue` is created lazily and stopped in onDestroy.
 */
package com.ixdabex.charity.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.MehodUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫一扫 二维码认证页面
 */
public class MoreScan2CodePledgingActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Created on the first postData and reused afterwards. It is cancelled on the offline path and
	 * in both Volley callbacks.
	 */
	private ProgressDialog mDialog = null;

	private TextView mtip;
	private ImageView mtel_cancle, mpsw_cancle;
	private EditText mtel_edit, mpsw_edit;
	private Button mnoname_submit_btn, mname_submit_btn;
	private RelativeLayout l1, l2;

	private int mobileSDKVersion;

	/**
	 * Comes from MehodUtils.getPhone. It fills the phone field and is built into both tip texts.
	 */
	private String mphoneString = "";
	/**
	 * Sent as "cardid" and also part of the md5 input. If the extra is missing this is null, and
	 * the concatenation in postData then contains the text "null".
	 */
	private String mcardId = "";

	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Either "name" or "noname", set just before postData. praseJson reads it when the response
	 * arrives, so a second click before then changes which branch handles the first response.
	 */
	private String tag = "";

	/**
	 * The same instance is used for every request. Each postData overwrites all six keys plus
	 * "md5", so no value carries over.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private int flag_integer = 0;
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_pledging);
		AppManager.getAppManager().addActivity(this);// 管理activity
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();// 获得SDK版本号

		// "url_pre" from these preferences is the base URL. When it is unset, the default ""
		// leaves only Contant.SCAN in front of the parameters.
		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();
	}

	protected void findViewById() {
		super.findViewById();
		TextView t = (TextView) findViewById(R.id.top_title);
		t.setText("认证提示");
		ImageView top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);

		mtip = (TextView) findViewById(R.id.tip);
		mtel_edit = (EditText) findViewById(R.id.tel_edit);
		mpsw_edit = (EditText) findViewById(R.id.psw_edit);
		mnoname_submit_btn = (Button) findViewById(R.id.noname_submit_btn);
		mname_submit_btn = (Button) findViewById(R.id.name_submit_btn);

		mtel_cancle = (ImageView) findViewById(R.id.tel_cancle);// 清除
		mpsw_cancle = (ImageView) findViewById(R.id.psw_cancle);

		l1 = (RelativeLayout) findViewById(R.id.l1);
		l2 = (RelativeLayout) findViewById(R.id.l2);

		l1.setOnClickListener(this);
		l2.setOnClickListener(this);

		mnoname_submit_btn.setOnClickListener(this);
		mname_submit_btn.setOnClickListener(this);

		mtel_edit.setOnTouchListener(this);
		mpsw_edit.setOnTouchListener(this);

		mtel_cancle.setOnClickListener(this);
		mpsw_cancle.setOnClickListener(this);

		// 手机号码自动获取
		mphoneString = MehodUtils.getPhone(this);
		System.out.println("mphoneString==" + mphoneString);
		mtel_edit.setText(mphoneString);

		mcardId = getIntent().getStringExtra("cardId");

		// A null or empty phone gets the generic tip; otherwise the phone number is embedded in
		// the tip.
		if (mphoneString == null || mphoneString.equals("")) {
			mtip.setText("登陆后认捐将获得爱心积分，你也可以重新填写用户名和密码");
		} else {
			mtip.setText("亲爱的" + mphoneString + "用户“立即认捐”将获得爱心积分，你也可以重新填写用户名和密码");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.tel_cancle:
			mtel_edit.setText("");
			break;
		case R.id.psw_cancle:
			mpsw_edit.setText("");
			break;
		case R.id.noname_submit_btn:
			showDialog();
			break;
		case R.id.name_submit_btn:

			// The three branches cover every case with at least one empty field and each shows a
			// matching toast. Only when both fields are filled is a request sent. For example,
			// phone "" with password "x" hits the first branch.
			if (TextUtils.isEmpty(mtel_edit.getText().toString())
					&& !TextUtils.isEmpty(mpsw_edit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请填写电话号码", Toast.LENGTH_SHORT).show();
			} else if (!TextUtils.isEmpty(mtel_edit.getText().toString())
					&& TextUtils.isEmpty(mpsw_edit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请填写密码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(mtel_edit.getText().toString())
					&& TextUtils.isEmpty(mpsw_edit.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请填写电话号码和密码", Toast.LENGTH_SHORT).show();
			} else {
				tag = "name";
				postData(urlPreferences.getString("url_pre", ""), mtel_edit
						.getText().toString(), mpsw_edit.getText().toString());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returning false consumes nothing, so the edit fields still receive their normal touch
	 * handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		default:
			break;
		}
		return false;
	}

	/**
	 * 提交数据
	 */
	public void postData(String url_pre, String tel, String psw) {
		// 通过Volley的访问网络的Post请求进行获取解析
		if (null == mDialog) {
			mDialog = new ProgressDialog(MoreScan2CodePledgingActivity.this);
		}
		show(mDialog, this,
				getResources().getString(R.string.get_data_ing));

		// 查询用户id
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		// With no stored userId the request runs as a guest, "yk:" plus a guest id. A new random
		// UUID is generated only when none is stored, and it is saved so later requests reuse the
		// same guest id.
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				youkeid = UUID.randomUUID() + "";
				userid = "yk" + ":" + youkeid;
				Tool.setStringShared(getApplicationContext(), "youkeid",
						youkeid);
			} else {
				userid = "yk" + ":" + youkeid;
			}
		}

		map.put("ac", "cardjz");
		map.put("userId", userid);
		map.put("cardid", mcardId);
		map.put("charityId", Contant.organizationId);
		// On the anonymous path tel and psw are "", so uname and upwd are sent empty.
		map.put("uname", URLEncoder.encode(tel));
		map.put("upwd", URLEncoder.encode(psw));

		// md5
		String md5 = userid + mcardId + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// The request has a null JSON body, so every parameter travels in this URL.
		String urlPheStr = Tool.getUrl(url_pre + Contant.SCAN, map);
		postParameter(urlPheStr, this);
	}

	/**
	 * 判断网络是否连接和给出提示
	 */
	private void postParameter(String url, Context context) {
		// When offline, a toast is shown and the dialog is cancelled, and nothing is queued.
		Boolean net_boolean = Tool.getNetworkState(context);
		if (net_boolean == false) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
		} else {
			getParams(url, context);
		}
	}

	private void getParams(String url, Context context) {

		// 创建一个请求队列，利用Volley类类方法返回RequestQueue类的方法直接获得
		if (mRequestQueue == null) {
			// Created once per activity and reused by later pledges.
			mRequestQueue = Volley.newRequestQueue(context);
		}
		// 创建JsonObjectRequest对象
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The message toast is shown first and the progress dialog is closed
						// afterwards.
						praseJson(response.toString());
						cancle(mDialog, MoreScan2CodePledgingActivity.this);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT)
								.show();
						cancle(mDialog, MoreScan2CodePledgingActivity.this);
					}
				});
		// 将新建的请求通过执行requesrQueue的add方法添加到请求队列中进行执行。
		mRequestQueue.add(jsonObjectRequest);
	}

	/**
	 * 解析数据
	 */
	private void praseJson(String string) {
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(string);

			// Codes "0", "1" and "2" each only toast the server message. Only a "name" request
			// answered with "2" also rewrites the tip to say the phone is already registered. A
			// missing "success" or "message" throws JSONException, which skips saveUserInfo.
			if (tag.equals("noname")) {
				if (jsonA.getString("success").equals("1")) {
					Toast.makeText(getApplicationContext(),
							jsonA.getString("message"), Toast.LENGTH_SHORT).show();

				} else if (jsonA.getString("success").equals("0")) {
					Toast.makeText(getApplicationContext(),
							jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				} else if (jsonA.getString("success").equals("2")) {
					Toast.makeText(getApplicationContext(),
							jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			} else if (tag.equals("name")) {
				if (jsonA.getString("success").equals("1")) {
					Toast.makeText(getApplicationContext(),
							jsonA.getString("message"), Toast.LENGTH_SHORT).show();

				} else if (jsonA.getString("success").equals("0")) {
					Toast.makeText(getApplicationContext(),
							jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				} else if (jsonA.getString("success").equals("2")) {
					Toast.makeText(getApplicationContext(),
							jsonA.getString("message"), Toast.LENGTH_SHORT).show();
					mtip.setText("亲爱的" + mphoneString + "用户您的手机号已被注册，登陆后认捐将获得爱心积分，你也可以重新填写用户名和密码");
				}
			}

			// Runs for both tags and for any success code that parses, storing the whole raw
			// response.
			Tool.saveUserInfo(getApplicationContext(), string);// 记录用户信息

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Confirm switches to the anonymous path and posts empty credentials; cancel only dismisses
	 * the dialog.
	 */
	public void showDialog() {
		new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("匿名认捐后你的与捐赠相关的信息将无法查询")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								tag = "noname";
								postData(urlPreferences.getString("url_pre",
										""), "", "");
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue is stopped so it does not keep running after the activity is gone. The null
		// check covers activities that never sent a request.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
