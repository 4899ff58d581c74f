/*
 * Renders each VolScroll activity as a list row with a title, an organisation name, a team count,
 * a description and an image. One of three status layouts is made visible, chosen by the item's
 * numeric status. The list comes from a static field of VolCharityListActivity, and the image
 * loader and its options come from static fields of CharityListActivity. Both the adapter and that
 * activity hold the same list until refreshData swaps it. clear and refreshData each call
 * notifyDataSetChanged to trigger new getView calls.
 */
package com.ixdabex.charity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.charity.CharityListActivity;
import com.ixdabex.charity.activity.main.volunteer.VolCharityListActivity;
import com.ixdabex.charity.bean.VolScroll;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyVolListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The list and the loader objects are read from the activities' static fields when the adapter
	 * is constructed. Reassigning those fields later does not update this adapter.
	 */
	private List<VolScroll> activityList = VolCharityListActivity.activityList;
	/**
	 * Kept as a field rather than a local variable, so it only ever holds the holder of the row
	 * bound most recently. getView reassigns it before any use.
	 */
	private ViewHolder mHolder;
	private ImageLoader imageLoader = CharityListActivity.imageLoader;
	private ImageLoadingListener animateFirstListener = CharityListActivity.animateFirstListener;
	private DisplayImageOptions options_small = CharityListActivity.options_small;

	public MyVolListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	/**
	 * Clears the shared list object in place, so the activity's static list is emptied as well
	 * unless refreshData has replaced the reference.
	 */
	public void clear() {
		activityList.clear();
		this.notifyDataSetChanged();
		System.gc();
	}

	public void refreshData(List<VolScroll> activityList) {
		this.activityList = activityList;
		this.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return activityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses the tagged holder of a recycled row, looks up its views again, and then fills them
	 * from the item at this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.vol_charity_activity_item, parent, false);

			// Requires the root of vol_charity_activity_item to be a RelativeLayout, or a
			// ClassCastException is thrown.
			AbViewUtil.scaleContentView((RelativeLayout) convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
		mHolder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
		mHolder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);

		mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		mHolder.title = (TextView) convertView.findViewById(R.id.actname_tv1);
		mHolder.team_num= (TextView) convertView.findViewById(R.id.team_num);
		mHolder.charity_org = (TextView) convertView.findViewById(R.id.charity_org);
		mHolder.desc = (TextView) convertView.findViewById(R.id.actinfor_tv1);
		// parseInt throws NumberFormatException for a status that is not an integer. Status 0
		// shows layout2, 1 shows layout1 and 2 shows layout3. Any other value changes nothing, so
		// a recycled row keeps the layouts it last showed.
		switch (Integer.parseInt(activityList.get(position).getProStatus())) {
		case 0:
			mHolder.layout2.setVisibility(View.VISIBLE);
			mHolder.layout1.setVisibility(View.GONE);
			mHolder.layout3.setVisibility(View.GONE);
			break;
		case 1:
			mHolder.layout1.setVisibility(View.VISIBLE);
			mHolder.layout2.setVisibility(View.GONE);
			mHolder.layout3.setVisibility(View.GONE);
			break;
		case 2:
			mHolder.layout1.setVisibility(View.GONE);
			mHolder.layout2.setVisibility(View.GONE);
			mHolder.layout3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		mHolder.team_num.setText(activityList.get(position).getOrgNum());
		mHolder.title.setText(activityList.get(position).getProName());
		mHolder.charity_org.setText(activityList.get(position).getOrgName());
		mHolder.desc.setText(activityList.get(position).getProDesc());

		// The image is requested on every bind, so a recycled ImageView switches to this row's
		// image.
		imageLoader.displayImage(activityList.get(position).getProImg(), mHolder.iv_icon, options_small,
				animateFirstListener);

		return convertView;

	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView team_num;
		TextView title;
		TextView charity_org;
		TextView desc;
		LinearLayout layout1;
		LinearLayout layout2;
		LinearLayout layout3;
	}
}
