/*
 * Draws a horizontal bar with rounded ends: a full-width background track and a foreground fill
 * whose width is drawW. setProgressAnim clamps the target to 0–1, and 300 ms later a MyRunnable
 * posts a message to mHandler. The handler cancels any running animator and animates a value from
 * 0 up to the full width and then down to width × progress. Each animation frame stores the value
 * in drawW, reports drawW / width to the listener and requests a redraw. onDraw then clamps drawW
 * and paints it.
 */
package com.ixdabex.charity.progress;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 一个简单的带加载动画效果的进度条
 */
public class AnimProgress extends View {
	private OnAnimProgressChangedListener onAnimProgressChangedListener;

	/**
	 * Cached view size, refreshed on each onDraw; the animation reads w, so every keyframe is 0
	 * until the view has been drawn once.
	 */
	private int w, h;
	// 声明画笔
	private Paint mPaint;
	// 声明画笔
	private Paint mPaintBg;
	// 外圆矩形
	private RectF rectF;
	private RectF rectFBg;

	// 进度条背景颜色
	private int bgColor = Color.parseColor("#e3e3e3");
	// 进度颜色
	private int frantColor = Color.parseColor("#F98F2A");

	// 所要绘制的宽度
	private float drawW;

	/**
	 * Kept so that a later animation can cancel this one before starting its own.
	 */
	private ObjectAnimator mAnimator;

	public AnimProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AnimProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnimProgress(Context context) {
		super(context);
		init();
	}

	public int getBgColor() {
		return bgColor;
	}

	public OnAnimProgressChangedListener getOnAnimProgressChangedListener() {
		return onAnimProgressChangedListener;
	}

	public void setOnAnimProgressChangedListener(
			OnAnimProgressChangedListener onAnimProgressChangedListener) {
		this.onAnimProgressChangedListener = onAnimProgressChangedListener;
	}

	/**
	 * Updates the paint as well as the field; the change shows on the next redraw, which this
	 * method does not request.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		mPaintBg.setColor(bgColor);
	}

	public int getFrantColor() {
		return frantColor;
	}

	public void setFrantColor(int frantColor) {
		this.frantColor = frantColor;
		mPaint.setColor(frantColor);
	}

	/**
	 * Called from every constructor, so both paints and rectangles exist before any setter or
	 * onDraw uses them.
	 */
	private void init() {
		rectFBg = new RectF();
		rectF = new RectF();
		mPaintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintBg.setStrokeWidth(2);
		mPaintBg.setColor(bgColor);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStrokeWidth(2);
		mPaint.setColor(frantColor);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		w = this.getWidth();
		h = this.getHeight();
		rectFBg.left = 0;
		rectFBg.right = w;
		rectFBg.top = 0;
		rectFBg.bottom = h;
		// The corner radius is half the height (integer division), so a 21 px tall bar gets 10 px
		// radii and its ends look semicircular.
		canvas.drawRoundRect(rectFBg, h / 2, h / 2, mPaintBg);

		// Keeps the fill inside the track: with w = 300, a drawW of 320 is drawn as 300 and −5 as
		// 0.
		if (drawW > w) {
			drawW = w;
		} else if (drawW < 0) {
			drawW = 0;
		}
		rectF.left = 0;
		rectF.right = drawW;
		rectF.top = 0;
		rectF.bottom = h;

		canvas.drawRoundRect(rectF, h / 2, h / 2, mPaint);
	}

	/**
	 * 设置动画效果的进度
	 * 
	 * @param progress
	 *            0-1
	 */
	public void setProgressAnim(float progress, int animTime) {
		if (progress > 1) {
			progress = 1;
		} else if (progress < 0) {
			progress = 0;
		}
		// The target is not applied now: after a 300 ms delay the runnable sends message 1
		// carrying animTime in arg1 and progress in obj.
		mHandler.postDelayed(new MyRunnable(progress, animTime), 300);

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.arg1 代表动画时间；msg.obj 代表进度
			if (msg.what == 1) {
				final int time = msg.arg1;
				final float per = (Float) msg.obj;
				if (mAnimator != null) {
					mAnimator.cancel();
				}
				// Keyframes are 0, w and w * per: with w = 200 and per = 0.4 the value climbs to
				// 200 and then falls back to 80 over time milliseconds.
				ObjectAnimator objectAnimator = ObjectAnimator
						.ofFloat(this, "", // 设置属性
								new float[] { 0, w, w * per }).setDuration(time);// 设置动画时间

				// 开始绘图动画
				mAnimator = objectAnimator;
				objectAnimator.start();
				objectAnimator
						.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
							@Override
							public void onAnimationUpdate(
									ValueAnimator animation) {
								drawW = (Float) animation.getAnimatedValue();
								// Progress is reported as a fraction of the width, with a zero
								// width giving 0 rather than a NaN or infinite value.
								float lv = w == 0 ? 0 : drawW / w;
								if (onAnimProgressChangedListener != null) {
									onAnimProgressChangedListener
											.animProgressChangedListener(lv);
								}
								// Schedules onDraw, which paints the new drawW.
								postInvalidate();
							}
						});
			}
		}
	};

	/**
	 * Carries one progress and duration pair from setProgressAnim into the handler message.
	 */
	private class MyRunnable implements Runnable {
		private float lev;
		private int dur;

		public MyRunnable(float lev, int dur) {
			this.lev = lev;
			this.dur = dur;
		}

		@Override
		public void run() {
			Message message = mHandler.obtainMessage();
			message.what = 1;
			message.arg1 = dur;
			message.obj = lev;
			message.sendToTarget();
		}
	}

	/**
	 * Receives the fill fraction, 0 to 1 of the width, on every animation frame.
	 */
	public interface OnAnimProgressChangedListener {
		public void animProgressChangedListener(float progress);
	}
}
