/*
 * Base activity that builds four Universal Image Loader display configurations in onCreate and
 * gives subclasses one way to inflate, scale and view-inject a layout. A subclass calls
 * getRootView after super.onCreate, because the inflater is only set there and ViewUtils.inject
 * needs the content view in place. The option fields are static, so each onCreate of any subclass
 * rebuilds them for every class that reads them.
 */
package com.ixdabex.charity.newproject_.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ixdabex.charity.activity.BaseActivity;
import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class New_BaseActivity extends BaseActivity {

	protected LayoutInflater inflater;
	public static DisplayImageOptions lunboOptions;// 首页轮播图
	public static DisplayImageOptions advOptions;// 首页广告图
	public static DisplayImageOptions hotProOptions;// 首页热门项目
	public static DisplayImageOptions hotActOptions;// 首页热门活动

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(this);
		// All four option sets use RGB_565 decoding, memory and disk caching, EXIF orientation and
		// no scaling; they differ only in the drawable shown while loading, for an empty URI and
		// on failure.
		lunboOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_lunbo_default_)
				.showImageForEmptyUri(R.drawable.new_lunbo_default_)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_lunbo_default_)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		advOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_shop)
				.showImageForEmptyUri(R.drawable.new_shop)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_shop).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();

		hotProOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_hot_pro_default)
				.showImageForEmptyUri(R.drawable.new_hot_pro_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_hot_pro_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();
		
		hotActOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_hot_act_default)
				.showImageForEmptyUri(R.drawable.new_hot_act_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_hot_act_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE).build();
	}

	@Override
	protected void getRootView(int layoutID) {
		// Inflated with a null parent, so the layout's root gets no layout params from a
		// container.
		View view = inflater.inflate(layoutID, null);
		setContentView(view);
		// The whole inflated tree is scaled before injection binds fields to its views.
		AbViewUtil.scaleContentView((ViewGroup) view);
		// 使用XUtils绑定，必写
		ViewUtils.inject(this);
	}

	/** Takes the list's former empty view out of the window, so that a new one does not pile up on it. */
	protected void removeEmptyView(ListView listView) {
		View old = listView.getEmptyView();
		// The parent check skips an empty view that was never attached, since only a ViewGroup
		// parent can remove it.
		if (old != null && old.getParent() instanceof ViewGroup) {
			((ViewGroup) old.getParent()).removeView(old);
		}
	}
}
