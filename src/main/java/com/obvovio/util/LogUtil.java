/*
 * E and V write a message to the Android log at error and verbose level under one shared tag, and
 * the two toast methods show a message for a short or a long time.
 */
package com.obvovio.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class LogUtil {
	private static final String TAG = "obvovio";

	public static void E(String msg) {
		Log.e(TAG, msg);
	}

	public static void V(String msg) {
		Log.v(TAG, msg);
	}

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}
