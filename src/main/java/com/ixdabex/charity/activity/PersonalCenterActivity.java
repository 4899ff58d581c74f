/*
 * Shows the signed-in user's profile from values in shared storage and offers edit, login and
 * logout. onResume refills every field through getData and sets the button label, so changes made
 * on the edit screen appear on return. Logging out clears the user info. A one-second Timer then
 * posts EXIT to a Handler, which finishes this screen, commits isLogining as false and starts
 * MainActivity2 with CLEAR_TOP.
 */
package com.ixdabex.charity.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.AsyncImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class PersonalCenterActivity extends BaseActivity {
	ImageView topBack;
	ImageView topRight;
	private TextView mNick;
	private TextView mUsername;
	private TextView mLovecode;
	private TextView mSex;
	private TextView mArea;
	private TextView mLovedeclaration;
	private TextView mTel;
	private TextView mEmail;
	private TextView mAddress;
	private TextView mZipcode;
	private ImageView mHeardImage;
	private Button mexitButton;
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;
	/**
	 * Read only for url_pre, the base address put before the head image path.
	 */
	private SharedPreferences urlPreferences;
	/** 退出 */
	private static final int EXIT = 100;
	/**
	 * Created on the UI thread in onClick, so handleMessage runs there when the timer thread posts
	 * EXIT.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		AppManager.getAppManager().addActivity(this);
		urlPreferences = PersonalCenterActivity.this.getSharedPreferences(
				"url_flag", MODE_PRIVATE);// 获取缓存url标志,第一次使用是没有的,但不影响第一次请求数据
		preferences = getSharedPreferences("preferences", MODE_PRIVATE);
		editor = preferences.edit();
		findViewById();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fields are refilled on every resume, not just on create.
		getData();
		// The label is chosen on every resume: logout when a userId is stored, login otherwise.
		if (!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(),
				"userId"))) {
			mexitButton.setText(getResources()
					.getString(R.string.exit_login));
		} else {
			mexitButton.setText(getResources().getString(R.string.login));
		}
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.mycharity_grzx));
		topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setVisibility(View.VISIBLE);
		topRight.setImageResource(R.drawable.alter);
		topRight.setOnClickListener(this);
		mNick = (TextView) findViewById(R.id.nick);
		mUsername = (TextView) findViewById(R.id.username);
		mLovecode = (TextView) findViewById(R.id.lovecode);
		mSex = (TextView) findViewById(R.id.sex);
		mArea = (TextView) findViewById(R.id.area);
		mLovedeclaration = (TextView) findViewById(R.id.lovedeclaration);
		mTel = (TextView) findViewById(R.id.tel);
		mEmail = (TextView) findViewById(R.id.email);
		mAddress = (TextView) findViewById(R.id.address);
		mZipcode = (TextView) findViewById(R.id.zipcode);
		mHeardImage = (ImageView) findViewById(R.id.headimage);
		mexitButton = (Button) findViewById(R.id.exit_button);
		mexitButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			Intent intent = new Intent();
			intent.setClass(PersonalCenterActivity.this,
					PersonalCenterEditActivity.class);
			enterActivity(intent);
			break;
		case R.id.exit_button:
			// A stored userId means logged in: the button logs out, otherwise it opens
			// LoginActivity.
			if (!TextUtils.isEmpty(Tool.getStringShared(
					getApplicationContext(), "userId"))) {
				Tool.clearUserInfo(getApplicationContext());
				Toast.makeText(this, R.string.mymore_exit_ok, Toast.LENGTH_SHORT)
						.show();
				// The timer thread must not touch views or start activities, so after 1000 ms it
				// only posts EXIT to the handler and cancels itself.
				final Timer timer = new Timer();
				mHandler = new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case EXIT:
							PersonalCenterActivity.this.finish();
							editor.putBoolean("isLogining", false)
									.commit();
							Intent intent = new Intent();
							intent.setClass(
									PersonalCenterActivity.this
											.getApplicationContext(),
									MainActivity2.class);
							// CLEAR_TOP brings an existing MainActivity2 in the task forward and
							// closes the activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							enterActivity(intent);
							break;
						default:
							break;
						}
					};
				};
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(EXIT);
						timer.cancel();
					}
				};
				timer.schedule(task, 1000L);
			} else {
				Intent intent2 = new Intent(this, LoginActivity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Copies stored profile values into the views. personalSex 0 shows 男 and 1 shows 女; any other
	 * value leaves the previous text. The area joins province, city and country with no separator,
	 * so A, B and C give ABC.
	 */
	private void getData() {
		mNick.setText(Tool.getStringShared(getApplicationContext(),
				"userTrueName"));
		mUsername.setText(Tool.getStringShared(getApplicationContext(),
				"userName"));
		mLovecode.setText(Tool.getStringShared(getApplicationContext(),
				"loveNo"));
		if (Tool.getStringShared(getApplicationContext(), "personalSex")
				.equals("0")) {
			mSex.setText("男");
		} else if (Tool.getStringShared(getApplicationContext(), "personalSex")
				.equals("1")) {
			mSex.setText("女");
		}
		mArea.setText(Tool.getStringShared(getApplicationContext(),
				"userProvince")
				+ Tool.getStringShared(getApplicationContext(), "userCity")
				+ Tool.getStringShared(getApplicationContext(), "userCountry"));
		mLovedeclaration.setText(Tool.getStringShared(getApplicationContext(),
				"userLoveDeclartion"));
		mTel.setText(Tool.getStringShared(getApplicationContext(), "userTel"));
		mEmail.setText(Tool.getStringShared(getApplicationContext(),
				"userEmail"));
		mAddress.setText(Tool.getStringShared(getApplicationContext(),
				"userAddress"));
		mZipcode.setText(Tool.getStringShared(getApplicationContext(),
				"userZipCode"));
		System.out.println("图片的网址=="+Contant.URL+Tool.getStringShared(getApplicationContext(),
				"userLogo"));
		// The image URL is the stored url_pre, or Contant.URL when none is stored, followed by the
		// userLogo path.
		initImage(mHeardImage,urlPreferences.getString("url_pre", Contant.URL) +
				Tool.getStringShared(getApplicationContext(), "userLogo"));
	}
	/**
	 * 初始化图片
	 */
	private void initImage(ImageView image, String url) {
		// A drawable returned by loadDrawable is set at once; otherwise the callback sets it
		// later. A null result puts the default head in as the background rather than as the
		// image.
		AsyncImageLoader load = new AsyncImageLoader();
		Drawable cachedImage = load.loadDrawable(url, image,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							ImageView imageView, String imageUrl) {
						if (imageDrawable != null) {
							imageView.setImageDrawable(imageDrawable);
						} else {
							imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_default_head));
						}
					}
				});
		if (cachedImage != null) {
			image.setImageDrawable(cachedImage);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
