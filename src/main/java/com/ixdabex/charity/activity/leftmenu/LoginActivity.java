/*
 * Logs a user in with a name and password, saves the returned profile in preferences, then returns
 * to where the login was asked for. onClick checks the fields and calls login, which posts a
 * signed Volley request. On success, saveUser writes the profile, a cookie flag is set, and back
 * decides which screen comes next. saveUser is public and static, so it can write a profile
 * outside this screen.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ixdabex.charity.activity.MainActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录. Callers pass "activity", the tag of the screen that asked for the login; web pages that
 * closed themselves to come here also pass the "url" to show again once logged in.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView backImg;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.register_btn)
    private TextView registerBtn;
    @ViewInject(R.id.login_username)
    private EditText usernameEdit;
    @ViewInject(R.id.login_password)
    private EditText passwordEdit;
    @ViewInject(R.id.login_btn)
    private Button loginBtn;
    @ViewInject(R.id.login_forget)
    private TextView forgetPwd;

    /**
     * Cleared at each login, so keys from an earlier attempt never mix in.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRootView(R.layout.login);
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        title.setText(getResources().getString(R.string.login_title));
        backImg.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        forgetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.register_btn:
                jumpAC(RegisterActivity.class);
                break;
            case R.id.login_forget:
                jumpAC(ForgetPwdActivity.class);
                break;
            case R.id.login_btn:
                // The keyboard is hidden first, so it does not cover the toasts or the progress
                // dialog.
                imm.hideSoftInputFromWindow(loginBtn.getWindowToken(), 0);
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                // The username is checked before the password, so one tap shows at most one toast.
                // Both are trimmed, so blank input counts as empty.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(this, R.string.login_username_null, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, R.string.register_pwd_null, Toast.LENGTH_SHORT).show();
                } else {
                    // Reached only when both trimmed fields are non-empty.
                    login("http://api.example/", username, password);
                }
                break;
            default:
                break;
        }
    }

    /** The password goes as MD5(pwd), the form registration (TelRegisterFragmentThird) stores. */
    private void login(String url_pre, String username, String password) {
        // When offline, the method returns before the dialog is shown, so there is nothing to
        // dismiss.
        if (!Tools.getNetworkState(this)) {
            Toast.makeText(this, getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the hash is sent; it is also part of the signature below.
        String pwd = Tools.MD5(password);
        paramsMap.clear();
        paramsMap.put("username", username);
        paramsMap.put("password", pwd);
        paramsMap.put("charityid", Contant.organizationId);
        // The signature input joins the organization id, the user name, the hashed password and
        // the shared key, in that order.
        paramsMap.put("md5", Tools.MD5(Contant.organizationId + username + pwd + Contant.MD5KEY));
        // Both callbacks dismiss this dialog, so every request that is sent closes it.
        customProgressDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                Tools.getUrl(url_pre + Contant.LOGIN, paramsMap), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dismissDilaog();
                // Success means the string "true". Any other value, or a missing key, shows the
                // server's message and keeps the user on this screen.
                if (response.optString("success").equals("true")) {
                    // The profile is committed before the cookie flag is set and before back()
                    // finishes this screen, so the next screen reads the saved login.
                    saveUser(myPreference, JsonUtils.praseJsonUser(response.toString())).commit();
                    // MainActivity stores the web login cookie on its next start
                    getSharedPreferences("cookie", MODE_PRIVATE).edit().putInt("cookieFlag", 1).commit();
                    Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                    back();
                } else {
                    Toast.makeText(getApplicationContext(), response.optString("message"), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dismissDilaog();
                // Network or server errors show a fixed failure text, not a server message.
                Toast.makeText(getApplicationContext(), R.string.login_fail, Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    /** Back to the caller; a web page that closed itself for the login is opened again. */
    private void back() {
        // A "url" extra takes priority over the "activity" tag. The url goes to the detail screen
        // together with "from" set to "lv_".
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.putExtra("from", "lv_");
            intent.putExtra("url", url);
            jumpACWithExtra(intent, GybMainDetailActivity.class);
        } else if ("LeftMenuFragment".equals(getIntent().getStringExtra("activity"))) {
            // the drawer is built with the start screen: open it anew (it then stores the web cookie)
            jumpAC(MainActivity.class);
        }
        // Runs on every branch, so with neither extra the user simply returns to the previous
        // screen.
        finish();
    }

    /** Writes the logged-in user to "loginInfo" (isLogin=true); the caller commits. */
    public static SharedPreferences.Editor saveUser(MyPreference myPreference, UserInfoBean userInfo) {
        // A null bean becomes an empty UserInfoBean, so the preferences are still written, with
        // isLogin true and whatever its getters return.
        if (userInfo == null) {
            userInfo = new UserInfoBean();
        }
        // The arguments are positional and must follow the parameter order of
        // MyPreference.SaveLogin; otherwise fields are stored under the wrong keys.
        return myPreference.SaveLogin(true, userInfo.getLoveNo(),
                userInfo.getProvinceCode(), userInfo.getCityName(),
                userInfo.getUserIntegration(), userInfo.getUserZipcode(),
                userInfo.getCityCode(), userInfo.getGongyicoin(),
                userInfo.getUserEmail(), userInfo.getProvinceName(),
                userInfo.getUserLoveDeclartion(),
                userInfo.getUserTrueName(), userInfo.getIsvolunteer(),
                userInfo.getUserAddress(), userInfo.getPersonalSex(),
                userInfo.getUserphone(), userInfo.getDistrictName(),
                userInfo.getUsername(), userInfo.getUserName(),
                userInfo.getDistrictCode(), userInfo.getUserTimeCount(),
                userInfo.getUserLogo(), userInfo.getUserId(),
                userInfo.getUserArea(), userInfo.getUserPic(),
                userInfo.getNickName(), userInfo.getUserLevel(),
                userInfo.getLevelProgress(), userInfo.getUserOrder(),
                userInfo.getWeixin(), userInfo.getUserqq(),
                userInfo.getBindqq(), userInfo.getBindwx(),
                userInfo.getBindsj(), userInfo.getLevelAlias(),
                userInfo.getLevelIcon(), userInfo.getShop_key(), userInfo.getBindyx(), userInfo.getBirthday());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
