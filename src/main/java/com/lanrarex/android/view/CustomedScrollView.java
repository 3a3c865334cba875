/*
 * ScrollView that never accepts touch input: dispatchTouchEvent always returns false.
 */
package com.lanrarex.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomedScrollView extends ScrollView {

	public CustomedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomedScrollView(Context context) {
		super(context);
	}
	
	/**
	 * Returning false without calling super means no touch reaches this view or its children, so
	 * touch scrolling and child taps don't work.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
}
