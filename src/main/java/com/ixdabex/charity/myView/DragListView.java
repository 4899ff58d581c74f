package com.ixdabex.charity.myView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that reports two gestures to its listener and adds no rows of its own (callers read
 * their data at the clicked position): pulling down at the top by more than 60dp and releasing
 * calls onRefresh; dragging or flinging to the last row calls onLoadMore once per gesture.
 */
public class DragListView extends ListView {
	private OnRefreshLoadingMoreListener mListener;
	private final int mRefreshDistance;
	private float mDownY = -1;
	private boolean mDownAtTop;
	private boolean mUserScrolled;
	private boolean mLoadedThisGesture;

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshDistance = (int) (60 * getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mDownAtTop = atTop();
			mUserScrolled = false;
			mLoadedThisGesture = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mLoadedThisGesture && ev.getRawY() < mDownY) {
				mUserScrolled = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mListener != null && mDownAtTop && atTop() && ev.getRawY() - mDownY > mRefreshDistance) {
				mListener.onRefresh();
			}
			if (mUserScrolled && atEnd()) {
				loadMore();
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mUserScrolled && atEnd()) {
			loadMore();
		}
	}

	private void loadMore() {
		mUserScrolled = false;
		mLoadedThisGesture = true;
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private boolean atEnd() {
		return getCount() > 0 && getLastVisiblePosition() == getCount() - 1;
	}

	/** Implemented by the screens to refresh and to load the next page. */
	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}
}
