/*
 * Shows five fixed feature icons (about, scan, clear cache, feedback, update) and routes their
 * taps, plus the update dialog's buttons, through one onClick. The two icons in the second row are
 * placed in code so that their centres sit at one third and two thirds of the screen width. The
 * update check reads a base address from the "url_flag" preferences, adds MD5-signed parameters
 * and posts through Volley. On a first failure it switches the stored base between Contant.URL and
 * Contant.URL_ and retries once, using flag_integer as the counter. A successful reply is compared
 * with the installed versionCode and may open a dialog whose confirm button starts the download
 * service.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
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
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.service.UpgradeSoftwareService;
import com.ixdabex.charity.util.MehodUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity_02 extends BaseActivity {
	// 第一排三个
	private ImageView more_aboutus, more_sao, more_clean;
	// 第二排两个
	private ImageView more_feedback, more_update;
	//版本更新
	private String mVersion = "", mLoadUrl = "", mContent = "";

	private ProgressDialog dialog = null;
	private Map<String, String> map = new HashMap<String, String>();
	private MyDialog myDialog = new MyDialog();
	private Dialog verDialog;
	/**
	 * Holds "url_pre", the base address put in front of update requests; the editor rewrites it
	 * when a request fails.
	 */
	private SharedPreferences urlPreferences;
	private SharedPreferences.Editor urlEditor;
	/**
	 * Zero means no fallback has been tried for the current check; one means the base has already
	 * been switched once.
	 */
	private int flag_integer=0;
	private RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more02);

		AppManager.getAppManager().addActivity(this);
		urlPreferences=getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor=urlPreferences.edit();
		findViewById();

	}

	@Override
	protected void findViewById() {

		super.findViewById();
		((TextView) findViewById(R.id.top_title)).setText("更多功能");
		ImageView back = (ImageView) this.findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		// 第一排三个
		more_aboutus = (ImageView) findViewById(R.id.more_aboutus);// 关于我们
		more_aboutus.setOnClickListener(this);
		more_sao = (ImageView) findViewById(R.id.more_sao);// 扫一扫
		more_sao.setOnClickListener(this);
		more_clean = (ImageView) findViewById(R.id.more_clean);// 清除缓存
		more_clean.setOnClickListener(this);
		// 第二排两个
		more_feedback = (ImageView) findViewById(R.id.more_feedback);// 反馈
		more_feedback.setOnClickListener(this);
		more_update = (ImageView) findViewById(R.id.more_update);// 更新
		more_update.setOnClickListener(this);

		// 通过三分法处理第二排的两个ImageView
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int mScreenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				dip2px(this, 100), dip2px(this, 100));
		// Each icon is 100dp wide, so taking 50dp off the margin centres it: width 1080px at
		// density 3 gives margins 360-150=210px and 720-150=570px.
		params.setMargins(mScreenWidth / 3 - dip2px(this, 50), 0, 0, 0);
		more_feedback.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
				dip2px(this, 100), dip2px(this, 100));
		params2.setMargins(mScreenWidth * 2 / 3 - dip2px(this, 50), 0, 0, 0);
		more_update.setLayoutParams(params2);
	}

	/**
	 * Rounds to the nearest pixel: 100dp at density 1.5 gives 150.5, truncated to 150.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Also receives the version dialog's close and confirm buttons, wired in
		// showUpgradeDialog.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.more_aboutus:
			Intent aboutintent=new Intent(MoreActivity_02.this, MoreAboutActivity.class);
			enterActivity(aboutintent);
			break;
		case R.id.more_sao:
			Intent saomiaoc=new Intent(MoreActivity_02.this, MoreScan2CodeActivity.class);
			saomiaoc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(saomiaoc);
			break;
		case R.id.more_clean: 
			File dir = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath() + "/charity/");
			MehodUtils.deleteFilesByDirectory(dir);
			Toast.makeText(MoreActivity_02.this, R.string.clear_memory_tip, Toast.LENGTH_SHORT).show();
			break;
		case R.id.more_feedback:
			Intent feedintent=new Intent(MoreActivity_02.this, MoreFeedbackActivity.class);
			enterActivity(feedintent);
			break;
		case R.id.more_update:
			// Uses the stored base, or the default until a failure has written one.
			getVersionInfo(urlPreferences.getString("url_pre", ""));
			break;

		case R.id.version_end:
			if (verDialog != null && verDialog.isShowing()) {
				verDialog.dismiss();
			}
			break;
		case R.id.version_ok:
			if (verDialog != null && verDialog.isShowing()) {
				verDialog.dismiss();
			}
			
			startDownService(mLoadUrl);
			break;
		default:
			break;
		}
	}
	/**
	 * map is a field, so each put replaces the earlier value; tag 1 selects update-reply handling.
	 */
	private void getVersionInfo(String url_pre) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}		
		show(dialog,MoreActivity_02.this, getResources().getString(R.string.get_data_ing));
		
		map.put("charityid", Contant.organizationId);
		map.put("type", "0");
		String mString = Contant.organizationId + Contant.MD5KEY;
		mString = Tool.MD5(mString);
		map.put("md5", mString);
		
		postParameter(Tool.getUrl(url_pre+Contant.VERSION_, map), this, 1);
	}
	private void postParameter(String url, Context context, final int tag) {
		if (!Tool.getNetworkState(context)) {

			Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog,MoreActivity_02.this);
		} else {
			getParams(url, context, tag);	
		}

	}
	private void getParams(String url, Context context, final int tag) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// No JSON body is sent; callbacks run on the main thread.
		JsonObjectRequest memberJsonRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject dataObject) {
						// Resetting on success gives the next check its own single fallback.
						flag_integer = 0;
						cancle(dialog,MoreActivity_02.this);
						if (tag == 1) {		
							praseJsonUpdate(dataObject.toString());
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//服务器地址失效自动变更,如果变更一次后有网络依然没用，判定无网络
						if(flag_integer==0){
							flag_integer++;
							
							if(urlPreferences.getString("url_pre", "").equals(Contant.URL)){
								
								urlEditor.putString("url_pre", Contant.URL_);
							}else{
								urlEditor.putString("url_pre", Contant.URL);
							}
							// commit writes synchronously, so the retry on the next line reads the
							// new base.
							urlEditor.commit();
							getVersionInfo(urlPreferences.getString("url_pre", ""));
						}else{							
							flag_integer = 0;
							cancle(dialog,MoreActivity_02.this);
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
						}
					}
				});
		mQueue.add(memberJsonRequest);
		
	}
	private void praseJsonUpdate(String jsonstring){
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(jsonstring);
			// getString coerces a boolean, so true and "true" both pass; "data" is parsed a second
			// time from its string form.
			if (jsonA.getString("success").equals("true")) {
				JSONObject jsonB = new JSONObject(jsonA.getString("data"));
				mVersion = jsonB.getString("version");
				mLoadUrl = jsonB.getString("url");
				mContent = jsonB.getString("content");
				
				ifHasUpgrade();
				
			}else{
				Toast.makeText(MoreActivity_02.this, jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * For example, server "12" with installed versionCode 11 opens the upgrade dialog; 11 or lower
	 * shows the already-latest toast.
	 */
	private void ifHasUpgrade(){
		int currentVersion;
		try {
			PackageInfo info = getPackageManager().getPackageInfo(Contant.PACKAGE_NAME, 0);

			
			int versio = Integer.valueOf(mVersion);
			currentVersion = info.versionCode;
			if (versio > currentVersion) {
				showUpgradeDialog();
			}else{
				Toast.makeText(MoreActivity_02.this
						, "您已经是最新版本"
						, Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * A new dialog is built for each check, with its buttons sent to this activity's onClick.
	 */
	private void showUpgradeDialog(){
		verDialog = myDialog.getVersionDialog(this);	
		verDialog.show();
		ImageView version_end = (ImageView)verDialog.findViewById(R.id.version_end);
		TextView version_tv = (TextView)verDialog.findViewById(R.id.version_tv);
		TextView version_update_tv = (TextView)verDialog.findViewById(R.id.version_update_tv);
		String updateInfo = "若无法正常更新，请更改手机设置：设置-通知管理-开启公益宝在通知栏中的显示。";
		version_update_tv.setText(updateInfo);
		Button version_ok = (Button) verDialog.findViewById(R.id.version_ok);
		version_tv.setText(mContent);
		version_end.setOnClickListener(this);
		version_ok.setOnClickListener(this);
	}
	/**
	 * The service receives the URL and app name as extras and handles the download.
	 */
	private void startDownService(String loadUrl) {
		Intent intent = new Intent(this, UpgradeSoftwareService.class);
		intent.putExtra(Contant.UPGRADE_URL, loadUrl);
		intent.putExtra(Contant.NOTIFICATION_NAME, getResources().getString(R.string.app_name));
		startService(intent);
	}
	
	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops Volley's dispatchers so no queued request, including a pending retry, is sent
		// after the activity is finished.
		if (mQueue != null) {
			mQueue.stop();
		}
		AppManager.getAppManager().finishActivity(this);
	}
}
