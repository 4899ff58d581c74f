/*
 * Inflates the shared edit layout through getRootView, then replaces whatever sits in
 * fragment_layout with a new City_3Fragment tagged city_3Fragment. No arguments are set on the
 * fragment, and on recreation a fresh one replaces the restored one.
 */
package com.ixdabex.charity.newproject_.activity.person;

import android.os.Bundle;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.fragment.person.City_3Fragment;

/**
 * 所在地区第3级：只承载 City_3Fragment，它从 getActivity().getIntent() 读取上一级传来的参数。
 */
public class City_3Activity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.edit_personal_info_next);
		City_3Fragment city_3Fragment = new City_3Fragment();
		fragmentTransaction.replace(R.id.fragment_layout, city_3Fragment,
				"city_3Fragment").commit();
	}

}
