/*
 * Only measurement is changed: the height is computed again from the drawable on every measure
 * pass, while drawing stays ImageView's own.
 */
package com.obvovio.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView as wide as it is given whose height keeps its picture's aspect ratio. */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		// Without a drawable, or with one that has no intrinsic size (reported as -1, as for a
		// plain colour), the normal ImageView measurement is used.
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored. A width of 600 and a 400 x 300 picture give a height of 600
		// * 300 / 400 = 450; integer division rounds down.
		setMeasuredDimension(width, width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	}
}
