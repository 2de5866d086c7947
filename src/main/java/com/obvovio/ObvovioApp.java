/*
 * Sets up the process-wide image loader singleton with default settings when the app process
 * starts.
 */
package com.obvovio;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Starts Universal Image Loader once for the imageLoad helpers of BaseFragment and SectActivity.
 */
public class ObvovioApp extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Done here so it runs before any activity makes its image calls.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
