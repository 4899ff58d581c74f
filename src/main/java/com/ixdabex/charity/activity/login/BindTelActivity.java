/*
 * Binds a mobile number to the logged-in user in three server round trips that share one Volley
 * callback, told apart by an integer tag. Tapping the resend button checks the number, starts a
 * 60-second countdown on that button and requests an SMS code (tag 1), whose reply supplies the
 * sort value kept in a field. Tapping confirm sends the typed code with that sort for checking
 * (tag 2). Only a success reply to that check sends the bind request (tag 3), and its success
 * stores the number in the login preferences and opens the success screen. All three requests
 * reuse one parameter map and carry their parameters in the URL query.
 */
package com.ixdabex.charity.activity.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.Yanzheng;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定手机
 * */
public class BindTelActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.phone_edit)
	private EditText phoneNumberEdit;
	@ViewInject(R.id.bind_sure)
	private Button bindSure;
	@ViewInject(R.id.reset_verify_btn)
	private Button resetVerifyBtn;
	@ViewInject(R.id.register_verity_et)
	private EditText register_verity_et;
	/**
	 * Query parameters reused by all three requests; getYzCode and getBindPhone clear it before
	 * filling it, while getMessageAuth only overwrites its own keys.
	 */
	private Map<String,String> map = new HashMap<String,String>();
	private Yanzheng yz  = new Yanzheng();
    /**
     * Set from the send-code reply and sent back, both as a parameter and inside the signature,
     * when the code is checked, so the check relies on a send-code reply having arrived first.
     */
    private String sort;
	/**
	 * Countdown length and tick in milliseconds: 60 ticks of one second each.
	 */
	private long millisInFuture = 60*1000;
    private long countDownInterval = 1000;
    /**
     * Current countdown, kept so a second tap and onDestroy can cancel it.
     */
    private TimeCount time;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.tel_bind);
		title.setText(getResources().getString(R.string.bind_tel));
		backImg.setOnClickListener(this);
		bindSure.setOnClickListener(this);
		resetVerifyBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.bind_sure:
			// Only the code field is checked here; the phone number used by the check is read
			// again from its field when the request is built.
			if(!TextUtils.isEmpty(register_verity_et.getText().toString().trim()) && register_verity_et.getText().toString().trim() != null){
				getYzCode();
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.vertify_null), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.reset_verify_btn:
			if(!TextUtils.isEmpty(phoneNumberEdit.getText().toString().trim()) && phoneNumberEdit.getText().toString().trim() != null){
				if(Tools.isMobile(phoneNumberEdit.getText().toString().trim())){
					// The countdown starts before the request is sent, so the button stays locked
					// even if there is no network or the request fails.
					getTimerCount(millisInFuture, countDownInterval);
					getMessageAuth("http://api.charity.example/");
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.tel_error), Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.tel_null), Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	private void getMessageAuth(String url_pre){
		map.put("categoryid", "send");
		map.put("mobile", phoneNumberEdit.getText().toString().trim());
		// The signature is the MD5 of the trimmed phone number followed by the key constant.
		String md5 = phoneNumberEdit.getText().toString().trim()+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5", md5);
		postParameter(Tools.getUrl(url_pre+Contant.MESSAGEAUTH, map),this,1);
		System.out.println("短信验证码url:"+Tools.getUrl(url_pre+Contant.MESSAGEAUTH, map));
	}
	private void  getBindPhone(){
		// Clearing drops the check keys (categoryid, mobile, code, sort) so only the bind
		// parameters reach the URL.
		map.clear();
		map.put("ac", "loginbind");
		map.put("uid", getUserId_2());
		// Here the signature covers the user id, not the phone number, which travels in the sign
		// parameter.
		String md5 = getUserId_2()+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5", md5);
		map.put("tp", "sj");
		map.put("sign", phoneNumberEdit.getText().toString().trim());
		postParameter(Tools.getUrl("http://api.charity.example/Personal/MyApply.ashx", map),this,3);
		System.out.println("绑定手机号的url=="+Tools.getUrl("http://api.charity.example/Personal/MyApply.ashx", map));
	}
	private void postParameter(String url,Context context,int tag) {

		// Without a network only a toast is shown and nothing is queued; for tag 1 the countdown
		// has already started by then.
		if (!Tools.getNetworkState(context)) {
			Toast.makeText(this, getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else {
			getParams(url,context,tag);
		}
	}

	// tag: 1 = send code, 2 = verify code, 3 = bind phone
	private void getParams(String url, Context context,final int tag) {
		// POST with a null body, since every parameter is already in the URL; Volley delivers
		// replies on the main thread, so the handlers can touch views directly.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response==" + response.toString());
						if (response != null) {
							
							if(tag == 1){
								// Only the sort value of the parsed reply is used later, by
								// getYzCode.
								yz = JsonUtils.praseJsonMessageAuth(response.toString());
								 sort = yz.getSort();
								
							}else if(tag == 2){
								System.out.println(response.toString());
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									// Success means the reply's success field holds the string
									// true; any other value shows the reply's message instead.
									if(jsonObject.optString("success").equals("true")){
										getBindPhone();
									}else{
										Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else if(tag == 3){
								System.out.println(response.toString());
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									if(jsonObject.optString("success").equals("true")){
										// Stores the bound number under userphone in saveLoginPre
										// before moving to the success screen.
										SharedPreferences.Editor editor = saveLoginPre.edit();
										editor.putString("userphone", phoneNumberEdit.getText().toString().trim());
										editor.commit();
										jumpAC(BindTelSuccessActivity.class);
									}else{
										Toast.makeText(getApplicationContext(), jsonObject.optString("message"), Toast.LENGTH_LONG).show();
									}
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only logged: the user sees no message and, for tag 1, the
						// countdown keeps running.
						error.printStackTrace();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	private void getYzCode() {
		map.clear();
		map.put("categoryid", "verify");
		map.put("mobile",  phoneNumberEdit.getText().toString().trim());
		map.put("code",  register_verity_et.getText().toString().trim());
		map.put("sort", sort);
		// The signature input is phone, then sort, then code, then the key constant, with no
		// separators; with sort 5 and code 1234 the text between phone and key is 51234.
		String md5 = phoneNumberEdit.getText().toString().trim()+sort+register_verity_et.getText().toString().trim()+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		 System.out.println("Tools.MD5=="+md5);
		map.put("md5", md5);
		postParameter(Tools.getUrl("http://api.charity.example/"+Contant.MESSAGEAUTH, map),getApplicationContext(),2);
		System.out.println("验证短信验证码url=="+Tools.getUrl("http://api.charity.example/"+Contant.MESSAGEAUTH, map));
	}
	private void getTimerCount(long millisInFuture,long countDownInterval){
    	// Cancelling an earlier countdown first keeps two timers from updating the button at once.
    	if (time != null) {
    		time.cancel();
    	}
    	time = new TimeCount(millisInFuture, countDownInterval);
       	time.start();
    }

	@Override
	protected void onDestroy() {
		// Stops the countdown so no tick reaches the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
    class TimeCount extends CountDownTimer{

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			// After the last tick the label is restored and the button can be tapped again.
			resetVerifyBtn.setText(R.string.register_reset_verify);
			resetVerifyBtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			resetVerifyBtn.setClickable(false);
			// Whole seconds left, rounded down: 59400 ms shows as 59秒.
			resetVerifyBtn.setText(millisUntilFinished/1000+"秒");
		}
    }
}
