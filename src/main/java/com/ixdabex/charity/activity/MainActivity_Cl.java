/*
 * Runs the app's home screen: a banner carousel filled from the server, tiles that open the
 * donation, help, scan and city screens, a city label, a drop-down account menu, an upgrade check
 * and a back-key exit dialog. onCreate builds the image options, then findViewById asks for the
 * banner list; the Volley response replaces the static picList and calls initViewPager, which adds
 * the dots, the adapter and a background thread that turns the page every 4 seconds. picList is
 * shared by MyAdapter, MyFragment and GuidePageChangeListener. Location updates start in onCreate
 * or onResume and stop in onPause, and the first usable AMap fix can set the city label.
 */
package com.ixdabex.charity.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.broadcastreceiver.MyBroadCastReceiver;
import com.ixdabex.charity.charit.bean.MainPicVo;
import com.ixdabex.charity.dialog.MyDialog;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.ClassifyPopupWindow1;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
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
 * Receives clicks from its own views and from every dialog it opens, taps on the popup menu rows,
 * and AMap location fixes.
 */
@SuppressWarnings("deprecation")
public class MainActivity_Cl extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener, AMapLocationListener{

    private ImageView expense_donate_ly;  //公帐捐
    private ImageView love_donate_ly;    //爱心捐
    private ImageView love_share_ly;    //爱心传递
    private ImageView main_scan_ly;  //扫一扫
    private ImageView my_donate;    //我要寻求帮助
    private ImageView point;
    private TextView cityName;
    private ViewPager myViewPager;
    /**
     * One dot per carousel picture, built in initViewPager and recoloured by
     * GuidePageChangeListener.
     */
    private ImageView[] points;
    /**
     * What code the exitLogin handler waits for before it clears the login flag.
     */
    private static final int EXIT = 100;
    private ProgressDialog dialog = null;
    private Dialog exitDialog;
    private Dialog verDialog;
    private Dialog scannDialog;
    /**
     * mVersion, mLoadUrl and mContent are filled by praseJsonUpdate; ifHasUpgrade,
     * showUpgradeDialog and the version_ok click read them.
     */
    private String mVersion = "";
    private String mLoadUrl = "";
    private String mContent = "";
    private Dialog daiDialog;
    private LinearLayout city_change;
    private RelativeLayout rlLayout;
    private ClassifyPopupWindow1 popWindow = null;
    /**
     * Static because the static MyFragment reads it when it loads each banner image.
     */
    protected static DisplayImageOptions options;
    private Handler mHandler;
    /**
     * Set to "right" when home_btn opens the popup; onItemClick acts only on that value.
     */
    private String leftOrRight;
    
    private LocationManagerProxy mLocationManagerProxy;
    
    private SharedPreferences url_prePreferences;
	private SharedPreferences.Editor urlEditor;
    
    private static String[] urls;
    /**
     * Static so that MyFragment and the page listener can read it; praseJsonImage replaces it when
     * the server reports success.
     */
    static List<MainPicVo> picList = new ArrayList<MainPicVo>();
    /**
     * Rows of the drop-down menu, rebuilt on every onResume; their order must match the positions
     * tested in onItemClick.
     */
    private List<Map<String, String>> mRightlist = new ArrayList<Map<String, String>>();
    private String url;
    private Map<String, String> imageMap = new HashMap<String, String>();
    /**
     * Query parameters for the version request, which also serve as the post body in MyTask.
     */
    private Map<String, String> paramsMap = new HashMap<String, String>();
    
    protected static ImageLoader imageLoader = ImageLoader.getInstance();
    protected static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private SharedPreferences cityPreferences;
    private SharedPreferences.Editor cityEditor;
    
    private String locationCity;
    private int screenWidth;
    private int screenHeight;
    private boolean flag_first = false;
    private int flag_integer = 0;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Keeps the keyboard hidden on entry and pans the window, not resizing it, when the
    	// keyboard opens.
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
    			WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    ShareSDK.initSDK(this);
	    // Built before findViewById starts the banner request, so the options are set when the
	    // fragments first display images.
	    options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.moren)
		.showImageForEmptyUri(R.drawable.moren)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnFail(R.drawable.moren).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.build();

        super.onCreate(savedInstanceState);		
        setContentView(R.layout.activity_main_hubei);
        AppManager.getAppManager().addActivity(this);
       
        initMap();
        
        // Saves Contant.URL under "url_pre" on every start; the version check reads the server
        // prefix back from this preference.
        url_prePreferences = this.getSharedPreferences("url_flag", MODE_PRIVATE);
		urlEditor = url_prePreferences.edit();
		urlEditor.putString("url_pre", Contant.URL);
		urlEditor.commit();
        
        // Watches connectivity changes; onDestroy unregisters the same receiver.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
        myDialog = new MyDialog();
        // The upgrade check runs only when the launching intent carries "flag" set to true.
        flag_first = getIntent().getBooleanExtra("flag", false);
        if(flag_first){
        	getVersionInfo(url_prePreferences.getString("url_pre", ""));
        }
        getScreenWidth();
        cityPreferences = this.getSharedPreferences("cityName", MODE_PRIVATE);
        cityEditor = cityPreferences.edit();
        preferences = this.getSharedPreferences("preferences", MODE_PRIVATE);
        editor = preferences.edit();
        //保存手机的型号
        String phonemodleString = MehodUtils.getModel(this);
        if(!TextUtils.isEmpty(phonemodleString)){
        	Tool.setStringShared(MainActivity_Cl.this, Contant.PHONE_MODLE, phonemodleString);
        }
        findViewById();
        
        // city_flag is set once a city has been saved, by a location fix here. The saved name is
        // shown without a trailing "市", e.g. "北京市" becomes "北京". "全部城市" would lose its last
        // character to "全部城", so the full text is put back.
        if(cityPreferences.getBoolean("city_flag", false)){
            String cityString = "";
        	if(cityPreferences.getString("locationCity","").endsWith("市")){
                cityString = cityPreferences.getString("locationCity","").substring(0, cityPreferences.getString("locationCity","").length()-1);
                if(cityString.equals("全部城")){
                	cityString = "全部城市";
                }
            }else{
            	cityString = cityPreferences.getString("locationCity","");
            }
        	System.out.println("切换城市信息=="+cityString);
            cityName.setText(cityString);
        }
    }

    /**
     * Reads the display size in pixels; the banner height and the popup width are derived from it.
     */
    private void getScreenWidth() {
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * Binds the title, the city switcher, the menu button and the five tiles, starts the banner
	 * request, then sizes the banner box.
	 */
	private void findViewById() {
    	
    	TextView topTitle = (TextView)findViewById(R.id.top_title);
    	topTitle.setText("公益宝");
    	topTitle.setTextSize(25);
    	
    	city_change = (LinearLayout)findViewById(R.id.city_change);
    	city_change.setOnClickListener(this);
    	cityName = (TextView)findViewById(R.id.city_location);
    	LinearLayout home_btn = (LinearLayout)findViewById(R.id.home_btn);
    	home_btn.setOnClickListener(this);
    	
        main_scan_ly = (ImageView)findViewById(R.id.main_scan_ly);
        love_donate_ly = (ImageView)findViewById(R.id.love_donate_ly);
        love_share_ly = (ImageView)findViewById(R.id.love_share_ly);
        expense_donate_ly = (ImageView)findViewById(R.id.expense_donate_ly);
        my_donate = (ImageView)findViewById(R.id.my_donate);
        my_donate.setOnClickListener(this);
             
        main_scan_ly.setOnClickListener(this);
        love_donate_ly.setOnClickListener(this);
        love_share_ly.setOnClickListener(this);
        expense_donate_ly.setOnClickListener(this);
        
        rlLayout = (RelativeLayout)findViewById(R.id.pager);
        myViewPager = (ViewPager) findViewById(R.id.viewpage);
	    // Must run after myViewPager is assigned, because the response calls initViewPager, which
	    // uses it.
	    getLunboImage(url_prePreferences.getString("url_pre", "")); 
	    
        // The banner height is two thirds of the width, e.g. a 1080 px screen gives a 720 px
        // banner.
        width = screenWidth - Tool.dip2px(this, 0);
		double heights = width / 1.5;
		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = (int) heights;
		imagebtn_params.width = LinearLayout.LayoutParams.FILL_PARENT;
		rlLayout.setLayoutParams(imagebtn_params);
        
    }
    
    /**
     * Created on the main thread, so setCurrentItem runs on the UI thread even though the message
     * comes from the auto-play thread.
     */
    private final Handler viewHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1)
			    myViewPager.setCurrentItem(msg.arg1);
		}
	};
    
    /**
     * Runs on the auto-play thread. It asks for the page after the current one (e.g. page 5 leads
     * to 6) and then sleeps 4 seconds, which sets the interval between turns.
     */
    private void whatOption() {
		int currentPage =  myViewPager.getCurrentItem();
		Message mess = Message.obtain();
		mess.what = 1;
	    mess.arg1 = currentPage + 1;
	    viewHandler.sendMessage(mess);
	    try {
			Thread.sleep(4000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Volatile because the UI thread writes these flags and the auto-play thread reads them.
	 */
	private volatile boolean isContinue = true;
	private volatile boolean autoPlaying = true;
	//初始化轮播图及自动翻页
	private void initViewPager(){
		        
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
		lp.setMargins(4, 0, 4, 0);
    	ViewGroup group = (ViewGroup)findViewById(R.id.viewGroup);
    	points = new ImageView[picList.size()];
        for (int i = 0; i < picList.size(); i++) {
        	point = new ImageView(this);
            point.setLayoutParams(lp);
            points[i] = point;
            //默认第一页为选中背景
        	if (i == 0) {
        		points[i].setBackgroundResource(R.drawable.select_point);
        	} else {
        		points[i].setBackgroundResource(R.drawable.normal_point);
        	}
            group.addView(points[i]);
		}    
        // Keeps two pages on each side alive, so neighbouring banners are already loaded when the
        // user swipes.
        myViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        myViewPager.setOffscreenPageLimit(2);
        myViewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Returning false leaves the touch to the ViewPager, so swiping still works; the listener
        // only pauses auto-play.
        myViewPager.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {			
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;

				// Any other action, such as a cancel, resumes auto-play.
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
        // This thread runs until onDestroy clears autoPlaying. It advances the carousel
        // only while isContinue is true, and the touch listener above clears that flag while a
        // finger is down.
        new Thread(new Runnable() {
			@Override
			public void run() {
				while (autoPlaying) {
					if (isContinue) {
						whatOption();
					}
				}
			}
        }).start();
        
    }
    
    /**
     * onPause destroys the location proxy, so it is recreated here. A stored userId yields the
     * rows "my charity", "log out" and "more"; without one the rows are "log in/register", "my
     * charity" and "more".
     */
    @Override
	protected void onResume() {
		super.onResume();
		if (mLocationManagerProxy == null) {
			initMap();
		}
		mRightlist.clear();
		if(!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))){
			Map<String,String> map1 = new HashMap<String, String>();
			map1.put("name", "我的慈善");
			Map<String,String> map2 = new HashMap<String, String>();
			map2.put("name", "退出登录");
			Map<String,String> map3 = new HashMap<String, String>();
			map3.put("name", "更多功能");
			mRightlist.add(map1);
			mRightlist.add(map2);
			mRightlist.add(map3);
		}else{
			Map<String,String> map1 = new HashMap<String, String>();
			map1.put("name", "登录注册");
			Map<String,String> map2 = new HashMap<String, String>();
			map2.put("name", "我的慈善");
			Map<String,String> map3 = new HashMap<String, String>();
			map3.put("name", "更多功能");
			mRightlist.add(map1);
			mRightlist.add(map2);
			mRightlist.add(map3);
		}
	}
    
    /**
     * Signs the request with the MD5 of organizationId followed by MD5KEY and sends type "0". Tag
     * 1 routes the reply to praseJsonUpdate.
     */
    private void getVersionInfo(String url_pre) {
   		
   		paramsMap.put("charityid", Contant.organizationId);
		String md5_ = Contant.organizationId + Contant.MD5KEY;
		md5_ = Tool.MD5(md5_);
		paramsMap.put("md5", md5_);
		paramsMap.put("type", "0");
		postParameter(Tool.getUrl(url_pre + Contant.VERSION_,
				paramsMap), this, 1);
	
   	}
    
    /**
     * Uses the logged-in userId, else a guest id. The first time, a random UUID is stored under
     * "youkeid" and reused on later starts. The signature is the MD5 of that id followed by
     * organizationId, and tag 2 routes the reply to the carousel.
     */
    private void getLunboImage(String url_pre) {	
		
    	    String userid =  Tool.getStringShared(this.getApplicationContext(), "userId");
		    if (TextUtils.isEmpty(userid)) {
				userid = Tool.getStringShared(this.getApplicationContext(), "youkeid");
				if (userid.length() == 0) {
					userid = "" + UUID.randomUUID();
					Tool.setStringShared(this.getApplicationContext(), "youkeid",
							userid);
				}
			}
		    imageMap.put("userId", userid);
	        imageMap.put("charityId", "");
	        imageMap.put("ac", "scrolllist");
	        String md5 = userid + Contant.organizationId;
	        md5 = Tool.MD5(md5);
	        imageMap.put("md5", md5); 
	        System.out.println("-------------------------getLunboImage----------");
	        postParameter(Tool.getUrl(Contant.URL_ + Contant.LUNBOTU, imageMap),
					this, 2);
			
	}
    
    /**
     * Acts only when "success" is the string "true". "data" holds a JSON object as text, and
     * missing fields become empty strings. A missing "success" or malformed JSON is caught and
     * only printed.
     */
    private void praseJsonUpdate(String json) {
    	System.out.println("解析");
        try {
            JSONObject jsonA = new JSONObject(json);
            if (jsonA.getString("success").equals("true")) {
                JSONObject jsonB = new JSONObject(jsonA.getString("data"));
                mVersion = jsonB.optString("version");
                mLoadUrl = jsonB.optString("url");
                mContent = jsonB.optString("content");
                ifHasUpgrade();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * On a failed or malformed reply picList keeps its previous contents; getParams still calls
     * initViewPager afterwards.
     */
    private void praseJsonImage(String json){
		try {
			JSONObject JsonA = new JSONObject(json);		
			if(JsonA.getString("success").equals("true")){			
				picList = JsonUtils.getImgList(json);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
	}
	
	/**
	 * Creates a fresh fragment for each page index and lets off-screen pages be destroyed, so the
	 * huge page count stays cheap.
	 */
	private class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Fragment getItem(int arg0) {
            // The adapter reports Integer.MAX_VALUE pages so the carousel never reaches an end:
            // page n shows picList entry n modulo the list size, e.g. page 7 of 3 pictures
            // shows entry 1. An empty list gives entry 0, which shows no picture.
            return MyFragment.newInstance(picList.isEmpty() ? 0 : arg0 % picList.size());
        }
    }
	
	
/**
 * Static, with its index in the arguments bundle, so the system can recreate it without a
 * reference to the activity.
 */
public static class MyFragment extends Fragment {

        private int num;

        static MyFragment newInstance(int num) {
            MyFragment myFragment = new MyFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("num", num);
            myFragment.setArguments(bundle);
            return myFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the fragment falls back to entry 0.
            num = getArguments() != null ? getArguments().getInt("num") : 0;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // Loads the image URL of entry num through the shared loader, with the placeholder
            // options and the fade-in listener. With an empty picList the loop does not run and
            // nothing is loaded.
            View view = inflater.inflate(R.layout.view_pager, container, false);		
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			for (int i = 0; i < picList.size(); i++) {
				imageLoader.displayImage(
						picList.get(num).getImageUrl(), imageView, options,
						animateFirstListener);
			}
			imageView.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					
				}
			});

            return view;
        }

    }
	
    /**
     * One handler serves the tiles, the menu button and the buttons of the scan, login-prompt,
     * exit and version dialogs, since each dialog wires its buttons to this activity.
     */
    @Override
    public void onClick(View v) {
    	Intent intent = new Intent();
    	switch (v.getId()) {
			
		// Confirming the scan dialog opens the scanner screen, reusing an existing instance
		// through CLEAR_TOP.
		case R.id.scann_ok:
			if(scannDialog != null && scannDialog.isShowing()){
				scannDialog.dismiss();
			}
			intent.setClass(this, MoreScan2CodeActivity.class);
			intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(intent);
			break;
		case R.id.scann_cancle:
		case R.id.scann_end:	
			if(scannDialog != null && scannDialog.isShowing()){
				scannDialog.dismiss();
			}
			break; 
		
		// Builds a new scan dialog and wires its close, confirm and cancel buttons back to this
		// method.
		case R.id.main_scan_ly:
			 
			 scannDialog = myDialog.getScanDialog(this);
			 scannDialog.show();
			 ImageView scann_end = (ImageView) scannDialog.findViewById(R.id.scann_end);
			 scann_end.setOnClickListener(this);
			 Button scann_ok = (Button) scannDialog.findViewById(R.id.scann_ok);
			 Button scann_cancle = (Button) scannDialog.findViewById(R.id.scann_cancle);
			 scann_ok.setOnClickListener(this);
			 scann_cancle.setOnClickListener(this);
			 break;
		case R.id.love_donate_ly:
			
			intent.setClass(MainActivity_Cl.this, ProjectDonateActivity.class);
			enterActivity(intent);
			break;
		case R.id.my_donate:
			intent.setClass(MainActivity_Cl.this, SeekHelpActivity.class);
			enterActivity(intent);
			break;
		case R.id.expense_donate_ly:
			intent.setClass(MainActivity_Cl.this, LoveActActivity.class);
			enterActivity(intent);
			break;
		case R.id.love_share_ly:
			intent.setClass(MainActivity_Cl.this, LovePassActivity.class);
			enterActivity(intent);
		    break;
		// Passes the label currently shown so the city screen knows the current choice.
		case R.id.city_change:
			intent.setClass(getApplicationContext(), CityChangeActivity.class);
			intent.putExtra("locationCityName", cityName.getText().toString().trim());
			intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(intent);
			break;
		// The width is about five twelfths of the screen, e.g. about 200 px on a 480 px screen,
		// then 30 more on an exact 480x800 display. Two other exact sizes get 20 or 10 extra.
		case R.id.home_btn:
			double w1 = screenWidth * 0.4166666666666667;//按屏幕宽度计算弹窗宽度
    		int wth1 = (int) w1;
    		if(screenWidth == 480 && screenHeight == 800){
    			wth1 += 30;
    		}else if(screenWidth == 320 && screenHeight ==480){
    			wth1 += 20;
    		}else if(screenWidth ==540 && screenHeight ==960){
    			wth1 += 10;
    		}
			//右侧下拉按钮
			leftOrRight = "right";
			// Built from mRightlist each time; onItemClick handles taps on its rows. It is shown
			// just below the button, shifted up 15 dp.
			popWindow = new ClassifyPopupWindow1(MainActivity_Cl.this, MainActivity_Cl.this, mRightlist, leftOrRight, wth1);
			popWindow.showAsDropDown(v, 0, -Tool.dip2px(this, 15));

            popWindow.setIndex(8);
			break;
		case R.id.charity_cancle:
		case R.id.charity_end:
			if(daiDialog != null && daiDialog.isShowing()){
				daiDialog.dismiss();
			}
			break;
		case R.id.charity_ok:
			if(daiDialog != null && daiDialog.isShowing()){
				daiDialog.dismiss();
			}
			intent.setClass(MainActivity_Cl.this, LoginActivity.class);
			intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
			enterActivity(intent);
			break;
		case R.id.exit_end:
		case R.id.exit_cancle:
			if(exitDialog != null && exitDialog.isShowing()){
				exitDialog.dismiss();
			}
			break;
		// Ends the app through AppManager, stops ShareSDK and finishes with the back animation. It
		// clears city_flag so the next start takes the city from a new location fix.
		case R.id.exit_ok:
			
			AppManager.getAppManager().AppExit(getApplicationContext());
			if(exitDialog != null && exitDialog.isShowing()){
				exitDialog.dismiss();
			}		
			ShareSDK.stopSDK(this);			
			exitActivity();			
			cityEditor.putBoolean("city_flag", false);
			cityEditor.commit();
			break;
		case R.id.version_end:
			if(verDialog != null && verDialog.isShowing()){
				verDialog.dismiss();
			}
			break;
		// Starts the download of the APK URL taken from the version reply.
		case R.id.version_ok:
			if(verDialog != null && verDialog.isShowing()){
				verDialog.dismiss();
			}
			startDownService(mLoadUrl);
		default:
			break;
		}
    }
    private MyDialog myDialog = new MyDialog();
    @Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	if (keyCode == KeyEvent.KEYCODE_BACK ) {  
    		     		
    		exitDialog = myDialog.getExitDialog(this);
    		exitDialog.show();
    		    
    		ImageView end = (ImageView) exitDialog.findViewById(R.id.exit_end);
    		end.setOnClickListener(this);
    		
    		Button okButton = (Button) exitDialog.findViewById(R.id.exit_ok);
    		okButton.setOnClickListener(this);
    		    		
    		Button cancleButton = (Button) exitDialog.findViewById(R.id.exit_cancle);
    		cancleButton.setOnClickListener(this);
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);  
    }

   
    /**
     * Pairs with onCreate by unregistering the receiver. Clearing autoPlaying ends the carousel
     * thread after its current sleep, and stopping the queue drops pending replies.
     */
    @Override
    public void onDestroy() {   	
    	super.onDestroy();  
    	AppManager.getAppManager().finishActivity(this);	
    	unregisterReceiver(receiver);
    	autoPlaying = false;
    	if (requestQueue != null) {
    		requestQueue.stop();
    	}
    	
    	cancle(dialog);
    }
    private int width = 0;
    /**
     * Created on first use in getParams and shared by all requests.
     */
    private RequestQueue requestQueue;
    private MainPicVo vo = new MainPicVo();
    private MyBroadCastReceiver receiver = new MyBroadCastReceiver(); 
    
    /**
     * Cannot be closed by a tap outside, and calls show only when the dialog is not already
     * showing.
     */
    public void show(ProgressDialog dialog,Context context,String msg){
    	        
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(msg);
		if(!dialog.isShowing()){
			dialog.show();
		}
	}
    
    /**
     * Accepts null, which is the value of the dialog field as set in this class.
     */
    public void cancle(ProgressDialog dialog){
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
    
	/**
	 * When offline it only shows a toast, so the reply handler never runs; for the banner request
	 * the carousel is then never built.
	 */
	private void postParameter(String url, Context context, final int tag) {
		if (Tool.getNetworkState(context) == false) {
			System.out.println("网络不稳定");
			Toast.makeText(this.getApplicationContext(),
					this.getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			cancle(dialog);
		} else {
			System.out.println("wangluo");
			getParams(url, context,tag);
		}

	}
	
	/**
	 * Sends a POST with no body; the parameters travel in the URL built by Tool.getUrl. Tag 1
	 * parses a version reply, and tag 2 parses the banner list and then builds the carousel.
	 * Errors are only logged.
	 */
	private void getParams(String url, Context context, final int tag) {
    	           
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println("getParams=="+response.toString());
						if(tag == 1){
							praseJsonUpdate(response.toString());
						}
						if(tag == 2){
							praseJsonImage(response.toString());	
							initViewPager();
						}
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println("服务器挂掉了,切换服务器...");
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

    /**
     * Compares the server version with the versionCode of the installed package. For example,
     * server "12" against installed 11 shows the dialog, while an equal or lower value does
     * nothing.
     */
    private void ifHasUpgrade() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(Contant.PACKAGE_NAME, 0);
            // The server version must be a decimal integer. An empty or non-numeric value throws
            // NumberFormatException, which is caught below and skips the upgrade check.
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
     * Shows the reply's content text and routes the close and update buttons to onClick.
     */
    @SuppressWarnings("deprecation")
	private void showUpgradeDialog() {
    	
    	verDialog = myDialog.getVersionDialog(this);
    	verDialog.show();
    	ImageView version_end = (ImageView) verDialog.findViewById(R.id.version_end);
    	TextView version_tv  = (TextView) verDialog.findViewById(R.id.version_tv);
    	TextView version_update_tv = (TextView) verDialog.findViewById(R.id.version_update_tv);
    	version_update_tv.setText("若非正常更新，请更改手机设置：设置-通知管理-开启公益宝在通知栏中的显示。");
    	Button version_ok = (Button) verDialog.findViewById(R.id.version_ok);
    	version_tv.setText(mContent);
    	version_end.setOnClickListener(this);
    	version_ok.setOnClickListener(this);
    }

    /**
     * Hands the download URL and the app name to UpgradeSoftwareService.
     */
    private void startDownService(String url) {
        Intent service = new Intent(this, UpgradeSoftwareService.class);
        service.putExtra(Contant.UPGRADE_URL, url);
        service.putExtra(Contant.NOTIFICATION_NAME, getResources().getString(R.string.app_name));
        this.startService(service);
    }
    
    /**
     * Applies the enter animation after starting the next screen.
     */
    public void enterActivity(Intent intent){
		startActivity(intent);
		this.overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
	}
	//退出时动画
	protected void exitActivity(){
		this.finish();
		this.overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
	}
	/**
	 * Branches on the "isLogining" preference, not on userId. When logged in, positions 0, 1 and 2
	 * open my charity, log out and open more. Otherwise they open login, show a prompt to log in
	 * and open more. The popup is dismissed after every tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//右侧popupwindow的点击处理
		if(leftOrRight.equals("right")){
			//判断是否登录		
			if(preferences.getBoolean("isLogining", false)){
				if(position == 0){
					Intent intent = new Intent(this,MyCharityActivity.class);
					enterActivity(intent);
				}else if(position == 1){
					//退出
					exitLogin();
					
				}else if(position == 2){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MoreActivity_02.class);					
					enterActivity(intent);
				}
			}else{
				if(position == 0){
					Intent intent = new Intent(this,LoginActivity.class);
					enterActivity(intent);
				}else if(position == 1){
					// 未登录时提示登录
					if(!preferences.getBoolean("isLogining", false)){
						daiDialog = myDialog.charityDialog(this);
						daiDialog.show();
						Button charity_ok = (Button) daiDialog.findViewById(R.id.charity_ok);
						Button charity_cancle = (Button) daiDialog.findViewById(R.id.charity_cancle);
						ImageView charity_end = (ImageView) daiDialog.findViewById(R.id.charity_end);
						charity_ok.setOnClickListener(this);
						charity_cancle.setOnClickListener(this);
						charity_end.setOnClickListener(this);
					}
				}else if(position == 2){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), MoreActivity_02.class);					
					enterActivity(intent);
				}
			}		
		}
		if(popWindow != null){
			popWindow.dismiss();
			popWindow = null;
		}		
	}
	
	/**
	 * Runs only when a userId is stored. After clearing the user data it waits one second on a
	 * Timer, then posts EXIT to a main-looper handler, which clears "isLogining" and calls
	 * onResume so the menu rows are rebuilt. The timer cancels itself after its single run.
	 */
	private void exitLogin() {
		if(!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))){
			Tool.clearUserInfo(getApplicationContext());
			Toast.makeText(MainActivity_Cl.this, R.string.mymore_exit_ok, Toast.LENGTH_SHORT).show();
			final Timer timer =  new Timer();
			mHandler = new Handler(MainActivity_Cl.this.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case EXIT:

						editor.putBoolean("isLogining", false);
						editor.commit();
						onResume();
						break;

					default:
						break;
					}
				}
			};
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					mHandler.sendEmptyMessage(EXIT);
					timer.cancel();
				}
			};
			timer.schedule(task, 1000);
		}
		
		
	}
	
	/**
	 * Creates the AMap proxy, enables GPS, and registers this activity for updates.
	 */
	private void initMap() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(true);
		//网络定位，间隔6000毫秒、最小距离15米，本类接收回调
		mLocationManagerProxy.requestLocationData("lbs", 6000, 15, this);   
    }
	
	@Override
	protected void onPause(){
		super.onPause();
		// Location updates stop here; onResume requests them again.
		mLocationManagerProxy.removeUpdates(this);
		mLocationManagerProxy.destroy();
		// Cleared so that the null check in onResume creates a new proxy.
		mLocationManagerProxy = null;
	}
	
	/**
	 * These four callbacks exist only to satisfy the listener interface; the screen uses the
	 * AMapLocation callback.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	/**
	 * Needs a fix with error code 0. The label and preference change only while city_flag is
	 * unset. The full city name is saved and the flag is set, so later fixes and restarts keep the
	 * first city until the exit dialog clears the flag.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if(amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0
				&& !TextUtils.isEmpty(amapLocation.getCity())) {
			System.out.println("City=="+amapLocation.getCity());
			System.out.println("CityCode=="+amapLocation.getCityCode());
			// The last character of the city name is dropped for display, e.g. "武汉市" becomes "武汉".
			// A fix with an empty city name is ignored.
			locationCity = amapLocation.getCity().substring(0, amapLocation.getCity().length()-1);
			amapLocation.getCity();
            if(!cityPreferences.getBoolean("city_flag", false)){
            	cityName.setText(locationCity);
			    cityEditor.putString("locationCity", amapLocation.getCity());	
			    cityEditor.putBoolean("city_flag", true);
			    cityEditor.commit();
            }
		}	
		
	}
	
	/**
	 * Keeps the dots in step with the current page of the endless pager.
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// An empty picList leaves the dots untouched. With 3 pictures, position 5 selects
			// dot 2.
			if (picList.isEmpty()) {
				return;
			}
			int index = position % picList.size();
        	// Marks the dot for the picture shown and resets every other dot.
        	for (int i = 0; i < points.length; i++) {
        		points[index].setBackgroundResource(R.drawable.select_point);
        		if (index != i) {
        			points[i].setBackgroundResource(R.drawable.normal_point);
        		}
        	}
		}

	}
	
	/**
	 * Posts paramsMap to the URL in params[0] through HttpUtils in the background. A malformed URL
	 * yields an empty string, which praseJsonUpdate rejects as invalid JSON. Tag 1 passes the
	 * reply to the version parser.
	 */
	class MyTask extends AsyncTask<String, Void, String>{
		private int tag;
		public MyTask(int tag){
			this.tag = tag;
		}
		@Override
		protected String doInBackground(String... params) {
			String data = "";
			try {
				URL url = new URL(params[0]);
				data = HttpUtils.get().submitPostData(url, paramsMap, "utf-8");	
			
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return data;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(tag == 1){
				praseJsonUpdate(result);
			}
		}
	}
	
	/**
	 * Fades each image in over 500 ms only the first time its URI is displayed. The list is shared
	 * by every fragment through the static field, so it is synchronized.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	
	
	
	
	
}
