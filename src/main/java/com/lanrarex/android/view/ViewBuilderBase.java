package com.lanrarex.android.view;

import android.content.Context;
import android.view.View;

/**
 * Base for classes that build one view; create() makes a new one on each call.
 */
public abstract class ViewBuilderBase {
	private Context context;

	public ViewBuilderBase(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return this.context;
	}

	public abstract View create();
}
