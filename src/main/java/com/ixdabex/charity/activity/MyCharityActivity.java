/*
 * Shows a personal summary screen with stored profile fields, an avatar, server totals for points,
 * coins and service time, and tiles that open five related screens. findViewById, run once from
 * onCreate, lays out two tiles and calls getData with the base URL saved in the "url_flag"
 * preferences. getData signs a "summary" request, and postParameter sends it through Volley in
 * getParams, whose response fills the three totals. On the first request error the saved base URL
 * is switched between Contant.URL and Contant.URL_, the switch is persisted, and the request is
 * sent once more. onResume only refreshes the locally stored profile fields through initData.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.MyCharity;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.AsyncImageLoader;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCharityActivity extends BaseActivity {
	private Map<String, String> map = new HashMap<String, String>();
	private ProgressDialog mDialog = null;
	private ImageView mpersonImageview;
	private ImageView memberImageview;
	private ImageView myConcernImageview;
	private ImageView myRecordImageview;
	private ImageView myFeedbackImageview;
	private ImageView myCollectImageview;
	private ImageView personalCenterImageview;
	private TextView mloveNum, musername;
	private TextView mloveCoin;//我的联盟币
	private TextView mlove_integral;//我的爱心积分
	private TextView mservice_time;//我的服务时间
	private TextView mmsg;
	private MyCharity charity;
	private RequestQueue requestQueue;
	/**
	 * Counts fallback attempts. After the first error it is 1, so later errors show a toast. It is
	 * not reset in this class, so the URL switch happens at most once per activity instance.
	 */
	private int flag_integer = 0;
	private SharedPreferences.Editor urlEditor;
	/**
	 * The "url_flag" file keeps the base URL prefix under "url_pre"; the editor is created once in
	 * onCreate and reused for the fallback switch.
	 */
	private SharedPreferences urlPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycharity);
		AppManager.getAppManager().addActivity(this);
		
		urlPreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = urlPreferences.edit();
		findViewById();

	}
	/**
	 * 从dip的单位 转成为 px
	 * (像素)
	 */
	public static int dip2px(Context context, float dpValue) {
	    // Rounds to the nearest pixel by adding 0.5 before truncating; for example, 100dp at
	    // density 1.5 gives 150.5, so 150.
	    float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dpValue * scale + 0.5f);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		initData();	// 重新加载
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle=(TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.main_wdcs));
		ImageView topBack=(ImageView) findViewById(R.id.top_back);
		mloveNum = (TextView) findViewById(R.id.mycharity_lovenum_textview);
		mlove_integral=(TextView) findViewById(R.id.mycharity_loveintegral_textview);
		mservice_time = (TextView) findViewById(R.id.mycharity_servertime_textview);//我的服务时间
		mloveCoin=(TextView) findViewById(R.id.mycharity_coin_textview);//联盟币
		musername = (TextView) findViewById(R.id.username);
		mmsg = (TextView) findViewById(R.id.mycharity_msg_textview);
		mpersonImageview = (ImageView) findViewById(R.id.person_imageview);
		memberImageview = (ImageView) findViewById(R.id.member_imageview);
		myConcernImageview = (ImageView) findViewById(R.id.myConcern);//我的关注
		myConcernImageview.setVisibility(View.VISIBLE);
		myConcernImageview.setOnClickListener(this);
		myRecordImageview = (ImageView) findViewById(R.id.myRecord);//参与记录
		myRecordImageview.setVisibility(View.VISIBLE);
		myRecordImageview.setOnClickListener(this);
		myFeedbackImageview = (ImageView) findViewById(R.id.myFeedback);//反馈消息
		myFeedbackImageview.setVisibility(View.VISIBLE);
		myFeedbackImageview.setOnClickListener(this);
		myCollectImageview = (ImageView) findViewById(R.id.myCollect);//我的收藏
		myCollectImageview.setVisibility(View.VISIBLE);
		myCollectImageview.setOnClickListener(this);
		personalCenterImageview = (ImageView) findViewById(R.id.personalCenter);//个人中心
		personalCenterImageview.setVisibility(View.VISIBLE);
		personalCenterImageview.setOnClickListener(this);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		int width=getResources().getDisplayMetrics().widthPixels;
		// Each tile is 100dp square, and its left margin puts its center at one third or two
		// thirds of the screen width; for example, 1080 px at density 3 gives margins 360-150=210
		// and 720-150=570.
		RelativeLayout.LayoutParams params_2=new RelativeLayout.LayoutParams(dip2px(this, 100), dip2px(this,  100));
		//因为是中心，所以需要减去ImageButton宽度的一半
		params_2.setMargins(width/3-dip2px(this, 50), 0, 0, 0);
		myCollectImageview.setLayoutParams(params_2);
		
		RelativeLayout.LayoutParams params_3=new RelativeLayout.LayoutParams(dip2px(this, 100), dip2px(this,  100));
		//因为是中心，所以需要减去ImageButton宽度的一半
		params_3.setMargins(width*2/3-dip2px(this, 50), 0, 0, 0);
		personalCenterImageview.setLayoutParams(params_3);
		getData(urlPreferences.getString("url_pre", ""));
	}

	/*
	 * 请求数据
	 */
	private void getData(String url_pre) {
		// Resolves the id the same way as MyApplyActivity.getData, creating and saving a random
		// visitor id when none exists.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		show(mDialog, this,getResources().getString(R.string.get_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");	// 用户ID
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = UUID.randomUUID() + "";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("ac", "summary");
		map.put("charityId", Contant.organizationId);
		map.put("userId", userid);
		// Unlike the sign-up list, the hash input here starts with the organization id, then
		// userId, then the key.
		String md5 = Contant.organizationId+userid+Contant.MD5KEY;
		md5 = Tool.MD5(md5);
		map.put("md5", md5);
		// The saved prefix goes in front of the endpoint before Tool.getUrl adds the query; the
		// next line prints the same full URL.
		postParameter(Tool.getUrl(url_pre+Contant.MY_CHARITY, map), this);
		System.out.println("我的慈善网址=="+Tool.getUrl(url_pre+Contant.MY_CHARITY, map));
	}

	/**
	 * Without network, shows a toast and closes the dialog; no fallback URL is tried in that case.
	 */
	private void postParameter(String url, Context context) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog);
		} else {
			getParams(url, this);
		}
	}

	/**
	 * Creates the queue lazily and sends a POST with a null JSON body, so all parameters travel in
	 * the URL.
	 */
	private void getParams(String url, Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						praseJson(response.toString().replaceAll("&nbsp;", ""));
						cancle(mDialog);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						if (flag_integer == 0) {
							// 第一次失败时切换到另一个域名重试
							flag_integer++;
							// Only a saved value equal to Contant.URL switches to Contant.URL_;
							// any other saved value, or none, switches to Contant.URL.
							if (urlPreferences.getString("url_pre", "").equals(Contant.URL)) {
								urlEditor.putString("url_pre", Contant.URL_);
							}else {
								urlEditor.putString("url_pre", Contant.URL);
							}		
							// commit stores the new prefix before getData reads it back, and it
							// stays saved for later screens and launches.
							urlEditor.commit();
							getData(urlPreferences.getString("url_pre", ""));
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(
											R.string.VOLLORY_FAULT),
									Toast.LENGTH_SHORT).show();
							cancle(mDialog);
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Always returns a fresh MyCharity, which stays unfilled when success is not "true" or parsing
	 * fails. "data" is read as a string and parsed again, and optString keeps a missing total from
	 * throwing.
	 */
	private MyCharity praseJson(String json) {
		charity = new MyCharity();
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				JSONObject jsonB = new JSONObject(jsonA.getString("data"));
				charity.setUserIntegration(jsonB.optString("userIntegration"));
				charity.setGongyicoin(jsonB.optString("gongyicoin"));
				charity.setUserTimeCount(jsonB.optString("userTimeCount"));
				
				initUrlData();
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return charity;
	}
	/*
	 * 初始化控件
	 */
	private void initUrlData() {
		// Copies the three totals into their text views, so it must run only after praseJson has
		// filled charity.
		mloveCoin.setText(charity.getGongyicoin());
		mlove_integral.setText(charity.getUserIntegration());
		mservice_time.setText(charity.getUserTimeCount());
	}
	/*
	 * 初始化数据
	 */
	private void initData() {
		// Shows userTrueName when it is set, otherwise userName; the member badge is set only when
		// userMember equals "1".
		if (TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
				"userTrueName"))) {
			musername.setText(Tool.getStringShared(getApplicationContext(),
					"userName"));
			System.out.println(Tool.getStringShared(getApplicationContext(),
					"userName"));
		} else {
			musername.setText(Tool.getStringShared(getApplicationContext(),
					"userTrueName"));
		}
		// A fixed label and spacing come before the stored loveNo value.
		mloveNum.setText("爱心号" + "    "
				+ Tool.getStringShared(getApplicationContext(), "loveNo"));
		mmsg.setText(Tool.getStringShared(getApplicationContext(),
				"userLoveDeclartion"));
		if (Tool.getStringShared(getApplicationContext(), "userMember").equals(
				"1")) {
			memberImageview
					.setBackgroundResource(R.drawable.member);
		}
		
		// The avatar URL is the saved base prefix followed by the stored userLogo path.
		initImage(mpersonImageview,urlPreferences.getString("url_pre", "")+Tool.getStringShared(getApplicationContext(), "userLogo"));
	}

	@Override
	public void onClick(View v) {
		// Routes each tile to its screen; unlike MyApplyActivity, it does not call super.onClick
		// first.
		Intent intent;
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.myConcern:
			intent = new Intent(this,MyConcernActivity.class);
			enterActivity(intent);
			break;
		case R.id.myRecord:
			intent = new Intent(this,MyRecordActivity.class);
			enterActivity(intent);
			break;
		case R.id.myFeedback:
			intent = new Intent(this,MyFeedbackActivity.class);
			enterActivity(intent);
			break;
		case R.id.myCollect:
			intent = new Intent(this,MyCollectActivity.class);
			enterActivity(intent);
			break;
		case R.id.personalCenter:
			intent = new Intent(this,PersonalCenterActivity.class);
			enterActivity(intent);
			break;
		}
	}

	/**
	 * 加载图片
	 */
	private void initImage(ImageView image, String url_pre) {
		// When loadDrawable returns a drawable, it is set directly; the callback sets a
		// later-loaded drawable, or sets the default head image as the background when none
		// arrives.
		AsyncImageLoader load = new AsyncImageLoader();
		Drawable imageDrawable = load.loadDrawable(url_pre, image,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						} else {
							imageView
									.setBackgroundDrawable(getResources()
											.getDrawable(
													R.drawable.my_default_head));
						}
					}
				});
		if (imageDrawable != null) {
			image.setImageDrawable(imageDrawable);
		}
	}
	
	@Override
	public void cancle(ProgressDialog dialog) {
		// Dismisses only a non-null dialog that is currently showing, so repeated calls are
		// harmless.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the queue but keeps the reference; the activity is then removed from AppManager.
		if (requestQueue != null) {
			requestQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}
	
}
