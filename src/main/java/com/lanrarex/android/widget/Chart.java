package com.lanrarex.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One horizontal bar: from the left margin to x, with its top at h and the given width (height).
 */
public class Chart {
	private static final int LEFT = 10;
	private float x;
	private int h;
	private int width;

	public void setX(float x) {
		this.x = x;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void drawSelf(Canvas canvas, Paint paint) {
		canvas.drawRect(LEFT, h, LEFT + x, h + width, paint);
	}
}
