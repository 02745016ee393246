/*
 * Lays a menu view under a content view in one FrameLayout and slides the content right to uncover
 * the menu. toggle() flips mMenuShowing and animates the content's translationX and the menu's
 * alpha. It redraws the frame on each animation step, so the shadow in dispatchDraw follows the
 * content's left edge. Touches are taken over when a right swipe allowed by the touch mode begins,
 * or when the menu is open and the finger lands on the shifted content; the lift then calls
 * toggle().
 */
package com.telderix.sliding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左侧滑动菜单：菜单（behind）在下，内容（above）在上；打开时内容右移，露出菜单
 */
public class SlidingMenu extends FrameLayout {

	/** 从左边缘滑动打开 */
	public static final int TOUCHMODE_MARGIN = 0;
	/** 全屏任意位置右滑打开 */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** 不能滑动打开 */
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIM_DURATION = 250;

	private View mMenu;
	private View mContent;
	private boolean mMenuShowing;
	/**
	 * Width of content left visible at the right when the menu is open; it is also the menu's
	 * right margin, so the menu fits the uncovered strip.
	 */
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	/**
	 * Fade range of the menu: its alpha runs from 1 - degree when closed to 1 when fully open.
	 */
	private float mFadeDegree;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mTouchSlop;
	private int mMarginWidth;
	private float mDownX, mDownY;
	/** 当前这次触摸由菜单自己处理（点内容关闭或右滑打开） */
	private boolean mHandling;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels, the left-edge strip for TOUCHMODE_MARGIN; at density 3 this is 144 px.
		mMarginWidth = (int) (48 * getResources().getDisplayMetrics().density);
	}

	/** 设置菜单视图，宽度为屏幕宽减去 behindOffset */
	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		// A menu added while closed stays invisible until toggle opens it.
		mMenu.setVisibility(mMenuShowing ? VISIBLE : INVISIBLE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.rightMargin = mBehindOffset;
		// Index 0 puts the menu beneath any content already added, keeping the menu below the
		// content for both drawing and touches.
		addView(mMenu, 0, lp);
	}

	/** 设置内容视图，位于菜单之上 */
	public void setContent(View content) {
		if (mContent != null) {
			removeView(mContent);
		}
		mContent = content;
		// Added last, the content is drawn above the menu and gets touches before it.
		addView(mContent);
	}

	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
			mMenu.requestLayout();
		}
	}

	public void setShadowWidth(int width) {
		mShadowWidth = width;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** 菜单打开则关闭，关闭则打开 */
	public void toggle() {
		// Without both views there is nothing to slide, so toggle does nothing.
		if (mMenu == null || mContent == null) {
			return;
		}
		// The flag flips before the animations start, and each animation runs from the views'
		// current values, so a toggle during an animation reverses from wherever the views are.
		mMenuShowing = !mMenuShowing;
		// 动画中每帧重绘，阴影跟着内容走
		mContent.animate().setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				invalidate();
			}
		});
		if (mMenuShowing) {
			mMenu.setVisibility(VISIBLE);
			mMenu.setAlpha(1 - mFadeDegree);
			mMenu.animate().alpha(1).setDuration(ANIM_DURATION);
			// Example: width 1080 and offset 200 move the content 880 px right, leaving 200 px of
			// it visible.
			mContent.animate().translationX(getWidth() - mBehindOffset).setDuration(ANIM_DURATION);
		} else {
			mMenu.animate().alpha(1 - mFadeDegree).setDuration(ANIM_DURATION);
			mContent.animate().translationX(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
				@Override
				public void run() {
					// The flag is checked again because a reopen during the closing animation must
					// keep the menu visible.
					if (!mMenuShowing) {
						mMenu.setVisibility(INVISIBLE);
					}
				}
			});
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边的阴影
		if (mShadowDrawable != null && mContent != null && mContent.getTranslationX() > 0) {
			// The shadow fills the mShadowWidth strip just left of the content's current edge;
			// drawing after super puts it over the children.
			int left = (int) mContent.getTranslationX();
			mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	private boolean isOpenSwipe(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		// TOUCHMODE_NONE matches neither branch, so swipes never open the menu in that mode.
		boolean fromAllowed = mTouchModeAbove == TOUCHMODE_FULLSCREEN
				|| (mTouchModeAbove == TOUCHMODE_MARGIN && mDownX < mMarginWidth);
		// The move must go right by more than the touch slop and more across than down; dx 30 with
		// dy 40 fails the second test and stays a scroll for the children.
		return !mMenuShowing && fromAllowed && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				// 菜单打开时，落在内容上的触摸用来关闭菜单
				mHandling = mMenuShowing && mContent != null && mDownX >= mContent.getTranslationX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mHandling) {
					mHandling = isOpenSwipe(ev);
				}
				break;
		}
		// Once this returns true, the rest of the gesture comes to onTouchEvent instead of the
		// child.
		return mHandling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// 没有子视图接收的按下：菜单关闭且可滑动时继续跟踪右滑
				if (!mHandling) {
					mDownX = ev.getX();
					mDownY = ev.getY();
				}
				// Keeping a down while closed lets later moves reach this method to detect a
				// swipe. When the menu is open, a down that lands left of the content is not kept.
				return mHandling || (!mMenuShowing && mTouchModeAbove != TOUCHMODE_NONE);
			case MotionEvent.ACTION_MOVE:
				if (!mHandling) {
					mHandling = isOpenSwipe(ev);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (mHandling) {
					// A handled gesture toggles on lift, whether it was an opening swipe or a tap
					// on the content while open.
					toggle();
				}
				mHandling = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				// A cancel ends the gesture without toggling.
				mHandling = false;
				return true;
		}
		return true;
	}
}
