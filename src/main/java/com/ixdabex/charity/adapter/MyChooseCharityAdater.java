/*
 * Lists organisations for selection, showing each OrgBean's logo, loaded through the shared
 * ImageLoader, and its true name. Rows are recycled through convertView and a ViewHolder tag.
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
import com.ixdabex.charity.bean.OrgBean;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyChooseCharityAdater extends BaseAdapter {
	
	 private LayoutInflater inflater;
	 /**
	  * The caller's list is used as given; getCount and getView read it directly.
	  */
	 private List<OrgBean> orglist;
	 private ImageLoader imageLoader;
	 private DisplayImageOptions options_small;
	 private ImageLoadingListener animateFirstListener;

	    public MyChooseCharityAdater(Context context, List<OrgBean> orglist, ImageLoader imageLoader, DisplayImageOptions options_small, ImageLoadingListener animateFirstListener) {
	        this.inflater= LayoutInflater.from(context);
	        this.orglist=orglist;
	        this.imageLoader=imageLoader;
	        this.options_small=options_small;
	        this.animateFirstListener=animateFirstListener;
	    }

	    @Override
	    public int getCount() {
	        return orglist.size();
	    }

	    @Override
	    public Object getItem(int position) {
	       
	        return orglist.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // The id is the row index.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        
	    	ViewHolder holder;
            if (convertView == null) {
            	holder=new ViewHolder();

            	convertView=inflater.inflate(R.layout.choose_charity_item, parent, false);
            	// Scaling runs only when a row is first inflated, so recycled rows are not scaled
            	// twice.
            	AbViewUtil.scaleContentView((LinearLayout) convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
           
            // Views are looked up again on every bind, even when the holder came from a recycled
            // row.
            holder.img=(ImageView) convertView.findViewById(R.id.charity_img);
            holder.name = (TextView) convertView.findViewById(R.id.charity_name);
            
            // The logo loads asynchronously, and the name is set from the same position.
            imageLoader.displayImage(orglist.get(position).getUserLogo(), holder.img, options_small, animateFirstListener);
            holder.name.setText(orglist.get(position).getUserTrueName());
            
	        return convertView;
	    }

	    class ViewHolder{
	    	ImageView img;
	    	TextView  name;
	    }
}
