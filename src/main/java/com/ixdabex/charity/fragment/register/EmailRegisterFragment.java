/*
 * Registers a user with an email address and password, then on success stores the returned user
 * and opens the main screen. A submit click checks the inputs in a fixed order and shows the first
 * failing message. Only when all checks pass does it call getRegister, which builds the signed
 * parameter map, shows the inherited progress dialog and posts through the inherited Volley queue.
 * The response handlers dismiss the dialog and report either the server's message or a network
 * error.
 */
package com.ixdabex.charity.fragment.register;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.newproject_.activity.New_MainActivity;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** 邮箱注册：邮箱和密码，注册成功即登录 */
public class EmailRegisterFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.email_edit)
	private EditText emailEdit;
	@ViewInject(R.id.register_password_edit)
	private EditText registerPasswordEdit;
	@ViewInject(R.id.toggle_)
	private ToggleButton toggleButton;
	@ViewInject(R.id.submit)
	private Button submit;
	/**
	 * This map is reused by every request and cleared at the start of getRegister, so keys from an
	 * earlier attempt never carry into the next one.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.email_register, container, false);
		AbViewUtil.scaleContentView((LinearLayout) view);
		ViewUtils.inject(this, view);
		submit.setOnClickListener(this);
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					toggleButton.setBackgroundResource(R.drawable.is_see);
					// Swapping the input type shows or masks the typed password, and the toggle's
					// background changes to match.
					registerPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					toggleButton.setBackgroundResource(R.drawable.no_see);
					registerPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The keyboard is hidden on every submit, whether or not validation passes.
			imm.hideSoftInputFromWindow(submit.getWindowToken(), 0);
			String email = emailEdit.getText().toString().trim();
			String pwd = registerPasswordEdit.getText().toString().trim();
			// Both values are trimmed, so an email made only of spaces counts as empty. Spaces
			// around the password are dropped before the length checks and the hashing.
			if (email.equals("")) {
				Toast.makeText(getActivity(), R.string.register_email_null, Toast.LENGTH_SHORT).show();
			} else if (!Tools.isEmail(email)) {
				Toast.makeText(getActivity(), R.string.register_email_error, Toast.LENGTH_SHORT).show();
			} else if (pwd.length() == 0) {
				Toast.makeText(getActivity(), R.string.register_pwd_null, Toast.LENGTH_SHORT).show();
			} else if (pwd.length() < 6 || pwd.length() > 20) {
				Toast.makeText(getActivity(), R.string.register_username_pwd_error, Toast.LENGTH_SHORT).show();
			} else if (!Tools.isPsd(pwd)) {
				Toast.makeText(getActivity(), R.string.pwd_error_4, Toast.LENGTH_SHORT).show();
			} else {
				getRegister("http://appapi.sample-org.example/", email, pwd);
			}
			break;
		default:
			break;
		}
	}

	// 注册，参数同手机注册（TelRegisterFragmentThird），用户名为邮箱
	private void getRegister(String url_pre, String email, String pwd) {
		if (!Tools.getNetworkState(getActivity())) {
			Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Cleared first because the map is a shared field.
		paramsMap.clear();
		paramsMap.put("charityId", Contant.organizationId);
		paramsMap.put("username", email);
		paramsMap.put("email", email);
		// The password field carries the Tools.MD5 hash of the password, not the typed text.
		paramsMap.put("password", Tools.MD5(pwd));
		paramsMap.put("usertel", "");
		// The signature hashes the email, the password hash and Contant.MD5KEY joined in that
		// order, so a change to any of the three, or to their order, changes the value sent.
		paramsMap.put("md5", Tools.MD5(email + Tools.MD5(pwd) + Contant.MD5KEY));
		customProgressDialog.show();
		// The parameters go into the URL through Tools.getUrl and the request body is null, even
		// though the method is POST.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
				Tools.getUrl(url_pre + Contant.REGISTER, paramsMap), null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The dialog is dismissed first so it closes whatever the outcome. The
						// server's message is shown on both success and failure.
						dismissDilaog();
						Toast.makeText(getActivity(), response.optString("message"),
								Toast.LENGTH_SHORT).show();
						// success is compared as text, so only the exact string true counts. A
						// missing key gives an empty string and is treated as failure.
						if (response.optString("success").equals("true")) {
							// The parsed user is written into myPreference through
							// LoginActivity.saveUser and committed before the main screen is
							// opened.
							LoginActivity.saveUser(myPreference,
									JsonUtils.praseJsonUser(response.toString())).commit();
							jumpAC(New_MainActivity.class);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
						// The fragment may be detached by the time the error arrives; getActivity
						// is then null and the toast is skipped.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), getResources().getString(R.string.VOLLORY_NONETWORK),
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are paired in onResume and onPause, so the analytics page time
		// covers only the span while the fragment is resumed.
		MobclickAgent.onPageStart("EmailRegisterFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EmailRegisterFragment");
	}
}
