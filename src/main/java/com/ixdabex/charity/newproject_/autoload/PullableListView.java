package com.ixdabex.charity.newproject_.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixdabex.charity.listview.XListViewFooter;

/**
 * ListView inside a PullToRefreshLayout that loads more by itself: a drag or fling that reaches
 * the end, or a tap on its footer row, calls onLoad once; finishLoading ends that load. The scroll
 * listener stays free for the screens (the end is checked in onScrollChanged).
 */
public class PullableListView extends ListView implements Pullable {
	private OnLoadListener mOnLoadListener;
	private XListViewFooter mFooterView;
	private boolean mLoading = false;
	/** Set by a drag towards the end, cleared by a new touch or a load. */
	private boolean mUserScrolled = false;
	private float mLastY;

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooterView = new XListViewFooter(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mOnLoadListener = listener;
	}

	/**
	 * @param result 0 more pages may follow, -1 no more data, -2 no network
	 */
	public void finishLoading(int result) {
		mLoading = false;
		if (result == -1) {
			mFooterView.setState(XListViewFooter.STATE_NO_MORE);
		} else if (result == -2) {
			mFooterView.setState(XListViewFooter.STATE_ERROR);
		} else {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		}
	}

	@Override
	public boolean canPullDown() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mUserScrolled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (ev.getRawY() < mLastY) {
				mUserScrolled = true;
			}
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// A list too short to scroll still loads when dragged at its end.
			if (mUserScrolled && atEnd()) {
				startLoad();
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
			startLoad();
		}
	}

	/** The footer row is on screen and there is at least one data row. */
	private boolean atEnd() {
		return getCount() > getFooterViewsCount() && getLastVisiblePosition() == getCount() - 1;
	}

	private void startLoad() {
		if (mLoading || mOnLoadListener == null) {
			return;
		}
		mLoading = true;
		mUserScrolled = false;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		mOnLoadListener.onLoad(this);
	}

	public interface OnLoadListener {
		void onLoad(PullableListView pullableListView);
	}
}
