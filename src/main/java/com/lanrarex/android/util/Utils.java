package com.lanrarex.android.util;

import android.os.Build;

import java.util.Collection;

/**
 * Small helpers used across the app.
 */
public class Utils {

	/**
	 * True for null or an empty collection.
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * Before Froyo, reusing a kept-alive HttpURLConnection could corrupt the next request, so
	 * keep-alive is turned off there.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}
}
