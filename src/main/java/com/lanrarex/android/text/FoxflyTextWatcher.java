/*
 * Caps an EditText at maxTextLength characters and shows a toast when input goes past it. Each
 * onTextChanged installs a length filter of maxTextLength + 1, so one extra character can get in.
 * afterTextChanged then deletes the final character and clears isEdit. The nested onTextChanged
 * that this edit of the Editable triggers shows the toast and sets isEdit back.
 */
package com.lanrarex.android.text;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.lanrarex.android.util.WidgetUtil;

public abstract class FoxflyTextWatcher implements TextWatcher {
    
    private CharSequence text;
    private boolean isEdit = true;
    private Context context;
    private EditText editText;
    private int toastMessageId;
    private int maxTextLength;
    
    public FoxflyTextWatcher(Context context, EditText editText, int maxTextLength, int toastMessageId) {
        this.context = context;
        this.editText = editText;
        this.maxTextLength = maxTextLength;
        this.toastMessageId = toastMessageId;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = text.length();
        if (len > maxTextLength) {
            isEdit = false;
            // The length comes from the sequence kept in beforeTextChanged. With a maximum of 10
            // and 11 characters, the range 10 to 11 is removed, which is the last character even
            // when the new one was typed earlier.
            s.replace(len - 1, len, "");//这里的处理是先入为主，然后删    
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        text = s;

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setFilters replaces any filters already on the EditText and is reapplied on every
        // change.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTextLength + 1) });
        if (!isEdit) {
            WidgetUtil.ToastMessage(context, toastMessageId);
            isEdit = true;
        }
    }
}
