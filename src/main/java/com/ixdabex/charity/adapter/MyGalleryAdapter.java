/*
 * Feeds a gallery-style view with one card per VolScroll from the caller's list. Each card's image
 * is loaded through the caller-supplied ImageLoader with the given options and listener. The
 * adapter keeps the list reference it was given, so changes to that list show once the owner calls
 * notifyDataSetChanged.
 */
package com.ixdabex.charity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.VolScroll;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Gallery of volunteer projects: one card per VolScroll with its picture and name.
 */
public class MyGalleryAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it on every call.
	 */
	private List<VolScroll> activityList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public MyGalleryAdapter(Context context, List<VolScroll> mActivityList, ImageLoader mImageLoader,
			DisplayImageOptions mOptions, ImageLoadingListener mAnimateFirstListener) {
		inflater = LayoutInflater.from(context);
		this.activityList = mActivityList;
		this.imageLoader = mImageLoader;
		this.options = mOptions;
		this.animateFirstListener = mAnimateFirstListener;
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled card views are reused and only new ones are inflated; no view holder is kept,
		// so findViewById runs on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.volunteer_gallery_item, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.gallery_img);
		TextView title = (TextView) convertView.findViewById(R.id.gallery_title);
		// Both the image and the name are re-bound on each call, so a recycled card never keeps
		// the previous item's name.
		imageLoader.displayImage(activityList.get(position).getProImg(), img, options, animateFirstListener);
		title.setText(activityList.get(position).getProName());
		return convertView;
	}
}
