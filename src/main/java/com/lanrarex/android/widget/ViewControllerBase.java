/*
 * Base for view controllers holding an activity and a root view; the layout-id constructor
 * inflates that view with no parent, then delegates.
 */
package com.lanrarex.android.widget;

import android.app.Activity;
import android.view.View;

import com.lanrarex.android.view.ViewController;

public abstract class ViewControllerBase implements ViewController {
	
	private Activity activity;
	
	private View view;
	
	public ViewControllerBase(Activity activity, int layoutId) {
		this(activity, View.inflate(activity, layoutId, null));
	}
	
	public ViewControllerBase(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
		// Runs inside the constructor, before subclass field initializers, so overrides cannot
		// rely on those fields.
		initialize();
	}
	
	protected void initialize() {
		
	}
	
	@Override
	public View getView() {
		return this.view;
	}
	
	public Activity getActivity() {
		return this.activity;
	}
}
