/*
 * Collects free-text feedback and posts it to the server. A tap on submit runs getFeedback, which
 * fills the parameter map and builds the full request address with Tools.getUrl. getParams then
 * sends a Volley POST with no body, so all the data travels in that address. The response handler
 * closes the progress dialog, shows the server's message, and moves to the settings screen on
 * success. On a network error it only closes the dialog.
 */
package com.ixdabex.charity.activity.leftmenu.settting;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * @描述: [OptionFeedback 此界面为意见反馈Activity] 
 */
public class OptionFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	/** 返回(可实现) */
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	/** 标题 */
	@ViewInject(R.id.title)
	private TextView title;
	/** 发送(可实现) */
	@ViewInject(R.id.submit)
	private Button submit;
	/** 意见和建议 */
	@ViewInject(R.id.feedback_infor_et)
	private EditText feedbackEdit;
	/** 请求参数 */
	private Map<String, String> dateMap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getRootView(R.layout.option_feedback);
		PushAgent.getInstance(this.getApplicationContext()).onAppStart();

		this.title.setText(this.getResources().getString(
				R.string.option_feedback_title));

		this.backImg.setOnClickListener(this);

		this.submit.setText(this.getResources().getString(
				R.string.option_feedback_submit));
		this.submit.setOnClickListener(this);
		

	}

	/**
	 * Description:意见反馈的页面，设置点击事件 1:返回(可实现) 2:提交(可实现)
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			this.finishAc();
			break;

		case R.id.submit:
			// Passes only the server root; getFeedback appends the handler path.
			this.getFeedback("http://appapi.example/");

			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Description:意见反馈的结果提交，提交成功后跳转到设置页面
	 * @param url 请求地址
	 * @param context 上下文
	 */
	@SuppressLint("ShowToast")
	private void getParams(String url, Context context) {
		// The body argument is null, so the parameters travel only in the query string that
		// getFeedback built.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

					@SuppressLint("ShowToast")
					@Override
					public void onResponse(JSONObject response) {

						// The dialog is dismissed before any parsing, so it closes even when the
						// body is null or the JSON fails to parse.
						dismissDilaog();
						if (response != null) {
							System.out.println("意见反馈的结果是：" + response.toString());
							try {
								// The response text is reparsed into a new object. optString
								// returns an empty string for a missing key, so a response without
								// a success flag goes to the else branch instead of throwing.
								JSONObject json = new JSONObject(response
										.toString());
								
									// optString turns a boolean true into "true", so both a string
									// and a boolean flag count as success. Any other value shows
									// the message without navigating.
									if (json.optString("success")
											.equals("true")) {
										Toast.makeText(getApplicationContext(),
												json.optString("message"), 200).show();
										// On success the server's message is shown and the
										// settings screen opens.
										jumpAC(SettingActivity.class);
									} else {
										Toast.makeText(getApplicationContext(),
												json.optString("message"), 200).show();
									}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						error.printStackTrace();
						// The error path logs the error and closes the dialog; the user sees no
						// toast.
						dismissDilaog();
					}
				});
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Description:提交意见反馈
	 * @param url 接口地址前缀
	 */
	@SuppressLint("ShowToast")
	private void getFeedback(String url) {
		// dateMap is a field, so each submission overwrites the same five keys. Nothing from an
		// earlier submit is left over, because every key is set again.
		this.dateMap.put("ac", "submitfb");
		this.dateMap.put("uid", this.getUserId_2());
		this.dateMap.put("title", "");
		// The username comes from the saved login preferences and defaults to an empty string.
		this.dateMap.put("username", saveLoginPre.getString("username", ""));
		// The content is trimmed, and an empty box is still sent with an empty content value.
		this.dateMap.put("content", feedbackEdit.getText().toString().trim());

		this.getParams(Tools.getUrl(url + "Personal/MyFeedBack.ashx",
				this.dateMap), this);
		// Rebuilds the same address only to print it to standard output.
		System.out.println("意见反馈的接口：" + Tools.getUrl(url + "Personal/MyFeedBack.ashx", this.dateMap));
	}
}
