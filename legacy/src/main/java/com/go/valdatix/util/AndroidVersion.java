/*
 * Tells whether the running platform's API level is below, or at least, a given release level.
 * Each check is a single comparison of Build.VERSION.SDK_INT with a version code.
 */
package com.go.valdatix.util;

import android.os.Build;

/**
 * Checks of the platform version the app runs on.
 */
public final class AndroidVersion {

	private AndroidVersion() {
	}

	public static boolean isBeforeIceCreamSandwich() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isIceCreamSandwichOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static boolean isHoneycombOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isJellyBeanOrHigher() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
