/*
 * Runs the last step of phone registration. It checks a password, registers the account under the
 * phone number from the arguments, stores the returned profile, and signs the user in through a
 * web page before opening New_MainActivity. A click checks that the length is 6 to 20, shows the
 * progress dialog and calls getRegister. getRegister applies Tools.isPsd, builds a signed request
 * and sends it through postParameter and getParams with tag 2. On success, parseRegisterJson sets
 * isSuccess, saves the profile in loginInfo and loads a login URL into webView1. The WebViewClient
 * closes the dialog when that page finishes and moves on only when isSuccess is set, so the flag
 * must be set before the load begins.
 */
package com.ixdabex.charity.fragment.register;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.UserInfoBean;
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

/** 第三步，用户密码填入界面*/
public class TelRegisterFragmentThird extends BaseFragment implements
		View.OnClickListener {
	@ViewInject(R.id.tv_phone)
	private TextView tvPhone;
	@ViewInject(R.id.tv_verify)
	private TextView tvVerify;
	@ViewInject(R.id.attention3)
	private TextView tvAattention3;
	@ViewInject(R.id.register_password_edit)
	private EditText registerPasswordEdit;
	@ViewInject(R.id.register_finish_btn)
	private Button registerFinishBtn;
	@ViewInject(R.id.toggle_)
	private ToggleButton toggleButton;
	@ViewInject(R.id.webView1)
	private WebView webView1;
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private UserInfoBean userInfo = new UserInfoBean();
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * A separate preferences file that supplies device_token for the web login URL.
	 */
	private SharedPreferences cookiePreferences;
	/**
	 * Set to true only by a successful register response; onPageFinished reads it to decide
	 * whether a finished page means sign-in is complete.
	 */
	private boolean isSuccess = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tel_register_03, container,
				false);
		AbViewUtil.scaleContentView((LinearLayout) view);
		ViewUtils.inject(this, view);
		init(view);
		preferences = getActivity().getSharedPreferences("loginInfo",
				Context.MODE_PRIVATE);
		editor = preferences.edit();

		cookiePreferences = getActivity()
				.getSharedPreferences("cookie", Context.MODE_PRIVATE);
		// Every finished page load dismisses the dialog, but only a load after a successful
		// registration leads on to New_MainActivity.
		webView1.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				customProgressDialog.dismiss();
				if (isSuccess) {
					jumpAC(New_MainActivity.class);
				}

			}
		});
		toggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(
							CompoundButton buttonView, boolean isChecked) {
						// Checked shows the password as plain text with the is_see background;
						// unchecked masks it again with no_see. Both states keep TYPE_CLASS_TEXT.
						if (isChecked) {
							toggleButton.setBackgroundResource(R.drawable.is_see);
							registerPasswordEdit
									.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							toggleButton
							.setBackgroundResource(R.drawable.no_see);
							registerPasswordEdit
									.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				});
		return view;
	}

	private void init(View view) {
		tvAattention3.setTextColor(getResources().getColor(R.color.register_attention_color));
		tvVerify.setTextColor(getResources().getColor(R.color.default_tel));
		tvPhone.setTextColor(getResources().getColor(R.color.default_tel));
		// Only the finish button is wired here; the password toggle gets its listener in
		// onCreateView.
		registerFinishBtn.setOnClickListener(this);// click下一步
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_finish_btn:// 点击下一步，校验密码后注册
			imm.hideSoftInputFromWindow(registerFinishBtn.getWindowToken(), 0);
			// Empty input gets its own message. Otherwise any length outside 6 to 20 is rejected,
			// so 5 or 21 characters stop here while 6 and 20 pass.
			if (registerPasswordEdit.getText().length() == 0
					|| registerPasswordEdit.getText().equals("")) {
				Toast.makeText(getActivity(), R.string.register_pwd_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (registerPasswordEdit.getText().length() < 6 ||registerPasswordEdit.getText().length() > 20) {
				Toast.makeText(getActivity(), R.string.register_username_pwd_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog shown here is dismissed on each later exit: an invalid password, no
			// network, a response, an error, or a finished page.
			customProgressDialog.show();
			getRegister("http://appapi.sample-org.example/");
			break;
		default:
			break;
		}

	}

	private String getVersion() {

		// Returns an empty string if the package lookup fails, and the login URL then carries an
		// empty ver value.
		String versionName = "";
		try {
			PackageInfo info = getActivity().getPackageManager().getPackageInfo(Contant.PACKAGE_NAME, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	private void getRegister(String url_pre) {
		paramsMap.clear();
		// Further password rules come from Tools.isPsd; a request is built only when it passes.
		if (Tools.isPsd(registerPasswordEdit.getText().toString().trim())) {
			String phonenumber = getArguments().getString("phonenumber");
			paramsMap.put("charityId", Contant.organizationId);
			paramsMap.put("username", phonenumber);
			paramsMap.put("email", "");
			// The password is sent as its MD5 hash, and the signature hashes phone, then that
			// hash, then Contant.MD5KEY, so neither field carries the typed password itself.
			paramsMap.put("password", Tools.MD5(registerPasswordEdit
					.getText().toString().trim()));
			paramsMap.put("usertel", phonenumber);
			String md5 = phonenumber
					+ Tools.MD5(registerPasswordEdit.getText().toString().trim())
					+ Contant.MD5KEY;
			md5 = Tools.MD5(md5);
			paramsMap.put("md5", md5);
			// Tag 2 sends the response to parseRegisterJson.
			postParameter(
					Tools.getUrl(url_pre + Contant.REGISTER, paramsMap),
					getActivity(), 2);
			System.out.println("----注册url==--"
					+ url_pre + Contant.REGISTER);
		} else {
			// Closes the dialog opened in onClick, since no request will follow.
			customProgressDialog.dismiss();
			// A password that failed isPsd but is non-empty after trimming shows pwd_error_4; one
			// that is blank after trimming shows pwd_error_3. For example, six spaces pass the
			// length check in onClick but trim to empty here.
			if (!registerPasswordEdit.getText().toString().trim()
					.equals("")
					&& registerPasswordEdit.getText().toString() != null) {
				Toast.makeText(getActivity(), R.string.pwd_error_4,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), R.string.pwd_error_3,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	private void postParameter(String url, final Context context,
			final int tag) {
		if (!Tools.getNetworkState(context)) {
			// The dialog must close here too; otherwise it would stay up with no request to
			// dismiss it.
			customProgressDialog.dismiss();
			Toast.makeText(getActivity(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
		} else {
			getParams(url, context, tag);
		}
	}

	private void getParams(String url, Context context, final int tag) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						
						if (response != null) {
							if (tag == 1) {
								JsonUtils.praseJsonMessageAuth(response
										.toString());
							}
							if (tag == 2) {
								// The dialog closes before parsing; on success the page load then
								// shows and dismisses it again only through onPageFinished.
								dismissDilaog();
								parseRegisterJson(response.toString());
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure closes the dialog and shows the no-network message,
						// and isSuccess stays as it was.
						dismissDilaog();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.VOLLORY_NONETWORK),
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	// 解析注册的JSON
	private void parseRegisterJson(String json) {
		System.out.println("json==" + json);
		com.alibaba.fastjson.JSONObject jsonA = JSON.parseObject(json);
		// On failure isSuccess stays false and only the server message is shown, so the user can
		// try again from the same screen.
		if (jsonA.getString("success").equals("true")) {
			isSuccess = true;
			Toast.makeText(getActivity(), jsonA.getString("message"),
					Toast.LENGTH_SHORT).show();
			userInfo = JsonUtils.praseJsonUser(json);
			editor.putBoolean("isLogin", true);
			editor.putString("loveNo", userInfo.getLoveNo());
			editor.putString("provinceCode", userInfo.getProvinceCode());
			editor.putString("cityName", userInfo.getCityName());
			editor.putString("userIntegration", userInfo.getUserIntegration());
			editor.putString("userZipcode", userInfo.getUserZipcode());
			editor.putString("cityCode", userInfo.getCityCode());
			editor.putString("gongyicoin", userInfo.getGongyicoin());
			editor.putString("userEmail", userInfo.getUserEmail());
			editor.putString("provinceName", userInfo.getProvinceName());
			editor.putString("userLoveDeclartion",
					userInfo.getUserLoveDeclartion());
			editor.putString("userTrueName", userInfo.getUserTrueName());
			editor.putString("isvolunteer", userInfo.getIsvolunteer());
			editor.putString("userAddress", userInfo.getUserAddress());
			editor.putString("personalSex", userInfo.getPersonalSex());
			editor.putString("userphone", userInfo.getUserphone());
			editor.putString("districtName", userInfo.getDistrictName());
			editor.putString("username", userInfo.getUsername());
			editor.putString("districtCode", userInfo.getDistrictCode());
			editor.putString("userTimeCount", userInfo.getUserTimeCount());
			editor.putString("userLogo", userInfo.getUserLogo());
			editor.putString("userId", userInfo.getUserId());
			editor.putString("userArea", userInfo.getUserArea());
			// The profile is committed before the web login starts.
			editor.commit();
			// The login URL carries the user id, app version, device_token from the cookie
			// preferences, the inherited dversion, and shop_key from saveLoginPre, with an empty
			// string for any missing preference.
			webView1.loadUrl("http://appweb.sample-org.example/login.aspx?uid="
					+ getUserId() + "&ostype=Android&ver=" + getVersion()
					+ "&dtoken=" + cookiePreferences.getString("device_token", "") + "&dversion="
					+ dversion + "&shopkey="
					+ saveLoginPre.getString("shop_key", ""));
			System.out.println("存入cookie==http://appweb.sample-org.example/login.aspx?uid="
					+ getUserId() + "&ostype=Android" + "&ver="
					+ getVersion() + "&dtoken=" + cookiePreferences.getString("device_token", "") + "&dversion="
					+ dversion + "&shopkey="
					+ saveLoginPre.getString("shop_key", ""));
		} else {
			Toast.makeText(getActivity(), jsonA.getString("message"),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	  @Override
	    public void onResume() {
	        super.onResume();
	        // Paired with onPageEnd in onPause so the analytics page span matches the time this
	        // page is visible.
	        MobclickAgent.onPageStart("TelRegisterFragmentThird");
	    }
	  @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("TelRegisterFragmentThird");
	    }

}
