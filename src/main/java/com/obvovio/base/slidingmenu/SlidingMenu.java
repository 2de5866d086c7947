/*
 * Stacks the two children and moves only the content, through its translationX, by mOffset pixels
 * from 0 (closed) to range() (open). moveTo drives that offset, with an optional ValueAnimator,
 * and fires the listeners. The touch methods drag the offset by hand and settle it with moveTo on
 * release, and onLayout re-applies it so a size change keeps the open or closed position.
 */
package com.obvovio.base.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a menu (behind) view under a content (above) view; the content slides aside to show the
 * menu. Mode 0 puts the menu on the left, 1 on the right; touch mode 1 lets a swipe anywhere over
 * the content open or close it.
 */
public class SlidingMenu extends ViewGroup {

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View mBehind;
	private View mAbove;
	private int mMode;
	private int mTouchModeAbove;
	/**
	 * Pixels of content still visible while open; range() is the width minus this.
	 */
	private int mBehindOffset;
	private boolean mFadeEnabled;
	private float mFadeDegree;
	/**
	 * The state being moved to; it changes when a move starts, not when it ends.
	 */
	private boolean mOpen;
	/**
	 * Current slide distance in pixels, from 0 (closed) to range() (open).
	 */
	private float mOffset;
	private ValueAnimator mAnimator;
	private float mDownX, mDownY, mLastX;
	/**
	 * mTracking means the gesture began over the content; mDragging means it has become a
	 * horizontal drag.
	 */
	private boolean mTracking, mDragging;
	private final int mTouchSlop;
	private OnOpenListener mOpenListener;
	private OnClosedListener mClosedListener;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int mode) {
		mTouchModeAbove = mode;
	}

	/** The width of content left in view while the menu is open. */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	public void setMenu(int layoutId) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
	}

	public void setMenu(View v) {
		if (mBehind != null) {
			removeView(mBehind);
		}
		mBehind = v;
		addView(v, 0);
	}

	public void setContent(View v) {
		mAbove = v;
		addView(v);
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOpenListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		mClosedListener = listener;
	}

	public boolean isMenuShowing() {
		return mOpen;
	}

	public void showMenu(boolean animate) {
		moveTo(true, animate);
	}

	/** Shows the right-hand menu: the menu in mode 1; with the menu on the left the content is shown. */
	public void showSecondaryMenu(boolean animate) {
		moveTo(mMode == 1, animate);
	}

	public void showContent(boolean animate) {
		moveTo(false, animate);
	}

	public void toggle() {
		moveTo(!mOpen, true);
	}

	private int range() {
		// Example: width 1080 and offset 200 give 880; the result is never negative, even if the
		// offset exceeds the width.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void moveTo(boolean open, boolean animate) {
		float target = open ? range() : 0;
		// Nothing to do when the menu already rests at the target and no animation is running.
		if (open == mOpen && mAnimator == null && mOffset == target) {
			return;
		}
		// The open listener fires as an opening starts; the closed listener waits until the
		// content has settled.
		if (open && !mOpen && mOpenListener != null) {
			mOpenListener.onOpen();
		}
		mOpen = open;
		stopAnimation();
		// Without a measured width there is nothing to animate, so the offset jumps straight to
		// the target.
		if (!animate || getWidth() == 0) {
			setOffset(target);
			settled();
			return;
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, target);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Float) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled or replaced animator also ends here; only the current one may
				// settle.
				if (mAnimator == animation) {
					mAnimator = null;
					settled();
				}
			}
		});
		mAnimator.start();
	}

	private void stopAnimation() {
		ValueAnimator animator = mAnimator;
		// Cleared before cancel(), so the end callback fails its identity check and does not call
		// settled().
		mAnimator = null;
		if (animator != null) {
			animator.cancel();
		}
	}

	private void settled() {
		if (!mOpen && mClosedListener != null) {
			mClosedListener.onClosed();
		}
	}

	private void setOffset(float x) {
		mOffset = x;
		if (mAbove != null) {
			mAbove.setTranslationX(mMode == 1 ? -x : x);
		}
		if (mBehind != null) {
			mBehind.setVisibility(x > 0 ? VISIBLE : INVISIBLE);
			// shown is the open fraction. Example: fade degree 0.35 at half open gives alpha 1 -
			// 0.35 * 0.5 = 0.825; fully open gives 1.
			float shown = range() == 0 ? 0 : x / range();
			mBehind.setAlpha(mFadeEnabled ? 1 - mFadeDegree * (1 - shown) : 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (mBehind != null) {
			mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - mBehindOffset),
					MeasureSpec.EXACTLY), h);
		}
		if (mAbove != null) {
			mAbove.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mBehind != null) {
			int left = mMode == 1 ? mBehindOffset : 0;
			mBehind.layout(left, 0, left + range(), b - t);
		}
		if (mAbove != null) {
			mAbove.layout(0, 0, r - l, b - t);
		}
		// Outside an animation or a drag, the offset is re-applied for the new width so an open
		// menu stays fully open.
		if (mAnimator == null && !mDragging) {
			setOffset(mOpen ? range() : 0);
		}
	}

	private boolean overAbove(float x) {
		return mAbove != null && x >= mAbove.getX() && x < mAbove.getX() + mAbove.getWidth();
	}

	private boolean startDrag(MotionEvent ev) {
		float dx = Math.abs(ev.getX() - mDownX);
		// A drag needs touch mode 1, a start over the content, and horizontal travel that passes
		// the touch slop and exceeds the vertical travel.
		if (!mDragging && mTracking && mTouchModeAbove == 1 && dx > mTouchSlop
				&& dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mLastX = ev.getX();
			stopAnimation();
		}
		return mDragging;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTracking = overAbove(mDownX);
			// While open, a touch on the content is taken at once, so a tap there closes the menu
			// instead of reaching the content's views.
			return mOpen && mTracking;
		case MotionEvent.ACTION_MOVE:
			return startDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mTracking;
		case MotionEvent.ACTION_MOVE:
			if (startDrag(ev)) {
				// In mode 1 the content moves left, so a leftward finger motion opens; the new
				// offset is clamped to 0..range().
				float dx = (ev.getX() - mLastX) * (mMode == 1 ? -1 : 1);
				mLastX = ev.getX();
				setOffset(Math.max(0, Math.min(range(), mOffset + dx)));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				// Released past half way opens, otherwise closes. Example: range 880 and offset
				// 500, which is more than 440, opens.
				moveTo(mOffset > range() / 2f, true);
			} else if (mOpen) {
				// A tap with no drag while open closes the menu.
				moveTo(false, true);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// A cancelled drag returns to the state it started from.
				moveTo(mOpen, true);
			}
			return true;
		default:
			return true;
		}
	}
}
