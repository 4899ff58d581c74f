/*
 * Shows the top-list tab as a web page. It inflates a layout that holds one WebView, injects that
 * view, and hands it to the base class to load the Contant.TOPLIST address.
 */
package com.ixdabex.charity.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 最牛公益 tab of MainActivity: the charity top list page (H5).
 */
public class SeniortyChaitsFragment extends BaseFragment {
    @ViewInject(R.id.webview)
    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_seniority, container, false);
        // Injection must come before loadH5Page, because the WebView field is filled only by this
        // call.
        ViewUtils.inject(this, view);
        loadH5Page(webView, Contant.TOPLIST);
        return view;
    }
}
