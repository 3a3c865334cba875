/*
 * A ViewController that exposes one named, editable value with its view, change tracking and a
 * change listener.
 */
package com.lanrarex.android.view;

import android.view.View;

import com.lanrarex.android.widget.OnEditableChangedListener;

public interface EditableController extends ViewController {

	String getValueName();
	View getValueView();
	Object getValue();
	void editValue(int pos, int item);
	boolean isChanged();
	void setOnChangedListener(OnEditableChangedListener listener);
	
}
