/*
 * Binds a list of HP charity projects to rows showing a photo, name, description and donor count.
 * A tap opens GybMainDetailActivity with the project ID, but only when that ID is non-empty. The
 * held list is shared with the caller: addItem and clear edit it in place, refreshData swaps in
 * another, and each ends with notifyDataSetChanged so the list view redraws. getView inflates a
 * row only when none is recycled and keeps its holder in the view's tag.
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
import com.ixdabex.charity.newproject_.bean.HP;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyHotProListAdapter extends BaseAdapter {

	private Context context;
	private List<HP> hotProList;
	private LayoutInflater inflater; // 视图容器
	private ImageLoader imageLoader;
	private DisplayImageOptions options_small;
	private ImageLoadingListener animateFirstListener;

	/**
	 * hotProLists is stored by reference, so later addItem and clear calls change the caller's
	 * list too.
	 */
	public MyHotProListAdapter(Context context, List<HP> hotProLists,
			ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener,
			DisplayImageOptions options_small) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.hotProList = hotProLists;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options_small = options_small;
	}

	@Override
	public int getCount() {
		return hotProList.size();
	}

	@Override
	public Object getItem(int position) {
		return hotProList.get(position);
	}

	/**
	 * The row index serves as the ID, so it shifts whenever the list is added to, cleared or
	 * replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(HP hotProBean) {
		hotProList.add(hotProBean);
		notifyDataSetChanged();
	}
	
	public void clear() {
		hotProList.clear();
		notifyDataSetChanged();
		System.gc();
	}
	
	/**
	 * Replaces the list reference and prints its size to standard output; a null list throws at
	 * list.size().
	 */
	public void refreshData(List<HP> list) {
		this.hotProList = list;
		notifyDataSetChanged();
		System.out.println("list.size()==" + list.size());
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		// Only a missing convertView leads to inflation and one-time scaling; a recycled row
		// returns its holder from the tag set when it was inflated.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_hot_pro_item, parent,
					false);
			AbViewUtil.scaleContentView((ViewGroup) convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		mHolder.hot_pro_layout = (LinearLayout) convertView
				.findViewById(R.id.hot_pro_layout);
		mHolder.projectPhoto = (ImageView) convertView
				.findViewById(R.id.projectPhoto);
		mHolder.projectName = (TextView) convertView
				.findViewById(R.id.projectName);
		mHolder.projectDesc = (TextView) convertView
				.findViewById(R.id.projectDesc);
		mHolder.projectDonateNumber = (TextView) convertView
				.findViewById(R.id.projectDonateNumber);

		// 设置公益项目名称
		mHolder.projectName.setText(hotProList.get(position).getProjectName());

		// 设置公益项目描述
		mHolder.projectDesc.setText(hotProList.get(position).getProjectDesc());

		// 设置公益项目捐赠人数
		mHolder.projectDonateNumber.setText(hotProList.get(position)
				.getProjectDonateNumber() + "");

		// The shared loader displays the photo using the small-image options and reports progress
		// to the listener handed to the constructor.
		imageLoader.displayImage(hotProList.get(position).getProjectPhoto(),
				mHolder.projectPhoto, options_small, animateFirstListener);

		// The captured final position is resolved against hotProList when tapped, so a list
		// swapped in by refreshData decides which project opens.
		mHolder.hot_pro_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Projects with an empty or null ID do nothing on tap.
				if (!TextUtils.isEmpty(hotProList.get(position).getProjectID())
						&& hotProList.get(position).getProjectID() != null) {
					Intent intent = new Intent();
					// CLEAR_TOP closes any activities above an existing GybMainDetailActivity in
					// the task; the ID travels under the key "pid" with a "from" tag of "hot_pro".
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("from", "hot_pro");
					// 项目ID
					intent.putExtra("pid", hotProList.get(position)
							.getProjectID());

					intent.setClass(context, GybMainDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private LinearLayout hot_pro_layout;
		private ImageView projectPhoto;
		private TextView projectName;
		private TextView projectDesc;
		private TextView projectDonateNumber;
	}
}
