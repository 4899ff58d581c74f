/*
 * First step of phone registration: it checks the typed number, asks for a verification code, and
 * on success tells the hosting screen to move to step two. A submit click validates the number and
 * calls getMessageAuth. That method signs the request, shows the inherited progress dialog and
 * posts through the inherited queue. Its success handler parses the reply and passes the number
 * and the returned sort value on in a local broadcast.
 */
package com.ixdabex.charity.fragment.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.Yanzheng;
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

import org.json.JSONObject;

/** 手机号注册第1步 输入手机号，发送验证码 */
public class TelRegisterFragmentFirst extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	@ViewInject(R.id.tel_register_phoneNumber_edit)
	private EditText phoneNumberEdit;
	@ViewInject(R.id.submit)
	private Button submit;
	private Map<String, String> paramsMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tel_register_01, container,
				false);
		AbViewUtil.scaleContentView((LinearLayout) view);
		ViewUtils.inject(this, view);
		// The phone label is given the attention colour, marking this step as the current one.
		tvPhone.setTextColor(getResources().getColor(R.color.register_attention_color));
		submit.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:// 获取验证码
			imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
			// The number is trimmed first. Empty input and input that fails Tools.isMobile each
			// show their own message, and nothing is sent in either case.
			String phonenumber = phoneNumberEdit.getText().toString().trim();
			if (phonenumber.equals("")) {
				Toast.makeText(getActivity(), R.string.register_tel_null, Toast.LENGTH_SHORT).show();
			} else if (!Tools.isMobile(phonenumber)) {
				Toast.makeText(getActivity(), R.string.register_tel_error, Toast.LENGTH_SHORT).show();
			} else {
				getMessageAuth("http://appapi.sample-org.example/", phonenumber);
			}
			break;
		default:
			break;
		}
	}

	// 发送验证码
	private void getMessageAuth(String url_pre, final String phonenumber) {
		if (!Tools.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared on each call because the map is a shared field.
		paramsMap.clear();
		// categoryid is always send for this request.
		paramsMap.put("categoryid", "send");
		paramsMap.put("mobile", phonenumber);
		// The signature is the hash of the phone number followed by Contant.MD5KEY.
		paramsMap.put("md5", Tools.MD5(phonenumber + Contant.MD5KEY));
		customProgressDialog.show();
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				Tools.getUrl(url_pre + Contant.MESSAGEAUTH, paramsMap), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						dismissDilaog();
						// Only the exact text true counts as success. Any other reply shows the
						// server's message as a long toast instead of moving on.
						if (response.optString("success").equals("true")) {
							Yanzheng yz = JsonUtils.praseJsonMessageAuth(response.toString());
							// The sort value from the parsed reply travels to the next step
							// together with the number.
							sendMessageToNextRegister(phonenumber, yz.getSort());
						} else {
							Toast.makeText(getActivity(), response.optString("message"),
									Toast.LENGTH_LONG).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
						Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK),
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	// 验证码已发送，通知进入第二步
	private void sendMessageToNextRegister(String phonenumber, String sort) {
		// The broadcast carries the action register, state 2, and the number and sort extras. A
		// receiver registered for register uses these to switch to the second step.
		Intent intent = new Intent("register");
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("state", 2);
		intent.putExtra("phonenumber", phonenumber);
		intent.putExtra("sort", sort);
		// LocalBroadcastManager delivers the intent only inside this app's process.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TelRegisterFragmentFirst");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TelRegisterFragmentFirst");
	}
}
