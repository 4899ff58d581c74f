package com.ixdabex.charity.newproject_.view.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Status label of an activity row, drawn turned by 45 degrees about its centre (a corner ribbon).
 */
public class RotateableTextView extends TextView {
	private static final float DEGREES = 45f;

	public RotateableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.rotate(DEGREES, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
