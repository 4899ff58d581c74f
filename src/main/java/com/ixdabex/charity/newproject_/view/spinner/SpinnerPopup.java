package com.ixdabex.charity.newproject_.view.spinner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixdabex.charity.activity.R;

/**
 * Drop-down of SpinnerButton and SpinnerLinearout: the given layout in a popup under the anchor.
 * While it is open the screen's dimmed background (id frame_bg), if it has one, is shown.
 */
final class SpinnerPopup implements PopupWindow.OnDismissListener {
	private final View anchor;
	private PopupWindow popup;

	SpinnerPopup(View anchor) {
		this.anchor = anchor;
	}

	View setContent(int layoutRes) {
		View content = LayoutInflater.from(anchor.getContext()).inflate(layoutRes, null);
		popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
		popup.setOnDismissListener(this);
		return content;
	}

	void toggle() {
		if (popup == null) {
			return;
		}
		if (popup.isShowing()) {
			popup.dismiss();
		} else {
			popup.showAsDropDown(anchor);
			setBackgroundVisibility(View.VISIBLE);
		}
	}

	void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	@Override
	public void onDismiss() {
		setBackgroundVisibility(View.GONE);
	}

	private void setBackgroundVisibility(int visibility) {
		View background = anchor.getRootView().findViewById(R.id.frame_bg);
		if (background != null) {
			background.setVisibility(visibility);
		}
	}
}
