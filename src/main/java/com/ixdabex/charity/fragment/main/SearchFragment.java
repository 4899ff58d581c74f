package com.ixdabex.charity.fragment.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.BaseFragment;

/**
 * 搜索 tab of MainActivity. The page's content is not part of the project, so it shows its name only.
 */
public class SearchFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_search_a01, container, false);
    }
}
