/*
 * Shared base for the app's screens. onCreate builds per-activity helpers: an input manager, an
 * inflater, a fragment manager with an open transaction, a Volley queue with a retry policy, a
 * progress dialog and preference handles. It also re-initialises the static image loader and
 * rebuilds its shared display option sets. Subclasses call super.onCreate first, then set their
 * layout (directly or through getRootView) and wire views in findViewById, with onClick as the
 * shared click hook. On the way out, onStop dismisses the dialog and cancels requests tagged with
 * this activity, and onDestroy stops the queue.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.dialog.CustomProgressDialog;
import com.ixdabex.charity.shareprefence.MyPreference;
import com.ixdabex.charity.tools.SdCardUtils;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.CircleBitmapDisplayer;
import com.lidroid.xutils.ViewUtils;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * 所有界面的基类（BaseFragment 的 Activity 版本）。
 * onCreate 不设置内容，也不找控件：子类自己 setContentView 或调 getRootView，再调 findViewById()。
 * AppManager、友盟统计和标题也由子类自己处理。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * One loader instance for the whole process; every activity's onCreate calls init on it with
	 * the same configuration.
	 */
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Static, so the record of already-faded URIs lasts as long as the process, not one screen.
	 */
	public static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Static and reassigned by every activity's onCreate, so all screens share the most recently
	 * built instances, which are built with identical settings each time.
	 */
	public static DisplayImageOptions options, options_small, options_circle, options_head, option_lv, hotActOptions;

	/**
	 * Built per activity in onCreate; dismissDilaog and onStop hide it.
	 */
	protected CustomProgressDialog customProgressDialog;
	/**
	 * Each activity owns its own queue; onStop cancels requests tagged with this activity and
	 * onDestroy stops the queue.
	 */
	protected RequestQueue requestQueue;
	protected RetryPolicy retryPolicy;
	protected InputMethodManager imm;
	protected LayoutInflater inflater;

	protected FragmentManager fragmentManager;
	/** onCreate 里已 beginTransaction，子类第一次显示 Fragment 时提交 */
	protected FragmentTransaction fragmentTransaction;
	/** 由 setCurrentFragment 切换显示的几块内容 */
	protected List<View> fragments = new ArrayList<View>();

	/**
	 * locationCity holds the saved city already URL-encoded, ready for a query string, and
	 * language holds the raw saved value; both are "" when nothing was saved.
	 */
	protected String locationCity = "", language = "";
	/**
	 * Android release name of the device, read once when the field is initialised.
	 */
	protected String dversion = Build.VERSION.RELEASE;
	protected MyPreference myPreference;
	protected SharedPreferences saveLoginPre, saveShopUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inflater = LayoutInflater.from(this);
		fragmentManager = getSupportFragmentManager();
		// Opened here but not committed; a transaction commits only once, so later fragment
		// switches go through jumpFragment's own fresh transaction.
		fragmentTransaction = fragmentManager.beginTransaction();

		// Three worker threads just below normal priority; LIFO order loads the most recently
		// requested image first, the weak memory cache lets the garbage collector reclaim bitmaps,
		// and disk files are named by the MD5 of the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new WeakMemoryCache())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();
		imageLoader.init(config);

		// RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha (a 1000x500 image takes
		// about 1 MB instead of 2 MB); ImageScaleType.NONE decodes at full size without scaling.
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

		// Same placeholders as options_small, but CircleBitmapDisplayer draws the result as a
		// circle.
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

		// 等级图标：没有默认图
		option_lv = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		// 热门活动列表（与 New_BaseActivity 的同名配置相同）
		hotActOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_hot_act_default)
				.showImageForEmptyUri(R.drawable.new_hot_act_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_hot_act_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		// Tapping outside cancels this dialog, unlike dialogs passed to show, which turn that off.
		customProgressDialog = new CustomProgressDialog(this,
				getResources().getString(R.string.loading),
				R.anim.frame_meituan);
		customProgressDialog.setCanceledOnTouchOutside(true);

		requestQueue = Volley.newRequestQueue(this);
		// Only requests that are given this policy use it: 10 s for the first attempt, one retry,
		// and a multiplier of 1.0 that doubles the timeout to 20 s for the retry, so a silent
		// server fails after about 30 s.
		retryPolicy = new DefaultRetryPolicy(10 * 1000, 1, 1.0f);
		myPreference = new MyPreference(this);
		try {
			// If encoding threw, locationCity would keep the raw value read here; "UTF-8" is
			// always available, so in practice it is encoded, e.g. "New York" becomes "New+York".
			locationCity = myPreference.getSaveCity().getString("location", "");
			locationCity = URLEncoder.encode(locationCity, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		language = myPreference.getSaveLocale().getString("language", "");
		saveLoginPre = myPreference.getSaveLoginPre();
		saveShopUrl = myPreference.getSaveShopUrl();
	}

	/**
	 * 加载布局：适配屏幕并注入 @ViewInject 控件
	 */
	protected void getRootView(int layoutId) {
		// Inflated with no parent; the view is then set as the whole content.
		View view = inflater.inflate(layoutId, null);
		setContentView(view);
		AbViewUtil.scaleContentView((ViewGroup) view);
		// Injection has to run after setContentView, or the annotated fields find no views.
		ViewUtils.inject(this);
	}

	/** 子类在这里找控件 */
	protected void findViewById() {
	}

	/** 子类处理自己的点击 */
	@Override
	public void onClick(View v) {
	}

	/**
	 * Always turns off cancel-on-outside-touch and replaces the message; it shows the dialog only
	 * when it is not already showing, so repeated calls update one dialog instead of stacking.
	 */
	public void show(ProgressDialog dialog, Context context, String msg) {
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		if (!dialog.isShowing())
			dialog.show();
	}

	/**
	 * Null-safe; a dialog that was never created or is already hidden is left alone.
	 */
	public void cancle(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	public void cancle(ProgressDialog dialog, Context context) {
		cancle(dialog);
	}

	protected void enterActivity(Intent intent) {
		startActivity(intent);
		// Must follow startActivity directly to replace the default transition for this switch.
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}

	protected void exitActivity() {
		finish();
		// The back animations mirror those used by enterActivity.
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	/** 是否有SD卡 */
	public boolean ExistSDCard() {
		return SdCardUtils.isMounted();
	}

	/**
	 * 裁剪图片（1:1，110x110），结果以 requestCode 103 回到 onActivityResult，图片在 extra "data"
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 110);
		intent.putExtra("outputY", 110);
		intent.putExtra("noFaceDetection", true);
		// return-data puts the cropped bitmap itself in the result Intent; at 110x110 it is about
		// 48 KB in ARGB, small enough to travel inside an Intent.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 103);
	}

	/** 登录用户的 userId；未登录时每次生成一个游客 id */
	protected String getUserId_2() {
		String userid = saveLoginPre.getString("userId", "");
		// An empty stored value means no login; the guest id is "yk:" followed by a random UUID.
		if (userid.equals("")) {
			userid = "yk:" + UUID.randomUUID();
		}
		System.out.println("userId==" + userid);
		return userid;
	}

	/** 应用的版本名 */
	protected String getVersion() {
		// Stays "" when the package is not found.
		String versionName = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					Contant.PACKAGE_NAME, 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	protected void jumpAC(Class<?> cla) {
		Intent intent = new Intent();
		// CLEAR_TOP: if the target is already in the task, every activity above it is finished and
		// it comes forward; otherwise a new instance starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, cla);
		startActivity(intent);
	}

	protected void jumpACWithExtra(Intent intent, Class<?> cla) {
		// The caller's extras are kept, but the class is overwritten and setFlags replaces any
		// flags the caller set with CLEAR_TOP alone.
		intent.setClass(this, cla);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/** 在 fragment_layout 里换成这个 Fragment */
	protected void jumpFragment(Fragment fragment, String tag) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment sits in fragment_layout; commit is asynchronous and
		// throws IllegalStateException once the activity's state has been saved.
		transaction.replace(R.id.fragment_layout, fragment, tag);
		transaction.commit();
	}

	/** 显示 fragments 里的第 index 块，隐藏其余的 */
	protected void setCurrentFragment(int index) {
		// Example with 3 views and index 1: views 0 and 2 become GONE and view 1 becomes VISIBLE;
		// an index outside 0..size-1 hides them all.
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	protected void finishAc() {
		finish();
	}

	public void dismissDilaog() {
		if (customProgressDialog != null && customProgressDialog.isShowing()) {
			customProgressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		dismissDilaog();
		// Only requests whose tag is this activity are cancelled, and Volley delivers no response
		// for them.
		requestQueue.cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because onDestroy runs even if onCreate failed before the queue was built.
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Synchronized list of URIs already faded in; it grows by one per new URI and is never
		 * cleared.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was drawn, so there is nothing to fade and the URI is
			// not recorded.
			if (loadedImage != null) {
				// The cast assumes this listener is only passed with ImageView targets.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// Fades in over 500 ms, only on the first display of each URI; later displays
					// of the same URI appear at once.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
