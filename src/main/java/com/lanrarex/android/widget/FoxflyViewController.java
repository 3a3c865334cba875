package com.lanrarex.android.widget;

import android.app.Activity;

import com.lanrarex.android.R;

/**
 * Controller of a screen's action bar: the ActionView with the id action in the activity's
 * layout, and the ActionManager that fills it.
 */
public class FoxflyViewController extends ViewControllerBase {
	private ActionManager actionManager;

	public FoxflyViewController(Activity activity) {
		super(activity, activity.findViewById(R.id.action));
		actionManager = new ActionManager((ActionView) getView());
	}

	public ActionManager getActionManager() {
		return actionManager;
	}
}
