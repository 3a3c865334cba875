/*
 * Collects an email address and/or phone number plus a calling code after a social-network
 * sign-in, then links them to the account through one of three reconnect tasks. The task is chosen
 * by the "TYPE" intent extra: "sina", "tencent" or "renren". ensureUi reads that type and the
 * stored Weibo token, prefills the email from the device's Google accounts and picks a default
 * country code from the locale. On success each task stores credentials and profile data in
 * preferences, opens FriendIntentionActivity and finishes the start and login screens if their
 * static instances are set.
 */
package com.lanrarex.android;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrarex.android.task.ReconnectRenRenTask;
import com.lanrarex.android.task.ReconnectTencentWeiboTask;
import com.lanrarex.android.task.ReconnectWeiboTask;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.WeiboCredential;
import com.lanrarex.util.TextUtil;

/**
 * 使用微博登录新用户所需输入的电子邮件、手机号输入画面
 */
public class LoginWithWeiboNextActivity extends FoxflyActivity{

	private EditText emailEdit;
	private EditText passwordEdit;
	private EditText phoneEdit;
	private TextView tipText;
	private TextView countryCodeTextView;
	/**
	 * Holds only the digits, without "+", for example "86"; every reconnect task receives it, and
	 * onActivityResult replaces it.
	 */
	private String countryCode;
	private String userKey;// 微博登录后获得的令牌
	private String type;// 登录类型：微博、腾讯微博、人人

	/**
	 * Request code for CountryCodeActivity; onActivityResult only reads the result when this code
	 * comes back.
	 */
	private static final int REQUEST_CODE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayout() {
		return R.layout.sign_up_activity;
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();

		// If the extra matches none of "sina", "tencent" or "renren", the done button still
		// validates and hides the keyboard but then starts no task.
		type = this.getIntent().getStringExtra("TYPE");

		setLeftActionVisible(false);

		setRightButtonAction(R.string.done, onDoneClickListener);
		setLeftAction(R.drawable.title_back_action, onBackClickListener);

		// Only the "sina" branch uses this value; the other two branches read their own tokens
		// from preferences when done is clicked.
		userKey = PreferencesUtil.getWeiboToken();

		emailEdit = (EditText)findViewById(R.id.email_edit);
		passwordEdit = (EditText)findViewById(R.id.password_edit);
		phoneEdit = (EditText)findViewById(R.id.phone_number_edit);

		// The account list is scanned twice here; a null result counts as empty, so the field is
		// left blank when no account name has an "@".
		if (!TextUtils.isEmpty(findEmailAddressOfUser())) {
			emailEdit.setText(findEmailAddressOfUser());
		}

		tipText = (TextView)findViewById(R.id.sign_up_tip);

		// The layout is shared with sign-up, but this screen collects no password, so that field
		// and the tip are hidden.
		passwordEdit.setVisibility(View.GONE);
		tipText.setVisibility(View.GONE);

		countryCodeTextView = (TextView)findViewById(R.id.country_code);
		countryCodeTextView.setOnClickListener(onCountryCodeClickListener);

		// The locale string "zh-CN" gives code 86 with the label 中国; any other locale gives 1 and
		// United States. The text view shows "+code" and the country name on two lines, the same
		// format onActivityResult uses.
		if (ApplicationUtil.getCurrentLocale().equals("zh-CN")) {
			countryCodeTextView.setText("+86\n中国");
			countryCode = "86";
		} else {
			countryCodeTextView.setText("+1\nUnited States");
			countryCode = "1";
		}
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.register_complete);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never reaches the default handling; other keys do. Only the first back press
		// (repeat count 0) closes the screen, and held repeats are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			this.finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order: a non-empty email must pass the format check, then the length
			// check; both fields empty is rejected; a trimmed phone longer than 20 characters is
			// rejected. The email may be empty if a phone is given, e.g. email "" and phone
			// "13800000000" passes. The phone's characters are not checked.
			final String email = emailEdit.getText().toString().trim();
			final String phone = phoneEdit.getText().toString().trim();
			if (!TextUtils.isEmpty(email)
					&& !TextUtil.isValidEmailAddress(email)) {
				WidgetUtil.ToastMessage(
						LoginWithWeiboNextActivity.this,
						R.string.invalid_email_address_format);
			} else if (!TextUtils.isEmpty(email)
					&& !TextUtil
							.isValidEmailLength(email)) {
				WidgetUtil.ToastMessage(
						LoginWithWeiboNextActivity.this,
						R.string.invalid_email_length);
			}
			else if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
				WidgetUtil.ToastMessage(LoginWithWeiboNextActivity.this,
						R.string.invalid_email_or_phone);
			} else if (phone.length() > 20) {
				WidgetUtil.ToastMessage(LoginWithWeiboNextActivity.this,
						R.string.invalid_phone_number_length);
			} else {
				hideSoftInput();

				if ("sina".equals(type)) {
					final ReconnectWeiboTask task = new ReconnectWeiboTask(
							LoginWithWeiboNextActivity.this, email, phone, userKey, countryCode) {
						// Runs after the task reports success, with the superclass handling first.
						// A credential is written only when none is stored; its login name is the
						// email when non-empty, otherwise the phone, paired with the returned auth
						// token.
						protected void onExecuteOk() {
							super.onExecuteOk();
							WidgetUtil.ToastMessage(getContext(), R.string.logined_ok);

							if (!PreferencesUtil.hasFoxflyCredential()) {
								if (!TextUtils.isEmpty(email)) {
									PreferencesUtil
									.setFoxflyCredential(new FoxflyCredential(
											email, getMyInfo().getAuthToken()));
								} else {
									PreferencesUtil
									.setFoxflyCredential(new FoxflyCredential(
											phone, getMyInfo().getAuthToken()));
								}
							}
							DataUtil.setUserInfo(getMyInfo());
							// Saves the profile with whatever credential is now stored, which may
							// be an earlier one rather than the one just built.
							PreferencesUtil.setMyInfo(getMyInfo(), PreferencesUtil
									.getFoxflyCredential());

							// The Sina token read in ensureUi becomes the stored WeiboCredential,
							// together with the Weibo user name from the returned profile.
							PreferencesUtil.setWeiboCredential(new WeiboCredential(userKey));
							PreferencesUtil.setWeiboUserName(getMyInfo().getWeiboCount().getUserName());

							Intent intent = new Intent(LoginWithWeiboNextActivity.this, FriendIntentionActivity.class);
							intent.putExtra("ISLOGIN", true);
							startActivity(intent);

							// The earlier screens are finished through their static instance
							// fields, so back from the next screen does not return into the login
							// flow.
							if (StartPageNowActivity.instance != null) {
								StartPageNowActivity.instance.finish();
							}
							if (LoginActivity.instance != null) {
								LoginActivity.instance.finish();
							}

							LoginWithWeiboNextActivity.this.finish();
						}
					};
					task.execute();
				} else if ("tencent".equals(type)) {
					// The Tencent branch passes the token, open id and open key, all read from
					// preferences at click time.
					ReconnectTencentWeiboTask task = new ReconnectTencentWeiboTask(
							LoginWithWeiboNextActivity.this, email, phone, PreferencesUtil
							.getTencentWeiboToken(), countryCode, PreferencesUtil
							.getTencentWeiboOpenId(), PreferencesUtil
							.getTencentWeiboOpenKey()) {
						protected void onExecuteOk() {
							super.onExecuteOk();
							WidgetUtil.ToastMessage(getContext(), R.string.logined_ok);

							if (!PreferencesUtil.hasFoxflyCredential()) {
								if (!TextUtils.isEmpty(email)) {
									PreferencesUtil
									.setFoxflyCredential(new FoxflyCredential(
											email, getMyInfo().getAuthToken()));
								} else {
									PreferencesUtil
									.setFoxflyCredential(new FoxflyCredential(
											phone, getMyInfo().getAuthToken()));
								}
							}
							DataUtil.setUserInfo(getMyInfo());
							PreferencesUtil.setMyInfo(getMyInfo(), PreferencesUtil
									.getFoxflyCredential());

							// The Tencent token is stored in the same WeiboCredential slot the
							// Sina branch uses, and the nick comes from the Tencent profile info.
							PreferencesUtil.setWeiboCredential(new WeiboCredential(
									PreferencesUtil.getTencentWeiboToken()));
							PreferencesUtil.setTencentWeiboUserName(getMyInfo().getTencentWeiboCountInfo().getNick());


							Intent intent = new Intent(LoginWithWeiboNextActivity.this, FriendIntentionActivity.class);
							intent.putExtra("ISLOGIN", true);
							startActivity(intent);

							if (StartPageNowActivity.instance != null) {
								StartPageNowActivity.instance.finish();
							}
							if (LoginActivity.instance != null) {
								LoginActivity.instance.finish();
							}

							LoginWithWeiboNextActivity.this.finish();
						}
					};
					task.execute();
				} else if ("renren".equals(type)) {
					// The RenRen branch passes only its token from preferences besides the contact
					// details and country code.
					ReconnectRenRenTask task = new ReconnectRenRenTask(
							LoginWithWeiboNextActivity.this, email, phone,
							PreferencesUtil.getRenRenToken(),
							countryCode) {
						protected void onExecuteOk() {
							super.onExecuteOk();
							WidgetUtil.ToastMessage(getContext(), R.string.logined_ok);

							if (!PreferencesUtil.hasFoxflyCredential()) {
								if (!TextUtils.isEmpty(email)) {
									PreferencesUtil
									.setFoxflyCredential(new FoxflyCredential(
											email, getMyInfo().getAuthToken()));
								} else {
									PreferencesUtil
									.setFoxflyCredential(new FoxflyCredential(
											phone, getMyInfo().getAuthToken()));
								}
							}
							DataUtil.setUserInfo(getMyInfo());
							PreferencesUtil.setMyInfo(getMyInfo(), PreferencesUtil
									.getFoxflyCredential());

							// The RenRen token also goes into the WeiboCredential slot; the
							// profile's RenRen name and uid are stored separately.
							PreferencesUtil.setWeiboCredential(new WeiboCredential(
									PreferencesUtil.getRenRenToken()));
							RenRenCountInfo countInfo = getMyInfo().getRenRenCountInfo();
							PreferencesUtil.setRenRenUserName(countInfo.getName());
							PreferencesUtil.setRenRenUid(countInfo.getUid());

							Intent intent = new Intent(LoginWithWeiboNextActivity.this, FriendIntentionActivity.class);
							intent.putExtra("ISLOGIN", true);
							startActivity(intent);

							if (StartPageNowActivity.instance != null) {
								StartPageNowActivity.instance.finish();
							}
							if (LoginActivity.instance != null) {
								LoginActivity.instance.finish();
							}

							LoginWithWeiboNextActivity.this.finish();
						}
					};
					task.execute();
				}
			}
		}
	};

	/**
	 * Leaves without running any task or saving anything.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			LoginWithWeiboNextActivity.this.finish();
		}
	};

	private View.OnClickListener onCountryCodeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginWithWeiboNextActivity.this,
					CountryCodeActivity.class);
			startActivityForResult(intent, REQUEST_CODE);
		}
	};

	/**
	 * Returns the first Google account name that is non-empty and contains "@", or null when there
	 * are no accounts or none qualify.
	 */
	private String findEmailAddressOfUser() {
		AccountManager manager = AccountManager.get(this);
		Account[] accounts = manager.getAccountsByType("com.google");

		for (Account account : accounts) {
			if (!TextUtils.isEmpty(account.name)) {
				if (account.name.contains("@")) {
					return account.name;
				}
			}
		}

		return null;
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of each input field in turn.
		imm.hideSoftInputFromWindow(emailEdit.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// The extra is expected as "code:name"; for example "44:United Kingdom" sets
				// countryCode to "44" and shows "+44" above "United Kingdom".
				String codeStr = data.getStringExtra("COUNTRY_CODE");
				String[] codeArray = TextUtils.split(codeStr, ":");

				countryCode = codeArray[0];
				countryCodeTextView.setText("+" + countryCode + "\n" + codeArray[1]);
			}
		}
	}
}
