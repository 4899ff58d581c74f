/*
 * Runs the first step of password recovery by email: it checks the typed address and asks the
 * server to send a verification code to it. A tap on submit goes through onClick, then getVerify
 * builds the query parameters and a digest, postParameter checks connectivity, and getParams
 * queues a POST on the request queue inherited from BaseFragment. On a "success" reply, the
 * server's userId is broadcast with action "findpwd" and state 3, so a receiver in the same app
 * can move on to the next step. The progress dialog is shown before the network check and
 * dismissed in each branch the listeners handle.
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
 * 忘记密码 邮箱获取验证码
 *
 */
public class ForgetPwdEmailFragmentFirst extends BaseFragment implements OnClickListener {

    /**
     * Submit button; onCreateView replaces its label with the reset-verification text, and onClick
     * uses its window token to hide the keyboard.
     */
    private Button resetPwd;
    /**
     * One map reused across taps; getVerify clears it before filling it, so no key from an earlier
     * request is carried over.
     */
    private Map<String, String> map = new HashMap<String, String>();
    /**
     * The address typed here is read twice, when the request is built and again in
     * sendMessageToNextForgetPwd, so the broadcast carries whatever the field holds when the reply
     * arrives.
     */
    private EditText emailEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forget_email_1, container, false);
        // The cast requires the root of forget_email_1 to be a LinearLayout; any other root type
        // throws ClassCastException here.
        AbViewUtil.scaleContentView((LinearLayout) view);

        resetPwd = (Button) view.findViewById(R.id.submit);
        resetPwd.setText(getActivity().getResources().getString(R.string.forget_pwd_reset_verity));
        resetPwd.setOnClickListener(this);
        emailEdit = (EditText) view.findViewById(R.id.email_edit);
        return view;
    }

    /**
     * 获取验证码
     *
     * @param email
     */
    private void getVerify(String email) {
        // The dialog is shown before the network check, so postParameter has to dismiss it when
        // the device is offline.
        customProgressDialog.show();
        map.clear();
        map.put("ac", "pwdback");
        map.put("email", email);
        // The "tel" key is sent empty and type "e" selects the email path; the phone fragment
        // sends type "t" and the number instead.
        map.put("tel", "");
        map.put("type", "e");
        map.put("username", email);
        String md5_ = email + Contant.MD5KEY;
        md5_ = Tools.MD5(md5_);
        map.put("md5", md5_);
        // The request is a POST with a null body, so every parameter travels in the URL that
        // Tools.getUrl builds from this address and the map.
        postParameter(Tools.getUrl("http://api.charity.example/Personal/MyApply.ashx", map),
                getActivity());
        System.out.println("邮箱的获取找回密码的验证码为："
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
                        // A null response matches no branch, so neither the dialog nor a toast
                        // changes.
                        if (response != null) {
                            System.out.println("response==" + response.toString());
                            try {
                                JSONObject jsonA = new JSONObject(response.toString());
                                // optString returns "" for a missing key, so a reply without
                                // "success" goes to the else branch and shows the server's
                                // "message".
                                if (jsonA.optString("success").equals("true")) {
                                    dismissDilaog();
                                    // userId is read from the nested "data" object of the reply.
                                    String userid = jsonA.optJSONObject("data").optString("userId");
                                    System.out.println("userid为：" + userid);
                                    // State 3 marks the email path in the "findpwd" broadcast; the
                                    // phone fragment sends 2.
                                    sendMessageToNextForgetPwd(3, userid);

                                } else {
                                    dismissDilaog();
                                    Toast.makeText(getActivity(),
                                            jsonA.optString("message"), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            } catch (JSONException e) {
                                // A parse failure is reported with the same no-network text that
                                // the error listener uses.
                                e.printStackTrace();
                                dismissDilaog();
                                Toast.makeText(context, R.string.VOLLORY_NONETWORK, Toast.LENGTH_SHORT).show();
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
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so they can touch views and show toasts directly.
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.submit:
            // The keyboard is hidden on every submit tap, before validation, so it is also hidden
            // when the input is rejected.
            imm.hideSoftInputFromWindow(resetPwd.getWindowToken(), 0);
            // Trimming first means an address made only of spaces counts as empty.
            if(emailEdit.getText().toString().trim().equals("") || emailEdit.getText().toString().length() == 0){
                Toast.makeText(getActivity(), R.string.register_email_null, Toast.LENGTH_SHORT).show();
                return;
            }else if(!Tools.isEmail(emailEdit.getText().toString().trim())){
                Toast.makeText(getActivity(), R.string.register_email_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // The trimmed text is sent, so spaces around the address never reach the server.
            getVerify(emailEdit.getText().toString().trim());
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
        // setPackage limits delivery of the implicit "findpwd" broadcast to receivers inside this
        // app's package.
        Intent intent = new Intent("findpwd");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("state", state);
        intent.putExtra("userid", userid);
        // The email is sent along so the next step can ask for the code again without the user
        // typing it.
        intent.putExtra("email", emailEdit.getText().toString().trim());
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing; opened here under this class name and closed with the same name
        // in onPause.
        MobclickAgent.onPageStart("ForgetPwdEmailFragmentFirst");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPwdEmailFragmentFirst");
    }

}
