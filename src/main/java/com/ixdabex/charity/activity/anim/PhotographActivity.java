/*
 * Lets the user take a photo with the camera app or pick one from the gallery, then shows it in
 * the photo view. Both buttons go through startForPhoto with a request code from Contant.
 * onActivityResult uses that code to decide how to read the returned Intent.
 */
package com.ixdabex.charity.activity.anim;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.contant.Contant;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 随手拍：拍一张照片或从相册选一张，显示出来
 */
public class PhotographActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.back_img)
	private ImageView backImg;
	@ViewInject(R.id.title)
	private TextView title;
	@ViewInject(R.id.photo)
	private ImageView photo;
	@ViewInject(R.id.photo_take)
	private Button take;
	@ViewInject(R.id.photo_pick)
	private Button pick;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getRootView(R.layout.photograph);
		PushAgent.getInstance(getApplicationContext()).onAppStart();
		title.setText(getResources().getString(R.string.photograph_title));
		backImg.setOnClickListener(this);
		take.setOnClickListener(this);
		pick.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_img:
			finish();
			break;
		case R.id.photo_take:
			startForPhoto(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Contant.TAKE_PHOTO);
			break;
		case R.id.photo_pick:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startForPhoto(intent, Contant.VIEW_PHOTO);
			break;
		default:
			break;
		}
	}

	/**
	 * Starts the external app and waits for its result. When no installed app handles the intent,
	 * the ActivityNotFoundException is caught and a toast is shown instead.
	 */
	private void startForPhoto(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.photograph_none),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture, or a reply with no Intent, leaves the current photo
		// unchanged.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == Contant.TAKE_PHOTO && data.getExtras() != null) {
			// 相机返回的缩略图
			Object bitmap = data.getExtras().get("data");
			// The capture intent names no output file, so the camera returns only a small bitmap
			// in the "data" extra. The instanceof check skips anything else stored there.
			if (bitmap instanceof Bitmap) {
				photo.setImageBitmap((Bitmap) bitmap);
			}
		} else if (requestCode == Contant.VIEW_PHOTO && data.getData() != null) {
			// The gallery returns a content Uri, which the ImageView loads itself.
			photo.setImageURI(data.getData());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
