/*
 * Binds a list of ProjectBean help requests to rows showing a photo, title, description, amount
 * needed, amount received and donor count. addItem appends to the caller's list and refreshData
 * replaces the reference, and both trigger notifyDataSetChanged so the list redraws. getView
 * reuses a recycled row when given one, fills it from the item at that position, and makes a tap
 * open GybMainDetailActivity with the item's help ID and a "from" tag.
 */
package com.ixdabex.charity.newproject_.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MySeekAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ProjectBean> seekhelp_list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	/**
	 * The list is stored by reference, so addItem appends to the same list the caller holds.
	 */
	public MySeekAdapter(Context cx, List<ProjectBean> bl, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
		inflater = LayoutInflater.from(cx);
		context = cx;
		seekhelp_list = bl;

		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;

	}

	@Override
	public int getCount() {
		return seekhelp_list.size();
	}

	@Override
	public Object getItem(int position) {
		return seekhelp_list.get(position);
	}

	/**
	 * The position is used as the ID, so an item's ID changes when items before it change or the
	 * list is replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addItem(ProjectBean hotProBean) {
		seekhelp_list.add(hotProBean);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the holder's creation happen only when no view is recycled; the holder is
		// kept in the view's tag for later reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_person_seek_item, parent, false);
			convertView.setTag(holder);
			// The cast requires the root of new_person_seek_item to be a LinearLayout; scaling
			// runs once per inflated row.
			AbViewUtil.scaleContentView((LinearLayout) convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.seekhelp_pic = (ImageView) convertView.findViewById(R.id.img);
		// The photo URL of the item at this position is loaded by the shared loader with the given
		// options and listener.
		imageLoader.displayImage(seekhelp_list.get(position).getProjectPhoto(), holder.seekhelp_pic, options,
				animateFirstListener);

		// get title
		holder.seeekhelp_title = (TextView) convertView.findViewById(R.id.new_title_tv);
		holder.seeekhelp_title.setText(seekhelp_list.get(position).getHelpTitle());

		// get infro
		holder.seekhelp_infor = (TextView) convertView.findViewById(R.id.new_infor_tv);
		holder.seekhelp_infor.setText(seekhelp_list.get(position).getProjectDesc());

		// get needmoney
		holder.needmoney = (TextView) convertView.findViewById(R.id.seek_needMoney);
		holder.needmoney.setText(seekhelp_list.get(position).getProjectNeededAmount());

		// get get money
		holder.getmoney = (TextView) convertView.findViewById(R.id.seek_getMoney);
		holder.getmoney.setText(seekhelp_list.get(position).getProjectDonateAmount());

		// get donate_people
		holder.donate_people = (TextView) convertView.findViewById(R.id.seek_donatepeople);
		holder.donate_people.setText(seekhelp_list.get(position).getProjectDonateNumber());

		// The help ID is read at tap time from the current seekhelp_list and put in the intent as
		// is, even when it is empty or null.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("HelpID", seekhelp_list.get(position).getHelpID());// 求助ID
				intent.putExtra("from", "New_PersonSeekActivity");
				// FLAG_ACTIVITY_NEW_TASK allows the start to work even when the context is not an
				// Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, GybMainDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Swaps the list reference without copying, then asks the view to redraw from the new list.
	 */
	public void refreshData(List<ProjectBean> list) {
		this.seekhelp_list = list;
		notifyDataSetChanged();
	}

	class ViewHolder {
		private TextView seeekhelp_title;
		private TextView seekhelp_infor;
		private TextView needmoney;
		private TextView getmoney;
		private TextView donate_people;
		private ImageView seekhelp_pic;
		private LinearLayout layout;
	}

}
