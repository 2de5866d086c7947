/*
 * Activities call add in onCreate; the list is static, so it lasts as long as the process.
 */
package com.obvovio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Keeps the activities the app has opened. */
public class ActivityStackControlUtil {
	private static final List<Activity> activities = new ArrayList<Activity>();

	public static void add(Activity activity) {
		activities.add(activity);
	}
}
