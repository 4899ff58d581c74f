/*
 * Shares content handed in by the launching intent through the ShareSDK one-key share dialog, with
 * an optional remark typed by the user. findViewById copies the intent extras into fields and
 * wires the back button, the share button and the remark box. A click on the share button calls
 * showShare, which builds the title, text and links from those fields and the remark, then opens
 * the dialog. Share results are turned into the int codes below and posted to handler, which shows
 * a toast and closes the screen on success. The activity registers itself with AppManager in
 * onCreate and removes itself in onDestroy.
 */
package com.ixdabex.charity.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.ixdabex.charity.R;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.sharesdk.onekeyshare.OnekeyShare;
import com.ixdabex.charity.util.MehodUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

/**
 * @describe 分享界面
 */
public class ShareActivity extends BaseActivity implements
		View.OnTouchListener {

	private Button shareBtn = null;
	public static final String TAG = "ShareDetailsActivity";

	
	/**
	 * Codes for Message.what, posted by platFromListener and matched in handler.handleMessage.
	 * Only SUCCESS also finishes the activity; every other code just shows a toast.
	 */
	private static final int SUCCESS = 1; // 分享成功
	private static final int FAIL = 2; // 分享失败
	private static final int TencentWeiboFAIL = 3; // 腾讯微博分享失败
	private static final int CANCEL = 4; // 取消分享
	private static final int WEIXIN_FAIL = 5; // 微信客户端不可用
	private static final int CONTENT_REPEAT = 6; // 连续发布内容重复
	private PopupWindow popupWindow;
	/**
	 * These start as "" so the string concatenation in showShare never inserts "null" when an
	 * extra is missing.
	 */
	private String msgTitle = "";
	private String msgTest = "";
	private String url = "";
	private String httpurlString = "";
	private EditText shareMessage;
	private Tencent tencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_detail);
		AppManager.getAppManager().addActivity(this);

		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this);
		findViewById();

	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) this.findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.shareing));
		ImageView topBack = (ImageView) this.findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);

		shareBtn = (Button) this.findViewById(R.id.share_okbtn);
		shareBtn.setOnClickListener(this);
		shareMessage = (EditText) this.findViewById(R.id.share_message);
		shareMessage.addTextChangedListener(mTextWatcher);
		shareMessage.setOnTouchListener(this);
		// Each extra replaces the "" default only when the intent carries it.
		if (getIntent().getStringExtra("title") != null) {
			msgTitle = getIntent().getStringExtra("title");
		}
		if (getIntent().getStringExtra("content") != null) {
			msgTest = getIntent().getStringExtra("content");
		}
		if (getIntent().getStringExtra("url") != null) {
			url = getIntent().getStringExtra("url");
		}
		if (getIntent().getStringExtra("imghttp") != null) {
			httpurlString = getIntent().getStringExtra("imghttp");
		}
		// 判断是否存在SD卡
		if (!ExistSDCard()) {
			Toast.makeText(getApplicationContext(), "SD卡不能用，只能进行文字分享", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.share_okbtn:
			showShare();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.share_message:
			// The hint is cleared on touch. Returning false leaves the event unconsumed, so the
			// EditText still takes focus and places the cursor.
			this.shareMessage.setHint("");
			break;
		}
		return false;
	}



	/**
	 * Sorts a failure by platform first, then by the exception's text. The result picks which
	 * toast handler shows.
	 */
	private PlatformActionListener platFromListener = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Log.i("Log", "操作失败的处理代码------------" + t.toString() + "----"
					+ platform.toString());
			// Platform names are tested first, so a Tencent Weibo error maps to TencentWeiboFAIL
			// and a QZone error maps to FAIL, whatever the exception is.
			if (platform.getName().equals(TencentWeibo.NAME)) {
				handler.sendEmptyMessage(TencentWeiboFAIL);
			} else if (platform.getName().equals(QZone.NAME)) {
				handler.sendEmptyMessage(FAIL);
			} else if (t.toString().equals(
					"cn.sharesdk.wechat.utils.WechatClientNotExistException")) {
				// This equals test only matches when the exception has no message, because
				// Throwable.toString appends ": message" after the class name.
				handler.sendEmptyMessage(WEIXIN_FAIL);
			} else if (t.toString().contains("WechatTimelineNotSupportedException")) {
				//微信朋友圈不可用
				handler.sendEmptyMessage(WEIXIN_FAIL);
			} else if (t.toString().contains("连续发布内容重复")) {
				// This matches on the Chinese "repeated consecutive post" text inside the
				// exception's string form.
				handler.sendEmptyMessage(CONTENT_REPEAT);
			} else {
				handler.sendEmptyMessage(FAIL);
			}
		}

		@Override
		public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
			Log.i("Log", "成功------------");
			handler.sendEmptyMessage(SUCCESS);
		}

		@Override
		public void onCancel(Platform platform, int i) {
			Log.i("Log", "取消------------");
			handler.sendEmptyMessage(CANCEL);
		}
	};


	private void doShareToQzone(final Bundle params) {
		final Activity activity = this;
		new Thread(new Runnable() {

			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onCancel() {
					}

					@Override
					public void onError(UiError e) {
						MehodUtils.toastMessage(activity, "onError: "
								+ e.errorMessage, "e");
					}

					@Override
					public void onComplete(Object response) {
						MehodUtils.toastMessage(activity, getResources()
								.getString(R.string.share_ok));
						finish();
					}
				});
			}
		}).start();
	}

	/**
	 * Runs each time the share button is clicked. It calls ShareSDK.initSDK first, then fills a
	 * new OnekeyShare.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		 
		 //关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		 String titleString ;
		 String textString;
		 // Two layouts. With msgTitle "Cup" and an empty remark, the title is "分享自   " + app name
		 // + "【Cup】". With the remark "hi", the title is "【Cup】分享自  " + app name, and the text
		 // becomes "【Cup  hi】" + url + ...
		 if(TextUtils.isEmpty(shareMessage.getText().toString())){
			 titleString = "分享自   " +getResources().getString(R.string.app_name)+"【" + this.msgTitle +"】";
			textString = "【" + this.msgTitle +"】"+url +"  "+ getResources().getString(R.string.app_name) +"\n"+ this.msgTest;
		 }else{
			 titleString = "【" + this.msgTitle+"】分享自  " + getResources().getString(R.string.app_name);
			 textString = "【" + this.msgTitle +"  "+shareMessage.getText().toString()+"】" + url +"  " +getResources().getString(R.string.app_name) +"\n"+this.msgTest;
		 }
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题
		if (titleString.length() > 127) {
			// The title is capped at 127 chars. A 130-char title keeps characters 0 to 126.
			oks.setTitle(titleString.substring(0, 127));
		} else {
			oks.setTitle(titleString);
		}
		// 分享文本
		oks.setText(textString);
		// 分享网络图片
		if(!TextUtils.isEmpty(httpurlString)){
			oks.setImageUrl(httpurlString);
		}

		// With no url extra, the title, site and share links all fall back to the same fixed
		// address.
		if (TextUtils.isEmpty(url)) {
			oks.setTitleUrl("http://www.charity-share.example");
			oks.setSiteUrl("http://www.charity-share.example");
			oks.setUrl("http://www.charity-share.example"); 
		} else {
			oks.setTitleUrl(url);
			oks.setSiteUrl(url);
			oks.setUrl(url);
		}
		//分享评论
		if (textString.length() > 499) {
			// The comment gets the same text, cut to at most 499 chars. A 600-char text keeps its
			// first 499.
			oks.setComment(textString.substring(0, 499));
		} else {
			oks.setComment(textString);
		}
		
		
		// 自定义分享平台名称
		oks.setSite(getString(R.string.app_name));
		// 静默分享
		oks.setSilent(true);
		// With silent mode set, the dialog is shown over this activity.
		oks.show(ShareActivity.this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);

	}

	/**
	 * Built when the field is initialised on the thread that constructs the activity, so these
	 * toasts run on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// 分享成功的处理代码
				Toast.makeText(ShareActivity.this,
						getResources().getString(R.string.share_ok),
						Toast.LENGTH_SHORT).show();
				// Only success closes the screen; the user can retry after the other outcomes.
				finish();
				break;
			case FAIL:
				// 分享失败的处理代码
				Toast.makeText(ShareActivity.this,
						getResources().getString(R.string.share_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case TencentWeiboFAIL:
				// 腾讯微博分享失败的处理代码
				Toast.makeText(ShareActivity.this,
						getResources().getString(R.string.share_again),
						Toast.LENGTH_SHORT).show();
				break;
			case CANCEL:
				// 分享被取消的处理代码
				Toast.makeText(ShareActivity.this,
						getResources().getString(R.string.share_cancel),
						Toast.LENGTH_SHORT).show();
				break;
			case WEIXIN_FAIL:
				// 微信客户端不可用的处理代码
				Toast.makeText(
						ShareActivity.this,
						getResources().getString(
								R.string.wechat_client_inavailable),
						Toast.LENGTH_SHORT).show();
				break;
				case CONTENT_REPEAT:
					// 提示不能连续发布相同微信消息
					Toast.makeText(
							ShareActivity.this,
							getResources().getString(
									R.string.wechat_client_send_repeat),
							Toast.LENGTH_SHORT).show();
					break;
			default:
				break;
			}
			// Unknown codes fall through default and are only passed on to the base Handler.
			super.handleMessage(msg);
		}


	};
	/**
	 * Limits the remark to 140 characters by removing the character just before the cursor.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {

		private CharSequence temp;

		private int editStart;

		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// temp is the CharSequence given before the edit. Its length is what afterTextChanged
			// checks.
			temp = s;
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			editStart = shareMessage.getSelectionStart();
			editEnd = shareMessage.getSelectionEnd();

			// Over 140 chars, the char before the cursor is deleted, the text is set again and the
			// cursor is put back where the deleted char was.
			if (temp.length() > 140) {
				Toast.makeText(ShareActivity.this, "输入的字数最多140个字！",
						Toast.LENGTH_SHORT).show();
				// Example: the cursor sits at 141 after typing a 141st character. delete(140, 141)
				// removes that character, and the selection goes back to 140.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart - 1;
				shareMessage.setText(s);
				shareMessage.setSelection(tempSelection);
			}
		}
	};

}
