/*
 * Confirmation screen shown after a phone number is bound; its single button leads on to the
 * personal-info editor.
 */
package com.ixdabex.charity.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 绑定手机成功后的页面
 * */
public class BindTelSuccessActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.collect_img)
	private ImageView collectionImg;
	@ViewInject(R.id.share_img)
	private ImageView shareImg;
	@ViewInject(R.id.bind_return)
	private Button bindReturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.tel_bind_success);
		// The back, collect and share icons of the shared header are hidden, leaving the return
		// button as the only on-screen way on.
		backImg.setVisibility(View.GONE);
		collectionImg.setVisibility(View.GONE);
		shareImg.setVisibility(View.GONE);
		bindReturn.setOnClickListener(this);
		title.setText(getResources().getString(R.string.bind_tel));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bind_return:
			// Goes forward to the personal-info editor rather than back to the bind screen.
			jumpAC(EditPersonalInfoActivity.class);
			break;

		default:
			break;
		}
	}
}
