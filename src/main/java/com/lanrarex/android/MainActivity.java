/*
 * Main tabbed screen of the app. onCreate starts a version check, then either sends a user with no
 * stored credential to the start page or opens the splash screen for a result. When the splash
 * returns OK, startUp opens any guide screen and builds the tabs, and the contact-upload and share
 * dialogs may follow. Five radio buttons switch the TabHost by tag strings, so initRaidos must set
 * those tags before initTabs uses them. Tasks started from dialogs go into taskManager, which
 * onDestroy cancels.
 */
package com.lanrarex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.lanrarex.android.notification.UpgradeNotificationBuilder;
import com.lanrarex.android.task.CheckVersionTask;
import com.lanrarex.android.task.InsertDatabaseTask;
import com.lanrarex.android.task.PostNewVersionToServiceTask;
import com.lanrarex.android.task.TaskManager;
import com.lanrarex.android.task.UploadContactsTask;
import com.lanrarex.android.task.UploadContactsTask1;
import com.lanrarex.android.util.ActivityUtil;
import com.lanrarex.android.util.AppRater;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.ResourceUtil;
import com.lanrarex.android.util.TextUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.VersionInfo;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Request code for the splash screen, checked in onActivityResult; the three DIALOG ids below
	 * are passed to showDialog and matched in onCreateDialog.
	 */
	private static final int REQUEST_SPLASH = 0;
	private static final int DIALOG_EXIT_CONFIRM = 1;
	private static final int DIALOG_UPLOAD_CONTACT = 2;
	private static final int DIALOG_UPGRADE_TO_WEIBO = 3;
	private GoogleAnalyticsTracker m_Tracker;

	private TabHost tabHost;

	private RadioButton nearby;
	private RadioButton connections;
	private RadioButton myCard;
	private RadioButton spaces;
	private RadioButton settings;
	/**
	 * Holds the tasks started from the dialogs so that onDestroy can cancel them together; the
	 * version check and database insert tasks are not added to it.
	 */
	private TaskManager taskManager = new TaskManager();

	private UploadContactsTask uploadContactsTask;
	private UploadContactsTask1 uploadContactsTask1;
	private PostNewVersionToServiceTask postNewVersionToServiceTask;

	/**
	 * Each tag is a localized string set in initRaidos and used as tab spec tag, indicator label
	 * and window title; all tags stay null until startUp runs after a successful splash.
	 */
	private String nearbyTag;

	private String foxcardTag;

	private String myCardTag;

	private String spacesTag;

	private String connectionsTag;

	/**
	 * Whether this the sign up process.
	 */
	private boolean isSignUp;

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static MainActivity instance = null;

	/**
	 * Read in onActivityResult before startUp, which depends on it to choose the wizard screen and
	 * whether to mark first run done.
	 */
	private boolean isFirstRun;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		m_Tracker = GoogleAnalyticsTracker.getInstance();
		instance = this;
		isSignUp = getIntent().getBooleanExtra("IS_SIGN_UP", false);
		setContentView(R.layout.main_activity);
		// The update check starts on every create, including the path below that finishes at once.
		checkForUpdate();
		FlurryAgent.logEvent("eoe");
		// No stored credential: this screen finishes and the start page opens, and an analytics
		// session records the entry with every custom variable set to Anonymous.
		if (!PreferencesUtil.hasFoxflyCredential()) {
			super.finish();
			Intent intent = new Intent(this, StartPageNowActivity.class);
			startActivity(intent);
			String gakey = getString(R.string.ga_api_key);
			m_Tracker.setCustomVar(1, "M-type", "Anonymous");
			m_Tracker.setCustomVar(3, "M-idrange", "Anonymous");
			m_Tracker.setCustomVar(4, "M-oldness", "Anonymous");
			m_Tracker.setCustomVar(5, "M-NetworkSize", "Anonymous");
			// The session sends on a 60 second period; dispatch right after sends the page view at
			// once.
			m_Tracker.startNewSession(gakey, 60, this);
			m_Tracker.trackPageView("/entry_lexiangqicheng");
			m_Tracker.dispatch();
		} else {
			Intent intent = new Intent(this, SplashActivity.class);
			// Tabs are not built here; they are built in onActivityResult only when the splash
			// returns RESULT_OK.
			startActivityForResult(intent, REQUEST_SPLASH);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		// Cancels only tasks registered with taskManager from the dialog handlers.
		taskManager.cancelAll();
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A splash OK starts the notification service and builds the screen; both dialogs can be
		// shown when it is a first run and the upgrade flag is set. A splash not OK ends this
		// screen and opens the start page only when no credential is stored.
		if (requestCode == REQUEST_SPLASH) {
			if (resultCode == Activity.RESULT_OK) {
				Application.getNotificationManager()
						.startNotificationService();
				isFirstRun = ApplicationUtil.isFirstRun();
				startUp();
				if (isFirstRun) {
					showDialog(DIALOG_UPLOAD_CONTACT);
				}
				if (PreferencesUtil.isUpgrade()) {
					showDialog(DIALOG_UPGRADE_TO_WEIBO);
				}
			} else {
				if (!PreferencesUtil.hasFoxflyCredential()) {
					super.finish();
					startActivity(new Intent(this, StartPageNowActivity.class));
				} else {
					super.finish();
				}
			}
		} else {
			// Any other request code also finishes this screen.
			super.finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Managed dialogs are created on the first showDialog for an id and reused after that, so
		// each builder below runs at most once per activity instance.
		if (id == DIALOG_EXIT_CONFIRM) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.quit_app_title);
			builder.setMessage(R.string.quit_prompt);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.quit,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The static instance is cleared here and also in onDestroy.
							instance = null;
							// The qualified super call invokes the activity's finish from inside
							// the listener class; onDestroy then cancels the registered tasks.
							MainActivity.super.finish();
						}
					});
			dialog = builder.create();
		} else if (id == DIALOG_UPLOAD_CONTACT) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.access_address_book_title);
			builder.setMessage(R.string.access_address_book_tip);
			builder.setNegativeButton(R.string.do_not_allow, null);
			builder.setPositiveButton(R.string.allow,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The second upload task runs only while the XMPP connection exists
							// and is authenticated; the first upload task below runs whether or
							// not there is a connection.
							if (Application.getXmppConnection() != null
									&& Application.getXmppConnection()
											.isAuthenticated()) {
								// An upload already in progress ends the whole action
								if (uploadContactsTask1 != null
										&& uploadContactsTask1.getStatus() == AsyncTask.Status.RUNNING) {
									return;
								}
								uploadContactsTask1 = new UploadContactsTask1(
										MainActivity.this) {

								};
								// Any exception from execute is swallowed, and the finally block
								// still registers the task so cancelAll covers it.
								try {
									uploadContactsTask1.execute();
								} catch (Exception e) {

								} finally {
									taskManager.addTask(uploadContactsTask1);
								}
							}
							if (uploadContactsTask == null
									|| uploadContactsTask.getStatus() != AsyncTask.Status.RUNNING) {
								uploadContactsTask = new UploadContactsTask(
										MainActivity.this) {

								};
								try {
									uploadContactsTask.execute();
								} catch (Exception e) {

								} finally {
									taskManager.addTask(uploadContactsTask);
								}

							}
						}
					});
			dialog = builder.create();
		} else if (id == DIALOG_UPGRADE_TO_WEIBO) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.share_new_to_weibo);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.share_for_like,
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// With no linked social account the post is not sent; the user sees a
							// toast and the account-binding screen opens.
							if (TextUtils.isEmpty(PreferencesUtil
									.getSnsAccount())) {
								WidgetUtil.ToastMessage(MainActivity.this,
										R.string.no_bind_weibo);
								ActivityUtil.startActivity(MainActivity.this,
										BindWeiboActivity.class);
							} else {

								// A post already running is not started twice; a finished or
								// never-created task is replaced with a new one.
								if (postNewVersionToServiceTask == null
										|| postNewVersionToServiceTask
												.getStatus() != AsyncTask.Status.RUNNING) {
									postNewVersionToServiceTask = new PostNewVersionToServiceTask(
											MainActivity.this) {

										@Override
										protected void onExecuteOk() {
											super.onExecuteOk();
											// A nonzero error code shows the server message and
											// leaves the upgrade flag set, so the dialog can come
											// back after the next successful splash; zero clears
											// the flag.
											if (getResponseInfo()
													.getErrorCode() != 0) {
												WidgetUtil
														.ToastMessage(
																MainActivity.this,
																getResponseInfo()
																		.getErrorMessage());
											} else {
												PreferencesUtil
														.setUpgrade(false);
											}
										}

									};
									try {
										postNewVersionToServiceTask.execute();
									} catch (Exception e) {

									} finally {
										taskManager.addTask(postNewVersionToServiceTask);
									}

								}
							}
						}
					});
			dialog = builder.create();
		} else {
			// Ids not handled above fall through to the framework default.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void startUp() {
		AppRater.app_launched(this);
		// On an install newer than the stored version, the new version is saved first. After an
		// upgrade that is not a first run, first run is marked done. initTabs() below then runs.
		if (ApplicationUtil.getVersion() > PreferencesUtil.getLocalVersion()) {
			PreferencesUtil.setLocalVersion(ApplicationUtil.getVersion());
			if (isFirstRun) {
				if (isSignUp) {
					ActivityUtil.startActivity(this,
							FoxflyUserGuideActivity.class);
				} else {
					ActivityUtil.startActivity(this,
							FoxflyWizzardActivity.class);
				}
			} else {
				ApplicationUtil.setFirstRun();

			}
		} else {
			if (isSignUp) {
				ActivityUtil.startActivity(this, FoxflyUserGuideActivity.class);
			} else if (isFirstRun) {
				ActivityUtil.startActivity(this, FoxflyWizzardActivity.class);
			}
		}
		// Every branch ends by building the tabs, so the tab screen is behind any guide or wizard
		// that was opened.
		initTabs();
	}

	private void checkForUpdate() {
		// Runs asynchronously; the callback hands the fetched version info to checkVersion.
		new CheckVersionTask(this, "android") {
			protected void onExecuteOk() {
				super.onExecuteOk();
				checkVersion(getVersionInfo());

			}
		}.execute();

	}

	/**
	 * Null info does nothing. Only a latest version strictly greater than the installed one acts:
	 * for example latest 7 against installed 6 posts an upgrade notification with id 3 and
	 * broadcasts the download link and force flag.
	 */
	private void checkVersion(VersionInfo info) {
		if (info != null) {
			if (info.getLatestVersion() > ApplicationUtil.getVersion()) {
				boolean isForceUpdate = info.isForceUpdate();
				Notification notification = new UpgradeNotificationBuilder(this)
						.setVersionInfo(info).create();
				ApplicationUtil.getNotificationService().notify(
						3, notification);
				Intent intent = new Intent("INTENT_SHOW_UPDATE");
				intent.putExtra("UPDATE_DOWNLOAD_LINK", info.getDownloadLink());
				intent.putExtra("IS_FORCEUPDATE", isForceUpdate);
				sendBroadcast(intent);
				// For a forced update the link and a show flag are also kept in static TextUtil
				// fields for later reads elsewhere in the app.
				if (isForceUpdate) {
					TextUtil.APP_UPDATE_LINK = info.getDownloadLink();
					TextUtil.NEED_SHOW_UPDATE = true;
				}
			}
		}
	}

	private void initTabs() {
		tabHost = getTabHost();
		// Must run first because it sets the tag strings every tab spec below uses.
		initRaidos();
		// Tabs are added in the order nearby, spaces, connections, my card, settings, giving them
		// indexes 0 to 4; index 0 below selects nearby to match the radio button checked in
		// initRaidos.
		tabHost.addTab(tabHost
				.newTabSpec(nearbyTag)
				.setIndicator(nearbyTag,
						ResourceUtil.getDrawable(R.drawable.nearby_tab_button))
				.setContent(new Intent(this, NearbyActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(spacesTag)
				.setIndicator(spacesTag,
						ResourceUtil.getDrawable(R.drawable.spaces_tab_button))
				.setContent(new Intent(this, SpacesActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(connectionsTag)
				.setIndicator(
						connectionsTag,
						ResourceUtil.getDrawable(R.drawable.people_tab_button))
				.setContent(new Intent(this, ConnectionsActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(myCardTag)
				.setIndicator(myCardTag,
						ResourceUtil.getDrawable(R.drawable.card_tab_button))
				.setContent(new Intent(this, MyIdentityActivity.class)));

		tabHost.addTab(tabHost
				.newTabSpec(foxcardTag)
				.setIndicator(foxcardTag,
						ResourceUtil.getDrawable(R.drawable.settings_tab_button))
				.setContent(new Intent(this, SettingsActivity.class)));
		tabHost.setCurrentTab(0);

	}

	private void initRaidos() {
		nearbyTag = getString(R.string.nearby);
		connectionsTag = getString(R.string.connections);
		spacesTag = getString(R.string.message);
		foxcardTag = getString(R.string.setting);
		myCardTag = getString(R.string.profile);
		// Radio button ids do not follow tab order: button1 is spaces, button2 connections,
		// button3 settings and button4 my card, and onCheckedChanged uses the same mapping.
		nearby = (RadioButton) findViewById(R.id.radio_button0);
		nearby.setOnCheckedChangeListener(this);
		connections = (RadioButton) findViewById(R.id.radio_button2);
		connections.setOnCheckedChangeListener(this);

		spaces = (RadioButton) findViewById(R.id.radio_button1);
		spaces.setOnCheckedChangeListener(this);

		settings = (RadioButton) findViewById(R.id.radio_button3);
		settings.setOnCheckedChangeListener(this);

		myCard = (RadioButton) findViewById(R.id.radio_button4);
		myCard.setOnCheckedChangeListener(this);
		nearby.setChecked(true);
		setTitle(nearbyTag);

		// The database insert runs only when the friend list is non-null, and it is not registered
		// with taskManager.
		if (Application.getDataManager().getMyFriends() != null) {
			new InsertDatabaseTask(this).execute();
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean isDispatched = true;
		int action = event.getAction();
		int keyCode = event.getKeyCode();
		// A Back key-down is consumed here and returns true to open the exit dialog instead of
		// finishing; every other event goes to the default dispatch.
		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			showDialog(DIALOG_EXIT_CONFIRM);
		} else {
			isDispatched = super.dispatchKeyEvent(event);
		}
		return isDispatched;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one radio button unchecks another, and those uncheck events are ignored here so
		// each switch acts once. The tag selects the tab and also becomes the title.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				tabHost.setCurrentTabByTag(nearbyTag);
				setTitle(nearbyTag);
				break;
			case R.id.radio_button1:
				tabHost.setCurrentTabByTag(spacesTag);
				setTitle(spacesTag);
				break;
			case R.id.radio_button2:
				tabHost.setCurrentTabByTag(connectionsTag);
				setTitle(connectionsTag);
				break;
			case R.id.radio_button4:
				tabHost.setCurrentTabByTag(myCardTag);
				setTitle(myCardTag);
				break;
			case R.id.radio_button3:
				tabHost.setCurrentTabByTag(foxcardTag);
				setTitle(foxcardTag);
				break;
			}
		}
	}

}
