/*
 * Feeds a list view with fund rows built from a list of ProjectBean items, each row showing a
 * photo, the fund name, a purpose line, and two amounts. The list is held by reference, so addItem
 * appends to the caller's list, while refreshData swaps in a different one. Both call
 * notifyDataSetChanged so the view redraws. getView inflates a row or reuses one, fills it from
 * the item at that position, and makes a tap open GybMainDetailActivity with the fund's ID.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFuncAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<ProjectBean> fundlist;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	/**
	 * The inflater is built once here from the context, so getView does not create one per row;
	 * the loader, listener and options are shared by every row.
	 */
	public MyFuncAdapter(Context cx, List<ProjectBean> bl, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener, DisplayImageOptions options) {
		context = cx;
		inflater = LayoutInflater.from(context);
		fundlist = bl;

		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;
	}

	/**
	 * Replaces the reference rather than copying the list, so a later addItem appends to the list
	 * passed in here.
	 */
	public void refreshData(List<ProjectBean> list) {
		this.fundlist = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fundlist.size();
	}

	@Override
	public Object getItem(int position) {
		return fundlist.get(position);
	}

	/**
	 * The row index doubles as the ID, so an item's ID changes whenever items are inserted before
	 * it or the list is replaced.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	Map<String,String> paramsMap = new HashMap<String,String>(); //请求参数集合

	public void addItem(ProjectBean hotProBean) {
		fundlist.add(hotProBean);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is supplied; the holder is stored in the
		// view's tag, so a reused view hands back the same holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.new_function_item, parent, false);
			convertView.setTag(holder);
			// The cast requires the root of new_function_item to be a LinearLayout, and the
			// scaling runs once per inflated row, never again when that row is reused.
			AbViewUtil.scaleContentView((LinearLayout) convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
		holder.fundpic = (ImageView) convertView.findViewById(R.id.img);
		// 填充图片信息
		imageLoader.displayImage(fundlist.get(position).getProjectPhoto(), holder.fundpic, options,
				animateFirstListener);

		holder.fundtitle = (TextView) convertView.findViewById(R.id.new_title_tv);
		holder.fundtitle.setText(fundlist.get(position).getFundName());

		holder.fundinfor = (TextView) convertView.findViewById(R.id.new_infor_tv);
		holder.fundinfor.setText("基金用途：" + fundlist.get(position).getFundNoProjectBak());

		holder.funddonatemoney = (TextView) convertView.findViewById(R.id.fund_needmoney);
		holder.funddonatemoney.setText(fundlist.get(position).getFundAmount());

		holder.fundusemoney = (TextView) convertView.findViewById(R.id.fund_usemoney);
		holder.fundusemoney.setText(fundlist.get(position).getFundUseSum());

		// The listener reads fundlist at tap time, not at bind time, so if refreshData has swapped
		// the list meanwhile, the tap opens whichever fund is now at this position.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("FundID", fundlist.get(position).getFundID());// 基金ID
				intent.putExtra("from", "New_FunctionActivity");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the stored context
				// is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, GybMainDetailActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		private TextView fundtitle;
		private TextView fundinfor;
		private TextView funddonatemoney;
		private TextView fundusemoney;
		private ImageView fundpic;
		private LinearLayout layout;
	}

}
