/*
 * Shows the installed version name, opens a test screen on a long press of a hidden row, and
 * checks for a newer release on request. The check button starts a version task; once it succeeds,
 * checkVersion compares the fetched version number with the installed one and either toasts that
 * the app is current or shows an update dialog. Confirming the dialog loads the download link into
 * an off-screen WebView, whose download listener passes the file URL to another app through
 * ACTION_VIEW and records an upgrade flag in preferences.
 */
package com.lanrarex.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrarex.android.task.CheckVersionTask1;
import com.lanrarex.android.util.ApplicationUtil;
import com.lanrarex.android.util.PreferencesUtil;
import com.lanrarex.android.util.WidgetUtil;
import com.lanrarex.type.VersionInfo;

/**
 * <p>
 * There show the information about the application, such as the version
 * infomation.
 * </p>
 * 
 */
public class AboutActivity extends FoxflyActivity {

	private Button checkNewVersion;

	private LinearLayout testView;

	private TextView versionText;

	/** The listener for the back view click. **/
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/** The listener for the debug option view long click. **/
	private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Returning true consumes the long press, so no ordinary click is delivered to the row
			// afterwards.
			startActivity(new Intent(AboutActivity.this, TestActivity.class));
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Initial the user interface modules.
	 */
	@Override
	protected void ensureUi() {
		super.ensureUi();
		setLeftAction(R.drawable.title_back_action, onBackClickListener);
		setRightActionVisible(false);
		versionText = (TextView) findViewById(R.id.version);
		versionText.setText(String.format(getString(R.string.version_format),
				ApplicationUtil.getVersionName()));
		testView = (LinearLayout) findViewById(R.id.about_test_view);
		testView.setOnLongClickListener(onLongClickListener);
		checkNewVersion = (Button) findViewById(R.id.check_new_version);
		checkNewVersion.setOnClickListener(OnCheckNewVersionClickListener);
	}

	/** The listener for the check new version click listener. **/
	private View.OnClickListener OnCheckNewVersionClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The anonymous subclass calls the parent's onExecuteOk first and then reads the
			// version info the task fetched.
			new CheckVersionTask1(AboutActivity.this, "android") {

				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					checkVersion(this.getVersionInfo());
				}

			}.execute();
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.about_activity;
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.about_settings);
	}

	/**
	 * Check the new version of the software
	 */
	private void checkVersion(VersionInfo versionInfo) {
		// Plain integer comparison: a latest version of 12 against an installed 11 opens the
		// dialog, while an equal or lower number only shows a toast.
		if (versionInfo.getLatestVersion() > ApplicationUtil.getVersion()) {
			showUpdateDialog(versionInfo);
		} else {
			WidgetUtil.ToastMessage(this, R.string.now_is_latestversion);
		}
	}

	/**
	 * Show the update dialog
	 */
	private void showUpdateDialog(final VersionInfo versionInfo) {
		StringBuffer sb = new StringBuffer();
		sb.append(versionInfo.getDescription());
		sb.append("\n");
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(
						String.format(
								getString(R.string.find_new_version_formt),
								versionInfo.getVersionName()))
				.setMessage(sb.toString())
				.setPositiveButton(getString(R.string.update_button),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The WebView is never added to the layout; it is used only to
								// request the link and receive the download callback.
								WebView webView = new WebView(AboutActivity.this);
								webView.loadUrl(versionInfo.getDownloadLink());
								webView.setDownloadListener(new MyWebViewDownLoadListener());
							}
						})
				.setNegativeButton(getString(R.string.cancel), null).create();
		dialog.show();
	}

	/**
	 * Download the update file.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				// The flag is stored before startActivity, so it stays set even when no app can
				// handle the URL and the catch branch runs.
				PreferencesUtil.setUpgrade(true);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				WidgetUtil.ToastMessage(AboutActivity.this,
						getString(R.string.un_update_tip));
			}
		}
	}

}
