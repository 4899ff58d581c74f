package com.ixdabex.charity.newproject_.autoload;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ixdabex.charity.view.listview.AbPullToRefreshView;

/**
 * Pull-to-refresh layout around a Pullable list: AbPullToRefreshView with the footer off, that
 * asks the child's canPullDown() before a pull starts. refreshFinish closes the header.
 */
public class PullToRefreshLayout extends AbPullToRefreshView {

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLoadMoreEnable(false);
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				listener.onRefresh(PullToRefreshLayout.this);
			}
		});
	}

	/**
	 * @param refreshResult 0 refreshed, 1 failed (no network); either way the header closes
	 */
	public void refreshFinish(int refreshResult) {
		onHeaderRefreshFinish();
	}

	@Override
	protected boolean contentAtTop() {
		View content = getChildAt(1);
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		return super.contentAtTop();
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}
}
