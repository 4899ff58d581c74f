/*
 * Supplies up to three activity rows to a list view, each built from new_hot_act_item and filled
 * from the ActivityBean at that position. The caller passes in the list, the image loader, the
 * small-image display options and the load listener through the constructor. The adapter keeps the
 * list reference it is given, so clear() empties the caller's list as well, while refreshData()
 * swaps in a different reference. getCount() caps the visible rows, and getView() reuses rows
 * through a tag holder before starting the picture load.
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
import com.ixdabex.charity.bean.ActivityBean;
import com.ixdabex.charity.newproject_.view.textview.RotateableTextView;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyMainCharityAdapter extends BaseAdapter
{
	/**
	 * The same list object the caller passed in; only its first three entries are ever shown.
	 */
	private List<ActivityBean> activityList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options_small;
	private ImageLoadingListener animateFirstListener;

	public MyMainCharityAdapter(Context context, List<ActivityBean> alist, ImageLoader mImageLoader,
			ImageLoadingListener mAnimateFirstListener,
			DisplayImageOptions mOptions_small)
	{
		inflater = LayoutInflater.from(context);
		this.activityList = alist;
		this.imageLoader = mImageLoader;
		this.animateFirstListener = mAnimateFirstListener;
		this.options_small = mOptions_small;
	}

	/**
	 * Empties the held list in place and then redraws, which leaves the view with no rows.
	 */
	public void clear()
	{
		activityList.clear();
		notifyDataSetChanged();  //数据集变化后,通知adapter  
		System.gc();
	}

	/**
	 * Stores the given reference instead of copying from it, so later changes the caller makes to
	 * list are seen by this adapter.
	 */
	public void refreshData(List<ActivityBean>list)
	{
		activityList = list;
		notifyDataSetChanged();  //数据集变化后,通知adapter  
	}

	@Override
	public int getCount()
	{
		// Caps the row count at three: a list of 5 gives 3, a list of 2 gives 2, and an empty list
		// gives 0.
		if (activityList.size()<3) {
			return activityList.size();
		}else{
			return 3;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mHolder;
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_hot_act_item, parent,
					false);
			// Scaling runs only when a row is first inflated; recycled rows keep the scaling they
			// already have.
			AbViewUtil.scaleContentView((ViewGroup) convertView);
			convertView.setTag(mHolder);
		} else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// The children are looked up again on every call, recycled or not, so the holder always
		// points at this convertView's own views.
		mHolder.activityImg = (ImageView) convertView
				.findViewById(R.id.activityImg);
		mHolder.activityStatusName = (RotateableTextView) convertView
				.findViewById(R.id.activityStatusName);
		mHolder.activityName = (TextView) convertView
				.findViewById(R.id.activityName);
		mHolder.activityStartToEnd = (TextView) convertView
				.findViewById(R.id.activityStartToEnd);
		mHolder.activityAddress = (TextView) convertView
				.findViewById(R.id.activityAddress);

		mHolder.activityStatusName.setText(activityList.get(position)
					.getActivityStatusName());
		mHolder.activityName.setText(activityList.get(position)
				.getActivityName());
		// Puts the start time, " 至 " and the end time into one line; a null time prints as "null".
		mHolder.activityStartToEnd.setText(""
				+ activityList.get(position).getActivityStartTime() + " 至 "
				+ activityList.get(position).getActivityEndTime());
		mHolder.activityAddress.setText(activityList.get(position).getActivityAddress());
		
		// Starts the image load for this row with the small-image options, and the caller's
		// listener is notified of the load.
		imageLoader.displayImage(activityList.get(position).getActivityImg(),
				mHolder.activityImg, options_small, animateFirstListener);
		return convertView;
	}

	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	private class ViewHolder
	{
		private ImageView activityImg;
		private RotateableTextView activityStatusName;  //活动状态 （未开始、进行中、已结束）
		private TextView activityName;                  //活动名称
		private TextView activityStartToEnd;            //活动时间
		private TextView activityAddress;               //活动地点
	}
}
