/*
 * Downloads an application package to a fixed file on external storage, shows progress in
 * notification id 0 and opens the package installer when the download completes. onHandleIntent
 * takes the URL and the notification title from intent extras, falling back to Contant.DownloadUrl
 * and an empty title. It posts a 0% notification and starts an updateRunnable thread. That thread
 * calls downloadUpdateFile, which refreshes the progress notification while streaming, and then
 * posts success or failure to updateHandler. The handler turns the same notification into a
 * tap-to-install entry or a failure entry.
 */
package com.ixdabex.charity.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载软件后更新，显示在通知栏目
 * 
 */
public class UpgradeSoftwareService extends IntentService {

	private File updateFile = null;
	private NotificationManager updateNotificationManager = null;
	private Notification updateNotification = null;
	// 这个是下载完成后点击后触发的
	private PendingIntent updatePendingIntent = null;

	/**
	 * The default source, replaced in onHandleIntent only by a non-empty UPGRADE_URL extra.
	 */
	private String downUrl = Contant.DownloadUrl;

	private String notificationName = "";

	private static final int DOWN_SUCCESS = 0;
	private static final int DOWN_FAIL = 1;

	/**
	 * Acts on the outcome sent by the download thread; both branches reuse notification id 0, so
	 * the progress entry is replaced rather than added.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			int info = msg.what;
			if (info == DOWN_SUCCESS) {
				Uri uri = Uri.fromFile(updateFile);
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent
						.setDataAndType(uri,
								"application/vnd.android.package-archive");
				updatePendingIntent = PendingIntent.getActivity(
						UpgradeSoftwareService.this, 0, installIntent, 0);
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				updateNotification.setLatestEventInfo(UpgradeSoftwareService.this,
						notificationName, "下载完成,点击安装",
						updatePendingIntent);
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotificationManager.notify(0, updateNotification);
				// NEW_TASK is needed to start the installer from a Service context.
				installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(installIntent);
			} else if (info == DOWN_FAIL) {
				// On failure the tap action is still the one built from the empty intent in
				// onHandleIntent, and the auto-cancel flag removes the entry when it is tapped.
				updateNotification.setLatestEventInfo(UpgradeSoftwareService.this,
						notificationName, "下载失败", updatePendingIntent);
				updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
				updateNotificationManager.notify(0, updateNotification);
			}
		}
	};
	/**
	 * Obtained once and reused by both result paths of updateRunnable.
	 */
	private Message message = updateHandler.obtainMessage();

	public UpgradeSoftwareService() {
		super("UpgradeSoftwareService");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Overwrites saveFile with the response body and returns the number of bytes written. A 404
	 * yields 0. Other failures throw after the finally block disconnects and closes the streams.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;

		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setRequestProperty("User-Agent",
					"PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(20000);
			httpConnection.setReadTimeout(120000);
			// This is -1 when no length is sent, which turns off the progress notifications below.
			updateTotalSize = httpConnection.getContentLength();

			if (httpConnection.getResponseCode() == 404) {
				return 0;
			}

			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，限制通知的频率
				if (updateTotalSize > 0 && (downloadCount == 0
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount)) {
					// Percent uses integer division: 2,500 of 10,000 bytes gives 25. The first
					// chunk always notifies; later chunks need percent − 10 > count, so with count
					// 1 the next update waits for 12%.
					downloadCount++;

					updateNotification.setLatestEventInfo(this, "正在下载"
							+ notificationName,
							(int) ((float) (totalSize * 100) / updateTotalSize) + "%",
							updatePendingIntent);
					updateNotificationManager
							.notify(0, updateNotification);
				}
			}

		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String url = intent.getStringExtra(Contant.UPGRADE_URL);
		if (url != null && !url.equals("")) {
			downUrl = url;
		}
		// A missing title leaves the field at its initial empty string; the local variable is also
		// made empty for the 0% notification.
		String notificationName = intent.getStringExtra(Contant.NOTIFICATION_NAME);
		if (notificationName == null) {
			notificationName = "";
		} else {
			this.notificationName = notificationName;
		}
		updateNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotification = new Notification();
		Intent updateIntent = new Intent();
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);
		updateNotification.icon = R.drawable.ic_launcher; // 设置通知的图标
		// 调用总管理器的notify()方法，通知用户下载进度
		updateNotification.setLatestEventInfo(this, notificationName, "0%",
				updatePendingIntent);
		updateNotificationManager.notify(0, updateNotification);
		// The package goes to a fixed name in the card root, and the thread deletes any earlier
		// copy there before downloading.
		if (checkHasSD()) {
			// sd卡可用
			// 生成文件
			updateFile = new File(Environment.getExternalStorageDirectory(),
					Contant.APK_NAME);
			updateNotification.tickerText = "开始下载";
			// The download continues on this thread after onHandleIntent returns.
			new Thread(new updateRunnable()).start();
		} else {
			updateNotification.tickerText = "您的手机未安装SD卡，请安装！";
		}

	}

	/**
	 * 检查是否有SD卡
	 */
	public static boolean checkHasSD() {
		// A mounted state alone is not enough; the directory must also exist.
		boolean isSD = true;

		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			if (!sdcardDir.exists()) {
				isSD = false;
			}

		} else {
			isSD = false;
		}
		return isSD;
	}

	class updateRunnable implements Runnable {
		public void run() {
			try {
				if (updateFile.exists()) {
					updateFile.delete();
				}
				updateFile.createNewFile();
				long downloadSize = downloadUpdateFile(downUrl, updateFile);
				System.out.println("downloadSize==" + downloadSize);
				// An empty body counts as a failure, just like a 404.
				if (downloadSize > 0) {
					// 下载成功
					message.what = DOWN_SUCCESS;
					updateHandler.sendMessage(message);
				} else {
					message.what = DOWN_FAIL;
					updateHandler.sendMessage(message);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				System.out.println("捕获异常信息==" + ex.toString());
				// Exceptions send a fresh empty failure message rather than the shared one.
				updateHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	}
}
