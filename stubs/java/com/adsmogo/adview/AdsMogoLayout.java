package com.adsmogo.adview;

import android.app.Activity;
import android.widget.FrameLayout;

import com.adsmogo.controller.listener.AdsMogoListener;
import com.adsmogo.util.AdsMogoLayoutPosition;

/**
 * Stand-in for the AdsMogo ad SDK's banner (an ad service, not rebuilt): an empty view that is
 * never attached, loads no ad and never calls its listener.
 */
public class AdsMogoLayout extends FrameLayout {

	public AdsMogoLayout(Activity activity, String appId, AdsMogoLayoutPosition position,
			int size, boolean expressMode) {
		// The app id, position, size and express flag are all dropped; only the activity is used
		// as context.
		super(activity);
	}

	public void setAdsMogoListener(AdsMogoListener listener) {
	}
}
