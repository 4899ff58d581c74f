/*
 * Shows a six-cell grid of feature icons and routes each tap by position to help (only with a
 * stored userId, otherwise a login prompt), QR scanning, wiping cached files, feedback, about, or
 * an update check. The update check adds a signed parameter set to a map and sends the request by
 * one of two paths, chosen by SDK level. The JSON reply is parsed into version, download URL and
 * notes, and the version is compared with the installed versionCode. A newer version opens a
 * dialog whose buttons come back through onClick, and confirming starts a download service with
 * the stored URL.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.MehodUtils;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多设置
 * */
public class MoreActivity extends BaseActivity {	
	// 帮助、扫二维码、清除缓存、意见反馈、关于我们、版本更新
	private int[] mdrawables = new int[] {R.drawable.more_myhelp,R.drawable.more_sao,  R.drawable.more_clean, R.drawable.more_feedback, R.drawable.more_aboutus, R.drawable.more_update};
	
	/**
	 * Filled by praseJsonUpdate from the server reply; mVersion must parse as a decimal integer in
	 * ifHasUpgrade, and mLoadUrl is what the confirm button hands to the download service.
	 */
	private String mVersion = "",mLoadUrl = "",mContent = "";
	
	
	private ProgressDialog dialog = null;
	/**
	 * Kept across checks, so each put overwrites the earlier value for the same key; the older-SDK
	 * path also posts this map as its body.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private MyDialog myDialog = new MyDialog();
	/**
	 * Assigned only in showUpgradeDialog, so onClick checks it for null before dismissing.
	 */
	private Dialog verDialog;
	/**
	 * Created lazily on the first Volley request and stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	/**
	 * Read once in onCreate; postParameter uses it to choose between the blocking HttpUtils path
	 * and Volley.
	 */
	private int mobileSDKVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		AppManager.getAppManager().addActivity(this);
		
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		
		findViewById();

	}
	@Override
	protected void findViewById() {

		super.findViewById();
		((TextView) findViewById(R.id.top_title)).setText("更多功能");
		ImageView back = (ImageView) this.findViewById(R.id.top_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		GridView gridView = (GridView) findViewById(R.id.mymore_gridview);
		MyMoreAdapter madapter = new MyMoreAdapter(this);

		gridView.setAdapter(madapter);
		// A fully transparent selector, so tapped cells show no highlight.
		gridView.setSelector(new ColorDrawable(0x00000000));
		gridView.setOnItemClickListener(gridviewOnItemClickListener);
	}

	private AdapterView.OnItemClickListener gridviewOnItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("unused")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow the order of mdrawables: 0 help, 1 scan, 2 clear cache, 3 feedback,
			// 4 about, 5 update; reordering the array without this switch changes what each icon
			// does.
			switch (position) {
			case 0:
				if(!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))){
					Intent myhelpintent = new Intent(MoreActivity.this,MoreHelpActivity.class);
					enterActivity(myhelpintent);
				}else{
					Tool.loginDialog(MoreActivity.this);
				}
								
				break;
			case 1:
				Intent saomiaoc = new Intent(MoreActivity.this,MoreScan2CodeActivity.class);
				// CLEAR_TOP reuses an existing scan activity in the task and finishes those above
				// it, instead of stacking another copy.
				saomiaoc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				enterActivity(saomiaoc);
				
				break;
			case 2:
				File dir = new File(
						Environment.getExternalStorageDirectory()
								.getAbsolutePath() + "/charity/");
				MehodUtils.deleteFilesByDirectory(dir);
				// The toast is shown whatever the deletion did.
				Toast.makeText(MoreActivity.this, R.string.clear_memory_tip, Toast.LENGTH_SHORT).show();
				
				break;
			case 3:
				Intent feedintent = new Intent(MoreActivity.this, MoreFeedbackActivity.class);
				enterActivity(feedintent);
				break;
			case 4:
				Intent aboutintent = new Intent(MoreActivity.this, MoreAboutActivity.class);
				enterActivity(aboutintent);
				break;
			case 5:
				getVersionInfo();
				break;
			}
		}

	};

	/**
	 * Count and items come straight from mdrawables, so the grid grows or shrinks with the array;
	 * the constructor's context is not kept, and views inflate from the outer activity.
	 */
	private class MyMoreAdapter extends BaseAdapter{

		@SuppressWarnings("unused")
		public MyMoreAdapter(Context context) {
		}

		@Override
		public int getCount() {
			return mdrawables.length;
		}

		@Override
		public Object getItem(int position) {
			return mdrawables[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(MoreActivity.this);
			ViewHolder holder = null;
			// A new cell is inflated only when GridView offers no view to reuse; the holder cached
			// in the tag saves repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.more_grid_item, parent, false);

				holder.drawableId = (ImageView) convertView.findViewById(R.id.itemImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on every bind because a recycled view still carries the icon of its previous
			// position.
			holder.drawableId.setBackgroundResource(mdrawables[position]);

			return convertView;
		}
	}

	public class ViewHolder {
		ImageView drawableId; // 图片

		TextView name;// 名称
	}

	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Also receives the version dialog's close and confirm buttons, which showUpgradeDialog wires
	 * to this activity.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.version_end:
			if(verDialog!=null && verDialog.isShowing()){
				verDialog.dismiss();
			}				
			break;
		case R.id.version_ok:
			if(verDialog!=null && verDialog.isShowing()){
				verDialog.dismiss();
			}		
			// mLoadUrl holds the URL from the last successful parse.
			startDownService(mLoadUrl);
			break;
		default:
			break;
		}
	}
	/**
	 * The md5 field is the MD5 of organizationId followed by MD5KEY; tag 1 marks the reply as an
	 * update check, the only tag the response code handles.
	 */
	private void getVersionInfo() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}		
		show(dialog,MoreActivity.this, getResources().getString(R.string.get_data_ing));
		
		map.put("charityid", Contant.organizationId);
		map.put("type", "0");
		String mString = Contant.organizationId + Contant.MD5KEY;
		mString = Tool.MD5(mString);
		map.put("md5", mString);
		
		postParameter(Tool.getUrl(Contant.UPDATE_VERSION, map), this, 1);
	}
	private void postParameter(String url, Context context, final int tag) {
		// With no network no callback will ever close the progress dialog, so it is closed here.
		if (!Tool.getNetworkState(context)) {

			Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog,MoreActivity.this);
		} else {
			
			
			// Levels 1 to 10 take get2_0; 0 or anything above 10 takes Volley.
			if(mobileSDKVersion<=10 && mobileSDKVersion>=1){
				get2_0(url, tag);
			}else{
				get4_0(url, context, tag);
			}		
		}

	}
	private void get2_0(String url, final int tag) {
		try {
			URL posturl = new URL(url);
			// The reply is returned directly, so this call waits on the thread that handled the
			// tap.
			String reString = HttpUtils.get().submitPostData(posturl, map, "utf-8");
			cancle(dialog,MoreActivity.this);
			if (tag == 1) {
				praseJsonUpdate(reString.toString());
			}			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

	}
	private void get4_0(String url, Context context, final int tag) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context);
		}
		// With a null request object Volley sends no JSON body; its callbacks run on the main
		// thread, and both close the progress dialog.
		JsonObjectRequest memberJsonRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject dataObject) {
						cancle(dialog,MoreActivity.this);
						if (tag == 1) {
							
							
							// Serialised back to a string so both request paths share one parser.
							praseJsonUpdate(dataObject.toString());
						}

					

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
						cancle(dialog,MoreActivity.this);

						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();

					}
				});
		mQueue.add(memberJsonRequest);
		
	}
	private void praseJsonUpdate(String jsonstring){
		JSONObject jsonA;
		try {
			jsonA = new JSONObject(jsonstring);
			// getString coerces a boolean, so both true and "true" pass; "data" is read as a
			// string and parsed again, which accepts a nested object or a JSON-encoded string.
			if (jsonA.getString("success").equals("true")) {
				JSONObject jsonB = new JSONObject(jsonA.getString("data"));
				mVersion = jsonB.getString("version");
				mLoadUrl = jsonB.getString("url");
				mContent = jsonB.getString("content");
				
				ifHasUpgrade();
				
			}else{
				Toast.makeText(MoreActivity.this, jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * For example, server version "12" with installed versionCode 11 opens the dialog, while 11 or
	 * lower shows the already-latest toast.
	 */
	private void ifHasUpgrade(){
		int currentVersion;
		try {
			// The versionCode is read for the package named by Contant.PACKAGE_NAME.
			PackageInfo info = getPackageManager().getPackageInfo(Contant.PACKAGE_NAME, 0);

			
			int versio = Integer.valueOf(mVersion);
			currentVersion = info.versionCode;
			if (versio > currentVersion) {
				showUpgradeDialog();
			}else{
				Toast.makeText(MoreActivity.this
						, "您已经是最新版本"
						, Toast.LENGTH_SHORT).show();
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * A fresh dialog is built on each check; its buttons are handled by this activity's onClick.
	 */
	private void showUpgradeDialog(){
		verDialog = myDialog.getVersionDialog(this);	
		verDialog.show();
		ImageView version_end = (ImageView)verDialog.findViewById(R.id.version_end);
		TextView version_tv = (TextView)verDialog.findViewById(R.id.version_tv);
		TextView version_update_tv = (TextView)verDialog.findViewById(R.id.version_update_tv);
		String updateInfo = "若非正常更新，请更改手机设置：设置-通知管理-开启公益宝在通知栏中的显示。";
		version_update_tv.setText(updateInfo);
		Button version_ok = (Button) verDialog.findViewById(R.id.version_ok);
		version_tv.setText(mContent);
		version_end.setOnClickListener(this);
		version_ok.setOnClickListener(this);
	}
	/**
	 * Passes the download URL and the app name as extras; the service does the download and
	 * notification.
	 */
	private void startDownService(String loadUrl) {
		Intent intent = new Intent(this, UpgradeSoftwareService.class);
		intent.putExtra(Contant.UPGRADE_URL, loadUrl);
		intent.putExtra(Contant.NOTIFICATION_NAME, getResources().getString(R.string.app_name));
		startService(intent);
	}
	
	
	
	
	/**
	 * Stopping the queue halts Volley's dispatcher threads, so queued requests are no longer sent
	 * for this finished activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		if (mQueue != null) {
			mQueue.stop();
		}
	}
}
