package com.obvovio;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
