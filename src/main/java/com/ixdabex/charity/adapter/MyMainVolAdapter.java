/*
 * Shows up to three volunteer organizations, one volunteer_item1 row each, with a logo, a name and
 * an address taken from the VolorgBean at that position. Row views are recycled through a
 * MyViewHolder tag. The logo is loaded with the circle display options that the caller hands in.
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
import com.ixdabex.charity.bean.VolorgBean;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyMainVolAdapter extends BaseAdapter
{
	/**
	 * Held by reference from the caller; only the first three entries are shown.
	 */
	private List<VolorgBean> orgList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options_circle; 
	private ImageLoadingListener animateFirstListener;

	public MyMainVolAdapter(Context context,List<VolorgBean> mOrgList,
			ImageLoader mImageLoader,DisplayImageOptions options, 
			ImageLoadingListener mAnimateFirstListener)
	{
		inflater = LayoutInflater.from(context);
		this.orgList=mOrgList;
		this.imageLoader = mImageLoader;
		this.options_circle=options;
		this.animateFirstListener = mAnimateFirstListener;
	}

	@Override
	public int getCount()
	{
		// Uses the same cap as the activity list: 7 organizations give 3 rows, and 1 gives 1 row.
		if (orgList.size()<3) {
			return orgList.size();
		}else{
			return 3;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return orgList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder holder;

		if (convertView == null)
		{
			holder = new MyViewHolder();

			convertView = inflater.inflate(R.layout.volunteer_item1, parent,
				false);
			// Creates ViewHolder and store references to children views  
			convertView.setTag(holder);
			// The cast requires volunteer_item1 to have a LinearLayout root, or a
			// ClassCastException is thrown; scaling happens only once for each newly inflated row.
			AbViewUtil.scaleContentView((LinearLayout) convertView);
		} else
		{
			holder = (MyViewHolder) convertView.getTag();
		}

		// Children are found again on every call, so the holder's fields always match the current
		// convertView.
		holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
		holder.title1 = (TextView) convertView.findViewById(R.id.title1);
		holder.address1 = (TextView) convertView.findViewById(R.id.address1);

		// The logo uses the options passed as the fourth constructor argument, and the listener is
		// notified of each load.
		imageLoader.displayImage(orgList.get(position).getUserlogo(),
				holder.img1, options_circle, animateFirstListener);
		holder.title1.setText(orgList.get(position).getUsertruename());
		holder.address1.setText(orgList.get(position).getAddress());
		return convertView;
	}

	class MyViewHolder
	{
		private ImageView img1;

		private TextView title1;
		private TextView address1;
	}

}
