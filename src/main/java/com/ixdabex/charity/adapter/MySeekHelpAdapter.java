/*
 * Renders each ProjectBean in a list as one row of a list view, showing the person's details, a
 * donation progress bar with its percent text, a status badge and a photo. The list, the image
 * loader, the loading listener and the display options all come from static fields of
 * GybSeekHelpFragment, so the adapter and the fragment share one list object until refreshData
 * swaps in another. Callers change the rows through clear or refreshData, and both of these call
 * notifyDataSetChanged so the list view asks getView for rows again.
 */
package com.ixdabex.charity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.fragment.gybdonate.GybSeekHelpFragment;
import com.ixdabex.charity.progress.AnimProgress;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MySeekHelpAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	/**
	 * These four fields copy the fragment's static fields once, when the adapter is constructed.
	 * Later assignments of new objects to those static fields do not reach an existing adapter,
	 * but changes made inside the same list object do.
	 */
	private List<ProjectBean> proList = GybSeekHelpFragment.proList;
	private ImageLoader imageLoader = GybSeekHelpFragment.imageLoader;
	private ImageLoadingListener animateFirstListener = GybSeekHelpFragment.animateFirstListener;
	private DisplayImageOptions options_circle = GybSeekHelpFragment.options_circle;

	public MySeekHelpAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Empties the held list object itself. Until refreshData replaces the reference, this is the
	 * fragment's own static list, so the fragment also sees it emptied, and the view then redraws
	 * with a count of zero.
	 */
	public void clear() {
		proList.clear();
		this.notifyDataSetChanged();
		System.gc();
	}

	/**
	 * Replaces only the adapter's reference. The previous list is left as it was, and the
	 * fragment's static field keeps pointing at it.
	 */
	public void refreshData(List<ProjectBean> proList) {
		this.proList = proList;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return proList.size();
	}

	@Override
	public Object getItem(int position) {
		return proList.get(position);
	}

	/**
	 * The id is just the row position, so a bean's id changes when rows before it are added or
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gyb_donate_urgency_item, parent, false);
			convertView.setTag(holder);
			// The cast needs the layout's root to be a LinearLayout; any other root throws
			// ClassCastException here.
			AbViewUtil.scaleContentView((LinearLayout) convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.projectstatus = (TextView) convertView.findViewById(R.id.projectstatus);
		holder.helpName = (TextView) convertView.findViewById(R.id.help_name);
		holder.helpAge = (TextView) convertView.findViewById(R.id.help_age);
		holder.helpSex = (TextView) convertView.findViewById(R.id.help_sex);
		holder.helpAddress = (TextView) convertView.findViewById(R.id.help_address);
		holder.helpContent = (TextView) convertView.findViewById(R.id.help_content);
		holder.progressBar1 = (AnimProgress) convertView.findViewById(R.id.progressBar1);
		holder.urgencyImg = (ImageView) convertView.findViewById(R.id.urgency_img);
		holder.loveMount = (TextView) convertView.findViewById(R.id.love_mount);
		holder.dayMount = (TextView) convertView.findViewById(R.id.day_mount);
		holder.helpPersent = (TextView) convertView.findViewById(R.id.persent);

		holder.helpName.setText(proList.get(position).getName());
		holder.helpAge.setText(proList.get(position).getAge());
		holder.helpSex.setText(proList.get(position).getSex());
		holder.helpAddress.setText(proList.get(position).getHometown());
		holder.helpContent.setText(proList.get(position).getProjectDesc());
		holder.loveMount.setText(proList.get(position).getProjectDonateNumber());
		holder.dayMount.setText(proList.get(position).getLeaveDays());
		String progress = proList.get(position).getProgress();
		String persent = proList.get(position).getPercent();
		// Double.valueOf throws NumberFormatException for text that is not a number. For example,
		// "42.5" becomes 42.5, which goes to the bar as 42.5f together with 3.
		double progressFloat = Double.valueOf(progress);
		holder.progressBar1.setProgressAnim((float) progressFloat, 3);
		holder.helpPersent.setText(persent);
		// Status label and badge follow help_status

		System.out.println("projectstatus==" + proList.get(position).getHelpStatus());
		// getHelpStatus must not return null. Values other than "1", "3" and "5" clear the label's
		// text and background.
		if (proList.get(position).getHelpStatus().equals("1")) {
			holder.projectstatus.setText(context.getResources().getString(R.string.pro_1));
			holder.projectstatus.setBackgroundResource(R.drawable.pro_1);
		} else if (proList.get(position).getHelpStatus().equals("3")) {
			holder.projectstatus.setText(context.getResources().getString(R.string.pro_3));
			holder.projectstatus.setBackgroundResource(R.drawable.pro_3);
		} else if (proList.get(position).getHelpStatus().equals("5")) {
			holder.projectstatus.setText(context.getResources().getString(R.string.pro_5));
			holder.projectstatus.setBackgroundResource(R.drawable.pro_5);
		} else {
			holder.projectstatus.setText("");
			holder.projectstatus.setBackgroundResource(0);
		}
		// The image is requested for each bind with this row's own URL, so a recycled ImageView is
		// pointed at the new photo rather than keeping the old one.
		imageLoader.displayImage(proList.get(position).getProjectPhoto(), holder.urgencyImg, options_circle,
				animateFirstListener);
		return convertView;
	}

	class ViewHolder {
		private TextView projectstatus;
		private TextView helpName;
		private TextView helpAge;
		private TextView helpSex;
		private TextView helpAddress;
		private TextView helpContent;
		private TextView loveMount;
		private TextView dayMount;
		private TextView helpPersent;
		private ImageView urgencyImg;
		private AnimProgress progressBar1;
	}

}
