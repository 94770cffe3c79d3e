/*
 * Left slide-out menu container. The first child is measured to 70% of the width and shifted
 * off-screen by translationX according to mFraction, which runs from 0 (closed) to 1 (open).
 * sideMenuScroll animates mFraction from its current value toward the target and reports an alpha
 * of 0 to 255 each frame; layout reapplies the fraction. While open, the container consumes
 * touches that reach it and closes when a tap is released to the right of the menu.
 */
package com.mobile.components.commons.CustomControls;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 左侧滑出的侧边菜单：第一个子View是菜单(宽为本控件的70%)，关闭时藏在左边。
 * 打开/关闭有滑动动画，移动过程中通过OnSideMenuListen报告遮罩透明度(0关闭~255打开)。
 * 打开时点击菜单以外的区域关闭菜单；关闭时不拦截触摸，下面的界面照常使用。
 */
public class CustomSideMenu extends FrameLayout {

	public interface OnSideMenuListen {
		void setShadowAlpha(int alpha);
	}

	private static final float MENU_WIDTH_RATIO = 0.7f;
	private static final int DURATION = 250;

	private OnSideMenuListen mListen;
	private boolean mOpen;
	/** 打开的程度，0关闭，1完全打开 */
	private float mFraction;
	private ValueAnimator mAnimator;

	public CustomSideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSideMenuListen(OnSideMenuListen listen) {
		mListen = listen;
	}

	/**
	 * @return 菜单是否打开(或正在打开)
	 */
	public boolean shows() {
		return mOpen;
	}

	/**
	 * 滑动打开(true)或关闭(false)菜单
	 */
	public void sideMenuScroll(boolean open) {
		// Set at once, so shows() reports the target state while the animation is still running.
		mOpen = open;
		if (mAnimator != null) {
			// Cancelling the running animation makes the new one start from the fraction already
			// reached, so a reversal mid-way continues smoothly.
			mAnimator.cancel();
		}
		float target = open ? 1f : 0f;
		mAnimator = ValueAnimator.ofFloat(mFraction, target);
		// Duration scales with the distance left: going from 0.4 to open takes 250 × 0.6 = 150 ms.
		mAnimator.setDuration((long) (DURATION * Math.abs(target - mFraction)));
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mFraction = (Float) animation.getAnimatedValue();
				applyFraction();
				if (mListen != null) {
					mListen.setShadowAlpha((int) (mFraction * 255));
				}
			}
		});
		mAnimator.start();
	}

	private void applyFraction() {
		if (getChildCount() == 0) {
			return;
		}
		View menu = getChildAt(0);
		// At 0 the menu is shifted left by its full width; at 0.5 by half its width.
		menu.setTranslationX(-(1 - mFraction) * menu.getWidth());
		// Fully closed, the menu is INVISIBLE, so it neither draws nor receives touches.
		menu.setVisibility(mFraction > 0 ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (getChildCount() > 0) {
			getChildAt(0).measure(
					MeasureSpec.makeMeasureSpec((int) (getMeasuredWidth() * MENU_WIDTH_RATIO), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Reapplied after layout because the menu width is known only then.
		applyFraction();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mOpen) {
			// Returning false while closed lets the touch go to the views behind.
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP && getChildCount() > 0
				&& event.getX() > getChildAt(0).getRight()) {
			sideMenuScroll(false);
		}
		return true;
	}
}
