/*
 * Renders projects grouped into sections, where the map's String keys "0", "1" and so on are the
 * section numbers and each list holds the projects for that section. Every row shows a photo, a
 * status label, a name, a description and a donor count. The last row of a section also shows a
 * category image, which opens a URL page when its URL is non-empty. Each header shows the category
 * name from the section's first project and a "more" link to GybMoreListActivity. Rows and headers
 * reuse convertView, and all clicks start activities from the stored context.
 */
package com.ixdabex.charity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.activity.main.gybdonate.GybMainDetailActivity;
import com.ixdabex.charity.activity.main.gybdonate.GybMoreListActivity;
import com.ixdabex.charity.bean.Project;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySectionedAdapter extends SectionedBaseAdapter
{
	private Context context;
	/**
	 * The constructor replaces this with the caller's map, which is read on every bind.
	 */
	private Map<String, List<Project>> mapBean = new HashMap<String, List<Project>>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Rows are looked up with section + "", so the map must hold keys "0" through size()-1, and
	 * each list must be non-empty because headers read its element 0.
	 */
	public MySectionedAdapter(Context context, Map<String, List<Project>> map, ImageLoader mImageLoader, DisplayImageOptions mOptions,
			ImageLoadingListener mAnimateFirstListener)
	{
		this.context = context;
		this.mapBean = map;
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
		return mapBean.size();
	}

	@Override
	public int getCountForSection(int section)
	{

		// Turns the section index into its String key, so section 2 reads mapBean.get("2"); a
		// missing key throws NullPointerException.
		return mapBean.get(section + "").size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent)
	{
		LinearLayout layout;
		// 第一次初始化的时候走这个方法
		if (convertView == null)
		{
			// Inflates with the parent's context, while clicks use the context from the
			// constructor.
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			layout = (LinearLayout) inflater.inflate(R.layout.gyb_donate_item, parent, false);
			AbViewUtil.scaleContentView(layout);
		} else
		{
			// A recycled row still carries text, backgrounds, visibility and listeners from an
			// earlier bind, so each of these is set again below.
			layout = (LinearLayout) convertView;
		}

		ImageView donateImg = (ImageView) layout.findViewById(R.id.donate_img);
		imageLoader.displayImage(mapBean.get(section + "").get(position).getProjectPhoto(), donateImg, options, animateFirstListener);

		TextView donateTilte = (TextView) layout.findViewById(R.id.donate_title);
		TextView projectstatus = (TextView) layout.findViewById(R.id.projectstatus);
		// Only statuses "1", "3" and "5" show a label; any other value clears its text and
		// background, and a null status throws.
		if (mapBean.get(section + "").get(position).getProjectstatus().equals("1"))
		{
			projectstatus.setText(context.getResources().getString(R.string.pro_1));
			projectstatus.setBackgroundResource(R.drawable.pro_11);
		} else if (mapBean.get(section + "").get(position).getProjectstatus()
				.equals("3"))
		{
			projectstatus.setText(context.getResources().getString(R.string.pro_3));
			projectstatus.setBackgroundResource(R.drawable.pro_33);
		} else if (mapBean.get(section + "").get(position).getProjectstatus()
				.equals("5"))
		{
			projectstatus.setText(context.getResources().getString(R.string.pro_5));
			projectstatus.setBackgroundResource(R.drawable.pro_55);
		} else
		{
			// Clearing the background to 0 removes a label background left on a recycled row.
			projectstatus.setText("");
			projectstatus.setBackgroundResource(0);
		}
		donateTilte.setText(mapBean.get(section + "").get(position).getProjectName());

		TextView donateContent = (TextView) layout.findViewById(R.id.donate_content);
		donateContent.setText(mapBean.get(section + "").get(position).getProjectDesc());

		TextView gyb_donate_mount = (TextView) layout.findViewById(R.id.gyb_donate_mount);
		gyb_donate_mount.setText(mapBean.get(section + "").get(position).getProjectDonateNumber());
		LinearLayout defaultLayout = (LinearLayout) layout.findViewById(R.id.default_layout);
		ImageView defaultImg = (ImageView) layout.findViewById(R.id.default_img);
		// Only the last row of a section shows the category image, for example position 3 in a
		// list of 4, loaded from that project's getCatImg().
		if (position == mapBean.get(section + "").size() - 1)
		{
			defaultLayout.setVisibility(View.VISIBLE);
			defaultImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(mapBean.get(section + "").get(position)
					.getCatImg(), defaultImg, options, animateFirstListener);
			defaultImg.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View arg0)
				{
					// getCatUrl() must be non-null here; an empty URL makes a tap on the image do
					// nothing. The page is opened with "from" and "url" extras and no project ID.
					if (!mapBean.get(section + "").get(position).getCatUrl().equals(""))
					{
						Intent intent = new Intent();
						intent.putExtra("from", "lunbotu");
						intent.putExtra("url", mapBean.get(section + "").get(position).getCatUrl());
						// 清除该Activity之上的Activity
			            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(context, GybMainDetailActivity.class);
						context.startActivity(intent);
					}
				}
			});
			System.out.println(!mapBean.get(section + "").get(position).getCatUrl().equals(""));
		} else
		{
			// Hides the category area on every other row, including recycled views that were once
			// a last row.
			defaultLayout.setVisibility(View.GONE);
			defaultImg.setVisibility(View.GONE);
		}
		LinearLayout layout_item = (LinearLayout) layout.findViewById(R.id.layout_item);
		// A tap anywhere on the row opens the detail page with the project ID and category "0".
		layout_item.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				jumpACWithInfo(GybMainDetailActivity.class, mapBean
						.get(section + "").get(position).getProjectID(), "0");
			}
		});
		return layout;
	}

	@Override
	public View getSectionHeaderView(final int section, View convertView, ViewGroup parent)
	{
		LinearLayout layout = null;

		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null)
		{
			layout = (LinearLayout) inflator.inflate(R.layout.list_header_item,
					parent, false);
			AbViewUtil.scaleContentView(layout);
		} else
		{
			layout = (LinearLayout) convertView;
		}
		((TextView) layout.findViewById(R.id.textitem)).setText(mapBean.get(section + "").get(0).getName());
		LinearLayout more_layout = (LinearLayout) layout.findViewById(R.id.more_layout);
		more_layout.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Passes the section key as "location", along with the first project's name and
				// category ID.
				Intent intent = new Intent(context, GybMoreListActivity.class);
				intent.putExtra("location", section + "");
				intent.putExtra("name", mapBean.get(section + "").get(0)
						.getName());
				intent.putExtra("catid", mapBean.get(section + "").get(0)
						.getCategoryID());
				context.startActivity(intent);
			}
		});
		return layout;
	}

	/**
	 * Unlike the jump in MyRecommondAdapter, this starts the activity even when id is null or
	 * empty.
	 */
	private void jumpACWithInfo(Class<?> toclass, String id, String catid)
	{
		Intent intent = new Intent();
		// 清除该Activity之上的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, toclass);
		intent.putExtra("projectId", id);
		intent.putExtra("categoryId", catid);
		context.startActivity(intent);
	}

}
