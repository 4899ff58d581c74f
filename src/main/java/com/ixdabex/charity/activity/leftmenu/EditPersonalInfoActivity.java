/*
 * Hosts a multi-step profile editing flow inside R.id.fragment_layout. The flow starts on the
 * first fragment, and while the screen is resumed it listens for local "register" broadcasts. A
 * "state" extra of 2 or 3 in such a broadcast swaps in the second or third fragment through
 * jumpFragment. The "from" intent extra decides how leaving works: "lv" closes through finishAc,
 * and any other value through finish. The receiver is registered in onResume, unregistered in
 * onPause, and unregistered again in onDestroy.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentFirst;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentSecond;
import com.ixdabex.charity.fragment.editinfo.EditPersonalInfoFragmentThree;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 *
 * @Title: EditPersonalInfoActivity.java
 * @Description: 编辑个人信息的activity
 */
public class EditPersonalInfoActivity extends BaseActivity implements
        View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView backImg; // 返回按钮
    @ViewInject(R.id.title)
    private TextView title; // 界面头部标题
    /**
     * Created once in onCreate and registered again on every resume.
     */
    private GetNextBroadCast broadcast;
    /**
     * Starts as "" and is reset to "" when the extra is absent, so the equals calls in onClick and
     * onKeyDown never run on null.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRootView(R.layout.edit_personal_info);
        //添加推送
        PushAgent.getInstance(
                getApplicationContext()).onAppStart();
        broadcast = new GetNextBroadCast();
        EditPersonalInfoFragmentFirst fragmentFirst = new EditPersonalInfoFragmentFirst();
        // The first step is committed directly under the tag "mainFragment"; later steps go
        // through jumpFragment instead.
        fragmentTransaction.replace(R.id.fragment_layout, fragmentFirst, "mainFragment")
                .commit();
        from = getIntent().getStringExtra("from");
        if (from == null) {
            from = "";
        }
        init();
    }

    private void init() {
        backImg.setOnClickListener(this);
        title.setText(getResources().getString(R.string.person_info_title));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                if (from.equals("lv")) {
                    finishAc();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 移动统计平台
        MobclickAgent.onResume(this);
        // Only local broadcasts with action "register" arrive, and only between onResume and
        // onPause, so a step change sent while the screen is paused is not seen.
        IntentFilter filter = new IntentFilter("register");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcast != null) {
            try {
                // onPause has normally removed the receiver already; any IllegalArgumentException
                // from this second removal is caught and logged.
                LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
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
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private class GetNextBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" reads as 0 and is ignored, as is any value other than 2 or 3. For
            // example, state=3 replaces the current step with a new third fragment tagged "three".
            if (intent.getIntExtra("state", 0) == 2) {
                EditPersonalInfoFragmentSecond editPersonalInfoFragmentSecond = new EditPersonalInfoFragmentSecond();
                jumpFragment(editPersonalInfoFragmentSecond, "second");

            } else if (intent.getIntExtra("state", 0) == 3) {

                EditPersonalInfoFragmentThree editPersonalInfoFragmentThree = new EditPersonalInfoFragmentThree();
                jumpFragment(editPersonalInfoFragmentThree, "three");
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen the same way back_img does. super.onKeyDown still runs
        // and its result is returned, so the default key handling is not consumed here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (from.equals("lv")) {
                finishAc();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
