/*
 * Shows a server-side list of photo posts for one charity and lets the user like, share or delete
 * a post, view its images, or open a screen to post a new one. Each action follows the same path:
 * a request method builds a signed parameter map, postParameter picks a network path by SDK
 * version, and the response goes by an integer tag (1 list, 2 like, 3 share, 4 delete) to a
 * matching parse method. Row listeners record the row index in selectTag or selectTag1 before a
 * request. The parse methods read that index again when the response arrives. The adapter keeps
 * one cached view per position, and listString marks which rows still need their images loaded.
 */
package com.ixdabex.charity.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixdabex.charity.charit.bean.CharityPhotoBean;
import com.ixdabex.charity.charit.bean.CharityPhotoVo;
import com.ixdabex.charity.lss.utils.AppManager;
import com.ixdabex.charity.myView.DragListView;
import com.ixdabex.charity.overallsituation.Contant;
import com.ixdabex.charity.overallsituation.MyLog;
import com.ixdabex.charity.overallsituation.Tool;
import com.ixdabex.charity.util.GetSDKVersion;
import com.ixdabex.charity.util.HttpUtils;
import com.ixdabex.charity.util.JsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DragListView refresh callbacks do nothing and load-more only logs, so rows come only from
 * getData, which runs on every resume.
 */
public class CharityPhotoActivity extends BaseActivity implements DragListView.OnRefreshLoadingMoreListener {

	/**
	 * One ProgressDialog shared by all four request methods. Each creates it lazily, the network
	 * callbacks dismiss it, and onDestroy cancels it.
	 */
	private ProgressDialog dialog = null;
	private DragListView listview;
	private ListAdapter adapter;
	/**
	 * Row index for like and delete. It is set by the like click or the long press, then read by
	 * getZan or postData and again by praseZan when the response arrives.
	 */
	private int selectTag = 0;
	/**
	 * Row index for sharing. It is set when ShareActivity is opened and read by getShare after
	 * that activity returns, then by praseShare.
	 */
	private int selectTag1 = 0;
	/**
	 * Rows backing the adapter. praseJson replaces the whole list on each successful load.
	 */
	private List<CharityPhotoBean> list = new ArrayList<CharityPhotoBean>();
	public static String TAG = "CharityPhotoActivity";
	private int mobileSDKVersion;
	/**
	 * Measured pixel width of the first image view; 0 means not measured yet. getView uses that to
	 * decide whether to register the layout listener.
	 */
	private int width = 0;
	/**
	 * Set equal to width once measured, so share images are requested as squares; only the share
	 * click reads it.
	 */
	private int height = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charity_photo);
		AppManager.getAppManager().addActivity(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// postParameter compares this value against 1..10 to choose between the synchronous
		// HttpUtils path and Volley.
		mobileSDKVersion = GetSDKVersion.getMobileSDKVersion();
		findViewById();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		TextView topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(getIntent().getStringExtra(Contant.TITLE));
		ImageView topBack = (ImageView) findViewById(R.id.top_back);
		topBack.setVisibility(View.VISIBLE);
		topBack.setOnClickListener(this);
		ImageView topRight = (ImageView) findViewById(R.id.top_right);
		topRight.setBackgroundDrawable(getResources().getDrawable(R.drawable.make_pai));
		topRight.setVisibility(View.VISIBLE);
		topRight.setOnClickListener(this);
		// Replaces the title taken from the intent extra a few lines above, so the screen always
		// shows the string resource.
		topTitle.setText(getResources().getString(R.string.main_csssp));

		listview = (DragListView) findViewById(R.id.draglistview);
		
		// Pull and load-more gestures call back into this activity's onRefresh and onLoadMore.
		listview.setOnRefreshListener(this);
		listview.setDividerHeight(0);
		adapter = new ListAdapter(this);
		listview.setAdapter(adapter);
		
		// A long press needs a logged-in userId. Only rows whose candel field equals "1" open the
		// delete dialog; others show a toast saying other users' posts cannot be deleted.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))){
					if(list.get(position).getCandel().equals("1")){
						selectTag = position;
						showDeleteDialog();
					}else{
						Toast.makeText(CharityPhotoActivity.this, "不能删除他人的随手拍", Toast.LENGTH_SHORT).show();
					}
				}else{
					Tool.loginDialog(CharityPhotoActivity.this);
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading in onResume means the list is refetched after returning from
		// MakePhotoActivity, ShareActivity or the image viewer.
		getData();
	}

	/**
	 * 列表请求参数
	 */
	private Map<String, String> map = new HashMap<String, String>();

	/**
	 * Fills the map field rather than a local one, because get2_0 posts that field as the request
	 * body.
	 */
	private void getData() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		// Identity comes from the logged-in userId. Otherwise the stored "youkeid" guest id is
		// used, and if that is empty a random UUID is created and saved, so later requests reuse
		// the same guest id.
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}

		map.put("userId", userid);
		map.put("charityId", Contant.organizationId);
		map.put("isWater", "1");
		// The digest input is userId, then organizationId, then MD5KEY, joined with no separator.
		// For example, "u1" + "c9" + key is hashed as "u1c9"+key, so reordering changes the hash.
		userid += Contant.organizationId + Contant.MD5KEY;
		userid = Tool.MD5(userid);
		map.put("md5", userid);
		// Tag 1 sends the reply to praseJson.
		postParameter(Tool.getUrl(Contant.CSSSP, map), this, 1);
	}
	
	//删除随手拍
	private void postData(){
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("ac","deleasyphoto");
		map.put("userId", userid);
		map.put("handPhotoId", list.get(selectTag).getHandPhotoId());
		userid = list.get(selectTag).getHandPhotoId()+userid+Contant.MD5KEY;
		userid = Tool.MD5(userid);
		map.put("md5", userid);
		postParameter(Tool.getUrl(Contant.CSPSHARE, map), this, 4);
	}
	
	/**
	 * A successful delete refetches the whole list through getData instead of removing the row
	 * locally. Either way the server's message is shown, and a JSONException is only printed.
	 */
	private void praseDeleJson(String json){
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
				getData();
			} else {
				Toast.makeText(getApplicationContext(), jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each row view is cached by position in hashMap instead of being recycled, and convertView is
	 * ignored. praseJson installs a new map on each load, so rows from an older list are never
	 * reused.
	 */
	class ListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private HashMap<Integer, View> hashMap = new HashMap<Integer, View>();

		public ListAdapter(Context mContext) {
			this.mInflater = LayoutInflater.from(mContext);

		}
		
		public HashMap<Integer, View> getHashMap() {
			return hashMap;
		}

		public void setHashMap(HashMap<Integer, View> hashMap) {
			this.hashMap = hashMap;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A cache hit reuses the view and its ViewHolder tag. A miss inflates a new row, which
			// is stored at the end of this method.
			View view = (View) hashMap.get(position);
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();

				view = mInflater.inflate(R.layout.charity_photo_item,
						null);
				holder.line_vertical = (ImageView) view.findViewById(R.id.line_vertical);
				holder.zanLlt = (LinearLayout) view.findViewById(R.id.zan_llt);
				holder.share_llt = (LinearLayout) view.findViewById(R.id.share_llt);
				holder.time_tv = (TextView) view.findViewById(R.id.time_tv);
				holder.type_tv = (TextView) view.findViewById(R.id.type_tv);
				holder.name_tv = (TextView) view.findViewById(R.id.name_tv);
				holder.num_tv = (TextView) view.findViewById(R.id.num_tv);
				holder.share_num_tv = (TextView) view.findViewById(R.id.share_num_tv);
				holder.content_tv = (TextView) view.findViewById(R.id.content_tv);
				holder.picture_llt = (LinearLayout) view.findViewById(R.id.picture_llt);
				holder.person_iv = (ImageView) view.findViewById(R.id.person_iv);
				holder.img1 = (ImageView) view.findViewById(R.id.img1);
				// The width is not known until the first row is laid out. A one-shot global layout
				// listener removes itself, records img1's width, sets height to match, and marks
				// every row "0" again. It then calls notifyDataSetChanged, so each row's images
				// load again after the size is known.
				if (width == 0) {
					ViewTreeObserver viewTreeObserver = holder.img1.getViewTreeObserver();
					viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
								@SuppressWarnings("deprecation")
								@Override
								public void onGlobalLayout() {
									holder.img1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
									width = holder.img1.getWidth();
									MyLog.i(TAG,"width==="+width);
									height = width;
									for(int i=0;i<list.size();i++){
										listString.set(i, "0");
									}
									adapter.notifyDataSetChanged();
								}
							});
				}
				holder.img2 = (ImageView) view.findViewById(R.id.img2);
				holder.img3 = (ImageView) view.findViewById(R.id.img3);
				holder.img4 = (ImageView) view.findViewById(R.id.img4);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The avatar loads on every call with Contant.URL as a prefix, while post images below
			// use getImageUrl as returned.
			imageLoader.displayImage(Contant.URL+list.get(position).getUserLogo(), holder.person_iv, options, animateFirstListener);
			//点赞
			holder.zanLlt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The row index must be stored before getZan, which reads selectTag to pick
					// handPhotoId.
					selectTag = position;
					getZan();
				}
			});
			//分享
			holder.share_llt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ShareActivity is started with request code 201. When it returns result 1,
					// onActivityResult calls getShare, which counts the share for selectTag1.
					// Title and content both use categoryname, and the image extras are sent only
					// when the post has at least one image.
					selectTag1 = position;
					Intent intent = new Intent();
					intent.setClass(CharityPhotoActivity.this, ShareActivity.class);
					if(!TextUtils.isEmpty(list.get(position).getCategoryname())){
						intent.putExtra("title",list.get(position).getCategoryname());
					}
					if(!TextUtils.isEmpty(list.get(position).getCategoryname())){
						intent.putExtra("content",list.get(position).getCategoryname());
					}
					if(list.get(position).getList().size()>0){
						intent.putExtra("imgPath",Tool.getShareImage(width, height, list.get(position).getList().get(0).getImageUrl()));
					}
					if(list.get(position).getList().size()>0){
						intent.putExtra("imghttp",Contant.URL+list.get(position).getList().get(0).getImageUrl());
					}
					startActivityForResult(intent,201);
				}
			});
			// Empty category text hides the label so it takes no space. The description below
			// follows the same rule.
			if(TextUtils.isEmpty(list.get(position).getCategoryname())){
				holder.type_tv.setVisibility(View.GONE);
			}else{
				holder.type_tv.setVisibility(View.VISIBLE);
				holder.type_tv.setText(list.get(position).getCategoryname());
			}
			holder.time_tv.setText(list.get(position).getAddDateTime());
			holder.name_tv.setText(list.get(position).getUserName()); 
			holder.num_tv.setText(list.get(position).getLikeCount());
			holder.share_num_tv.setText(list.get(position).getSharecount());
			if(TextUtils.isEmpty(list.get(position).getDescripition())){
				holder.content_tv.setVisibility(View.GONE);
			}else{
				holder.content_tv.setVisibility(View.VISIBLE);
				holder.content_tv.setText(list.get(position).getDescripition());
			}
			final List<CharityPhotoVo> imgList = list.get(position).getList();
			// Visibility follows image count: 0 hides the whole container, 1 to 3 show that many
			// views, and 4 or more show all four. A post with 6 images shows 4 here, but all 6
			// URLs still go to the detail viewer.
			if (imgList.size() == 0) {
				holder.img1.setVisibility(View.GONE);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
				holder.img4.setVisibility(View.GONE);
				holder.picture_llt.setVisibility(View.GONE);
			} else if (imgList.size() == 1) {
				holder.picture_llt.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.GONE);
				holder.img3.setVisibility(View.GONE);
				holder.img4.setVisibility(View.GONE);
			} else if (imgList.size() == 2) {
				holder.picture_llt.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.GONE);
				holder.img4.setVisibility(View.GONE);
			} else if (imgList.size() == 3) {
				holder.picture_llt.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img4.setVisibility(View.GONE);
			} else {
				holder.picture_llt.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				holder.img4.setVisibility(View.VISIBLE);
			}
			
			// Images load only while the row's flag is "0", and the flag is then set to "1". Row
			// views are cached per position, so the loaded bitmaps stay in their ImageViews and
			// later getView calls skip the loader. listString must be as long as list, because
			// both are indexed by position.
			if(listString.get(position).equals("0")){
				listString.set(position, "1");
				if (imgList.size() == 0) {
					holder.img1.setVisibility(View.GONE);
					holder.img2.setVisibility(View.GONE);
					holder.img3.setVisibility(View.GONE);
					holder.img4.setVisibility(View.GONE);
					holder.picture_llt.setVisibility(View.GONE);
				} else if (imgList.size() == 1) {
					holder.picture_llt.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.GONE);
					holder.img3.setVisibility(View.GONE);
					holder.img4.setVisibility(View.GONE);
					imageLoader.displayImage(imgList.get(0).getImageUrl(), holder.img1,options, animateFirstListener);
				} else if (imgList.size() == 2) {
					holder.picture_llt.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.GONE);
					holder.img4.setVisibility(View.GONE);
					imageLoader.displayImage(imgList.get(0).getImageUrl(), holder.img1,options, animateFirstListener);
					imageLoader.displayImage(imgList.get(1).getImageUrl(), holder.img2,options, animateFirstListener);
				} else if (imgList.size() == 3) {
					holder.picture_llt.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.VISIBLE);
					holder.img4.setVisibility(View.GONE);
					
					imageLoader.displayImage(imgList.get(0).getImageUrl(), holder.img1,options, animateFirstListener);
					imageLoader.displayImage(imgList.get(1).getImageUrl(), holder.img2,options, animateFirstListener);
					imageLoader.displayImage(imgList.get(2).getImageUrl(), holder.img3,options, animateFirstListener);
				} else {
					holder.picture_llt.setVisibility(View.VISIBLE);
					holder.img1.setVisibility(View.VISIBLE);
					holder.img2.setVisibility(View.VISIBLE);
					holder.img3.setVisibility(View.VISIBLE);
					holder.img4.setVisibility(View.VISIBLE);
					imageLoader.displayImage(imgList.get(0).getImageUrl(), holder.img1,options, animateFirstListener);
					imageLoader.displayImage(imgList.get(1).getImageUrl(), holder.img2,options, animateFirstListener);
					imageLoader.displayImage(imgList.get(2).getImageUrl(), holder.img3,options, animateFirstListener);
					imageLoader.displayImage(imgList.get(3).getImageUrl(), holder.img4,options, animateFirstListener);
				}
			}

			// All four image clicks send the post's full URL array to PhotoDetailsActivity. Only
			// the index differs (0 to 3), so the viewer opens on the image that was tapped.
			holder.img1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<CharityPhotoVo> imgList = list.get(position).getList();
					String[] str = new String[imgList.size()];
					for (int i = 0; i < imgList.size(); i++) {
						str[i] = imgList.get(i).getImageUrl();
					}
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PhotoDetailsActivity.class);
					intent.putExtra("list", str);
					intent.putExtra("index", 0);
					intent.putExtra("tag", "1");
					intent.putExtra("intro",
							list.get(position).getDescripition());
					intent.putExtra("fromPhoto", true);
					enterActivity(intent);
				}
			});
			holder.img2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<CharityPhotoVo> imgList = list.get(position).getList();
					String[] str = new String[imgList.size()];
					for (int i = 0; i < imgList.size(); i++) {
						str[i] = imgList.get(i).getImageUrl();
					}
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PhotoDetailsActivity.class);
					intent.putExtra("list", str);
					intent.putExtra("index", 1);
					intent.putExtra("tag", "1");
					intent.putExtra("fromPhoto", true);
					intent.putExtra("intro",
							list.get(position).getDescripition());
					enterActivity(intent);
				}
			});
			holder.img3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<CharityPhotoVo> imgList = list.get(position).getList();
					String[] str = new String[imgList.size()];
					for (int i = 0; i < imgList.size(); i++) {
						str[i] = imgList.get(i).getImageUrl();
					}
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PhotoDetailsActivity.class);
					intent.putExtra("list", str);
					intent.putExtra("index", 2);
					intent.putExtra("tag", "1");
					intent.putExtra("fromPhoto", true);
					intent.putExtra("intro",
							list.get(position).getDescripition());
					enterActivity(intent);
				}
			});
			holder.img4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					List<CharityPhotoVo> imgList = list.get(position).getList();
					String[] str = new String[imgList.size()];
					for (int i = 0; i < imgList.size(); i++) {
						str[i] = imgList.get(i).getImageUrl();
					}
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(),
							PhotoDetailsActivity.class);
					intent.putExtra("list", str);
					intent.putExtra("index", 3);
					intent.putExtra("tag", "1");
					intent.putExtra("fromPhoto", true);
					intent.putExtra("intro",
							list.get(position).getDescripition());
					enterActivity(intent);
				}
			});

			// A row is cached only the first time its position is built, so later calls hit the
			// cache.
			if (!hashMap.containsKey(position)) {
				hashMap.put(position, view);
			}
			return view;
		}
		/**
		 * Child views are looked up once per inflated row and kept as the row's tag.
		 */
		class ViewHolder{
			ImageView line_vertical;
			LinearLayout zanLlt;
			LinearLayout share_llt;
			TextView time_tv;
			TextView type_tv;
			TextView name_tv;
			TextView num_tv;
			TextView share_num_tv;
			TextView content_tv;
			LinearLayout picture_llt;
			ImageView person_iv;
			ImageView img1;
			ImageView share_iv;
			ImageView img2;
			ImageView img3;
			ImageView img4;
		}
	}
	
	
	/**
	 * 点赞成功
	 * 
	 * @param json
	 */
	private void praseZan(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				// A successful like is applied locally without refetching: the count string is
				// parsed, incremented and stored, so "5" becomes "6".
				CharityPhotoBean bean = list.get(selectTag);
				int count = Integer.parseInt(bean.getLikeCount());
				bean.setLikeCount(""+(count+1));
				// Removing and re-inserting the same bean at selectTag keeps its position;
				// notifyDataSetChanged then rebinds the cached row, which updates num_tv.
				list.remove(selectTag);
				list.add(selectTag, bean);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same local update as praseZan, but for the share count at selectTag1 and the reply to
	 * getShare.
	 */
	private void praseShare(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				CharityPhotoBean bean = list.get(selectTag1);
				int count = Integer.parseInt(bean.getSharecount());
				bean.setSharecount(""+(count+1));
				list.remove(selectTag1);
				list.add(selectTag1, bean);
				adapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 每项图片的加载标记："0" 待加载，"1" 已加载
	private List<String> listString = new ArrayList<String>();
	/**
	 * A successful reply replaces list and resets every image flag to "0". It installs an empty
	 * view cache and reattaches the adapter, so the list view rebuilds each row from scratch with
	 * new images.
	 */
	private void praseJson(String json) {
		try {
			JSONObject jsonA = new JSONObject(json);
			if (jsonA.getString("success").equals("true")) {
				list.clear();
					list = JsonUtils.getCharityPhotoList(json);
				listString.clear();
				for(int i=0;i<list.size();i++){
					listString.add("0");
				}
				HashMap<Integer, View> hashMap = new HashMap<Integer, View>();
				adapter.setHashMap(hashMap);
				listview.setAdapter(adapter);
			} else {
				Toast.makeText(getApplicationContext(),
						jsonA.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Likes the row at selectTag. The digest input is userId, handPhotoId, then MD5KEY, and the
	 * reply is tagged 2.
	 */
	private void getZan() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("userId", userid);
		
		map.put("handPhotoId", list.get(selectTag).getHandPhotoId());
		
		userid += list.get(selectTag).getHandPhotoId() + Contant.MD5KEY;
		userid = Tool.MD5(userid);
		map.put("md5", userid);
		postParameter(Tool.getUrl(Contant.CSPZAN, map), this, 2);
	}
	/**
	 * Counts a share for selectTag1 on the same endpoint used for deletes; the ac value
	 * "updsharecount" tells the two apart. The digest input is handPhotoId, userId, then MD5KEY,
	 * and the reply is tagged 3.
	 */
	private void getShare() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		show(dialog, this, getResources().getString(R.string.get_data_ing));
		Map<String, String> map = new HashMap<String, String>();
		String userid = Tool.getStringShared(getApplicationContext(), "userId");
		if (TextUtils.isEmpty(userid)) {
			String youkeid = Tool.getStringShared(getApplicationContext(),
					"youkeid");
			if (youkeid.length() == 0) {
				userid = "" + UUID.randomUUID();
				Tool.setStringShared(getApplicationContext(), "youkeid", userid);
			} else {
				userid = youkeid;
			}
		}
		map.put("ac","updsharecount");
		map.put("userId", userid);
		
		map.put("handPhotoId", list.get(selectTag1).getHandPhotoId());
		
		userid = list.get(selectTag1).getHandPhotoId() + userid + Contant.MD5KEY;
		userid = Tool.MD5(userid);
		map.put("md5", userid);
		postParameter(Tool.getUrl(Contant.CSPSHARE, map), this, 3);
	}
	/**
	 * With no network the request is skipped and the dialog dismissed at once, so no parse method
	 * runs.
	 */
	private void postParameter(String url, Context context, final int tag) {
		if (!Tool.getNetworkState(context)) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.VOLLORY_NONETWORK),Toast.LENGTH_SHORT).show();
			cancle(dialog, this);
		} else {
			// For example, version 10 takes get2_0 and version 11 takes get4_0.
			if (mobileSDKVersion >= 1 && mobileSDKVersion <= 10) {
				get2_0(url, tag);
			} else {
				get4_0(url, context, tag);
			}
		}
	}

	/** SDK 10 及以下的网络请求 */
	private void get2_0(String url, final int tag) {
		// Sends the post synchronously with HttpUtils, using the map field filled by getData as
		// the body, and dispatches by tag. For list and delete replies, "&nbsp;" is replaced by
		// two spaces before parsing, and the dialog is dismissed after parsing.
		URL u;
		try {
			u = new URL(url);
			String result = null;
			result = HttpUtils.get().submitPostData(u, map, "utf-8");
			if (tag == 1) {
				praseJson(result.toString().replaceAll("&nbsp;", "  "));
			} else if (tag == 2) {
				praseZan(result.toString());
			} else if(tag==3){
				praseShare(result.toString());
			}else if(tag==4){
				praseDeleJson(result.toString().replaceAll("&nbsp;", "  "));
			}
			cancle(dialog, this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created on first use by get4_0; onDestroy stops it and clears it.
	 */
	private RequestQueue requestQueue;

	/** SDK 10 以上的网络请求 */
	private void get4_0(String url, Context context, final int tag) {
		// Sends a Volley POST with a null JSON body, so every parameter travels in the URL built
		// by Tool.getUrl. Volley calls both listeners on the main thread, which lets the parse
		// methods touch the adapter directly.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context);
		}
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.POST, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						MyLog.i("LOG", "result : " + response.toString());
						// Same tag dispatch and "&nbsp;" handling as get2_0.
						if (tag == 1) {
							praseJson(response.toString().replaceAll("&nbsp;", "  "));
						} else if (tag == 2) {
							praseZan(response.toString());
						} else if(tag==3){
							praseShare(response.toString());
						}else if(tag==4){
							praseDeleJson(response.toString().replaceAll("&nbsp;", "  "));
						}
						cancle(dialog, CharityPhotoActivity.this);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error shows a generic toast and dismisses the dialog; no
						// parse method runs and the list is left unchanged.
						MyLog.i("Error: ", "error---->" + error.getMessage());
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.VOLLORY_FAULT),
								Toast.LENGTH_SHORT).show();
						cancle(dialog, CharityPhotoActivity.this);
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 监听点击的方法
	 */
	@Override
	public void onClick(View v) {
		// The back icon closes the screen. The camera icon needs a logged-in userId and opens
		// MakePhotoActivity with request code 200; a guest gets the login dialog instead.
		Intent intent = new Intent();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.top_back:
			exitActivity();
			break;
		case R.id.top_right:
			if(!TextUtils.isEmpty(Tool.getStringShared(getApplicationContext(), "userId"))){
				intent.setClass(getApplicationContext(),
						MakePhotoActivity.class);
				startActivityForResult(intent, 200);
				overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
			}else{
				Tool.loginDialog(this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pull-to-refresh does nothing; the list reloads only through onResume, a delete, or a 200
	 * result.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		MyLog.i(TAG, "加载更多");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this activity from AppManager's tracked activities on destroy.
		AppManager.getAppManager().finishActivity(this);
		// Stopping and clearing the queue and cancelling the dialog means a later lazy creation
		// starts fresh.
		if (null != requestQueue) {
			requestQueue.stop();
			requestQueue = null;
		}
		if (null != dialog) {
			dialog.cancel();
			dialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 200 reloads the list whatever the request code was. A share screen
		// (201) returning 1 counts the share on the server. onResume then runs getData as well.
		if (resultCode == 200) {
			getData();
		}else if(requestCode==201&&resultCode==1){
			getShare();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading, so rebinding a
	 * row does not animate again. The list is wrapped as synchronized, and contains scans every
	 * URI seen so far.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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
	
	/**
	 * The confirm button calls postData, which deletes the row stored in selectTag by the long
	 * press; cancel only closes the dialog.
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确定删除该随手拍");
		builder.setTitle("温馨提示");

		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								postData();
								dialog.dismiss();
							}
						});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
	
	
	/**
	 * 将图片缩放到指定宽高
	 *
	 * @param bm
	 *            原图
	 * @param newWidth
	 *            目标宽度
	 * @param newHeight
	 *            目标高度
	 * @return 新的bitmap，失败时为 null
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		// bm must not be null, because its size is read before the try block.
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Each axis is scaled on its own, so the aspect ratio is not kept. For example, a 200x100
		// bitmap scaled to 100x100 gives scaleWidth 0.5 and scaleHeight 1.0.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = null;
		// createBitmap runs with filtering on. Any Exception is dropped silently and an
		// OutOfMemoryError is printed; in both cases the method returns null, which callers must
		// check.
		try {
			newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} catch (Exception e) {
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return newbm;
	}
}
