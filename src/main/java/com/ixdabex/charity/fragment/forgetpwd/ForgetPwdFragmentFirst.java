/*
 * Runs the first step of password recovery by phone: it checks the typed mobile number and asks
 * the server to send a verification code by SMS. onClick validates the field, shows the dialog,
 * and calls getVerify, which builds "pwdback" parameters with type "t" and a digest of the number.
 * postParameter checks connectivity, and getParams posts through the inherited request queue. On
 * "success", the reply's userId is broadcast with action "findpwd", state 2 and the number under
 * "phonenumber". Unlike the email variant, a reply that fails to parse only dismisses the dialog
 * and shows no toast.
 */
package com.ixdabex.charity.fragment.forgetpwd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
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
 * 忘记密码 手机获取短信验证码
 * 
 */
public class ForgetPwdFragmentFirst extends BaseFragment implements OnClickListener {

    /**
     * Submit button; its label is replaced in onCreateView, and its window token is used to hide
     * the keyboard.
     */
    private Button resetPwd;
    /**
     * Reused parameter map, cleared at the start of each getVerify.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * The number here is read when the request is built and again when the broadcast is sent.
     */
    private EditText phoneNumberEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_pwd_1, container, false);
        // The root of forget_pwd_1 must be a LinearLayout for this cast to succeed.
        AbViewUtil.scaleContentView((LinearLayout) view);

        resetPwd = (Button) view.findViewById(R.id.submit);
        resetPwd.setText(getActivity().getResources().getString(R.string.forget_pwd_reset_verity));
        resetPwd.setOnClickListener(this);
        phoneNumberEdit = (EditText) view.findViewById(R.id.tel_register_phoneNumber_edit);
        return view;
    }

    /**
     * 获取验证码
     *
     * @param tel
     */
    private void getVerify(String tel) {
        // Unlike the email step, no "email" key is sent; "tel" and "username" both carry the
        // number.
        map.clear();
        map.put("ac", "pwdback");
        map.put("tel", tel);
        // Type "t" selects the phone path; the email fragment sends "e".
        map.put("type", "t");
        map.put("username", tel);
        // The digest covers the number followed by Contant.MD5KEY, hashed with MD5.
        String md5_ = tel + Contant.MD5KEY;
        md5_ = Tools.MD5(md5_);
        map.put("md5", md5_);
        postParameter(Tools.getUrl("http://api.charity.example/Personal/MyApply.ashx", map),
                getActivity());
        System.out.println("手机获取找回密码验证码为："
                + Tools.getUrl("http://api.charity.example/Personal/MyApply.ashx", map));
    }

    /**
     * 获取数据
     *
     * @param url
     * @param context
     */
    private void postParameter(String url, Context context) {
        boolean nns = Tools.getNetworkState(context);
        if (!nns) {
            // The dialog was shown in onClick, so it is dismissed here when the device is offline.
            dismissDilaog();
            Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
        } else {
            getParams(url, context);
        }
    }

    /**
     * 获取数据
     *
     * @param url
     * @param context
     */
    private void getParams(String url, final Context context) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url,
                null, new Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            System.out.println("response==" + response.toString());
                            try {
                                JSONObject jsonA = new JSONObject(response.toString());
                                // A reply without "success" yields "" from optString and shows the
                                // server's "message".
                                if (jsonA.optString("success").equals("true")) {
                                    dismissDilaog();
                                    String userid = jsonA.optJSONObject("data").optString("userId");
                                    System.out.println("userid为：" + userid);
                                    // State 2 tells the "findpwd" receiver that the phone path was
                                    // used.
                                    sendMessageToNextForgetPwd(2, userid);

                                } else {
                                    dismissDilaog();
                                    Toast.makeText(getActivity(),
                                            jsonA.optString("message"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                // A parse failure only dismisses the dialog and shows no message.
                                e.printStackTrace();
                                dismissDilaog();
                            }
                        }
                    }
                }, new ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        dismissDilaog();
                        Toast.makeText(context, R.string.VOLLORY_NONETWORK, Toast.LENGTH_SHORT).show();
                    }
                });
        // Volley delivers both listeners on the main thread, so they can show toasts and dismiss
        // the dialog directly.
        requestQueue.add(jsonObjectRequest);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			imm.hideSoftInputFromWindow(resetPwd.getWindowToken(), 0);
			// An empty field shows register_tel_null; text made only of spaces passes this check
			// and is then checked by Tools.isMobile in trimmed form.
			if(phoneNumberEdit.getText().toString().trim() == null ||phoneNumberEdit.getText().toString().equals("")){
				Toast.makeText(getActivity(), R.string.register_tel_null, Toast.LENGTH_SHORT).show();
				return;
			}else if(!Tools.isMobile(phoneNumberEdit.getText().toString().trim())){
				Toast.makeText(getActivity(), R.string.register_tel_error, Toast.LENGTH_SHORT).show();
				return;
			}
			if(Tools.isMobile(phoneNumberEdit.getText().toString().trim())){
				// The dialog is shown here, before getVerify; postParameter and the listeners
				// dismiss it.
				customProgressDialog.show();
				getVerify(phoneNumberEdit.getText().toString().trim());
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 广播通知进入下一步找回密码界面
	 *
	 * @param state
	 * @param userid
	 */
	private void sendMessageToNextForgetPwd(int state, String userid) {
		Intent intent = new Intent("findpwd");
		// setPackage keeps the "findpwd" broadcast within this app's own receivers.
		intent.setPackage(getActivity().getPackageName());
		intent.putExtra("state", state);
		intent.putExtra("userid", userid);
		// The number goes under "phonenumber"; the email variant sends "email" instead.
		intent.putExtra("phonenumber", phoneNumberEdit.getText().toString().trim());
		getActivity().sendBroadcast(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing under this class name, closed with the same name in onPause.
		MobclickAgent.onPageStart("ForgetPwdFragmentFirst");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdFragmentFirst");
	}

}
