package com.lanrarex.android.view;

import android.view.View;

/**
 * Anything that owns a view and hands it out.
 */
public interface ViewController {
	View getView();
}
