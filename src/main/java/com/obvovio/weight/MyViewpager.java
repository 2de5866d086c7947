/*
 * A ViewPager that keeps touches in step with the ImageDetailActivity slideshow set up through
 * setInfinateAdapter. The activity's isDown flag and the handler are updated before the pager
 * itself handles each event. Until setInfinateAdapter has run, mActivity is null and touches go
 * straight to the pager.
 */
package com.obvovio.weight;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.obvovio.acitvitys.ImageDetailActivity;

/**
 * The picture viewer's pager. While a finger is down the slideshow holds (isDown, pending
 * messages dropped); on release a running slideshow (isRun) goes on through message 1.
 */
public class MyViewpager extends ViewPager {
	private ImageDetailActivity mActivity;
	private Handler mHandler;

	public MyViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(ImageDetailActivity activity, Handler handler, ImageView play) {
		mActivity = activity;
		mHandler = handler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mActivity != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mActivity.isDown = true;
				// Clears every pending callback and message on the handler, not only message 1, so
				// no scheduled page change fires under the finger.
				mHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mActivity.isDown = false;
				if (mActivity.isRun) {
					// Message 1 is sent at once, with no delay, to resume the slideshow. When
					// isRun is false the show stays stopped.
					mHandler.sendEmptyMessage(1);
				}
				break;
			}
		}
		// Always passed on, so swiping still changes pages whether or not a slideshow is set up.
		return super.dispatchTouchEvent(ev);
	}
}
