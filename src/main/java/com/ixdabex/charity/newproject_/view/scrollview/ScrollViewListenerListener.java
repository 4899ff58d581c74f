package com.ixdabex.charity.newproject_.view.scrollview;

/**
 * Told of every scroll of an ObservableScrollView.
 */
public interface ScrollViewListenerListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
