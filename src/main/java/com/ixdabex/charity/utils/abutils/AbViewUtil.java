/*
 * Views are resized in place by rewriting their layout params, margins, padding and text size. The
 * public methods take either design pixels (scale, setPadding, setTextSize) or views that are
 * already inflated (scaleView, scaleContentView). Every result passes through round, so a nonzero
 * size cannot shrink to zero.
 */
package com.ixdabex.charity.utils.abutils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 屏幕适配：界面按 720x1280 像素（xhdpi，宽360dp）的设计稿来定尺寸，这里按当前屏幕的宽度缩放。
 * scale、setPadding、setTextSize 的参数是设计稿上的像素；布局里的尺寸已按本机密度换成像素，
 * 先折回设计稿像素再缩放，所以两者用同一个比例：屏幕宽(dp) / 360。
 */
public class AbViewUtil {

	/** 设计稿的宽度（像素） */
	private static final int UI_WIDTH = 720;
	/** 设计稿的密度（xhdpi） */
	private static final float UI_DENSITY = 2f;

	/**
	 * 缩放一个布局及它所有的子控件
	 */
	public static void scaleContentView(ViewGroup contentView) {
		scaleView(contentView);
		// Each view in the tree is scaled once per call, parent before children; calling again on
		// the same views scales them a second time.
		for (int i = 0; i < contentView.getChildCount(); i++) {
			View child = contentView.getChildAt(i);
			if (child instanceof ViewGroup) {
				scaleContentView((ViewGroup) child);
			} else {
				scaleView(child);
			}
		}
	}

	/**
	 * 缩放一个控件的宽高、外边距、内边距和文字大小
	 */
	public static void scaleView(View view) {
		Context context = view.getContext();
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			// getTextSize already returns pixels, so the size is set back in PX units to avoid a
			// second density conversion.
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					scaleLocal(context, textView.getTextSize()));
		}
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			// Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT and 0 stay as they
			// are.
			if (params.width > 0) {
				params.width = scaleLocal(context, params.width);
			}
			if (params.height > 0) {
				params.height = scaleLocal(context, params.height);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
				// Margins are scaled even when negative; round keeps their sign.
				mp.leftMargin = scaleLocal(context, mp.leftMargin);
				mp.topMargin = scaleLocal(context, mp.topMargin);
				mp.rightMargin = scaleLocal(context, mp.rightMargin);
				mp.bottomMargin = scaleLocal(context, mp.bottomMargin);
			}
			// Reassigning the params requests a new layout with the changed sizes.
			view.setLayoutParams(params);
		}
		view.setPadding(scaleLocal(context, view.getPaddingLeft()),
				scaleLocal(context, view.getPaddingTop()),
				scaleLocal(context, view.getPaddingRight()),
				scaleLocal(context, view.getPaddingBottom()));
	}

	/**
	 * 按设计稿像素设置内边距
	 */
	public static void setPadding(View view, int left, int top, int right,
			int bottom) {
		Context context = view.getContext();
		view.setPadding(scale(context, left), scale(context, top),
				scale(context, right), scale(context, bottom));
	}

	/**
	 * 按设计稿像素设置文字大小
	 */
	public static void setTextSize(TextView textView, int size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				scale(textView.getContext(), size));
	}

	/**
	 * 设计稿上的像素换成本屏幕的像素
	 */
	public static int scale(Context context, int value) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// On a screen 1080 pixels wide, a design value of 30 becomes 45.
		return round(value * (float) dm.widthPixels / UI_WIDTH);
	}

	/**
	 * 测量一个还没放进布局的控件，之后可用getMeasuredWidth/Height取大小
	 */
	public static void measureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// With an unspecified parent spec, a positive width is measured exactly, while
		// MATCH_PARENT or WRAP_CONTENT is measured unbounded.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec;
		if (p.height > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(p.height,
					View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	/** 本机像素折回设计稿像素后再缩放 */
	private static int scaleLocal(Context context, float px) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Example: 48dp on a density-2 screen 800 pixels wide is 96 px, which is 96 design px, and
		// 96*800/720 = 106.67, rounded to 107.
		float designPx = px * UI_DENSITY / dm.density;
		return round(designPx * dm.widthPixels / UI_WIDTH);
	}

	/** 四舍五入，非零的尺寸至少为1像素 */
	private static int round(float value) {
		if (value == 0) {
			return 0;
		}
		int result = Math.round(value);
		// 0.3 becomes 1 and -0.3 becomes -1 rather than 0.
		if (result == 0) {
			return value > 0 ? 1 : -1;
		}
		return result;
	}
}
