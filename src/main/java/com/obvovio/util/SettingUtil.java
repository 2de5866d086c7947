/*
 * Typed get and put wrappers around one SharedPreferences file. Each getter supplies a fixed
 * default for a missing key: null, false, true, 0 or an empty set. Each put writes with apply, so
 * later reads see the new value at once while the disk write happens in the background.
 */
package com.obvovio.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's SharedPreferences store (file SettingUtil.xml). One instance, made from the
 * application context of the first caller, so later callers may pass a null context.
 */
public class SettingUtil {
	/**
	 * Shared by all callers and created lazily; the subclass keeps its own separate field.
	 */
	private static SettingUtil instance;
	private final SharedPreferences prefs;

	/**
	 * Protected so that a subclass can open another preferences file by name. The store keeps the
	 * application context rather than the caller's context.
	 */
	protected SettingUtil(Context context, String name) {
		prefs = context.getApplicationContext().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	public static synchronized SettingUtil getInstance(Context context) {
		// The context is read only while instance is null. The method is synchronized, so two
		// threads cannot build two stores.
		if (instance == null)
			instance = new SettingUtil(context, "SettingUtil");
		return instance;
	}

	public String getString(String key) {
		// A missing key gives null, so callers must check before using the text.
		return prefs.getString(key, null);
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public boolean getBooleanDefaultTrue(String key) {
		// Same key space as getBoolean, but a key that was never written reads as true.
		return prefs.getBoolean(key, true);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key) {
		// A missing key reads as 0, which is where the activity score in StringUtils starts.
		return prefs.getInt(key, 0);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	/** A modifiable copy, empty when the key is missing. */
	public Set<String> getStringSet(String key) {
		return new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
	}

	public void putStringSet(String key, Set<String> values) {
		prefs.edit().putStringSet(key, values).apply();
	}
}
