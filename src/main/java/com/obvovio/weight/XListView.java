/*
 * Extends PLA_AbsListView with an adapter. setAdapter registers a DataSetObserver whose callbacks
 * rebuild every row, and onMeasure sizes each row to half the inner width. placeRows, used by both
 * measure and layout, stacks the rows and returns the content height, which the base class clamps
 * scrolling to.
 */
package com.obvovio.weight;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.obvovio.weight.lib.PLA_AbsListView;

/**
 * Two-column waterfall: every adapter row becomes a child (child i is position i), each placed
 * under the shorter column; rows are rebuilt when the adapter's data changes.
 */
public class XListView extends PLA_AbsListView {

	private static final int COLUMNS = 2;
	private ListAdapter mAdapter;
	/**
	 * Both a change and an invalidation rebuild all rows from the adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}

		@Override
		public void onInvalidated() {
			fillRows();
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter's observer is removed first, so its later changes cannot rebuild the
			// rows for the new adapter.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRows();
	}

	private void fillRows() {
		// All old rows are dropped. A null adapter leaves the list empty.
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// A new view is asked for each position with no view to reuse, so child i always stays
			// adapter position i.
			View row = mAdapter.getView(i, null, this);
			ViewGroup.LayoutParams lp = row.getLayoutParams();
			// The final true keeps each add from requesting a layout of its own; one requestLayout
			// follows the loop.
			addViewInLayout(row, -1, lp == null ? generateDefaultLayoutParams() : lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For example, a width of 720 with 10 padding on each side gives columns of 350. An odd
		// leftover pixel is not used.
		int columnWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				int h = child.getLayoutParams().height;
				// A fixed height of zero or more in the layout params is forced. MATCH_PARENT and
				// WRAP_CONTENT, which are negative, let the row take the height it wants.
				child.measure(childWidthSpec, h >= 0
						? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			}
		}
		// A dry run of placeRows gives the wanted height, which is then resolved against the
		// parent's limit.
		setMeasuredDimension(width, resolveSize(placeRows(columnWidth, false), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columnWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		// The content height is stored before the clamp below, because clampScroll reads it.
		mContentHeight = placeRows(columnWidth, true);
		// If the content shrank, for example after rows were removed, the scroll offset is pulled
		// back into range.
		if (getScrollY() != clampScroll(getScrollY())) {
			scrollTo(0, clampScroll(getScrollY()));
		}
		// The listener hears about the new visible rows even when the scroll offset did not
		// change.
		invokeOnScroll();
	}

	/** Puts each row under the shorter column (left on ties); returns the content height. */
	private int placeRows(int columnWidth, boolean layout) {
		int[] bottoms = new int[COLUMNS];
		for (int c = 0; c < COLUMNS; c++) {
			bottoms[c] = getPaddingTop();
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int column = 0;
			for (int c = 1; c < COLUMNS; c++) {
				// Strict less-than keeps the left column on ties.
				if (bottoms[c] < bottoms[column]) {
					column = c;
				}
			}
			int left = getPaddingLeft() + column * columnWidth;
			int top = bottoms[column];
			// Example with heights 300, 200 and 100 and no padding: row 0 goes left (0 to 300),
			// row 1 goes right (0 to 200), and row 2 goes right again (200 to 300). The content
			// height is then 300.
			bottoms[column] += child.getMeasuredHeight();
			if (layout) {
				child.layout(left, top, left + columnWidth, bottoms[column]);
			}
		}
		int content = 0;
		for (int bottom : bottoms) {
			content = Math.max(content, bottom);
		}
		return content + getPaddingBottom();
	}
}
