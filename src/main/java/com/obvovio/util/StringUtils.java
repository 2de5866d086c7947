/*
 * Small string checks, plus helpers for the activity score kept in SettingUtil and for writing a
 * set of paths as one line of text.
 */
package com.obvovio.util;

import android.content.Context;

import java.util.Set;
import java.util.regex.Pattern;

public class StringUtils {
	private static final Pattern MAILBOX = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isMailbox(String s) {
		// The whole string must match. s must not be null, because Pattern.matcher throws on null.
		return MAILBOX.matcher(s).matches();
	}

	/** Adds n to, or (add false) takes n from, the activity score "HUOYUEDU". */
	public static void setHYD(Context context, int n, boolean add) {
		SettingUtil settingUtil = SettingUtil.getInstance(context);
		int score = settingUtil.getInt("HUOYUEDU");
		// The score is read and written back with no locking. Subtracting can take it below zero;
		// getHotListLevel treats a negative score as 0.
		settingUtil.putInt("HUOYUEDU", add ? score + n : score - n);
	}

	/** Rank for a score: 10 below 100, one better per further 100 points, at best 1. */
	public static int getHotListLevel(int score) {
		// For example, 250 gives 10 - 2 = 8, and 1200 gives 10 - 12 = -2, which is raised to 1. A
		// negative score counts as 0 and gives 10.
		return Math.max(1, 10 - Math.max(score, 0) / 100);
	}

	/** The paths as urlArray text: each in braces, joined by commas, e.g. "{a},{b}". */
	public static String getStatisticalTable(Set<String> paths) {
		StringBuilder sb = new StringBuilder();
		// The set's iteration order decides the join order, and an empty set gives empty text.
		for (String path : paths) {
			if (sb.length() > 0)
				sb.append(',');
			sb.append('{').append(path).append('}');
		}
		return sb.toString();
	}
}
