/*
 * Inflates the shared edit layout through getRootView, then replaces whatever sits in
 * fragment_layout with a new City_2Fragment tagged city_2Fragment. No arguments are set on the
 * fragment, and on recreation a fresh one replaces the restored one.
 */
package com.ixdabex.charity.newproject_.activity.person;

import android.os.Bundle;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.fragment.person.City_2Fragment;

/**
 * 所在地区第2级：只承载 City_2Fragment，它从 getActivity().getIntent() 读取上一级传来的参数。
 */
public class City_2Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.edit_personal_info_next);
		City_2Fragment city_2Fragment = new City_2Fragment();
		fragmentTransaction.replace(R.id.fragment_layout, city_2Fragment,
				"city_2Fragment").commit();
	}

}
