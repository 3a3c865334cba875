package com.lanrarex.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's web view, as its layouts name it; the screens set it up through the framework API.
 */
public class WebView extends android.webkit.WebView {

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
