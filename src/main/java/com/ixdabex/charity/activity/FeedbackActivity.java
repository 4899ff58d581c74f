/*
 * Lets a member send text feedback for the project whose id comes in the intent. submit checks for
 * non-empty text and a network connection, shows a progress dialog and POSTs the user id, project
 * id, URL-encoded content and an MD5 signature. It passes these to Tool.getUrl to form the request
 * URL. The JSON reply's message is shown as a toast and the screen closes when success is "true".
 * Network errors show a fault message instead.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 公益活动反馈：会员对已归档的活动写反馈，extra "projectId" 为活动 id。
 */
public class FeedbackActivity extends BaseActivity {
	private EditText contentEdt;
	private ProgressDialog dialog;
	private String projectId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		AppManager.getAppManager().addActivity(this);
		projectId = getIntent().getStringExtra("projectId");
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		((TextView) findViewById(R.id.top_title)).setText("我要反馈");
		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		contentEdt = (EditText) findViewById(R.id.feedback_edt);
		Button submit = (Button) findViewById(R.id.feedback_btn);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.feedback_btn:
			submit();
			break;
		}
	}

	private void submit() {
		// Trimmed first, so whitespace-only input counts as empty and is rejected.
		String content = contentEdt.getText().toString().trim();
		if (content.length() == 0) {
			Toast.makeText(getApplicationContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			return;
		}
		// Created on the first submit and reused by later ones.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		map.put("projectId", projectId);
		// The one-argument encode uses the platform default charset.
		map.put("feedBackContent", URLEncoder.encode(content));
		// The signature covers the raw trimmed text in the order userId, projectId, content, key,
		// while the map carries the encoded form of the text.
		map.put("md5", Tool.MD5(userid + projectId + content + Contant.MD5KEY));
		// The request body is null; every parameter travels in the URL built from the map.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Tool.getUrl(Contant.XMFK, map),
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				cancle(dialog);
				try {
					// A missing "message" or "success" throws JSONException, which is caught and
					// only logged, leaving the screen open.
					Toast.makeText(getApplicationContext(), response.getString("message"), Toast.LENGTH_SHORT).show();
					// Compared as the string "true", so any other value keeps the screen open for
					// another try.
					if (response.getString("success").equals("true")) {
						exitActivity();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancle(dialog);
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
			}
		});
		// No tag is set, so the base onStop's cancelAll(this) does not cancel this request.
		requestQueue.add(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
