/*
 * Collects a volunteer's ID number, real name and mobile number, checks them on the device, then
 * posts them with a user id, the organization id and an MD5 signature. submit checks the fields in
 * order and stops at the first one that fails, showing a toast. When every check passes, it shows
 * the progress dialog, fills the shared map and passes the URL to postParameter. postParameter
 * uses a blocking HttpUtils post for SDK versions 1 to 10 and a Volley request for any other
 * version. Both paths hand the reply to praseJson and then cancel the dialog.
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

public class MoreJoinVolunteerActivity extends BaseActivity {
	
	private EditText mJoinVolunteerCode;
	private EditText mJoinVolunteerName;
	private EditText mJoinVolunteerTel;
	private Button mSubmit;
	
	private ProgressDialog mDialog = null;
	/**
	 * Holds the request parameters and is reused across submits. Each submit overwrites the same
	 * seven keys. In get2_0 the same map is also passed to HttpUtils as the post data.
	 */
	private Map<String, String> map = new HashMap<>();
	
	private int mobileSDKVersion;
	
	/**
	 * The queue is static, so every instance of this screen shares one Volley queue. It is built
	 * from the application context and is never stopped in this class.
	 */
	private static RequestQueue sQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_jone_volunteer);
		
		AppManager.getAppManager().addActivity(this);
		
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mymore_jone_volunteer));
		
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		
		mJoinVolunteerCode = (EditText) findViewById(R.id.code_edittext);
		mJoinVolunteerName = (EditText) findViewById(R.id.name_edittext);
		mJoinVolunteerTel = (EditText) findViewById(R.id.tel_edittext);
		
		mSubmit = (Button) findViewById(R.id.joinvolunteersubmit_btn);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.joinvolunteersubmit_btn:
			submit();
			break;
		}
	}

	private void submit() {
		if (mJoinVolunteerCode.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "证件号码不能为空", Toast.LENGTH_SHORT).show();
		}else if (!(MehodUtils.IDCardValidate(mJoinVolunteerCode.getText().toString().trim())).equals("ok")) {
			Toast.makeText(getApplicationContext(), MehodUtils.IDCardValidate(mJoinVolunteerCode.getText().toString().trim()), Toast.LENGTH_SHORT).show();
		}else if (mJoinVolunteerName.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "真实姓名不能为空", Toast.LENGTH_SHORT).show();
		}else if (mJoinVolunteerTel.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
		}else if(!MehodUtils.isPhoneNumberValid(mJoinVolunteerTel.getText().toString())){
			Toast.makeText(getApplicationContext(), "手机号码格式错误", Toast.LENGTH_SHORT).show();
		} else {
			// The dialog is created on the first valid submit and reused for later ones.
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this, getResources().getString(R.string.get_data_ing));
			String userid = Tool.getStringShared(getApplicationContext(), "userId");
	        // If no userId is stored, a guest id saved under "youkeid" is used instead. The first
	        // time, a random UUID is generated and saved, so later submits from the same install
	        // send the same id.
	        if(TextUtils.isEmpty(userid)){
	            String youkeid = Tool.getStringShared(getApplicationContext(), "youkeid");
	            if(youkeid.length() == 0){
	                userid = UUID.randomUUID() + "";
	                Tool.setStringShared(getApplicationContext(), "youkeid", userid);
	            } else{
	                userid = youkeid;
	            }
	        }
			
			map.put("userId", userid);
			// The papers type is always "0", and the same "0" is also part of the signature string
			// below.
			map.put("papesType", "0");
			// Text fields are URL-encoded in the map, but the signature below is built from the
			// raw trimmed text.
			map.put("PapersNo", URLEncoder.encode(mJoinVolunteerCode.getText().toString().trim()));
			map.put("name", URLEncoder.encode(mJoinVolunteerName.getText().toString().trim()));
			map.put("Tel", URLEncoder.encode(mJoinVolunteerTel.getText().toString().trim()));
			map.put("charityid", Contant.organizationId);
			// The signature input is userId, organization id, "0", ID number, name and phone,
			// followed by MD5KEY, in exactly that order. For example, userId "u1", org "9", ID
			// "X", name "N" and tel "T" produce "u190XNT" followed by the key. Changing the order
			// or any field changes the hash.
			String md5 = userid + Contant.organizationId + "0" + mJoinVolunteerCode.getText().toString().trim() + mJoinVolunteerName.getText().toString().trim()+mJoinVolunteerTel.getText().toString().trim() + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			map.put("md5", md5);

			postParameter(Tool.getUrl(Contant.MY_MORE_JOIN_VOLUNTEER, map), this);
		}
	}
	/**
	 * 解析json数据
	 * @param json
	 */
	private void praseJson(String json) {
		// The reply is read through its "success" and "message" fields. If either is missing, a
		// JSONException is thrown and only printed, so no toast appears and the screen stays open.
		try {
			JSONObject jsonA = new JSONObject(json);
			// Success is detected by comparing the text "true". On success the server's message is
			// shown and the screen is closed.
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();
			}else{
				// The server's tel-format error is replaced with a local wording; every other
				// failure message is shown exactly as received.
				if (jsonA.getString("message").equals("[tel]格式错误。")) {
					Toast.makeText(getApplicationContext(), "手机号格式错误", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void postParameter(String url, Context context) {
		// With no network, the dialog opened in submit has to be cancelled here, because no
		// response callback will run to do it.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
			return;
		}
		
		// Only versions 1 to 10 use HttpUtils on the calling thread. Every other value, including
		// 0 or a negative one, goes to Volley.
		if(mobileSDKVersion >=1 && mobileSDKVersion <=10){
            get2_0(url);
        }else{
            get4_0(url,context);
        }
	}
	/**
	 * 2.0请求方法
	 * @param url
	 */
	private void get2_0(String url) {
		URL wxurl;
        try {
        	wxurl = new URL(url);
        	String data = HttpUtils.get().submitPostData(wxurl, map, "utf-8");
         	praseJson(data.toString());
         	// This runs only when the URL parses; a MalformedURLException skips it, so the dialog
         	// is not cancelled in that case.
         	cancle(mDialog, this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
        
	}
	/**
	 * 4.0请求方法
	 * @param url
	 * @param context
	 */
	private void get4_0(String url ,Context context) {
		if (sQueue == null) {
			sQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		// Volley delivers the parsed JSONObject, and this listener turns it back into text so both
		// request paths share praseJson.
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				MyLog.i("LOG", "result : "+arg0.toString());
				praseJson(arg0.toString());
				cancle(mDialog,MoreJoinVolunteerActivity.this);
			}

		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				MyLog.i("Error: ", "error---->"+arg0.getMessage());
				// Every Volley error, whatever its cause, produces the same generic failure toast
				// before the dialog is cancelled.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
				cancle(mDialog,MoreJoinVolunteerActivity.this);
			}
			
		};
		
		// The request is a POST with a null JSON body, so it carries only what the URL from
		// Tool.getUrl holds.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener,errorListener);
		sQueue.add(jsonObjectRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call in onCreate by removing this screen from AppManager when it
		// is destroyed.
		AppManager.getAppManager().finishActivity(this);
	}
}
