/*
 * Runs once when the app process starts: it records the current network state, configures the
 * shared image loader, and then wires the push agent's handlers. The order matters:
 * super.onCreate() runs first, the static instance is set before any handler exists, and the
 * handlers are registered last. Push traffic then flows through four handlers. Custom messages are
 * counted and logged on the main thread, and default notifications are logged and built by the
 * library. Tapping a notification opens the detail screen with the custom payload. Registering and
 * unregistering both broadcast the same action.
 */
package com.ixdabex.charity.application;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ixdabex.charity.activity.MyApp;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.newproject_.utils.NetUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MyApplication extends MyApp {
	/**
	 * Set in onCreate; until then getInstance() returns null.
	 */
	private static MyApplication mApplication;

	private PushAgent mPushAgent;
	/**
	 * The same action is sent for both registration and unregistration, so a receiver cannot tell
	 * the two apart by the action alone.
	 */
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
	/**
	 * These are static so other classes can reach the callbacks; they stay null until onCreate has
	 * run.
	 */
	public static IUmengRegisterCallback mRegisterCallback;
	public static IUmengUnregisterCallback mUnregisterCallback;
	/**
	 * A snapshot taken once in initData(); nothing in this class refreshes it when connectivity
	 * changes.
	 */
	public static int mNetWorkState;
	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		initData();
		initImageLoader(getApplicationContext());

		// 开启debug模式
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);

		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				// Posting to the main looper makes tracking and logging run on the main thread,
				// whatever thread the library delivers the message on.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The flag is fixed at true, so each custom message is recorded as a
						// click.
						boolean isClickOrDismissed = true;
						if(isClickOrDismissed) {
							//由用户点击消息来统计对应的点击数
							UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						} else {
							//由用户忽略消息来统计对应的忽略数
							UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
						}
						System.out.println("msg.custom===="+msg.custom);
					}
				});
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Only logs the message fields; the notification itself comes from the library's
				// default builder.
				System.out.println("getNotification_msg.builder_id=="+msg.builder_id);
				System.out.println("msg.custom=="+msg.custom);
				System.out.println("title=="+msg.title);
				System.out.println("text=="+msg.text);
				System.out.println("msg.url===="+msg.url);
				System.out.println("msg.ticker===="+msg.ticker);
				System.out.println("after_open=="+msg.after_open);
				int builder_id = msg.builder_id;
				return super.getNotification(context, msg);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 自定义通知打开动作：打开详情页，
		 * 需添加Intent.FLAG_ACTIVITY_NEW_TASK
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				System.out.println("dealWithCustomAction_msg=="+msg.custom);
				// The custom payload travels as the "url" extra, tagged with from=notification.
				Intent intent=new Intent();
				intent.putExtra("from","notification");
				intent.putExtra("url", msg.custom);
				intent.setClass(getApplicationContext(), GybMainDetailActivity.class);
				// Android requires this flag when an activity is started from a non-activity
				// context such as the Application.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		//注册推送服务的回调
		mRegisterCallback = new IUmengRegisterCallback() {

			@Override
			public void onRegistered(String registrationId) {
				// The broadcast carries no extras; the registrationId argument is not passed on.
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				MyApplication.this.sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);

		//取消推送的回调
		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				MyApplication.this.sendBroadcast(intent);
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}
	/**
	 * 初始化图片加载器
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Uses three loader threads below normal priority and weak-reference memory caching with
		// one size per image. Disk files are named by MD5, and the disk cache is capped at 50 MB
		// (52,428,800 bytes). LIFO order loads the most recently requested images first.
		@SuppressWarnings("deprecation")
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// ImageLoader is a process-wide singleton, so this init must happen before any display
		// call uses it.
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Synchronized on the class, but it only reads the static field written in onCreate.
	 */
	public static synchronized Application getInstance() {
		return mApplication;
	}

	public void initData() {
		mNetWorkState = NetUtil.getNetworkState(this);
	}
}
