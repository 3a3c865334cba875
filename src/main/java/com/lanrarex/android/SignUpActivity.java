/*
 * Registers a new account from an email, a password and an optional phone number with a country
 * code. The text watcher enables Done only while the email is non-empty and the trimmed password
 * has 6 to 20 characters. Pressing Done, or the keyboard's done action on the password field, goes
 * through doSignUp, which validates the input and then calls signUp to run a SignUpTask. On
 * success the returned profile and credential are stored in preferences and
 * FriendIntentionActivity opens. The country code starts from the locale and can be replaced by a
 * choice returned from CountryCodeActivity.
 */
package com.lanrarex.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarex.android.task.SignUpTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.SNSCountInfo;

public class SignUpActivity extends FoxflyActivity {
    /**
     * Upper limit checked against the raw phone length in doSignUp; the password limit of 20 is
     * written out separately in the listeners.
     */
    public static final int MAX_PHONE_PASSWORD_LENGTH = 20;

    /**
     * Account type used to look up an address that prefills the email field.
     */
    public static final String ACCOUNT_TYPE = "com.google";

    /**
     * Request code for CountryCodeActivity; onActivityResult reads only results that carry it.
     */
    private static final int REQUEST_CODE = 1;

    private EditText emailEdit;

    private EditText passwordEdit;

    private EditText phoneEdit;

    private TextView tipText;

    private TextView countryCodeTextView;

    /**
     * The most recent task, kept so signUp can refuse to start a second one while it is running.
     */
    private SignUpTask signUpTask;

    /**
     * Holds started tasks so they can all be cancelled in onDestroy.
     */
    private TaskManager taskManager = new TaskManager();

    /**
     * Dialing code without the plus sign, for example 86 or 1, passed to SignUpTask.
     */
    private String countryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void ensureUi() {
        super.ensureUi();
        setLeftAction(R.drawable.title_back_action, onBackClickListener);
        setRightButtonAction(R.string.done, onSignUpClickListener);
        setRightButtonActionEnabled(false);

        emailEdit = (EditText) findViewById(R.id.email_edit);
        emailEdit.addTextChangedListener(onTextWatchClickListener);
        passwordEdit = (EditText) findViewById(R.id.password_edit);
        passwordEdit.addTextChangedListener(onTextWatchClickListener);
        passwordEdit.setOnEditorActionListener(OnEditorActionListener);

        phoneEdit = (EditText) findViewById(R.id.phone_number_edit);
        phoneEdit.addTextChangedListener(onTextWatchClickListener);

        // Prefills the email with the first Google account name that contains @, if there is one;
        // the account lookup runs twice when one is found.
        if (!TextUtils.isEmpty(findEmailAddressOfUser())) {
            emailEdit.setText(findEmailAddressOfUser());
        }

        tipText = (TextView) findViewById(R.id.sign_up_tip);
        countryCodeTextView = (TextView) findViewById(R.id.country_code);
        countryCodeTextView.setOnClickListener(onCountryCodeClickListener);

        // The locale string selects the default: zh-CN gives code 86, and any other locale gives
        // 1.
        if (ApplicationUtil.getCurrentLocale().equals("zh-CN")) {
            countryCodeTextView.setText("+86\n中国");
            countryCode = "86";
        }
        else {
            countryCodeTextView.setText("+1\nUnited States");
            countryCode = "1";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        taskManager.cancelAll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tip text is rebuilt on each resume, and LinkMovementMethod makes the links in it
        // respond to taps.
        tipText.setText(TextUtil.getSignUpTipText(this, getString(R.string.sign_up_tip)));
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected int getLayout() {
        return R.layout.sign_up_activity;
    }

    private String findEmailAddressOfUser() {
        String emailAddress = null;
        // Returns null when no account of that type has a name containing @; the loop stops at the
        // first match.
        Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);

        for (Account account : accounts) {
            if (!TextUtils.isEmpty(account.name) && account.name.contains("@")) {
                emailAddress = account.name;
                break;
            }
        }
        return emailAddress;
    }

    private View.OnClickListener onSignUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Done is disabled before validation so repeated taps do nothing. Each failure path in
            // doSignUp, and a failed task, enable it again.
            setRightButtonActionEnabled(false);
            doSignUp();
        }
    };

    private TextView.OnEditorActionListener OnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            String password = passwordEdit.getText().toString().trim();
            // Only the done action with a trimmed password of 6 to 20 characters starts sign-up.
            // Returning true consumes every editor action, including the others.
            if (actionId == EditorInfo.IME_ACTION_DONE && password.length() >= 6 && password.length() <= 20) {
                doSignUp();
            }
            return true;
        }
    };

    private View.OnClickListener onBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener onCountryCodeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(SignUpActivity.this, CountryCodeActivity.class), REQUEST_CODE);
        }
    };

    private TextWatcher onTextWatchClickListener = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Enables Done only for a non-empty trimmed email plus a trimmed password of 6 to 20
            // characters; a 5-character password keeps it off and a 6-character one turns it on.
            // The phone field plays no part.
            if (!TextUtils.isEmpty(emailEdit.getText().toString().trim())) {
                if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim())) {
                    if (passwordEdit.getText().toString().trim().length() >= 6
                            && passwordEdit.getText().toString().trim().length() <= 20) {
                        setRightButtonActionEnabled(true);
                    }
                    else {
                        setRightButtonActionEnabled(false);
                    }
                }
                else {
                    setRightButtonActionEnabled(false);
                }
            }
            else {
                setRightButtonActionEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void signUp(final String email, final String phone, final String password, final String countryCode) {
        // A new task starts only when none exists or the last one is not running, so the button
        // and the keyboard action cannot run two sign-ups at once.
        if (signUpTask == null || signUpTask.getStatus() != AsyncTask.Status.RUNNING) {
            signUpTask = new SignUpTask(SignUpActivity.this, email, password, phone, countryCode) {
                @Override
                protected void onExecuteOk() {
                    super.onExecuteOk();
                    // Finishes the start page activity when its static instance is set.
                    if (StartPageNowActivity.instance != null)
                        StartPageNowActivity.instance.finish();

                    // Set user info data
                    DataUtil.setUserInfo(getMyInfo());
                    // The credential uses the email as the login when the email is non-empty and
                    // the phone otherwise, and the success toast names the same value.
                    if (!TextUtils.isEmpty(email)) {
                        WidgetUtil.ToastMessage(getContext(), String.format(SignUpActivity.this.getString(R.string.signup_ok), email));
                        PreferencesUtil.setFoxflyCredential(new FoxflyCredential(email, password));
                    }
                    else {
                        WidgetUtil.ToastMessage(getContext(), String.format(SignUpActivity.this.getString(R.string.signup_ok), phone));
                        PreferencesUtil.setFoxflyCredential(new FoxflyCredential(phone, password));
                    }

                    // Set user info preferences
                    PreferencesUtil.setMyInfo(getMyInfo(), PreferencesUtil.getFoxflyCredential());
                    // Weibo details are saved only when the profile includes them, and the stored
                    // token falls back to the access token when no Weibo token is set.
                    if (getMyInfo().getWeiboCount() != null) {
                        SNSCountInfo countInfo = getMyInfo().getWeiboCount();
                        PreferencesUtil.setWeiboToken(countInfo.getWeiboToken() != null ? countInfo.getWeiboToken() : countInfo.getAccessToken());
                        PreferencesUtil.setWeiboUserName(getMyInfo().getWeiboCount().getUserName());
                    }

                    signUpOk();
                }

                @Override
                protected void onExecuteFailed() {
                    super.onExecuteFailed();
                    // A failed task re-enables Done so the user can retry.
                    setRightButtonActionEnabled(true);
                }
            };
            // If execute throws, the method returns, but the finally block still registers the
            // task with taskManager.
            try {
                signUpTask.execute();
            }
            catch (Exception e) {
                return;
            }
            finally {
                taskManager.addTask(signUpTask);
            }
        }
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.sign_up);
    }

    private void doSignUp() {
        // These values are read untrimmed, unlike in the watcher's checks. Validation runs in the
        // order email format, email length, then phone length over 20, and it stops at the first
        // failure with a toast.
        String phone = phoneEdit.getText().toString();
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (!com.lanrarex.util.TextUtil.isValidEmailAddress(email)) {
            WidgetUtil.ToastMessage(this, R.string.invalid_email_address_format);
            setRightButtonActionEnabled(true);
        }
        else if (!com.lanrarex.util.TextUtil.isValidEmailLength(email)) {
            WidgetUtil.ToastMessage(this, R.string.invalid_email_length);
            setRightButtonActionEnabled(true);
        }
        else if (phone.length() > MAX_PHONE_PASSWORD_LENGTH) {
            WidgetUtil.ToastMessage(this, R.string.invalid_phone_number_length);
            setRightButtonActionEnabled(true);
        }
        else {
            // The keyboard is hidden before the request starts.
            hideSoftInput();
            signUp(email, phone, password, countryCode);
        }

    }

    private void signUpOk() {
        Intent intent = new Intent(this, FriendIntentionActivity.class);
        // ISLOGIN true is passed to the next screen, and this screen then finishes.
        intent.putExtra("ISLOGIN", true);
        startActivity(intent);
        finish();
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            // The COUNTRY_CODE extra is split on a colon into a code and a label. For example,
            // 44:United Kingdom gives code 44 and the text +44 with United Kingdom on a second
            // line.
            String[] countryArray = TextUtils.split(data.getStringExtra("COUNTRY_CODE"), ":");
            countryCode = countryArray[0];
            countryCodeTextView.setText("+" + countryCode + '\n' + countryArray[1]);
        }
    }

}
