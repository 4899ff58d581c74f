/*
 * Binds a list of HA charity activities to rows showing an image, a rotatable status label, the
 * name, a time span and the address. The time span joins start and end with " 至 ", so a start of S
 * and an end of E reads "S 至 E"; a null value is written as the text "null". addItem and clear
 * change the held list in place and refreshData replaces it, each followed by notifyDataSetChanged
 * so the list redraws. A tap opens GybMainDetailActivity with the activity's ID, but only when
 * that ID is non-empty.
 */
package com.ixdabex.charity.newproject_.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.newproject_.bean.HA;
import com.ixdabex.charity.newproject_.view.textview.RotateableTextView;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyHotAcListAdapter extends BaseAdapter {

	private Context context;
	private List<HA> hotAcList;
	private LayoutInflater inflater; // 视图容器
	private ImageLoader imageLoader;
	private DisplayImageOptions options_small;
	private ImageLoadingListener animateFirstListener;

	/**
	 * The list is kept by reference, not copied, so addItem and clear also change the list the
	 * caller passed in.
	 */
	public MyHotAcListAdapter(Context context, List<HA> hotAcList,
			ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener,
			DisplayImageOptions options_small) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.hotAcList = hotAcList;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options_small = options_small;
	}

	@Override
	public int getCount() {
		return hotAcList.size();
	}

	public void addItem(HA hotAcBean) {
		hotAcList.add(hotAcBean);
		notifyDataSetChanged();
	}

	/**
	 * Empties the shared list in place, so getCount drops to zero and the list view shows no rows
	 * after it redraws.
	 */
	public void clear() {
		hotAcList.clear();
		notifyDataSetChanged();
		System.gc();
	}

	public void refreshData(List<HA> list) {
		this.hotAcList = list;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return hotAcList.get(position);
	}

	/**
	 * The position is returned as the ID, so IDs are not stable across additions, clearing or
	 * refreshData.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		// A row is inflated only when no recycled view is given; its holder travels in the view's
		// tag, so a recycled view returns the holder made for it.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_hot_act_item, parent,
					false);
			// Scaling is applied only to freshly inflated rows; a reused view keeps the scaling it
			// got when it was first inflated.
			AbViewUtil.scaleContentView((ViewGroup) convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.layout_item = (LinearLayout) convertView
				.findViewById(R.id.layout_item);

		mHolder.activityImg = (ImageView) convertView
				.findViewById(R.id.activityImg);
		// The cast requires activityStatusName in new_hot_act_item to be a RotateableTextView,
		// otherwise a ClassCastException is thrown.
		mHolder.activityStatusName = (RotateableTextView) convertView
				.findViewById(R.id.activityStatusName);
		mHolder.activityName = (TextView) convertView
				.findViewById(R.id.activityName);
		mHolder.activityStartToEnd = (TextView) convertView
				.findViewById(R.id.activityStartToEnd);
		mHolder.activityAddress = (TextView) convertView
				.findViewById(R.id.activityAddress);

		// 设置公益活动状态
		mHolder.activityStatusName.setText(hotAcList.get(position)
				.getActivityStatusName());

		// 设置公益活动名称
		mHolder.activityName.setText(hotAcList.get(position).getActivityName());

		// 设置公益活动开始结束时间
		mHolder.activityStartToEnd.setText(hotAcList.get(position)
				.getActivityStartTime()
				+ " 至 " + hotAcList.get(position).getActivityEndTime());

		// 设置公益活动地址
		mHolder.activityAddress.setText(hotAcList.get(position)
				.getActivityAddress());

		// The shared loader fetches the image with the small-image options and reports load events
		// to the listener passed to the constructor.
		imageLoader.displayImage(hotAcList.get(position).getActivityImg(),
				mHolder.activityImg, options_small, animateFirstListener);

		// position is final so the anonymous listener can capture it; the item is looked up at tap
		// time from whatever hotAcList holds then.
		mHolder.layout_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A row whose activity ID is empty or null ignores the tap, and no detail screen
				// opens for it.
				if (!TextUtils.isEmpty(hotAcList.get(position).getActivityID())
						&& hotAcList.get(position).getActivityID() != null) {
					Intent intent = new Intent();
					// With FLAG_ACTIVITY_CLEAR_TOP, if GybMainDetailActivity is already in the
					// task, the activities above it are closed rather than another copy being
					// stacked on top.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("activityId", hotAcList.get(position)
							.getActivityID());
					intent.putExtra("from", "hot_ac");
					intent.setClass(context, GybMainDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout layout_item;
		private ImageView activityImg;
		private RotateableTextView activityStatusName;
		private TextView activityName;
		private TextView activityStartToEnd;
		private TextView activityAddress;
	}
}
