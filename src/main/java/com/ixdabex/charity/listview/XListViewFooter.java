/*
 * Footer row that shows one of five load states. setState stores the code, shows the progress bar
 * only while loading and picks the matching hint text; getState returns the code last set. The
 * inflated content is the only child of this layout, so show and hide switch that child on and off
 * while the row itself stays attached to its parent.
 */
package com.ixdabex.charity.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;

/**
 * Load-more footer row (layout xlistview_footer: a progress and a hint) shared by XListView,
 * PullableListView and AbPullToRefreshView. hide() collapses the content, so the row takes no
 * space even inside a ListView.
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * State codes for setState; any other value falls back to the normal hint.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NO_MORE = 3;
	public final static int STATE_ERROR = 4;

	private View contentView;
	private ProgressBar progressBar;
	private TextView hintView;
	/**
	 * Last value given to setState, starting at STATE_NORMAL; the progress bar and hint keep their
	 * layout defaults until setState is first called.
	 */
	private int state = STATE_NORMAL;

	public XListViewFooter(Context context) {
		super(context);
		init(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// Inflated with attachToRoot false and then added explicitly, so contentView is the
		// inflated root itself and keeps the layout parameters built against this parent.
		contentView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
		addView(contentView);
		progressBar = (ProgressBar) contentView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView) contentView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	public void setState(int state) {
		this.state = state;
		// Progress is visible only for STATE_LOADING; every other state, unknown codes included,
		// removes it with GONE.
		progressBar.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		int text;
		switch (state) {
		case STATE_READY:
			text = R.string.xlistview_footer_hint_ready;
			break;
		case STATE_LOADING:
			text = R.string.xlistview_footer_hint_loading;
			break;
		case STATE_NO_MORE:
			text = R.string.xlistview_footer_hint_no_more;
			break;
		case STATE_ERROR:
			text = R.string.xlistview_footer_hint_error;
			break;
		// Covers STATE_NORMAL and any unrecognized code, e.g. setState(7) still stores 7 but shows
		// the normal hint.
		default:
			text = R.string.xlistview_footer_hint_normal;
		}
		hintView.setText(text);
	}

	public int getState() {
		return state;
	}

	public void show() {
		contentView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		contentView.setVisibility(View.GONE);
	}
}
