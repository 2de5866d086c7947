/*
 * Handles every touch itself. onInterceptTouchEvent always claims the gesture, onTouchEvent tells
 * a drag from a tap by the touch slop, and a drag moves the view's own scroll offset between 0 and
 * mContentHeight minus the height. One OnScrollListener gets the reports: state changes when a
 * drag starts and ends, and the visible rows through invokeOnScroll on every scroll change and
 * whenever a subclass calls it after layout.
 */
package com.obvovio.weight.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

/**
 * Vertical scrolling and tapping for the waterfall list. Child i is the row of adapter position i;
 * subclasses lay the rows out and set mContentHeight. A drag scrolls (state 1), release rests
 * (state 0); a touch that never moves past the touch slop taps the row under it.
 */
public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount);
	}

	/**
	 * The height of the laid-out rows plus padding, set by the subclass in layout. clampScroll
	 * reads it, so it must be current before any scroll is clamped.
	 */
	protected int mContentHeight;
	private OnScrollListener mOnScrollListener;
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener listener) {
		mOnScrollListener = listener;
		// The new listener hears about the current visible range at once.
		invokeOnScroll();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Rows never receive touch events. A tap reaches a row only through tapAt and the item
		// click listener.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			// A drag begins only once the finger is more than mTouchSlop pixels, up or down, from
			// where it went down.
			if (!mDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mDragging = true;
				// Resetting mLastY here keeps the slop distance itself from scrolling the list.
				mLastY = ev.getY();
				if (getParent() != null) {
					// Once the drag has begun, no parent may take over the rest of the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			}
			if (mDragging) {
				// A finger moving up scrolls down: a last y of 500 and a new y of 480 add 20 to
				// the scroll, clamped to the content.
				scrollTo(0, clampScroll(getScrollY() + (int) (mLastY - ev.getY())));
				mLastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			} else {
				// A touch that never became a drag is a tap. Adding the scroll offset turns the
				// screen y into a row coordinate.
				tapAt((int) ev.getX(), (int) ev.getY() + getScrollY());
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
			}
			// A cancelled tap is simply dropped; only a cancelled drag reports the idle state.
			return true;
		default:
			return true;
		}
	}

	private void tapAt(int x, int y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == VISIBLE && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				// The child index is the adapter position, so getItemId(i) names the tapped row.
				// The first visible child that contains the point wins.
				performItemClick(child, i, getAdapter().getItemId(i));
				return;
			}
		}
	}

	protected int clampScroll(int y) {
		// For example, a content height of 2000 and a view height of 800 allow 0 to 1200. Content
		// shorter than the view allows only 0.
		int max = Math.max(0, mContentHeight - getHeight());
		return Math.max(0, Math.min(y, max));
	}

	private void reportScrollState(int state) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(this, state);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		invokeOnScroll();
	}

	protected void invokeOnScroll() {
		if (mOnScrollListener == null) {
			return;
		}
		int top = getScrollY();
		int bottom = top + getHeight();
		int first = -1;
		int visible = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// A row counts as visible if any part of it lies between the scroll offset and the
			// scroll offset plus the height.
			if (child.getBottom() > top && child.getTop() < bottom) {
				if (first < 0) {
					first = i;
				}
				visible++;
			}
		}
		// With no visible row, first stays -1 and 0 is reported instead.
		mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getChildCount());
	}
}
