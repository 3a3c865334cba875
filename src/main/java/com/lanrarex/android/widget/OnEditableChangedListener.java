/*
 * Callback that receives the EditableController whose value changed.
 */
package com.lanrarex.android.widget;

import com.lanrarex.android.view.EditableController;

public interface OnEditableChangedListener {
    public void onChanged(EditableController editable);
}
