package com.lanrarex.android.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.lanrarex.android.Application;

/**
 * Reads the app's resources through the running Application, for code that holds no Context.
 */
public class ResourceUtil {

	public static Resources getResources() {
		return Application.getInstance().getResources();
	}

	public static Configuration getConfiguration() {
		return getResources().getConfiguration();
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public static int getColor(int id) {
		return getResources().getColor(id);
	}

	public static Drawable getDrawable(int id) {
		return getResources().getDrawable(id);
	}

	/**
	 * A length in dp, in pixels of this screen.
	 */
	public static int getPixelDimension(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics()));
	}
}
