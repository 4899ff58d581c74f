package com.ixdabex.charity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixdabex.charity.adapter.SectionedBaseAdapter;

/**
 * ListView for a SectionedBaseAdapter that draws the header of the section at the top over the
 * rows, so it stays in view while its rows scroll; the next section's header pushes it up. Rows
 * added with addHeaderView come first and are not pinned.
 */
public class PinnedHeaderListView extends ListView {
	private SectionedBaseAdapter mAdapter;
	private View mPinnedHeader;
	private int mPinnedSection = -1;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		mPinnedHeader = null;
		mPinnedSection = -1;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mAdapter.getCount() == 0 || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= mAdapter.getCount()) {
			return;
		}
		// The section's own header row at the very top needs no copy over it.
		if (mAdapter.isSectionHeader(first) && getChildAt(0).getTop() >= 0) {
			return;
		}
		int section = mAdapter.getSectionForPosition(first);
		if (section != mPinnedSection) {
			mPinnedHeader = mAdapter.getSectionHeaderView(section, mPinnedHeader, this);
			mPinnedSection = section;
			measureHeader(mPinnedHeader);
		}
		View header = mPinnedHeader;

		int offset = 0;
		int headerHeight = header.getMeasuredHeight();
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTop() >= headerHeight) {
				break;
			}
			int position = first + i;
			if (position < mAdapter.getCount() && mAdapter.isSectionHeader(position)) {
				offset = child.getTop() - headerHeight;
				break;
			}
		}
		int saved = canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		canvas.clipRect(0, 0, header.getWidth(), headerHeight);
		header.draw(canvas);
		canvas.restoreToCount(saved);
	}

	private void measureHeader(View header) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
	}
}
