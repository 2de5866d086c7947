/*
 * Static helpers for the app's version name, today's date string and two-button alert dialogs.
 */
package com.obvovio.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommUtil {

	/** The manifest's versionName. */
	public static String getSystemVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A lookup failure gives null, so callers that compare versions must handle it.
			return null;
		}
	}

	/** Today as "yyyy-MM-dd", the pattern MainActivity.initguanggao parses. */
	public static String getSystemTime() {
		// A new formatter on each call, using the device's default time zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Both buttons lead on, so the dialog cannot be dismissed otherwise. */
	public static void showUpdateDialog(Context context, String title,
			int icon, String message, DialogInterface.OnClickListener update,
			DialogInterface.OnClickListener cancel) {
		// setCancelable(false) also blocks Back and taps outside the dialog, so it closes only
		// through its buttons.
		new AlertDialog.Builder(context).setTitle(title).setIcon(icon)
				.setMessage(message).setCancelable(false)
				.setPositiveButton("立即更新", update)
				.setNegativeButton("以后再说", cancel).show();
	}

	public static void showDialog(Context context, String message,
			String okText, String cancelText,
			DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		// Unlike the update dialog this one stays cancelable, so Back can dismiss it without
		// calling either listener.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(okText, ok)
				.setNegativeButton(cancelText, cancel).show();
	}
}
