/*
 * Pins a copy of the current group's header over the top of an expandable list. On every layout
 * and every scroll, configureHeaderView asks the adapter for the header state of the first visible
 * row, places the header view and records whether to draw it. dispatchDraw then paints the header
 * above the rows. A touch that begins on the drawn header is kept from the list; if it is released
 * there, it folds or unfolds that group and tells the adapter the new status.
 */
package com.obvovio.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView (single choice) that pins the header of the group at its top; the next
 * group pushes it up. A tap on the pinned header collapses or expands that group.
 */
public class IphoneTreeView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** Header states: 0 gone, 1 visible, 2 pushed up by the next group. */
	public interface IphoneTreeHeaderAdapter {
		int getTreeHeaderState(int groupPosition, int childPosition);

		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	/**
	 * The same object as the list adapter, cast in setAdapter. While it is null the header stays
	 * hidden.
	 */
	private IphoneTreeHeaderAdapter mAdapter;
	private View mHeaderView;
	private boolean mHeaderVisible;
	/**
	 * True while a gesture that began on the visible header is in progress. Such a gesture never
	 * reaches the list.
	 */
	private boolean mHeaderDown;

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChoiceMode(CHOICE_MODE_SINGLE);
		setOnScrollListener(this);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The adapter must also implement IphoneTreeHeaderAdapter, or this cast throws
		// ClassCastException.
		mAdapter = (IphoneTreeHeaderAdapter) adapter;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is never added as a child, so it is measured here with the list's own
			// specs. configureHeaderView reads its measured width and height.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// A layout can change the first visible row without any scroll callback, so the header is
		// placed again here.
		configureHeaderView(getFirstVisiblePosition());
	}

	private void configureHeaderView(int firstVisible) {
		long packed = getExpandableListPosition(firstVisible);
		// The header is hidden when there is no header view, no adapter, or when the flat position
		// maps to no group or child.
		if (mHeaderView == null || mAdapter == null || packed == PACKED_POSITION_VALUE_NULL) {
			mHeaderVisible = false;
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		int width = mHeaderView.getMeasuredWidth();
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		// State 1 leaves y at 0 and falls out of the switch. Any state other than 0 and 2 is
		// handled the same way.
		switch (mAdapter.getTreeHeaderState(group, child)) {
		case 0:
			mHeaderVisible = false;
			return;
		case 2:
			View first = getChildAt(0);
			// When the first row's bottom is above the header's height, the header slides up by
			// the overlap. For example, a height of 40 and a bottom of 30 give y = -10.
			if (first != null && first.getBottom() < height) {
				y = first.getBottom() - height;
			}
			break;
		}
		// Alpha fades as the header is pushed: 255 * (40 - 10) / 40 = 191 for the example above,
		// and 255 when it is not pushed. Math.max(height, 1) avoids a division by zero before the
		// header is measured.
		mAdapter.configureTreeHeader(mHeaderView, group, child, 255 * (height + y) / Math.max(height, 1));
		// The header is laid out again only when its top or width changed, not on every scroll
		// frame.
		if (mHeaderView.getTop() != y || mHeaderView.getWidth() != width) {
			mHeaderView.layout(0, y, width, y + height);
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so that it covers them. This happens only while
			// configureHeaderView has marked it visible, which also means it is not null.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// Whether a gesture belongs to the header is decided once, on ACTION_DOWN, by
			// comparing the touch's y with the header's bottom. All later events follow that
			// decision.
			mHeaderDown = mHeaderVisible && ev.getY() < mHeaderView.getBottom();
		}
		if (!mHeaderDown) {
			return super.dispatchTouchEvent(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mHeaderDown = false;
			if (action == MotionEvent.ACTION_UP && ev.getY() < mHeaderView.getBottom()) {
				onHeaderClick();
			}
		}
		// Every event of a header gesture is consumed, so the list neither scrolls nor selects the
		// row under the header.
		return true;
	}

	private void onHeaderClick() {
		// The group comes from the first visible row, the same row whose header
		// configureHeaderView shows.
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		// Status 0 means expanded: the group is collapsed and the adapter is told 1. Any other
		// status expands the group and reports 0.
		if (mAdapter.getHeadViewClickStatus(group) == 0) {
			collapseGroup(group);
			mAdapter.onHeadViewClick(group, 1);
		} else {
			expandGroup(group);
			mAdapter.onHeadViewClick(group, 0);
		}
		// Scrolls the list so that the group's own row sits at the top after the change.
		setSelectedGroup(group);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Places the header again on every scroll step; onScrollStateChanged has nothing to do.
		configureHeaderView(firstVisibleItem);
	}
}
