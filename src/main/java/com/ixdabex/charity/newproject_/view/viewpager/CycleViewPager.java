package com.ixdabex.charity.newproject_.view.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdabex.charity.view.AutoScrollViewPager;

/**
 * The newest home's carousel: the same pager as AutoScrollViewPager (startAutoScroll, setCycle,
 * setInterval, setStopScrollWhenTouch).
 */
public class CycleViewPager extends AutoScrollViewPager {

	public CycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
