/*
 * Shows a task-center screen that lists tasks, each drawn as done or not done for the current
 * user. On creation it posts a status query, and the JSON reply either restyles each task tile or
 * swaps which layout of a pair is visible. Tapping a tile opens another screen with a "from"
 * extra, except daily sign-in, which posts a score request; a successful reply restyles that tile.
 * Both requests share the map field and go through getParams, whose tag chooses how the reply is
 * handled. Back navigation depends on the "from" value read at creation.
 */
package com.ixdabex.charity.activity.leftmenu.lvcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.find.InviteFriendsActivity;
import com.ixdabex.charity.activity.leftmenu.EditPersonalInfoActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybDonateActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.LvCenterStatus;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.JsonUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务中心
 */
public class LvTaskCenterActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.title)private TextView title;//标题
	
	@ViewInject(R.id.back_img)private ImageView backImg;//返回
	
	@ViewInject(R.id.love_business)private RelativeLayout love_business;//爱心商家
	
	@ViewInject(R.id.love_goods_tv)private TextView loveGoodsTv;//爱心商家第一色块
	
	@ViewInject(R.id.love_goods_status)private TextView loveGoodsStatus;//爱心商家第二色块
	
	@ViewInject(R.id.share_app)private RelativeLayout share_app;//分享下载APP
	
	@ViewInject(R.id.share_app_tv)private TextView shareAppTv;//分享下载APP第一色块
	
	@ViewInject(R.id.share_app_status)private TextView shareAppStatus;//分享下载APP第二色块
	
	@ViewInject(R.id.sign_everyday)private RelativeLayout sign_everyday;//每日签到
	
	@ViewInject(R.id.sign_everyday_tv)private TextView signEverydayTv;//每日签到第一色块
	
	@ViewInject(R.id.sign_tv)private TextView signTv;//每日签到第二色块
	
	/**
	 * Review-task tile, built like the tiles above: a clickable layout, a first text and a status
	 * text, all restyled when the review flag is "1".
	 */
	@ViewInject(R.id.business_comment)private RelativeLayout business_comment;
	
	@ViewInject(R.id.business_comment_tv)private TextView businessCommentTv;
	
	@ViewInject(R.id.business_comment_status)private TextView businessCommentStatus;
	
	@ViewInject(R.id.share_business)private RelativeLayout share_business;//分享商品
	
	@ViewInject(R.id.share_business_tv)private TextView shareBusinessTv;//分享商品
	
	@ViewInject(R.id.share_bussiness_status)private TextView shareBussinessStatus;//分享商品
	
	@ViewInject(R.id.share_donate)private RelativeLayout share_donate;//分享捐赠
	
	@ViewInject(R.id.share_donate_tv)private TextView shareDonateTv;//分享捐赠
	
	@ViewInject(R.id.share_donate_status)private TextView shareDonateStatus;//分享捐赠
	
	@ViewInject(R.id.finish_donate)private RelativeLayout finish_donate;//完成捐赠
	
	@ViewInject(R.id.finish_donate_tv)private TextView finishDonateTv;//完成捐赠
	
	@ViewInject(R.id.finish_donate_status)private TextView finishDonatStatus;//完成捐赠
	
	/**
	 * Each of these paired layouts works the same way: the status reply hides one layout and shows
	 * the other when its flag is not "1"; only the shown layout of each pair gets a click
	 * listener.
	 */
	@ViewInject(R.id.register_layout1)private LinearLayout register_layout1;//注册
	
	@ViewInject(R.id.register_layout2)private LinearLayout register_layout2;//注册
	
	@ViewInject(R.id.login_layout1)private LinearLayout login_layout1;//登录
	
	@ViewInject(R.id.login_layout2)private LinearLayout login_layout2;//登录
	
	@ViewInject(R.id.update_head)private LinearLayout updateHead;//更新头像
	
	@ViewInject(R.id.update_head_)private LinearLayout update_head_;//更新头像
	
	@ViewInject(R.id.update_nickName)private LinearLayout updateNickName;//更新昵称
	
	@ViewInject(R.id.update_nickName_)private LinearLayout updateNickName_;//更新昵称
	
	@ViewInject(R.id.extend_person_info)private LinearLayout extendPersonInfo;//完善个人信息
	
	@ViewInject(R.id.extend_person_info_)private LinearLayout extendPersonInfo_;//完善个人信息
	
	@ViewInject(R.id.update_interest)private LinearLayout updateInterest;//更新兴趣
	
	@ViewInject(R.id.update_interest_)private LinearLayout updateInterest_;//更新兴趣
	
	@ViewInject(R.id.bind_tel)private LinearLayout bindTel;//绑定手机
	
	@ViewInject(R.id.bind_tel_)private LinearLayout bindTel_;//绑定手机
	
	/**
	 * Shared by getScore and getStatus, and cleared at the start of each so keys from the previous
	 * request do not carry over; each URL is built from it right away.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * Holds the default instance until the first status reply, and is replaced on every status
	 * reply.
	 */
	private LvCenterStatus lvstatus = new LvCenterStatus();
	
	/**
	 * Never null after onCreate; the value "lv" makes back navigation reopen LvCenterActivity.
	 */
	private String from = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.lv_task_center);
		
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		
		title.setText(getResources().getString(R.string.lv_task_center_title));
		
		Intent intent = getIntent();
		// getStringExtra returns null when the caller set no "from" extra, so it is normalized to
		// an empty string below.
		from = intent.getStringExtra("from");
		
		if(from==null){
			from = "";
		}
		
		// Every tile, plus the shown layout of each pair, uses this activity as its listener;
		// onClick dispatches by view id.
		backImg.setOnClickListener(this);
		love_business.setOnClickListener(this);
		share_app.setOnClickListener(this);
		sign_everyday.setOnClickListener(this);
		business_comment.setOnClickListener(this);
		share_business.setOnClickListener(this);
		share_donate.setOnClickListener(this);
		finish_donate.setOnClickListener(this);
		updateHead.setOnClickListener(this);
		updateNickName.setOnClickListener(this);
		extendPersonInfo.setOnClickListener(this);
		updateInterest.setOnClickListener(this);
		register_layout2.setOnClickListener(this);
		login_layout2.setOnClickListener(this);
		bindTel.setOnClickListener(this);
		
		// The status request goes out with tag 2, so its reply restyles the whole screen.
		getStatus("http://api.example/");
	}
	
	/**
	 * 获取积分
	 */
	private void getScore(String api,String type,String desc){
		// Builds the query for ac=addscore from uid, type, desc and an md5 signature; the map is
		// cleared first because getStatus uses other keys.
		map.clear();
		map.put("ac", "addscore");
		
		String uid = getUserId_2();
		map.put("uid",uid);
		map.put("type",type);
		map.put("desc",desc);
		
		// The signature covers uid, then type, then the key, but not desc; for sign-in the input
		// is the uid followed by "4" and then Contant.MD5KEY, hashed with Tools.MD5.
		String md5 = uid+type+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5",md5);
		
		// Tag 1 routes the reply to the sign-in branch of the response handler.
		getParams(Tools.getUrl(api+"Personal/MyApply.ashx", map), this, 1);
		// Prints the full request URL, including uid and signature, to standard output.
		System.out.println("获取积分的链接为=="+Tools.getUrl(api+"Personal/MyApply.ashx", map));
	}
	
	/**
	 * 获取状态
	 */
	private void getStatus(String api){
		// Builds the ac=taskstatus query; its signature covers only the uid followed by the key,
		// because there is no type.
		map.clear();
		map.put("ac", "taskstatus");
		
		String uid = getUserId_2();
		map.put("uid",uid);
		
		String md5 = uid+Contant.MD5KEY;
		md5 = Tools.MD5(md5);
		map.put("md5",md5);
		
		// Tag 2 routes the reply to the branch that applies every task flag.
		getParams(Tools.getUrl(api+"Personal/MyApply.ashx", map), this, 2);
		System.out.println("获取积分状态的链接为=="+Tools.getUrl(api+"Personal/MyApply.ashx", map));
	}
	
	/**
	 * Sends a POST with a null JSON body, so every parameter travels in the URL query; tag is
	 * final so the anonymous listener can read it, and tags other than 1 and 2 get no handling
	 * beyond closing the dialog.
	 */
	private void getParams(String url,Context context,final int tag){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@SuppressLint("ShowToast")
					@Override
					public void onResponse(JSONObject response) {
						// The dialog is closed before the content is checked, so it closes on
						// every reply, even an empty one.
						dismissDilaog();
						
						if(response != null)
						{
							if(tag==1){
								try {
									JSONObject jsonA = new JSONObject(response.toString());
									
									// Success is a string compare against "true"; any other value
									// leaves the sign-in tile unchanged.
									if(jsonA.optString("success").equals("true")){
										
										sign_everyday.setBackgroundResource(R.drawable.sign_icon);
										
										signTv.setTextColor(getResources().getColor(R.color.orange));
										
										signEverydayTv.setTextColor(getResources().getColor(R.color.white));
										
										signEverydayTv.setText(getResources().getString(R.string.lv_task_center7));
										
									}
									// The server message is shown whether or not the sign-in
									// succeeded.
									Toast.makeText(getApplicationContext(), jsonA.optString("message") , 200).show();
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else if(tag==2){
								
								// Each flag below counts as done only when it equals the string
								// "1"; any other value leaves that part of the screen as the
								// layout first drew it.
								lvstatus = JsonUtils.praseJsonGetStatus(response.toString());
								
								// For the tile tasks, a done flag switches the background to its
								// finished drawable, turns the first text white with the done
								// caption, and turns the status text orange; nothing is ever
								// reset, so a later reply can only add finished tiles.
								if(lvstatus.getShop().equals("1")){
									
									love_business.setBackgroundResource(R.drawable.love_goods);
									
									loveGoodsStatus.setTextColor(getResources().getColor(R.color.orange));
									
									loveGoodsTv.setTextColor(getResources().getColor(R.color.white));
									
									loveGoodsTv.setText(getResources().getString(R.string.lv_task_center7));
									
								}
								
								if(lvstatus.getDonate().equals("1")){
									
									finish_donate.setBackgroundResource(R.drawable.finish_donate);
									
									finishDonatStatus.setTextColor(getResources().getColor(R.color.orange));
									
									finishDonateTv.setTextColor(getResources().getColor(R.color.white));
									
									finishDonateTv.setText(getResources().getString(R.string.lv_task_center7));
									
								}
								
								if(lvstatus.getShareDonate().equals("1")){
									
									share_donate.setBackgroundResource(R.drawable.share_donate_finish);
									
									shareDonateTv.setTextColor(getResources().getColor(R.color.white));
									
									shareDonateTv.setText(getResources().getString(R.string.lv_task_center7));
									
									shareDonateStatus.setTextColor(getResources().getColor(R.color.orange));
									
								}
								
								if(lvstatus.getSignin().equals("1")){
									
									sign_everyday.setBackgroundResource(R.drawable.sign_icon);
									
									signTv.setTextColor(getResources().getColor(R.color.orange));
									
									signEverydayTv.setTextColor(getResources().getColor(R.color.white));
									
									signEverydayTv.setText(getResources().getString(R.string.lv_task_center7));
									
								}
								
								if(lvstatus.getReview().equals("1")){
									
									business_comment.setBackgroundResource(R.drawable.commit_finish);
									
									businessCommentTv.setTextColor(getResources().getColor(R.color.white));
									
									businessCommentTv.setText(getResources().getString(R.string.lv_task_center7));
									
									businessCommentStatus.setTextColor(getResources().getColor(R.color.orange));
									
								}
								
								if(lvstatus.getShareGoods().equals("1")){
									
									share_business.setBackgroundResource(R.drawable.share_goods_finish);
									
									shareBusinessTv.setTextColor(getResources().getColor(R.color.white));
									
									shareBusinessTv.setText(getResources().getString(R.string.lv_task_center7));
									
									shareBussinessStatus.setTextColor(getResources().getColor(R.color.orange));
									
								}
								
								if(lvstatus.getShareDownload().equals("1")){
									
									share_app.setBackgroundResource(R.drawable.share_download);
									
									shareAppTv.setTextColor(getResources().getColor(R.color.white));
									
									shareAppStatus.setTextColor(getResources().getColor(R.color.orange));
									
									shareAppTv.setText(getResources().getString(R.string.lv_task_center7));
									
								}
								
								// The paired tasks use the reverse check: when a flag is not "1",
								// the first layout is hidden and the second is shown. For example,
								// a register value of "0" hides register_layout1 and shows
								// register_layout2, while "1" keeps the layout defaults.
								if(!lvstatus.getRegister().equals("1")){
									register_layout1.setVisibility(View.GONE);
									register_layout2.setVisibility(View.VISIBLE);
								}
								
								if(!lvstatus.getLogin().equals("1")){
									login_layout1.setVisibility(View.GONE);
									login_layout2.setVisibility(View.VISIBLE);
								}
								
								// For these pairs the underscore-named layout is the one hidden,
								// and the plain-named one, which has the click listener, is shown.
								if(!lvstatus.getModifyLogo().equals("1")){
									update_head_.setVisibility(View.GONE);
									updateHead.setVisibility(View.VISIBLE);
								}
								
								if(!lvstatus.getModifyNickName().equals("1")){
									updateNickName_.setVisibility(View.GONE);
									updateNickName.setVisibility(View.VISIBLE);
								}
								
								if(!lvstatus.getExtraInfo().equals("1")){
									extendPersonInfo_.setVisibility(View.GONE);
									extendPersonInfo.setVisibility(View.VISIBLE);
								}
								
								if(!lvstatus.getPerfectLoves().equals("1")){
									updateInterest_.setVisibility(View.GONE);
									updateInterest.setVisibility(View.VISIBLE);
								}
								
								if(!lvstatus.getBindTel().equals("1")){
									bindTel_.setVisibility(View.GONE);
									bindTel.setVisibility(View.VISIBLE);
								}
								
							}
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request also closes the dialog, then shows a generic error
						// toast; no status is applied and the screen keeps its layout defaults.
						error.printStackTrace();
						dismissDilaog();
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
					}
				});
		// retryPolicy and requestQueue are inherited; the request runs only once it is added to
		// the queue.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		// Created on every click, but it is used only by the branches that pass a "from" extra.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_img:
			// Same rule as onKeyDown: when opened with from "lv", closing this screen reopens
			// LvCenterActivity; otherwise it just finishes.
			if(!TextUtils.isEmpty(from)&&from.equals("lv")){
				finish();
				jumpAC(LvCenterActivity.class);
			}else{
				finish();
			}
			break;
		// All five profile tasks open the same edit screen, tagged "lv" so that screen knows where
		// it came from.
		case R.id.update_head:
		case R.id.update_nickName:
		case R.id.extend_person_info:
		case R.id.update_interest:
		case R.id.bind_tel:
			intent.putExtra("from", "lv");
			jumpACWithExtra(intent, EditPersonalInfoActivity.class);
			break;
		// The three shop tasks open the same detail screen, tagged "shop".
		case R.id.love_business:
		case R.id.business_comment:
		case R.id.share_business:
			intent.putExtra("from", "shop");
			jumpACWithExtra(intent, GybMainDetailActivity.class);
			break;
		// Both donation tasks open the donate screen, tagged "lv_center".
		case R.id.finish_donate:
		case R.id.share_donate:
			intent.putExtra("from", "lv_center");
			jumpACWithExtra(intent, GybDonateActivity.class);
			break;
		// Sign-in does not navigate; it posts an add-score request of type "4", and the tile
		// changes only after a reply with success "true".
		case R.id.sign_everyday:
			getScore("http://api.example/", "4", "签到");
			break;
		// Opens the invite screen with no extras.
		case R.id.share_app:
			jumpAC(InviteFriendsActivity.class);
			break;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here with the same "from" rule as the back image, and the key event is
		// still passed to the default handling afterward.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!TextUtils.isEmpty(from)&&from.equals("lv")){
				finish();
				jumpAC(LvCenterActivity.class);
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
