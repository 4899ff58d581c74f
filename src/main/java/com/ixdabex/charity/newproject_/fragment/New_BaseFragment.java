/*
 * Base for the new-style fragments. It builds four shared image-loading configurations and
 * provides the inflate-scale-inject helper that subclasses call from onCreateView. The
 * configurations are static and are rebuilt in every instance's onCreate, so they stay null until
 * the first such fragment is created. getRootView must run before a subclass touches any annotated
 * view field, because injection is what fills those fields.
 */
package com.ixdabex.charity.newproject_.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.fragment.BaseFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class New_BaseFragment extends BaseFragment {
	/** 轮播 图片配置*/
	public static DisplayImageOptions lunboOptions;
	
	/** 广告图片配置*/
	public static DisplayImageOptions advOptions;
	/** 热门项目列表默认图片配置*/
	public static DisplayImageOptions hotProOptions;

	/** 热门活动列表默认图片配置*/
	public static DisplayImageOptions hotActOptions;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each of the four configurations uses one drawable for loading, empty-URI and failure
		// states. RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap
		// memory but drops alpha. Images are cached in memory and on disk and are not downscaled.
		// The four differ only in their placeholder drawable.
		lunboOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_lunbo_default_)
				.showImageForEmptyUri(R.drawable.new_lunbo_default_)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_lunbo_default_)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)//使用原始比例
				.build();
	
		advOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_shop)
				.showImageForEmptyUri(R.drawable.new_shop)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_shop)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)//使用原始比例
				.build();

		hotProOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_hot_pro_default)
				.showImageForEmptyUri(R.drawable.new_hot_pro_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_hot_pro_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)//使用原始比例
				.build();

		hotActOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.new_hot_act_default)
				.showImageForEmptyUri(R.drawable.new_hot_act_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(R.drawable.new_hot_act_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.NONE)//使用原始比例
				.build();

	}

	/**
	 * Inflates with attachToRoot false, so the caller returns the view to the fragment framework,
	 * which attaches it. The root must be a ViewGroup or the cast below throws ClassCastException.
	 */
	protected View getRootView(ViewGroup container, LayoutInflater inflater,
			int layoutRes) {
		View localView = inflater
				.inflate(layoutRes, container, false);
		// Scaling happens before injection, so injected fields refer to views that are already
		// scaled.
		AbViewUtil.scaleContentView((ViewGroup) localView);
		// Fills this fragment's @ViewInject fields from the inflated tree. Subclass fields are
		// null before this line.
		ViewUtils.inject(this, localView);
		return localView;
	}
}
