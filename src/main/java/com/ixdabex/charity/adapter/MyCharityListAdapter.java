/*
 * Shows a flat list of HA activities, each row carrying a status label, a name, a start–end time
 * range, an address and an image. The adapter holds the caller's list by reference: addItem and
 * clear change that list in place and redraw, while refreshData swaps in a new list. Tapping a row
 * whose activity id is non-empty opens GybMainDetailActivity with that id and a "from" marker of
 * "charity_".
 */
package com.ixdabex.charity.adapter;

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
import com.ixdabex.charity.newproject_.bean.HA;
import com.ixdabex.charity.newproject_.view.textview.RotateableTextView;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyCharityListAdapter extends BaseAdapter {
	
    private LayoutInflater inflater;
    /**
     * Shared with the caller, so addItem and clear also change the caller's list.
     */
    private List<HA> activityList;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options_small;
    private Context context;
    
    
    public MyCharityListAdapter(Context context, List<HA> activityList, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, DisplayImageOptions options_small) {
    	
    	this.context=context;
        this.inflater= LayoutInflater.from(context);
        this.activityList=activityList;
        this.imageLoader=imageLoader;
        this.animateFirstListener=animateFirstListener;
        this.options_small=options_small;
    }

    @Override   
    public int getCount() {
        return activityList.size();
    }

    public void addItem(HA hotProBean)
    {
    	activityList.add(hotProBean);
    	notifyDataSetChanged();
    }
    
    public void clear()
    {
    	this.activityList.clear();
    	notifyDataSetChanged();
    	// Only asks the runtime to collect garbage; the call does not force it.
    	System.gc();
    }
    
    public void refreshData(List<HA> activityList)
    {
    	// Keeps the given list itself without copying it. Later changes the caller makes to that
    	// list show up after the next notifyDataSetChanged.
    	this.activityList=activityList;
    	notifyDataSetChanged();
    	System.out.println("list.size()=="+activityList.size());
    }

    @Override
    public Object getItem(int position) {
       
        return activityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes whenever items shift.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
    	ViewHolder mHolder;
    	
        if (convertView == null) {
        	
        	mHolder=new ViewHolder();
        	convertView=inflater.inflate(R.layout.new_hot_act_item, parent, false);
        	AbViewUtil.scaleContentView((ViewGroup) convertView);
        	// The holder is attached to new rows only. Its fields are still filled on every bind
        	// below.
        	convertView.setTag(mHolder);
        }else{
        	mHolder=(ViewHolder) convertView.getTag();
        }
        // These lookups run on every bind, reused rows included, so the holder saves only the
        // allocation of a new holder.
        mHolder.layout_item=(LinearLayout) convertView.findViewById(R.id.layout_item);
        mHolder.activityImg=(ImageView) convertView.findViewById(R.id.activityImg);
        mHolder.activityStatusName=(RotateableTextView) convertView.findViewById(R.id.activityStatusName);
        mHolder.activityName=(TextView) convertView.findViewById(R.id.activityName);
        mHolder.activityStartToEnd=(TextView) convertView.findViewById(R.id.activityStartToEnd);
        mHolder.activityAddress=(TextView) convertView.findViewById(R.id.activityAddress);
        
        mHolder.activityStatusName.setText(activityList.get(position).getActivityStatusName());
        mHolder.activityName.setText(activityList.get(position).getActivityName());
        // Joins start and end time with the literal separator shown. Start "a" and end "b" display
        // as "a 至 b".
        mHolder.activityStartToEnd.setText(activityList.get(position).getActivityStartTime()+" 至 "+activityList.get(position).getActivityEndTime());
        mHolder.activityAddress.setText(activityList.get(position).getActivityAddress());
        
        // Runs on every bind, so a recycled row's image is replaced with the image for its new
        // position.
        imageLoader.displayImage(activityList.get(position).getActivityImg(), mHolder.activityImg, options_small, animateFirstListener);
        
        // A new listener replaces the old one on each bind, so a recycled row opens the activity
        // at its current position.
        mHolder.layout_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("getActivityID===="+activityList.get(position).getActivityID());
				// TextUtils.isEmpty is true for null as well as for an empty string, so only a
				// non-empty id starts the detail screen.
				if (!TextUtils.isEmpty(activityList.get(position).getActivityID()) && activityList.get(position).getActivityID() != null) {
					Intent intent=new Intent();
					// FLAG_ACTIVITY_NEW_TASK allows the start to work even when the context is not
					// an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("activityId",activityList.get(position).getActivityID());
					intent.putExtra("from","charity_");
					intent.setClass(context, GybMainDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});
        
        return convertView;
    }
    
    private class ViewHolder
    {
    	private LinearLayout layout_item;
    	private ImageView activityImg;
        private RotateableTextView activityStatusName;
        private TextView activityName;
        private TextView activityStartToEnd;
        private TextView activityAddress;
    }
}
