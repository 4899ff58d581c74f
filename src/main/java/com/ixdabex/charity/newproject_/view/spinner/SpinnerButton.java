package com.ixdabex.charity.newproject_.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button that opens a drop-down under itself when tapped and closes it on a second tap, a tap
 * outside or dismiss(). The drop-down's layout is given with setResIdAndViewCreatedListener, which
 * hands the inflated view to the listener at once.
 */
public class SpinnerButton extends Button {
	private final SpinnerPopup popup = new SpinnerPopup(this);

	public SpinnerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.toggle();
			}
		});
	}

	public void setResIdAndViewCreatedListener(int layoutRes, ViewCreatedListener listener) {
		View content = popup.setContent(layoutRes);
		if (listener != null) {
			listener.onViewCreated(content);
		}
	}

	public void dismiss() {
		popup.dismiss();
	}

	public interface ViewCreatedListener {
		void onViewCreated(View v);
	}
}
