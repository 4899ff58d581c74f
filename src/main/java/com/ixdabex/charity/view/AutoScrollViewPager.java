/*
 * A Handler on the main looper runs one task that reposts itself. The isAutoScroll flag decides
 * whether it reposts. Touch handling switches scrolling off and on through stopAutoScroll and
 * startAutoScroll, and detach and attach cancel and re-post the task without clearing the flag.
 */
package com.ixdabex.charity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Carousel pager: after startAutoScroll it moves to the next page every interval; at the last page
 * it goes back to the first when cycling, else it stops. With stopScrollWhenTouch a finger on the
 * pager holds it, and lifting the finger starts it again.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 4000;
	private boolean isCycle = true;
	private boolean stopScrollWhenTouch = true;
	private boolean isAutoScroll = false;
	private boolean isStoppedByTouch = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Reposts itself only while isAutoScroll is still true; scrollOnce may have cleared it at the
	 * last page.
	 */
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			scrollOnce();
			if (isAutoScroll) {
				handler.postDelayed(this, interval);
			}
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		// Removing the task first keeps repeated calls from stacking tasks and restarts the full
		// interval.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(int interval) {
		// Takes effect at the next posting, not for a task that is already queued.
		this.interval = interval;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With zero or one page there is nothing to move to, but the task keeps reposting.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		if (next < adapter.getCount()) {
			setCurrentItem(next, true);
		} else if (isCycle) {
			// Example with three pages: from item 2 the next index, 3, is out of range, so the
			// pager jumps to 0 without animation.
			setCurrentItem(0, false);
		} else {
			stopAutoScroll();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			// isStoppedByTouch is set only if scrolling was running, so lifting the finger does
			// not start a carousel that had been stopped.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
					&& isStoppedByTouch) {
				isStoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// isAutoScroll survives detach, so a reattached pager resumes scrolling.
		if (isAutoScroll) {
			startAutoScroll();
		}
	}
}
