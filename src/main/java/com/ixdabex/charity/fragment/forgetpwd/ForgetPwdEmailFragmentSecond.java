/*
 * Runs the second step of email password recovery: the user types the emailed code and a new
 * password, and can ask for another code once a countdown ends. onCreateView starts a 60-second
 * TimeCount that locks the resend button and shows the seconds left. Resend restarts the timer and
 * posts a new "pwdback" request (tag 2) using the email from the fragment arguments. Submit checks
 * both fields, getPassword validates and hashes the password, and posts "pwdedit" (tag 1) with the
 * userid from the arguments. onResponse acts only on tag 1; on success it hands LoginActivity and
 * an "activity"="forget2" extra to jumpACWithExtra.
 */
package com.ixdabex.charity.fragment.forgetpwd;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码 收到验证码后的界面
 * 
 */
public class ForgetPwdEmailFragmentSecond extends BaseFragment implements OnClickListener {

	/**
	 * Field for the emailed verification code, sent as the "code" parameter.
	 */
	private EditText messageEdit;
	private EditText psdEdit;
	private Button resetVerify;
	/**
	 * Shared by getPassword and getREPassword, each of which clears it before putting in its own
	 * keys.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	/**
	 * Set only inside getREPassword, from the "email" argument.
	 */
	private String  email;
	private Button commitBtn;
	/**
	 * Read from the "userid" argument in onCreateView; getArguments() must not be null or that
	 * call throws.
	 */
	private String userid;
	/**
	 * 60 × 1000 = 60000 ms of countdown, ticking every 1000 ms.
	 */
	private long millisInFuture = 60 * 1000;
	private long countDownInterval = 1000;
	private ToggleButton toggleButton;
	/**
	 * The one running timer; getTimerCount cancels it before replacing it, and onDestroyView
	 * cancels it.
	 */
	private TimeCount time;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forget_email_2, container, false);
		// The timer starts before resetVerify is looked up. CountDownTimer delivers its callbacks
		// through the main thread's message queue, so the first onTick runs after this method has
		// returned and the button has been assigned.
		getTimerCount(millisInFuture, countDownInterval);
		AbViewUtil.scaleContentView((LinearLayout) view);
		messageEdit = (EditText) view.findViewById(R.id.message_edit);
		psdEdit = (EditText) view.findViewById(R.id.register_emailpwd_edit);// 新密码输入框
		toggleButton = (ToggleButton) view.findViewById(R.id.toggle_);
		resetVerify = (Button) view.findViewById(R.id.reset_verify);
		resetVerify.setOnClickListener(this);
		commitBtn = (Button) view.findViewById(R.id.submit_set_btn);
		commitBtn.setOnClickListener(this);
		userid = getArguments().getString("userid");
		// The toggle switches psdEdit between masked and visible text and swaps its own background
		// to match.
		toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	            if(isChecked){
	            	toggleButton.setBackgroundResource(R.drawable.is_see);
	            	psdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
	            }else{
	            	toggleButton.setBackgroundResource(R.drawable.no_see);
	            	psdEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	            }
	        }
	    });
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ForgetPwdEmailFragmentSecond");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdEmailFragmentSecond");
	}

	@Override
	public void onDestroyView() {
		// Cancelling stops the ticks from touching resetVerify after its view is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroyView();
	}
	
	/**
     * 获取密码
     *
     * @param userid
     * @param code
     * @param pwd
     */
    private void getPassword(String userid, String code, String pwd) {
        // The map is cleared even when the password is then rejected.
        paramsMap.clear();
        if (Tools.isPsd(pwd)) {

            paramsMap.put("ac", "pwdedit");
            paramsMap.put("userid", userid);
            paramsMap.put("code", code);
            // Only the MD5 digest of the password goes into the URL; the code is sent as typed.
            paramsMap.put("pwd", Tools.MD5(pwd));
            postParameter(Tools.getUrl(
                    "http://api.charity.example/Personal/MyApply.ashx", paramsMap),
                    getActivity(), 1);
        } else {
            // An invalid non-empty password shows pwd_error_4 and an empty one shows pwd_error_3.
            // From onClick the trimmed password is already non-empty, so an invalid one there
            // shows pwd_error_4.
            if (!pwd.equals("") && pwd != null) {
                Toast.makeText(getActivity(),
                        R.string.pwd_error_4,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(),
                        R.string.pwd_error_3,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

	/**
	 * 获取数据
	 * 
	 * @param url
	 * @param context
	 */
	private void postParameter(String url, Context context, int tag) {
		// This fragment shows no progress dialog, so there is none to dismiss when offline.
		boolean nns = Tools.getNetworkState(context);
		if (!nns) {
			Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
		} else {
			getParams(url, context, tag);
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param url
	 * @param context
	 */
	private void getParams(String url, final Context context, final int tag) {
		// A POST with a null body; the parameters are already in the URL.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url,null, new Listener<JSONObject>() {
					@SuppressLint("ShowToast")
					@Override
					public void onResponse(JSONObject response) {
						if (response != null) {
							System.out.println("response=============" + response.toString());
							// Tag 1 is the password change. A tag 2 reply (resend) is printed but
							// leads to no other action.
							if (tag == 1) {
								try {
									JSONObject jsonObject = new JSONObject(response.toString());
									// A missing "success" gives "" from optString, so the server's
									// "message" is shown as a failure.
									if (jsonObject.optString("success").equals("true")) {
										Intent intent = new Intent();
										// The "forget2" extra is passed to jumpACWithExtra
										// together with LoginActivity.
										intent.putExtra("activity", "forget2");
										jumpACWithExtra(intent, LoginActivity.class);
										Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
									} else {
										Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						// A network failure shows the no-network text for both tags.
						Toast.makeText(context, R.string.VOLLORY_NONETWORK, Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_verify:
			// Restarting first locks the button again, because onTick makes it unclickable, before
			// the new request goes out.
			getTimerCount(millisInFuture, countDownInterval);
			resetVerify.setBackgroundResource(R.drawable.reset_verify_btn_bg);
			getREPassword("http://api.charity.example/");
			break;

		case R.id.submit_set_btn:
			imm.hideSoftInputFromWindow(commitBtn.getWindowToken(), 0);
			// The code and password are trimmed before the emptiness check, so input made only of
			// spaces is rejected with ver_null or new_null.
			if (TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
				Toast.makeText(getActivity(), getResources().getString(R.string.ver_null), Toast.LENGTH_SHORT).show();
				return;
			} else if (TextUtils.isEmpty(psdEdit.getText().toString().trim())) {
				Toast.makeText(getActivity(), getResources().getString(R.string.new_null), Toast.LENGTH_SHORT).show();
				return;
			}
			// Both values are passed trimmed, so spaces around the password are dropped before
			// isPsd and hashing.
			getPassword(userid, messageEdit.getText().toString().trim(),
					psdEdit.getText().toString().trim());
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param url_pre
	 */
	private void getREPassword(String url_pre) {
		paramsMap.clear();
		paramsMap.put("ac", "pwdback");
		// The email is read from the arguments on each resend, not kept from onCreateView.
		email = getArguments().getString("email");
		paramsMap.put("tel", "");
		paramsMap.put("type", "e");
		paramsMap.put("email", email);
		paramsMap.put("username", email);
		// Same digest scheme as the first email step: the email followed by Contant.MD5KEY, then
		// hashed with MD5.
		String md5 = email + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		// Tag 2 marks this as a resend for the shared response listener.
		postParameter(
				Tools.getUrl(url_pre + "Personal/MyApply.ashx", paramsMap),
				getActivity(), 2);
		System.out.println("找回密码的链接为："
				+ Tools.getUrl(url_pre + "Personal/MyApply.ashx", paramsMap));

	}
	
	/**
	 * Cancelling the old timer first keeps a single countdown driving the button; otherwise two
	 * timers would write into it in turn.
	 */
	private void getTimerCount(long millisInFuture, long countDownInterval) {
		if (time != null) {
			time.cancel();
		}
		time = new TimeCount(millisInFuture, countDownInterval);
		time.start();
	}

	/**
	 * A non-static inner class, so its callbacks reach the fragment's resetVerify directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the seconds text is cleared, the background is swapped, and
			// the button can be clicked again.
			resetVerify.setText("");
			resetVerify.setBackgroundResource(R.drawable.new_reset_verify_btn_bg);
			resetVerify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished){// 计时过程显示
			// The button is disabled again on each tick, so a restarted timer relocks it even if
			// onFinish had unlocked it.
			resetVerify.setClickable(false);
			// Integer division gives whole seconds; for example, 45300 ms left shows "45秒".
			resetVerify.setText(millisUntilFinished / 1000 +"秒");
		}
	}

}
