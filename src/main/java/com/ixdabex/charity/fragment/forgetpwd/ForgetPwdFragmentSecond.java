/*
 * Second step of password recovery: the user enters the verification code they received and a new
 * password, and can ask for the code to be sent again. A 60-second CountDownTimer keeps the resend
 * button disabled and shows the seconds left, then re-enables it; it starts when the view is
 * created and restarts on each resend. Both the reset and the resend fill the shared paramsMap and
 * go through postParameter for a network check. getParams then queues a Volley POST and uses the
 * tag (1 reset, 2 resend) to decide how to handle the reply. The user id and phone number come
 * from the fragment arguments.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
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
 * 忘记密码第二页面
 */
public class ForgetPwdFragmentSecond extends BaseFragment implements View.OnClickListener {
    /**
     * messageEdit holds the verification code and psdEdit the new password; both are trimmed
     * before every check and before sending.
     */
    private EditText messageEdit, psdEdit;
    private ToggleButton toggleButton;
    private Button submitBtn, resetVerify;
    private String userid, phone;
    /**
     * Only one timer is kept, and getTimerCount cancels the previous one before replacing it, so
     * two countdowns never drive the resend button at once.
     */
    private TimeCount time;
    /**
     * Both request builders use this map and clear it first, so resend keys (tel, type, username,
     * md5) never end up in a reset request, and reset keys never end up in a resend.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    /**
     * 60 000 ms in steps of 1 000 ms gives about sixty onTick calls before onFinish.
     */
    private long millisInFuture = 60 * 1000;//重发验证码倒计时总时长
    private long countDownInterval = 1 * 1000;//重发验证码倒计时时间间隔

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.forget_pwd_2, container, false);
        // CountDownTimer posts its first tick through the main looper, so resetVerify is already
        // assigned below by the time onTick runs.
        getTimerCount(millisInFuture, countDownInterval);
        AbViewUtil.scaleContentView((LinearLayout) view);
        messageEdit = (EditText) view.findViewById(R.id.message_edit);
        psdEdit = (EditText) view.findViewById(R.id.register_emailpwd_edit);
        toggleButton = (ToggleButton) view.findViewById(R.id.toggle_);
        submitBtn = (Button) view.findViewById(R.id.submit_set_btn);
        resetVerify = (Button) view.findViewById(R.id.reset_verify);
        resetVerify.setOnClickListener(this);
        // Switching the input type between visible-password and password shows or masks the new
        // password, and the background swaps between the is_see and no_see drawables to match.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    toggleButton.setBackgroundResource(R.drawable.is_see);
                    psdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    toggleButton.setBackgroundResource(R.drawable.no_see);
                    psdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }

            }
        });
        submitBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same name, so Umeng counts the time spent on
        // this page.
        MobclickAgent.onPageStart("ForgetPwdFragmentSecond");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ForgetPwdFragmentSecond");
    }

    /**
     * 重新设置密码
     *
     * @param userid
     * @param code
     * @param pwd
     */
    private void getPassword(String userid, String code, String pwd) {
        // Only a password accepted by Tools.isPsd is sent; the code field is not checked here
        // because onClick already rejects an empty one.
        if (Tools.isPsd(psdEdit.getText().toString().trim())) {
            paramsMap.clear();
            paramsMap.put("ac", "pwdedit");
            // The value sent is the "userid" fragment argument, not the method parameter.
            userid = getArguments().getString("userid");
            paramsMap.put("userid", userid);
            paramsMap.put("code", messageEdit.getText().toString().trim());
            // The password is sent as its Tools.MD5 hash, not as the typed text.
            paramsMap.put("pwd", Tools.MD5(psdEdit.getText().toString().trim()));
            String requestUrlByPerson = Tools.getUrl("http://api.example/Personal/MyApply.ashx", paramsMap);
            postParameter(requestUrlByPerson, getActivity(), 1);//用户重新设置密码1，发送验证码2
            System.out.println("获取验证码==" + "http://api.example/Personal/MyApply.ashx");
        } else if (psdEdit.getText().toString().trim().equals(null) || psdEdit.getText().toString().trim().equals("") || psdEdit.getText().toString().trim() == null) {
            Toast.makeText(getActivity(), R.string.pwd_error_3, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.pwd_error_4, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 检查网络后发送请求
     *
     * @param context
     */
    private void postParameter(String url, Context context, int tag) {
        // Without a connection, only the no-network toast appears and nothing is queued; a
        // countdown already started by a resend keeps running.
        if (!Tools.getNetworkState(context)) {
            Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
            return;
        } else {
            getParams(url, context, tag);
        }
    }

    private void getParams(String url, Context context, int tag) {
        // All parameters travel in the URL and the POST body is null; one listener serves both
        // requests and branches on tag.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @SuppressLint("ShowToast")
            @Override
            public void onResponse(JSONObject response) {
                if (response != null) {
                    if (tag == 1) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            System.out.println("修改的结果是：" + response.toString());
                            // optString returns "" when the field is missing, so a reply without
                            // success is treated as a failure and its message is shown.
                            if (jsonObject.optString("success").equals("true")) {//跳转至登录页
                                Intent intent = new Intent();
                                intent.putExtra("activity", "forget2");
                                jumpACWithExtra(intent, LoginActivity.class);
                                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            } else {//修改失败
                                Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed, so the user sees no message.
                            e.printStackTrace();
                        }
                    } else if (tag == 2) {
                        // A resend reply is only printed; its content gives the user no
                        // confirmation or error.
                        System.out.println(response.toString());
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Every Volley error, including a timeout or server error, is reported with the
                // same no-network message.
                Toast.makeText(context, R.string.VOLLORY_NONETWORK, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_set_btn://点击重新设置密码按钮
                imm.hideSoftInputFromWindow(submitBtn.getWindowToken(), 0); //强制隐藏键盘
                // The checks run in order, empty code first and then empty password, so each click
                // shows at most one of these toasts.
                if (TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.ver_null), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(psdEdit.getText().toString().trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.new_null), Toast.LENGTH_SHORT).show();
                } else {
                    // getPassword reads both fields and the user id itself, so the arguments
                    // passed here do not change what is sent.
                    getPassword(userid, messageEdit.getText().toString().trim(), psdEdit.getText().toString().trim());
                }

                break;
            case R.id.reset_verify:
                // The restarted timer makes the button unclickable on its first tick, before the
                // network check for the resend runs.
                getTimerCount(millisInFuture, countDownInterval);
                // onFinish later switches the button back to new_reset_verify_btn_bg.
                resetVerify.setBackgroundResource(R.drawable.reset_verify_btn_bg);
                getREPassword("http://api.example/");
                break;
        }

    }

    /**
     * 重新发送验证码
     */
    private void getREPassword(String url_pre) {
        paramsMap.clear();
        paramsMap.put("ac", "pwdback");
        // The "phonenumber" fragment argument is sent both as tel and as username.
        phone = getArguments().getString("phonenumber");
        paramsMap.put("tel", phone);
        paramsMap.put("type", "t");
        paramsMap.put("username", phone);
        // The md5 field is the MD5 hash of the phone number with Contant.MD5KEY appended.
        String str = Tools.MD5(phone + Contant.MD5KEY);
        paramsMap.put("md5", str);
        String requestUrlByPerson = Tools.getUrl(url_pre + "Personal/MyApply.ashx", paramsMap);
        postParameter(requestUrlByPerson, getActivity(), 2);
        System.out.println("重新发送验证码为：" + requestUrlByPerson);
    }

    /**
     * While counting, the resend button is unclickable and shows the seconds left; when done, it
     * is clickable with an empty label and the new background.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            resetVerify.setText("");
            resetVerify.setBackgroundResource(R.drawable.new_reset_verify_btn_bg);
            // The only place where the resend button becomes clickable again.
            resetVerify.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            resetVerify.setClickable(false);
            // Integer division drops the fraction, so 59 400 ms remaining shows "59秒".
            resetVerify.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    private void getTimerCount(long millisInFuture, long countDownInterval) {
        if (time != null) {
            time.cancel();
        }
        time = new TimeCount(millisInFuture, countDownInterval);
        time.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops onTick and onFinish from touching the button of a view that is
        // being destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroyView();
    }

}
