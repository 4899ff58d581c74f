/*
 * Renders each VolorgBean as a list row with the organisation's name, address, service times,
 * registration number and logo. The list, image loader, listener and options are copied from
 * static fields of VolunteerOrangizeListActivity when the adapter is built, so the adapter shares
 * the activity's list until refreshData replaces it. clear and refreshData both end with
 * notifyDataSetChanged so the view redraws.
 */
package com.ixdabex.charity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.volunteer.VolunteerOrangizeListActivity;
import com.ixdabex.charity.bean.VolorgBean;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyVolOraAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Holds whatever the static fields reference at construction; later reassignment of those
	 * fields does not affect this adapter.
	 */
	private List<VolorgBean> list = VolunteerOrangizeListActivity.list;
	private ImageLoader imageLoader = VolunteerOrangizeListActivity.imageLoader;
	private ImageLoadingListener animateFirstListener = VolunteerOrangizeListActivity.animateFirstListener;
	private DisplayImageOptions options_small = VolunteerOrangizeListActivity.options_small;

	public MyVolOraAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clears the list object in place, which also empties the activity's static list while both
	 * still refer to the same object.
	 */
	public void clear() {
		list.clear();
		this.notifyDataSetChanged();
		System.gc();
	}

	public void refreshData(List<VolorgBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position is used as the id, so ids shift when rows earlier in the list change.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A new row is inflated through an inflater taken from context on each call, while a recycled
	 * row skips inflation and takes its holder from the tag.
	 */
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder viewHolder;
		if (convertView == null) {
			viewHolder = new MyHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.volunteer_list_item, parent, false);
			// The cast requires volunteer_list_item's root to be a LinearLayout, or a
			// ClassCastException is thrown.
			AbViewUtil.scaleContentView((LinearLayout) convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MyHolder) convertView.getTag();
		}
		viewHolder.orgaddress = (TextView) convertView.findViewById(R.id.vol_address_tv);
		viewHolder.gytime = (TextView) convertView.findViewById(R.id.gytime_tv);
		viewHolder.orgnum = (TextView) convertView.findViewById(R.id.vol_num_tv);
		viewHolder.orgiv = (ImageView) convertView.findViewById(R.id.org_image_iv);
		viewHolder.orgname = (TextView) convertView.findViewById(R.id.title);
		// Every bind overwrites all four texts and requests the logo again, so a recycled row
		// shows only this item's data.
		viewHolder.orgaddress.setText(list.get(position).getAddress());
		viewHolder.orgname.setText(list.get(position).getUsertruename());
		viewHolder.gytime.setText((list.get(position).getServicetimes()));
		viewHolder.orgnum.setText(list.get(position).getRegnum());
		imageLoader.displayImage(list.get(position).getUserlogo(), viewHolder.orgiv, options_small,
				animateFirstListener);
		return convertView;
	}

	class MyHolder {
		private TextView orgaddress;
		private TextView gytime;
		private TextView orgnum;
		private TextView orgname;
		private ImageView orgiv;
	}

}
