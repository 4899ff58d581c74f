/*
 * Shows one personal-info editing fragment, chosen by the "from" string extra of the launching
 * intent. onCreate inflates the layout through the base class's getRootView, notifies the push
 * agent that the app started, then puts the matching fragment into R.id.fragment_layout under a
 * fixed tag. onResume and onPause report the screen to the analytics agent.
 */
package com.ixdabex.charity.newproject_.activity.person;

import android.content.Intent;
import android.os.Bundle;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.fragment.person.CityFragment;
import com.ixdabex.charity.newproject_.fragment.person.NewAddressFragment;
import com.ixdabex.charity.newproject_.fragment.person.NewTelFragment;
import com.ixdabex.charity.newproject_.fragment.person.NickNameFragment;
import com.ixdabex.charity.newproject_.fragment.person.SexFragment;
import com.ixdabex.charity.newproject_.fragment.person.TruthNameFragment;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class PersonNextActivity extends BaseActivity {

	/**
	 * 要显示的页面：nickname、truthName、new_sex、new_location、new_tel、new_address
	 */
	private String from = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.edit_personal_info_next);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		// A missing extra becomes "", so the equals chain below cannot throw; it then matches no
		// branch, and the container is left empty, as it is for any unknown value.
		if(from == null)
			from = "";
		if (from.equals("nickname")) {
			NickNameFragment nickNameFragment = new NickNameFragment();
			// Each branch commits the inherited fragmentTransaction once, replacing whatever
			// R.id.fragment_layout holds with the chosen fragment.
			fragmentTransaction.replace(R.id.fragment_layout, nickNameFragment,
					"nickNameFragment").commit();
		} else if (from.equals("truthName")) {
			TruthNameFragment truthNameFragment = new TruthNameFragment();
			fragmentTransaction.replace(R.id.fragment_layout, truthNameFragment,
					"truthNameFragment").commit();
		} else if (from.equals("new_sex")) {
			SexFragment sexFragment = new SexFragment();
			fragmentTransaction.replace(R.id.fragment_layout, sexFragment,
					"sexFragment").commit();
		} else if (from.equals("new_location")) {
			// "new_location" gets CityFragment under the tag "addressFragment", while
			// "new_address" below gets NewAddressFragment under "newAddressFragment", so the two
			// tags stay distinct for lookups.
			CityFragment addressFragment = new CityFragment();
			fragmentTransaction.replace(R.id.fragment_layout, addressFragment,
					"addressFragment").commit();
		} else if (from.equals("new_tel")) {
			NewTelFragment newTelFragment = new NewTelFragment();
			fragmentTransaction.replace(R.id.fragment_layout, newTelFragment,
					"newTelFragment").commit();
		} else if (from.equals("new_address")) {
			NewAddressFragment newAddressFragment = new NewAddressFragment();
			fragmentTransaction.replace(R.id.fragment_layout,
					newAddressFragment, "newAddressFragment").commit();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume call here is paired with the pause call in onPause, so the analytics agent
		// sees matched visit start and end events.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
