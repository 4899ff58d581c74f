/*
 * Builds the personal "mine" page from the saved login preferences, choosing one of two layouts by
 * the stored isLogin flag. When logged in, it first shows the cached avatar, name, love number and
 * level alias. It then sends a signed POST for the current profile, refreshes only the views whose
 * values changed, and writes the whole profile back to the preferences. When logged out, it shows
 * only register and login entries. Clicks open settings, login, register, profile editing, or a
 * web detail page for five menu entries.
 */
package com.ixdabex.charity.newproject_.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.leftmenu.RegisterActivity;
import com.ixdabex.charity.activity.leftmenu.settting.SettingActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.UserInfoBean;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class New_MyFragment extends New_BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.my_huikui)
	private TextView my_huikui;
	@ViewInject(R.id.my_huiyuan)
	private TextView my_huiyuan;
	@ViewInject(R.id.my_shoucang)
	private TextView my_shoucang;
	@ViewInject(R.id.my_piaoquan)
	private TextView my_piaoquan;
	@ViewInject(R.id.my_mingpian)
	private TextView my_mingpian;
	@ViewInject(R.id.my_shezhi)
	private TextView my_shezhi;
	// 未登录
	@ViewInject(R.id.register)
	private TextView register;
	@ViewInject(R.id.login)
	private TextView login;
	// 个人信息（已登录）
	@ViewInject(R.id.edit_person_info)
	private RelativeLayout edit_person_info;
	@ViewInject(R.id.head_img)
	private ImageView headImg;
	@ViewInject(R.id.username)
	private TextView userName;
	@ViewInject(R.id.levelAlias)
	private TextView levelAlias;
	@ViewInject(R.id.love_id)
	private TextView loveId;

	/**
	 * Overwritten from preferences on every refresh, so the println before that read shows the
	 * previous value.
	 */
	private boolean login_flag = false;
	/**
	 * Replaced by the parsed server response, and saveUserInfo persists exactly this object.
	 */
	private UserInfoBean userInfo = new UserInfoBean();
	private SharedPreferences.Editor loginEditor;

	/**
	 * Set by refresh in both branches and returned as the fragment's root view.
	 */
	private View view = null;

	/**
	 * Reused across requests; each call puts the same three keys, so older values are overwritten
	 * rather than accumulated.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		refresh(inflater, container);
		return view;
	}

	private void refresh(LayoutInflater inflater, ViewGroup container) {
		System.out.println("我的=======" + login_flag);

		// A missing key reads as false, so a first launch gets the logged-out layout.
		login_flag = myPreference.getSaveLoginPre().getBoolean("isLogin", false);
		if (login_flag) {// 已经登录了
			// The injected views below are used only after getRootView returns, so this call must
			// stay first in the branch.
			view = getRootView(container, inflater, R.layout.new_mine_after);

			// 头像
			if (!TextUtils.isEmpty(myPreference.getSaveLoginPre().getString(
					"userPic", ""))
					&& myPreference.getSaveLoginPre().getString("userPic", "") != null) {
				// An avatar is loaded only when a non-empty URL is cached; otherwise the layout's
				// default image stays.
				imageLoader.displayImage(myPreference.getSaveLoginPre()
						.getString("userPic", ""), headImg, options_head,
						animateFirstListener);
			}
			// 名字
			if (myPreference.getSaveLoginPre().getString("nickname", "") != null
					&& !TextUtils.isEmpty(myPreference.getSaveLoginPre()
							.getString("nickname", ""))) {
				// Nickname is preferred; with nickname "" and username "alice" the else branch
				// shows "alice".
				userName.setText(myPreference.getSaveLoginPre().getString(
						"nickname", "") != null ? myPreference
						.getSaveLoginPre().getString("nickname", "") : "");
			} else {
				userName.setText(myPreference.getSaveLoginPre().getString(
						"username", "") != null ? myPreference
						.getSaveLoginPre().getString("username", "") : "");
			}

			// A missing key yields "", so the field shows blank rather than failing.
			loveId.setText(myPreference.getSaveLoginPre().getString("loveNo",
					"") != null ? myPreference.getSaveLoginPre().getString(
					"loveNo", "") : "");
			levelAlias
					.setText(myPreference.getSaveLoginPre().getString(
							"levelAlias", "") != null ? myPreference
							.getSaveLoginPre().getString("levelAlias", "") : "");

			// These listeners are wired only here, because these views belong to the logged-in
			// layout.
			my_huikui.setOnClickListener(this);
			my_huiyuan.setOnClickListener(this);
			my_shoucang.setOnClickListener(this);
			my_piaoquan.setOnClickListener(this);
			my_mingpian.setOnClickListener(this);
			my_shezhi.setOnClickListener(this);
			edit_person_info.setOnClickListener(this);
			// Runs after the cached values are on screen, so the server reply can overwrite them
			// later.
			postPatams();// 获取更新
		} else {
			// The logged-out layout only has register and login, so only those two get listeners.
			view = getRootView(container, inflater, R.layout.new_mine_before);
			register.setOnClickListener(this);
			login.setOnClickListener(this);
		}
	}

	private void postPatams() {
		paramsMap.put("ac", "usermsg");
		paramsMap.put("uid", getUserId());
		// The signature is the MD5 of the user id concatenated with Contant.MD5KEY, so the server
		// can check both fields together.
		String md5 = getUserId() + Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		paramsMap.put("md5", md5);
		getParams(Tools.getUrl(
				"http://api.sample-host.example/Personal/MyApply.ashx", paramsMap),
				getActivity());
		// 不输出带签名的参数
		System.out.println("获取个人信息=="
				+ "http://api.sample-host.example/Personal/MyApply.ashx");
	}

	private void getParams(String url, Context context) {
		// The body is null, so whatever Tools.getUrl builds into the URL is all the request
		// carries.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url, null, new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Only a reply whose "success" field equals the string "true" is applied;
						// any other reply leaves the cached values on screen and skips saving.
						if (response != null
								&& JSON.parseObject(response.toString())
										.getString("success").equals("true")) {
							userInfo = JsonUtils.praseJsonUser(response
									.toString());
							// The avatar is reloaded only when the returned URL differs from the
							// cached one, avoiding a redundant image load.
							if (userInfo.getUserPic() != null
									&& !userInfo.getUserPic().equals(
											myPreference.getSaveLoginPre()
													.getString("userPic", ""))) {
								imageLoader.displayImage(
										userInfo.getUserPic(), headImg,
										options_head, animateFirstListener);
							}
							// A non-empty nickname is always applied. Username is applied only
							// when it differs from the cache, because refresh already showed the
							// cached one.
							if (userInfo.getNickName() != null
									&& !TextUtils.isEmpty(userInfo
											.getNickName())) {
								userName.setText(userInfo.getNickName() != null ? userInfo
										.getNickName() : "");
							} else if (userInfo.getUsername() != null
									&& !userInfo.getUsername().equals(
											myPreference.getSaveLoginPre()
													.getString("username", ""))) {
								userName.setText(userInfo.getUsername() != null ? userInfo
										.getUsername() : "");
							}
							// Love number and level alias follow the same rule: they are updated
							// only when they differ from the cached value.
							if (userInfo.getLoveNo() != null
									&& !userInfo.getLoveNo().equals(
											myPreference.getSaveLoginPre()
													.getString("loveNo", ""))) {
								loveId.setText(userInfo.getLoveNo() != null ? userInfo
										.getLoveNo() : "");
							}
							if (userInfo.getLevelAlias() != null
									&& !userInfo.getLevelAlias().equals(
											myPreference.getSaveLoginPre()
													.getString("levelAlias",
															""))) {
								levelAlias
										.setText(userInfo.getLevelAlias() != null ? userInfo
												.getLevelAlias() : "");
							}
							// 存储
							saveUserInfo();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures are only logged; the page keeps showing the cached profile.
						error.printStackTrace();
					}
				});

		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Hands every field of the fresh profile to SaveLogin with the logged-in flag true, so the
	 * next refresh reads these values from the cache.
	 */
	private void saveUserInfo() {
		if (userInfo != null) {
			loginEditor = myPreference.SaveLogin(true, userInfo.getLoveNo(),
					userInfo.getProvinceCode(), userInfo.getCityName(),
					userInfo.getUserIntegration(), userInfo.getUserZipcode(),
					userInfo.getCityCode(), userInfo.getGongyicoin(),
					userInfo.getUserEmail(), userInfo.getProvinceName(),
					userInfo.getUserLoveDeclartion(),
					userInfo.getUserTrueName(), userInfo.getIsvolunteer(),
					userInfo.getUserAddress(), userInfo.getPersonalSex(),
					userInfo.getUserphone(), userInfo.getDistrictName(),
					userInfo.getUsername(), userInfo.getUserName(),
					userInfo.getDistrictCode(), userInfo.getUserTimeCount(),
					userInfo.getUserLogo(), userInfo.getUserId(),
					userInfo.getUserArea(), userInfo.getUserPic(),
					userInfo.getNickName(), userInfo.getUserLevel(),
					userInfo.getLevelProgress(), userInfo.getUserOrder(),
					userInfo.getWeixin(), userInfo.getUserqq(),
					userInfo.getBindqq(), userInfo.getBindwx(),
					userInfo.getBindsj(), userInfo.getLevelAlias(),
					userInfo.getLevelIcon(),userInfo.getShop_key(),userInfo.getBindyx(),userInfo.getBirthday());
			// SaveLogin returns the editor, and the values reach storage only through this commit.
			loginEditor.commit();
		}
	}

	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; its extras matter only in the cases that pass it to
		// jumpACWithExtra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.edit_person_info:
			jumpAC(EditPersonalInfoActivity.class);
			break;
		case R.id.my_huikui:
			// The five menu cases each build a page URL from the web base plus a Contant path and
			// send the same "from" tag to GybMainDetailActivity.
			intent.putExtra("url", "http://web.sample-host.example/"
					+ Contant.HUIKUIZHUANQU);
			intent.putExtra("from", "SettingActivity");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.my_huiyuan:
			intent.putExtra("url", "http://web.sample-host.example/"
					+ Contant.GYBMEMBER);
			intent.putExtra("from", "SettingActivity");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.my_shoucang:
			intent.putExtra("url", "http://web.sample-host.example/"
					+ Contant.MYCOLLECT);
			intent.putExtra("from", "SettingActivity");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;

		case R.id.my_piaoquan:
			intent.putExtra("url", "http://web.sample-host.example/"
					+ Contant.MYTICKTY);
			intent.putExtra("from", "SettingActivity");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.my_mingpian:
			intent.putExtra("url", "http://web.sample-host.example/"
					+ Contant.MYCARD);
			intent.putExtra("from", "SettingActivity");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		case R.id.my_shezhi:
			jumpAC(SettingActivity.class);
			break;

		case R.id.register:
			jumpAC(RegisterActivity.class);
			break;
		case R.id.login:
			// Login receives "activity" = "mine" so it can tell where it was opened from.
			intent.putExtra("activity", "mine");
			jumpACWithExtra(intent, LoginActivity.class);
			break;
		}
	}

}
