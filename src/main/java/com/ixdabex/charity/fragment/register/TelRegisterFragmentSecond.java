/*
 * Runs the second step of phone registration. A 60-second resend countdown starts as soon as the
 * view is built, the user can ask for a new code once it ends, and a four-character code is
 * checked with the server before the next step is announced. Both server calls fill the shared
 * paramsMap, add an MD5 signature built from chosen values plus Contant.MD5KEY, and go through
 * postParameter and getParams, which pick a response branch by an integer tag. Tag 1 replaces sort
 * with the value from the resend response, so a later verify request sends and signs that newer
 * value. A successful verify does not change the screen itself; it broadcasts state 3 with the
 * phone number through LocalBroadcastManager.
 */
package com.ixdabex.charity.fragment.register;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机号注册第2步 验证验证码*/
public class TelRegisterFragmentSecond extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	@ViewInject(R.id.tv_verify)
	private TextView tvVerify;
	@ViewInject(R.id.register_tel_tv)
	private TextView registerTeltv;
	@ViewInject(R.id.register_verity_et)
	private EditText registerVerityEt;
	@ViewInject(R.id.register_reset_verify_btn)
	private Button registerResetVerifybtn;// 读秒的button
	@ViewInject(R.id.register_password_edit)
	private EditText registerPasswordEdit;
	@ViewInject(R.id.check_submit)
	private Button registerFinishBtn;
	/**
	 * Countdown length and tick interval in milliseconds: 60000 with 1000 gives roughly sixty
	 * ticks, each showing the whole seconds left, before the resend button unlocks.
	 */
	private long millisInFuture = 60000;
	private long countDownInterval = 1000;
	private TimeCount time;
	/**
	 * First read from the fragment arguments, then overwritten by each resend response; it is sent
	 * with the verify request and is part of its signature.
	 */
	private String sort;
	/**
	 * Both request builders share this map, and each clears it first so that keys from one call
	 * never carry into the next.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private UserInfoBean userInfo = new UserInfoBean();
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tel_register_02, container,
				false);
		AbViewUtil.scaleContentView((LinearLayout) view);
		// Injection must run before init, which reads the @ViewInject fields; if init ran first,
		// those views would still be null.
		ViewUtils.inject(this, view);
		init(view);
		preferences = getActivity().getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		// The countdown starts with the view, so the resend button stays locked until onFinish.
		time = new TimeCount(millisInFuture, countDownInterval);
		time.start(); // 开始计时
		return view;
	}

	private void init(View view) {
	tvPhone.setTextColor(getResources().getColor(R.color.default_tel));
	tvVerify.setTextColor(getResources().getColor(R.color.register_attention_color));	

		// Expects the arguments Bundle to hold phonenumber and sort; both are read again later, in
		// getMessageAuth, yzMessageAuth and sendMessageToNextRegister.
		registerTeltv.setText(getArguments().getString("phonenumber"));
		sort = getArguments().getString("sort");
		registerResetVerifybtn.setOnClickListener(this);// click重新获取验证码
		registerFinishBtn.setOnClickListener(this);// click下一步
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_reset_verify_btn:// 重新获取验证码
			getMessageAuth("http://appapi.sample-org.example/");
			// The timer restarts as soon as the request is queued, not when it answers, so the
			// button locks again even if the request fails or there is no network.
			getTimerCount(millisInFuture, countDownInterval);
			registerResetVerifybtn
					.setBackgroundResource(R.drawable.reset_verify_btn_bg);
			break;
		case R.id.check_submit:// 点击下一步，需要验证验证码
			imm.hideSoftInputFromWindow(registerFinishBtn.getWindowToken(), 0);
			// Two local checks run before any network call. An empty code and a code whose length
			// is not exactly 4 each show their own toast and stop; for example, 123 and 12345 both
			// fail the second check.
			if (registerVerityEt.getText().toString().equals("")) {
				Toast.makeText(getActivity(), R.string.yz_error1,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (registerVerityEt.getText().length() != 4) {
				Toast.makeText(getActivity(), R.string.yz_error2,
						Toast.LENGTH_SHORT).show();
				return;
			}
			yzMessageAuth("http://appapi.sample-org.example/");
			break;
		default:
			break;
		}
	}

	/**
	 * Cancels the running timer before replacing it; otherwise two timers would drive the same
	 * button and the older one's onFinish could unlock it early.
	 */
	private void getTimerCount(long millisInFuture, long countDownInterval) {
		if (time != null) {
			time.cancel();
		}
		time = new TimeCount(millisInFuture, countDownInterval);
		time.start(); // 重新开始
	}

	private void getMessageAuth(String url_pre) {
		paramsMap.clear();
		paramsMap.put("categoryid", "checksend");
		String phonenumber = getArguments().getString("phonenumber");
		System.out.println("得到activity中传递的参数为：" + phonenumber);
		paramsMap.put("mobile", phonenumber);
		String md5 = phonenumber + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		// Tag 1 sends the response to the branch that refreshes sort.
		postParameter(
				Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap),
				getActivity(), 1);
		System.out.println("重新发送验证码---url:"
				+ Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap));
	}

	// 验证验证码接口
	private void yzMessageAuth(String url_pre) {
		paramsMap.clear();
		paramsMap.put("categoryid", "verify");
		paramsMap.put("code", registerVerityEt.getText().toString().trim());
		paramsMap.put("sort", sort);
		String phonenumber = getArguments().getString("phonenumber");
		paramsMap.put("mobile", phonenumber);
		// The signature input is phone, then sort, then the trimmed code, then the key, in that
		// order; the same trimmed code also goes into the code parameter, so the two must stay in
		// step.
		String md5 = phonenumber + sort
				+ registerVerityEt.getText().toString().trim() + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		postParameter(
				Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap),
				getActivity(), 3);
		System.out.println("验证验证码的接口为："
				+ Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap));
	}

	// 发送验证码倒计时
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clears the seconds text and switches to the active background so the button reads as
			// available again.
			registerResetVerifybtn.setText("");
			registerResetVerifybtn
					.setBackgroundResource(R.drawable.new_reset_verify_btn_bg);// 失效后按钮
			registerResetVerifybtn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			registerResetVerifybtn.setClickable(false);
			// Integer division drops the fraction, so 45800 ms left shows 45秒.
			registerResetVerifybtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private void postParameter(String url, final Context context,
			final int tag) {
		// Without a network no request is queued and only a toast appears.
		if (!Tools.getNetworkState(context)) {
			Toast.makeText(getActivity(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else {
			getParams(url, context, tag);
		}
	}

	private void getParams(String url, Context context, final int tag) {
		// POST with a null body, so the parameters reach the server only inside the URL that
		// Tools.getUrl built from paramsMap.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println("response===" + response.toString());
						if (response != null) {
							// The branch is chosen by the tag from the caller: 1 refreshes sort, 2
							// parses a register result, 3 handles a code verify.
							if (tag == 1) {
								sort = JsonUtils.praseJsonMessageAuth(response
										.toString()).getSort();
							}
							if (tag == 2) {
								parseRegisterJson(response.toString());
							}
							// The activity check skips this branch if the fragment was detached
							// while the request was in flight, since the toast and the broadcast
							// both need getActivity().
							if (tag == 3 && getActivity() != null) {
								try {
									JSONObject jsonObject = new JSONObject(
											response.toString());
									// Only the exact string true moves on to step three; any other
									// value, or a missing field, falls through to the server
									// message. If message is also absent, getString throws and the
									// catch below only prints it, so no toast appears.
									if (jsonObject.optString("success").equals("true")) {
										System.out.println("验证验证码："
												+ response.toString());
										sendMessageToNextRegister(3);
									} else {
										Toast.makeText(getActivity(),
												jsonObject.getString("message"),
												Toast.LENGTH_LONG).show();
									}
									System.out.println(response.toString());

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, not only a lost connection, shows the no-network
						// message.
						Toast.makeText(getActivity(),
								getResources().getString(R.string.VOLLORY_NONETWORK),
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	// 验证验证码成功，通知进入第三步
	private void sendMessageToNextRegister(int state) {
		// Action register carrying state and phonenumber; whichever receiver listens for that
		// action on the local broadcast manager reacts to it.
		Intent email_reg = new Intent("register");
		email_reg.putExtra("state", state);
		String phonenumber = getArguments().getString("phonenumber");
		System.out.println("传过来的号码为：" + phonenumber);
		email_reg.putExtra("phonenumber", phonenumber);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(email_reg);
	}

	// 解析注册的JSON
	private void parseRegisterJson(String json) {
		System.out.println("json==" + json);
		com.alibaba.fastjson.JSONObject jsonA = JSON.parseObject(json);
		// On success the user profile from JsonUtils.praseJsonUser is copied into the loginInfo
		// preferences under fixed keys, with isLogin set to true.
		if (jsonA.getString("success").equals("true")) {
			Toast.makeText(getActivity(), jsonA.getString("message"),
					Toast.LENGTH_SHORT).show();
			userInfo = JsonUtils.praseJsonUser(json);
			editor.putBoolean("isLogin", true);
			editor.putString("loveNo", userInfo.getLoveNo());
			editor.putString("provinceCode", userInfo.getProvinceCode());
			editor.putString("cityName", userInfo.getCityName());
			editor.putString("userIntegration", userInfo.getUserIntegration());
			editor.putString("userZipcode", userInfo.getUserZipcode());
			editor.putString("cityCode", userInfo.getCityCode());
			editor.putString("gongyicoin", userInfo.getGongyicoin());
			editor.putString("userEmail", userInfo.getUserEmail());
			editor.putString("provinceName", userInfo.getProvinceName());
			editor.putString("userLoveDeclartion",
					userInfo.getUserLoveDeclartion());
			editor.putString("userTrueName", userInfo.getUserTrueName());
			editor.putString("isvolunteer", userInfo.getIsvolunteer());
			editor.putString("userAddress", userInfo.getUserAddress());
			editor.putString("personalSex", userInfo.getPersonalSex());
			editor.putString("userphone", userInfo.getUserphone());
			editor.putString("districtName", userInfo.getDistrictName());
			editor.putString("username", userInfo.getUsername());
			editor.putString("districtCode", userInfo.getDistrictCode());
			editor.putString("userTimeCount", userInfo.getUserTimeCount());
			editor.putString("userLogo", userInfo.getUserLogo());
			editor.putString("userId", userInfo.getUserId());
			editor.putString("userArea", userInfo.getUserArea());
			// commit writes synchronously, so the stored login is in place before jumpAC opens
			// MainActivity.
			editor.commit();
			jumpAC(MainActivity.class);
				} else {
			Toast.makeText(getActivity(), jsonA.getString("message"),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	  @Override
	    public void onResume() {
	        super.onResume();
	        // Paired with onPageEnd in onPause so the analytics page span matches the time this
	        // page is visible.
	        MobclickAgent.onPageStart("TelRegisterFragmentSecond");
	    }
	  @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("TelRegisterFragmentSecond");
	    }
	  @Override
	    public void onDestroyView() {
	        // Cancels the timer before the views are torn down, so a later tick or finish never
	        // touches the destroyed button.
	        if (time != null) {
	            time.cancel();
	        }
	        super.onDestroyView();
	    }
}
