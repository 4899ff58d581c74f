package com.ixdabex.charity.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixdabex.charity.newproject_.view.listview.AbListViewHeader;

/**
 * ListView with its own pull-to-refresh header row (always position 0, so callers read their data
 * at position - 1) and a load-more footer row. Pulling the header past its height and releasing
 * calls onRefresh; reaching the end of the list by a drag or fling, or tapping the footer, calls
 * onLoadMore. The stop calls put header and footer back.
 */
public class XListView extends ListView {
	/** Finger distance per pixel of header height. */
	private final static float PULL_RATIO = 1.8f;

	private IXListViewListener mListViewListener;
	private AbListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	/** Header height past which a release refreshes, and which the header keeps while refreshing. */
	private int mRefreshHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = false;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/** Set by a drag towards the end, cleared by a new touch or a load: only the user's own scrolling loads more. */
	private boolean mUserScrolled = false;
	private float mLastY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderView = new AbListViewHeader(context);
		mHeaderView.setVisiableHeight(0);
		addHeaderView(mHeaderView, null, false);
		mFooterView = new XListViewFooter(context);
		mFooterView.hide();
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterView, null, false);
		mRefreshHeight = mHeaderView.getHeaderHeight();
		if (mRefreshHeight <= 0) {
			mRefreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		if (enable) {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
	}

	/** The last page has come: the footer says so and loading stays off until setPullLoadEnable(true). */
	public void stopLoadMoreAndNoMore() {
		mPullLoading = false;
		mEnablePullLoad = false;
		mFooterView.setState(XListViewFooter.STATE_NO_MORE);
		mFooterView.show();
	}

	/** A page failed: the footer offers a retry (tap or scroll to the end again). */
	public void stopLoadMoreWithError() {
		mPullLoading = false;
		mFooterView.setState(XListViewFooter.STATE_ERROR);
	}

	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
			mUserScrolled = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (deltaY < 0) {
				mUserScrolled = true;
			}
			if (mEnablePullRefresh && !mPullRefreshing && atTop()
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / PULL_RATIO);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getVisiableHeight() > 0) {
				if (mEnablePullRefresh && ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mHeaderView.getVisiableHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					resetHeaderHeight();
				}
			}
			// A list too short to scroll still loads when dragged at its end.
			if (mUserScrolled && atEnd()) {
				startLoadMore();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mUserScrolled && atEnd()) {
			startLoadMore();
		}
	}

	private boolean atTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	/** The footer row is on screen and there is at least one data row. */
	private boolean atEnd() {
		return getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1;
	}

	private void updateHeaderHeight(float delta) {
		int height = (int) delta + mHeaderView.getVisiableHeight();
		mHeaderView.setVisiableHeight(height);
		mHeaderView.setState(height > mRefreshHeight ? AbListViewHeader.STATE_READY
				: AbListViewHeader.STATE_NORMAL);
		setSelection(0);
	}

	private void resetHeaderHeight() {
		if (mPullRefreshing) {
			mHeaderView.setVisiableHeight(mRefreshHeight);
		} else {
			mHeaderView.setState(AbListViewHeader.STATE_NORMAL);
			mHeaderView.setVisiableHeight(0);
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(AbListViewHeader.STATE_REFRESHING);
		resetHeaderHeight();
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mListViewListener == null) {
			return;
		}
		mPullLoading = true;
		mUserScrolled = false;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		mListViewListener.onLoadMore();
	}

	/** Implemented by the screens to refresh and to load the next page. */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
