/*
 * Password recovery screen with two tabs, phone and email, each starting a two-step fragment flow
 * in R.id.fragment_layout. isFirst records which tab is active. A tab button acts only when the
 * other tab is showing: it flips isFirst, restyles both buttons through btnColor, and loads that
 * tab's first fragment. While the screen is resumed, a receiver registered on the Context for
 * action "findpwd" advances to the second step. State 2 passes "phonenumber" and "userid" to the
 * phone fragment, and state 3 passes "email" and "userid" to the email fragment.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdEmailFragmentFirst;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdEmailFragmentSecond;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdFragmentFirst;
import com.ixdabex.charity.fragment.forgetpwd.ForgetPwdFragmentSecond;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * @Title: ForgetPwdActivity.java
 * @Description: 找回密码界面
 *
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView backImg;// 返回按钮
    @ViewInject(R.id.title)
    private TextView title; // 界面标题
    @ViewInject(R.id.tel_find)
    private Button telFind; // 手机找回
    @ViewInject(R.id.email_find)
    private Button emailFind; // 邮箱找回
    /**
     * Hidden in onCreate; this screen offers no register action.
     */
    @ViewInject(R.id.register_btn)
    private TextView register_btn; // 登录界面头部注册按钮
    /**
     * Registered with the Context itself, not LocalBroadcastManager, so unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    private ForgetNextBroadCast broadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRootView(R.layout.forget_pwd);
        //添加推送
        PushAgent.getInstance(
                getApplicationContext()).onAppStart();
        broadcast = new ForgetNextBroadCast();
        register_btn.setVisibility(View.GONE);
        backImg.setOnClickListener(this);
        telFind.setOnClickListener(this);
        emailFind.setOnClickListener(this);
        title.setText(getResources().getString(R.string.forget_pwd_title));
        // Set before the first fragment so that the phone tab counts as active; a tap on tel_find
        // does nothing until the email tab has been chosen.
        isFirst = true;

        // 初始化的时候跳转到手机找回
        ForgetPwdFragmentFirst fragmentFirst = new ForgetPwdFragmentFirst();
        // The initial phone fragment is committed directly with its own tag; tab switches later go
        // through jumpFragment.
        fragmentTransaction.replace(R.id.fragment_layout, fragmentFirst,
                "forgetPwdFragmentFirst").commit();
        btnColor(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finishAc();
                break;
            case R.id.tel_find:// 手机找回
                // Example: while on the phone tab (isFirst true), tapping tel_find skips this
                // block. Tapping email_find sets isFirst to false, greys the phone button and
                // loads a new email first-step fragment.
                if (!isFirst) {
                    isFirst = true;
                    btnColor(true);
                    ForgetPwdFragmentFirst forgetPwdFragmentFirst = new ForgetPwdFragmentFirst();
                    jumpFragment(forgetPwdFragmentFirst, "telFragment");

                }
                break;
            case R.id.email_find:// 邮箱找回
                if (isFirst) {
                    isFirst = false;
                    btnColor(false);
                    ForgetPwdEmailFragmentFirst forgetPwdEmailFragmentFirst = new ForgetPwdEmailFragmentFirst();
                    jumpFragment(forgetPwdEmailFragmentFirst,
                            "emailFragmentFirst");

                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 移动统计平台
        MobclickAgent.onResume(this);
        IntentFilter filter = new IntentFilter("findpwd");
        // The receiver only hears "findpwd" broadcasts between onResume and onPause.
        registerReceiver(broadcast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcast != null) {
            try {
                // After onPause has already unregistered the receiver, this call throws
                // IllegalArgumentException, which the catch logs.
                unregisterReceiver(broadcast);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        try {
            unregisterReceiver(broadcast);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The false default is replaced by true in onCreate before any click can read it.
     */
    private boolean isFirst = false;// 为true是第一中类型，false为第二种类型

    /**
     * b true shows the phone tab as selected (orange text, selected background) and the email tab
     * greyed; false does the reverse, so exactly one button looks selected.
     */
    private void btnColor(boolean b) {
        if (b) {
            telFind.setTextColor(getResources()
                    .getColor(R.color.orange_f98e29));
            telFind.setBackgroundResource(R.drawable.new_register_select);
            emailFind.setBackgroundResource(R.drawable.new_register_select_no);
            emailFind.setTextColor(getResources().getColor(R.color.gray_646464));
        } else {
            telFind.setTextColor(getResources().getColor(R.color.gray_646464));
            telFind.setBackgroundResource(R.drawable.new_register_select_no);
            emailFind.setBackgroundResource(R.drawable.new_register_select);
            emailFind.setTextColor(getResources().getColor(
                    R.color.orange_f98e29));
        }
    }

    private class ForgetNextBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" reads as 0 and matches neither branch, so such broadcasts are
            // ignored.
            if (intent.getIntExtra("state", 0) == 2) {
                // 跳转到手机找回
                ForgetPwdFragmentSecond forgetPwdFragmentSecond = new ForgetPwdFragmentSecond();
                // The second-step fragment receives the phone number and user id from the
                // broadcast's extras under the keys "phonenumber" and "userid"; a missing extra is
                // stored as null.
                Bundle bundle = new Bundle();
                bundle.putString("phonenumber",
                        intent.getStringExtra("phonenumber"));
                System.out.println("phonenumber==="
                        + intent.getStringExtra("phonenumber"));
                bundle.putString("userid", intent.getStringExtra("userid"));
                forgetPwdFragmentSecond.setArguments(bundle);
                System.out.println("手机号码：" + intent.getStringExtra("phonenumber"));
                jumpFragment(forgetPwdFragmentSecond, "forgetPwdFragmentSecond");
            } else if (intent.getIntExtra("state", 0) == 3) {
                // 跳转到邮箱找回
                ForgetPwdEmailFragmentSecond fragmentSecond = new ForgetPwdEmailFragmentSecond();
                // The email branch passes "email" and "userid" the same way.
                Bundle bundle = new Bundle();
                bundle.putString("email", intent.getStringExtra("email"));
                bundle.putString("userid", intent.getStringExtra("userid"));
                fragmentSecond.setArguments(bundle);
                System.out.println("邮箱：" + intent.getStringExtra("email"));
                // Both second-step fragments use the tag "forgetPwdFragmentSecond", whichever tab
                // sent the broadcast.
                jumpFragment(fragmentSecond, "forgetPwdFragmentSecond");
            }
        }
    }

}
