/*
 * Binds a mobile number to the account in three server steps that share one response handler, told
 * apart by an int tag. Tapping get_verity checks the number, calls getMessageAuth to request an
 * SMS code (tag 1) and starts a countdown that keeps the button disabled. A successful tag 1 reply
 * supplies the sort value kept in a field. Submit sends the typed code, the number, that sort and
 * type "sj" to bindLoginStyle (tag 2), whose success stores the "bindsj" flag and closes the
 * screen. yzMessageAuth builds a separate verify request (tag 3) that only reports failures.
 */
package com.ixdabex.charity.newproject_.activity.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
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

public class BindTelActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.get_verity)
	private Button getVerity;
	@ViewInject(R.id.phone_edit)
	private EditText phoneEdit;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.back_img)
	private ImageView back_img;
	@ViewInject(R.id.error)
	private TextView error;
	@ViewInject(R.id.verity_code_edit)
	private EditText verityCodeEdit;
	@ViewInject(R.id.submit)
	private Button submitBtn;
	
	/**
	 * Taken from saveLoginPre in onCreate and reused by every tag 2 success to write and commit
	 * "bindsj".
	 */
	private SharedPreferences.Editor editor;
	
	/**
	 * 获得验证码的实体类
	 */
	private Yanzheng yanzheng = new Yanzheng();
	/**
	 * 获得验证码时间循环
	 */
	private TimeCount time;
	/**
	 * 发送验证码的时间
	 */
	private long millisInFuture = 60000, countDownInterval=1000;
	/**
	 * 构建参数
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	/**
	 * Stays empty until a tag 1 reply succeeds; submitting before that sends an empty sort to the
	 * bind request.
	 */
	private String sort = "";
	private String code = "";//验证码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.setting_bind_tel);
		editor = saveLoginPre.edit();
		title.setText(getResources().getString(R.string.shezhi_tv8));
		getVerity.setOnClickListener(this);
		back_img.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	/**
	 * 定时倒计时
	 * 
	 * @param millisInFuture 总时长
	 * @param countDownInterval 计时的时间间隔
	 */
	private void getTimerCount(long millisInFuture,long countDownInterval) {

		// time keeps the newest timer so onDestroy can cancel it. With the defaults of 60000 ms
		// and 1000 ms ticks, the label counts down from about 60 seconds in one-second steps.
		time = new TimeCount(millisInFuture,countDownInterval);
		time.start();

	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长 ,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Only onFinish makes the button clickable again; every tick sets it unclickable, so
			// it stays disabled for the whole countdown.
			getVerity.setText("重新获取");
			getVerity.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getVerity.setClickable(false);
			// Integer division drops the fraction: 45999 ms left gives 45999 / 1000 = 45, shown as
			// "45秒".
			getVerity.setText(millisUntilFinished / 1000 + "秒");

		}
	}
	/**
	 * 获得短信验证码的接口
	 */
	private void getMessageAuth(String url_pre) {
		// paramsMap is shared by the code request and the verify request, so it is cleared first
		// to keep keys left over from the other call out of this URL.
		paramsMap.clear();
		paramsMap.put("categoryid", "send");
		//得到手机号码
		String phonenumber = phoneEdit.getText().toString();
		System.out.println("得到号码：" + phonenumber);
		paramsMap.put("mobile",phonenumber);
		
		// This digest covers only the phone number and Contant.MD5KEY, taken from the same
		// untrimmed text that is sent as "mobile".
		String md5 = phonenumber + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		// Tag 1 sends the reply to the code-request branch of getParams, which keeps the returned
		// sort.
		postParameter(Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap), this,1);
		
		System.out.println("发送验证码---url:" + Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap));
	}
	
	/**
	 * 绑定登录方式
	 */
	private void bindLoginStyle(String url_pre,String code,String sign,String sort,String tp){
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "loginbind");
		map.put("code", code);
		map.put("sign", sign);
		map.put("sort", sort);
		map.put("tp", tp);
		map.put("userid", getUserId_2());
		String md5 = getUserId_2()+ Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5", md5);
		
		// Tag 2 sends the reply to the bind branch, which stores "bindsj" and finishes on success.
		postParameter(Tools.getUrl(url_pre + "Personal/MyApply.ashx", map),
				getApplicationContext(),2);
		
		System.out.println("绑定登录方式为：" + Tools.getUrl(url_pre + "Personal/MyApply.ashx",
				map));
	}
	
	/**
	 * 验证验证码的接口
	 */
	private void yzMessageAuth(String url_pre){
		paramsMap.clear();
		paramsMap.put("categoryid", "verify");
		paramsMap.put("code", verityCodeEdit.getText().toString().trim());
		paramsMap.put("sort", sort);
		String phonenumber = phoneEdit.getText().toString();
		paramsMap.put("mobile", phonenumber);
		// The digest joins number, sort, trimmed code and key in that order; it uses the same
		// trimmed code as the "code" parameter, so the two agree.
		String md5 = Tools.MD5(phonenumber + sort  + verityCodeEdit.getText().toString().trim() + Contant.MD5KEY);
		paramsMap.put("md5", md5);
		// Tag 3 sends the reply to the verify branch, which shows only a failure message.
		postParameter(Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap), this, 3);
		System.out.println("验证验证码的接口为："  + Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap));
		
	}
	
	private void postParameter(String url, Context context, final int tag) {
		if (!Tools.getNetworkState(context)) {

			Toast.makeText(this,
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();

		} else {
			
			getParams(url,context, tag);
		}
	}
	
	private void getParams(String url,Context context, final int tag){
		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response===" + response.toString());
						if(response != null)
						{
							// The tag checks are separate ifs, but each request carries a single
							// fixed tag, so exactly one branch runs per reply.
							if(tag==1){
								try {
									
									JSONObject jsonA = new JSONObject(
											response.toString());
									// optString turns a boolean true and a string "true" alike
									// into "true", so both forms count as success.
									if (jsonA.optString("success").equals(
											"true")) {
										yanzheng = JsonUtils
												.praseJsonMessageAuth(response.toString());
										// The sort from the code reply is kept for the later bind
										// and verify requests.
										sort = yanzheng.getSort();
									}else{
										error.setText(jsonA.optString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							if(tag==2){
								try {
									JSONObject jsonA = new JSONObject(
											response.toString());
									if (jsonA.optString("success").equals(
											"true")) {
										JSONObject jsonB = jsonA.optJSONObject("data");
										// Only "1" or "0" is written to the editor; any other
										// bindsj value leaves the stored flag as it was.
										if(jsonB.optString("bindsj").equals("1")){
											editor.putString("bindsj", "1");
											editor.commit();
										}else if(jsonB.optString("bindsj").equals("0")){
											editor.putString("bindsj", "0");
											editor.commit();
										}
										
										// The screen closes only on success; a failure makes the
										// error view visible with the server message and keeps the
										// user here.
										finish();
									}else{
										error.setVisibility(TextView.VISIBLE);
										error.setText(jsonA.optString("message"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							if(tag==3){
								
								try {
									JSONObject jsonA = new JSONObject(
											response.toString());
									if (jsonA.optString("success").equals(
											"true")) {
										System.out.println("验证验证码：" + response.toString());
									}else{
										// getString throws if "message" is missing; the catch
										// below then only logs it, so no toast appears.
										Toast.makeText(BindTelActivity.this, jsonA.getString("message"), Toast.LENGTH_LONG).show();
									}
									
									System.out.println(response.toString());
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}

				}, new Response.ErrorListener() {

					// Request failures are ignored silently for all three tags.
					@Override
					public void onErrorResponse(VolleyError error) {
					}

				});
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_verity:
			if(Tools.isMobile(phoneEdit.getText().toString().trim())){
				if(error.isShown())
					error.setVisibility(TextView.GONE);
				getMessageAuth("http://api.example/");
				// The countdown starts as soon as the request is queued, not when the reply
				// arrives.
				getTimerCount(millisInFuture, countDownInterval);
			}else{
				error.setVisibility(TextView.VISIBLE);
				error.setText("手机号码格式错误");
			}
			
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.submit:
			imm.hideSoftInputFromWindow(verityCodeEdit.getWindowToken(), 0);
			// The typed code goes in as code and the number as sign, with the sort saved from the
			// tag 1 reply and type "sj".
			bindLoginStyle("http://api.example/", verityCodeEdit.getText().toString(), phoneEdit.getText().toString(), sort, "sj");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the running timer stops later ticks from updating the button after the
		// activity is destroyed.
		if (time != null)
			time.cancel();
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}
}
