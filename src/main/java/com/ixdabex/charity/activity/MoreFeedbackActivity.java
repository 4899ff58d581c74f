/*
 * Collects a star rating, up to 200 characters of feedback and an optional email, then sends them
 * as URL parameters in a Volley POST and reports the server's reply in toasts. Input flows from
 * the views into the shared field map in submit, through postParameter's network check, to
 * getParmas. Its callbacks either parse the JSON reply or, on the first failure, swap the stored
 * base URL between two constants and call submit again. The progress dialog shown in submit is
 * dismissed wherever a request attempt ends without a retry, and the base URL is read from the
 * "url_flag" preferences on each click.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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
import com.ixdabex.charity.util.MehodUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class MoreFeedbackActivity extends BaseActivity implements View.OnTouchListener{
	/**
	 * Rating input; every change is rounded up into score.
	 */
	private RatingBar ratingbar;
	/**问题反馈*/
	private EditText mFeedbackContent;
	/**用户反馈的邮箱*/
	private EditText mFeedbackEmail;
	/**要提交的按钮*/
	private Button mSubmit;
	private ProgressDialog mDialog = null;
	/**
	 * Sent as is if the user never touches the rating bar.
	 */
	private int score = 5;
	/**
	 * Kept across submissions; each submit overwrites the same keys, so a retry resends the same
	 * key set.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Counts failed requests; after the first failure it is 1, and nothing here resets it, so only
	 * one URL switch happens per activity instance.
	 */
	private int flag_integer = 0;
	/**显示当前已输入的字数*/
	private TextView mWordTipsTextView;
	/**
	 * Holds "url_pre", the base URL prefix, read with an empty-string default.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Created on the first request and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feedback);
		// Registered with AppManager here and removed again in onDestroy.
		AppManager.getAppManager().addActivity(this);
		 //存放连接地址(参数说明：1、存放的名称，2、模式)
		urlPreferences = getSharedPreferences("url_flag",MODE_PRIVATE);
		// Editor kept so the error callback can write and commit a new base URL.
		urlEditor = urlPreferences.edit();//获取编辑器
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		((TextView)findViewById(R.id.top_title)).setText(getResources().getString(R.string.mymore_feedback));
		ImageView back = (ImageView) findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		/***评价等级*/
		ratingbar = (RatingBar) findViewById(R.id.room_ratingbar);

		mFeedbackContent = (EditText) findViewById(R.id.feedback_content__edittext);
		// The watcher enforces the 200-character limit and updates the counter.
		mFeedbackContent.addTextChangedListener(mTextWatcher);
		// onTouch returns false, so the EditText still handles its own touches.
		mFeedbackContent.setOnTouchListener(this);
		mFeedbackEmail = (EditText) findViewById(R.id.feedback_email_edittext);
		mSubmit = (Button) findViewById(R.id.feedbacksubmit_btn);
		mSubmit.setOnClickListener(this);

		mWordTipsTextView = (TextView) findViewById(R.id.user_feedback_words_tips);
		// The counter starts at zero and is then updated only by the watcher.
		mWordTipsTextView.setText("0/200");

		//评分的监听
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
										boolean fromUser) {
				// Rounds fractional ratings up, e.g. 3.5 gives 4, and the bar is snapped to that
				// whole number.
				score = (int) Math.ceil(rating);
				// If this assignment fires the listener again, the rating is already whole, so
				// ceil gives the same value and it settles.
				ratingBar.setRating(score);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back: //上一级
			exitActivity();
			break;
		case R.id.feedbacksubmit_btn: //提交
			// With no stored prefix this is "", so the request goes to Contant.MORE_FEEDBACK
			// alone.
			submit(urlPreferences.getString("url_pre", ""));
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	/**
	 * 反馈提交
	 * url_pre 传递连接(主连接或备用连接)
	 */
	private void submit(String url_pre){
		// Content must be non-blank; the email is format-checked only when non-blank, so an empty
		// email is accepted.
		if(mFeedbackContent.getText().toString().trim().length()==0){
			Toast.makeText(getApplicationContext(), "反馈内容不能为空", Toast.LENGTH_SHORT).show();
		}else if(mFeedbackEmail.getText().toString().trim().length() !=0 && MehodUtils.emailFormat(mFeedbackEmail.getText().toString())==false){
			Toast.makeText(getApplicationContext(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
		}else{

			// One dialog per activity, reused by later submits and retries.
			if(mDialog==null){
				mDialog = new ProgressDialog(this);
			}
			show(mDialog, this, getResources().getString(R.string.get_data_ing));

			//存放登录用户Id
			String userid = Tool.getStringShared(this.getApplicationContext(), "userId");
			// Guests fall back to a random UUID stored under "youkeid", so later submissions from
			// the same install reuse that id.
			if(TextUtils.isEmpty(userid)){
				String youkeid = Tool.getStringShared(this.getApplicationContext(), "youkeid");
				if (youkeid.length() == 0) {
					UUID uuid = UUID.randomUUID();
					youkeid = uuid+"";
					Tool.setStringShared(this.getApplicationContext(), "youkeid", youkeid);
				}
				userid = youkeid;
			}
			map.put("userId", userid);
			/**反馈好评*/
			map.put("score", score+"");
			/**反馈内容*/
			map.put("feedBackContent",URLEncoder.encode(mFeedbackContent.getText().toString().trim()));
			/**邮箱*/
			map.put("email", URLEncoder.encode(mFeedbackEmail.getText().toString().trim()));
			//md5加密
			String md5 = userid + mFeedbackContent.getText().toString().trim() + mFeedbackEmail.getText().toString().trim() + Contant.MD5KEY;
			// The hash covers the trimmed raw text, not the URL-encoded values, joined as userid,
			// content, email, MD5KEY; an empty email adds nothing.
			md5 = Tool.MD5(md5);
			map.put("md5", md5);
			postParameter(Tool.getUrl(url_pre + Contant.MORE_FEEDBACK,map),this);
		}
	}
	/**
	 * 解析返回信息
	 * @param json 要解析的json数据
	 */
	private void praseJson(String json) {
		try{
			JSONObject jsonA = new  JSONObject(json);
			// "success" is compared as the text "true"; on success the server message is shown and
			// the screen closes.
			if(jsonA.getString("success").equals("true")){
				Toast.makeText(this.getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				exitActivity();
			}else{
				// The server's email-format message is replaced with the same local text the
				// client-side check uses.
				if(jsonA.getString("message").equals("[email]格式错误。")){
					Toast.makeText(this.getApplicationContext(), "邮箱格式错误", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this.getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
		}catch (JSONException e) {
			// A malformed reply is only logged; onResponse still dismisses the dialog afterwards.
			e.printStackTrace();
		}

	}
	/**
	 * volley请求数据
	 * @param url
	 */
	private void postParameter(String url,Context context) {
		// Offline: show a toast and dismiss the dialog without queuing a request.
		if (!Tool.getNetworkState(context)){
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
		}else{
			getParmas(url,context);
		}
	}
	/**
	 * volley请求数据
	 * @param url
	 */
	private void getParmas(String url,Context context) {
		//1、创建RequestQueue对象。
		if (mRequestQueue == null) {
			// One queue per activity, reused by the retry.
			mRequestQueue = Volley.newRequestQueue(context);
		}
		//2、创建Request对象。
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,
				null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Parses before dismissing the dialog; on success praseJson has already started
				// closing the screen.
				praseJson(response.toString());
				cancle(mDialog, MoreFeedbackActivity.this);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// First failure: flip the prefix. A stored "" is not Contant.URL, so it becomes
				// Contant.URL; Contant.URL becomes Contant.URL_.
				if(flag_integer == 0){
					flag_integer ++;
					if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
						urlEditor.putString("url_pre", Contant.URL_);//存放数据
					}else{
						urlEditor.putString("url_pre", Contant.URL);//存放数据
					}
					// Committed synchronously so the submit below reads the new value.
					urlEditor.commit();//提交修改
					// Resubmits from scratch, rebuilding the map and showing the dialog again.
					submit(urlPreferences.getString("url_pre", ""));
				}else{
					// Second and later failures give up and close the dialog.
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
					cancle(mDialog, MoreFeedbackActivity.this);
				}
			}
		});
		//3、将Request对象添加到RequestQueue中，这样才可以发起请求。
		mRequestQueue.add(jsonObjectRequest);
	}
	TextWatcher mTextWatcher = new TextWatcher() {
		// Filled by beforeTextChanged; its length decides between trimming and updating the
		// counter.
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}
		@Override
		public void afterTextChanged(Editable s) {
			editStart = mFeedbackContent.getSelectionStart();
			editEnd = mFeedbackContent.getSelectionEnd();
			// Over 200 characters, the characters over the limit just before the cursor are
			// removed and the field is reset. The counter only updates while the length is at most
			// 200.
			if (temp.length() > 200) {
				Toast.makeText(MoreFeedbackActivity.this,"输入的字数最多200个字！",
						Toast.LENGTH_SHORT).show();
				// Example: 205 characters with the cursor at 100 give excess 5, so 95..100 is
				// deleted and the cursor goes to 95; max keeps the start at 0 when the cursor is
				// closer to the front than the excess.
				int excess = s.length() - 200;
				int delStart = Math.max(0, editStart - excess);
				s.delete(delStart, delStart + excess);
				int tempSelection = delStart;
				mFeedbackContent.setText(s);
				// setText resets the cursor, so it is placed back at the deletion point.
				mFeedbackContent.setSelection(tempSelection);
			}else if(temp.length() <= 200){
				mWordTipsTextView.setText(temp.length() + "/" + "200");
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no further requests are processed after the screen is
		// gone.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
