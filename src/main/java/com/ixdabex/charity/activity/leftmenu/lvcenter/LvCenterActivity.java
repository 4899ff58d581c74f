/*
 * Shows the member level center: on creation it fills the avatar, level bar, level labels and
 * counters from values cached in the login preferences, then sends one signed request that
 * refreshes the points and coin counts from the server. Each tile click builds a fresh Intent with
 * a "from" tag, plus a "url" extra for the web pages, and opens the matching screen through
 * jumpACWithExtra. The parameter map is filled by getIntegration and turned into the URL that
 * getParams sends. The response callback writes straight into the injected view fields.
 */
package com.ixdabex.charity.activity.leftmenu.lvcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.progress.AnimProgress;
import com.ixdabex.charity.tools.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LvCenterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.task_center)
	private LinearLayout task_center;
	@ViewInject(R.id.pointsTurn)
	private LinearLayout pointsTurn;
	@ViewInject(R.id.toplist)
	private LinearLayout toplist;
	@ViewInject(R.id.go_donate)
	private LinearLayout go_donate;
	/*
	 * 系统特权
	 * */
	@ViewInject(R.id.sysPrivilege)
	private LinearLayout sysPrivilege;
	/**
	 *获取公益币
	 */
	@ViewInject(R.id.get_icon)
	private LinearLayout get_icon;
	/**
	 *公益币应用
	 */
	@ViewInject(R.id.icon_use)
	private LinearLayout icon_use;
	@ViewInject(R.id.go_shopping)
	private LinearLayout go_shopping;
	@ViewInject(R.id.lv_left)
	private TextView lv_left;
	@ViewInject(R.id.lv_right)
	private TextView lv_right;
	@ViewInject(R.id.progressBar1)
	private AnimProgress progressBar;
	@ViewInject(R.id.head_img)
	private ImageView headImg;
	@ViewInject(R.id.userName)
	private TextView userName;
	@ViewInject(R.id.levelIcon)
	private ImageView levelIcon;
	@ViewInject(R.id.user_integration)
	private TextView userIntegration;
	@ViewInject(R.id.gongyi_coin)
	private TextView gongyiCoin;
	@ViewInject(R.id.toplist_)
	private TextView toplist_;

	/**
	 * Request parameters for the refresh call. getIntegration puts the same three keys each time,
	 * so a repeated call overwrites entries rather than adding new ones.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before any injected view field is used; every listener and text set below goes
		// through those fields.
		getRootView(R.layout.member_center);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		backImg.setOnClickListener(this);
		title.setText(getResources().getString(R.string.left_fragment_title1));
		/*
		 * level 进度条
		 * */
		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"levelProgress", ""))
				&& myPreference.getSaveLoginPre().getString("levelProgress", "") != null) {
			// The cached string must parse as a double, otherwise Double.valueOf throws. For
			// example, "0.45" becomes 0.45f and is animated with the second argument 3.
			double progressFloat = Double.valueOf(myPreference
					.getSaveLoginPre().getString("levelProgress", ""));
			progressBar.setProgressAnim((float) progressFloat, 3);
			progressBar.setFrantColor(getResources().getColor(R.color.blue_8f));
		}

		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"userLevel", ""))
				&& myPreference.getSaveLoginPre().getString("userLevel", "") != null) {
			lv_left.setText(getResources().getString(R.string.lv)
					+ myPreference.getSaveLoginPre().getString("userLevel", ""));
			// The right label shows the next level: a cached userLevel of "3" gives lv_left the lv
			// string plus 3 and lv_right the lv string plus 4. A non-integer value makes
			// Integer.valueOf throw.
			int lv = Integer.valueOf(myPreference.getSaveLoginPre().getString(
					"userLevel", "")) + 1;
			lv_right.setText(getResources().getString(R.string.lv) + lv);
		}

		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"userPic", ""))
				&& myPreference.getSaveLoginPre().getString("userPic", "") != null) {
			// The head picture and the level icon are loaded asynchronously by imageLoader, each
			// with its own display options. An empty key leaves the layout's default image in
			// place.
			imageLoader.displayImage(myPreference.getSaveLoginPre().getString(
					"userPic", ""), headImg, options_head,
					animateFirstListener);
		}

		System.out.println("icon=="+myPreference.getSaveLoginPre().getString(
				"levelIcon", ""));
		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"levelIcon", ""))
				&& myPreference.getSaveLoginPre().getString("levelIcon", "") != null) {
			imageLoader.displayImage(myPreference.getSaveLoginPre().getString(
					"levelIcon", ""), levelIcon, option_lv,
					animateFirstListener);
		}

		// The user name is read from saveLoginPre directly instead of through myPreference.
		if (!TextUtils.isEmpty(saveLoginPre.getString("username", ""))) {
			userName.setText(saveLoginPre.getString("username", ""));
		}

		// These counters show the cached values at once. When the response arrives, getParams may
		// overwrite userIntegration and gongyiCoin, while the rank in toplist_ keeps its cached
		// value.
		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"userIntegration", ""))
				&& myPreference.getSaveLoginPre().getString("userIntegration",
						"") != null) {
			userIntegration.setText(myPreference.getSaveLoginPre().getString(
					"userIntegration", ""));
		}

		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"gongyicoin", ""))
				&& myPreference.getSaveLoginPre().getString("gongyicoin", "") != null) {
			gongyiCoin.setText(myPreference.getSaveLoginPre().getString(
					"gongyicoin", ""));
		}

		if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
				"userOrder", ""))
				&& myPreference.getSaveLoginPre().getString("userOrder", "") != null) {
			toplist_.setText(myPreference.getSaveLoginPre().getString(
					"userOrder", ""));
		}

		task_center.setOnClickListener(this);
		pointsTurn.setOnClickListener(this);
		go_donate.setOnClickListener(this);
		toplist.setOnClickListener(this);
		sysPrivilege.setOnClickListener(this);
		get_icon.setOnClickListener(this);
		icon_use.setOnClickListener(this);
		go_shopping.setOnClickListener(this);

		// Started last, so the cached values are already on screen if the request is slow or
		// fails.
		getIntegration();
	}
    /**
     * 我的公益币，积分  -- 实时更新
     * */
	 private void getIntegration() {
		map.put("ac", "usermsg");
		map.put("uid", getUserId_2());
		// The md5 parameter is the user id concatenated with Contant.MD5KEY and hashed by
		// Tools.MD5.
		String md5_ = getUserId_2() + Contant.MD5KEY;
		md5_ = Tools.MD5(md5_);
		map.put("md5", md5_);
		System.out.println("实时更新积分："
				+ Tools.getUrl("http://appapi2.charity.example/Personal/MyApply.ashx", map));
		// Tools.getUrl combines the endpoint with the map's ac, uid and md5 entries. The same URL
		// is printed above and then handed to getParams.
		getParams(Tools.getUrl("http://appapi2.charity.example/Personal/MyApply.ashx", map),
				this);
	}

	/**
	 * 请求我的公益币积分等
	 * */
	private void getParams(String url, Context context) {
		// A POST with a null body, so every parameter travels in the URL. Volley delivers the
		// listener callbacks on the main thread, which lets them set view text directly.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST,
				url,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject jsonObject = new JSONObject(response
									.toString());
							// Only the literal string "true" in success updates the views. Any
							// other value leaves the cached numbers on screen.
							if (jsonObject.optString("success").equals("true")) {
								JSONObject jsonObject2 = jsonObject
										.optJSONObject("data");
								// Both fields are read with optString, so a missing key shows an
								// empty string rather than throwing.
								userIntegration.setText(jsonObject2
										.optString("userIntegration"));
								gongyiCoin.setText(jsonObject2
										.optString("gongyicoin"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors are only printed, so the values taken from preferences stay
						// displayed.
						error.printStackTrace();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	 @Override
	    public void onResume() {
	        super.onResume();
	        // The analytics agent is told about each resume and pause of this activity, keeping
	        // its two calls paired.
	        MobclickAgent.onResume(this);
	    }
	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    } 	
	
	

	@Override
	public void onClick(View v) {
		// A new Intent per click carries the "from" tag. The web-page tiles all open
		// GybMainDetailActivity and differ in their "from" and url extras, while go_shopping sends
		// no url.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.task_center:
			intent.putExtra("from", "lv");
			jumpACWithExtra(intent, LvTaskCenterActivity.class);
			break;
		case R.id.pointsTurn:
			intent.putExtra("from", "pointsTurn");
			intent.putExtra("url", "http://appweb2.charity.example/H5page/Member/PointsTurn.aspx");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.toplist:
			intent.putExtra("from", "lv_");
			intent.putExtra("url", "http://appweb2.charity.example/H5page/member/TopList.aspx");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;

		/*
		 * 系统特权
		 * */
		case R.id.sysPrivilege:
			intent.putExtra("from", "lv_");
			// The page path comes from Contant.SYSPRIVILEGE appended to the web host.
			intent.putExtra("url", "http://appweb2.charity.example/" + Contant.SYSPRIVILEGE);
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.go_donate:
			intent.putExtra("from", "lv_center");
			jumpACWithExtra(intent, GybDonateActivity.class);
			break;
		case R.id.get_icon:
			intent.putExtra("from", "lv_");
			intent.putExtra("url", "http://appweb2.charity.example/h5page/member/Integral_help.aspx");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.icon_use:
			intent.putExtra("from", "lv_");
			intent.putExtra("url", "http://appweb2.charity.example/h5page/member/Integral_Rule.aspx");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.go_shopping:
			intent.putExtra("from", "shop");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		// Only the nine views registered in onCreate reach this method, and each of them has its
		// own case.
		default:
			break;
		}
	}

}
