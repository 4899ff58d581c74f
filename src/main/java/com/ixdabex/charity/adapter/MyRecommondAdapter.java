/*
 * Fills a sectioned list with up to two project cards per section, and the section number picks
 * the card layout. Section 0 shows person cards with an animated progress bar, section 1 shows
 * donation project cards, and section 2 shows fund cards. The data comes from a SparseArray keyed
 * by section number and is read again on every bind. Each card is freshly inflated instead of
 * reusing convertView. Section headers reuse one layout whose title is hidden. Clicking a card
 * opens GybMainDetailActivity with the project ID and a category string set by the section: "3",
 * "0" or "1".
 */
package com.ixdabex.charity.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.bean.ProjectBean;
import com.ixdabex.charity.progress.AnimProgress;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyRecommondAdapter extends SectionedBaseAdapter
{
	private Context context;
	/**
	 * The constructor overwrites this with the caller's array, which is then read on every bind.
	 */
	private SparseArray<List<ProjectBean>> sparseArray = new SparseArray<List<ProjectBean>>();
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	/**
	 * Keeps the caller's array by reference. Every section number from 0 to size()-1 must be a key
	 * with a non-null list, because getSectionCount() returns size() and the other methods look
	 * lists up by section number.
	 */
	public MyRecommondAdapter(Context context, SparseArray<List<ProjectBean>> sparseArray, ImageLoader mImageLoader, DisplayImageOptions mOptions,
			ImageLoadingListener mAnimateFirstListener)
	{
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.sparseArray = sparseArray;
		this.imageLoader = mImageLoader;
		this.options = mOptions;
		this.animateFirstListener = mAnimateFirstListener;
	}

	@Override
	public Object getItem(int section, int position)
	{
		return null;
	}

	@Override
	public long getItemId(int section, int position)
	{
		return 0;
	}

	@Override
	public int getSectionCount()
	{
		return sparseArray.size();
	}

	@Override
	public int getCountForSection(int section)
	{
		// Shows at most two cards per section: a list of 4 shows 2, and a list of 1 shows 1.
		if (sparseArray.get(section).size() >= 2)
		{
			return 2;
		} else
		{
			return sparseArray.get(section).size();
		}
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent)
	{

		// convertView is ignored here; every call inflates a new layout of the kind that matches
		// the section.
		if (section == 0)
		{
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gyb_donate_item3, parent, false);
			AbViewUtil.scaleContentView(layout);
			LinearLayout urgency_layout2 = (LinearLayout) layout.findViewById(R.id.urgency_layout2);
			TextView gybProTitle = (TextView) layout.findViewById(R.id.gyb_pro_title);
			// Only the first card in the section gets the title background and heading text; later
			// cards keep the layout's defaults.
			if (0 == position)
			{
				gybProTitle.setBackgroundResource(R.drawable.gyb_donate_title);
				gybProTitle.setText(context.getResources().getString(R.string.gyb_donate_item2_emency));
			}
			ImageView donateImg2 = (ImageView) layout.findViewById(R.id.donate_img2);
			TextView donateName2 = (TextView) layout.findViewById(R.id.donate_name2);
			TextView donateSex2 = (TextView) layout.findViewById(R.id.donate_sex2);
			TextView donateAge2 = (TextView) layout.findViewById(R.id.donate_age2);
			TextView donateAddress2 = (TextView) layout.findViewById(R.id.donate_address2);
			TextView donateDesc2 = (TextView) layout.findViewById(R.id.donate_desc2);
			TextView donateEndTimeTv2 = (TextView) layout.findViewById(R.id.endtime_tv2);
			TextView donateLoveScoreTv2 = (TextView) layout.findViewById(R.id.lovescore_tv2);
			TextView donateDonateMoneyTv2 = (TextView) layout.findViewById(R.id.donate_money_tv2);
			AnimProgress animProgress2 = (AnimProgress) layout.findViewById(R.id.progressBar2);
			TextView donatePersent2 = (TextView) layout.findViewById(R.id.donate_persent2);

			imageLoader.displayImage(sparseArray.get(section).get(position).getProjectPhoto(), donateImg2, options, animateFirstListener);
			donateName2.setText(sparseArray.get(section).get(position).getName());
			donateAge2.setText(sparseArray.get(section).get(position).getAge());
			donateSex2.setText(sparseArray.get(section).get(position).getSex());
			donateAddress2.setText(sparseArray.get(section).get(position).getHometown());
			donateDesc2.setText(sparseArray.get(section).get(position).getProjectDesc());
			donateEndTimeTv2.setText(sparseArray.get(section).get(position).getLeaveDays());
			donateLoveScoreTv2.setText(sparseArray.get(section).get(position).getProjectDonateNumber());
			donateDonateMoneyTv2.setText(sparseArray.get(section).get(position).getProjectDonateAmount());
			// The progress arrives as a string and is parsed as a double; a null or non-numeric
			// value makes Double.valueOf throw, and the row is not built.
			String progressStr2 = sparseArray.get(section).get(position).getProgress();
			double progress2 = Double.valueOf(progressStr2);
			animProgress2.setProgressAnim((float) progress2, 3);
			donatePersent2.setText(sparseArray.get(section).get(position).getPercent());
			// section and position are final so the listener can look up the project ID when the
			// card is clicked; this card sends category "3".
			urgency_layout2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					jumpAcWithExtra(sparseArray.get(section).get(position)
							.getProjectID(), GybMainDetailActivity.class, "3");
				}
			});
			return layout;
		} else if (section == 1)
		{
			// The section 1 donation card shows the donor count, and a click sends category "0".
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gyb_donate_item5, parent, false);
			AbViewUtil.scaleContentView(layout);
			LinearLayout donate_layout2 = (LinearLayout) layout.findViewById(R.id.donate_layout2);
			TextView gybDonateTitle = (TextView) layout.findViewById(R.id.gyb_donate_title);
			if (0 == position)
			{
				gybDonateTitle.setBackgroundResource(R.drawable.gyb_donate_title);
				gybDonateTitle.setText(context.getResources().getString(R.string.gyb_donate_item4_donate));
			}
			ImageView proImg2 = (ImageView) layout.findViewById(R.id.pro_img2);
			TextView proTitle2 = (TextView) layout.findViewById(R.id.pro_title2);
			TextView proDesc2 = (TextView) layout.findViewById(R.id.pro_desc2);
			TextView proMount2 = (TextView) layout.findViewById(R.id.pro_mount2);
			proTitle2.setText(sparseArray.get(section).get(position).getProjectName());
			proDesc2.setText(sparseArray.get(section).get(position).getProjectDesc());
			proMount2.setText(sparseArray.get(section).get(position).getProjectDonateNumber());
			imageLoader.displayImage(sparseArray.get(section).get(position).getProjectPhoto(), proImg2, options, animateFirstListener);
			donate_layout2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					jumpAcWithExtra(sparseArray.get(section).get(position)
							.getProjectID(), GybMainDetailActivity.class, "0");
				}
			});
			return layout;
		} else if (section == 2)
		{
			// The section 2 fund card shows the donated amount instead of the donor count, and a
			// click sends category "1".
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.gyb_donate_item7, parent, false);
			AbViewUtil.scaleContentView(layout);
			LinearLayout function_layout2 = (LinearLayout) layout.findViewById(R.id.function_layout2);
			TextView gybFuctionTitle = (TextView) layout.findViewById(R.id.gyb_func_title);
			if (0 == position)
			{
				gybFuctionTitle.setBackgroundResource(R.drawable.gyb_donate_title);
				gybFuctionTitle.setText(context.getResources().getString(R.string.gyb_donate_item5_tv1));
			}
			ImageView functionImg2 = (ImageView) layout.findViewById(R.id.function_img2);
			TextView fundTitle2 = (TextView) layout.findViewById(R.id.fund_title2);
			TextView fundDesc2 = (TextView) layout.findViewById(R.id.fund_desc2);
			TextView fundLoveScoreTv2 = (TextView) layout.findViewById(R.id.fund_lovescore_tv2);
			fundTitle2.setText(sparseArray.get(section).get(position).getProjectName());
			fundDesc2.setText(sparseArray.get(section).get(position).getProjectDesc());
			fundLoveScoreTv2.setText(sparseArray.get(section).get(position).getProjectDonateAmount());
			imageLoader.displayImage(sparseArray.get(section).get(position).getProjectPhoto(), functionImg2, options, animateFirstListener);
			function_layout2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					jumpAcWithExtra(sparseArray.get(section).get(position)
							.getProjectID(), GybMainDetailActivity.class, "1");
				}
			});
			return layout;
		} else
		{
			LinearLayout layout = null;
			return layout;
		}

	}

	/**
	 * Reuses convertView when it is given and otherwise inflates gyb_donate_head; the title view
	 * is hidden in both cases.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
	{
		LinearLayout layout = null;

		// Gets its inflater from the context's system service instead of the inflater field; both
		// come from the same context.
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
		{
			layout = (LinearLayout) inflator.inflate(R.layout.gyb_donate_head, parent, false);
			AbViewUtil.scaleContentView(layout);
		} else
		{
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.gyb_title)).setVisibility(View.GONE);
		return layout;
	}

	/**
	 * Starts cls only when Id is non-empty, so a null or "" project ID makes the click do nothing.
	 */
	private void jumpAcWithExtra(String Id, Class<?> cls, String category)
	{
		if (null != Id && !Id.equals(""))
		{
			Intent intent = new Intent();
			// 清除该Activity之上的Activity
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The extras are named "projectId" and "categoryId", the same keys that
			// MySectionedAdapter uses when it jumps to the detail page.
			intent.putExtra("projectId", Id);
			intent.putExtra("categoryId", category);
			intent.setClass(context, cls);
			context.startActivity(intent);
		}
	}
}
