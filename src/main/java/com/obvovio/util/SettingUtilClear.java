/*
 * A second singleton of the same typed store, backed by its own preferences file. Its instance
 * field is separate from SettingUtil's, so the two getInstance methods never return the same
 * object.
 */
package com.obvovio.util;

import android.content.Context;

/**
 * The second store, file SettingUtilClear.xml (favourites, tap marks, ad state), which
 * FeedBackActivity's reset deletes.
 */
public class SettingUtilClear extends SettingUtil {
	private static SettingUtilClear instance;

	private SettingUtilClear(Context context) {
		super(context, "SettingUtilClear");
	}

	public static synchronized SettingUtilClear getInstance(Context context) {
		if (instance == null)
			instance = new SettingUtilClear(context);
		return instance;
	}
}
