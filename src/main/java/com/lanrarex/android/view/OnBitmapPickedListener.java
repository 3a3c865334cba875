/*
 * Callback that receives a Bitmap through onPicked.
 */
package com.lanrarex.android.view;

import android.graphics.Bitmap;

public interface OnBitmapPickedListener {
	public void onPicked(Bitmap bitmap);
}
