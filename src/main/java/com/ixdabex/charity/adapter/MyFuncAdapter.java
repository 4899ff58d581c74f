/*
 * Shows fund projects, each row carrying an image, title, creator, amount used, amount received
 * and a status badge. The adapter takes its list, image loader, options and listener from
 * GybFunctionFragment's static fields when it is constructed. Until refreshData swaps in another
 * list, clear() empties that same list object, which is the one the fragment holds. Rows are
 * recycled: views are found once per inflation, held in a ViewHolder, and every field is rebound
 * on each call.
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
import com.ixdabex.charity.fragment.gybdonate.GybFunctionFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyFuncAdapter extends BaseAdapter{
	/**
	 * Field initializers copy the fragment's static references at construction. A later
	 * reassignment of those static fields does not reach this adapter, but changes made inside the
	 * same list object do.
	 */
	private List<ProjectBean> proList=GybFunctionFragment.list;
	private ImageLoader imageLoader=GybFunctionFragment.imageLoader;
	private ImageLoadingListener animateFirstListener=GybFunctionFragment.animateFirstListener;
	private DisplayImageOptions options_small=GybFunctionFragment.options_small;
	private Context context;
	
    public MyFuncAdapter(Context context)
	{
    	this.context=context;
	}
	
	public void clear()
	{
		this.proList.clear();
		notifyDataSetChanged();
		System.gc();
	}
	
	public void refreshData(List<ProjectBean> proList)
	{
		// From here on, the adapter reads the given list rather than the fragment's static list.
		this.proList=proList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return proList.size();
	}

	@Override
	public Object getItem(int position) {
		return proList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			
			holder=new ViewHolder();
			// The inflater comes from the constructor's context, which is also used for the badge
			// strings.
			convertView=LayoutInflater.from(context).inflate(R.layout.gyb_donate_function_item, parent,false);
			holder.projectstatus=(TextView) convertView.findViewById(R.id.projectstatus);
			holder.functionImageView=(ImageView) convertView.findViewById(R.id.function_image);
			holder.functionTitle=(TextView) convertView.findViewById(R.id.function_title);
			holder.functionAuthor=(TextView) convertView.findViewById(R.id.function_author);
			holder.functionGetmoney=(TextView) convertView.findViewById(R.id.fuction_getmoney);
			holder.functionUsemoney=(TextView) convertView.findViewById(R.id.fuction_usemoney);
			
			convertView.setTag(holder);
			// Scaling runs once per new row, after the child views are found.
			AbViewUtil.scaleContentView((LinearLayout) convertView);
			
		}else{
			
			holder=(ViewHolder) convertView.getTag();
		}
		
			// Every field is set again on each bind, so a recycled row shows only its new project.
			imageLoader.displayImage(proList.get(position).getProjectPhoto(), holder.functionImageView, options_small, animateFirstListener);
			holder.functionTitle.setText(proList.get(position).getProjectName());
			holder.functionAuthor.setText(proList.get(position).getFundCreator());
			holder.functionUsemoney.setText(proList.get(position).getFundusesum());
			holder.functionGetmoney.setText(proList.get(position).getProjectDonateAmount());
			// Only states "1", "3" and "5" set the badge. Any other value clears its text and
			// background. A null state throws.
			if (proList.get(position).getFundState().equals("1")) {
				holder.projectstatus.setText(context.getResources().getString(R.string.pro_1));
				holder.projectstatus.setBackgroundResource(R.drawable.pro_11);
			}else if (proList.get(position).getFundState().equals("3")) {
				holder.projectstatus.setText(context.getResources().getString(R.string.pro_3));
				holder.projectstatus.setBackgroundResource(R.drawable.pro_33);
			}else if (proList.get(position).getFundState().equals("5")) {
				holder.projectstatus.setText(context.getResources().getString(R.string.pro_5));
				holder.projectstatus.setBackgroundResource(R.drawable.pro_55);
			}else {
				// A recycled row may still carry another project's badge, so the badge is cleared
				// explicitly here.
				holder.projectstatus.setText("");
				holder.projectstatus.setBackgroundResource(0);
			}
			
		return convertView;
	}
	
	class ViewHolder{
		private TextView projectstatus;
		private ImageView functionImageView;
		private TextView functionTitle;
		private TextView functionAuthor;
		private TextView functionGetmoney;
		private TextView functionUsemoney;
	}

}
