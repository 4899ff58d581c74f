/*
 * After inflation, the single child is stretched by weight between an inserted header and a footer
 * that starts at zero height. Touches go to the child until a vertical move past the touch slop
 * starts an allowed pull. The gesture is then intercepted, and onTouchEvent resizes the header or
 * footer. A release past the threshold calls the listener and leaves the view refreshing or
 * loading until the caller calls the matching finish method.
 */
package com.ixdabex.charity.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.ixdabex.charity.listview.XListViewFooter;
import com.ixdabex.charity.newproject_.view.listview.AbListViewHeader;

/**
 * Vertical layout around one scrolling child (a list, grid or scroll view given in the layout).
 * It adds a pull header (AbListViewHeader) above the child and a load footer below it: pulling
 * down while the child is at its top and releasing past the header height calls onHeaderRefresh;
 * pulling up while the child is at its end and releasing past the footer height calls
 * onFooterLoad. The child's rows are not shifted, so callers use list positions as they are.
 */
public class AbPullToRefreshView extends LinearLayout {
	/** Finger distance per pixel of header or footer height. */
	private final static float PULL_RATIO = 1.8f;
	/**
	 * Which edge the current gesture is pulling; choosePullMode sets it once per gesture, and it
	 * is cleared on down and on release.
	 */
	private final static int PULL_NONE = 0;
	private final static int PULL_HEADER = 1;
	private final static int PULL_FOOTER = 2;

	private AbListViewHeader mHeaderView;
	private XListViewFooter mFooterView;
	private View mContentView;
	/**
	 * Release thresholds in pixels; they are also the heights held while refreshing or loading.
	 */
	private int mRefreshHeight;
	private int mLoadHeight;
	private int mTouchSlop;
	private boolean mEnablePullRefresh = true;
	private boolean mEnableLoadMore = true;
	private boolean mRefreshing = false;
	private boolean mLoading = false;
	private int mPullMode = PULL_NONE;
	private float mDownY;
	private float mLastY;
	private int mFooterHeight = 0;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterLoadListener mOnFooterLoadListener;

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = getResources().getDisplayMetrics().density;
		mHeaderView = new AbListViewHeader(context);
		mHeaderView.setVisiableHeight(0);
		mRefreshHeight = mHeaderView.getHeaderHeight();
		// Fallback when the header reports no height: 60dp, which is 120 px at density 2.
		if (mRefreshHeight <= 0) {
			mRefreshHeight = (int) (60 * density);
		}
		mFooterView = new XListViewFooter(context);
		mLoadHeight = (int) (50 * density);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before the header is inserted, so index 0 is still the layout's own child.
		mContentView = getChildAt(0);
		if (mContentView != null) {
			// The child takes what header and footer leave, so neither pushes it out of view.
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
			mContentView.setLayoutParams(lp);
		}
		addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The footer starts at zero height and grows only during an up-pull or a load.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		mEnableLoadMore = enable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		mOnFooterLoadListener = listener;
	}

	/**
	 * Callers must call this when the refresh ends, since no new pull starts while mRefreshing is
	 * true.
	 */
	public void onHeaderRefreshFinish() {
		mRefreshing = false;
		mHeaderView.setState(AbListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	public void onFooterLoadFinish() {
		mLoading = false;
		mFooterView.setState(XListViewFooter.STATE_NORMAL);
		setFooterHeight(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mPullMode = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the gesture from the child: the child gets a cancel, and
			// further events come to onTouchEvent.
			if (choosePullMode(ev.getRawY())) {
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			mLastY = mDownY;
			mPullMode = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullMode == PULL_NONE && !choosePullMode(ev.getRawY())) {
				return true;
			}
			// The finger distance is divided by PULL_RATIO, so a 90 px drag moves the edge 50 px;
			// any fraction is truncated.
			int delta = (int) ((ev.getRawY() - mLastY) / PULL_RATIO);
			if (delta == 0) {
				return true;
			}
			// mLastY moves only when a nonzero delta is applied, so small moves add up instead of
			// being lost.
			mLastY = ev.getRawY();
			if (mPullMode == PULL_HEADER) {
				int height = Math.max(0, mHeaderView.getVisiableHeight() + delta);
				mHeaderView.setVisiableHeight(height);
				// Crossing mRefreshHeight switches the header to ready, and dragging back below it
				// returns the header to normal.
				mHeaderView.setState(height > mRefreshHeight ? AbListViewHeader.STATE_READY
						: AbListViewHeader.STATE_NORMAL);
			} else {
				// Up-drags give negative deltas, so subtracting grows the footer: 36 px up is a
				// delta of -20, which adds 20 px.
				int height = Math.max(0, mFooterHeight - delta);
				setFooterHeight(height);
				mFooterView.setState(height > mLoadHeight ? XListViewFooter.STATE_READY
						: XListViewFooter.STATE_NORMAL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel collapses the header or footer even past its threshold; only a real lift
			// calls the listener.
			boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (mPullMode == PULL_HEADER) {
				if (released && mHeaderView.getVisiableHeight() > mRefreshHeight) {
					startRefresh();
				} else {
					onHeaderRefreshFinish();
				}
			} else if (mPullMode == PULL_FOOTER) {
				if (released && mFooterHeight > mLoadHeight) {
					startLoad();
				} else {
					onFooterLoadFinish();
				}
			}
			mPullMode = PULL_NONE;
			return true;
		default:
			return true;
		}
	}

	/** Starts a header or footer pull once the finger has moved past the touch slop. */
	private boolean choosePullMode(float y) {
		if (mRefreshing || mLoading) {
			return false;
		}
		float dy = y - mDownY;
		// A down-drag past the slop pulls the header and an up-drag pulls the footer, each only if
		// it is enabled and the child is at that edge.
		if (dy > mTouchSlop && mEnablePullRefresh && contentAtTop()) {
			mPullMode = PULL_HEADER;
		} else if (dy < -mTouchSlop && mEnableLoadMore && contentAtEnd()) {
			mPullMode = PULL_FOOTER;
		} else {
			return false;
		}
		// The first delta counts from this point, so the slop distance is not added to the header
		// or footer.
		mLastY = y;
		return true;
	}

	/** True when the child shows its first row (or scroll position) in full. */
	protected boolean contentAtTop() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View first = list.getChildAt(0);
			// An empty adapter counts as being at the top; otherwise the first row must start at
			// or below the top padding.
			return list.getCount() == 0 || (list.getFirstVisiblePosition() == 0 && first != null
					&& first.getTop() >= list.getPaddingTop());
		}
		return mContentView != null && !mContentView.canScrollVertically(-1);
	}

	private boolean contentAtEnd() {
		if (mContentView instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) mContentView;
			View last = list.getChildAt(list.getChildCount() - 1);
			// An empty adapter never counts as being at the end, so an empty list cannot be pulled
			// up to load.
			return list.getCount() > 0 && list.getLastVisiblePosition() == list.getCount() - 1
					&& last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
		}
		return mContentView != null && !mContentView.canScrollVertically(1);
	}

	private void setFooterHeight(int height) {
		mFooterHeight = height;
		LayoutParams lp = (LayoutParams) mFooterView.getLayoutParams();
		// Setting the layout height makes the parent lay out again, and the content's weight lets
		// it shrink to fit.
		lp.height = height;
		mFooterView.setLayoutParams(lp);
	}

	private void startRefresh() {
		if (mOnHeaderRefreshListener == null) {
			onHeaderRefreshFinish();
			return;
		}
		mRefreshing = true;
		mHeaderView.setState(AbListViewHeader.STATE_REFRESHING);
		// Holds the header at the threshold height until onHeaderRefreshFinish.
		mHeaderView.setVisiableHeight(mRefreshHeight);
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	private void startLoad() {
		if (mOnFooterLoadListener == null) {
			onFooterLoadFinish();
			return;
		}
		mLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		setFooterHeight(mLoadHeight);
		mOnFooterLoadListener.onFooterLoad(this);
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		public void onFooterLoad(AbPullToRefreshView view);
	}
}
