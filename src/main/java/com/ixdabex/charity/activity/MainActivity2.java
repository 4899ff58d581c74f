/*
 * Runs the app's home screen. It links the feature tiles and the top-right menu to other screens,
 * shows a banner that pages by itself, shows the located or chosen city, and can check for a newer
 * build. Requests go through postParameter, which either shows a no-network toast or queues a
 * Volley POST in getParams. The integer tag passed along decides whether the reply is parsed as
 * version data (1) or banner data (2). The server base address is stored in the "url_flag"
 * preferences, and a failed request switches it once to the other configured server and retries.
 * Dialog buttons and popup menu items call back into this activity's onClick and onItemClick.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.R;
import com.ixdabex.charity.broadcastreceiver.MyBroadCastReceiver;
import com.ixdabex.charity.charit.bean.MainPicVo;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow1;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.public_activity.ProjectPublicActivity;
import com.ixdabex.charity.service.UpgradeSoftwareService;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.ixdabex.charity.util.MehodUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener for its own views and dialogs, the item listener for the
 * popup menu and the location listener, so each callback tells its source apart by view id or list
 * position.
 */
public class MainActivity2 extends FragmentActivity implements OnClickListener,OnItemClickListener, AMapLocationListener{
	private ImageView expense_donate_ly,love_donate_ly,main_scan_ly,love_share_ly,my_donate,activity_btn;
	private ImageView point;
	/**
	 * Query parameters for the banner request; the same keys are overwritten on every call.
	 */
	private Map<String,String> imageMap = new HashMap<String,String>();
	/**
	 * The image loader, fade-in listener and display options are static, so all instances share
	 * them; onCreate rebuilds options each time.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	protected static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	protected static DisplayImageOptions options;
	private Dialog scannDialog;
	private Dialog exitDialog;
	private TextView cityName;
	private static final int EXIT = 100;
	private ProgressDialog dialog = null;
	private String mVersion = "";// 版本号
	private String mLoadUrl = "";// 下载地址
	private String mContent = "";
	private LinearLayout city_change;
	private ClassifyPopupWindow1 popWindow = null;
	private List<Map<String, String>> mRightlist = new ArrayList<Map<String, String>>();
	private SharedPreferences preferences;
	private  SharedPreferences url_prePreferences;
	private Editor editor;
	private Editor urlEditor;
	/**
	 * Parameters for the version check; MyTask posts this same map as its body.
	 */
	private Map<String, String> paramsMap = new HashMap<String, String>();
	private Dialog verDialog;
	private int width = 0;
	/**
	 * Written on the UI thread by dispatchTouchEvent and read by the auto-scroll thread; volatile
	 * makes each change visible to that thread.
	 */
	private volatile boolean isContinue=true;
	private RelativeLayout rlLayout;
	private int screenWidth;
	private int screenHeight;
	private MyBroadCastReceiver receiver=new MyBroadCastReceiver();
	private MyDialog myDialog=new MyDialog();
	private Handler mHandler;
	private SharedPreferences cityPreferences;
	private Editor cityEditor;
	private LocationManagerProxy mLocationManagerProxy;
	private String locationCity;
	private Dialog daiDialog;
	private boolean flag_first=false;
	/**
	 * Counts server switches: 0 still allows one switch to the fallback address, and any higher
	 * value means a failure only shows a toast.
	 */
	private int flag_integer=0;//为了判断切换URL之后不会再次切换
	private String leftOrRight;
	private RequestQueue requestQueue;
	private Thread autoScrollThread;
	/**
	 * Drawables shown by the banner pages; a page index is reduced modulo this array's length.
	 */
	private static int[] viewpager_img= new int[]{
		 R.drawable.view_pager1,
	     R.drawable.view_pager2,
	     R.drawable.view_pager3
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the soft keyboard hidden on entry and pans the window instead of resizing it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN 
			    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ShareSDK.initSDK(this);   
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_hubei);
		AppManager.getAppManager().addActivity(this);
		initMap();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.moren)// 设置图片Uri为空或是错误的时候显示的图片
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.moren) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.build(); // 构建完成
		// Each launch resets the stored base address to the primary server, so a switch made
		// during an earlier run does not carry over.
		url_prePreferences=getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor=url_prePreferences.edit();
		urlEditor.putString("url_pre", Contant.URL);
		urlEditor.commit();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		myDialog=new MyDialog();
		// The version check runs only when the launching intent carries the "flag" extra as true.
		flag_first= getIntent().getBooleanExtra("flag", false);
		if(flag_first){
			getVersionInfo(url_prePreferences.getString("url_pre", ""));
		}
		// Must run before findViewById, which sizes the banner from screenWidth.
		getScreenWidth();
		cityPreferences=getSharedPreferences("cityName", MODE_PRIVATE);
		cityEditor=cityPreferences.edit();
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		editor = preferences.edit();
		String phonemodleString=MehodUtils.getModel(this);
		if (!TextUtils.isEmpty(phonemodleString)) {
			Tool.setStringShared(this, Contant.PHONE_MODLE, phonemodleString);
		}
	    findViewById();
		// Restores the city stored by an earlier location fix or city choice; an empty value falls
		// back to the all-cities label. This runs after findViewById because cityName is bound
		// there.
		if(cityPreferences.getBoolean("city_flag", false)){
			String cityString=cityPreferences.getString("locationCity", "");
			System.out.println("切换城市信息=="+cityString);
			if(cityString==null||cityString.length()==0)cityString="全部城市";
			cityName.setText(cityString);
		}
	}
	
	private void getScreenWidth() {
		DisplayMetrics dm1 = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm1);
		screenWidth=dm1.widthPixels;
		screenHeight=dm1.heightPixels;
	}
	
	/**
	 * Fades an image in only the first time its URI finishes loading; later loads of the same URI
	 * appear without animation. The list is synchronized because loader callbacks may come from
	 * more than one load.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 是否第一次显示  
					FadeInBitmapDisplayer.animate(imageView, 500);// 图片加载完成后渐入的动画时间  
					displayedImages.add(imageUri);// 将图片uri添加到集合中  
				}
			}
		}
	}
	
	/**
	 * Binds the views and sets this activity as their click listener, then starts the banner
	 * request. It also sets the banner container's height to two thirds of its width, so a 1080 px
	 * wide screen gives a 720 px tall banner.
	 */
	private void findViewById() {
		TextView topTitle=(TextView) findViewById(R.id.top_title);
		topTitle.setText("公益宝");
		topTitle.setTextSize(25);
		city_change = (LinearLayout) findViewById(R.id.city_change);
		city_change.setOnClickListener(this);
		cityName=(TextView) findViewById(R.id.city_location);
		LinearLayout home_btn= (LinearLayout) findViewById(R.id.home_btn);
		home_btn.setOnClickListener(this);
		main_scan_ly=(ImageView) findViewById(R.id.main_scan_ly);
		love_donate_ly=(ImageView) findViewById(R.id.love_donate_ly);
		love_share_ly=(ImageView) findViewById(R.id.love_share_ly);
		expense_donate_ly=(ImageView) findViewById(R.id.expense_donate_ly);
		my_donate=(ImageView) findViewById(R.id.my_donate);
		my_donate.setOnClickListener(this);
		activity_btn=(ImageView) findViewById(R.id.activity_btn);
		activity_btn.setOnClickListener(this);
		main_scan_ly.setOnClickListener(this);
		love_donate_ly.setOnClickListener(this);
		love_share_ly.setOnClickListener(this);
		expense_donate_ly.setOnClickListener(this);
		rlLayout=(RelativeLayout) findViewById(R.id.pager);
		myViewPager=(ViewPager) findViewById(R.id.viewpage);
		getLunboImage(url_prePreferences.getString("url_pre", ""));
		width = screenWidth-Tool.dip2px(this, 0);
		double heights = width / 1.5;
		LayoutParams imagebtn_params=new LayoutParams(
				 android.view.ViewGroup.LayoutParams.FILL_PARENT, 
				 android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height=(int) heights;
		imagebtn_params.width=android.view.ViewGroup.LayoutParams.FILL_PARENT;
		rlLayout.setLayoutParams(imagebtn_params);
	}
	
	
	//解析图片
	private void praseJsonImage(String json) {
		try {
			// A missing "success" key throws JSONException, which is caught below. When success is
			// not "true", picList keeps whatever it held before.
			JSONObject jsonObject=new JSONObject(json);
			String success=jsonObject.getString("success");
			if(success.equals("true")){
				//轮播图
				picList=JsonUtils.getImgList(json);
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ImageView[] points;

	private ViewPager myViewPager;

	//轮播图的List集合
	static List<MainPicVo> picList = new ArrayList<MainPicVo>();
	
	/**
	 * getCount returns Integer.MAX_VALUE, so the pager can be swiped almost without end. getItem
	 * wraps the position: with 3 pictures, position 7 gives fragment 1. An empty list gives a
	 * count of 0, so the modulo in getItem is never reached with size 0.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return MyFragment.newInstance(position % picList.size());
		}
		@Override
		public int getCount() {
			return picList.isEmpty() ? 0 : Integer.MAX_VALUE;
		}
	}

	/**
	 * Static so the system can re-create it; the page index travels in the arguments bundle rather
	 * than in a constructor.
	 */
	public static class MyFragment extends Fragment {
		int num;
		static MyFragment newInstance(int pos) {
			MyFragment myFragment = new MyFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("num", pos);
			myFragment.setArguments(bundle);
			return myFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to page 0 when no arguments are attached.
			num = getArguments() != null ? getArguments().getInt("num") : 0;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.view_pager, container, false);
			ImageView imageView=(ImageView) view.findViewById(R.id.img);
			// The picture comes from the bundled drawables, not from picList, and the index is
			// taken modulo the array length.
			imageView.setImageDrawable(getResources().getDrawable(viewpager_img[num % viewpager_img.length]));
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Animation animation = AnimationUtils.loadAnimation(getActivity(),R.anim.anim_enter);
					Intent intent=new Intent();
					// Page 0 opens the about screen. Pages 1 and 2 open project details with
					// category "0" and a fixed project id.
					if(num==0){
						jumpAC(animation,intent,MoreAboutActivity.class);
					}else 	if(num==1){
						intent.putExtra("categoryId", "0");
						intent.putExtra("id", "80501782-6351-4632-96C2-30A2302ED4F1");
						jumpAC(animation,intent,ProjectDonateDetailsActivity.class);
					}else 	if(num==2){
						intent.putExtra("categoryId", "0");
						intent.putExtra("id", "C4122323-910F-4B46-BBB7-F1BD1E1FD94A");
						jumpAC(animation,intent,ProjectDonateDetailsActivity.class);
					}
				}
				// CLEAR_TOP brings an existing instance of the target forward and clears the
				// activities above it.
				private void jumpAC(Animation animation, Intent intent,Class<?> clazz) {
					intent.setClass(getActivity(),clazz);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			return view;
		}
	}
	
	/**
	 * Keeps the indicator dots in step with the selected page.
	 */
	private final class GuidePageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {}
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
		@Override
		public void onPageSelected(int position) {
			// Maps the virtual page to a real index: page 5 with 3 pictures selects dot 2.
			position = position % picList.size();
			// Marks the selected dot on every pass and resets each other dot, so exactly one dot
			// ends up highlighted.
			for(int i = 0; i < points.length; i++){
				points[position].setBackgroundResource(R.drawable.select_point);
				if(position != i){
					points[i].setBackgroundResource(R.drawable.normal_point);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause destroys the location proxy and sets it to null, so it is re-created here when
		// the activity comes back.
		if (mLocationManagerProxy == null) {
			initMap();
		}
		// Rebuilds the three popup menu entries each time. A stored userId gives My charity, Log
		// out and More. Without one it gives Login/register, My charity and More. onItemClick acts
		// on these by position.
		mRightlist.clear();
		if (!TextUtils.isEmpty(Tool.getStringShared(
				getApplicationContext(), "userId"))) {
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "我的慈善");
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "退出登录");
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "更多功能");
			mRightlist.add(map1);
			mRightlist.add(map2);
			mRightlist.add(map3);
		} else {
			Map<String, String> map1 = new HashMap<String, String>();
			map1.put("name", "登录注册");
			Map<String, String> map2 = new HashMap<String, String>();
			map2.put("name", "我的慈善");
			Map<String, String> map3 = new HashMap<String, String>();
			map3.put("name", "更多功能");
			mRightlist.add(map1);
			mRightlist.add(map2);
			mRightlist.add(map3);
		}
	}
	
	/**
	 * Sends the charity id, an MD5 of that id joined with Contant.MD5KEY, and type "0". Tag 1
	 * routes the reply to praseJsonUpdate.
	 */
	private void getVersionInfo(String url_pre) {
		paramsMap.put("charityid", Contant.organizationId);
		String md5_=Contant.organizationId+Contant.MD5KEY;
		md5_=Tool.MD5(md5_);
		paramsMap.put("md5", md5_);
		paramsMap.put("type", "0");
		postParameter(Tool.getUrl(url_pre+Contant.VERSION_, paramsMap),this,1);
	}
	
	/**
	* 解析版本信息
	 */
	private void praseJsonUpdate(String json) {
		System.out.println("解析");
		try {
			JSONObject jsonA=new JSONObject(json);
			String suc=jsonA.getString("success");
			if(suc.equals("true")){
				// The "data" value is read as a string and parsed again as its own JSON object.
				JSONObject jsonB=new JSONObject(jsonA.getString("data"));
				// optString returns "" for a missing key; ifHasUpgrade then fails to parse the
				// version and shows no dialog.
				mVersion = jsonB.optString("version");
				mLoadUrl = jsonB.optString("url");
				mContent = jsonB.optString("content");
				ifHasUpgrade();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.scann_ok:
			if(scannDialog!=null&&scannDialog.isShowing()){
				scannDialog.dismiss();
			}
				intent.setClass(this, MoreScan2CodeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				enterActivity(intent);	
			break;
		case R.id.scann_cancle:
		case R.id.scann_end:
			if(scannDialog!=null&&scannDialog.isShowing()){
				scannDialog.dismiss();
			}
			break;
		case R.id.main_scan_ly:
			// A fresh scan dialog is built each time, and its three controls are wired back to
			// this method.
			scannDialog=myDialog.getScanDialog(this);
			scannDialog.show();
			ImageView scann_end=(ImageView) scannDialog.findViewById(R.id.scann_end);
			scann_end.setOnClickListener(this);
			Button scann_ok=(Button) scannDialog.findViewById(R.id.scann_ok);
			Button scann_cancle=(Button) scannDialog.findViewById(R.id.scann_cancle);
			scann_ok.setOnClickListener(this);
			scann_cancle.setOnClickListener(this);
			break;
		case R.id.love_donate_ly:
			intent.setClass(this, ProjectDonateActivity.class);
			enterActivity(intent);
			break;
		case R.id.my_donate:
			intent.setClass(this, SeekHelpActivity.class);
			enterActivity(intent);
			break;
		case R.id.expense_donate_ly:
			intent.setClass(this, LoveActActivity.class);
			enterActivity(intent);
			break;
		case R.id.activity_btn:
			intent.setClass(this, ProjectPublicActivity.class);
			enterActivity(intent);
			break;
		case R.id.love_share_ly:
			intent.setClass(this, LovePassActivity.class);
			enterActivity(intent);
			break;
		case R.id.city_change:
			intent.setClass(getApplicationContext(), CityChangeActivity.class);
			intent.putExtra("locationCityName", cityName.getText().toString().trim());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(intent);
			break;
		case R.id.home_btn:
			 // Menu width is 5/12 of the screen width. It is widened for three exact resolutions;
			 // 480x800 gives 200 + 30 = 230 px.
			 double w1 = 0.4166666666666667 * screenWidth ;
			 int wth1 = (int) w1;
			if(screenWidth==480&&screenHeight==800){
				wth1=wth1+30;
			}else if(screenWidth==320&&screenHeight==480){
				wth1=wth1+20;
			}else if(screenWidth==540&&screenHeight==960){
				wth1=wth1+10;
			}
			// onItemClick reacts to menu items only when this is "right".
			leftOrRight="right";
			popWindow = new ClassifyPopupWindow1(this,this, mRightlist, leftOrRight,wth1);
			popWindow.showAsDropDown(v, 0, -Tool.dip2px(this, 15));
			popWindow.setIndex(8);
			break;
		case R.id.charity_end:
		case R.id.charity_cancle:
			if(daiDialog!=null&&daiDialog.isShowing()){
				daiDialog.dismiss();
			}
			break;
		case R.id.charity_ok:
			if(daiDialog!=null&&daiDialog.isShowing()){
				daiDialog.dismiss();
			}
			intent.setClass(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(intent);
			break;
		case R.id.exit_end:
		case R.id.exit_cancle:
			if(exitDialog!=null&&exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			break;
		case R.id.exit_ok:
			// Exits the app through AppManager, stops the share SDK and finishes this screen.
			// city_flag is then cleared so the next launch takes the city from a new location fix.
			AppManager.getAppManager().AppExit(getApplicationContext());
			if(exitDialog!=null&&exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			ShareSDK.stopSDK(this);
			exitActivity();
			cityEditor.putBoolean("city_flag", false);
			cityEditor.commit();
			break;
		case R.id.version_end:
			if( verDialog !=null&&verDialog.isShowing()){
				verDialog.dismiss();
			}
			break;
		case R.id.version_ok:
			if (verDialog !=null&&verDialog.isShowing()) {
				verDialog.dismiss();
			}
			// mLoadUrl holds the download address from the last version reply.
			startDownService(mLoadUrl);
			break;
		default:
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit confirmation instead of closing the screen; returning true consumes
		// the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog=myDialog.getExitDialog(this);
			exitDialog.show();
			ImageView end=(ImageView) exitDialog.findViewById(R.id.exit_end);
			end.setOnClickListener(this);
			Button okButton=(Button) exitDialog.findViewById(R.id.exit_ok);
			okButton.setOnClickListener(this);
			Button cancleButton=(Button) exitDialog.findViewById(R.id.exit_cancle);
			cancleButton.setOnClickListener(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// Balances the registerReceiver call in onCreate. The queue is then stopped, and the
		// auto-scroll thread is interrupted so its loop ends.
		unregisterReceiver(receiver);
		cancle(dialog);
		if (requestQueue != null) {
			requestQueue.stop();
		}
		if (autoScrollThread != null) {
			autoScrollThread.interrupt();
		}
	}
	
	public void show(ProgressDialog dialog,Context context,String msg) {
		// The dialog cannot be dismissed by touching outside it, and show is skipped if it is
		// already visible.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Does nothing for a null dialog or one that is not showing.
	 */
	public void cancle(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Posts paramsMap to the URL in params[0] on a background thread. A malformed URL yields an
	 * empty string, which praseJsonUpdate rejects through its caught JSONException.
	 */
	class MyTask extends AsyncTask<String, Void, String> {
		private int tag;
		public MyTask(int tag) {
			super();
			this.tag = tag;
		}
		@Override
		protected String doInBackground(String... params) {
			String data = "";
			try {
				URL url2 =new URL(params[0]);
				data = HttpUtils.get().submitPostData(url2,paramsMap, "utf-8");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (tag == 1) {
				praseJsonUpdate(result);
			} 
		}
		
	}
	
	private void postParameter(String url, Context context,int flag) {
		// Without a network this only shows a toast and closes the progress dialog; it sends no
		// request and makes no retry.
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.VOLLORY_NONETWORK), Toast.LENGTH_SHORT).show();
			cancle(dialog);
		}else {
			getParams(url,context,flag);
		}
	}

	private void getParams(String url, Context context,final int tag) {
		// The queue is created on first use and reused by later requests.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		// The POST body is null; the parameters are carried in the URL built by Tool.getUrl.
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if(tag==1){//版本信息
							praseJsonUpdate(response.toString());
						}
						if(tag==2){//轮播图
							praseJsonImage(response.toString());
							// The indicator and pager are built only after picList has been
							// refreshed from this reply.
							initViewPager();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("服务器挂掉了,切换服务器...");
						// On the first failure the stored base flips between Contant.URL and
						// Contant.URL_, and the same kind of request is sent again. A second
						// failure only shows the fault toast. For example, a stored Contant.URL
						// becomes Contant.URL_ and one retry follows.
						if(flag_integer==0){
							flag_integer++;
						if(url_prePreferences.getString("url_pre", "").equals(Contant.URL)){
							urlEditor.putString("url_pre", Contant.URL_);
						}else{
							urlEditor.putString("url_pre", Contant.URL);
						}
						urlEditor.commit();
						if(tag==2){
							getLunboImage(url_prePreferences.getString("url_pre", ""));
						}else{
							getVersionInfo(url_prePreferences.getString("url_pre", ""));
						}
						}else{
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.VOLLORY_FAULT), Toast.LENGTH_SHORT).show();
							cancle(dialog);
						}
					}
				});
		requestQueue.add(jsonObjectRequest);
	}
	
	private void getLunboImage(String url_pre) {
		// Uses the signed-in user id. Otherwise it uses the stored guest id, or creates a random
		// UUID and saves it as "youkeid" so later launches reuse it.
		String userid=Tool.getStringShared(getApplicationContext(), "userId");
		if(TextUtils.isEmpty(userid)){
			String youkeid=Tool.getStringShared(getApplicationContext(), "youkeid");
			if(youkeid.length()==0){
				userid=UUID.randomUUID()+"";
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			}else {
				userid=youkeid;
			}
		}
			imageMap.put("userId", userid);
			imageMap.put("charityId", "");
			imageMap.put("ac", "scrolllist");
			// The signature is the MD5 of the id joined with the organization id.
			String md5=userid+Contant.organizationId;
			md5=Tool.MD5(md5);
			imageMap.put("md5", md5);
			postParameter(Tool.getUrl(Contant.URL+Contant.LUNBOTU, imageMap), this,2);
	}
	
	/**
	 * 是否需要升级，需要时弹出升级提示框
	 */
	private void ifHasUpgrade() {
		try {
				// Compares the server version as an integer with the installed versionCode of
				// Contant.PACKAGE_NAME. A server "12" against installed 11 shows the dialog. A
				// non-numeric value is caught and shows nothing.
				PackageInfo info = getPackageManager().getPackageInfo(
						Contant.PACKAGE_NAME, 0);
				int version = Integer.valueOf(mVersion);
				int currentVersion = info.versionCode;
				if (version > currentVersion) {
					showUpgradeDialog();
				} 
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 升级提示框
	 */
	private void showUpgradeDialog() {
		// The dialog body shows mContent. Its close and confirm controls reach onClick as
		// version_end and version_ok.
		verDialog=myDialog.getVersionDialog(this);
		verDialog.show();
		ImageView version_end=(ImageView) verDialog.findViewById(R.id.version_end);
		TextView version_tv=(TextView) verDialog.findViewById(R.id.version_tv);
		TextView version_update_tv=(TextView) verDialog.findViewById(R.id.version_update_tv);
		version_update_tv.setText("若无法正常更新，请更改手机设置：设置-通知管理-开启公益宝在通知栏中的显示。");
		Button version_ok=(Button) verDialog.findViewById(R.id.version_ok);
		version_tv.setText(mContent);
		version_end.setOnClickListener(this);
		version_ok.setOnClickListener(this);
	}
	
	//开启下载服务
	private void startDownService(String url) {
		// Passes the download URL and the app name, which is used for the notification, to the
		// upgrade service.
		Intent service = new Intent(MainActivity2.this,UpgradeSoftwareService.class);
		service.putExtra(Contant.UPGRADE_URL, url);
		service.putExtra(Contant.NOTIFICATION_NAME, getResources().getString(R.string.app_name));
		startService(service);
	}
	
	public void enterActivity(Intent intent) {
		startActivity(intent);
		// overridePendingTransition has to follow startActivity to apply to that transition.
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}
	protected void exitActivity() {
		finish();
		// The back animations apply because they are set right after finish.
		overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Login state here comes from the "isLogining" preference. Separate ifs are used, but the
		// positions are exclusive, so at most one branch runs.
		if(leftOrRight.equals("right")){
			if (preferences.getBoolean("isLogining", false)) {
				if (position == 0) {
					Intent intent = new Intent(MainActivity2.this,
							MyCharityActivity.class);
					enterActivity(intent);
				}  if (position == 1) {
					exitLogin();
				}   if (position == 2) {
					Intent intent=new Intent();
					intent.setClass(getApplicationContext(), MoreActivity_02.class);
					enterActivity(intent);
				}
			} else {
				if (position == 0) {
					Intent intent = new Intent(MainActivity2.this,
							LoginActivity.class);
					enterActivity(intent);
				}else if(position==1){
					// A logged-out user choosing My charity gets a dialog whose buttons reach the
					// charity_* cases in onClick; confirming opens login.
					if (!preferences.getBoolean("isLogining", false))  {
						daiDialog=myDialog.charityDialog(this);
						daiDialog.show();
						Button charity_ok=(Button) daiDialog.findViewById(R.id.charity_ok);
						Button charity_cancle=(Button) daiDialog.findViewById(R.id.charity_cancle);
						ImageView charity_end=(ImageView) daiDialog.findViewById(R.id.charity_end);
						charity_ok.setOnClickListener(this);
						charity_cancle.setOnClickListener(this);
						charity_end.setOnClickListener(this);
					}
				}else if(position==2){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),MoreActivity_02.class);
					enterActivity(intent);
				}
			}
		}
		// The popup is closed and dropped after any item click.
		if (popWindow!=null){
			popWindow.dismiss();
			popWindow = null;
		}
	}
	
	private void exitLogin() {
		// Acts only when a userId is stored. It clears the stored user info, then after one second
		// sends EXIT to a main-thread handler.
		if(!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))){
			Tool.clearUserInfo(getApplicationContext());
			Toast.makeText(this, R.string.mymore_exit_ok, Toast.LENGTH_SHORT).show();
			final Timer timer = new Timer();
			mHandler = new Handler(getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Runs on the main looper, so the preference write and the menu rebuild
					// through onResume happen on the UI thread.
					case EXIT:
						editor.putBoolean("isLogining", false);
						editor.commit();
						onResume();
						break;
					}
				}
			};
			TimerTask task = new TimerTask() {
				public void run() {
					// 发送数据到mHandler
					mHandler.sendEmptyMessage(EXIT);
					// The timer cancels itself after its single run, which ends its thread.
					timer.cancel();
				}
			};
			timer.schedule(task, 1000);
		}
	}
	
	private void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		// Asks for "lbs" updates at 6000 ms and 15 m, with GPS enabled; fixes arrive in
		// onLocationChanged(AMapLocation).
		mLocationManagerProxy.requestLocationData("lbs", 6000, 15, this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates and releases the proxy while paused; the null value tells onResume to
		// build a new one.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		mLocationManagerProxy = null;
	}

	/**
	 * Required by the listener interface; only the AMapLocation overload acts on fixes.
	 */
	@Override
	public void onLocationChanged(Location start) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a fix with error code 0 and a non-empty city is used.
		if (amapLocation != null&&amapLocation.getAMapException().getErrorCode() == 0&&!TextUtils.isEmpty(amapLocation.getCity())) {
			System.out.println("City=="+amapLocation.getCity());
			System.out.println("CityCode=="+amapLocation.getCityCode());
			// The last character of the city name is dropped for display, so a three-character
			// name shows its first two.
			locationCity=amapLocation.getCity().substring(0, amapLocation.getCity().length()-1);
			// The first accepted fix writes the city and sets city_flag, so later fixes do not
			// overwrite it until the exit path clears the flag.
			if(!cityPreferences.getBoolean("city_flag", false)){
				cityName.setText(locationCity);
				cityEditor.putString("locationCity", amapLocation.getCity());
				cityEditor.putBoolean("city_flag", true);
				cityEditor.commit();
			}
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Pauses auto-scrolling while a finger is down or moving and resumes on up or any other
		// action, such as cancel. The event is always passed on.
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			isContinue = false;
			break;
		case MotionEvent.ACTION_MOVE:
			isContinue = false;
			break;
		case MotionEvent.ACTION_UP:
			isContinue = true;
			break;
		default:
			isContinue = true;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void initViewPager() {
			// One 15x15 px dot is made per picture, with 4 px side margins, and the first dot
			// starts selected.
			LayoutParams lp = new LayoutParams(15, 15);
			lp.setMargins(4, 0, 4, 0);
			ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
			points = new ImageView[picList.size()];
			for (int i = 0; i < picList.size(); i++) {
				point = new ImageView(this);
				point.setLayoutParams(lp);
				points[i] = point;
				if (i == 0) {
					points[i].setBackgroundResource(R.drawable.select_point);
				} else {
					points[i].setBackgroundResource(R.drawable.normal_point);
				}
				group.addView(points[i]);
			}
			myViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
			// Keeps three pages on each side of the current one built.
			myViewPager.setOffscreenPageLimit(3);
			myViewPager.setOnPageChangeListener(new GuidePageChangeListener());
			// Interrupts any earlier scroll thread before starting a new one, so a repeated banner
			// load does not add a second scroller.
			if (autoScrollThread != null) {
				autoScrollThread.interrupt();
			}
			autoScrollThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Loops until interrupted; each pass with isContinue set advances one page and
					// then sleeps 4 s.
					while (!Thread.currentThread().isInterrupted()) {
						if(isContinue){
							whatOption();
						}
					}
				}
			});
			autoScrollThread.start();
	}
	
    /**
     * Created during construction on the main thread, so setCurrentItem runs on the UI thread.
     * Message what 1 carries the target page in arg1.
     */
    private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) { 
				myViewPager.setCurrentItem(msg.arg1);
			}
		}
    };
    
	private void whatOption() {
		// Asks for the next page, for example 4 becomes 5. Because getCount is so large, the pager
		// effectively never runs out of pages.
		int currentPage = myViewPager.getCurrentItem();
		Message message = Message.obtain();
		message.what =1;
		message.arg1 = currentPage+1;
		viewHandler.sendMessage(message);
		try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag that sleep cleared, so the scroll loop sees it and
			// exits.
			Thread.currentThread().interrupt();
		}
	}
}
