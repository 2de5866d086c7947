/*
 * loadImage sets the placeholder, records which URL the view now wants and queues a job on a
 * shared three-thread pool. The job's fetch tries the cache, downloads into it on a miss, decodes
 * from it and posts the bitmap back. The main thread shows the bitmap only if the view still wants
 * that URL and loading has not been stopped.
 */
package com.obvovio.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures into ImageViews: the loading image at once, then, on a background thread, the
 * picture from the "http" DiskLruCache (downloaded into it by its full URL when missing), decoded
 * down to about the size given, set on the main thread.
 */
public class ImageFetcher {
	private static final String TAG = "ImageFetcher";
	private static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
	private static final int FADE_IN_TIME = 200;
	/**
	 * Static, so every fetcher shares these three worker threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

	private final Resources mResources;
	private final int mImageSize;
	private final DiskLruCache mCache;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/** The URL each view was last bound to; only touched on the main thread. */
	private final Map<ImageView, String> mBoundUrls = new WeakHashMap<ImageView, String>();
	private int mLoadingImage;
	private boolean mFadeInBitmap = true;
	/**
	 * Volatile because worker threads read it while the UI thread sets it.
	 */
	private volatile boolean mExitTasksEarly;

	public ImageFetcher(Context context, int imageSize) {
		mResources = context.getResources();
		mImageSize = imageSize;
		// Every fetcher uses the same "http" folder under the app cache directory, capped at 10
		// MB.
		mCache = DiskLruCache.openCache(context,
				DiskLruCache.getDiskCacheDir(context, "http"), HTTP_CACHE_SIZE);
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeInBitmap = fadeIn;
	}

	/** While true, queued loads are skipped and finished ones are not shown. */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	/** Shows loadingBitmap, or the loading image when it is null, until the picture is ready. */
	public void loadImage(final String url, final ImageView imageView, Bitmap loadingBitmap) {
		if (loadingBitmap != null) {
			imageView.setImageBitmap(loadingBitmap);
		} else {
			imageView.setImageResource(mLoadingImage);
		}
		// Example: a recycled view is bound to A and then to B; when A's result arrives the map
		// holds B, so A is dropped.
		mBoundUrls.put(imageView, url);
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				if (mExitTasksEarly) {
					return;
				}
				// Runs on the worker thread and may block on the network.
				final Bitmap bitmap = fetch(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && !mExitTasksEarly
								&& url.equals(mBoundUrls.get(imageView))) {
							show(imageView, bitmap);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		// A cache hit skips the network; the bitmap is decoded down toward mImageSize.
		Bitmap bitmap = mCache.get(url, mImageSize);
		if (bitmap != null) {
			return bitmap;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = connection.getInputStream()) {
				// The download streams straight into the cache, so the picture is decoded
				// afterwards from disk at the reduced size.
				mCache.put(url, in);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.w(TAG, "download failed: " + url, e);
			// On failure the view keeps its loading image.
			return null;
		}
		return mCache.get(url, mImageSize);
	}

	private void show(ImageView imageView, Bitmap bitmap) {
		if (mFadeInBitmap) {
			// Fades in from transparent over 200 ms rather than from the placeholder.
			TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mResources, bitmap) });
			imageView.setImageDrawable(drawable);
			drawable.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
}
