/*
 * A ViewPager subclass whose constructor sets a touch listener on a different pager passed in;
 * that listener returns flag to say whether it consumed each event.
 */
package com.ixdabex.charity.myView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
	boolean flag;

	/**
	 * This is an ordinary method that returns flag, not a constructor, even though it has the
	 * class name.
	 */
	public boolean MyViewPager() {
		return flag;
	}

	public MyViewPager(Context context, ViewPager myPager) {
		super(context);
		myPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					flag = false;
					break;
				default:
					break;
				}
				return flag;
			}
		});
	}
}
