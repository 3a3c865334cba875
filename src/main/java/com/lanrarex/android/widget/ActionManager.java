package com.lanrarex.android.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;

import com.lanrarex.android.R;

/**
 * Keeps a screen's action buttons in its ActionView, one button per action id. Adding an id that
 * is already there reuses its button with the new listener.
 */
public class ActionManager {
	private final ActionView actionView;
	private final SparseArray<Button> actions = new SparseArray<Button>();

	public ActionManager(ActionView actionView) {
		this.actionView = actionView;
	}

	public void addAction(int id, View.OnClickListener listener) {
		Button action = actions.get(id);
		if (action == null) {
			action = (Button) View.inflate(actionView.getContext(), R.layout.action_view, null);
			actionView.addView(action, new ActionView.LayoutParams(0,
					ActionView.LayoutParams.WRAP_CONTENT, 1));
			actions.put(id, action);
		}
		action.setOnClickListener(listener);
	}

	public View getAction(int id) {
		return actions.get(id);
	}

	public void setActionText(int id, String text) {
		actions.get(id).setText(text);
	}
}
