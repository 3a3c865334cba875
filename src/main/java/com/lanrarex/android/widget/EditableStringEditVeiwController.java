/*
 * Shows one string as a name/value row inflated from editable_view and keeps two copies of it: the
 * value passed to the constructor, which never changes, and the current value. setValue updates
 * the row's text and then the listener, and isChanged compares the two copies, so setting the
 * value back to its original makes the row unchanged again.
 */
package com.lanrarex.android.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarex.android.R;
import com.lanrarex.android.view.EditableController;

/**
 * One named text value shown as a name/value row. Subclasses edit it (editValue) and hand the
 * result to setValue, which tells the listener when the value changes.
 */
public abstract class EditableStringEditVeiwController extends ViewControllerBase implements
		EditableController {
	protected EditText editText;
	/**
	 * A string resource id, not text; getValueName resolves it against the activity on every call.
	 */
	private final int valueName;
	private final String originalValue;
	private String value;
	private TextView valueText;
	private OnEditableChangedListener onChangedListener;

	public EditableStringEditVeiwController(Activity activity, int valueName, String value) {
		super(activity, R.layout.editable_view);
		this.valueName = valueName;
		this.originalValue = value;
		this.value = value;
		((TextView) getView().findViewById(R.id.name)).setText(valueName);
		valueText = (TextView) getView().findViewById(R.id.value);
		valueText.setText(value);
	}

	@Override
	public String getValueName() {
		return getActivity().getString(valueName);
	}

	@Override
	public View getValueView() {
		return valueText;
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		// TextUtils.equals treats two nulls as equal, so setting the same value again, null
		// included, neither redraws the row nor notifies the listener.
		if (TextUtils.equals(this.value, value)) {
			return;
		}
		this.value = value;
		valueText.setText(value);
		if (onChangedListener != null) {
			onChangedListener.onChanged(this);
		}
	}

	@Override
	public boolean isChanged() {
		return !TextUtils.equals(originalValue, value);
	}

	@Override
	public void setOnChangedListener(OnEditableChangedListener listener) {
		this.onChangedListener = listener;
	}
}
