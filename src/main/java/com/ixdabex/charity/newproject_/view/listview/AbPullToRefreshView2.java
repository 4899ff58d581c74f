/*
 * Adapts the base pull view's header-refresh callback to a listener typed on this subclass.
 * setOnHeaderRefreshListener wraps the given listener and passes this view on to it.
 */
package com.ixdabex.charity.newproject_.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.ixdabex.charity.view.listview.AbPullToRefreshView;

/**
 * The newest home's pull view: AbPullToRefreshView (header AbListViewHeader) whose refresh
 * listener receives this type.
 */
public class AbPullToRefreshView2 extends AbPullToRefreshView {

	public AbPullToRefreshView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Overloads rather than overrides the base setter, since the parameter type differs; the base
	 * version can still be called directly.
	 */
	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				listener.onHeaderRefresh(AbPullToRefreshView2.this);
			}
		});
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(AbPullToRefreshView2 view);
	}
}
