/*
 * The app's top-level screen: a left drawer menu, a right drawer, four tab fragments switched by a
 * radio group, and a pop-up shortcut panel that fades and slides in and out. onCreate does the
 * startup work in order. It loads a one-time login page into a WebView when a stored flag asks for
 * it, stores the API prefix, injects the views, wires listeners, and requests shop URLs over
 * Volley into preferences. The isEndAnimFinished flag is shared by startAnim and endAnim so that a
 * close started mid-open takes over the panel. isExit and mHandler together implement
 * press-back-twice-to-exit.
 */
package com.ixdabex.charity.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.SDKInitializer;
import com.ixdabex.charity.activity.anim.PhotographActivity;
import com.ixdabex.charity.activity.anim.ShakeActivity;
import com.ixdabex.charity.activity.login.BindTelActivity;
import com.ixdabex.charity.activity.main.gybdonate.choose.ChooseCharityActivity;
import com.ixdabex.charity.contant.Contant;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.fragment.main.FindFragment;
import com.ixdabex.charity.fragment.main.HomePageFragment;
import com.ixdabex.charity.fragment.main.SearchFragment;
import com.ixdabex.charity.fragment.main.SeniortyChaitsFragment;
import com.ixdabex.charity.listener.OnAnimEndListener;
import com.ixdabex.charity.service.UpgradeSoftwareService;
import com.ixdabex.charity.tools.Tools;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.ixdabex.charity.view.MyLinearLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zbar.lib.CaptureActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// 一级界面
@SuppressLint({ "InflateParams", "HandlerLeak" })
public class MainActivity extends BaseActivity implements OnClickListener,
		OnAnimEndListener {

	// Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate, so no code
	// may touch them before that call.
	@ViewInject(R.id.id_drawerLayout)
	private DrawerLayout mDrawerLayout;
	@ViewInject(R.id.left_menu_img)
	private ImageView left_menu_img;

	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.rg_main_btns)
	private RadioGroup radioGroup;
	@ViewInject(R.id.shake_img)
	private ImageView ShakeImg;
	@ViewInject(R.id.more)
	private LinearLayout more;
	@ViewInject(R.id.tab_more_img)
	private ImageView tabMoreImg;
	@ViewInject(R.id.anim)
	private LinearLayout anim;
	@ViewInject(R.id.scan_img)
	private ImageView scanImg;
	@ViewInject(R.id.take_photo_img)
	private ImageView takePhotoImg;
	@ViewInject(R.id.anim_root_layout)
	private MyLinearLayout anim_root_layout;
	@ViewInject(R.id.right_)
	private ImageView right_;
	@ViewInject(R.id.webView1)
	private WebView webView1;

	// The four tab fragments are created once in onCreate and reused on every tab switch, each
	// handed to jumpFragment with a fixed tag.
	private HomePageFragment homePageFragment;
	private FindFragment findFragment;
	private SeniortyChaitsFragment seniortyChaitsFragment;
	private SearchFragment searchFragment;

	// bindTelDialog exists only when the launching intent's "from" extra equals "third"; verDialog
	// is only dismissed when it is non-null and showing.
	private MyDialog myDialog;
	private Dialog bindTelDialog, verDialog;
	private String from;

	// height is the screen height in pixels and is the off-screen start and end position of the
	// panel; animHeight is re-read each time an animation starts.
	private int animHeight, height;

	// 记录状态栏的高度
	private int statusBarHeight;

	// Set to true by endAnim and to false by startAnim. The show animation's listeners check it on
	// every frame, so a close started while an open is still running stops the open from writing
	// alpha or top.
	private boolean isEndAnimFinished = false;

	// Passed to the upgrade service when the version dialog's confirm button is clicked; it starts
	// as an empty string.
	private String mLoadUrl = "";
	private SharedPreferences url_prePreferences;
	private Editor urlEditor;
	private SharedPreferences preferences;
	private Editor editor;
	// One-shot flag read from the "cookie" preferences: when it is 1, the hidden login page is
	// loaded once and the flag is written back as 0, so later launches skip it.
	private int cookieFlag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SDKInitializer.initialize(getApplicationContext());
		// Inflated with a null parent so the root can be cast to FrameLayout for AbViewUtil
		// scaling; the cast fails if the layout's root is any other type.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_main,
				null);
		setContentView(view);
		// 配置适配屏幕的工具类
		AbViewUtil.scaleContentView((FrameLayout) view);
		// 使用xUtils 首先需要注入所有的view
		ViewUtils.inject(this);

		// 友盟推送
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
		mPushAgent.onAppStart();

		// 存cookie
		preferences = getSharedPreferences("cookie", MODE_PRIVATE);
		editor = preferences.edit();
		cookieFlag = preferences.getInt("cookieFlag", 0);
		if (cookieFlag == 1) {
			// The query carries the user id, app version, the device token stored under
			// "device_token" (empty if absent) and dversion; the next statement prints the same
			// URL.
			webView1.loadUrl("http://api.example/login.aspx?uid="
					+ getUserId_2() + "&ostype=Android&ver=" + getVersion()
					+ "&dtoken="
					+ preferences.getString("device_token", "") + "&dversion="+dversion);
			System.out.println("存入cookie==http://api.example/login.aspx?uid="
					+ getUserId_2() + "&ostype=Android&ver="
					+ getVersion() + "&dtoken="
					+ preferences.getString("device_token", "") + "&dversion="+dversion);
			// commit writes synchronously, so the flag is already 0 if the activity is recreated
			// right after.
			editor.putInt("cookieFlag", 0);
			editor.commit();
		} else {
			// Without a pending login the WebView is removed from layout entirely.
			webView1.setVisibility(View.GONE);
		}
		// 存接口地址前缀
		url_prePreferences = getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = url_prePreferences.edit();
		// Written on every launch, overwriting any earlier value, so anything reading "url_flag"
		// after onCreate sees this prefix.
		urlEditor.putString("url_pre", "http://api.example/");
		urlEditor.commit();
		// 设置统计日志加密
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.setDebugMode(true);

		myDialog = new MyDialog(getApplicationContext());

		homePageFragment = new HomePageFragment();
		findFragment = new FindFragment();
		seniortyChaitsFragment = new SeniortyChaitsFragment();
		searchFragment = new SearchFragment();
		// 默认
		jumpFragment(homePageFragment, "homePageFragment");

		// anim_root_layout calls back into touchPop, which closes the panel.
		anim_root_layout.setOnAnimEndListener(this);

		// statusBarHeight and height feed the resting-position formula in startAnim and endAnim.
		statusBarHeight = Tools.getStatusBarHeight(this.getApplicationContext());

		// 获取屏幕的高度
		height = this.getResources().getDisplayMetrics().heightPixels;

		initView();
		initEvents();
		from = getIntent().getStringExtra("from");
		// A missing extra becomes an empty string, and only the value "third" opens the bind-phone
		// dialog.
		if (from == null) {
			from = "";
		} else if (!TextUtils.isEmpty(from) && from.equals("third")) {
			// 绑定手机号对话框
			bindTelDialog = myDialog.bindTelDialog(MainActivity.this);
			bindTelDialog.show();
			// Both dialog buttons route to this activity's onClick under bind_sure and
			// bind_cancle.
			Button sure = (Button) bindTelDialog.findViewById(R.id.bind_sure);
			sure.setOnClickListener(this);
			Button cancle = (Button) bindTelDialog
					.findViewById(R.id.bind_cancle);
			cancle.setOnClickListener(this);
		}
		// 请求电商的地址
		getShopUrl("http://shop.example/shop.ashx");
	}

	private void initView() {
		// drawerLayout的阴影
		mDrawerLayout.setScrimColor(Color.TRANSPARENT);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				Gravity.RIGHT);

		left_menu_img.setOnClickListener(this);
		right_.setOnClickListener(this);
		more.setOnClickListener(this);
		scanImg.setOnClickListener(this);
		takePhotoImg.setOnClickListener(this);
		ShakeImg.setOnClickListener(this);

		// Each known tab sets the title text and swaps in its fragment; any other checked id
		// changes nothing.
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {

						case R.id.home_page:
							title.setText(getResources().getString(
									R.string.app_name));
							jumpFragment(homePageFragment, "homePageFragment");
							break;
						case R.id.find:
							// 发现
							title.setText(getResources().getString(
									R.string.tab_2));
							jumpFragment(findFragment, "findFragment");
							break;
						case R.id.seniority_charits:
							// 最牛公益
							title.setText(getResources().getString(
									R.string.tab_3));
							jumpFragment(seniortyChaitsFragment,
									"seniortyChaitsFragment");
							break;
						case R.id.search:
							// 搜索
							title.setText(getResources().getString(
									R.string.tab_4));
							jumpFragment(searchFragment, "searchFragment");
							break;
						}
					}
				});
	}

	// Hands the download URL to UpgradeSoftwareService under Contant.UPGRADE_URL.
	private void startDownService(String url) {
		Intent intentService = new Intent(this, UpgradeSoftwareService.class);
		intentService.putExtra(Contant.UPGRADE_URL, url);
		ComponentName componentName = startService(intentService);
		intentService.putExtra(Contant.NOTIFICATION_NAME, componentName);
	}

	private void initEvents() {
		mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// Child 0 of the DrawerLayout is treated as the main content, and the drawer's tag
				// "LEFT" picks the left-menu effect.
				View mContent = mDrawerLayout.getChildAt(0);
				View mMenu = drawerView;
				// Example at slideOffset 0.5: scale is 0.5, so content is scaled to 0.9, the left
				// menu to 0.85 with alpha 0.8, and content is shifted by half the menu width.
				// Fully open, the content is scaled to 0.8 and the menu to 1.0 at full alpha.
				float scale = 1 - slideOffset;
				float rightScale = 0.8f + scale * 0.2f;

				if (drawerView.getTag().equals("LEFT")) {
					// Scale the View based on current slide offset
					float leftScale = 1 - 0.3f * scale;
					ViewHelper.setScaleX(mMenu, leftScale);
					ViewHelper.setScaleY(mMenu, leftScale);
					// Fade the menu in and out based on how open or close it is
					ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - scale));
					// Translate the View, accounting for the scaled width
					ViewHelper.setTranslationX(mContent,
							mMenu.getMeasuredWidth() * (1 - scale));
					// Scale the content based on current slide offset
					ViewHelper.setPivotX(mContent, 0);
					// The pivot sits at the content's left edge and vertical middle, so the
					// shrinking content stays attached to the menu's right side.
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);

				} else {
					// For the right drawer, content moves left by menu width times offset and
					// shrinks around its right edge.
					ViewHelper.setTranslationX(mContent,
							-mMenu.getMeasuredWidth() * slideOffset);
					ViewHelper.setPivotX(mContent, mContent.getMeasuredWidth());
					ViewHelper.setPivotY(mContent, mContent.getMeasuredHeight() / 2);
					mContent.invalidate();
					ViewHelper.setScaleX(mContent, rightScale);
					ViewHelper.setScaleY(mContent, rightScale);
				}
			}

			@Override
			public void onDrawerOpened(View drawerView) {
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				// Re-locks the right drawer after any drawer closes, so a right drawer opened in
				// code cannot be swiped open again afterwards.
				mDrawerLayout.setDrawerLockMode(
						DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.RIGHT);
			}
		});
	}
    
	// Posts with no body. On a "true" success, it copies data.shop_url and data.member_url into
	// the saveShopUrl preferences. On a network error or malformed JSON it only prints the error,
	// and the stored URLs keep their earlier values.
	private void getShopUrl(String url){
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST,
				url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("请求电商的网址==" + response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
						    // optString gives an empty string for a missing field, so a response
						    // without "success" is ignored.
						    if(jsonObject.optString("success").equals("true")){
						    	JSONObject jsonObject2 = jsonObject.optJSONObject("data");
						    	String shop_url = jsonObject2.optString("shop_url");
						    	String member_url = jsonObject2.optString("member_url");
						    	Editor editor = saveShopUrl.edit();
						    	editor.putString("shop_url", shop_url);
						    	editor.putString("member_url", member_url);
						    	editor.commit();
						    	System.out.println("shop_url==" +shop_url);
						    }
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						error.printStackTrace();
					}
				});
		// Uses the retry policy and request queue shared with the rest of the activity.
		jsonObjectRequest.setRetryPolicy(retryPolicy);
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_menu_img:
			if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
				mDrawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				mDrawerLayout.openDrawer(Gravity.LEFT);

			}
			break;
		case R.id.right_:
			// 选择公益项目
			if (anim_root_layout.getVisibility() == View.VISIBLE) {
				endAnim(1);
				tabMoreImg.setImageDrawable(getResources().getDrawable(
						R.drawable.tab_more_default));
			}
			jumpAC(ChooseCharityActivity.class);
			break;
		case R.id.more:
			// 展开或关闭动画图
			if (anim_root_layout.getVisibility() == View.VISIBLE) {
				endAnim(1000);
				tabMoreImg.setImageDrawable(getResources().getDrawable(
						R.drawable.tab_more_default));
			} else {
				tabMoreImg.setImageDrawable(getResources().getDrawable(
						R.drawable.tab_more_select));
				startAnim();

			}
			break;
		case R.id.take_photo_img:
			// 拍照
			jumpAnimAC(PhotographActivity.class);
			break;
		case R.id.scan_img:
			// 扫一扫
			jumpAnimAC(CaptureActivity.class);
			break;
		case R.id.shake_img:
			// 摇一摇
			jumpAnimAC(ShakeActivity.class);
			break;
		case R.id.bind_cancle:
			// 暂不绑定
			bindTelDialog.cancel();
			break;
		case R.id.bind_sure:
			// 进入绑定手机界面
			bindTelDialog.cancel();
			jumpAC(BindTelActivity.class);
			break;

		// Dismisses the update dialog if it is showing, then starts the download with whatever
		// mLoadUrl holds.
		case R.id.version_ok:// 版本更新对话框的“确定”
			if (verDialog != null && verDialog.isShowing()) {
				verDialog.dismiss();
			}
			System.out.println("下载的路径为：" + mLoadUrl);
			startDownService(mLoadUrl);
			break;

		default:
			break;
		}
	}

	// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target in the task. The panel
	// itself is closed later by onPause through endAnim.
	private void jumpAnimAC(Class<?> cls) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
		tabMoreImg.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_more_default));
	}

	// Fades the panel from 0 to 1 over 1000 ms while its top passes height, rest, rest+50, rest,
	// where rest = height − statusBarHeight − animHeight − 70dp in pixels. Example: 1920 − 60 −
	// 400 − 210 = 1250, so top goes 1920→1250→1300→1250, overshooting and settling.
	private void startAnim() {
		// animHeight is element 3 of Tools.getLocation(anim), subtracted so the panel rests fully
		// above the bottom bar.
		animHeight = Tools.getLocation(anim)[3];
		final ObjectAnimator showAnim = ObjectAnimator.ofFloat(
				anim_root_layout, "alpha", 0f, 1f).setDuration(1000);
		showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (!isEndAnimFinished) {
					float curValue = (Float) animation.getAnimatedValue();

					// The panel becomes visible on the first frame whose alpha is above zero,
					// unless endAnim has already begun.
					if (curValue > 0
							&& (!anim_root_layout.isShown())) {
						anim_root_layout.setVisibility(View.VISIBLE);
					}
					anim_root_layout.setAlpha(curValue);
				}
			}
		});

		ObjectAnimator transAnim = ObjectAnimator

		.ofFloat(
				anim,
				"trans",
				height,
				height
						- statusBarHeight
						- animHeight
						- Tools.dip2px(
								getApplicationContext(), 70),
				height - statusBarHeight - animHeight
						- Tools.dip2px(getApplicationContext(), 70) + 50,
				height - statusBarHeight
						- animHeight
						- Tools.dip2px(getApplicationContext(),
								70)).setDuration(1000);

		transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (!isEndAnimFinished) {
					float curT = (Float) animation.getAnimatedValue();
					// The position is applied by setting the view's top each frame; the float is
					// truncated to int.
					anim.setTop((int) curT);
				}
			}
		});

		// Cleared just before starting, so both listeners apply their frames.
		isEndAnimFinished = false;
		showAnim.start();
		transAnim.start();
	}

	// 消除动画放在这里被调用
	private void endAnim(long duration) {
		animHeight = Tools.getLocation(anim)[3];

		final ObjectAnimator showAnim = ObjectAnimator.ofFloat(
				anim_root_layout, "alpha", 1f, 0f).setDuration(1000);
		showAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				float curValue = (Float) animation.getAnimatedValue();

				// Hidden only when the animated value is exactly 0, which is the final frame, so
				// the panel stops receiving touches once fully faded.
				if (curValue == 0 && anim_root_layout.isShown()) {
					anim_root_layout.setVisibility(View.GONE);
				}
				anim_root_layout.setAlpha(curValue);
			}
		});

		ObjectAnimator transAnim = ObjectAnimator

		.ofFloat(
				anim,
				"trans",
				height - statusBarHeight - animHeight
						- Tools.dip2px(getApplicationContext(), 70), height)
				.setDuration(1000);

		transAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float curT = (Float) animation.getAnimatedValue();
				anim.setTop((int) curT);
			}
		});

		// Set before starting so any still-running startAnim listeners stop writing.
		isEndAnimFinished = true;
		showAnim.start();
		transAnim.start();

	}

	// Pages are the given views. instantiateItem adds the view at index 0 and returns the view
	// itself as its key, which is why isViewFromObject compares by identity.
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(mListViews.get(position), 0);

			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so restoreState has nothing to read.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void touchPop() {
		endAnim(1000);
		tabMoreImg.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_more_default));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed to exit, and true is returned for every key, so all key-down events are
		// consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			System.gc();
		}
		return true;
	}

	// The first back press shows a toast and sets isExit, and mHandler clears it 2000 ms later. A
	// second press inside that window sends the user to the home screen and finishes this
	// activity.
	public void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.exit), Toast.LENGTH_SHORT)
					.show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.gc();
			finish();
		}
	}

	private boolean isExit = false;
	// Any message clears isExit; the message contents are ignored.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit = false;
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("onDestroy");
		// Closes the drawer and panel and resets the icon on the way out.
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		endAnim(1);
		tabMoreImg.setImageDrawable(getResources().getDrawable(
				R.drawable.tab_more_default));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Closing the drawer and panel here means a return from another screen shows both closed.
		mDrawerLayout.closeDrawer(Gravity.LEFT);
		endAnim(1);
	}
}
