/*
 * Shows the profile of one user chosen from a shake result list: love number, points, service
 * time, name, declaration, area, avatar, up to three snapshot photos and a distance passed in by
 * the caller. onCreate binds the views, then getData signs a request with the intent's "userid"
 * and the organization id and hands it to postParameter. postParameter picks a direct HTTP call or
 * a Volley queue by SDK version. Both paths feed the reply to praseJson, which passes a successful
 * result to setData, and then call cancle on the progress dialog. The shared map must be filled
 * before postParameter runs, because the legacy path also posts it as the body.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.LovePersonDetailBean;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreShakeListPersonDetailActivity extends BaseActivity {
	public static String TAG = "MoreShakeListPersonDetailActivity";
	private TextView mloveNum, mlove_integral, mservice_time, musername, mmsg, mdistance, maddress;
	private ImageView mpersonImageview,img1,img2,img3;
	private ProgressDialog mDialog = null;// 显示加载圈
	private int mobileSDKVersion;
	private RequestQueue mQueue;
	/**
	 * Request parameters filled by getData; they are used to build the URL and are also posted as
	 * form data by get2_0.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	/**
	 * Pixel widths of img1 and mpersonImageview, written by the layout listeners below; they stay
	 * 0 until the first layout pass reports a size.
	 */
	private int width = 0;
	private int width1 = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shake_person_detail);
		AppManager.getAppManager().addActivity(this);
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		findViewById();
		getData();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView top_title = (TextView) this.findViewById(R.id.top_title);
		top_title.setText(getResources().getString(R.string.mymore_detail));
		ImageView top_back = (ImageView) this.findViewById(R.id.top_back);
		top_back.setVisibility(View.VISIBLE);
		top_back.setOnClickListener(this);
		ImageView topright = (ImageView) this.findViewById(R.id.top_right);
		topright.setVisibility(View.INVISIBLE);
		topright.setImageResource(R.drawable.alter);

		mloveNum = (TextView) this.findViewById(R.id.mycharity_lovenum_textview);
		mlove_integral = (TextView) this.findViewById(R.id.mycharity_loveintegral_textview);
		mservice_time = (TextView) this.findViewById(R.id.mycharity_servertime_textview);
		musername = (TextView) this.findViewById(R.id.username);
		mmsg = (TextView) this.findViewById(R.id.mycharity_msg_textview);
		mdistance = (TextView) this.findViewById(R.id.distance);
		maddress = (TextView) this.findViewById(R.id.address);
		mpersonImageview = (ImageView) this.findViewById(R.id.person_imageview);
		img1 = (ImageView) this.findViewById(R.id.img1);
		img2 = (ImageView) this.findViewById(R.id.img2);
		img3 = (ImageView) this.findViewById(R.id.img3);
		// The listener removes itself on its first callback, so width records only the first
		// completed layout; the zero check stops a repeat call from adding another listener once
		// the width is known.
		if (width == 0) {// 避免重复对于此种监听最好进行一下判断
			ViewTreeObserver vto2 = img1.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// 解除监听
					img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					width = img1.getWidth();
				}
			});

		}
		// Same one-shot width capture as above, for the avatar view, stored in width1.
		if (width1 == 0) {// 避免重复对于此种监听最好进行一下判断
			ViewTreeObserver vto2 = mpersonImageview.getViewTreeObserver();
			vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					// 解除监听
					mpersonImageview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					width1 = mpersonImageview.getWidth();
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only the back button is handled here; every other id gets just the base class handling
		// called above.
		switch (v.getId()) {
		case R.id.top_back:
			this.exitActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// The dialog is created once and reused if data is loaded again.
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
		}
		show(mDialog, this, getResources().getString(R.string.get_data_ing));
		map.put("ac", "yyyuserinfo");
		map.put("userid", getIntent().getStringExtra("userid"));
		map.put("charityid", Contant.organizationId);
		// The signature is the MD5 of userid, organization id and key concatenated in that order
		// with no separators, so changing the order or adding a separator changes the hash.
		String md5str = getIntent().getStringExtra("userid") + Contant.organizationId + Contant.MD5KEY;
		md5str = Tool.MD5(md5str);
		map.put("md5", md5str);
		postParameter(Tool.getUrl(Contant.MY_MORE_SHAKE, map), this);
	}

	/**
	 * 解析json
	 * 
	 * @param json
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			// "success" is compared as the string "true"; if the key is absent, getString throws a
			// JSONException, which the catch below only prints, so nothing is shown to the user.
			if (jsonA.getString("success").equals("true")) {
				// JsonUtils reparses the full reply text into the bean rather than reusing jsonA.
				LovePersonDetailBean bean = JsonUtils.getPersonDetailInfo(json);
				setData(bean);
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void postParameter(String url, final Context context) {
		// With no network, the user gets a toast, the dialog is closed and no request is sent.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(mDialog, this);
		} else {
			// SDK versions 1 through 10 take the direct HTTP path; for example, version 10 goes to
			// get2_0 and version 11 goes to Volley, as does any value below 1.
			if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
				get2_0(url);
			} else {
				get4_0(url, context);
			}
		}
	}

	/**
	 * 用于 SDK 版本 1~10
	 * 
	 * @param url
	 */
	private void get2_0(String url) {
		URL urlapi;
		try {
			urlapi = new URL(url);
			// Posts map as UTF-8 form data and parses the reply within this same call; the dialog
			// is closed only after praseJson returns.
			String result = HttpUtils.get().submitPostData(urlapi, map, "utf-8");
			praseJson(result.toString());
			cancle(mDialog, this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于 SDK 版本 > 10
	 * 
	 * @param url
	 * @param context
	 */
	private void get4_0(String url, final Context context) {
		// The request queue is created once and stopped in onDestroy.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// The JSON body is null, so this request carries its parameters only in the URL that
		// Tool.getUrl built from map.
		JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.i("LOG", "result : " + response.toString());
						// The response is turned back into text so both request paths share
						// praseJson.
						praseJson(response.toString());
						cancle(mDialog, MoreShakeListPersonDetailActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure, only a generic fault toast is shown and the dialog is
						// closed, so the detail fields keep their layout defaults.
						MyLog.i("Error: ", "error---->"
								+ error.getMessage());
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();
						cancle(mDialog, MoreShakeListPersonDetailActivity.this);
					}
				});
		mQueue.add(mJsonObjectRequest);
	}

	/**
	 * 设置数据
	 * 
	 * @param bean
	 */
	public void setData(final LovePersonDetailBean bean) {
		mloveNum.setText(bean.getLoveNo());
		mlove_integral.setText(bean.getLovejifen());
		mservice_time.setText(bean.getUserTimeCount());
		musername.setText(bean.getUserName());
		mmsg.setText(bean.getPersonalDeclaration());
		String juli_String = "";
		// The pattern forces exactly one decimal digit: 12 is shown as "12.0".
		DecimalFormat df = new DecimalFormat("#####0.0");
		// The caller's "juli" extra is treated as meters; 850 gives "850.0米", while 2345 takes the
		// next branch, becomes 2.345 and shows as "2.3公里" (1000 shows as "1.0公里").
		if (Double.parseDouble(getIntent().getStringExtra("juli")) < 1000) {
			juli_String = df.format(Double.parseDouble(getIntent().getStringExtra("juli"))) + "米";
		} else if (Double.parseDouble(getIntent().getStringExtra("juli")) >= 1000) {
			juli_String = df.format((Double.parseDouble(getIntent().getStringExtra("juli"))) * 0.001) + "公里";
		}
		mdistance.setText(juli_String);
		maddress.setText(bean.getUserArea());
		if (!TextUtils.isEmpty(bean.getUserLogo())) {
			imageLoader.displayImage(bean.getUserLogo(), mpersonImageview, options, animateFirstListener);
		}
		// 最多显示前三张随手拍图片
		if(bean.getSuishoupaiList().size()==1){
			imageLoader.displayImage(bean.getSuishoupaiList().get(0), img1, options, animateFirstListener);
		}else if(bean.getSuishoupaiList().size()==2){
			imageLoader.displayImage(bean.getSuishoupaiList().get(0), img1, options, animateFirstListener);
			imageLoader.displayImage(bean.getSuishoupaiList().get(1), img2, options, animateFirstListener);
		}else if(bean.getSuishoupaiList().size()==3||bean.getSuishoupaiList().size()>3){
			imageLoader.displayImage(bean.getSuishoupaiList().get(0), img1, options, animateFirstListener);
			imageLoader.displayImage(bean.getSuishoupaiList().get(1), img2, options, animateFirstListener);
			imageLoader.displayImage(bean.getSuishoupaiList().get(2), img3, options, animateFirstListener);
		}
		// Each of the three listeners copies the whole list into an array and opens
		// PhotoDetailsActivity at its own start index (0, 1 or 2), with tag "1" and an empty
		// intro; they are attached whatever the list size.
		img1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] str=new String[bean.getSuishoupaiList().size()];
				for(int i=0;i<bean.getSuishoupaiList().size();i++){
					str[i]=bean.getSuishoupaiList().get(i);
				}
				Intent it = new Intent();
				it.setClass(getApplicationContext(),
						PhotoDetailsActivity.class);
				it.putExtra("list", str);
				it.putExtra("index", 0);
				it.putExtra("tag", "1");
				it.putExtra("intro", "");
				enterActivity(it);
			}
		});
		img2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] str=new String[bean.getSuishoupaiList().size()];
				for(int i=0;i<bean.getSuishoupaiList().size();i++){
					str[i]=bean.getSuishoupaiList().get(i);
				}
				Intent it = new Intent();
				it.setClass(getApplicationContext(),
						PhotoDetailsActivity.class);
				it.putExtra("list", str);
				it.putExtra("index", 1);
				it.putExtra("tag", "1");
				it.putExtra("intro", "");
				enterActivity(it);
			}
		});
		img3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String[] str=new String[bean.getSuishoupaiList().size()];
				for(int i=0;i<bean.getSuishoupaiList().size();i++){
					str[i]=bean.getSuishoupaiList().get(i);
				}
				Intent it = new Intent();
				it.setClass(getApplicationContext(),
						PhotoDetailsActivity.class);
				it.putExtra("list", str);
				it.putExtra("index", 2);
				it.putExtra("tag", "1");
				it.putExtra("intro", "");
				enterActivity(it);
			}
		});
	}

	/**
	 * Scales bm to exactly newWidth by newHeight with independent factors, so the aspect ratio can
	 * change; for example, 200x100 to 100x100 uses factors 0.5 and 1.0. The result is null if
	 * createBitmap throws any Exception or runs out of memory.
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = null;
		try {
			// Filtering (the last argument) smooths the scaled pixels; the source is taken from
			// its full area starting at the top-left corner.
			newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return newbm;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the resume event to the MobclickAgent and JPushInterface SDKs; onPause mirrors
		// this with the matching pause calls.
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager's tracking before the Volley queue is shut down and
		// cleared, so a later get4_0 call would build a fresh queue.
		AppManager.getAppManager().finishActivity(this);
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
	}
}
