/*
 * Builds a dialog that shows a frame animation above a message. The animation's running is tied to
 * the dialog's start and stop, so it plays only while the dialog is on screen.
 */
package com.ixdabex.charity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;

/**
 * 加载中的对话框：一段帧动画和一行提示文字
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * This is null when the given resource is not an AnimationDrawable; the dialog then shows the
	 * image without animating it.
	 */
	private AnimationDrawable animation;

	/**
	 * @param message
	 *            提示文字
	 * @param animRes
	 *            帧动画（animation-list）
	 */
	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context, R.style.dialog);
		setContentView(R.layout.custom_progress_dialog_base);
		ImageView imageView = (ImageView) findViewById(R.id.progress_img);
		imageView.setBackgroundResource(animRes);
		Drawable background = imageView.getBackground();
		// The type check keeps a plain drawable resource from causing a ClassCastException in the
		// cast below.
		if (background instanceof AnimationDrawable) {
			animation = (AnimationDrawable) background;
		}
		TextView textView = (TextView) findViewById(R.id.progress_msg);
		textView.setText(message);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Starting here rather than in the constructor means the animation begins when the dialog
		// is shown, and onStop halts it after dismissal.
		if (animation != null) {
			animation.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (animation != null) {
			animation.stop();
		}
	}
}
