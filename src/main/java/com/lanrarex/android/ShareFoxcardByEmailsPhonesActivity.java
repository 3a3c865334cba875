/*
 * Collects up to five email addresses or phone numbers typed into separate fields and shares the
 * user's card with them through ShareFoxcardTask. Each field's SimpleTextWatcher re-evaluates
 * buttonEnabled on every change, so the Done action is enabled only while at least one field holds
 * non-blank text. On Done, getEmailPhones gathers the non-blank trimmed entries and they are sent
 * as one comma-joined string. A result with error code 0 sends friend requests to the returned
 * user ids and closes the screen.
 */
package com.lanrarex.android;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lanrarex.android.task.ShareFoxcardTask;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.android.util.XMPPUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareFoxcardByEmailsPhonesActivity extends FoxflyActivity {

    private EditText emailPhoneEdit1;

    private EditText emailPhoneEdit2;

    private EditText emailPhoneEdit3;

    private EditText emailPhoneEdit4;

    private EditText emailPhoneEdit5;

    /**
     * Reused by getEmailPhones, which clears and refills it on every call, so callers get the same
     * list instance each time.
     */
    private List<String> emailPhones = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightButtonAction(R.string.done, onDoneClickListener);
        // Starts disabled because all fields are empty; the text watchers enable it once something
        // is typed.
        setRightButtonActionEnabled(false);
        emailPhoneEdit1 = (EditText) findViewById(R.id.email_phone_edit1);
        emailPhoneEdit1.addTextChangedListener(new SimpleTextWatcher());
        emailPhoneEdit2 = (EditText) findViewById(R.id.email_phone_edit2);
        emailPhoneEdit2.addTextChangedListener(new SimpleTextWatcher());
        emailPhoneEdit3 = (EditText) findViewById(R.id.email_phone_edit3);
        emailPhoneEdit3.addTextChangedListener(new SimpleTextWatcher());
        emailPhoneEdit4 = (EditText) findViewById(R.id.email_phone_edit4);
        emailPhoneEdit4.addTextChangedListener(new SimpleTextWatcher());
        emailPhoneEdit5 = (EditText) findViewById(R.id.email_phone_edit5);
        emailPhoneEdit5.addTextChangedListener(new SimpleTextWatcher());
    }

    @Override
    protected int getLayout() {
        return R.layout.share_foxcard_by_emails_phones_activity;
    }

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // State 3 marks a frozen identity
            if (Application.getUserIdentityProvider().getCurrentIdentity().getState() == 3) {
                WidgetUtil.ToastMessage(ShareFoxcardByEmailsPhonesActivity.this, R.string.frozen_tip);
            }
            else {
                // The entries are joined with commas; for example, fields 1 and 3 holding a and b
                // give the string a,b.
                new ShareFoxcardTask(ShareFoxcardByEmailsPhonesActivity.this, TextUtil.getDelimiterSeperatedString(",",
                                                                                                                   getEmailPhones())) {
                    @Override
                    protected void onExecuteOk() {
                        super.onExecuteOk();
                        // Only error code 0 sends friend requests and closes the screen; any other
                        // code leaves the screen open with the typed entries unchanged.
                        if (getResultInfo().getErrorCode() == 0) {
                            XMPPUtil.sendFriendRequest(getUserIds());
                            ShareFoxcardByEmailsPhonesActivity.this.finish();
                        }
                    }
                }.execute();
            }
        }
    };

    public String getFirstEmailPhone() {
        // The text is trimmed, so a field holding only spaces counts as empty.
        return emailPhoneEdit1.getText().toString().trim();
    }

    public String getSecondEmailPhone() {
        return emailPhoneEdit2.getText().toString().trim();
    }

    public String getThirdEmailPhone() {
        return emailPhoneEdit3.getText().toString().trim();
    }

    public String getFourthEmailPhone() {
        return emailPhoneEdit4.getText().toString().trim();
    }

    public String getFifthEmailPhone() {
        return emailPhoneEdit5.getText().toString().trim();
    }

    public List<String> getEmailPhones() {
        // Entries are taken in field order and blank fields are skipped, with no duplicate check.
        // For example, only fields 2 and 5 filled gives a two-element list in that order.
        emailPhones.clear();
        if (!TextUtils.isEmpty(getFirstEmailPhone()))
            emailPhones.add(getFirstEmailPhone());
        if (!TextUtils.isEmpty(getSecondEmailPhone()))
            emailPhones.add(getSecondEmailPhone());
        if (!TextUtils.isEmpty(getThirdEmailPhone()))
            emailPhones.add(getThirdEmailPhone());
        if (!TextUtils.isEmpty(getFourthEmailPhone()))
            emailPhones.add(getFourthEmailPhone());
        if (!TextUtils.isEmpty(getFifthEmailPhone()))
            emailPhones.add(getFifthEmailPhone());
        return emailPhones;
    }

    private boolean buttonEnabled() {
        // True when any of the five trimmed fields is non-empty. This matches the filter in
        // getEmailPhones, so an enabled Done never sends an empty list.
        return !TextUtils.isEmpty(getFirstEmailPhone()) || !TextUtils.isEmpty(getSecondEmailPhone())
                || !TextUtils.isEmpty(getThirdEmailPhone()) || !TextUtils.isEmpty(getFourthEmailPhone())
                || !TextUtils.isEmpty(getFifthEmailPhone());
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.share_foxcard_by_emails_phones);
    }

    /**
     * One instance is attached to each field. Only onTextChanged does work, and it recomputes the
     * Done state from all five fields rather than only the edited one.
     */
    private class SimpleTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setRightButtonActionEnabled(buttonEnabled());
        }
    }
}
