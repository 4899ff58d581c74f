/*
 * Base class for the app's fragments: onCreate builds shared helpers (image loader setup and
 * display options, a loading dialog, a Volley request queue, the input method manager) and reads
 * the city, language and login preferences. Subclasses use these helpers to navigate, share and
 * load H5 pages in a WebView. The WebView's chrome client starts file pickers with
 * startActivityForResult and keeps the pending callback in a fragment field, which
 * onActivityResult answers and clears. onStop dismisses the dialog and cancels requests, and
 * onDestroy stops the queue, so the queue is only usable between onCreate and onDestroy.
 */
package com.ixdabex.charity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.SearchDetailActivity;
import com.ixdabex.charity.activity.leftmenu.LoginActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.dialog.CustomProgressDialog;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BaseFragment extends Fragment {
	/**
	 * Static, so every fragment instance shares one loader and one fade-in listener.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Static fields rebuilt in every onCreate, so all fragments use the options built by the most
	 * recently created one.
	 */
	public static DisplayImageOptions options, options_small, options_pro,options_circle,options_head;

	protected CustomProgressDialog customProgressDialog;
	protected RequestQueue requestQueue;
	protected InputMethodManager imm;

	/**
	 * Both default to empty, so loadH5Page leaves the city and language parameters out when the
	 * preference holds nothing.
	 */
	protected String locationCity = "", language = "";
	protected String dversion = Build.VERSION.RELEASE;
	protected UMSocialService mController;
	protected MyPreference myPreference;
	protected SharedPreferences saveLoginPre,saveShopUrl;
	/**
	 * These hold the WebView's pending file-chooser callback: the first for the legacy
	 * openFileChooser path (request code 1), the second for onShowFileChooser (request code 100).
	 */
	protected ValueCallback<Uri> valueCallback;
	protected ValueCallback<Uri[]> mFilePathCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Starts as a logging callback, so onActivityResult with request code 1 has something to
		// call even before a chooser has stored a real one.
		valueCallback = new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				System.out.println("valueCallback");
			}
		};
		mFilePathCallback = new ValueCallback<Uri[]>() {

			@Override
			public void onReceiveValue(Uri[] value) {
				System.out.println("mFilePathCallback");
			}
		};

		imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Three worker threads and LIFO processing, so the images requested last are loaded first.
		// The WeakMemoryCache lets bitmaps be reclaimed under memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getActivity()).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		imageLoader.init(config);

		// The five option sets differ only in their default drawable and, for circle and head, the
		// circular displayer. All use RGB_565 and cache in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.lunbotu)//加载时候的图片
				.showImageForEmptyUri(R.drawable.lunbotu)//url为空的图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.lunbotu)// 加载失败显示的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		options_small = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.urgency_default)// 加载时候的图片
				.showImageForEmptyUri(R.drawable.urgency_default)// url为空的图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.urgency_default)// 加载失败显示的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		options_pro = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pro_default)// 加载时候的图片
				.showImageForEmptyUri(R.drawable.pro_default)// url为空的图片
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.pro_default)// 加载失败显示的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		options_circle = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.urgency_default)
				// 圆形
				.showImageForEmptyUri(R.drawable.urgency_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.urgency_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.NONE).build();

		options_head = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.login_head_img)
				// 圆形
				.showImageForEmptyUri(R.drawable.login_head_img)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.login_head_img).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.imageScaleType(ImageScaleType.NONE).build();

		// Touching outside cancels the dialog. dismissDilaog is the matching close, and onStop
		// calls it.
		customProgressDialog = new CustomProgressDialog(getActivity(),
				getResources().getString(R.string.loading),
				R.anim.frame_meituan);
		customProgressDialog.setCanceledOnTouchOutside(true);

		requestQueue = Volley.newRequestQueue(getActivity());
		myPreference = new MyPreference(getActivity());
		try {
			// The city is URL-encoded once here, so later users such as loadH5Page receive the
			// encoded form. For example, a city containing a space becomes "+".
			locationCity = myPreference.getSaveCity().getString("location", "");
			locationCity = URLEncoder.encode(locationCity,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		language = myPreference.getSaveLocale().getString("language", "");
		saveLoginPre=myPreference.getSaveLoginPre();
		saveShopUrl=myPreference.getSaveShopUrl();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("onAttach");
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		System.out
				.println("----------onActivityResult-----------------=="
						+ requestCode);
		// Code 100 comes from onShowFileChooser. The result is parsed into a Uri array and handed
		// back, then the field is nulled so the same callback is never answered twice.
		if (requestCode == 100) {
			if (mFilePathCallback == null) {
				return;
			}
			mFilePathCallback
					.onReceiveValue(WebChromeClient.FileChooserParams
							.parseResult(resultCode, intent));
			mFilePathCallback = null;
		} else if (requestCode == 1) {
			// A cancelled pick, or a missing intent, yields null. The WebView still gets an
			// answer, so the file input is not left waiting.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			valueCallback.onReceiveValue(result);
			valueCallback = null;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Registers the WeChat and QQ handlers before listing the platforms, so those entries have
	 * handlers when the share panel opens.
	 */
	protected void addCustomPlatforms() {
		addWXPlatform();
		addQQQZonePlatform();
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
		mController.openShare(getActivity(), false);
	}

	protected void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(), appId,
				appKey);
		// Sets the page QQ shares point to when opened.
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();
		// QQ空间
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),
				appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	protected void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxHandler.addToSocialSDK();
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId,
				appSecret);
		// The second handler differs only in setToCircle(true), which makes it post to WeChat
		// Moments instead of a chat.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * A guest gets "yk:" plus a fresh random UUID on every call, so two calls while logged out
	 * return different ids. A stored userId is returned unchanged.
	 */
	protected String getUserId() {

		String userid = saveLoginPre.getString("userId", "");
		if (userid.equals("")) {
			userid = "yk:" + UUID.randomUUID();
		}
		System.out.println("userId==" + userid);
		return userid;
	}

	protected void jumpAC(Class<?> cla) {
		Intent intent = new Intent();
		// With CLEAR_TOP, if the target activity is already in the task, the activities above it
		// are finished instead of a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getActivity(), cla);
		startActivity(intent);
	}

	/**
	 * setFlags replaces any flags already on the intent with CLEAR_TOP alone, while its extras are
	 * kept.
	 */
	protected void jumpACWithExtra(Intent intent, Class<?> cla) {
		intent.setClass(getActivity(), cla);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	protected void jumpACWithInfo(Class<?> cla, String projId, String cateId) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getActivity(), cla);
		// The target activity reads the values under the keys "projectId" and "categoryId".
		intent.putExtra("projectId", projId);
		intent.putExtra("categoryId", cateId);
		startActivity(intent);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support Fragment's private child manager through reflection. If the field
			// is not found under that name, detaching throws a RuntimeException.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void dismissDilaog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	/**
	 * Turns on JavaScript, DOM storage, databases and geolocation for pages loaded by loadH5Page.
	 * Geolocation data is kept in the app's private "database" directory.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void getWebSetting(WebSettings setting) {

		setting.setJavaScriptEnabled(true);// 打开js支持
		setting.setDefaultTextEncodingName("utf-8");
		setting.setAllowFileAccess(true);// 设置允许访问文件数据
		setting.setAppCacheEnabled(false);
		setting.setDomStorageEnabled(true);
		setting.setAppCacheEnabled(false);
		setting.setSupportZoom(true);// 模拟支持缩放
		setting.setSaveFormData(false);
		 setting.setJavaScriptCanOpenWindowsAutomatically(true);
		setting.setDatabaseEnabled(true);

		String dir = this.getActivity().getDir("database", Context.MODE_PRIVATE).getPath();

		setting.setGeolocationEnabled(true);// 启用地理定位
		setting.setGeolocationDatabasePath(dir);// 设置定位的数据库路径

		setting.setDomStorageEnabled(true);

	}

	/** 在 webView 里打开 H5 页面 page，带上用户、城市和语言（同 GybMainDetailActivity） */
	protected void loadH5Page(WebView webView, String page) {
		// Settings and the chrome client are applied before loadUrl, so they are in effect for the
		// first page. The LinkedHashMap keeps the parameter order uid, city, language.
		getWebSetting(webView.getSettings());
		webView.setWebChromeClient(new MonitorWebChromeClient());
		Map<String, String> map = new LinkedHashMap<String, String>();
		// For a guest, each page load gets a new random uid from getUserId.
		map.put("uid", getUserId());
		if (!TextUtils.isEmpty(locationCity))
			map.put("city", locationCity);
		if (!TextUtils.isEmpty(language))
			map.put("language", language);
		webView.loadUrl(Tools.getUrl(Contant.NEW_URL_H5 + page, map));
	}

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading in this process.
	 * Later loads of the same URI show it directly. The list is synchronized because one static
	 * listener serves every fragment.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Inner rather than static, so it can store the fragment's callback fields and call the
	 * fragment's startActivityForResult. That routes picker results to this fragment's
	 * onActivityResult.
	 */
	public class MonitorWebChromeClient extends WebChromeClient {

		@Override

		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants location to every requesting origin. With retain set to false the grant is
			// not remembered, so each new prompt asks again.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// Returning false leaves alert handling to the WebView's default behaviour.
			return false;
		}
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			// Writes the page title into whichever of the two static title views is currently set.
			if (GybMainDetailActivity.titleTv != null)
				GybMainDetailActivity.titleTv.setText(title);
			if (SearchDetailActivity.titleTv != null)
				SearchDetailActivity.titleTv.setText(title);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			valueCallback = uploadMsg;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			i.setType("*/*");
			startActivityForResult(Intent.createChooser(i, "File Browser3+"), 1);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		@SuppressLint("NewApi")
		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			boolean result = true;
			// A still-pending earlier callback is answered with null before being replaced. The
			// first call here answers the logging callback set in onCreate.
			if (mFilePathCallback != null) {
				mFilePathCallback.onReceiveValue(null);
				mFilePathCallback = null;
			}
			mFilePathCallback = filePathCallback;

			Intent intent = fileChooserParams.createIntent();
			try {
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException noCameraException) {
				// If no activity can handle the intent, the callback is dropped and false is
				// returned.
				mFilePathCallback = null;
				Toast.makeText(getActivity(), "Cannot open file chooser", Toast.LENGTH_LONG).show();
				result = false;
			}
			return result;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
		dismissDilaog();
		System.out.println("onStop");
		// Volley's cancelAll cancels only requests whose tag is this activity object. Untagged
		// requests keep running.
		requestQueue.cancelAll(getActivity());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	/**
	 * Colours and bolds the characters from s up to e, excluding e. For example, getStr("Raised
	 * 120", 7, 10) styles "120". Indexes outside the string make setSpan throw
	 * IndexOutOfBoundsException.
	 */
	protected SpannableString getStr(String str, int s, int e) {
		SpannableString spannableString = new SpannableString(str);
		/**
		 * 在这里使用了两种样式，一个为前景色，一个为加粗
		 */
		spannableString.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.orange)), s, e, // 起始位置和结束位置
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),
				s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
	
	protected void jump(Intent intent,String url , Class<?> cls){
		// A logged-out user goes to LoginActivity with "activity" and "url" extras. A logged-in
		// user goes straight to cls with the url.
		if (!saveLoginPre.getBoolean("isLogin", false)) {
			intent.putExtra("activity", "LvCenterActivity");
			intent.putExtra("url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			jumpACWithExtra(intent, LoginActivity.class);
		} else {
			intent.putExtra("url", url);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			jumpACWithExtra(intent, cls);
		}
    }
}
