/*
 * Builds a pull-to-refresh header entirely in code. An arrow image and a progress bar overlap in a
 * FrameLayout, next to a vertical column holding the tip text and a fixed image; together they sit
 * in head_content inside headerView. The owning list resizes headerView through setVisiableHeight
 * as the user drags, and moves the header through setState among NORMAL, READY and REFRESHING.
 * Each state change sets the arrow's visibility and rotation and the tip text. headerHeight
 * records the full measured height once, at construction, so callers know how far the header can
 * open.
 */
package com.ixdabex.charity.newproject_.view.listview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdabex.charity.activity.R;
import com.ixdabex.charity.utils.abutils.AbViewUtil;

public class AbListViewHeader extends LinearLayout {
	private LinearLayout headerView;
	private ImageView arrowImageView;
	private ProgressBar headerProgressBar;
	private TextView tipsTextview;
	// header view 高度
	private int headerHeight;
	private Bitmap arrowImage=null;
	/**
	 * Starts at -1, which matches no state, so the setState(STATE_NORMAL) call in initView is not
	 * skipped by the equality check.
	 */
	private int mState = -1;
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	/**
	 * Milliseconds, shared by both arrow rotations.
	 */
	private final int ROTATE_ANIM_DURATION = 180;

	private ImageView defaultImg;
	
	private Bitmap defaultBitmap=null;
	
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	
	private Context mContext;

	public AbListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public AbListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mContext=context;
		// 顶部刷新栏整体内容
		headerView = new LinearLayout(context);
		headerView.setOrientation(LinearLayout.HORIZONTAL);
		headerView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
		AbViewUtil.setPadding(headerView, 0, 10, 0, 0);

		// 顶部刷新栏箭头图像
		FrameLayout headImage = new FrameLayout(context);
		arrowImageView = new ImageView(context);
		arrowImage=BitmapFactory.decodeResource(context.getResources(),
				R.drawable.xlistview_);
		arrowImageView.setImageBitmap(arrowImage);
		// 顶部刷新栏进度条
		headerProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyle);
		headerProgressBar.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutParamsWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsWW.gravity = Gravity.CENTER;
		// The arrow and the progress bar share this one params object, so both are centered and
		// overlap at the same scaled 50x50 size.
		layoutParamsWW.width=AbViewUtil.scale(mContext, 50);
		layoutParamsWW.height=AbViewUtil.scale(mContext, 50);
		headImage.addView(arrowImageView, layoutParamsWW);
		headImage.addView(headerProgressBar, layoutParamsWW);

		LinearLayout headTextLayout = new LinearLayout(context);
		tipsTextview = new TextView(context);
		//设置横向或者纵向
		headTextLayout.setOrientation(LinearLayout.VERTICAL);
		//设置属性
		headTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		AbViewUtil.setPadding(headTextLayout, 0, 0, 0, 0);
		//layoutParamsWW用于指定TextLinearLayout的宽高
		layoutParamsWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		//将tiptextview增加到刚才新建的content里
		headTextLayout.addView(tipsTextview, layoutParamsWW);
		defaultImg = new ImageView(context);
		// Decoded once here and shown for every state; nothing later changes this image.
		defaultBitmap=BitmapFactory.decodeResource(context.getResources(),R.drawable.mifeng);
		defaultImg.setImageBitmap(defaultBitmap);
		
		headTextLayout.addView(defaultImg, layoutParamsWW);

		//设置字体颜色和大小
		tipsTextview.setTextColor(Color.rgb(107, 107, 107));
		AbViewUtil.setTextSize(tipsTextview, 24);
		
		//layoutParamsWW定义容器中视图的位置(居中)
		layoutParamsWW = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsWW.gravity = Gravity.CENTER;
		//margin的单位是像素，需要转换一下
		layoutParamsWW.rightMargin=AbViewUtil.scale(mContext, 10);
		
		LinearLayout head_content = new LinearLayout(context);
		head_content.setOrientation(LinearLayout.HORIZONTAL);
		head_content.setGravity(Gravity.CENTER);
		head_content.addView(headImage, layoutParamsWW);
	
		head_content.addView(headTextLayout, layoutParamsWW);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// head_content and headerView each get their own copy of these params, so changing
		// headerView's height in setVisiableHeight leaves head_content's alone.
		lp.gravity = Gravity.BOTTOM;
		headerView.addView(head_content, lp);
		// The outer layout holds only headerView, so setVisiableHeight controls the height of the
		// whole header.
		addView(headerView, new LinearLayout.LayoutParams(lp));

		// 测量它的宽高
		AbViewUtil.measureView(this);
		// 得到高度
		headerHeight = getMeasuredHeight();

		// 上拉刷新旋转动画
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF,0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		
		// 下拉刷新旋转动画
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
		
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		// Repeated calls with the current state return at once, so continuous drag events do not
		// restart the arrow animation.
		if (state == mState) return ;
		
		if (state == STATE_REFRESHING) {
			// 隐藏箭头和进度条
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.INVISIBLE);
			headerProgressBar.setVisibility(View.GONE);
		} else {
			// 显示箭头图片
			arrowImageView.setVisibility(View.VISIBLE);
			headerProgressBar.setVisibility(View.GONE);
		}
		
		switch (state) {
		case STATE_NORMAL:
			// Only a return from READY animates the arrow back down. Coming from REFRESHING, the
			// arrow is cleared so it shows upright without animating.
			if (mState == STATE_READY) {
				arrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				arrowImageView.clearAnimation();
			}
			tipsTextview.setText(mContext.getResources().getString(R.string.x_listview_reflesh));
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(mRotateUpAnim);
				tipsTextview.setText(mContext.getResources().getString(R.string.x_listview_reflesh_pull));
			}
			break;
		case STATE_REFRESHING:
			tipsTextview.setText(mContext.getResources().getString(R.string.x_listview_reflesh_now));
			break;
		// An unknown value still makes the arrow visible and is stored in mState. For example,
		// setState(5) leaves the text unchanged and sets mState to 5.
		default:
		}
		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative drag offsets are clamped, so for example -30 collapses the header to 0 instead
		// of passing an invalid height.
		if (height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		// headerView's gravity is BOTTOM, so as this height shrinks the content stays pinned to
		// the lower edge and the top is cut off first.
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerView
				.getLayoutParams();
		// Before the first setVisiableHeight call this returns WRAP_CONTENT (-2), not a pixel
		// height.
		return lp.height;
	}
	
	/**
	 * This can expand for user's header
	 */
	public LinearLayout getHeaderView() {
		return headerView;
	}
	
	public void setRefreshTime(String time){
	}

	
	public int getHeaderHeight(){
		return headerHeight;
	}

	public void setTextColor(int color) {
		tipsTextview.setTextColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
		// Colors only headerView, not the outer layout that contains it.
		headerView.setBackgroundColor(color);
	}
	
	public ProgressBar getHeaderProgressBar() {
		return headerProgressBar;
	}
	
	public void setHeaderProgressBarDrawable(Drawable indeterminateDrawable){
		headerProgressBar.setIndeterminateDrawable(indeterminateDrawable);
	}
	
	public int getState(){
		return mState;
	}

	public void setStateTextSize(int textSize){
		// TextView.setTextSize(int) reads the value as scaled pixels (sp).
		tipsTextview.setTextSize(textSize);
	}
	
	public void setTimeTextSize(int textSize){
	}

	public ImageView getArrowImageView() {
		return arrowImageView;
	}

	/**
	 * 设置上拉刷新图片
	 * @param res
	 */
	public void setArrowImage(int res) {
		// Replaces the image set in initView; the arrowImage field still holds the old bitmap.
		this.arrowImageView.setImageResource(res);
	}
	
}
