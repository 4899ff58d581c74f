package com.ixdabex.charity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a list in sections. The flat list shows, for each section in turn, one header row
 * (getSectionHeaderView) and then that section's rows (getItemView); subclasses answer per
 * section. Headers and rows are two view types, so each recycles its own kind.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
	private static final int HEADER_VIEW_TYPE = 0;
	private static final int ITEM_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			count += 1 + getCountForSection(section);
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int row = getPositionInSection(position);
		return row < 0 ? null : getItem(section, row);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int row = getPositionInSection(position);
		return row < 0 ? -1 : getItemId(section, row);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int row = getPositionInSection(position);
		if (row < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, row, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSection(position) < 0;
	}

	/** The section the flat position falls in (the last one for positions past the end). */
	public final int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int section = 0; section < sections; section++) {
			int size = 1 + getCountForSection(section);
			if (position < start + size) {
				return section;
			}
			start += size;
		}
		return sections - 1;
	}

	/** Row index inside its section, -1 for the section's header row. */
	private int getPositionInSection(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int size = 1 + getCountForSection(section);
			if (position < start + size) {
				return position - start - 1;
			}
			start += size;
		}
		return -1;
	}
}
