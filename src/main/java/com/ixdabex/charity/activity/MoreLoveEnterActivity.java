/*
 * Collects an enterprise's name, organization code, address, contact person and contact phone,
 * checks them on the device, then posts them with a user id, the organization id and an MD5
 * signature. submit checks the five fields in order and stops at the first failing one with a
 * toast. When all pass, it shows the progress dialog, fills the shared map and passes the URL to
 * postParameter. postParameter uses a blocking HttpUtils post for SDK versions 1 to 10 and a
 * Volley request otherwise. Both paths parse the reply in praseJson and cancel the dialog. The
 * Volley queue belongs to this instance and is stopped in onDestroy.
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

public class MoreLoveEnterActivity extends BaseActivity {
	
	private EditText mEnterCompany;
	private EditText mEnterOrgcode;
	private EditText mEnterCompanyAddress;
	private EditText mEnterPerson;
	private EditText mEnterTel;
	private Button mSubmit;
	
	private ProgressDialog mDialog = null;
	/**
	 * Holds the request parameters. The map lives as long as the screen, and each submit
	 * overwrites the same eight keys. get2_0 also sends it as the post data.
	 */
	private Map<String, String> map = new HashMap<>();
	
	private int mobileSDKVersion;
	
	/**
	 * This queue is per instance and created on the first Volley request. onDestroy stops it and
	 * clears it, so a new screen builds its own.
	 */
	private RequestQueue mQueue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_love_enter);
		
		AppManager.getAppManager().addActivity(this);
		
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mymore_love_enter));
		
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		
		mEnterCompany = (EditText) findViewById(R.id.company_edittext);
		mEnterOrgcode = (EditText) findViewById(R.id.orgcode_edittext);
		mEnterCompanyAddress = (EditText) findViewById(R.id.companyaddress_edittext);
		mEnterPerson = (EditText) findViewById(R.id.person_edittext);
		mEnterTel = (EditText) findViewById(R.id.tel_edittext);
		
		mSubmit = (Button) findViewById(R.id.enter_lovesubmit_btn);
		mSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.enter_lovesubmit_btn:
			submit();
			break;
		}
	}

	private void submit() {
		if (mEnterCompany.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "企业名称不能为空", Toast.LENGTH_SHORT).show();
		}else if (mEnterOrgcode.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "组织机构代码不能为空", Toast.LENGTH_SHORT).show();
		}else if (mEnterCompanyAddress.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "企业地址不能为空", Toast.LENGTH_SHORT).show();
		}else if (mEnterPerson.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "联系人不能为空", Toast.LENGTH_SHORT).show();
		}else if (mEnterTel.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), "联系方式不能为空", Toast.LENGTH_SHORT).show();
		}else if(!MehodUtils.isPhoneValid(mEnterTel.getText().toString().trim())){
			Toast.makeText(getApplicationContext(), "联系电话格式错误", Toast.LENGTH_SHORT).show();
		}else {
			// The dialog is created once and reused on later valid submits.
			if (mDialog == null) {
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this, getResources().getString(R.string.get_data_ing));
			String userid = Tool.getStringShared(getApplicationContext(), "userId");
	        // If no logged-in userId is stored, the id under "youkeid" is used. On first use a
	        // random UUID is created and saved, so this form and any other reading that key share
	        // one guest id.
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
			// Encoded text goes into the map, but the signature below hashes the raw trimmed
			// values.
			map.put("Name", URLEncoder.encode(mEnterCompany.getText().toString().trim()));
			map.put("IdCard", URLEncoder.encode(mEnterOrgcode.getText().toString().trim()));
			map.put("Address", URLEncoder.encode(mEnterCompanyAddress.getText().toString().trim()));
			map.put("LinkManName", URLEncoder.encode(mEnterPerson.getText().toString().trim()));
			map.put("LinkManTel", URLEncoder.encode(mEnterTel.getText().toString().trim()));
			map.put("charityid", Contant.organizationId);
			// The signature input is userId, organization id, company, organization code, address,
			// contact person and phone, then MD5KEY, in this exact order. For example, userId
			// "u1", org "9" and fields "A", "B", "C", "D", "E" give "u19ABCDE" followed by the
			// key. Reordering or dropping a field changes the resulting hash.
			String md5 = userid + Contant.organizationId + mEnterCompany.getText().toString().trim() + mEnterOrgcode.getText().toString().trim()+mEnterCompanyAddress.getText().toString().trim()+mEnterPerson.getText().toString().trim()+mEnterTel.getText().toString().trim() + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			map.put("md5", md5);
			
			postParameter(Tool.getUrl(Contant.MY_MORE_ENTERLOVE, map), this);
		}
	}
	/**
	 * 解析json数据
	 * @param json
	 */
	private void praseJson(String json) {
		try {
			// If "success" or "message" is missing or the text is not JSON, a JSONException is
			// thrown and only printed. No toast is shown in that case.
			JSONObject jsonA = new JSONObject(json);
			// On a "true" success value the server's message is shown and the screen is closed.
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();
			}else{
				// The server's linkManTel format error is replaced with a local wording; any other
				// message is shown as sent.
				if (jsonA.getString("message").equals("[linkManTel]格式错误。")) {
					Toast.makeText(getApplicationContext(), "联系电话格式错误", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void postParameter(String url, Context context) {
		// With no network the dialog opened in submit is cancelled here, since no callback will
		// run to cancel it.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
			return;
		}
		
		// Versions 1 to 10 take the HttpUtils path on the calling thread; every other value,
		// including 0, takes the Volley path.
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
        	// The map is sent as UTF-8 post data to the parsed URL.
        	String data = HttpUtils.get().submitPostData(wxurl, map, "utf-8");
         	praseJson(data.toString());
         	// This is reached only when the URL parses; a MalformedURLException skips it and
         	// leaves the dialog open.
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
		if (mQueue == null) {
			// The queue is built from the context passed in, which submit supplies as this
			// activity. The queue is kept until onDestroy.
			mQueue = Volley.newRequestQueue(context);
		}
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				// The listener receives the JSONObject Volley has already parsed, logs it, and
				// converts it back to text for the shared praseJson.
				MyLog.i("LOG", "result : "+arg0.toString());
				praseJson(arg0.toString());
				cancle(mDialog,MoreLoveEnterActivity.this);
			}

		};
		
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Any Volley error, whatever its cause, gives the same generic failure toast and
				// closes the dialog.
				MyLog.i("Error: ", "error---->"+arg0.getMessage());
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
				cancle(mDialog,MoreLoveEnterActivity.this);
			}
			
		};
		
		// The request is a POST with a null JSON body, so it carries only what the URL from
		// Tool.getUrl holds.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, listener,errorListener);
		mQueue.add(jsonObjectRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue here ends its dispatch threads with the screen. Clearing the field
		// makes a later get4_0 on this object build a fresh queue.
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		// Removes this screen from AppManager, matching the addActivity call in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}
}
