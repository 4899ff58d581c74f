/*
 * Handles a photo submission in three stages. onCreate loads the categories into the spinner over
 * Volley. The take and pick buttons start the camera or gallery, and onActivityResult copies the
 * image into a private file, records it in photoFile and shows a downsampled preview. submit
 * validates the input, uploads the compressed file with the form fields on a background thread and
 * hands the reply to a main-thread handler, which shows a toast and, on success, sets result 200
 * and closes. The spinner's names are built in typeList order, and submit relies on this to turn
 * the selected position into a category id.
 */
package com.ixdabex.charity.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdabex.charity.charit.bean.MakePhotoBean;
import com.ixdabex.charity.http.HttpFileUpTool;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.JsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随手拍投稿：拍照或从相册选一张图，选分类，写几句话，提交。
 * 只在已登录时由 CharityPhotoActivity 以 requestCode 200 打开；投稿成功后以 resultCode 200 返回，列表据此刷新。
 */
public class MakePhotoActivity extends BaseActivity {
	/**
	 * TAKE_PHOTO and PICK_PHOTO are request codes for the two pickers; UPLOAD_DONE is the message
	 * code sent by the upload thread.
	 */
	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	private static final int UPLOAD_DONE = 3;

	private ImageView photoIv;
	private Spinner typeSpinner;
	private EditText descEt;
	private ProgressDialog dialog;
	/**
	 * Replaced only by a successful category reply; while it is empty, submit refuses.
	 */
	private List<MakePhotoBean> typeList = new ArrayList<MakePhotoBean>();
	/** 选好或拍好的图片，未选时为 null */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_make_photo);
		AppManager.getAppManager().addActivity(this);
		findViewById();
		getType();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getResources().getString(R.string.main_csssp));
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setOnClickListener(this);
		findViewById(R.id.top_right).setVisibility(View.INVISIBLE);
		photoIv = (ImageView) findViewById(R.id.make_photo_iv);
		typeSpinner = (Spinner) findViewById(R.id.make_photo_type);
		descEt = (EditText) findViewById(R.id.make_photo_desc);
		findViewById(R.id.make_photo_take).setOnClickListener(this);
		findViewById(R.id.make_photo_pick).setOnClickListener(this);
		findViewById(R.id.make_photo_submit).setOnClickListener(this);
	}

	/** 取随手拍分类 */
	private void getType() {
		// With no network the spinner stays empty, so submit later asks for a category.
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("ac", "easyphotocategory");
		map.put("charityId", Contant.organizationId);
		// The category request is signed with the organisation id followed by the key.
		map.put("md5", Tool.MD5(Contant.organizationId + Contant.MD5KEY));
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
				Tool.getUrl(Contant.MAKE_PHOTO_TYPE, map), null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if ("true".equals(response.optString("success"))) {
							typeList = JsonUtils.getMakePhotoClass(response.toString());
							// Names are added in typeList order, so spinner position i matches
							// typeList.get(i).
							List<String> names = new ArrayList<String>();
							for (MakePhotoBean bean : typeList) {
								names.add(bean.getCategoryname());
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(MakePhotoActivity.this,
									android.R.layout.simple_spinner_item, names);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							typeSpinner.setAdapter(adapter);
						} else {
							// On failure the spinner keeps its previous adapter, or none at all.
							Toast.makeText(getApplicationContext(), response.optString("message"),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(request);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.make_photo_take:
			startForPhoto(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.make_photo_pick:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startForPhoto(intent, PICK_PHOTO);
			break;
		case R.id.make_photo_submit:
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * Catches ActivityNotFoundException, which is thrown when no installed app handles the intent,
	 * and shows a toast instead of crashing.
	 */
	private void startForPhoto(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (android.content.ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "没有可用的相机或相册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or an empty result returns early and keeps any photo chosen before.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		// Same private file name every time, so each new photo overwrites the last.
		File file = new File(getDir("charity", MODE_PRIVATE), "suishoupai.jpg");
		try {
			// A capture intent without an output file returns only a small thumbnail bitmap in the
			// "data" extra, saved here as JPEG at quality 90.
			if (requestCode == TAKE_PHOTO && data.getExtras() != null
					&& data.getExtras().get("data") instanceof Bitmap) {
				// 相机返回的缩略图
				OutputStream out = new FileOutputStream(file);
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} else if (requestCode == PICK_PHOTO && data.getData() != null) {
				// The chosen gallery image is copied byte for byte in 4 KB chunks.
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
			} else {
				// A result that matches neither case leaves photoFile unchanged.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			// On a read or write failure photoFile is not updated.
			return;
		}
		photoFile = file;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the width and height, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int maxW = getResources().getDisplayMetrics().widthPixels;
		int maxH = getResources().getDisplayMetrics().heightPixels;
		int sample = 1;
		// Doubles the sample until both sides fit the screen. Example: 4000x3000 on a 1080x1920
		// screen gives 4000>1080 at 1, 2000>1080 at 2, then 1000 and 750 both fit at 4, so the
		// preview decodes at 1000x750. If the file could not be decoded, the sizes are -1 and the
		// loop stops at 1.
		while (opts.outWidth / sample > maxW || opts.outHeight / sample > maxH) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		photoIv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), opts));
	}

	/** 投稿：图片、分类、文字一起以表单上传 */
	private void submit() {
		if (photoFile == null) {
			Toast.makeText(getApplicationContext(), "请先拍照或选择一张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		// The position is -1 when the spinner has no items; the empty check also covers a list
		// that failed to load.
		if (typeSpinner.getSelectedItemPosition() < 0 || typeList.isEmpty()) {
			Toast.makeText(getApplicationContext(), "请选择分类", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Tool.getNetworkState(this)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.commit_data_ing));
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		final Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		// Valid only because the spinner's positions follow typeList's order.
		map.put("categoryId", typeList.get(typeSpinner.getSelectedItemPosition()).getCategoryid());
		map.put("description", descEt.getText().toString());
		// The signature covers organisation id, user id and key only, not the category or the
		// text.
		map.put("md5", Tool.MD5(Contant.organizationId + userid + Contant.MD5KEY));
		// HttpFileUpTool.post returns the reply string and blocks, so the upload runs off the main
		// thread; map is final so the thread can read it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, File> files = new HashMap<String, File>();
				// The file returned by Tool.compressFile is sent under the form field "imgFile".
				files.put("imgFile", Tool.compressFile(photoFile));
				String result = null;
				try {
					result = HttpFileUpTool.post(Contant.CSTJ, map, files);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The message targets the handler below, so its reply is handled on the main
				// thread.
				Message msg = handler.obtainMessage(UPLOAD_DONE);
				msg.obj = result;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main
	 * looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != UPLOAD_DONE) {
				return;
			}
			cancle(dialog);
			String result = (String) msg.obj;
			if (result == null) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
						Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				Toast.makeText(getApplicationContext(), json.optString("message"), Toast.LENGTH_SHORT).show();
				if ("true".equals(json.optString("success"))) {
					// Set before exitActivity finishes, so the caller receives 200 and refreshes
					// its list.
					setResult(200);
					exitActivity();
				}
			} catch (JSONException e) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_FAULT),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}
}
