package com.lanrarex.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar at the bottom of a screen that holds its action buttons (see ActionManager).
 */
public class ActionView extends LinearLayout {

	public ActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}
}
