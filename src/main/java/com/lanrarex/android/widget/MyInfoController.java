/*
 * Edits one text value of the user's profile in an AlertDialog holding a single EditText.
 * editValue builds the field, setting its input type, optional length watcher and starting text
 * from the flags given at construction. The OK listener checks the text before passing it to
 * setValue. Email and name entries are validated; the phone flag only changes the keyboard, and
 * the url flag only changes the starting text.
 */
package com.lanrarex.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.lanrarex.android.R;
import com.lanrarex.android.text.FoxflyTextWatcher;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.util.TextUtil;

public class MyInfoController extends EditableStringEditVeiwController {
    private boolean isEmail = false;
    private boolean isPhone = false;
    private boolean isUrl = false;
    private boolean isName = false;
    private DialogInterface.OnClickListener onOKClick =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Empty text passes the checks and is saved as an empty value. Only non-empty
                    // text in a bad format is refused, with a toast, and then setValue is not
                    // called. The name check runs only when isEmail is false.
                    if (isEmail) {
                        if (!TextUtils.isEmpty(editText.getText())
                                && !TextUtil.isValidEmailAddress(editText.getText().toString())) {
                            WidgetUtil.ToastMessage(getActivity(), R.string.invalid_email_address_format);
                            return;
                        }
                    } else {
                        if (isName) {
                            if (!TextUtils.isEmpty(editText.getText())
                                    && !TextUtil.isValidName(editText.getText().toString())) {
                                WidgetUtil.ToastMessage(getActivity(), R.string.invalid_name_tip);
                                return;
                            }
                        }
                    }

                    setValue(editText.getText().toString());
                }
            };

    public MyInfoController(Activity activity, int valueName, String value, boolean isEmail,
            boolean isPhone, boolean isUrl, boolean isName) {
        super(activity, valueName, value);
        this.isEmail = isEmail;
        this.isPhone = isPhone;
        this.isUrl = isUrl;
        this.isName = isName;
    }

    @Override
    public void editValue(int maxNum, int tipId) {
        editText = new EditText(getActivity());
        editText.setHorizontallyScrolling(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        // A maxNum of 0 means no length limit, so no watcher is attached.
        if (maxNum != 0) {
            editText.addTextChangedListener(new FoxflyTextWatcher(getActivity(), editText, maxNum, tipId) {

            });
        }

        // This is applied after TYPE_CLASS_TEXT, so for a phone field this input type replaces it.
        if (isPhone) {
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
        }

        if (isUrl && TextUtils.isEmpty(getValue())) {
            // set default value for url edit view controller
            editText.setText("http://");
        } else {
            editText.setText(getValue());
        }

        new AlertDialog.Builder(getActivity()).setTitle(getValueName())
                .setView(editText).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, onOKClick).create()
                .show();
    }
}
