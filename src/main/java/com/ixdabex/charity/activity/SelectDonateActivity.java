/*
 * Lets the user pick a payment channel for a donation whose details were saved earlier in the
 * "saveDonate" preferences. onCreate copies those details into donate_map. It then posts charityID
 * and an MD5 value to the charity-choice endpoint, and praseDataJson reads count and payList from
 * the reply to tag the two payment images; tag 3 makes a click do nothing. A click on an enabled
 * image posts donate_map to the matching donate URL through the flag-taking
 * postParameter/getParams pair. A successful text reply is passed as the "url" extra to
 * DonateWapActivity or UPPayWapActivity, and this activity then finishes. The base URL prefix
 * comes from the "url_flag" preferences and can be swapped on the first request error.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.R;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.upppay.UPPayWapActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 描述：筹款选择渠道的界面
 * 
 */
public class SelectDonateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * top_back gets tag 0; praseDataJson tags zhifubao and uppay_btn with 1 or 2 (clickable) or 3
	 * (onClick breaks before any request); until a reply arrives both tags are null and clicks go
	 * through.
	 */
	private ImageView top_back, zhifubao, uppay_btn;
	private MyDialog dialog;
	private ProgressDialog progressDialog;
	private SharedPreferences saveDonatePreferences;
	/**
	 * Query parameters for the donate requests, filled by getDonateInfo; the uppay_btn path also
	 * adds "flag".
	 */
	private Map<String, String> donate_map = new HashMap<String, String>();
	private String idStr, moneyStr, useridStr, juanzengmanStr, juanzengtelStr,
			wishStr, md5Str;
	/**
	 * 0 selects the zhifubao endpoint and DonateWapActivity, 1 the uppay endpoint and
	 * UPPayWapActivity; callbacks use the final parameter copy, not this field.
	 */
	private int flag;
	// 上一个界面传递过来的项目id
	private String objId, objType, charityID;
	/**
	 * Counts prefix swaps after request errors; it is never reset, so only the first error on this
	 * screen triggers a swap and resend.
	 */
	private int flag_integer = 0;
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Parameters of the charity-choice request built in getData.
	 */
	private Map<String, String> projectIdMap = new HashMap<String, String>();
	/**
	 * Holds the reply's "count"; it stays "" when the reply cannot be parsed.
	 */
	private String count = "";
	/**
	 * PartnerType strings from payList, appended and never cleared.
	 */
	private List<String> partnerTypes = new ArrayList<String>();
	/*
	 * 添加网络变化的广播接收器
	 */
	private MyReceiver myReceiver;
	private RequestQueue volleyQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_donate);
		AppManager.getAppManager().addActivity(this);
		// Supplies "url_pre", the prefix placed before every endpoint path in this activity.
		urlPreferences = getSharedPreferences("url_flag", Context.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		objId = getIntent().getStringExtra("objid");
		objType = getIntent().getStringExtra("objtype");
		charityID = getIntent().getStringExtra("charityID");
		/*
		 * 窗口一打开就开始监听网络变化的广播
		 */
		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy.
		this.registerReceiver(myReceiver, filter);

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(SelectDonateActivity.this);
		}
		top_back = (ImageView) findViewById(R.id.top_back);
		top_back.setOnClickListener(this);
		top_back.setTag(0);
		zhifubao = (ImageView) findViewById(R.id.zhifubao);
		uppay_btn = (ImageView) findViewById(R.id.uppay_btn);

		zhifubao.setOnClickListener(this);
		uppay_btn.setOnClickListener(this);
		dialog = new MyDialog();
		saveDonatePreferences = getSharedPreferences("saveDonate",
				Context.MODE_PRIVATE);
		// Must follow the reads of objId and objType above, because getDonateInfo copies them into
		// donate_map only when they are non-null.
		getDonateInfo();
		// An empty prefix is used when "url_pre" was never stored.
		getData(urlPreferences.getString("url_pre", ""));
	}

	/**
	 * 获取机构支持的支付方式
	 * @param url_pre
	 */
	private void getData(String url_pre) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(SelectDonateActivity.this);
		}
		show(progressDialog, this, getResources().getString(R.string.get_data_ing));
		projectIdMap.put("charityId", charityID);
		// The md5 parameter is Tool.MD5 applied to charityID followed directly by Contant.MD5KEY.
		String md5 = charityID + Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		projectIdMap.put("md5", md5);
		postParameter(Tool.getUrl(url_pre+Contant.CHARITY_CHOISE, projectIdMap), this);
		System.out.println("机构网址=="+Tool.getUrl(url_pre+Contant.CHARITY_CHOISE, projectIdMap));
	}
	/**
	 * 判断是否为有效网络，是则发送请求
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT)
					.show();
			cancle(progressDialog, this);
		} else {
			getParams(url, context);
		}
	}
	/**
	 * 发post请求，获得参数
	 * 
	 * @param url
	 * @param context
	 */
	private void getParams(final String url, Context context) {
		// The body is null; every parameter travels in the query string built by Tool.getUrl.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						cancle(progressDialog);
						praseDataJson(arg0.toString());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("");
						cancle(progressDialog);
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();

					}
				});
		getQueue().add(jsonObjectRequest);
	}
	private void praseDataJson(String response) {
		try {
			JSONObject jsonA = new JSONObject(response);
			// getString throws if "success" is missing; the catch below swallows it and the tag
			// logic still runs on whatever count holds.
			if (jsonA.getString("success").equals("true")) {
                    // "data" is read as text and parsed again into its own object.
                    JSONObject jsonB=new JSONObject(jsonA.optString("data"));
                    count=jsonB.optString("count");
                    JSONArray jsonArray=jsonB.optJSONArray("payList");
                    if (jsonArray!=null&&jsonArray.length()>0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonC=jsonArray.optJSONObject(i);
							partnerTypes.add(jsonC.optString("PartnerType"));
						}
					}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
          // Example: count "2" tags zhifubao 1 and uppay_btn 2, leaving the images unchanged.
          if (count.equals("2")) {  //机构同时支持支付宝，银联支付，所有图标都可以点击
			zhifubao.setTag(1);
			uppay_btn.setTag(2);
		}else if (!count.equals("0")) { //机构支持支付宝，银联支付中任意一个
			for (int i = 0; i < partnerTypes.size(); i++) {
				//0表示支付宝
				System.out.println("------------------"+partnerTypes.get(i));
				if (!partnerTypes.get(i).equals("0")) {
					zhifubao.setImageDrawable(getResources().getDrawable(R.drawable.jz_zfb_));
					zhifubao.setTag(3);
				}else if(partnerTypes.get(i).equals("0")) {
					zhifubao.setTag(1);
				}
				//5表示银联支付
				if (!partnerTypes.get(i).equals("5")) {
					uppay_btn.setImageDrawable(getResources().getDrawable(R.drawable.yl_logo_));
					uppay_btn.setTag(3);
				}else if(partnerTypes.get(i).equals("5")) {
					uppay_btn.setTag(2);
				}
			}				
		}else if(count.equals("0")){ //机构什么支付方式都不支持
			zhifubao.setImageDrawable(getResources().getDrawable(R.drawable.jz_zfb_));
			zhifubao.setTag(3);
			uppay_btn.setImageDrawable(getResources().getDrawable(R.drawable.yl_logo_));
			uppay_btn.setTag(3);
		}
	}

	// 获取保存的筹款信息
	private void getDonateInfo() {
		// Missing keys read as "", so every one of these seven keys is always present in
		// donate_map.
		idStr = saveDonatePreferences.getString("projectid", "");
		moneyStr = saveDonatePreferences.getString("money", "");
		useridStr = saveDonatePreferences.getString("userid", "");
		juanzengmanStr = saveDonatePreferences.getString("juanzengman", "");
		juanzengtelStr = saveDonatePreferences.getString("juanzengtel", "");
		wishStr = saveDonatePreferences.getString("remark", "");
		md5Str = saveDonatePreferences.getString("md5", "");

		donate_map.put("projectid", idStr);
		donate_map.put("money", moneyStr);
		donate_map.put("userid", useridStr);
		donate_map.put("juanzengman", juanzengmanStr);
		donate_map.put("juanzengtel", juanzengtelStr);
		donate_map.put("remark", wishStr);
		donate_map.put("md5", md5Str);

		System.out.println("objType==" + objType);
		System.out.println("objId==" + objId);
		if (objType != null) {
			donate_map.put("objtype", objType);
		}
		if (objId != null) {
			donate_map.put("objid", objId);
		}
	}
	// 判断是否为有效连接，是，将参数传递给服务器
	private void postParameter(final int flag,String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT)
					.show();
			cancle(progressDialog);
		} else {
			getParams(flag, url, context);
		}
	}
	// 发post请求，获得参数
	private void getParams(final int flag, String url, Context context) {
		
		StringRequest sRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// 获得url
						if (arg0.contains("false")) {
							cancle(progressDialog);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(arg0.toString());
								Toast.makeText(getApplicationContext(),
										jsonObject.optString("message"),
										Toast.LENGTH_SHORT).show();
								System.out.println("message==" + jsonObject.optString("message"));

							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(),
										getResources().getString(R.string.VOLLORY_FAULT),
										Toast.LENGTH_SHORT).show();
							}

						} else {
							
							System.out.println("flag==" + flag);
							cancle(progressDialog);
							// A flag other than 0 or 1 closes the dialog and stays on this screen.
							if (flag == 0) {
								System.out.println("DonateWapActivity.class");
								jumpAC(arg0, DonateWapActivity.class);
							} else if (flag == 1) {
								System.out.println("UPPayWapActivity.class");
								jumpAC(arg0, UPPayWapActivity.class);
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("服务器挂掉啦...");
						System.out.println("VolleyError==" + arg0.toString());
						// First error: url_pre is swapped between Contant.URL and Contant.URL_
						// (any other value, empty included, becomes Contant.URL) and the same
						// request is resent. flag_integer is now 1, so a later error shows the
						// fault toast instead.
						if (flag_integer == 0) {
							flag_integer++;
							if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							} else {
								urlEditor.putString("url_pre", Contant.URL);
							}
							// Committed before the resend because the new URL is read back from
							// urlPreferences.
							urlEditor.commit();
							
							if (flag == 0) {
								postParameter(flag,
										Tool.getUrl(urlPreferences.getString("url_pre", "")
												+ Contant.ZFB_DONATE, donate_map),
										getApplicationContext());

								System.out.println("支付宝url=="
										+ Tool.getUrl(urlPreferences.getString("url_pre", "")
												+ Contant.ZFB_DONATE, donate_map));
							} else if (flag == 1) {
								System.out.println("UPPayWapActivity.class");
								postParameter(flag,
										Tool.getUrl(urlPreferences.getString("url_pre", "")
												+ Contant.UPPAY_DONATE, donate_map),
										getApplicationContext());
								System.out.println("银联支付=="
										+ Tool.getUrl(urlPreferences.getString("url_pre", "")
												+ Contant.UPPAY_DONATE, donate_map));
							}

						} else {
							cancle(progressDialog);
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		getQueue().add(sRequest);
	}
	/**
	 * The reply text becomes the "url" extra; finish removes this screen so Back does not return
	 * to it.
	 */
	private void jumpAC(String url, Class<?> cla) {
		Intent intent = new Intent();
		intent.setClass(SelectDonateActivity.this, cla);
		intent.putExtra("url", url);
		enterActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.zhifubao:
			System.out.println("跳转到支付宝");
			// equals on Integer.valueOf(3) is false for a null tag, so an untagged image is still
			// clickable.
			if (Integer.valueOf(3).equals(v.getTag())) {
				break;
			}
			flag = 0;
			// The dialog opens before the network check, so every early-exit branch below must
			// close it.
			show(progressDialog, this,"正在为您提交数据，请稍后...");
			postParameter(flag,
					Tool.getUrl(urlPreferences.getString("url_pre", "")
							+ Contant.ZFB_DONATE, donate_map), this);

			System.out.println("跳转到支付宝--"
					+ Tool.getUrl(urlPreferences.getString("url_pre", "")
							+ Contant.ZFB_DONATE, donate_map));
			break;
		case R.id.uppay_btn:
			System.out.println("跳转到银联");
			if (Integer.valueOf(3).equals(v.getTag())) {
				break;
			}
			flag = 1;
			show(progressDialog, this,"正在为您提交数据，请稍后...");
			// The request is only sent when a network is available and the UnionPay app is
			// installed. Without a network a message is shown; without the app the download
			// dialog is offered.
			if (Tool.getNetworkState(getApplicationContext())) {
				// The request is built only after check() finds the package installed; otherwise
				// the dialog closes and MyDialog's download dialog appears.
				if (check()) {
					// The entry stays in donate_map, so any later request from this screen,
					// including a zhifubao one, also carries flag=0.
					donate_map.put("flag", "0");

					postParameter(flag,
							Tool.getUrl(urlPreferences.getString("url_pre", "")
									+ Contant.UPPAY_DONATE, donate_map), this);

				} else {
					cancle(progressDialog);
					dialog.downloadDialog(this);
				}
			} else {
				cancle(progressDialog);
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT)
						.show();
			}

			break;
		default:
			break;
		}
	}
	private RequestQueue getQueue() {
		// Created on first use and shared by both request types; onDestroy stops it.
		if (volleyQueue == null) {
			volleyQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return volleyQueue;
	}
	/**
	 * 检查是否安装银联app
	 * 
	 * @return 已安装则返回true ，反之为false
	 */
	private boolean check() {
		boolean isAllIn = false;
		PackageManager pkManager = getPackageManager();
		// Scans every installed package for the name com.unionpay.uppay; the GET_SERVICES flag
		// does not affect the name check.
		List<PackageInfo> infos = pkManager.getInstalledPackages(PackageManager.GET_SERVICES);
		for (PackageInfo info : infos) {
			if ("com.unionpay.uppay".equals(info.packageName))
				isAllIn = true;
		}

		return isAllIn;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's list, matching the addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
		if (myReceiver != null) {
			// Unregistering pairs with the registration in onCreate.
			unregisterReceiver(myReceiver);
		}
		if (volleyQueue != null) {
			volleyQueue.stop();
		}
	}

	/**
	 * 广播接收功能，当网络状态发生变化的时候，会收到系统发出的一条广播，
	 * 如果wifi和移动网络都未连接则提示用户检查网络。
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 判断是否有网络连接
			NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
			NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo.State gprs = gprsInfo == null ? null : gprsInfo.getState();
			// A toast appears only when both states are known and neither Wi-Fi nor mobile is
			// CONNECTED; every other combination does nothing.
			if (wifi == null || gprs == null
					|| NetworkInfo.State.CONNECTED == wifi) {
				if (NetworkInfo.State.CONNECTED == gprs) {
				}

			} else if (wifi == null || gprs == null
					|| NetworkInfo.State.CONNECTED != wifi) {
				if (NetworkInfo.State.CONNECTED != gprs) {
					Toast.makeText(context, "网络不稳定，请检查网络后重新提交", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (wifi != null) {
					if (NetworkInfo.State.CONNECTED == wifi) {

					}
				}
			}
		}
	}
}
