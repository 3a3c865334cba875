/*
 * Signs a user in with an account and password, or through one of three social-network buttons,
 * and on success opens MainActivity and closes itself. Password login runs a LoginTask whose
 * success callback stores the credential, the returned user info and any linked Sina, Tencent or
 * RenRen data through PreferencesUtil and DataUtil. The Sina button starts an SSO authorization
 * whose listener, given a valid token, runs an AuthorizeWeiboTask that stores the profile, opens a
 * follow-up screen, or just finishes. The Tencent and RenRen buttons only open their own
 * activities. Both task kinds are registered with one TaskManager that onDestroy cancels.
 */
package com.lanrarex.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.AuthorizeWeiboTask;
import com.lanrarex.android.task.LoginTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.DataUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.FoxflyCredential;
import com.lanrarex.type.RenRenCountInfo;
import com.lanrarex.type.SNSCountInfo;
import com.lanrarex.type.TencentWeiboCountInfo;
import com.lanrarex.type.WeiboCredential;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.keep.AccessTokenKeeper;
import com.weibo.sdk.android.sso.SsoHandler;

public class LoginActivity extends FoxflyActivity {

	private EditText emailPhoneEdit;

	private EditText passwordEdit;

	private TextView forgotPsdText;

	private Button normalLogin;
	private Button sinaWeiboLogin;
	private Button tencentWeiboLogin;
	private Button renrenLogin;

	private LinearLayout testView;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this object, so an
	 * older instance being destroyed cannot wipe a newer one's reference.
	 */
	public static LoginActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each Sina button click builds its SsoHandler from this object; clicks arrive only after
		// onCreate returns, so it is set in time.
		mWeibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY",
				REDIRECT_URL);
		instance = this;
	}

	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		emailPhoneEdit = (EditText) findViewById(R.id.email_edit);
		passwordEdit = (EditText) findViewById(R.id.password_edit);
		passwordEdit.setOnEditorActionListener(OnEditorActionListener);
		forgotPsdText = (TextView) findViewById(R.id.forgot_psd);
		testView = (LinearLayout) findViewById(R.id.test_view);
		testView.setOnLongClickListener(onLongClickListener);

		normalLogin = (Button) findViewById(R.id.login_btn);
		normalLogin.setOnClickListener(onLoginClickListener);

		sinaWeiboLogin = (Button) findViewById(R.id.sina_weibo_btn);
		sinaWeiboLogin.setOnClickListener(new WeiboLogin(SINAWEIBOLOGIN));

		tencentWeiboLogin = (Button) findViewById(R.id.tencent_weibo_btn);
		tencentWeiboLogin.setOnClickListener(new WeiboLogin(TENCENTWEIBOLOGIN));

		renrenLogin = (Button) findViewById(R.id.renren_btn);
		renrenLogin.setOnClickListener(new WeiboLogin(RENRENLOGIN));

		resourcConfigTriggerText = (TextView) 
				findViewById(R.id.text_resource_manager_trigger);
		// This text reacts to a long press, not a tap; returning true consumes the long click so
		// no ordinary click follows it.
		resourcConfigTriggerText.setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						startActivity(new Intent(LoginActivity.this, 
								ResourceConfigManageActivity.class));
						return true;
					}
				}
		);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The text is rebuilt on every resume, and LinkMovementMethod is what makes any links in
		// it respond to touches.
		forgotPsdText.setText(TextUtil.getForgotPsdText(LoginActivity.this,
				getString(R.string.forgot_psd)));
		forgotPsdText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every LoginTask and AuthorizeWeiboTask started here, since each one is added to
		// taskManager when it is launched.
		taskManager.cancelAll();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.login_activity;
	};

	/**
	 * A new task starts only when none exists or the last one is not RUNNING, so taps during a
	 * running request are ignored; the final parameters let the success callback store the same
	 * values the request used.
	 */
	private void login(final String emailPhone, final String password) {
		if (loginTask == null
				|| loginTask.getStatus() != AsyncTask.Status.RUNNING) {
			loginTask = new LoginTask(this, 
					new FoxflyCredential(emailPhone, password)) {

				protected void onExecuteOk() {
					super.onExecuteOk();
					if(StartPageNowActivity.instance != null){
						StartPageNowActivity.instance.finish();
					}
					// The credential must be stored before setMyInfo, because the next call reads
					// it back through getFoxflyCredential.
					PreferencesUtil.setFoxflyCredential(
							new FoxflyCredential(emailPhone, password));
					DataUtil.setUserInfo(getRoosherInfo());

					PreferencesUtil.setMyInfo(getRoosherInfo(), 
							PreferencesUtil.getFoxflyCredential());
					if (getRoosherInfo().getWeiboCount() != null) {
						SNSCountInfo countInfo = getRoosherInfo().getWeiboCount();
						// Prefers getWeiboToken and falls back to getAccessToken only when the
						// first is null.
						PreferencesUtil.setWeiboToken(
								countInfo.getWeiboToken() != null ?
										countInfo.getWeiboToken() : countInfo.getAccessToken()
						);
						PreferencesUtil.setWeiboUserName(countInfo.getUserName());
						PreferencesUtil.setSinaAddFav(countInfo.isAttention());
					}

					if (getRoosherInfo().getTencentWeiboCountInfo() != null) {
						TencentWeiboCountInfo tencentWeiboCountInfo = getRoosherInfo()
								.getTencentWeiboCountInfo();
						PreferencesUtil.setTencentWeiboOpenId(tencentWeiboCountInfo
								.getOpenid());
						PreferencesUtil.setTencentWeiboToken(tencentWeiboCountInfo
								.getAccessToken());
						PreferencesUtil.setTencentWeiboUserName(tencentWeiboCountInfo
								.getNick());
						PreferencesUtil.setTencentWeiboAddListener(tencentWeiboCountInfo
								.isAttention());
					}
					if (getRoosherInfo().getRenRenCountInfo() != null) {
						RenRenCountInfo renRenCountInfo = getRoosherInfo()
								.getRenRenCountInfo();
						PreferencesUtil.setRenRenUid(renRenCountInfo.getUid());
						PreferencesUtil.setRenRenUserName(renRenCountInfo.getName());
						PreferencesUtil.setRenRenToken(renRenCountInfo
								.getAccessToken());
					}
					// MainActivity is started before this screen finishes, so the user lands there
					// instead of on whatever was beneath the login screen.
					ActivityUtil.startActivity(LoginActivity.this,
							MainActivity.class);
					LoginActivity.this.finish();

				}

			};
			// Adding the task in finally registers it for cancellation even when execute throws.
			try {
				loginTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(loginTask);
			}
		}
	}

	private View.OnClickListener onLoginClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				doLogin();
			}
		};

		private TextView.OnEditorActionListener OnEditorActionListener = new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only IME_ACTION_GO starts a login, but returning true consumes every editor
				// action on the password field.
				if (actionId == EditorInfo.IME_ACTION_GO) {
					doLogin();
				}
				return true;
			}
		};

		private String getEmailPhone() {
			return emailPhoneEdit.getText().toString();
		}

		private String getPassword() {
			return passwordEdit.getText().toString();
		}

		private void hideSoftInput() {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			// Both fields' window tokens are passed, so the keyboard is hidden whichever field
			// opened it.
			imm.hideSoftInputFromWindow(emailPhoneEdit.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
		}

		private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

			public boolean onLongClick(View v) {

				startActivity(new Intent(LoginActivity.this, TestActivity.class));

				return true;
			}
		};

		@Override
		protected String getActivityTitle() {
			return getString(R.string.login);
		}

		/**
		 * The account is checked first, so with both fields empty only the account toast appears;
		 * input is not trimmed, so "  " passes TextUtils.isEmpty and is sent as is.
		 */
		private void doLogin() {
			final String emailPhone = getEmailPhone();
			final String password = getPassword();
			if (TextUtils.isEmpty(emailPhone)) {
				WidgetUtil.ToastMessage(LoginActivity.this,
						R.string.invalid_login_account);
			} else if (TextUtils.isEmpty(password)) {
				WidgetUtil.ToastMessage(LoginActivity.this,
						R.string.invalid_login_password);
			} else {
				hideSoftInput();
				login(emailPhone, password);

			}
		}

		private View.OnClickListener onBackClickListener = new View.OnClickListener() {

			public void onClick(View v) {
				LoginActivity.this.finish();
			}

		};

		/****************** for weibo ********************/
		private static final int SINAWEIBOLOGIN = 1;
		/**
		 * Kind values handed to WeiboLogin, together with SINAWEIBOLOGIN above; each selects one
		 * branch in its onClick.
		 */
		private static final int TENCENTWEIBOLOGIN = 2;
		private static final int RENRENLOGIN = 3;

		/**
		 * Static, so the last Sina token outlives this activity instance;
		 * AuthDialogListener.onComplete assigns it before calling sinaWeiboAuth, which reads it
		 * right away.
		 */
		private static Oauth2AccessToken accessToken;
		private static final String REDIRECT_URL = "http://auth.sample-app.example/callback";
		private Weibo mWeibo;
		private SsoHandler mSsoHandler;

		/**
		 * Blocks a second Sina tap while the SSO flow runs; each AuthDialogListener callback
		 * resets it whenever a progress dialog exists.
		 */
		private boolean isClicked;

		private AuthorizeWeiboTask authorizeWeiboTask;

		private TaskManager taskManager = new TaskManager();

		private LoginTask loginTask;

		private ProgressDialog progressDialog;

		private TextView resourcConfigTriggerText;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}

		/**
		 * Uses the same RUNNING guard as login, and registers the task in finally so onDestroy can
		 * cancel it.
		 */
		private void sinaWeiboAuth() {
			if (authorizeWeiboTask == null
					|| authorizeWeiboTask.getStatus() != AsyncTask.Status.RUNNING) {
				authorizeWeiboTask = new AuthorizeWeiboTask(this,
						accessToken.getToken()) {
					protected void onExecuteOk() {
						super.onExecuteOk();
						// Three outcomes: not authorized closes the screen; authorized and
						// complete stores the profile and enters MainActivity; authorized but
						// incomplete opens the Sina follow-up screen.
						if (!isAuthorized()) {
							LoginActivity.this.finish();
						} else if (isComplete()) {
							PreferencesUtil.setAuthToken(getMyInfo().getAuthToken());
							// A credential kept from an earlier password login is left as is;
							// otherwise one is built from the stored Weibo token and the server
							// auth token, and setMyInfo below reads it back.
							if (PreferencesUtil.getFoxflyCredential() == null) {
								PreferencesUtil
										.setFoxflyCredential(new FoxflyCredential(
												PreferencesUtil.getWeiboToken(),
												getMyInfo().getAuthToken()));
							}
							DataUtil.setUserInfo(getMyInfo());
							PreferencesUtil.setMyInfo(getMyInfo(),
									PreferencesUtil.getFoxflyCredential());
							PreferencesUtil.setWeiboCredential(new WeiboCredential(
									PreferencesUtil.getWeiboToken()));
							SNSCountInfo countInfo = getMyInfo().getWeiboCount();
							PreferencesUtil.setWeiboUserName(countInfo.getUserName());
							PreferencesUtil.setSinaAddFav(countInfo.isAttention());

							if (getMyInfo().getTencentWeiboCountInfo() != null) {
								TencentWeiboCountInfo tencentWeiboCountInfo = getMyInfo()
										.getTencentWeiboCountInfo();
								PreferencesUtil
										.setTencentWeiboOpenId(tencentWeiboCountInfo
												.getOpenid());
								PreferencesUtil
										.setTencentWeiboToken(tencentWeiboCountInfo
												.getAccessToken());
								PreferencesUtil
										.setTencentWeiboUserName(tencentWeiboCountInfo
												.getNick());
								PreferencesUtil
										.setTencentWeiboAddListener(tencentWeiboCountInfo
												.isAttention());
							}
							if (getMyInfo().getRenRenCountInfo() != null) {
								RenRenCountInfo renrencountInfo = getMyInfo()
										.getRenRenCountInfo();
								PreferencesUtil.setRenRenUid(renrencountInfo
										.getUid());
								PreferencesUtil.setRenRenUserName(renrencountInfo
										.getName());
							}
							ActivityUtil.startActivity(LoginActivity.this,
									MainActivity.class);
							if(StartPageNowActivity.instance != null){
								StartPageNowActivity.instance.finish();
							}
							// The static instance may be a different LoginActivity from this one,
							// so both it and this object are finished.
							if(LoginActivity.instance != null){
								LoginActivity.instance.finish();
							}
							LoginActivity.this.finish();
						} else {
							ActivityUtil.startLoginWithWeiboNextActivity(
									LoginActivity.this, "sina");
							LoginActivity.this.finish();
						}
					}

					@Override
					protected void onExecuteFailed() {
						super.onExecuteFailed();

					}
				};
				try {
					authorizeWeiboTask.execute();
				} catch (Exception e) {
					;
				} finally {
					taskManager.addTask(authorizeWeiboTask);
				}

			}
		}

		/**
		 * Each callback dismisses the progress dialog and re-enables the Sina button if a dialog
		 * exists; only onComplete with a valid session moves on to server authorization.
		 */
		class AuthDialogListener implements WeiboAuthListener {

			@Override
			public void onComplete(Bundle values) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					isClicked = false;
				}
				// Both values come from the callback bundle as strings; when isSessionValid fails,
				// the flow stops here without a message and the button is already re-enabled.
				String token = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				accessToken = new Oauth2AccessToken(token, expires_in);
				if (accessToken.isSessionValid()) {
					// 保存 Token 到 SharedPreferences
					AccessTokenKeeper.keepAccessToken(LoginActivity.this,
							accessToken);
					sinaWeiboAuth();
				}
			}

			@Override
			public void onCancel() {
				if (progressDialog != null) {
					progressDialog.dismiss();
					isClicked = false;
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					isClicked = false;
				}
				WidgetUtil.ToastMessage(LoginActivity.this,
						"Auth exception : " + e.getMessage());
			}

			@Override
			public void onError(WeiboDialogError error) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					isClicked = false;
				}
			}

		}

		/**
		 * One instance per social button; kind is fixed at construction, so a single class serves
		 * all three buttons.
		 */
		class WeiboLogin implements View.OnClickListener {

			private int kind;

			public WeiboLogin(int kind) {
				this.kind = kind;
			}

			@Override
			public void onClick(View v) {
				// Only the Sina branch checks isClicked; the Tencent and RenRen branches open
				// their activities on every tap.
				if (kind == SINAWEIBOLOGIN && !isClicked) {
					isClicked = true;
					progressDialog = ProgressDialog.show(LoginActivity.this,
							null, getString(R.string.waiting), true);
					progressDialog.setCancelable(true);
					if (progressDialog == null || !progressDialog.isShowing()) {
						isClicked = false;
					}
					// A fresh handler per attempt, stored in the field so onActivityResult
					// forwards results to the one that started the flow.
					mSsoHandler = new SsoHandler(LoginActivity.this, mWeibo);
					mSsoHandler.authorize(new AuthDialogListener());
				} else if (kind == TENCENTWEIBOLOGIN) {
					// On SDK levels below 8 a toast replaces the Tencent screen, so that activity
					// is never opened there.
					if (ApplicationUtil.getSdkVersion() < 8) {
						WidgetUtil.ToastMessage(LoginActivity.this,
								getString(R.string.low_version_tip));
					} else {
						ActivityUtil.startActivity(LoginActivity.this,
								LoginWithTencentActivity.class);
					}
				} else if (kind == RENRENLOGIN) {
					ActivityUtil.startActivity(LoginActivity.this,
							LoginWithRenRenActivity.class);
				}
			}

		}

	}
