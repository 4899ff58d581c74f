/*
 * Builds a sectioned project list from a SparseArray whose key is the section number, and each of
 * sections 0, 1 and 2 has its own row layout and fields. Every row is inflated fresh, scaled by
 * AbViewUtil, filled from its ProjectBean, and has an image loaded through the shared ImageLoader.
 * Tapping a row passes its project id to jumpAcWithExtra, which opens GybMainDetailActivity with a
 * category id of "3", "0" or "1" depending on the section. Section headers are recycled when
 * possible, and their title is always hidden.
 */
package com.ixdabex.charity.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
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

public class MyCharityAdapter extends SectionedBaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The constructor replaces this default map. Its keys must be exactly 0 to size()-1, because
	 * rows and counts look sections up by section number rather than by key index.
	 */
	private SparseArray<List<ProjectBean>> sparseArray=new SparseArray<List<ProjectBean>>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	
	public MyCharityAdapter(Context context, SparseArray<List<ProjectBean>> sparseArray, ImageLoader imageLoader, DisplayImageOptions options, ImageLoadingListener animateFirstListener) {
		this.inflater = LayoutInflater.from(context);
		this.context=context;
		this.sparseArray=sparseArray;
		this.imageLoader=imageLoader;
		this.options=options;
		this.animateFirstListener=animateFirstListener;
	}

	@Override
	public Object getItem(int section, int position) {
		// Rows read their data straight from sparseArray by section and position, so this and
		// getItemId return placeholders.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		// With keys 0, 1 and 2 this is 3. If there were a gap, such as keys 0 and 2,
		// getCountForSection(1) would receive null from get.
		return sparseArray.size();
	}

	@Override
	public int getCountForSection(int section) {
		return this.sparseArray.get(section).size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		
		// Stays null for any section above 2, and is returned that way.
		LinearLayout layout = null;
		
        if(section==0){
        	
        	// convertView is ignored, so each call inflates a new row and nothing from a
        	// previously shown row carries over.
        	layout = (LinearLayout) this.inflater.inflate(R.layout.gyb_donate_item3, parent, false);
        	AbViewUtil.scaleContentView(layout);
            LinearLayout urgency_layout2=(LinearLayout) layout.findViewById(R.id.urgency_layout2);
            TextView gybProTitle = (TextView)layout.findViewById(R.id.gyb_pro_title);
			// Only the first row of a section gets the titled background and text, which makes it
			// act as the section caption. Other rows keep the layout's default title.
			if (position == 0)
			{
				gybProTitle.setBackgroundResource(R.drawable.gyb_donate_title);
				gybProTitle.setText(context.getResources().getString(R.string.gyb_donate_item2_emency));
			}
			
            ImageView donateImg2=(ImageView) layout.findViewById(R.id.donate_img2);
    		TextView donateName2=(TextView) layout.findViewById(R.id.donate_name2);
    		TextView donateSex2=(TextView) layout.findViewById(R.id.donate_sex2);
    		TextView donateAge2=(TextView) layout.findViewById(R.id.donate_age2);
    		TextView donateAddress2=(TextView) layout.findViewById(R.id.donate_address2);
    		TextView donateDesc2=(TextView) layout.findViewById(R.id.donate_desc2);
    		
    		TextView donateEndTimeTv2=(TextView) layout.findViewById(R.id.endtime_tv2);
    		TextView donateLoveScoreTv2=(TextView) layout.findViewById(R.id.lovescore_tv2);
    		TextView donateDonateMoneyTv2=(TextView) layout.findViewById(R.id.donate_money_tv2);
    		
    		AnimProgress animProgress2=(AnimProgress) layout.findViewById(R.id.progressBar2);
    		TextView donatePersent2=(TextView) layout.findViewById(R.id.donate_persent2);
    		// Loads the photo asynchronously into the row's image view, using the options and
    		// first-display listener supplied by the caller.
    		imageLoader.displayImage(this.sparseArray.get(section).get(position).getProjectPhoto(), donateImg2, options, animateFirstListener);
    		
    		donateName2.setText(this.sparseArray.get(section).get(position).getName());
    		donateAge2.setText(this.sparseArray.get(section).get(position).getAge());
    		donateSex2.setText(this.sparseArray.get(section).get(position).getSex());
    		donateAddress2.setText(this.sparseArray.get(section).get(position).getHometown());
    		donateDesc2.setText(this.sparseArray.get(section).get(position).getProjectDesc());
    		
    		donateEndTimeTv2.setText(this.sparseArray.get(section).get(position).getLeaveDays());
    		donateLoveScoreTv2.setText(this.sparseArray.get(section).get(position).getProjectDonateNumber());
    		donateDonateMoneyTv2.setText(this.sparseArray.get(section).get(position).getProjectDonateAmount());
    		
    		// The progress string is parsed as a double, so "42.5" becomes 42.5f for the bar. A
    		// null or non-numeric value throws here while the row is built.
    		String progressStr2=this.sparseArray.get(section).get(position).getProgress();
    		double progress2=Double.valueOf(progressStr2);
    		animProgress2.setProgressAnim((float) progress2, 3);
    		donatePersent2.setText(this.sparseArray.get(section).get(position).getPercent());
    		
    		// The listener captures the final section and position and looks the bean up again
    		// when clicked, so it uses the list contents at click time.
    		urgency_layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Section 0 rows send category "3", section 1 rows send "0", and section 2
					// rows send "1".
					jumpAcWithExtra(sparseArray.get(section).get(position).getProjectID(), GybMainDetailActivity.class, "3");
				}
			});
    		
        }else if(section==1){
        	
        	// Section 1 uses its own layout and shows project name, description and donate count
        	// instead of the personal details shown in section 0.
        	layout = (LinearLayout) this.inflater.inflate(R.layout.gyb_donate_item5, parent, false);
        	AbViewUtil.scaleContentView(layout);
        	LinearLayout donate_layout2=(LinearLayout) layout.findViewById(R.id.donate_layout2);
            TextView gybDonateTitle = (TextView)layout.findViewById(R.id.gyb_donate_title);
			if (position == 0)
			{
				gybDonateTitle.setBackgroundResource(R.drawable.gyb_donate_title);
				gybDonateTitle.setText(this.context.getResources().getString(R.string.gyb_donate_item4_donate));
			}
    		ImageView proImg2=(ImageView) layout.findViewById(R.id.pro_img2);
    		
    		TextView proTitle2=(TextView) layout.findViewById(R.id.pro_title2);
    		TextView proDesc2=(TextView) layout.findViewById(R.id.pro_desc2);
    		TextView proMount2=(TextView) layout.findViewById(R.id.pro_mount2);
    		proTitle2.setText(this.sparseArray.get(section).get(position).getProjectName());
    		proDesc2.setText(this.sparseArray.get(section).get(position).getProjectDesc());
    		proMount2.setText(this.sparseArray.get(section).get(position).getProjectDonateNumber());
    		this.imageLoader.displayImage(this.sparseArray.get(section).get(position).getProjectPhoto(), proImg2, options, animateFirstListener);
    		
    		donate_layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpAcWithExtra(sparseArray.get(section).get(position).getProjectID(), GybMainDetailActivity.class, "0");
				}
			});
        	
        }else if(section==2){
        	
        	// Section 2 fills the same three text fields as section 1, but uses a different layout
        	// and sends category "1".
        	layout = (LinearLayout) this.inflater.inflate(R.layout.gyb_donate_item7, parent, false);
        	AbViewUtil.scaleContentView(layout);
        	LinearLayout function_layout2=(LinearLayout) layout.findViewById(R.id.function_layout2);
            TextView gybFuctionTitle = (TextView)layout.findViewById(R.id.gyb_func_title);
			if (position == 0)
			{
				gybFuctionTitle.setBackgroundResource(R.drawable.gyb_donate_title);
				gybFuctionTitle.setText(context.getResources().getString(R.string.gyb_donate_item5_tv1));
			}
    		ImageView functionImg2=(ImageView) layout.findViewById(R.id.function_img2);
    		TextView fundTitle2=(TextView) layout.findViewById(R.id.fund_title2);
    		TextView fundDesc2=(TextView) layout.findViewById(R.id.fund_desc2);
    		TextView fundLoveScoreTv2=(TextView) layout.findViewById(R.id.fund_lovescore_tv2);
    		fundTitle2.setText(this.sparseArray.get(section).get(position).getProjectName());
    		fundDesc2.setText(this.sparseArray.get(section).get(position).getProjectDesc());
    		fundLoveScoreTv2.setText(this.sparseArray.get(section).get(position).getProjectDonateNumber());
    		this.imageLoader.displayImage(this.sparseArray.get(section).get(position).getProjectPhoto(), functionImg2, options, animateFirstListener);
    		
    		function_layout2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpAcWithExtra(sparseArray.get(section).get(position).getProjectID(), GybMainDetailActivity.class, "1");
				}
			});
    		
        }
		
		return layout;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		
        // Headers get their inflater from the system service rather than from the inflater field.
        LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout;
        
        // A recycled header is reused as is, so scaling runs only once, when the header is first
        // inflated.
        if ( convertView == null )
        {
            layout = (LinearLayout)inflator.inflate(R.layout.gyb_donate_head, parent, false);
            AbViewUtil.scaleContentView(layout);
        }
        else
        {
            layout = (LinearLayout)convertView;
        }
        
        TextView gybTitle = (TextView)layout.findViewById(R.id.gyb_title);
        // The title is hidden on every call, so a recycled header never shows it.
        gybTitle.setVisibility(View.GONE);
        
        return layout;
	}

	/**
	 * Does nothing when projectId is null or empty. Otherwise it starts cls with the project id
	 * and category id as string extras.
	 */
	private void jumpAcWithExtra(String projectId,Class<?> cls, String categoryId) {
		if(projectId != null && !projectId.equals(""))
		{
			Intent intent = new Intent();
			// If the target activity is already in the back stack, the activities above it are
			// removed. NEW_TASK: the context is the application's, not an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			// The extras are put under the keys "projectId" and "categoryId".
			intent.putExtra("projectId", projectId);
			intent.putExtra("categoryId",categoryId);
			intent.setClass(context, cls);
			context.startActivity(intent);
		}
	}
	
}
