/*
 * Shows a fixed authentication page whose text names the app and its current version.
 */
package com.ixdabex.charity.activity.leftmenu;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 应用认证 (drawer entry). Its content is not part of the project; the page names the app and
 * its version.
 */
public class AppAuthenticationActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.back_img)
    private ImageView backImg;
    @ViewInject(R.id.title)
    private TextView title;
    @ViewInject(R.id.auth_text)
    private TextView authText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getRootView(R.layout.app_authentication);
        backImg.setOnClickListener(this);
        title.setText(getResources().getString(R.string.app_authentication_title));
        // The string resource is a format string: the app name and the value of getVersion() fill
        // its placeholders in that order.
        authText.setText(getString(R.string.app_authentication_text,
                getString(R.string.app_name), getVersion()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // The back arrow closes the page through the base class's finishAc rather than
                // finish.
                finishAc();
                break;
            default:
                break;
        }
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
