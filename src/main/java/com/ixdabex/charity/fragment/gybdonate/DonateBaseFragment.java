/*
 * Base for donation fragments: onCreate builds a Volley retry policy that subclasses attach to
 * their requests, and every subclass page is reported to Umeng under the single name
 * GybDonateFragment.
 */
package com.ixdabex.charity.fragment.gybdonate;

import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.ixdabex.charity.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 义捐fragment超时时间的设置
 */
public class DonateBaseFragment extends BaseFragment {

    protected RetryPolicy retryPolicy;//volly超时设置
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial timeout of 10 000 ms, one retry, and a backoff multiplier of 1.0, so the retry
        // also waits 10 s.
        retryPolicy = new DefaultRetryPolicy(10000, 1, 1.0f);

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GybDonateFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GybDonateFragment");
    }
}
