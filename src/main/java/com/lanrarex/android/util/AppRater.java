/*
 * Counts launches in shared preferences and shows the rate dialog once both thresholds are passed.
 * Each call adds one to the stored count, records the first-launch time on the first call, and
 * commits before checking. The rate and don't-rate buttons set the flag that ends all later
 * counting. The later button leaves the flag unset, so the dialog returns on the next launch.
 */
package com.lanrarex.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.lanrarex.android.ExtraName;
import com.lanrarex.android.R;

/**
 * Counts the app's launches and, after enough launches and days since the first one, asks the
 * user once to rate the app in the market.
 */
public class AppRater {

	private static final int DAYS_UNTIL_PROMPT = 3;

	private static final int LAUNCHES_UNTIL_PROMPT = 7;

	private static final String DONT_SHOW_AGAIN = "RATE_DONT_SHOW_AGAIN";

	public static void app_launched(final Activity activity) {
		final SharedPreferences prefs = PreferencesUtil.getPreferences();
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		long launchCount = prefs.getLong(ExtraName.LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(ExtraName.DATE_FIRST_LAUNCH, 0);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(ExtraName.LAUNCH_COUNT, launchCount);
		// A stored 0 means no first launch has been recorded yet.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong(ExtraName.DATE_FIRST_LAUNCH, firstLaunch);
		}
		editor.commit();
		// Both conditions must hold. The delay is 3 × 86,400,000 = 259,200,000 ms. A seventh
		// launch two days after the first still returns, and the prompt waits for a later launch
		// past day three.
		if (launchCount < LAUNCHES_UNTIL_PROMPT
				|| System.currentTimeMillis() < firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(R.string.rate).setMessage(R.string.rate_desc)
				.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is saved before the market is opened, so even when no market
						// app is found the user is not asked again.
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
						try {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse("market://details?id=" + activity.getPackageName())));
						} catch (ActivityNotFoundException e) {
							WidgetUtil.ToastMessage(activity, R.string.uninstall_market);
						}
					}
				}).setNeutralButton(R.string.rate_later, null)
				.setNegativeButton(R.string.not_rate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				}).show();
	}
}
