/*
 * Shows a help screen with two tab buttons that swap FeedBackFragment and QuestionFragment in the
 * shared container. A receiver for the "feedback" broadcast action shows the save button when the
 * "state" extra is 0 and hides it when it is 1. Save calls getFeedback, which reads the feedback
 * text and contact field through static views of FeedBackFragment, builds the "submitfb" request
 * URL and posts it via getParams. A successful reply closes the activity, and the server message
 * is shown as a toast either way.
 */
package com.ixdabex.charity.newproject_.activity.setting;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.newproject_.fragment.setting.FeedBackFragment;
import com.ixdabex.charity.newproject_.fragment.setting.QuestionFragment;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.back_img)
	private ImageView back_img;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.save)
	private TextView save;
	@ViewInject(R.id.feedback)
	private Button feedback;
	@ViewInject(R.id.help)
	private Button help;

	private FeedbackNextBroadCast feedbackNextBroadCast;

	/**
	 * Reused for every submission; each call to getFeedback overwrites the same six keys, so no
	 * stale values stay behind.
	 */
	private Map<String, String> dateMap = new HashMap<String, String>();
	private FeedBackFragment feedBackFragment;

	/**
	 * 提交意见反馈的广播
	 */
	private class FeedbackNextBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with no "state" extra reads as 0, so it shows the save button.
			if (intent.getIntExtra("state", 0) == 0) {
				save.setVisibility(TextView.VISIBLE);
				// This listener replaces the one set in init and calls getFeedback directly,
				// without the isShown check that onClick applies.
				save.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getFeedback("http://api.example/");
					}
				});
			} else if (intent.getIntExtra("state", 0) == 1) {
				save.setVisibility(TextView.GONE);
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.help_feecback_tab);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		
		
		init();

	}

	private void init() {
		// The receiver is only created here; it is registered in onResume and unregistered in
		// onDestroy.
		feedbackNextBroadCast = new FeedbackNextBroadCast();
		back_img.setOnClickListener(this);
		title.setText(getResources().getString(R.string.new_help_tv1));
		save.setText(getResources().getString(R.string.new_help_tv2));
		help.setOnClickListener(this);
		save.setOnClickListener(this);
		feedback.setOnClickListener(this);
		feedBackFragment = new FeedBackFragment();
		fragmentTransaction.replace(R.id.fragment_layout, feedBackFragment, "feedBackFragment")
				.commit();
		// Highlighting the help button matches feedBackFragment, which is the first fragment
		// shown.
		btnColor(true);
	}

	/**
	 * true means the help button is highlighted orange and feedback gray; false reverses the two
	 * colours.
	 */
	private void btnColor(boolean isTelRegister) {
		if (isTelRegister) {
			help.setTextColor(getResources().getColor(R.color.orange_ff9933));
			feedback.setTextColor(getResources().getColor(R.color.gray_33));
		} else {
			help.setTextColor(getResources().getColor(R.color.gray_33));
			feedback.setTextColor(getResources().getColor(R.color.orange_ff9933));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finishAc();
			break;
		case R.id.help:
			btnColor(true);
			// The help button reuses the single feedBackFragment instance, while the feedback
			// button makes a new QuestionFragment on each tap.
			jumpFragment(feedBackFragment, "feedBackFragment");
			break;
		case R.id.feedback:
			btnColor(false);
			QuestionFragment questionFragment = new QuestionFragment();
			jumpFragment(questionFragment, "questionFragment");
			break;
		case R.id.save:
			// The isShown check keeps a hidden save button from sending feedback.
			if(save.isShown())
				getFeedback("http://api.example/");
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		IntentFilter intentFilter = new IntentFilter("feedback");
		registerReceiver(feedbackNextBroadCast, intentFilter);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (feedbackNextBroadCast != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that is not
				// registered; catching it lets onDestroy finish.
				this.unregisterReceiver(feedbackNextBroadCast);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	@SuppressLint("ShowToast")
	private void getParams(String url, Context context) {

		final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

					@Override
					@SuppressLint("ShowToast")
					public void onResponse(JSONObject response) {
					// Both listeners call dismissDilaog, so the base class's dialog is closed
					// whether the request succeeds or fails.
					dismissDilaog();
						if (response != null) {
							System.out.println("意见反馈的结果是：" + response.toString());
							try {
								JSONObject jsonA = new JSONObject(
										response.toString());
								// The activity closes only when success is "true", but the message
								// toast below is shown in both cases.
								if (jsonA.optString("success").equals("true")) {
									finish();
								}
								Toast.makeText(
										getApplicationContext(),
										jsonA.optString("message"),
										200).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
						dismissDilaog();
					}

				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 意见反馈
	 */
	@SuppressLint("ShowToast")
	private void getFeedback(String url_pre) {
		dateMap.put("ac", "submitfb");
		dateMap.put("uid", getUserId_2());
		// The title is always sent empty; the content is trimmed, but the contact text is sent as
		// typed.
		dateMap.put("title", "");
		dateMap.put("username", saveLoginPre.getString("username", ""));
		// These values are read through static view fields of FeedBackFragment, so that fragment
		// must have created its views before a submission.
		dateMap.put("content", FeedBackFragment.feedbackEdit.getText().toString()
				.trim());
		dateMap.put("email", FeedBackFragment.tel_email.getText().toString());

		getParams(Tools.getUrl(url_pre + "Personal/MyFeedBack.ashx", dateMap),
				getApplicationContext());
		
		System.out.println("意见反馈的接口：" + Tools.getUrl(url_pre + "Personal/MyFeedBack.ashx" , dateMap));
	}
}
