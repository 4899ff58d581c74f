/*
 * Supplies pages for an endless image carousel. getCount reports Integer.MAX_VALUE whenever there
 * are images, and getItem maps each page to an image with a modulo. Each page is a MyFragment that
 * stores its image index in its arguments and loads that image's URL from the adapter's static
 * list when its view is created. The list, loader, options and listener are static copies of
 * GybMainFragment's static fields taken when the class first loads, so refreshData changes the
 * list for every adapter and every page.
 */
package com.ixdabex.charity.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.bean.LunBoBean;
import com.ixdabex.charity.fragment.gybdonate.GybMainFragment;
import com.ixdabex.charity.utils.abutils.AbViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyLunboAdapter extends FragmentStatePagerAdapter {

	/**
	 * Static fields are set once, at class initialization. After that, only refreshData reassigns
	 * the list, and it does so for all instances.
	 */
	private static List<LunBoBean> lunboTuList=GybMainFragment.lunboTuList;
	private static ImageLoader imageLoader=GybMainFragment.imageLoader;
	private static DisplayImageOptions options=GybMainFragment.options;
	private static ImageLoadingListener animateFirstListener=GybMainFragment.animateFirstListener;

	public MyLunboAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void clear()
	{
		// Empties the list object itself, which is shared with GybMainFragment unless refreshData
		// has replaced it.
		lunboTuList.clear();
		notifyDataSetChanged();
		System.gc();
	}
	
	public void refreshData(List<LunBoBean> list)
	{
		lunboTuList=list;
		notifyDataSetChanged();
	}

	/**
	 * With 3 images, page 7 shows image 7 % 3 = 1.
	 */
	@Override
	public Fragment getItem(int position) {
		// Wrap the page index around the image list so the carousel loops.
		return MyFragment.newInstance(position % lunboTuList.size());
	}

	@Override
	public int getItemPosition(Object object) {
		// Recreate existing pages after notifyDataSetChanged so they show the current list.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		// Only a non-null empty list gives zero pages, so getItem is never called and its modulo
		// never divides by zero.
		if (lunboTuList != null && lunboTuList.size() == 0)
		{
			return 0;
		}
		else
		{
			// Near-endless page count so the carousel can keep scrolling
			return Integer.MAX_VALUE;
		}
	}
	
	public static class MyFragment extends Fragment {
		/**
		 * The image index that this page displays.
		 */
		private int num;

		/**
		 * The index is kept in the fragment's arguments, which the framework restores when it
		 * recreates the fragment.
		 */
		static MyFragment newInstance(int pos) {
			MyFragment myFragment = new MyFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("num", pos);
			myFragment.setArguments(bundle);
			return myFragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Falls back to image 0 when there are no arguments.
			num = getArguments() != null ? getArguments().getInt("num") : 0;

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View view = inflater.inflate(R.layout.lunbotu_view_pager_item,
					container, false);
			AbViewUtil.scaleContentView((LinearLayout)view);

			ImageView image = (ImageView) view.findViewById(R.id.img);
			// The static list is read when the view is created, so the page shows whatever is at
			// index num in the current list.
			imageLoader.displayImage(lunboTuList.get(num).getImgUrl(), image, options, animateFirstListener);
			
			System.out.println("lunboTuList.get(num)=="+lunboTuList.get(num).getImgUrl());

			return view;
		}
	}

}
