/*
 * Signs a user in against the charity server and then routes to the screen that asked for the
 * login. The login button passes the typed credentials through validation in login, which builds a
 * signed parameter map and query URL; postParameter checks connectivity, getParams sends a Volley
 * POST, and praseJson handles the reply. Three preference files are shared across these steps: the
 * last username, the logged-in flag, and the server prefix that the error handler flips to the
 * other server for one retry. Caller extras read in onCreate decide where praseJson goes after a
 * successful login.
 */
package com.ixdabex.charity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.personal_help.PersonalBasicInfoActivity;
import com.ixdabex.charity.public_activity.PublicDonateActivity;
import com.ixdabex.charity.public_activity.PublicSubListActivity;
import com.ixdabex.charity.util.MehodUtils;
import com.ixdabex.charity.util.MyOnTouchEvent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private EditText usernameEdt = null;
	private EditText passwordEdt = null;
	private Button ensureLoginBtn = null;
	private TextView forgetPasswordTv = null;
	private TextView registerAccountTv = null;
	private ProgressDialog dialog = null;
	/**
	 * Request parameters, reused across attempts; each login overwrites the same four keys.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private Intent intent;
	private String fromString;
	private boolean flag = false;
	private Editor editor;
	private SharedPreferences preferences;
	private String idStr;
	private String projectnameStr;
	private String projectpicStr;
	private String projectsCount;
	private Editor userEditor;
	private SharedPreferences userPreferences;
	private SharedPreferences urlPreferences;
	private Editor urlEditor;
	/**
	 * Counts server failovers. It is never reset in the shown code, so only the first error in
	 * this activity's life switches server and retries.
	 */
	private int flag_integer = 0;
	/**
	 * Created on the first send and stopped in onDestroy.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppManager.getAppManager().addActivity(this);
		intent = getIntent();
		// Extras from the caller: flag and from together pick the post-login destination in
		// praseJson, projectsCount picks among the activityAC branches, and id, projectname and
		// projectimage are forwarded to the next screen.
		flag = intent.getBooleanExtra("flag", false);
		fromString = intent.getStringExtra("from");
		projectsCount = intent.getStringExtra("projectsCount");
		System.out.println("LoginActivity_" + projectsCount);
		System.out.println("flag==" + flag);
		idStr = this.getIntent().getStringExtra("id");
		projectnameStr = this.getIntent().getStringExtra("projectname");
		projectpicStr = this.getIntent().getStringExtra("projectimage");
		// preferences holds the isLogining flag set after success, username keeps the last name
		// entered, and url_flag keeps url_pre, the server prefix for every login URL.
		preferences = this
				.getSharedPreferences("preferences", Activity.MODE_PRIVATE);
		editor = preferences.edit();

		userPreferences = this.getSharedPreferences("username",
				Activity.MODE_PRIVATE);
		userEditor = userPreferences.edit();
		urlPreferences = this.getSharedPreferences("url_flag",
				Activity.MODE_PRIVATE);
		urlEditor = urlPreferences.edit();

		// Must run after the preference files are opened, since it prefills the username from
		// userPreferences.
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.login));
		ImageView topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) this.findViewById(R.id.top_right);
		topRight.setOnClickListener(this);
		usernameEdt = (EditText) this.findViewById(R.id.username_edt);
		usernameEdt.setText(userPreferences.getString("username", ""));
		passwordEdt = (EditText) this.findViewById(R.id.password_edt);
		ensureLoginBtn = (Button) this.findViewById(R.id.ensure_login_btn);

		forgetPasswordTv = (TextView) this.findViewById(R.id.forget_password_tv);
		registerAccountTv = (TextView) this.findViewById(R.id.register_account_tv);
		ensureLoginBtn.setOnClickListener(this);
		forgetPasswordTv.setOnClickListener(this);
		registerAccountTv.setOnClickListener(this);
		registerAccountTv.setOnTouchListener(new MyOnTouchEvent());
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.top_back:
				exitActivity();
				break;
			case R.id.top_right:
				// Closes login before opening registration, so this screen is not left under it in
				// the back stack.
				this.finish();
				intent.setClass(this, RegisterActivity.class);
				enterActivity(intent);
				break;
			case R.id.ensure_login_btn:
				// An empty prefix is passed when none has been stored yet.
				login(urlPreferences.getString("url_pre", ""));
				break;
			default:
				break;
		}
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: blank username, username
	 * rejected by MehodUtils.isUserName, then blank password. Values are trimmed, so a name of
	 * only spaces counts as blank.
	 */
	private void login(String url_pre) {
		String url;
		if (TextUtils.isEmpty(usernameEdt.getText().toString().trim())) {
			Toast.makeText(LoginActivity.this.getApplicationContext(),
					LoginActivity.this.getResources().getString(R.string.input_username),
					Toast.LENGTH_SHORT).show();
		} else if (!MehodUtils.isUserName(usernameEdt.getText().toString()
				.trim())) {
			Toast.makeText(LoginActivity.this.getApplicationContext(),
					LoginActivity.this.getResources().getString(R.string.username_tip),
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(passwordEdt.getText().toString().trim())) {
			Toast.makeText(LoginActivity.this.getApplicationContext(),
					LoginActivity.this.getResources().getString(R.string.input_password),
					Toast.LENGTH_SHORT).show();
		} else {
			map.put("username", usernameEdt.getText().toString().trim());
			// The name is stored before the server answers, so it is prefilled next time even if
			// this login fails.
			userEditor.putString("username", usernameEdt.getText().toString().trim());
			userEditor.commit();
			map.put("password", passwordEdt.getText().toString().trim());
			map.put("charityid", Contant.organizationId);
			// The signature is the hash of charity id, username, password and Contant.MD5KEY
			// joined with no separator; e.g. id "7", user "amy" and password "pw" hash "7amypw"
			// followed by the key.
			String md5 = Contant.organizationId + usernameEdt.getText().toString().trim()
					+ passwordEdt.getText().toString().trim() + Contant.MD5KEY;
			md5 = Tool.MD5(md5);
			map.put("md5", md5);
			// One progress dialog per activity, created lazily and reused; postParameter or the
			// response handlers dismiss it.
			if (dialog == null) {
				dialog = new ProgressDialog(this);
			}
			show(dialog, this, LoginActivity.this.getResources().getString(R.string.get_data_ing));
			url = Tool.getUrl(url_pre + Contant.LOGIN, map);
			postParameter(url, this);
		}
	}

	/**
	 * The success field is compared as the string "true". On success the raw reply is saved
	 * through Tool.saveUserInfo and isLogining is set. With flag unset or no from extra, the
	 * screen just exits; an unrecognised from value, or activityAC with no projectsCount, leaves
	 * it open. A JSONException, such as a missing message field, is only printed.
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Tool.saveUserInfo(this.getApplicationContext(), json);
				Toast.makeText(this.getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT)
						.show();
				editor.putBoolean("isLogining", true);
				editor.commit();
				if (flag && fromString != null) {
					if (fromString.equals("seekHelp")) {
						Intent intent2 = new Intent();
						intent2.setClass(this.getApplicationContext(),
								PersonalBasicInfoActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent2.putExtra("id", idStr);
						intent2.putExtra("projectname", projectnameStr);
						enterActivity(intent2);
						finish();
					} else if (fromString.equals("project")) {
						Intent intent2 = new Intent();
						intent2.setClass(this.getApplicationContext(),
								MyDonateActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent2.putExtra("id", idStr);
						intent2.putExtra("projectname", projectnameStr);
						intent2.putExtra("projectimage", projectpicStr);
						// Reads charityID from the launching intent field, not from intent2.
						intent2.putExtra("charityID", intent.getStringExtra("charityID"));
						enterActivity(intent2);
						finish();
					} else if (fromString.equals("activityAC")) {
						System.out.println("activityAC");
						// A projectsCount of "0" just closes this screen, "1" opens donation for
						// that single project, and any other value opens the list for activity
						// idStr.
						if (projectsCount != null) {
							if (projectsCount.equals("0")) {
								finish();
							} else if (projectsCount.equals("1")) {
								Intent intent2 = new Intent();
								intent2.setClass(this.getApplicationContext(),
										PublicDonateActivity.class);
								intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent2.putExtra("from", "activityAC");
								intent2.putExtra("id", idStr);
								intent2.putExtra("projectname", projectnameStr);
								intent2.putExtra("projectimage", projectpicStr);
								enterActivity(intent2);
								finish();
							} else {
								// This local intent shadows the field for the rest of the block.
								Intent intent = new Intent();
								intent.setClass(this,
										PublicSubListActivity.class);
								intent.putExtra("from", "activityAC");
								intent.putExtra("activityId", idStr);
								System.out.println("activityId==" + idStr);
								enterActivity(intent);
								finish();
							}
						}
					}
				} else {
					exitActivity();
				}
			} else {
				Toast.makeText(this.getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT)
						.show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postParameter(String url, Context context) {
		// Without a network, no request is made and the dialog is dismissed here, since no
		// response handler will run.
		if (false == Tool.getNetworkState(context)) {
			Toast.makeText(LoginActivity.this.getApplicationContext(),
					LoginActivity.this.getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
			return;
		} else {
			getParams(url, context);
		}
	}

	private void getParams(String url, Context context) {
		// The queue is reused for later attempts, including the retry from the error handler.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// Parameters travel in the URL built by login; the request body is null.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Entities are replaced before parsing. The dialog is dismissed after
						// praseJson returns, which it also does after a JSON error.
						praseJson(response.toString().replace("&nbsp;", " "));
						cancle(dialog, LoginActivity.this);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println("登录服务器挂掉了...");
				// On the first failure switch to the other server and retry once
				if (flag_integer == 0) {
					// Any stored value other than Contant.URL, including an empty one, switches to
					// Contant.URL; e.g. URL becomes URL_, and URL_ becomes URL.
					if (urlPreferences.getString("url_pre", "").equals(
							Contant.URL)) {
						urlEditor.putString("url_pre", Contant.URL_);
					} else {
						urlEditor.putString("url_pre", Contant.URL);
					}
					urlEditor.commit();
				}
				if (flag_integer == 0) {
					flag_integer++;
					// Retries through login, so validation and the signature are redone and the
					// dialog is shown again with the new prefix.
					login(urlPreferences.getString("url_pre", ""));
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.VOLLORY_FAULT),
							Toast.LENGTH_SHORT).show();
					cancle(dialog, LoginActivity.this);
				}
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further requests from this screen are processed.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}

}
