package com.ixdabex.charity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.ixdabex.charity.listener.OnAnimEndListener;

/**
 * Panel whose own area, when tapped (not a button on it), calls touchPop() on its listener so the
 * screen can close it.
 */
public class MyLinearLayout extends LinearLayout {
	private OnAnimEndListener listener;

	public MyLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnAnimEndListener(OnAnimEndListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
			listener.touchPop();
		}
		return true;
	}
}
